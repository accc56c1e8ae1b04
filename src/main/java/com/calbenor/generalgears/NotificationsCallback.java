package com.calbenor.generalgears;

import android.content.Context;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import org.json.JSONObject;

/**
 * Receives the Konect SDK's callbacks for app launches from a notification or a message.
 */
public class NotificationsCallback implements IKonectNotificationsCallback {

    /**
     * Set once by the constructor, so this callback holds on to the given context for its whole
     * lifetime.
     */
    private Context context;

    /**
     * Constructs a new instance
     * 
     * @param context
     *            the context
     */
    public NotificationsCallback(Context context) {
        this.context = context;
    }

    /**
     * Callback triggered when the application is launched from a notification
     */
    @Override
    public void onLaunchFromNotification(String id, String message,
            JSONObject extra) {
    }

    /**
     * Callback triggered when the application is launched from a message
     */
    @Override
    public void onLaunchFromMessage(String id, String message,
            JSONObject extra) {
    }

    public void setNotificationsEnabled(boolean enabled)
    {
        KonectNotificationsAPI.setNotificationsEnabled(enabled);
    }

    public boolean isNotificationsEnabled()
    {
        return KonectNotificationsAPI.isNotificationsEnabled();
    }
}
