/*
 * Keeps only the enabled flag, true at start and not stored across runs; every other call only
 * logs.
 */
package com.unicon_ltd.konect.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Konect (Fello) push notification SDK: no push service is reached. It keeps the
 * notifications-enabled flag (enabled at first) and logs what it is handed.
 */
public class KonectNotificationsAPI {
    private static final String TAG = "Konect";
    private static boolean sEnabled = true;

    public static void initialize(Context context, IKonectNotificationsCallback callback) {
        Log.i(TAG, "initialize " + context.getPackageName() + " callback " + callback.getClass().getName());
    }

    public static void setupNotifications() {
        Log.i(TAG, "setupNotifications enabled=" + sEnabled);
    }

    public static void processIntent(Intent intent) {
        Log.i(TAG, "processIntent " + intent);
    }

    public static boolean isNotificationsEnabled() {
        return sEnabled;
    }

    public static void setNotificationsEnabled(boolean enabled) {
        sEnabled = enabled;
        Log.i(TAG, "setNotificationsEnabled " + enabled);
    }
}
