package com.calbenor.generalgears;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * GooglePlayServicesSDKラッパー
 */
public class spxGooglePlayServicesSDK {
	static final boolean VERBOSE = false;
	
	//-----------------------------------
	// public method
	//-----------------------------------
	/** 接続チェック */
	public static void ConnectionCheck() {
		Activity act = spxActivity.GetActivity();
		// Returns a ConnectionResult status code, where zero (SUCCESS) means Play services can be
		// used.
		final int res = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act);
		// The status is not returned; OutResultCode logs it with its name.
		OutResultCode(res);
	}
	/** 結果コードアウト */
	private static void OutResultCode( int code ) {
		Log.i("GooglePlayServices", "ConnectionCheck : " + code + " " + GooglePlayServicesUtil.getErrorString(code));
	}

}
