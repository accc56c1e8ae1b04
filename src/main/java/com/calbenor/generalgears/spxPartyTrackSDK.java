/*
 * Forwards analytics to the PartyTrack Track class. Initialize starts tracking for the current
 * activity using the fixed app id and key, after which Payment and SetOptionalParam pass their
 * arguments straight through.
 */
package com.calbenor.generalgears;

import it.partytrack.sdk.Track;

//////////////////////////////////////////////
/**
 * PartyTrackのsdkを使う為のクラス
 *
 */
public class spxPartyTrackSDK {
	private static final boolean VERBOSE = false;
	private static final int mAppID = 0;
	
	private static final String mKey = "PARTYTRACK_KEY_PLACEHOLDER";

	//
	/**
	 * Initialize PartyTrack sdk
	 */
	public static void Initialize(){
		//debug
		Track.setDebugMode(VERBOSE);
		//初期化
		Track.start(spxActivity.GetActivity(), mAppID, mKey);
	}

    /**
     * 課金情報を通知する
     */
    public static void Payment(String item_name, float price, String currency, int count){
    	Track.payment(item_name, price, currency, count);
    }
    
    public static void AddProducts(){
    }
    
    public static void SetOptionalParam(String name,String value){
    	Track.setOptionalparam(name ,value);
    }

}
