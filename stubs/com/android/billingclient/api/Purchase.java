/*
 * Stand-in for Google Play Billing's Purchase (the billing library is not served here): one
 * product, bought and paid, with its own token; unsigned, as no store signs it.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String productType;
    private final String productId;
    private final String purchaseToken;
    boolean acknowledged = false;

    Purchase(String productId, String productType, String purchaseToken) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getSignature() {
        return "";
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
