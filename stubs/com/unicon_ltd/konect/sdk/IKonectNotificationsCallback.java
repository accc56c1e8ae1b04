/*
 * Callbacks for a launch from a notification or from a message.
 */
package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the Konect (Fello) push SDK's launch callback; the SDK itself is not in this source.
 */
public interface IKonectNotificationsCallback {
    void onLaunchFromNotification(String id, String message, JSONObject extra);

    void onLaunchFromMessage(String id, String message, JSONObject extra);
}
