// Stand-in for the OneSignal push SDK (not served): init keeps the handler; no server sends
// notifications, so a host (or a test) hands an opened notification to that handler.
package com.onesignal;

import android.content.Context;

public class ax {
    static k sHandler;

    public interface k {
        void notificationOpened(al result);
    }

    public enum m { None, InAppAlert, Notification }

    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        private k mHandler;

        public Builder a(k handler) {
            mHandler = handler;
            return this;
        }

        public Builder a(boolean unsubscribeWhenNotificationsAreDisabled) {
            return this;
        }

        public Builder a(m displayOption) {
            return this;
        }

        public void a() {
            sHandler = mHandler;
        }
    }
}
