/*
 * Keeps connection, offer, GUID and banner state in static fields that connect sets up, recording
 * the activity that later calls use as Context and listener; onPause clears the connection, so no
 * offer is given until connect runs again.
 */
package jp.noahapps.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Noah ad SDK (offers, banners, rewards): no ad server is reached. connect marks it
 * connected and answers the activity's OnConnectedListener with 900 on the main thread, as a network
 * answer would come; banners are plain solid-coloured boxes; no rewards can be earned here.
 */
public class Noah {
    public interface OnReviewListener { void onReview(int result); }
    public interface OnCommittedListener { void onCommit(int result, String message); }
    public interface OnDeletedListener { void onDelete(int result); }
    public interface OnConnectedListener { void onConnect(int result); }
    public interface On15minutesListener { void on15minutes(); }
    public interface OnGUIDListener { void onGUID(int result); }
    public interface OnBannerListener { void onBanner(int result); }
    public interface OnBannerViewListener { void onBannerView(int result, View view); }
    public interface OnRewardViewListener { void onRewardView(int result, View view); }

    /** Result code of a call that succeeded while online. */
    public static final int SUCCESS = 900;
    private static final String TAG = "Noah";

    private static Activity sActivity;
    private static String sAppId;
    private static String sOfferId;
    private static boolean sConnected = false;
    private static boolean sNewOffer = false;
    private static String sGUID;
    private static int sBannerEffect;
    private static View sBanner;

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void connect(final Activity activity, String appId, String key, int mode, String offerId) {
        sActivity = activity;
        sAppId = appId;
        sOfferId = offerId;
        sConnected = true;
        sNewOffer = true;
        Log.i(TAG, "connect app=" + appId + " key=" + key + " mode=" + mode + " offer=" + offerId);
        if (activity instanceof OnConnectedListener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ((OnConnectedListener) activity).onConnect(SUCCESS);
                }
            });
        }
    }

    public static boolean isConnect() {
        return sConnected;
    }

    public static void onPause() {
        sConnected = false;
        Log.i(TAG, "onPause: disconnected");
    }

    public static boolean getOfferFlag() {
        return sConnected;
    }

    public static boolean hasNewOffer() {
        return sConnected && sNewOffer;
    }

    /** The offer screen's Intent, or null while offline; the new-offer mark is then seen. */
    public static Intent getOfferIntent(Context context, int orientation) {
        if (!sConnected) {
            return null;
        }
        sNewOffer = false;
        return new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("noah").authority("offer")
                .appendQueryParameter("app", sAppId).appendQueryParameter("offer", sOfferId)
                .appendQueryParameter("orientation", String.valueOf(orientation)).build());
    }

    /**
     * Unlike connect, this calls the listener at once on the calling thread.
     */
    public static void setGUID(String guid) {
        sGUID = guid;
        Log.i(TAG, "setGUID " + guid);
        if (sActivity instanceof OnGUIDListener) {
            ((OnGUIDListener) sActivity).onGUID(SUCCESS);
        }
    }

    public static View getRewardView() {
        TextView view = new TextView(sActivity);
        view.setText("Rewards: " + getRewardNum());
        return view;
    }

    /**
     * Always 0 here, so no reward is ever reported.
     */
    public static int getRewardNum() {
        return 0;
    }

    public static void setBannerEffect(int effect) {
        sBannerEffect = effect;
    }

    public static View getBanner(int size) {
        return getBanner(size, null);
    }

    /** A new banner: a solid box, blue or green by its effect, with white text naming its size. */
    public static View getBanner(int size, String tag) {
        TextView banner = new TextView(sActivity);
        banner.setText("Noah banner " + size);
        banner.setTextColor(Color.WHITE);
        // Effect 400 gives dark green and any other effect dark blue; no ad content is loaded.
        banner.setBackgroundColor(sBannerEffect == 400 ? Color.rgb(0, 100, 0) : Color.rgb(0, 0, 139));
        banner.setTag(tag);
        sBanner = banner;
        Log.i(TAG, "getBanner size=" + size + " effect=" + sBannerEffect + " tag=" + tag);
        return banner;
    }

    public static void closeBanner() {
        if (sBanner != null && sBanner.getParent() != null) {
            ((ViewGroup) sBanner.getParent()).removeView(sBanner);
        }
        sBanner = null;
    }

    public static void delete() {
        sGUID = null;
        Log.i(TAG, "delete: user data cleared");
        if (sActivity instanceof OnDeletedListener) {
            ((OnDeletedListener) sActivity).onDelete(SUCCESS);
        }
    }
}
