/*
 * Loads the native spx library and declares its entry points for lifecycle, surface setup,
 * per-frame stepping and touch input. Static Java helpers sit alongside them. The helpers return
 * device strings from Build, log hex dumps of byte arrays, and read the app's version name through
 * the PackageManager of the activity from spxActivity.GetActivity().
 */
package com.calbenor.generalgears;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * FewdLibAndroid
 * 
 * <pre>
 * sphinxを初期化するクラス.
 * </pre>
 */
public class spxLib {
	private final boolean VERBOSE = false;

	//-----------------------------------------------------------------------
	// native method
	//-----------------------------------------------------------------------
	/** ライブラリをロード. */
	static {
		// Runs when the class first initializes, so the native methods below resolve before they
		// are called.
		System.loadLibrary("spx");
	}
	/** 初期化. */
	public static native void create(String root_path, spxActivity base, String apk_path,String data_dir, double main_scale);
    public static native void destroy();
    public static native void back();
    public static native void suspend();
    public static native void resume();
    public static native void init(int width, int height, int rotate);
    public static native void execBackground(byte[] key);
  	public static native void step();

  	/** タッチ操作. */
    public static native void touchBegan(float x, float y, long tap_count);
    public static native void touchMoved(float x, float y, long tap_count);
    public static native void touchEnded(float x, float y, long tap_count);
    public static native void touchCancelled(float x, float y, long tap_count);
	  
    //----------------------------------------------
    // method
    //----------------------------------------------
	/** システムデータの取得 */
	public static String getBrandName()
	{
		return Build.BRAND;
	}
	public static String getModelName()
	{
		return Build.MODEL;
	}
	public static String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}
    /**
	 * ログ表示用関数(16バイト).
	 * 
	 * @param key
	 *            表示する文字列
	 * @param data
	 *            表示するバイトストリーム
	 * @retval なし
	 */
	public static void dump16Bytes(String tag,String key, byte[] data) {
		String hexa_text = "";
		int size         = 16;
		// Only the first 16 bytes are shown; an empty array logs just the key and a colon.
		if( data.length < 16 ) size = data.length;
		for (int i = 0; i < size; i++) {
			// The 0xff mask stops sign extension, and toHexString adds no leading zero, so bytes
			// 0x05 and 0xAB print as "5 ab ".
			hexa_text += Integer.toHexString(data[i] & 0xff) + " ";
		}
		
		Log.i(tag,key +":"+hexa_text);
	}
	/**
	 * ログ表示用関数.
	 * 
	 * @param key
	 *            表示する文字列
	 * @param data
	 *            表示するバイトストリーム
	 * @retval なし
	 */
	public static void dumpAllBytes(String tag,String key, byte[] data) {

        final int size = data.length;
        Log.i(tag, key + "\ndata size = " + size + ":");

        // One row buffer of 16 hex fields of three characters each (48) plus 16 ASCII characters;
        // c is the write position.
        byte[] ascii_dump = new byte[64];
        int c = 0;
        // Runs up to i == size so the last partial row is also written out; no bytes, no row.
        for (int i = 0; i <= size; i++) 
        {
                // A row is flushed after every 16 bytes, and once more at the end when the last
                // row is partial.
                if ((((i % 16) == 0) || (i == size)) && (i > 0)) 
                {
			                  // 最終行の半端な部分をスペースで埋める
			                  if( (i % 16) != 0) 
			                  {
				                    // Each missing byte gets three spaces in the hex area, so the
				                    // ASCII column lines up with full rows.
				                    for (int j = i; j % 16 != 0; j++)
				                    {
				                    		for(int k=0;k<3;k++){
                                ascii_dump[c] = ' ';
                                c++;
                            		}
				                    }
			                  }
			
		                    // 各行の終わりで、前行の文字列を出力する
			                  for (int j = (i - 1) & ~0x0F; j < i; j++, c++) 
			                  {
				                    // Bytes are signed, so control characters and every byte of
				                    // 0x80 or more print as '.'.
				                    if ((data[j] < 0x20) && ('\u0080' >= data[j])) 
				                    {
				                        ascii_dump[c] = '.';
				                    } else {
				                        ascii_dump[c] = data[j];
				                    }
			                  }
			
			                  // 未定義のバイトをスペースで埋める
			                  for (int j = i; j % 16 != 0; j++, c++)
                        {
                                // With these spaces every row fills all 64 bytes; a 5-byte last
                                // row gives 15 + 33 + 5 + 11 = 64.
                                ascii_dump[c] = ' ';
                        }
			
			                  // 出力完了したらAASCII部分を初期化
			                  String str = null;
				                try {
				                    str = new String(ascii_dump, "UTF-8");
				                } catch (IOException e) {
				                       Log.e(tag,"dumpAllBytes:Failed new String class :");
				                }
			                  // Resetting c is enough, because the next row overwrites all 64
			                  // bytes.
			                  c = 0;
                        
			                  // フォーマットしたAASCIIコードを表示
			                  Log.i(tag, str);
                }

                if (i < size) 
                {
                        // The high nibble comes from ord >> 4, then ord <<= 4 moves the low nibble
                        // up; 0xAB writes 'A', 'B' and a space.
                        int ord = data[i];
                        for (int j = 0; j < 2; j++) 
                        {
                              int id = (ord >> 4) & 0x0F;
                              if (id >= 10) 
                              {
                                    id = id - 10 + 'A';
                              } else {
                                    id = id + '0';
                              }
                              ascii_dump[c] = (byte) id;
                              ord <<= 4;
                              c++;
                        }
                        ascii_dump[c] = ' ';
                        c++;
                }
	        }
	} 
	public static String getAppliVersionName()
	{
		// パッケージマネージャを取得する
		PackageManager pm = spxActivity.GetActivity().getPackageManager();
		  
		// 自身のパッケージ名を指定して、これの詳細情報を取得する
		String pakage_name = spxActivity.GetActivity().getPackageName();		
		// Returned unchanged if the package lookup throws NameNotFoundException.
		String version = "0.0.0";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pakage_name,PackageManager. GET_ACTIVITIES);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
	
		return version;
	}
}
