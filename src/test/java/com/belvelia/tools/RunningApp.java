package com.belvelia.tools;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Each test runs with AppActivity started from the manifest, its store selling one item and the subscription. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    static final String GOLD = "com.toptenji.match3kingdoms.iap.gold1";
    static final String SUBSCRIPTION = "com.toptenji.match3kingdoms.subscription1";

    ActivityController<AppActivity> app;

    @Before
    public void startApp() {
        BillingClient.sellProduct(GOLD, BillingClient.ProductType.INAPP, "€0.99", "EUR");
        BillingClient.sellProduct(SUBSCRIPTION, BillingClient.ProductType.SUBS, "€4.99", "EUR");
        app = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void stopApp() {
        if (!app.get().isDestroyed()) {
            app.destroy();
        }
    }

    /** The lines logged under tag: "Game" is what reached the game, the others what reached an SDK. */
    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
