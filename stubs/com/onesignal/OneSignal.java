// Stand-in for the OneSignal push SDK (not served): no server sends notifications here, so the
// opened-notification handler is never called.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }
    public static OneSignal startInit(Context context) { return new OneSignal(); }
    public OneSignal setNotificationOpenedHandler(NotificationOpenedHandler handler) { return this; }
    public OneSignal unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) { return this; }
    public OneSignal inFocusDisplaying(OSInFocusDisplayOption displayOption) { return this; }
    public void init() { }
}
