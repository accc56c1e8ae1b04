/*
 * Reports conversion and daily-active-user events through EeafSdkMain, always passing the
 * application context of the activity from spxActivity.GetActivity().
 */
package com.calbenor.generalgears;

import android.app.Activity;
import android.content.Context;

import jp.co.eeline.eeafsdk.EeafSdkMain;

public class spxEeafSDK {
	static final boolean VERBOSE = false;

	/*
	 * Active
	 * cp:Convert parameter
	 * rev:rev parameter
	 */
	public static void Active(String cp,String rev,String price)
	{
		// A cp of "0" sends the conversion without a price and never parses price; otherwise price
		// must be a decimal integer, or parseInt throws NumberFormatException to the caller.
		if (cp.equals("0")) {
			Activity act = spxActivity.GetActivity();
			Context cont= act.getApplicationContext();
			EeafSdkMain.sendConversion(cont,cp,rev);
			return;
		}
		int p = Integer.parseInt(price);
		Activity act = spxActivity.GetActivity();
		Context cont= act.getApplicationContext();
		EeafSdkMain.sendConversion(cont,cp,rev, p);
	}
	
	/*
	 * DAUActive
	 */
	public static void ActiveDAU()
	{
		Activity act = spxActivity.GetActivity();
		Context cont =act.getApplicationContext();
		EeafSdkMain.sendActiveUser(cont);
	}

}
