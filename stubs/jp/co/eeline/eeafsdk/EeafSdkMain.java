/*
 * Logs each conversion or active-user report with its values; nothing is sent.
 */
package jp.co.eeline.eeafsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Eeaf conversion tracking SDK: no tracking server is reached; each call logs the
 * values it would send.
 */
public class EeafSdkMain {
    private static final String TAG = "Eeaf";

    public static void sendConversion(Context context, String cp, String rev) {
        Log.i(TAG, "sendConversion " + context.getPackageName() + " cp=" + cp + " rev=" + rev);
    }

    public static void sendConversion(Context context, String cp, String rev, int price) {
        Log.i(TAG, "sendConversion " + context.getPackageName() + " cp=" + cp + " rev=" + rev + " price=" + price);
    }

    public static void sendActiveUser(Context context) {
        Log.i(TAG, "sendActiveUser " + context.getPackageName());
    }
}
