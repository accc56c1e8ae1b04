/*
 * Starts the Konect notification SDK with the application context and a NotificationsCallback, and
 * on resume passes the activity's current intent to processIntent.
 */
package com.calbenor.generalgears;

import android.app.Activity;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

public class spxFelloSDK {
	//-----------------------------------
	// public method
	//-----------------------------------
	/** 初期化 */
	public static void Initialize() {
		//Fello
		Activity act =spxActivity.GetActivity();
		final IKonectNotificationsCallback callback = new NotificationsCallback(act.getApplicationContext());
	    KonectNotificationsAPI.initialize(act.getApplicationContext(),callback);
	    // Called after initialize, which has already been given the callback.
	    KonectNotificationsAPI.setupNotifications();
	}
	/** 復帰通知 */
	public static void Resume() {
		//Fello
		Activity act = spxActivity.GetActivity();
	    KonectNotificationsAPI.processIntent(act.getIntent());
	}
}
