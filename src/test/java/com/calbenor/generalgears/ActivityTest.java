/*
 * Drives a launched spxActivity through lifecycle, touch, keys, web view, keyboard, clipboard and
 * outgoing intents. Each effect is checked through the engine calls EngineShadows records, the
 * lines logged under the app's tags, or Robolectric shadows. Every test starts from the activity
 * AppTest has already set up, so the pack copy and the create and init calls have already
 * happened. Tests that look only at later engine calls clear the record first.
 */
package com.calbenor.generalgears;

import static com.calbenor.generalgears.EngineShadows.calls;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetInputStream;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class ActivityTest extends AppTest {
    @Test
    public void launchAndLifecycle() throws Exception {
        // By the time setup returns, the pack asset must sit in the files directory with exactly
        // the bytes shipped in assets.
        File pack = new File(activity.getFilesDir(), "pack.a.bin");
        assertEquals("spx engine data pack placeholder\n", new String(Files.readAllBytes(pack.toPath()), "UTF-8"));
        assertEquals("create " + activity.getFilesDir().getPath(), calls.get(0));
        assertTrue(calls.get(1).startsWith("init "));
        // The content view must hold four children in this order: the GL view, a RelativeLayout,
        // then edit fields A and B; SdkTest reaches the banner holder through index 1.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mView, content.getChildAt(0));
        assertTrue(content.getChildAt(1) instanceof RelativeLayout);
        assertSame(spxActivity.mEditTextA, content.getChildAt(2));
        assertSame(spxActivity.mEditTextB, content.getChildAt(3));
        assertNotNull(spxActivity.mStore.mService);
        ((GLSurfaceView.Renderer) ReflectionHelpers.getField(activity.mView, "mRenderer")).onDrawFrame(null);
        // Drawing one frame by hand through the view's renderer must reach the engine as a step
        // call.
        assertTrue(calls.contains("step"));

        Intent push = new Intent("push");
        activity.onNewIntent(push);
        // Clearing here leaves only what the pause and resume cycle sends: suspend then resume, in
        // that order, with the earlier intent logged under the Konect tag.
        calls.clear();
        controller.pause().resume();
        assertEquals(asList("suspend", "resume"), calls);
        assertTrue(logs("Konect").contains("processIntent " + push));
        // Teardown must end with destroy as the last engine call and unbind exactly the store's
        // service connection.
        controller.pause().stop().destroy();
        assertEquals("destroy", calls.get(calls.size() - 1));
        assertEquals(asList(spxActivity.mStore.mServiceConn), shadowOf(activity.getApplication()).getUnboundServiceConnections());
    }

    /** An asset stream that hands out at most 8 bytes a read, as streams may. */
    @Implements(AssetManager.AssetInputStream.class)
    public static class ShortAssetReads extends ShadowArscAssetInputStream {
        /**
         * The wrapped asset stream, needed to reach its own read from inside this shadow.
         */
        @RealObject AssetManager.AssetInputStream real;

        /**
         * Routes the one-argument read through the capped read, so both forms are limited.
         */
        @Implementation
        protected int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        @Implementation
        protected int read(byte[] b, int off, int len) throws IOException {
            // Caps every read at 8 bytes; the @Direct reflector calls the stream's own read rather
            // than this shadow again, which would recurse.
            return reflector(Reader.class, real).read(b, off, Math.min(len, 8));
        }

        @ForType(AssetManager.AssetInputStream.class)
        interface Reader {
            @Direct
            int read(byte[] b, int off, int len) throws IOException;
        }
    }

    /**
     * The pack is 33 bytes, so with reads capped at 8 it takes five reads (four of 8 bytes and one
     * of 1). It arrives whole only if the copy keeps reading until end of stream.
     */
    @Test
    @Config(shadows = ShortAssetReads.class)
    public void packArrivesWholeWhenTheAssetReadsInPieces() throws Exception {
        File pack = new File(activity.getFilesDir(), "pack.a.bin");
        assertEquals("spx engine data pack placeholder\n", new String(Files.readAllBytes(pack.toPath()), "UTF-8"));
    }

    @Test
    public void touchAndBackReachTheEngine() {
        calls.clear();
        // Each touch reaches the engine with its position and, as the last number, the event time
        // given to obtain, for example 5 for the first down.
        activity.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 6, MotionEvent.ACTION_MOVE, 11, 21, 0));
        // A second finger going down is not passed on; the expected list has no entry for it.
        activity.onTouchEvent(MotionEvent.obtain(0, 7, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 8, MotionEvent.ACTION_UP, 12, 22, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_CANCEL, 13, 23, 0));
        // Back is consumed and forwarded as a back call; other keys such as menu return false and
        // reach nothing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(asList("began 10.0,20.0 5", "moved 11.0,21.0 6", "ended 12.0,22.0 8", "cancelled 13.0,23.0 9", "back"), calls);
    }

    @Test
    public void backgroundWorkRunsOffTheMainThread() throws Exception {
        // The shadow releases the semaphore once execBackground runs, so the test waits up to ten
        // seconds for it, then checks that the call was tagged as off the main looper.
        activity.requestBackground("job-1".getBytes());
        assertTrue(EngineShadows.background.tryAcquire(10, TimeUnit.SECONDS));
        assertTrue(calls.contains("execBackground job-1 background"));
    }

    @Test
    public void deviceInfoAndByteDumps() {
        assertEquals(asList(Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, "1.0"),
                asList(spxLib.getBrandName(), spxLib.getModelName(), spxLib.getOsVersion(), spxLib.getAppliVersionName()));
        ShadowLog.clear();
        // dump16Bytes logs the label, a colon, then each byte as lowercase hex without zero
        // padding followed by a space, so 0x0a and 0xff give "a ff ".
        spxLib.dump16Bytes("dump", "key", new byte[] { 0x0a, (byte) 0xff });
        // dumpAllBytes logs a header with the size, then one line per 16 bytes: two-digit
        // uppercase hex, then the bytes as text with non-printing ones as dots. The 18 bytes here
        // make one full row and a last row of 2. That last row's hex part is padded by 42 spaces
        // to the 48 of a full row, and its text part by 14 spaces to 16.
        spxLib.dumpAllBytes("dump", "all", "ABCDEFGHIJKLMNOPQ\n".getBytes());
        // An empty array logs only the header.
        spxLib.dumpAllBytes("dump", "none", new byte[0]);
        assertEquals(asList("key:a ff ", "all\ndata size = 18:",
                "41 42 43 44 45 46 47 48 49 4A 4B 4C 4D 4E 4F 50 ABCDEFGHIJKLMNOP",
                "51 0A " + " ".repeat(42) + "Q." + " ".repeat(14), "none\ndata size = 0:"), logs("dump"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void webViewOpensAtTheScaledRectAndCloses() {
        String url = "https://example.test/page";
        // On this 360dp by 640dp xxhdpi screen, the requested 10, 0, 100, 50 must come out as
        // translation 33 and 1 and a size of 337 by 168 pixels.
        spxActivity.webview_open(url, 10, 0, 100, 50);
        spxActivity.spxWebView web = spxActivity.mWebView;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Page start and finish are driven by hand through the client; the activity and the client
        // must report the same loading flag.
        client.onPageStarted(web, url, null);
        assertSame(activity.findViewById(android.R.id.content), web.getParent());
        assertEquals(asList(33f, 1f, 337, 168), asList(web.getTranslationX(), web.getTranslationY(),
                web.getLayoutParams().width, web.getLayoutParams().height));
        assertTrue(spxActivity.webview_is_page_loading() && spxWebViewClient.webview_is_page_loading());
        client.onPageFinished(web, url);
        assertFalse(spxActivity.webview_is_page_loading() || spxWebViewClient.webview_is_page_loading());
        assertEquals(168f, spxActivity.webview_get_frame_y(), 0f);
        assertEquals(0f, spxActivity.webview_get_content_y(), 0f);
        spxActivity.webview_set_visible(false);
        assertEquals(View.INVISIBLE, web.getVisibility());
        spxActivity.webview_set_scroll_pos_y(40);
        assertEquals(40, spxActivity.webview_get_scroll_pos_y());
        // Inline HTML loads into the same web view instance, with loadDataWithBaseURL.
        spxActivity.webview_open_inner("<p>news</p>", 0, 0, 320, 568);
        assertEquals("<p>news</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        spxActivity.webview_open_post(url, "id=7", 0, 0, 320, 568);
        // Closing takes the view out of the content; the test expects the loading flag to read
        // true afterwards.
        spxActivity.webview_close();
        assertNull(web.getParent());
        assertTrue(spxActivity.webview_is_page_loading());
    }

    @Test
    public void textEntry() {
        // Mode 1 uses field A and makes it focusable. keyboard_update copies the field's text for
        // the getters (17 characters read as 17 bytes). Reset empties it, and close makes the
        // field unfocusable again.
        spxActivity.keyboard_open(1);
        EditText email = spxActivity.mEditTextA;
        assertTrue(email.isFocusable());
        email.setText("gear.user@mail.jp");
        spxActivity.keyboard_update();
        assertEquals("gear.user@mail.jp", spxActivity.keybord_get_txt());
        assertEquals(17, spxActivity.keybord_get_byte());
        spxActivity.keyboard_reset();
        assertEquals("", spxActivity.keybord_get_txt());
        spxActivity.keyboard_close();
        assertFalse(email.isFocusable());
    }

    @Test
    public void keyboardModesFilterAndLimitTheirFields() {
        EditText a = spxActivity.mEditTextA, b = spxActivity.mEditTextB;
        // Mode 1 sets an email input type: text containing a space is refused whole, leaving the
        // field empty, and 300 characters are cut to 256.
        spxActivity.keyboard_open(1);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, a.getInputType());
        a.setText("a b@mail.jp");
        assertEquals("", a.getText().toString());
        a.setText("x".repeat(300));
        assertEquals(256, a.length());
        // Mode 0 uses field B: a hyphen gets the whole text refused, and letters and digits are
        // kept only up to 8.
        spxActivity.keyboard_open(0);
        b.setText("ab-1");
        assertEquals("", b.getText().toString());
        b.setText("abc123XYZ");
        spxActivity.keyboard_update();
        assertEquals("abc123XY", spxActivity.keybord_get_txt());
        // Mode 2 makes field A numeric and limits it to 10 digits, so 12 digits read back as 10
        // characters and 10 bytes.
        spxActivity.keyboard_open(2);
        assertEquals(InputType.TYPE_CLASS_NUMBER, a.getInputType());
        a.setText("123456789012");
        spxActivity.keyboard_update();
        assertEquals(asList("1234567890", 10), asList(spxActivity.keybord_get_txt(), spxActivity.keybord_get_byte()));
        spxActivity.keyboard_close();
    }

    @Test
    public void clipboard() {
        // The copied text must become the first item of the primary clip.
        spxActivity.copyToClipBorad("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void leaveForBrowserStoreOrClose() {
        // webbrowser_open and BootPlayStore each start a view intent, the second at the store page
        // for this package; setTitleBackBotton finishes the activity.
        spxActivity.webbrowser_open("https://example.test/news");
        assertEquals("https://example.test/news", shadowOf(activity).getNextStartedActivity().getDataString());
        spxActivity.BootPlayStore();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(asList(Intent.ACTION_VIEW, "market://details?id=com.calbenor.generalgears"), asList(store.getAction(), store.getDataString()));
        spxActivity.setTitleBackBotton();
        assertTrue(activity.isFinishing());
    }
}
