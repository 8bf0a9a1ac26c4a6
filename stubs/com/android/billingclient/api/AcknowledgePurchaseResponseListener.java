/* Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (the billing library is not served here). */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
