// Stand-in for the OneSignal push SDK (not served): an opened notification's result.
package com.onesignal;

import org.json.JSONObject;

public class al {
    public Notification a;

    public static class Notification {
        public Payload d;
    }

    public static class Payload {
        public JSONObject f;
    }
}
