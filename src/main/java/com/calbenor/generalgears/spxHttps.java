/*
 * Sends one HTTP(S) request per call and hands the result to native code through four callbacks.
 * ConnectionCommon builds the URL, installs BASIC credentials when the authority carries them, and
 * writes the body if there is one. It then reads the whole reply into one array for
 * FinishCallback, or passes a status of 400 or more to FailureCallback. The instance array goes
 * unchanged to every callback. On a malformed URL or an I/O error, no callback runs and false is
 * returned.
 */
package com.calbenor.generalgears;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Https
 */
public class spxHttps {
	//-----------------------------------
	// static global
	//-----------------------------------
	static final boolean VERBOSE = false;
	/**
	 * Milliseconds between progress callbacks, until a positive return from StartCallback or
	 * ProgressCallback replaces it.
	 */
	static final long kCallbackIntervalDefault = 500;   //通信中コールバックインターバルデフォルト
	static final boolean DUMP = false;
	/**
	 * 1 MiB (1048576 bytes), the most that one read chunk holds before it is copied out and
	 * progress is checked.
	 */
	static final int TEMPSIZE = 1024*1024;    //テンプサイズ

	/** ライブラリロード */
	static {
		// Loads the library that implements the native callbacks when the class initializes,
		// before any callback can run.
		System.loadLibrary("spx");
	}
	
	//-----------------------------------
	// private method
	//-----------------------------------	
	/**
     * BASIC認証.
     * @param u    ユーザーID:パスワード@ホスト
     * @param host the host the credentials are for
     */
    private static void Authentication(String u, String host) {
    	// The authority looks like user:pass@host. With no '@' nothing changes, so any default
    	// Authenticator set earlier stays in effect for the whole process, for its own host only.
    	int at = u.indexOf('@');
    	if ( at != -1 ) {
    		String auth = u.substring(0, at );
    		int col = auth.indexOf(':');
    		// An authority such as "u@h" that has no ':' is rejected, and the current default
    		// Authenticator is left as it is.
    		if ( col == -1 ) {
    			Log.e("spxHttps", "Authentication : Error incorrect authentication\n " + u );
    			return;
    		}
    		String user = auth.substring(0, col);
    		// The split is at the first ':', so "u:a:b@h" gives user "u" and password "a:b".
    		String pass = auth.substring(col + 1);
    		Authenticator.setDefault(new spxHttpsAuthenticator(user, pass, host ));
    	}
    }
    
