/*
 * Wraps Nakamap SDK calls and Android view intents for community features, all driven from the
 * activity returned by spxActivity.GetActivity(). Initialize configures the SDK client, and the
 * Open and Show methods hand control to SDK screens or to another app. OpenOfficialCommunity tries
 * a custom scheme first and falls back to a web page when no installed app handles that scheme.
 */
package com.calbenor.generalgears;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.kayac.nakamap.sdk.Nakamap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * LobiSDKラッパー
 */
public class spxLobiSDK {
	// static private memba
	private static final String Category     = "191912";    /* 公式カテゴリID */
	private static final boolean VERBOSE     = false;
	
	//-----------------------------------
	// public method
	//-----------------------------------
	/** 初期化 */
	public static void Initialize() {
		Activity act = spxActivity.GetActivity();
		/**
		 * ユーザー名とアイコン画像を外部指定する場合はの引数にて指定してください その他のパラメーターはlobiに発行してもらうキーになります。
		 */
		Nakamap.setup(act.getApplicationContext(), "LOBI_CLIENT_ID", null);
		/**
		 * grayuser_名無しさん1487のような匿名のランダムユーザー名を生成する場合にbase nameとして付与されます
		 */
		Nakamap.sharedClient().setNewAccountBaseName("base name for new account");
	}
	/** Lobiグループ一覧表示 */
	public static void OpenPublicGroupList() {
		Nakamap.showChatView(); //下タブのinbox画面に飛ぶ
	}
	public static void OpenPrivateGroupList() {
		// Opens a chat by the fixed Category id, passing "Generalgear" as the second argument.
		Nakamap.openChatWithGroupID(Category,"Generalgear");
	}
	/** Lobi公式コミュニティ表示 */
	public static void OpenOfficialCommunity() {
		final String url = "https://web.lobi.co/category/191912";
		final String scheme ="lobi://public_groups_tree?category=191912";
		
		Activity act = spxActivity.GetActivity();
		
		// The scheme URI is launched only if some installed activity can view it; otherwise the
		// web URL is launched with ACTION_VIEW.
		if(IsOpenScheme(scheme))
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
			act.startActivity(i);
		}else
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			act.startActivity(i);
		}
	}
	/** Lobi招待表示 */
	public static void ShowInvitation() {
		Nakamap.showInvitation("https://lobi.co/invite/???");
	}
	
	//-----------------------------------
	// private method
	//-----------------------------------
	/** URLが開けるか */
	private static boolean IsOpenURL(String url_str) {
		boolean ret = false;
		
		try {
			URL url = new URL(url_str);
			HttpURLConnection connect = (HttpURLConnection) url.openConnection();
	        if(connect.getResponseCode() == HttpURLConnection.HTTP_OK){
	        	ret=true;
	        }else{
	        	ret=false;
	        }
		} catch (IOException e) {
			ret=false;
		}

		return ret;
	}
	/** スキームをテスト */
	private static boolean IsOpenScheme(String s)
	{
		// Only queries the PackageManager and launches nothing, so the caller can choose its
		// intent before starting one.
		final Activity act = spxActivity.GetActivity();
		// パッケージマネージャーを取得
		final PackageManager pac = act.getPackageManager();
		// インテントを作成
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		//queryIntentActivitiesでインテントを検索(View)
		final List<ResolveInfo> intent_info = pac.queryIntentActivities(intent,PackageManager.GET_RESOLVED_FILTER);
		//検索結果が0件以外
		// true when at least one installed activity accepts ACTION_VIEW for this URI.
		return intent_info.size() > 0;
	}
}
