/*
 * Tracks whether a WebView page load is in progress: a static flag is set in onPageStarted and
 * cleared in onPageFinished. webview_is_page_loading reads the flag without needing a client
 * instance. Because the flag is static, all client instances share one value, so with several
 * WebViews the most recent start or finish event decides the result.
 */
package com.calbenor.generalgears;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClientのクラス
 */
public class spxWebViewClient extends WebViewClient{
    /// Constant
    static final boolean VERBOSE = false;
    
    /**
     * Starts false, so the client reports no load in progress before the first page begins.
     */
    private static boolean mIsLoading=false;
    
    /**
     * Method that's called when loading has started.
     * @param view - View object of WebView.
     * @param url - string
     * @param favicon - bitmap 
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	mIsLoading = true;
    }
    
    /**
     * Method that's called when loading has finished.
     * @param view - View object of WebView.
     * @param url - string
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    public void onPageFinished(WebView view, String url) {
    	mIsLoading = false;
    }
        
    /**
     * Method that returns whether a page is currently loading.
     * @return boolean - Whether loading.
     */
    public static boolean webview_is_page_loading(){
    	return mIsLoading;
    }
}
