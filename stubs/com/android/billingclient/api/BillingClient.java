/*
 * Stand-in for Google Play Billing's BillingClient (the billing library is not served here, and a
 * billing service is not rebuilt). It plays the store in memory: the products it sells, which only
 * its own call sellProduct sets (from tests and the start example; it starts with none), and the
 * purchases it has made and not seen consumed. A billing flow answers unpaid (USER_CANCELED) unless
 * a test's own call to payNextFlow has set the next one paid. After endConnection, every call
 * answers SERVICE_DISCONNECTED. Listeners are answered at once, on the caller's thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> productsSold = new HashMap<>();
    private static final List<Purchase> purchasesHeld = new ArrayList<>();
    private static boolean nextFlowPaid = false;

    private final PurchasesUpdatedListener listener;
    private boolean connected = false;
    private boolean ended = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void sellProduct(String productId, String productType, String formattedPrice,
        String priceCurrencyCode) {
        productsSold.put(productId, new ProductDetails(productId, productType, formattedPrice, priceCurrencyCode));
    }

    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    /**
     * The context is ignored in this stub, while the library uses it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Changes nothing here, where every purchase is already PURCHASED; in the library it lets
         * pending purchases be delivered.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingResult answer() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private Purchase heldPurchase(String purchaseToken) {
        for (Purchase purchase : purchasesHeld) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = !ended;
        stateListener.onBillingSetupFinished(answer());
    }

    public void endConnection() {
        connected = false;
        ended = true;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails sold = productsSold.get(product.productId);
            if (connected && sold != null && sold.getProductType().equals(product.productType)) {
                details.add(sold);
            }
        }
        detailsListener.onProductDetailsResponse(answer(), details);
    }

    /**
     * The activity is ignored and no purchase screen is shown. The library launches the Play
     * purchase screen from it and reports the outcome later through the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return answer();
        }
        if (nextFlowPaid) {
            nextFlowPaid = false;
            ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
            Purchase purchase = new Purchase(details.getProductId(), details.getProductType(),
                UUID.randomUUID().toString());
            purchasesHeld.add(purchase);
            listener.onPurchasesUpdated(answer(), Collections.singletonList(purchase));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return answer();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : purchasesHeld) {
            if (connected && purchase.productType.equals(params.productType)) {
                purchases.add(purchase);
            }
        }
        purchasesListener.onQueryPurchasesResponse(answer(), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        if (connected) {
            purchasesHeld.remove(heldPurchase(params.purchaseToken));
        }
        consumeListener.onConsumeResponse(answer(), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        Purchase purchase = connected ? heldPurchase(params.purchaseToken) : null;
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        acknowledgeListener.onAcknowledgePurchaseResponse(answer());
    }
}
