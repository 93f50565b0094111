// Stand-in for the SmartBeat crash-report library (com.smrtbeat.SmartBeat). The service is not
// rebuilt: what the app hands it is kept in memory and nothing is sent.
package com.smrtbeat;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartBeat {
    static String apiKey;
    static boolean sessionStarted;
    static boolean autoScreenCapture;
    static String userId;
    static final Map<String, String> extraData = new HashMap<String, String>();
    static final List<String> breadcrumbs = new ArrayList<String>();

    public static void initAndStartSession(Application application, String key) {
        apiKey = key;
        sessionStarted = true;
    }

    public static void enableAutoScreenCapture() {
        autoScreenCapture = true;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void addExtraData(String key, String value) {
        synchronized (extraData) {
            extraData.put(key, value);
        }
    }

    public static void leaveBreadcrumbs(String message) {
        synchronized (breadcrumbs) {
            breadcrumbs.add(message);
        }
    }
}
