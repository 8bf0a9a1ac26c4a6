/*
 * Drives PurchasesManager against the in-memory BillingClient stub and checks what reaches the
 * game under the Game tag. That covers prices, failures, and purchases as
 * reportPurchaseWithJson(id, token, type), with type 1 for an item and 2 for a subscription. The
 * stub holds each purchase until it is consumed, so earlier tests' unapproved items still show up
 * in later ones.
 */
package com.belvelia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowLog;

/** In name order: the store's purchases last the run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchasesManagerTest extends RunningApp {
    private static void requestBothLists() {
        PurchasesManager.requestPrices(new String[] {GOLD}, false);
        PurchasesManager.requestPrices(new String[] {SUBSCRIPTION}, true);
    }

    /** Pays for one purchase and returns the token that reached the game. */
    private static String buy(String id, int isSubscription) {
        // payNextFlow makes the stub pay the next flow and call back at once, so the last Game
        // line is the purchase. Splitting reportPurchaseWithJson(id, token, 1) on ", " puts the
        // token at index 1.
        BillingClient.payNextFlow();
        PurchasesManager.purchase(id, isSubscription);
        List<String> game = log("Game");
        return game.get(game.size() - 1).split(", ")[1];
    }

    @Test
    public void p2_requestPricesReportsOneTimePricesThenOwnedPurchases() {
        PurchasesManager.requestPrices(new String[] {GOLD}, false);
        String token = buy(GOLD, 0);
        ShadowLog.clear();

        // The unsold id and the subscription request add no price line. The unapproved GOLD
        // purchase is reported once after each of the two requests.
        PurchasesManager.requestPrices(new String[] {GOLD, "com.toptenji.match3kingdoms.iap.unsold"}, false);
        PurchasesManager.requestPrices(new String[] {SUBSCRIPTION}, true);
        // each request then queries the owned purchases
        assertEquals(List.of("reportPrice(" + GOLD + ", €0.99, EUR)", "reportPurchaseWithJson(" + GOLD + ", " + token + ", 1)",
            "reportPurchaseWithJson(" + GOLD + ", " + token + ", 1)"), log("Game"));
    }

    @Test
    public void p3_purchaseReportsPaidAndUnpaidFlows() {
        requestBothLists();
        ShadowLog.clear();
        BillingClient.payNextFlow();
        PurchasesManager.purchase(GOLD, 0);
        BillingClient.payNextFlow();
        PurchasesManager.purchase(SUBSCRIPTION, 1);
        PurchasesManager.purchase(GOLD, 0);
        PurchasesManager.purchase("com.toptenji.match3kingdoms.iap.unsold", 0);

        // Paid GOLD gives type 1 and the paid subscription type 2. The unpaid GOLD flow reaches
        // the game as nothing, and the unsold product as reportPurchaseFailed(), which makes three
        // lines.
        List<String> game = log("Game");
        assertEquals(3, game.size());
        assertTrue(game.get(0).matches("reportPurchaseWithJson\\(" + GOLD + ", \\S+, 1\\)"));
        assertTrue(game.get(1).matches("reportPurchaseWithJson\\(" + SUBSCRIPTION + ", \\S+, 2\\)"));
        assertEquals("reportPurchaseFailed()", game.get(2));
    }

    @Test
    public void p4_approveAcknowledgesSubscriptionsAndConsumesItems() {
        requestBothLists();
        String subscriptionToken = buy(SUBSCRIPTION, 1);
        // A paid subscription counts as purchased only after approvePurchase with type 2.
        assertFalse(PurchasesManager.getProductPurchased(SUBSCRIPTION));
        PurchasesManager.approvePurchase(SUBSCRIPTION, subscriptionToken, 2);
        assertTrue(PurchasesManager.getProductPurchased(SUBSCRIPTION));

        String itemToken = buy(GOLD, 0);
        PurchasesManager.approvePurchase(GOLD, itemToken, 1);
        ShadowLog.clear();
        PurchasesManager.restorePurchases();
        // Approving an item takes it out of the stub's held purchases, so restore no longer
        // reports its token.
        assertFalse(log("Game").toString().contains(itemToken));
    }

    @Test
    public void p5_restoreReportsOwnedItemsAndKeepsAcknowledgedSubscriptions() {
        requestBothLists();
        String itemToken = buy(GOLD, 0);
        String subscriptionToken = buy(SUBSCRIPTION, 1);
        PurchasesManager.approvePurchase(SUBSCRIPTION, subscriptionToken, 2);
        ShadowLog.clear();

        PurchasesManager.restorePurchases();
        assertTrue(log("Game").contains("reportPurchaseWithJson(" + GOLD + ", " + itemToken + ", 1)"));
        // restore skips the acknowledged subscription's token, yet getProductPurchased still
        // counts it.
        assertFalse(log("Game").toString().contains(subscriptionToken));
        assertTrue(PurchasesManager.getProductPurchased(SUBSCRIPTION));
    }

    @Test
    public void p6_anOwnedItemIsNotAPurchasedProduct() {
        requestBothLists();
        buy(GOLD, 0);
        assertFalse(PurchasesManager.getProductPurchased(GOLD));
    }

    @Test
    public void p7_releaseEndsTheBillingConnection() {
        requestBothLists();
        PurchasesManager.release();
        PurchasesManager.purchase(GOLD, 0);
        // After release the stub answers SERVICE_DISCONNECTED, which the purchase logs as a
        // billing code that is not OK.
        assertTrue(log("hackyhack_billing").contains("PURCHASE FAILED: Billing code NOT OK"));
    }
}
