/*
 * Logs each tracking call with its values and sends nothing.
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the PartyTrack tracking SDK: no tracking server is reached; each call logs its values.
 */
public class Track {
    private static final String TAG = "PartyTrack";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void start(Context context, int appId, String key) {
        Log.i(TAG, "start " + context.getPackageName() + " app=" + appId + " key=" + key);
    }

    public static void payment(String itemName, float price, String currency, int count) {
        Log.i(TAG, "payment item=" + itemName + " price=" + price + " currency=" + currency + " count=" + count);
    }

    public static void setOptionalparam(String name, String value) {
        Log.i(TAG, "setOptionalparam " + name + "=" + value);
    }
}
