// Stand-in for the OneSignal push SDK (not served): init keeps the handler; no server sends
// notifications here, so none is ever handed to it.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    static NotificationOpenedHandler sHandler;
    private NotificationOpenedHandler mHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }
    public static OneSignal startInit(Context context) { return new OneSignal(); }
    public OneSignal setNotificationOpenedHandler(NotificationOpenedHandler handler) { mHandler = handler; return this; }
    public OneSignal unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) { return this; }
    public OneSignal inFocusDisplaying(OSInFocusDisplayOption displayOption) { return this; }
    public void init() { sHandler = mHandler; }
}
