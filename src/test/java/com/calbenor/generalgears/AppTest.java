/*
 * Base for the activity tests. Before each test it clears the recorded engine calls, makes
 * AsyncTask work run at once on the calling thread, and registers the billing service. Only then
 * does it build the activity through create, start and resume, so the activity can bind to that
 * service while it starts. idle() runs what was posted to the main looper, and logs() returns the
 * messages of one tag in logged order.
 */
package com.calbenor.generalgears;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts spxActivity as the host does, with the billing stand-in registered; store tasks run at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EngineShadows.Lib.class, EngineShadows.Https.class })
public abstract class AppTest {
    InAppBillingStandIn billing;
    ActivityController<spxActivity> controller;
    spxActivity activity;

    @Before
    public void launch() throws Exception {
        // Cleared first so the launch's create and init calls sit at indexes 0 and 1.
        EngineShadows.calls.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        billing = Launch.registerBillingStandIn();
        controller = Robolectric.buildActivity(spxActivity.class).setup();
        activity = controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
