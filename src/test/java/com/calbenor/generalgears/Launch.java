/*
 * Plays the host's part in a Robolectric run. registerBillingStandIn makes InAppBillingStandIn the
 * service bound for the billing component, and start() launches spxActivity, prints its view tree,
 * takes it to destroy and prints every log line. AppTest calls registerBillingStandIn before each
 * launch, so the activity's store finds the service while it starts.
 */
package com.calbenor.generalgears;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the app in Robolectric, the Android host here: `mvn -q test -Dtest=Launch`. It does the
 * host's part only: registers the billing stand-in as the Play Store would, takes spxActivity through
 * its lifecycle, and prints what the app logged and the views it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** Registers the billing stand-in, with two products, as the Play Store's billing service. */
    static InAppBillingStandIn registerBillingStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InAppBillingStandIn billing = new InAppBillingStandIn(app);
        // Prices are given in millionths of the currency unit: 120000000 is read back as 120 in
        // the price list.
        billing.addProduct("gears_100", "100 Gears", 120000000L, "JPY");
        billing.addProduct("gears_500", "500 Gears", 480000000L, "JPY");
        ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The component and its BIND intent filter must both be registered for the app's bind
        // intent to resolve; bindService for that component then receives the billing object.
        packages.addServiceIfNotPresent(component);
        packages.addIntentFilterForService(component, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(component, billing);
        return billing;
    }

    @Test
    public void start() throws Exception {
        registerBillingStandIn();
        ActivityController<spxActivity> app = Robolectric.buildActivity(spxActivity.class).setup();
        print(app.get().findViewById(android.R.id.content), "");
        app.pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }

    /**
     * Prints one line per view, indented two more spaces per level and marked when not visible or
     * at alpha 0, then recurses into the children of groups.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden") + (view.getAlpha() == 0 ? " transparent" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
