// Stand-in for the OneSignal push SDK (not served): init keeps the handler; no server sends
// notifications here, so none is ever handed to it.
package com.onesignal;

import android.content.Context;

public class ax {
    static k sHandler;
    private k mHandler;

    public interface k {
        void notificationOpened(al result);
    }

    public enum m { None, InAppAlert, Notification }
    public static ax b(Context context) { return new ax(); }
    public ax a(k handler) { mHandler = handler; return this; }
    public ax a(boolean unsubscribeWhenNotificationsAreDisabled) { return this; }
    public ax a(m displayOption) { return this; }
    public void a() { sHandler = mHandler; }
}
