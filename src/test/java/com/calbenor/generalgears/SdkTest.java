/*
 * Checks the bridges that spxNoahSDK, spxLobiSDK, the notification callback, spxEeafSDK,
 * spxPartyTrackSDK and spxGooglePlayServicesSDK give a launched activity. Each is checked by the
 * views it adds, the intents it starts or the lines it logs under its own tag.
 */
package com.calbenor.generalgears;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SdkTest extends AppTest {
    /**
     * Returns the data URI of the next started intent as the application's shadow records it.
     */
    private String nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void noahBannersOffersAndUser() {
        // The banner holder is the first child of the RelativeLayout at content index 1.
        ViewGroup bannerHolder = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
        // The banner must carry the given tag and take the second and third arguments as its
        // pivot.
        spxNoahSDK.ShowBanner(2, 5, 6, 1, "top");
        View banner = bannerHolder.getChildAt(0);
        assertEquals(asList("top", 5f, 6f), asList(banner.getTag(), banner.getPivotX(), banner.getPivotY()));
        spxNoahSDK.HideBanner();
        assertEquals(0, bannerHolder.getChildCount());

        // After launch the offer side is connected and open, with a new offer. An empty argument
        // is refused, while a named one starts an offer intent and clears the new-offer flag.
        assertTrue(spxNoahSDK.IsConnected() && spxNoahSDK.IsOpenOffer() && spxNoahSDK.HasNewOffer());
        assertFalse(spxNoahSDK.ShowOffer(""));
        assertTrue(spxNoahSDK.ShowOffer("shop"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("noah://offer?"));
        assertFalse(spxNoahSDK.HasNewOffer());
        spxNoahSDK.SetGameUserID("user-9");
        assertEquals("user-9", spxNoahSDK.GetGameUserID());
        spxNoahSDK.DeleteUserData();
        spxNoahSDK.ShowNewReword();
        assertEquals(0, spxNoahSDK.GetNewRewordNum());
        // After Suspend the wrapper reports disconnected and refuses offers.
        spxNoahSDK.Suspend();
        assertFalse(spxNoahSDK.IsConnected() || spxNoahSDK.ShowOffer("shop"));
        assertTrue(logs("Noah").containsAll(asList("setGUID user-9", "delete: user data cleared")));
    }

    /**
     * Counts the connection attempts logged under the Noah tag.
     */
    private long connects() {
        return logs("Noah").stream().filter(message -> message.startsWith("connect ")).count();
    }

    @Test
    public void noahConnectRetryStopsAfterThreeFailures() {
        ShadowLog.clear();
        // Each 901 result brings one more connect until three have been logged, and the fourth
        // adds none. A 900 result resets that count, so the next 901 connects again.
        for (int i = 0; i < 4; i++) {
            activity.onConnect(901);
        }
        assertEquals(3, connects());
        activity.onConnect(900);
        activity.onConnect(901);
        assertEquals(4, connects());
    }

    @Test
    public void lobiScreens() {
        // Each screen is expected to open as a view intent at a fixed web or custom-scheme URI.
        spxLobiSDK.OpenPublicGroupList();
        assertEquals("nakamap://chat", nextStarted());
        spxLobiSDK.OpenPrivateGroupList();
        assertEquals("nakamap://group?id=191912&name=Generalgear", nextStarted());
        spxLobiSDK.ShowInvitation();
        assertEquals("https://lobi.co/invite/???", nextStarted());
        spxLobiSDK.OpenOfficialCommunity();
        assertEquals("https://web.lobi.co/category/191912", nextStarted());
        // Once some app handles the lobi scheme, the official community opens through that scheme
        // instead of the web page.
        ComponentName lobiApp = new ComponentName("co.lobi.app", "co.lobi.app.Main");
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addDataScheme("lobi");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(lobiApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(lobiApp, scheme);
        spxLobiSDK.OpenOfficialCommunity();
        assertEquals("lobi://public_groups_tree?category=191912", nextStarted());
    }

    @Test
    public void felloNotificationFlag() {
        // The activity's flag and the callback read one setting, changeable from either side.
        NotificationsCallback callback = new NotificationsCallback(activity);
        spxActivity.SetNotificationEnabled(false);
        assertFalse(spxActivity.IsNotificationEnabled() || callback.isNotificationsEnabled());
        callback.setNotificationsEnabled(true);
        assertTrue(spxActivity.IsNotificationEnabled());
    }

    @Test
    public void eeafConversions() {
        // The first conversion logs its price, but the second, with cp 0 and a price of free, logs
        // none; every line carries the package name.
        spxEeafSDK.Active("3", "rev-1", "500");
        spxEeafSDK.Active("0", "rev-2", "free");
        spxEeafSDK.ActiveDAU();
        assertEquals(asList("sendConversion com.calbenor.generalgears cp=3 rev=rev-1 price=500",
                "sendConversion com.calbenor.generalgears cp=0 rev=rev-2", "sendActiveUser com.calbenor.generalgears"), logs("Eeaf"));
    }

    @Test
    public void partyTrackTracking() {
        spxPartyTrackSDK.Payment("Gear", 1.5f, "USD", 2);
        spxPartyTrackSDK.SetOptionalParam("level", "7");
        List<String> logs = logs("PartyTrack");
        assertEquals(asList("start com.calbenor.generalgears app=0 key=PARTYTRACK_KEY_PLACEHOLDER",
                "payment item=Gear price=1.5 currency=USD count=2", "setOptionalparam level=7"), logs.subList(1, 4));
    }

    @Test
    public void playServicesCheck() {
        // With the store package present the check logs 1 SERVICE_MISSING, and after the package
        // is removed it logs 9 SERVICE_INVALID.
        spxGooglePlayServicesSDK.ConnectionCheck();
        shadowOf(activity.getPackageManager()).removePackage("com.android.vending");
        spxGooglePlayServicesSDK.ConnectionCheck();
        assertEquals(asList("ConnectionCheck : 1 SERVICE_MISSING", "ConnectionCheck : 9 SERVICE_INVALID"), logs("GooglePlayServices"));
    }
}
