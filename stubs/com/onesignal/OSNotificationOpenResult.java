// Stand-in for the OneSignal push SDK (not served): an opened notification's result.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {
    public OSNotification notification;

    public static class OSNotification {
        public OSNotificationPayload payload;
    }

    public static class OSNotificationPayload {
        public JSONObject additionalData;
    }
}