	//-----------------------------------
	// public method
	//-----------------------------------	
	/** 通信共通   GETかPOSTで分岐 */
	public static boolean ConnectionCommon( byte[] instance, String addr, int port, String path, String queries, String body, int length, String scheme,boolean atonce) {
		boolean bet_ret = false;
    	String bet_func=null;
    	
    	// The '?' is always appended, so empty queries leave the URL ending in '?'.
    	String link = scheme + "://" +addr+"/"+path+"?"+queries;
		HttpURLConnection con = null;
		
		try {
			URL connect_url = new URL(link);
			Authentication( connect_url.getAuthority(), connect_url.getHost());
			bet_func = "openConnection";
			con = (HttpURLConnection)connect_url.openConnection();
			con.setDefaultUseCaches(false);
			
			// Post and Get both arrive here, so this null check alone decides whether a body is
			// sent. The fixed length is the byte count of the default-charset encoding, not
			// body.length(), because multi-byte characters make the two differ.
			if(body != null)
			{
				final byte[] body_bytes = body.getBytes();
				con.setDoOutput(true);
				con.setFixedLengthStreamingMode(body_bytes.length);

				bet_func = "getOutputStream";
				OutputStream wos = con.getOutputStream();
				
				bet_func = "write";
				wos.write(body_bytes);
			}
			bet_func = "getResponseCode";
			// getResponseCode sends the request and waits for the status; every status below 400
			// is treated as success.
			int response = con.getResponseCode();
			
			if( response < 400 ) {
				
				bet_func = "getContentLength";
				int content_length   = con.getContentLength();
				long interval        = kCallbackIntervalDefault;
				long last_time       = System.currentTimeMillis();
				byte[] responseData  = null;
				int tempsize         = TEMPSIZE;
				int read_size        = 0;
				boolean finished     = false;
				byte[] temp          = null;
				
				//スタート文言
				if(atonce != true){
					final int start_timeout = StartCallback(instance,content_length);
					// A return of zero or less keeps the current interval.
					interval = (start_timeout > 0) ? start_timeout:interval;
				}
				
				if( content_length != -1 ) {
					//テンプバッファサイズは最大でコンテントサイズ以上の大きさにはならない
					if( content_length < TEMPSIZE ) tempsize = content_length;
					responseData = new byte[content_length];
				}
				temp          = new byte[tempsize];
				
				bet_func = "getInputStream";
				InputStream is = con.getInputStream();
				while (!finished) 
				{
					// bet_func always names the step last started, so the IOException log shows
					// it, e.g. "read :1048576" after one full chunk.
					bet_func = "read :" + read_size; // リード前のデバック情報
					int readed_size = 0;             // リードサイズ
					// Short reads do not end a chunk: reading continues until temp is full or the
					// stream ends.
					while (readed_size < tempsize) 
					{
						final int remaining = tempsize - readed_size;
						int size     = is.read(temp, readed_size, remaining);
						if (size == -1) 
						{
							finished = true;
							break;
						}
						readed_size += size;
					}
					
					//コンテントレングスの状態でStreamデータの更新を変える
					if (content_length == -1) {
						// 取得データ更新（サイズ切れ）
						if( responseData != null ) {
							// Without Content-Length, each later chunk grows the array by copying
							// the old valid bytes and appending the new ones.
							final byte[] clone = responseData.clone();
							responseData       = new byte[read_size + readed_size];
							System.arraycopy(clone, 0, responseData, 0, read_size);
							System.arraycopy(temp, 0, responseData, read_size, readed_size);
						} else {
							// The first chunk clones all of temp, so the array can be longer than
							// the data; read_size, not the array length, marks the valid bytes.
							responseData = temp.clone();
						}
					} else {
						// 取得データ更新
						System.arraycopy(temp, 0, responseData, read_size, readed_size);
						// Reading stops once the total reaches the declared length; a zero-length
						// reply finishes on the first pass with an empty array.
						if( read_size + readed_size >= content_length ) finished = true;
					}

					//リードサイズ増加
					read_size += readed_size;
					
					if(atonce != true){
					//処理中コールバック
						final long now = System.currentTimeMillis();
						// Checked once per chunk, so progress fires at most once per chunk,
						// however short the interval is.
						if( now -last_time>=interval) 
						{
							final int progress_timeout = ProgressCallback(instance,read_size,content_length);
							interval = (progress_timeout > 0 ) ? progress_timeout:interval;
							last_time = now;
						}
					}
				}
				
				// read_size tells the native side how many bytes of responseData hold data.
				FinishCallback(instance,responseData,read_size);
				bet_ret = true;

            } else {
                // The body of a failed response is never read, and false is returned.
                FailureCallback(instance,response);
            }
                 
        } catch (MalformedURLException mex) {
        	Log.e("spxHttps", "Error:URL:" + link);
	    } catch (IOException ioex) {
	    	if( body != null ) {
	    		Log.e("spxHttps", "Failed to " + bet_func + "\n" + "Message : " + ioex.getMessage() + "\n URL :" + link + "\n body(" + body.length() + "):" + body);
    		} else {
    			Log.e("spxHttps", "Failed to " + bet_func + "\n" + "Message : " + ioex.getMessage() + "\n URL :" + link);
    		}
        } finally {
            // Runs on every path, including after an exception.
            if( con != null ) con.disconnect();
        }
    
	    return bet_ret;
		
	}
	/** POST通信  */
	public static boolean Post( byte[] instance, String addr, int port, String path, String queries, String body, int length, String scheme,boolean atonce) {
		return ConnectionCommon( instance,  addr,  port,  path,  queries,  body,  length,  scheme,atonce);
	}
	/** GET通信  */
	public static boolean Get( byte[] instance, String addr, int port, String path, String queries, String body, int length, String scheme,boolean atonce) {
		// Same as Post; the request method follows only from whether body is null.
		return ConnectionCommon( instance,  addr,  port,  path,  queries,  body,  length,  scheme,atonce);
	}
	
	//-----------------------------------
	// C++側へのコールバック
	//-----------------------------------
	/** コールバック通知 */
	public native static int       StartCallback( byte[] instance, int content_size );
	public native static int       ProgressCallback( byte[] instance, int read_size,int content_length );
	public native static void      FinishCallback( byte[] instance, byte[] response, int response_size );
	public native static void      FailureCallback( byte[] instance, int status_code );

}
