// Stand-in for com.android.billingclient.api.Purchase: an owned in-app product. Only test code
// makes any exist (see BillingClient.testOwnedProductIds).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String productId;
    private final long purchaseTime;
    private final boolean acknowledged;

    Purchase(String productId, long purchaseTime, boolean acknowledged) {
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        // Always PURCHASED; the library can also report PENDING for a purchase not yet paid.
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return tokenOf(productId);
    }

    static String tokenOf(String productId) {
        return "token." + productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOrderId() {
        return "order." + productId;
    }
}
