/*
 * Checks the store bridge of spxActivity against InAppBillingStandIn: price lookup, purchase flow,
 * reading and consuming an owned purchase, unknown products, and running with no billing service.
 * Store calls return at once and finish in posted steps, so each is followed by idle() before its
 * result is read. owned() asks the billing object directly how many purchases remain.
 */
package com.calbenor.generalgears;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StoreTest extends AppTest {
    private void requestPrices(String... ids) {
        // Passes the id count along with the array, then runs the posted work.
        spxActivity.requestProductsPrices(ids, ids.length);
        idle();
    }

    private int owned() {
        return billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    @Test
    public void priceList() throws Exception {
        requestPrices("gears_100", "gears_500");
        assertFalse(spxActivity.StoreIsBusy() || spxActivity.StoreIsError());
        JSONObject list = new JSONObject(spxActivity.GetProductPriceList());
        assertEquals("[\"gears_100\",\"gears_500\"]", list.getJSONArray("m_ids").toString());
        // Prices come back in whole units, one millionth of the amounts registered in Launch.
        assertEquals("[120,480]", list.getJSONArray("m_prices").toString());
        assertEquals(2, list.getInt("m_num"));
    }

    @Test
    public void purchaseOpensThePurchaseScreenAndReportsThePayment() {
        requestPrices("gears_100", "gears_500");
        // The purchase screen is requested with code 1001; sending that request starts the billing
        // screen with the product id.
        spxActivity.StartParchase("gears_500", "payload-1");
        idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1001, request.requestCode);
        request.send();
        assertEquals("gears_500", shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("ITEM_ID"));
        assertFalse(spxActivity.StoreIsError());
        // A RESULT_OK for that code reports the payment with the title, whole price and currency
        // taken from the price list.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"));
        assertEquals(asList("payment item=500 Gears price=480.0 currency=JPY count=1"), logs("PartyTrack").subList(2, 3));
    }

    @Test
    public void ownedPurchaseIsReadAndConsumed() throws Exception {
        // The owned purchase is read back: the receipt is its JSON with every quote escaped by a
        // backslash, and the date comes in Japanese format.
        billing.recordPurchase("gears_500", "token-1", 1700000000000L, "signature-1");
        spxActivity.GetParchase();
        idle();
        assertEquals("{\\\"productId\\\":\\\"gears_500\\\",\\\"purchaseToken\\\":\\\"token-1\\\",\\\"purchaseTime\\\":1700000000000}",
                spxActivity.GetReceipt());
        assertEquals("signature-1", spxActivity.GetSignature());
        assertEquals("gears_500", spxActivity.GetProductID());
        assertTrue(spxActivity.GetReceiptDate().startsWith("2023年11月1"));
        // Consuming leaves no owned purchases and no error.
        spxActivity.ConsumePurchase();
        idle();
        assertEquals(0, owned());
        assertFalse(spxActivity.StoreIsError());
    }

    @Test
    public void unpaidUnknownAndResetPaths() throws Exception {
        // With nothing owned the getters return null, and consuming nothing is no error.
        spxActivity.GetParchase();
        idle();
        assertNull(spxActivity.GetReceipt());
        assertNull(spxActivity.GetSignature());
        assertNull(spxActivity.GetProductID());
        spxActivity.ConsumePurchase();
        idle();
        assertFalse(spxActivity.StoreIsError());

        requestPrices("gears_100", "unknown");
        // An id the billing object does not know is priced -1, and buying it sets the error flag
        // without requesting the purchase screen.
        assertEquals("[120,-1]", new JSONObject(spxActivity.GetProductPriceList()).getJSONArray("m_prices").toString());
        spxActivity.StartParchase("unknown", "payload-2");
        idle();
        assertTrue(spxActivity.StoreIsError());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        billing.recordPurchase("gears_100", "token-a", 1L, "sig-a");
        billing.recordPurchase("gears_500", "token-b", 2L, "sig-b");
        // The debug reset task consumes every owned purchase, two here.
        spxActivity.mStore.new cResetRecieptDebug().execute();
        idle();
        assertEquals(0, owned());
    }

    @Test
    public void withNoBillingServiceTheStoreErrs() {
        // With the billing service removed before a fresh activity is built, a price request ends
        // in error and leaves the store not busy.
        shadowOf(activity.getPackageManager()).removeService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"));
        Robolectric.buildActivity(spxActivity.class).setup();
        requestPrices("gears_100");
        assertTrue(spxActivity.StoreIsError());
        assertFalse(spxActivity.StoreIsBusy());
    }
}
