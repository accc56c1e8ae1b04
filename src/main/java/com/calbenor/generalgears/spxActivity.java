/*
 * Runs a game engine reached through spxLib inside one activity, and gives that engine static
 * entry points for a web view overlay, two hidden text fields used to capture soft-keyboard input,
 * banners, the clipboard, in-app billing and notification settings. onCreate copies the packed
 * asset file, creates the engine view, measures the display, starts the SDK wrappers and binds the
 * billing service. It then wires the web view and the two EditTexts on the UI thread. The static
 * methods use mActivity and the views created in onCreate, so onCreate must have run first. Most
 * of them store arguments in static fields on the caller's thread and read those fields later
 * inside runOnUiThread runnables.
 */
package com.calbenor.generalgears;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.noahapps.sdk.Noah;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class spxActivity
  extends Activity
  implements Noah.OnReviewListener, Noah.OnCommittedListener, Noah.OnDeletedListener, Noah.OnConnectedListener, Noah.On15minutesListener, Noah.OnGUIDListener, Noah.OnBannerListener, Noah.OnBannerViewListener, Noah.OnRewardViewListener
{
  static private final boolean VERBOSE = false;
  static private final boolean WEBVIEW_VERBOSE = false;
  
  /**
   * A WebView subclass with no added behaviour; as a non-static inner class, each instance keeps a
   * reference to the enclosing activity.
   */
  public class spxWebView
    extends WebView
  {
    public spxWebView(Context context)
    {
      super(context);
    }
  }
  
  public static spxStore   mStore      = null;
  /**
   * The single web view shared by every webview_* method; onPageStarted attaches it to the window
   * and webview_close detaches it.
   */
  public static spxWebView mWebView    = null;
  /**
   * Transparent, zero-width field that receives typed text; keyboard_open uses it for mode 1 and
   * for any mode other than 0.
   */
  public static EditText   mEditTextA  = null;
  /**
   * Transparent, zero-width field that keyboard_open uses for mode 0.
   */
  public static EditText   mEditTextB  = null;
  static spxActivity mActivity     = null;
  /**
   * True from a page start until onPageFinished, and again after webview_close; it starts true, so
   * a query made before any page loads reports loading.
   */
  private static boolean   mIsLoading     = true;

  
  /**
   * -1 means no keyboard is open; keyboard_open stores the mode and keyboard_close resets it, and
   * onPause/onResume use the stored value to reopen the keyboard.
   */
  static   int    keyboard_mode      = -1;  //0:PASSWORD
  /**
   * Snapshots of the field texts, taken on the UI thread by keyboard_update and keyboard_reset, so
   * the getters can read them from any thread.
   */
  public  static String mEditTextA_Str = "";
  public  static String mEditTextB_Str = "";
  
  /**
   * Usable display size from getSize in onCreate; webview_set_rect scales its layout coordinates
   * against this size.
   */
  private static int    mWindowWidth;
  private static int    mWindowHeight;
  private static int    mEditTextA_Length;
  private static int    mEditTextB_Length;
  
  /**
   * The banner view last passed to SetNoahView and the bottom-center container that displays it.
   */
  private static View           mNoahView     = null;
  private static LinearLayout   mNoahLayout   = null;
  private static RelativeLayout relativeLayout;
  
  static boolean mAutoSignIn = false;
  
  spxView mView;

  /**
   * Web view rect in window pixels, computed by webview_set_rect and applied in onPageStarted as
   * translation and layout size.
   */
  private static int    mWebViewWidth        = 0;
  private static int    mWebViewHeight       = 0;
  private static int    mWebViewX            = 0;
  private static int    mWebViewY            = 0;
  private static String mWebViewURL          = "";
  private static String mWebViewBody         = "";
  /**
   * Content height in pixels (content height times scale) and frame height, both set when a page
   * finishes and zeroed by webview_close.
   */
  private static float  mWebViewContentY     = 0.0f;
  private static float  mWebViewFrameY       = 0.0f;
  private static int    mWebViewScrollPosY   = 0;
  private static boolean  mWebViewVisible    = false;
  /**
   * True while the web view is attached to the content view; it stops a second page start from
   * adding the view again.
   */
  private static boolean  mWebViewIsOpen     = false;

  private static String mPackageName   = null;


  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    LoadAsset();

    this.mView = new spxView(getApplication(), true, 24, 8);
        
    spxLib.create(getFilesDir().getPath(), this, "", "", 0.);
    setContentView(this.mView);
    Display disp = getWindowManager().getDefaultDisplay();
        
    // getRealSize is looked up by reflection; when that fails, the real size falls back to
    // getSize, so both points hold the same values.
    Point dispSize = new Point();
    Point realDispSize = new Point();
    disp.getSize(dispSize);
    try {
      Method method_getRealSize = Display.class.getMethod("getRealSize", Point.class);
      method_getRealSize.invoke(disp, realDispSize);
    } catch (Exception ex) {
      disp.getSize(realDispSize);
    }

    // Example: a real height of 1920 and a usable height of 1794 give 126; with the fallback the
    // difference is 0.
    int navi_bar = realDispSize.y - dispSize.y;
    spxLib.init(realDispSize.x, realDispSize.y, navi_bar);
    mWindowWidth = dispSize.x;
    mWindowHeight = dispSize.y;
    mPackageName = this.getPackageName();

    mWebView = new spxWebView(this);
    
    mEditTextA = new EditText(this);
    mEditTextB = new EditText(this);
    
    mActivity = this;
    
    spxLobiSDK.Initialize();
    spxNoahSDK.Initialize();
    spxPartyTrackSDK.Initialize();
    
    // The inflated overlay is stacked over the engine view; mNoahLayout is pinned bottom-center
    // inside it, and SetNoahView fills it later.
    relativeLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.noah_banner, null);
    this.addContentView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    
    RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    bannerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    bannerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    
    mNoahLayout = new LinearLayout(this);
    relativeLayout.addView(mNoahLayout,bannerLp);

    spxFelloSDK.Initialize();
    
    mStore = new spxStore();
    
    // The bind intent is queried first, and the service is bound only when the store package
    // resolves it; otherwise only a log line is written.
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    List<ResolveInfo> intentServices = getPackageManager().queryIntentServices(serviceIntent, 0);
    
    if (intentServices != null && !intentServices.isEmpty())
    {
      bindService(serviceIntent, mStore.mServiceConn, Context.BIND_AUTO_CREATE);
    }
    else
    {
      Log.i("[IAB]", "mStore.mServiceConn is null pointer");
    }
    
    // onCreate already runs on the UI thread, so runOnUiThread executes this runnable immediately
    // rather than queueing it.
    mActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        mWebView.setWebViewClient(new spxWebViewClient()
        {
          @Override
          public void onPageStarted(WebView view, String url, Bitmap favicon)
          {
            super.onPageStarted(view, url, favicon);
            mWebView.setTranslationX(mWebViewX);
            mWebView.setTranslationY(mWebViewY);
            
            if(mWebViewIsOpen == false){
              Log.i("[webview]", "addContentView");
              addContentView(mWebView, new LinearLayout.LayoutParams(mWebViewWidth,mWebViewHeight));
              mWebView.setBackgroundColor(0x00000000);
              mWebViewIsOpen = true;
            }

            mIsLoading = true;
          }

          @Override
          public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // getContentHeight is in CSS pixels, so it is multiplied by the scale to give a height
            // in screen pixels.
            mWebViewContentY  = mWebView.getContentHeight()  * mWebView.getScale();
            mWebViewFrameY    = mWebViewHeight;
            mIsLoading = false;
          }
        });
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(true);
                        
        // A wide viewport with overview mode and an initial scale of 1 lets the page zoom out to
        // fit the view width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setInitialScale(1);
        
        webSettings.setJavaScriptEnabled(true);
        
        // Gaining focus forces the soft keyboard up and losing focus hides it; keyboard_open and
        // keyboard_close drive this by changing focusability.
        mEditTextA.setOnFocusChangeListener(new View.OnFocusChangeListener(){
          @Override
          public void onFocusChange(View v, boolean hasFocus){
            if(hasFocus){
              Log.i("[shogun]", "**** Focus On A ****");
              InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
            else{
              Log.i("[shogun]", "**** Focus Off A****");
              InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
          }
        });
                        
        mEditTextB.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus){
              if(hasFocus){
                Log.i("[shogun]", "**** Focus On B****");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
              }
              else{
                Log.i("[shogun]", "**** Focus Off B****");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
              }
            }
          });

        // Both fields start unfocusable, invisible and zero width, so requestFocus has no effect
        // until keyboard_open makes one of them focusable.
        mEditTextA.setEnabled(true);
        mEditTextA.setText("");
        mEditTextA.setFocusable(false);
        mEditTextA.setFocusableInTouchMode(false);
        mEditTextA.requestFocus();
        mEditTextA.setAlpha(0);
        mEditTextA.setWidth(0);
        
        mEditTextB.setEnabled(true);
        mEditTextB.setText("");
        mEditTextB.setFocusable(false);
        mEditTextB.setFocusableInTouchMode(false);
        mEditTextB.requestFocus();
        mEditTextB.setAlpha(0);
        mEditTextB.setWidth(0);

        mEditTextA.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
          @Override
          public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;// true:コピーなど出る false:出ない
          }
          
          @Override
          public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
          }
          
          @Override
          public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
          }
          
          @Override
          public void onDestroyActionMode(ActionMode mode) {}
        });

        mEditTextB.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
          @Override
          public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          return false;// true:コピーなど出る false:出ない
          }
          
          @Override
          public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
          }
          
          @Override
          public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
          }
          
          @Override
          public void onDestroyActionMode(ActionMode mode) {}
        });
                        
        // Returning true consumes every editor action, so the IME action key triggers nothing
        // further.
        mEditTextA.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){

              return true;
            }
          });
        mEditTextB.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){

              return true;
            }
          });

        // The window never shows the keyboard by itself; only the focus listeners bring it up.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        addContentView(mEditTextA, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addContentView(mEditTextB, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      }
    });
  
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    spxLib.destroy();
        
    if(mStore.mService != null)
    {
      unbindService(mStore.mServiceConn);
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
        
    // Pausing also closes the keyboard; its mode is kept so that onResume opens it again.
    this.mView.onPause();
    mWebView.onPause();
    spxLib.suspend();
    spxNoahSDK.Suspend();
    final int mode = keyboard_mode;
    keyboard_close();
    keyboard_mode = mode;
  }
  
  /**
   * Request code 1001 matches the one used by startIntentSender. The id of the purchase in
   * progress is compared with each product id, and every matching index reports its name, price
   * and currency to spxPartyTrackSDK with a quantity of 1. Other request codes are ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
    if (requestCode == 1001) {
      String purchase_data = intent.getStringExtra("INAPP_PURCHASE_DATA");
      Log.i("[IAB]", "purchase_data received: " + (purchase_data != null));

      if (purchase_data != null) {
        for(int i = 0; i < mStore.getProducts().m_num; i++) {
          if (mStore.getParchaseInfo().m_id.equals(mStore.getProducts().m_ids[i])) {
            float price  = (float)mStore.getProducts().m_prices[i];
            String title = mStore.getProducts().m_names[i];
            String code  = mStore.getProducts().m_currencyCodes[i];

            Log.i("[IAB]", "price = " + price);
            Log.i("[IAB]", "title = " + title);
            Log.i("[IAB]", "code = " + code);

            spxPartyTrackSDK.Payment(title, price, code, 1);
          }
        }
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
  }

  @Override
  public void onResume()
  {
    super.onResume();
        
    this.mView.onResume();
    mWebView.onResume();
    spxLib.resume();
    spxNoahSDK.Resume();
    spxFelloSDK.Resume();
    if(keyboard_mode != -1){
      keyboard_open(keyboard_mode);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    float x         = event.getX();
    float y         = event.getY();
    long time_ms    = event.getEventTime();
    final int act   = event.getAction();
        
    // Masking strips the pointer index, so ACTION_POINTER_DOWN/UP of extra fingers match no case;
    // only the first pointer's coordinates are forwarded.
    switch (act & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        spxLib.touchBegan(x, y, time_ms);
        break;
                
      case MotionEvent.ACTION_UP:
        spxLib.touchEnded(x, y, time_ms);
        break;
                
      case MotionEvent.ACTION_MOVE:
        spxLib.touchMoved(x, y, time_ms);
        break;
                
      case MotionEvent.ACTION_CANCEL:
        spxLib.touchCancelled(x, y, time_ms);
        break;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onKeyDown(
    final int keyCode,
    final KeyEvent event)
    {
      boolean result = false;

      // Back is consumed and handed to the engine, so the system never finishes the activity on
      // back; every other key returns false and is reported as unhandled.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        spxLib.back();
        result = true;
      }
      
      return result;
    }
    
  /**
   * This runs before spxLib.create in onCreate, so the copy is done by then. Each launch
   * overwrites the file. A chunk is written only when reads fill the expected count. Any
   * exception is logged and the copy ends there; both streams are closed either way.
   */
  private void LoadAsset(){
    // Copy the packed asset into the app's private files in 16 MB chunks
    final AssetManager assets = getResources().getAssets();
    // Opening the output with MODE_PRIVATE truncates any existing file before the first chunk is
    // written.
    try(final InputStream  source  = assets.open("pack.a.bin");
        final FileOutputStream dest = openFileOutput("pack.a.bin", MODE_PRIVATE)){
      final int    SIZE   = 1024*1024*16;
      // The copy length comes from available(); a value of 0 writes nothing and leaves the output
      // file empty.
      final int    length = source.available();
                
      if(length > 0){
        byte[] data = new byte[SIZE];
        for(int start=0; start<length; start+=SIZE){
          // Example: for a 40 MB asset, the chunks at 0 and 16 MB are 16 MB each; at 32 MB,
          // start+SIZE is 48 MB, past the end, so end = 40-32 = 8 MB.
          final int end = ((start+SIZE)>length)?(length-start):SIZE;
          // read may return fewer bytes than asked, so it is repeated until the chunk is full.
          int r = 0;
          while(r < end){
            final int n = source.read(data, r, end-r);
            if(n == -1) break;
            r += n;
          }
          // A chunk cut short by end of stream is not written, and the loop still goes on to the
          // remaining offsets.
          if(end==r){
            dest.write(data, 0, end);
          }
        }
      }
    } catch (Exception e) {
      Log.e("assets", "error in load assets");
    }
  }
    
  /**
   * Each call starts a new thread at maximum priority that passes the array to
   * spxLib.execBackground without copying it, so the caller must not change the array while that
   * thread runs.
   */
  public void requestBackground(final byte[] instance){
    Background bg  = new Background(instance);
    Thread     run = new Thread(bg);
                
    run.setPriority(Thread.MAX_PRIORITY);
    run.start();
  }
  private class Background implements Runnable
  {
    Background(final byte[] instance){
                    
      mInstance = instance;
    }
    public void run(){
                    
      spxLib.execBackground(mInstance);
    }
    private byte[] mInstance;
  }
    
  public static spxActivity GetActivity(){
    return mActivity;
  }
    
  /**
   * Maps a rect given in a fixed 320x568 layout space to window pixels. The layout is scaled
   * uniformly by the smaller of the two axis ratios and centred, so the unused margin is split
   * equally on both sides.
   */
  public static void webview_set_rect(int x, int y, int w, int h){
      
    final int APPLI_SIZE_Wf = 320;
    final int APPLI_SIZE_Hf = 568;
      
    float scr_w,scr_h;
    float appo_w,appo_h;
    float scrt_w,scrt_h;
    float scr_p;
    float app_w,app_h;
    float con_x,con_y;
    float con_w,con_h;
    float off_x,off_y;
      
    scr_w     = mWindowWidth;
    scr_h     = mWindowHeight;
    appo_w    = APPLI_SIZE_Wf;
    appo_h    = APPLI_SIZE_Hf;
    scrt_w    = scr_w / appo_w;
    scrt_h    = scr_h / appo_h;
    // Example: a 1080x1920 window gives ratios 3.375 and about 3.380, so scr_p = 3.375 and the app
    // area is 1080x1917, which gives off_x 0 and off_y 1.5. The rect x=10, y=20, w=100, h=50 then
    // becomes x 33, y 69, w 337, h 168 after truncation.
    scr_p     = Math.min(scrt_w, scrt_h);
    app_w     = appo_w * scr_p;
    app_h     = appo_h * scr_p;
    off_x     = Math.abs(scr_w - app_w) / 2f;
    off_y     = Math.abs(scr_h - app_h) / 2f;
    con_x     = x*scr_p + off_x;
    con_y     = y*scr_p + off_y;
    con_w     = w*scr_p;
    con_h     = h*scr_p;
      
    mWebViewWidth     = (int)con_w;
    mWebViewHeight    = (int)con_h;
    mWebViewX         = (int)con_x;
    mWebViewY         = (int)con_y;
  }

  /**
   * Stores the rect and URL on the caller's thread, then loads on the UI thread; onPageStarted
   * reads the rect when it attaches the view. The runnable reads mWebViewURL when it runs, so a
   * second call made before then changes the URL the first call loads.
   */
  public static void webview_open(String url, int x, int y, int w, int h)
  {
    if (mWebView == null)
    {
      return;
    }
          
    webview_set_rect(x,y,w,h);
    mWebViewURL = url;
      
    Log.i("[webview]", "webview_open");
    Log.i("[webview]", "url : " + url);

    mActivity.runOnUiThread(
    new Runnable() {
      public void run() {
        mWebView.loadUrl(mWebViewURL);
          }
        }
      );
  }
  /**
   * Works like webview_open but sends body as a POST, encoded with the platform default charset by
   * getBytes().
   */
  public static void webview_open_post(String url, String body, int x, int y, int w, int h){

    if (mWebView == null){
      return;
    }

    webview_set_rect(x,y,w,h);
    mWebViewURL = url;
    mWebViewBody = body;

    Log.i("[webview]", "webview_open_post");
    Log.i("[webview]", "url : " + url);
    Log.i("[webview]", "body : " + body);
    
    mActivity.runOnUiThread(
      new Runnable() {
        public void run() {
          mWebView.postUrl(mWebViewURL, mWebViewBody.getBytes());
        }
      }
      );
    
  }
  
  /**
   * The HTML text is kept in mWebViewURL and loaded as UTF-8 text/html with no base URL or history
   * URL.
   */
  public static void webview_open_inner(String html, int x, int y, int w, int h){
    if(mWebView == null){
      return;
    }
      
    webview_set_rect(x,y,w,h);
    mWebViewURL = html;

    Log.i("[shogun]", "webview_open_innner");
    Log.i("[webview]", "url : " + html);

    mActivity.runOnUiThread(
        new Runnable() {
            public void run() {
                        
                mWebView.loadDataWithBaseURL(null, mWebViewURL, "text/html", "UTF-8", null);
            }
        }
    );
  }
    
  /**
   * The state fields are reset at once. On the UI thread the view is then detached and its
   * loading, history, cache and SSL choices are cleared, along with all WebStorage data. If the
   * view was never attached, only the reset happens. Clearing mWebViewIsOpen lets the next page
   * start attach the view again.
   */
  public static void webview_close(){
    if(mWebView == null){
      return;
    }
      
    mWebViewURL     = "";
    mWebViewBody    = "";
    mIsLoading      = true;
    mWebViewFrameY  = 0;
    mWebViewContentY= 0;

    mActivity.runOnUiThread(
      new Runnable() {
        public void run() {
          Log.i("[webview]", "webview_close");
          
          if(mWebViewIsOpen == true){
            Log.i("[webview]", "removeView : webView");
            ViewGroup vg = (ViewGroup)mWebView.getParent();
            vg.removeView(mWebView);
            
            mWebViewIsOpen = false;
            mWebView.stopLoading();
            mWebView.clearView();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearSslPreferences();
            mWebView.freeMemory();
            mActivity.unregisterForContextMenu(mWebView);
            WebStorage.getInstance().deleteAllData();
          }
        }
      }
    );
  }

  /**
   * Frame height in pixels as of the last finished page, or 0 after webview_close.
   */
  public static float webview_get_frame_y()
  {
    return mWebViewFrameY;
  }
    
  public static float webview_get_content_y()
  {
    if (mWebView == null)
    {
      return 0.0f;
    }

    // Called off the UI thread, this runnable is only queued, so the returned value comes from an
    // earlier update; called on the UI thread, it runs first and the fresh value is returned.
    mActivity.runOnUiThread(
      new Runnable() {
        public void run() {
          mWebViewContentY = mWebView.getContentHeight() * mWebView.getScale();
        }
    });
        
    return mWebViewContentY;
  }
    
  public static int webview_get_scroll_pos_y(){
    if(mWebView == null){
      return 0;
    }
      
    // getScrollY is read directly on the caller's thread rather than through runOnUiThread.
    mWebViewScrollPosY = mWebView.getScrollY();
      
    return mWebViewScrollPosY;
  }
    
  public static void webview_set_scroll_pos_y(int scroll_pos){
    if (mWebView == null){
      return;
    }
      
    // The runnable reads the shared field when it runs, so after several quick calls the last
    // value wins.
    mWebViewScrollPosY = scroll_pos;
    mActivity.runOnUiThread(
      new Runnable() {
        public void run() {
          mWebView.setScrollY(mWebViewScrollPosY);
        }
      }
    );
  }
    
        
  public static void webview_set_visible(boolean visible){
    if(mWebView == null){
      return;
    }
      
    // The flag is read when the runnable runs, so the last call made before the UI thread catches
    // up decides the visibility; INVISIBLE keeps the view's space in the layout.
    mWebViewVisible = visible;
    mActivity.runOnUiThread(
      new Runnable() {
        public void run() {
          if (mWebViewVisible == false){
            mWebView.setVisibility(View.INVISIBLE);
          }
          else{
            mWebView.setVisibility(View.VISIBLE);
          }
        }
      }
    );
  }
    
  public static void setTitleBackBotton(){
    mActivity.finish();
  }
    
  public static boolean webview_is_page_loading(){
    return mIsLoading;
  }
    
  public static void webbrowser_open(final String url){
    Uri uri = Uri.parse(url);
      
    Intent i = new Intent(Intent.ACTION_VIEW, uri);
    // Hands the URL to whichever app handles ACTION_VIEW for it.
    mActivity.startActivity(i);
  }

  public static String getPackgeName(){
    return mPackageName;
  }
    
  /**
   * Set while a snapshot runnable is queued, so repeated keyboard_update calls queue at most one;
   * the runnable clears it when it finishes.
   */
  static   boolean keyboard_update_request = false;
    
  /**
   * The snapshot is taken later on the UI thread, so the getters called right after this may still
   * return the previous values.
   */
  public static void keyboard_update(){
    if(keyboard_update_request == false){
      keyboard_update_request = true;
      mActivity.runOnUiThread(
        new Runnable() {
          public void run() {
            
            mEditTextA_Str        = mEditTextA.getText().toString();
            mEditTextB_Str        = mEditTextB.getText().toString();    
            mEditTextA_Length    = mEditTextA.getText().length();
            mEditTextB_Length    = mEditTextB.getText().length();
            keyboard_update_request = false;
          }
        }
      );
    }
  }
    
  public static void keyboard_open(final int mode){
    // The mode is stored at once, and the runnable switches on the shared field when it runs, so a
    // keyboard_close queued in between can change which case is taken.
    keyboard_mode = mode;
    
    mActivity.runOnUiThread(
      new Runnable() {
        public void run() {
          switch(keyboard_mode){
            // Email mode in field A; setFilters replaces any filters set by an earlier open, and
            // the length limit is 256 characters.
            case 1:{
              mEditTextA.setFocusable(true);
              mEditTextA.setFocusableInTouchMode(true);
              mEditTextA.requestFocus();
              InputFilter mInputFilter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                  // An inserted chunk is rejected whole if any character fails the pattern, so a
                  // paste or IME commit with one bad character inserts nothing; an empty source,
                  // as on delete, returns empty, so the deletion still goes through.
                  return (!source.toString().matches("^[0-9a-zA-Z@¥¥.¥¥_¥¥-]+$"))  ?  ""  :  source;
                }
              };
              InputFilter[] params = new InputFilter[] {
                mInputFilter,
                new InputFilter.LengthFilter(256)
              };
              mEditTextA.setFilters(params);
              mEditTextA.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
              
              Log.i("[shogun]", "**** keyboard_open **** MODE:EMAIL");
            }break;
                    
            // Mode 0 uses field B, accepts only ASCII letters and digits, and is limited to 8
            // characters; its input type is the email text class.
            case 0:{
              mEditTextB.setFocusable(true);
              mEditTextB.setFocusableInTouchMode(true);
              mEditTextB.requestFocus();
              InputFilter mInputFilterMoji = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                  return (!source.toString().matches("^[0-9a-zA-Z]+$"))  ?  ""  :  source;
                }
              };
              InputFilter[] params = new InputFilter[] {
                mInputFilterMoji,
                new InputFilter.LengthFilter(8)
              };
              mEditTextB.setFilters(params);
              mEditTextB.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
              Log.i("[shogun]", "**** keyboard_open **** MODE:PASSWORD");
            }break;
            // Any mode other than 0 or 1 opens a numeric keyboard on field A, limited to 10
            // digits.
            default:{
              mEditTextA.setFocusable(true);
              mEditTextA.setFocusableInTouchMode(true);
              mEditTextA.requestFocus();
              InputFilter[] params = new InputFilter[] {
                new InputFilter.LengthFilter(10)
              };
              mEditTextA.setFilters(params);
              mEditTextA.setInputType(InputType.TYPE_CLASS_NUMBER);
              Log.i("[shogun]", "**** keyboard_open **** MODE:NUMBER");
            }break;
          }
        }
      }
    );
  }
    
  public static void keyboard_close(){
    keyboard_mode = -1;
    
    mActivity.runOnUiThread(
      new Runnable() {
        public void run() {
          Log.i("[shogun]", "**** keyboard_close ****");
          // Making a focused field unfocusable clears its focus, which fires its focus-loss
          // listener and hides the keyboard.
          mEditTextA.setFocusable(false);
          mEditTextA.setFocusableInTouchMode(false);
          mEditTextA.requestFocus();
          
          mEditTextB.setFocusable(false);
          mEditTextB.setFocusableInTouchMode(false);
          mEditTextB.requestFocus();   
        }
      }
    );
  }
    
  public static String keybord_get_txt(){
    
    String ret;
    // Reads B's snapshot in mode 0 and A's in every other mode, including -1 when the keyboard is
    // closed.
    if(keyboard_mode == 0){
      ret = mEditTextB_Str;
    }
    else{
      ret = mEditTextA_Str;
    }

    return ret;
  }
    
  public static int keybord_get_byte(){
    
    int ret;
    // The value is a count of UTF-16 chars from getText().length(), taken from the last snapshot.
    if(keyboard_mode == 0){
      ret = mEditTextB_Length;
    }
    else{
      ret = mEditTextA_Length;
    }
    return ret;
  }

  public static void keyboard_reset(){
    mActivity.runOnUiThread(
      new Runnable() {
        public void run() {
          // Clears both fields and refreshes the snapshots, so once this runs the getters return
          // an empty string and 0.
          mEditTextA.setText("");
          mEditTextB.setText("");
          mEditTextA_Str      = mEditTextA.getText().toString();
          mEditTextB_Str      = mEditTextB.getText().toString();
          mEditTextA_Length  = mEditTextA.getText().length();
          mEditTextB_Length  = mEditTextB.getText().length();
        }
      }
    );
  }

  /**
   * Holds the text for the queued clipboard runnable; a second call made before that runnable runs
   * replaces it.
   */
  public static String clipBoardStr;
    
  public static void copyToClipBorad(String str){
    Log.i("shogun", "copyToClipBorad : "+str);

    clipBoardStr = str;
    
    mActivity.runOnUiThread(
    new Runnable() {
      public void run() {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(clipBoardStr);
      }
    }
    );
  }

  /**
   * Noah SDK
   *
   * **/
    @Override
    public void onRewardView(int result, View re_view)
    {
        // This and each Noah listener callback below forward their arguments unchanged to
        // spxNoahSDK.
        spxNoahSDK.onRewardView(result, re_view);
    }

    @Override
    public void onReview(int result)
    {
        spxNoahSDK.onReview(result);
    }

    @Override
    public void onGUID(int result)
    {
        spxNoahSDK.onGUID(result);
    }

    @Override
    public void onDelete(int result)
    {
        spxNoahSDK.onDelete(result);
    }

    @Override
    public void onConnect(int result)
    {
        spxNoahSDK.onConnect(result);
    }

    @Override
    public void onCommit(int result, String re_str)
    {
        spxNoahSDK.onCommit(result, re_str);
    }

    @Override
    public void onBannerView(int result, View re_view)
    {
        spxNoahSDK.onBannerView(result, re_view);
    }

    @Override
    public void onBanner(int result)
    {
        spxNoahSDK.onBanner(result);
    }

    @Override
    public void on15minutes()
    {
        spxNoahSDK.on15minutes();
    }
    
    public static void SetNoahView(final View banner)
    {
      // The runnable reads mNoahView when it runs; a null banner leaves the current one shown. The
      // layout params set inside replace those given when mNoahLayout was added, using the same
      // bottom-center rules.
      mNoahView = banner;
      mActivity.runOnUiThread(
        new Runnable(){
          public void run()
          {
            if(mNoahView != null)
            {
              mNoahLayout.removeAllViews();
              RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
              lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
              
              lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
              mNoahLayout.setLayoutParams(lp);
              mNoahLayout.addView(mNoahView);
            }
          }
        }
      );
    }

    public static void closeNoahBanner(){
      mActivity.runOnUiThread(
        new Runnable(){
          public void run()
          {
            Noah.closeBanner();
          }
        }
      );
    }


  /**
   * 商品のプライス一覧リクエスト
   */
  public static void requestProductsPrices(final String[] prices, final int num)
  {
    mStore.RequestPriceList(prices, num);
  }


  /**
   * 商品プライス一覧取得
   */
  public static String GetProductPriceList()
  {
    return mStore.mJsonProductsPriceList.toString();
  }
    
  /**
   * 課金
   */
  public static void StartParchase(String prodctId, String signature)
  {
    mStore.ParchaseStart(prodctId, signature);
  }


  public void startIntentSender(PendingIntent intent)
  {
    Log.i("[IAB]", "*** startIntentSender Start!***");
    
    try
    {
      // Request code 1001 routes the result to onActivityResult; the three zeros are the flags
      // mask, flag values and extra flags. If sending fails, the trace is printed and no result
      // arrives.
      startIntentSenderForResult(intent.getIntentSender(), 1001, new Intent(),
      Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
    }
    catch(IntentSender.SendIntentException e)
    {
      e.printStackTrace();
    }
        
    Log.i("[IAB]", "*** startIntentSender End!***");
  }

      
  /**
   *  商品購入IDのリクエスト
   */
  static void GetParchase()
  {
    try
    {
      // Asks for owned in-app items with billing API version 3 and a null continuation token, then
      // has mStore consume them. If getPurchases throws, mOwnedItem keeps its previous value and
      // the error is only logged.
      mStore.mOwnedItem = mStore.mService.getPurchases(3, mActivity.getPackageName(), "inapp", null);
      mStore.ConsumePurchase();
    }
    catch(Exception e)
    {
      Log.e("IAB", e.getLocalizedMessage());
    }
  }

  /**
   * レシート取得
   */
  public static String GetReceipt()
  {
    Log.i("[IAB]", "GetReceipt");
        
    String receipt = null;
    if(mStore.mOwnedItem == null)
    {
      return receipt;
    }

    try
    {
      // Only the first entry of the owned purchase list is used; it is stored raw in mReceipt,
      // which GetReceiptDate and GetProductID parse later. A non-OK response, an empty list or any
      // other exception makes the method return null.
      int response = mStore.mOwnedItem.getInt("RESPONSE_CODE");
      if(response == spxStore.BILLING_RESPONSE_RESULT_OK.intValue())
      {
        ArrayList<String> data_list = mStore.mOwnedItem.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        mStore.mReceipt = data_list.get(0);

        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. Example: {"a":1} becomes {\"a\":1}.
        receipt = mStore.mReceipt.replace("\\", "\\\\").replace("\"", "\\\"");

        if (receipt != null)
        {
        return receipt;
        }
      }
    }
    catch (Exception e)
    {
      Log.e("IAB", e.getLocalizedMessage());
    }

    return null;
  }


  public static String GetSignature()
  {
    Log.i("[IAB]", "GetSignature");
        
    String signature = null;
    if(mStore.mOwnedItem == null)
    {
      return signature;
    }

    try
    {
      int response = mStore.mOwnedItem.getInt("RESPONSE_CODE");
      if(response == spxStore.BILLING_RESPONSE_RESULT_OK.intValue())
      {
        // Takes the first signature without escaping and stores it in mSignature; as in
        // GetReceipt, any failure returns null.
        ArrayList<String> signature_list = mStore.mOwnedItem.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        mStore.mSignature = signature_list.get(0);

        if (mStore.mSignature != null)
        {
          return mStore.mSignature;
        }
      }
    }
    catch (Exception e)
    {
        Log.e("IAB", e.getLocalizedMessage());
    }

    return null;
  }


  /**
   * レシート購入日時取得
   */
  public static String GetReceiptDate()
  {
    Log.i("[IAB]", "GetReceiptDate");  
    if (mStore.mReceipt != null)
    {
      long purchaseTime = 0;
      try
      {
        JSONObject object = new JSONObject(mStore.mReceipt);
        // The Date constructor treats purchaseTime as milliseconds since the epoch; a parse
        // failure leaves it at 0, which makes the method return null.
        purchaseTime = object.getLong("purchaseTime");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }

      Log.i("[IAB]", "purchaseTime = " + purchaseTime);

      if (purchaseTime != 0)
      {
        Date date = new java.sql.Date(purchaseTime);
        // The pattern formats in the device's default time zone and uses hh, the 12-hour hour
        // field, with no AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 hh:mm");
        String str = sdf.format(date);

        Log.i("[IAB]", "date = " + str);

        return str;
      }
    }

    return null;
  }

  /**
   * レシート商品ID取得
   */
  public static String GetProductID()
  {
    if (mStore.mReceipt != null)
    {
      String productID = null;
      try
      {
        JSONObject object = new JSONObject(mStore.mReceipt);
        // A receipt without productId throws here, and the method returns null.
        productID = object.getString("productId");
      }
      catch(JSONException e)
      {
        e.printStackTrace();
      }

      return productID;
    }

    return null;
  }


  /**
   * 消費型 商品購入
   */
  public static void ConsumePurchase()
  {
    mStore.ConsumePurchase();
  }


  public static boolean StoreIsBusy()
  {
    return mStore.mIsBusy;
  }
    
  public static boolean StoreIsError()
  {
    return mStore.mIsError;
  }   
  
  /**
   * アプリ評価
   */
  public static void BootPlayStore()
  {
    // Opens this app's store listing through a market: URI; if no app can handle it, the exception
    // is only printed.
    Uri uri = Uri.parse("market://details?id=com.calbenor.generalgears");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    
    try
    {
      mActivity.startActivity(intent);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Fello プッシュ系
   */
  public static boolean IsNotificationEnabled()
  {
    Log.i("Fello", "IsNotificationEnabled");
    // Both notification methods pass straight through to KonectNotificationsAPI and keep no state
    // here.
    return KonectNotificationsAPI.isNotificationsEnabled();
  }

  public static void SetNotificationEnabled(boolean enabled)
  {
    KonectNotificationsAPI.setNotificationsEnabled(enabled);

    Log.i("Fello", "SetNotificationEnabled");
  }
}
