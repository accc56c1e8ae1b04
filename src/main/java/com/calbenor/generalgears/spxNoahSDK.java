/*
 * Wraps the static Noah SDK calls in static helpers, so game code can connect, show offers and
 * banners, read reward counts and register a user id. Initialize turns on debug mode and then
 * connects. Resume reconnects and sends the cached id again, and the onConnect callback either
 * resets the retry counter or retries the connection. local_uuid and mRetryCount are static state
 * shared by these paths, so the last id passed to SetGameUserID is sent again on every resume and
 * every successful connect.
 */
package com.calbenor.generalgears;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import jp.noahapps.sdk.Noah;

//////////////////////////////////////////////
/**
 * noahのsdkを使う為のクラス
 *
 */
public class spxNoahSDK {
	/**
	 * Passed to Noah.setDebugMode in Initialize.
	 */
	static final boolean VERBOSE = false;
    //makoorder id
    private static final String kAppID = "APP_ID_PLACEHOLDER";
    private static final String kKeyID = "KEY_ID_PLACEHOLDER";
    private static final String kOffID = "OFFER_ID_PLACEHOLDER";
    
    /**
     * Holds the last non-empty id given to SetGameUserID. While it is empty, GetGameUserID returns
     * "dummy" and sending it again does nothing.
     */
    static String local_uuid = "";
    
    //connectention check job count
    private static int mRetryCount = 0;
	/**
	 * Caps the reconnects triggered by result 901. Only a 900 result resets the count, so at most
	 * three extra connects happen between successful connections.
	 */
	private static final int mRetryCountMax = 3;
    
    /// Constructor.
    private spxNoahSDK(){}

	//
	/**
	 * Initialize make order sdk
	 */
	public static void Initialize(){
		// Debug mode is set before connecting, so the first connect already runs with it.
		Noah.setDebugMode(VERBOSE);

		//connect
		spxNoahSDK.Connect();
	}

    public static void Connect(){
    	// Called from Initialize, Resume, ShowBanner (when disconnected) and the onConnect retry
    	// path. It always uses the activity currently returned by spxActivity.
    	Noah.connect(spxActivity.GetActivity(), kAppID, kKeyID, 0, kOffID);
    }

    /**
     * makeorderの接続状態を返す
     * @return	boolian    true=connected.
     */
    public static boolean IsConnected(){
		return Noah.isConnect();
    }
    /**
     * resume時の通知処理を実施する
     */
    public static void Resume(){
    	//makeorder再開
    	spxNoahSDK.Connect();
        // When no id has been set yet, this call does nothing, because SetGameUserID ignores empty
        // strings.
        spxNoahSDK.SetGameUserID(local_uuid);
    }

    /**
     * suspend時の通知処理を実施する
     */
    public static void Suspend(){
    	//makeorder停止
        Noah.onPause();
    }

    /**
     * オファーが有効ならオファー画面を表示する
     *
     * @param tag:空文字の場合は表示しない
     * @return Bolean true:オファーを表示した false:表示しなかった
     */
    public static boolean ShowOffer(String tag){
    	boolean res = false;
    	boolean flag=Noah.getOfferFlag();
    	// tag must not be null. An empty tag suppresses the offer even when the offer flag is set.
    	int len = tag.length();
    	if(flag && len > 0){
            // A null intent means nothing is started and false is returned.
            Intent noah_intent = Noah.getOfferIntent(null, 4);
            if(noah_intent!=null){
            	Activity act = spxActivity.GetActivity();

            	//start activity
    			act.startActivity(noah_intent);
    			res=true;
            }
    	}
    	return res;
    }

    /**
     * ゲーム内で用いるデータセーブ時にguidを設定する
     *
	 * @param guid ユーザ指定のIDを渡す。
     */
	public static void SetGameUserID(String guid){
    	if(guid != null && guid.length() > 0 ){
			// The substring covers the whole string, so the stored id equals guid.
			local_uuid = guid.substring(0, guid.length() );
			Noah.setGUID(guid);
    	}
	}

    /**
     * 現在のUUIDを返す(未設定なら"dummy")
     * @return String
     */
	public static String GetGameUserID(){
		String res="dummy";
    	if(local_uuid != null && local_uuid.length() > 0 )	res = local_uuid;
		return res;
	}

    /**
     * リワード画面の取得を行う
     */
	public static void ShowNewReword(){
    	Noah.getRewardView();
	}

