/*
 * Answers billing calls from an in-memory catalogue and from purchases keyed by token, which only
 * recordPurchase adds and consumePurchase removes; every method locks the instance.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service; the store is not here. It answers unpaid: it never
 * makes a purchase itself, and owns only what a test's own recordPurchase call put there. Its
 * catalogue is filled by whoever creates it.
 */
public class InAppBillingStandIn extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    private static final String TAG = "BillingStandIn";

    private final Context mContext;
    private final Map<String, JSONObject> mCatalogue = new LinkedHashMap<String, JSONObject>();
    /** Owned purchases by token: purchase JSON and its signature. */
    private final Map<String, String[]> mPurchases = new LinkedHashMap<String, String[]>();

    public InAppBillingStandIn(Context context) {
        mContext = context;
    }

    public synchronized void addProduct(String productId, String title, long priceMicros, String currency) throws JSONException {
        // Entries hold only these four fields, without the formatted price, type and description
        // that the store's details carry.
        mCatalogue.put(productId, new JSONObject().put("productId", productId).put("title", title)
                .put("price_amount_micros", priceMicros).put("price_currency_code", currency));
    }

    /** For a test only: records an owned purchase, as a payment on the store would. */
    public synchronized void recordPurchase(String productId, String purchaseToken, long purchaseTime, String signature) throws JSONException {
        String data = new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken)
                .put("purchaseTime", purchaseTime).toString();
        mPurchases.put(purchaseToken, new String[] { data, signature });
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (mCatalogue.containsKey(id)) {
                details.add(mCatalogue.get(id).toString());
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!mCatalogue.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return answer;
        }
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE");
        purchaseScreen.setPackage("com.android.vending");
        purchaseScreen.putExtra("ITEM_ID", sku);
        purchaseScreen.putExtra("DEVELOPER_PAYLOAD", developerPayload);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchaseScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Type and continuation token are ignored, so every recorded purchase comes back in one
        // page, and INAPP_PURCHASE_ITEM_LIST, which the store also sends, is left out.
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : mPurchases.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        boolean owned = mPurchases.remove(purchaseToken) != null;
        Log.i(TAG, "consumePurchase " + purchaseToken + (owned ? ": consumed" : ": not owned"));
        return owned ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
