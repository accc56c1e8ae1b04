/*
 * Keeps one client made by setup, and its context opens each screen as an ACTION_VIEW Intent in a
 * new task; the account and the base name are only logged.
 */
package com.kayac.nakamap.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Lobi (Nakamap) community SDK: its screens are not here. Each show call opens its
 * screen by starting an ACTION_VIEW Intent, in a new task, on the context given to setup.
 */
public class Nakamap {
    private static final String TAG = "Nakamap";
    private static Nakamap sClient;
    private final Context mContext;

    private Nakamap(Context context) {
        mContext = context;
    }

    public static void setup(Context context, String clientId, Bundle account) {
        sClient = new Nakamap(context);
        Log.i(TAG, "setup client=" + clientId);
    }

    public static Nakamap sharedClient() {
        return sClient;
    }

    public void setNewAccountBaseName(String name) {
        Log.i(TAG, "setNewAccountBaseName " + name);
    }

    public static void showChatView() {
        open(Uri.parse("nakamap://chat"));
    }

    public static void openChatWithGroupID(String groupId, String groupName) {
        open(new Uri.Builder().scheme("nakamap").authority("group")
                .appendQueryParameter("id", groupId).appendQueryParameter("name", groupName).build());
    }

    public static void showInvitation(String url) {
        open(Uri.parse(url));
    }

    private static void open(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sClient.mContext.startActivity(intent);
    }
}