    /**
     * リワード数を返す
     *
     * @return	int    :rewordnum
     */
	public static int GetNewRewordNum(){
		return Noah.getRewardNum();
	}



    /**
     * noahのバナー広告の表示を行う
     *
     * @param size バナーサイズの種類
     * @param px ピボットX
     * @param py ピボットY
     * @param effect エフェクトの種類
     * @param tag バナーのタグ(空文字ならタグ無し)
     */
    public static void ShowBanner(int size,int px,int py,int effect,String tag){
    	// The reconnect is only started here; the banner request below goes ahead straight away.
    	if(IsConnected() == false){
    		//接続切れ時です。
    		Log.i(tag, "Banner - Un Connect");
			//makeorder再開
			Connect();
    	}
    	
    	//バナーのエフェクト設定
		int eff = GetBunnerEffect(effect);
    	// Effect 1 maps to 400 and any other value maps to 401.
    	Noah.setBannerEffect(eff);
    	
    	//banner size
    	int si = GetBannerSize(size);

		View v = null;
		// A non-empty tag selects the tagged overload of getBanner. tag must not be null.
		if(tag.length()>0){
			v = Noah.getBanner(si,tag);
		}
		else{
			v = Noah.getBanner(si);
		}
		
		// A null banner view is ignored. Otherwise px and py become the view's pivot before the
		// view is handed to spxActivity.
		if(v!=null){
			v.setPivotX(px);
			v.setPivotY(py);
        	spxActivity.SetNoahView(v);
		}
    }
    
    /**
     * noahのバナーを消す
     */
    public static void HideBanner(){
    	spxActivity.closeNoahBanner();
    }
    
    
    /**
     * makeorderでオファが空いているかの判断
     *
     * @return true:オファーあり
     */
	public static boolean IsOpenOffer(){
		return Noah.getOfferFlag();
	}
	
	
	private static int GetBannerSize(int type){
		//種類番号をnoahのバナーサイズ値に変換する
		int size=100;
		// default shares the branch with case 1, so an unknown type such as 0 or 9 gives 100,
		// while type 5 gives 200.
		switch(type){
	    default:
	    case 1:
			size=100;
			break;
	    case 2:
			size=101;
			break;
	    case 3:
			size=102;
			break;
	    case 4:
			size=103;
			break;
	    case 5:
			size=200;
			break;
	    case 6:
			size=202;
			break;
	    case 7:
			size=300;
			break;
	    case 8:
			size=302;
			break;
		}
		return size;
	}
	
	private static int GetBunnerEffect(int type){
		//種類番号をnoahのエフェクト値に変換する
		int eff=401;
		// default shares the branch with case 0, so only type 1 gives 400.
		switch(type){
		default:
	    case 0:
			eff=401;
			break;
	    case 1:
			eff=400;
			break;
		}
		return eff;
	}

	/**
	 * 新着オファリングスタンプ表示の判断
	 * @return boolean true - show stamp
	 */
	public static boolean HasNewOffer(){
		return Noah.hasNewOffer();
	}

	/**
	 * noahのユーザデータの削除
	 */
	public static void DeleteUserData(){
		Noah.delete();
	}

	public static void onRewardView(int result, View re_view){
	}
	
    public static void onReview(int result){
    }
    
    public static void onGUID(int result){
    }

    public static void onDelete(int result){
    }
    
    /**
     * 900 means online: the retry count is reset and the cached id is sent again. 901 means
     * offline: the code reconnects until the limit is reached. For example, four 901 results in a
     * row raise the count to 1, 2 and 3 with a connect each time, and the fourth result does
     * nothing. All other codes are ignored.
     */
    public static void onConnect(int result){
    	switch(result){
		case 900:
			//オンライン
			mRetryCount=0;

			//ユーザデータをセット
			spxNoahSDK.SetGameUserID(spxNoahSDK.local_uuid);
			break;
		case 901:
			//オフラインなので規定回数まで再接続
			if(mRetryCount < mRetryCountMax){
				mRetryCount++;
 	   			Connect();
			}
			break;
		default:
			break;
    	}
    	
    }

    public static void onCommit(int result,String re_str){
    }

    public static void onBannerView(int result,View re_view){
    }

    public static void onBanner(int result){
    }
    
    public static void on15minutes(){
    }


}
