/*
 * Checks AppActivity as the manifest starts it with RunningApp's store. The started activity must
 * be both getInstance and the Cocos2dx context, and billing must report ready before anything
 * else. Destroying the activity must cut billing off.
 */
package com.belvelia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs first (surefire's runOrder): the run's first start alone requests the built-in product lists. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppActivityTest extends RunningApp {
    @Test
    public void p1_firstStartConnectsBillingAndRequestsBuiltInProducts() {
        assertEquals("reportBillingAvailable()", log("Game").get(0));
        assertTrue(log("Game").contains("reportPrice(" + GOLD + ", €0.99, EUR)"));
        assertFalse(log("Game").toString().contains("reportPrice(" + SUBSCRIPTION));

        // With no payNextFlow call the stub's flow answers USER_CANCELED, which reaches the
        // billing log as a cancelled purchase.
        PurchasesManager.purchase(SUBSCRIPTION, 1);
        assertTrue(log("hackyhack_billing").contains("PURCHASE FAILED: User cancelled!"));
    }

    @Test
    public void s1_startsFromManifestAndReleasesBillingOnDestroy() {
        assertSame(app.get(), AppActivity.getInstance());
        assertSame(app.get(), Cocos2dxActivity.getContext());
        assertTrue(log("Game").contains("reportBillingAvailable()"));

        app.destroy();
        // Destroy released billing, so the stub answers SERVICE_DISCONNECTED with no products, and
        // no price reaches the game.
        PurchasesManager.requestPrices(new String[] {GOLD}, false);
        assertFalse(log("Game").toString().contains("reportPrice"));
    }
}
