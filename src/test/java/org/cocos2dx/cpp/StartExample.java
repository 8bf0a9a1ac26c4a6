package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.belvelia.tools.FirebaseWrapper;
import com.belvelia.tools.GameAnalyticsWrapper;
import com.belvelia.tools.NotificationsManager;
import com.belvelia.tools.PurchasesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command's example (mvn -q test -Dtest=StartExample; the test run leaves it out): the app
 * starts in Robolectric with its log on the console, then, in the game's part, calls each bridge once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        BillingClient.sellProduct("com.toptenji.match3kingdoms.iap.gold1", BillingClient.ProductType.INAPP, "€0.99", "EUR");
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();

        FirebaseWrapper.InitFirebase();
        FirebaseWrapper.LogFirebaseLevelUp(2);
        GameAnalyticsWrapper.trackStartPlayerProgression("campaign", "1", "1");
        NotificationsManager.scheduleNotification("Your builders are done", "Come back", "", 3600, 1);
        AlarmManager alarms = (AlarmManager) app.get().getSystemService(Context.ALARM_SERVICE);
        System.out.println("Alarm set: " + shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getExtras());
        PurchasesManager.purchase("com.toptenji.match3kingdoms.iap.gold1", 0);

        app.destroy();
    }
}
