/*
 * Checks each FirebaseWrapper bridge call by the line it logs under the FirebaseAnalytics tag. The
 * assertions expect that line as the event name, then its parameters as key=value in key order,
 * then user_id. Tests after f2 match only up to user_id=, since the id set there stays in the
 * wrapper for the rest of the run.
 */
package com.belvelia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In name order: the wrapper's state lasts the run, and f1 must see it before InitFirebase. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirebaseWrapperTest extends RunningApp {
    /**
     * Newest line under the FirebaseAnalytics tag. With nothing logged, get(-1) throws
     * IndexOutOfBoundsException, so call it only where an event is expected.
     */
    private static String lastEvent() {
        return log("FirebaseAnalytics").get(log("FirebaseAnalytics").size() - 1);
    }

    @Test
    public void f1_dropsEverythingUntilInitFirebase() {
        FirebaseWrapper.SetUserID("early");
        FirebaseWrapper.LogFirebaseLevelUp(1);
        assertTrue(log("FirebaseAnalytics").isEmpty());

        FirebaseWrapper.InitFirebase();
        FirebaseWrapper.LogFirebaseLevelUp(2);
        // SetUserID("early") was dropped as well, so the first logged event carries user_id=null.
        assertEquals("level_up level=2 user_id=null", lastEvent());
    }

    @Test
    public void f2_laterEventsCarryTheUserId() {
        FirebaseWrapper.InitFirebase();
        FirebaseWrapper.SetUserID("player-7");
        FirebaseWrapper.LogFirebaseEvent("tutorial", "step", "3");
        assertEquals("tutorial step=3 user_id=player-7", lastEvent());
    }

    @Test
    public void f3_logsEventsWithOneTwoAndThreeParameters() {
        FirebaseWrapper.InitFirebase();
        FirebaseWrapper.LogFirebaseEvent("shop", "tab", "gold");
        assertTrue(lastEvent().startsWith("shop tab=gold user_id="));
        FirebaseWrapper.LogFirebaseEvent("shop", "tab", "gold", "item", "gold2");
        assertTrue(lastEvent().startsWith("shop item=gold2 tab=gold user_id="));
        // Keys come out sorted, and the repeated key tab keeps its last value, token, so the line
        // reads item=gold2 tab=token.
        FirebaseWrapper.LogFirebaseEvent("shop", "tab", "gold", "item", "gold2", "tab", "token");
        assertTrue(lastEvent().startsWith("shop item=gold2 tab=token user_id="));
    }

    @Test
    public void f4_levelUpSendsTheLevel() {
        FirebaseWrapper.InitFirebase();
        FirebaseWrapper.LogFirebaseLevelUp(7);
        assertTrue(lastEvent().startsWith("level_up level=7 user_id="));
    }

    @Test
    public void f5_contentSelectSendsTypeAndItem() {
        FirebaseWrapper.InitFirebase();
        FirebaseWrapper.LogFirebaseContentSelect("hero", "archer");
        assertTrue(lastEvent().startsWith("select_content content_type=hero item_id=archer item_name=archer user_id="));
    }

    @Test
    public void f6_spendCurrencySendsHundredthsAsFloat() {
        FirebaseWrapper.InitFirebase();
        // 250 hundredths are sent as value=2.5.
        FirebaseWrapper.LogFirebaseSpendCurrency("jade", 250);
        assertTrue(lastEvent().startsWith("spend_virtual_currency value=2.5 virtual_currency_name=jade user_id="));
    }

    @Test
    public void f7_viewItemSendsCategoryAsFloat() {
        FirebaseWrapper.InitFirebase();
        // The category 3 goes out as the float value=3.0.
        FirebaseWrapper.LogFirebaseViewItem("sword", 3);
        assertTrue(lastEvent().startsWith("view_item item_id=sword value=3.0 user_id="));
    }
}
