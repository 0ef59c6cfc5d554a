// Stand-in for com.android.billingclient.api.BillingClient (plain, answers unpaid): it connects,
// gives product details from its own small list, and a purchase flow never completes (the user
// cancels). Nothing is owned unless test code puts product ids in testOwnedProductIds.
// Every answer comes later on the main looper, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    /** Test-only hook: in-app product ids the user owns. Only test code may fill it. */
    public static final List<String> testOwnedProductIds = new ArrayList<>();

    /** The products on sale: id and price in euros. */
    private static final String[][] CATALOGUE = {{"com.sport.proversion", "9.99"}, {"discount_40", "5.99"}};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final Set<String> acknowledgedTokens = new HashSet<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        if (ProductType.INAPP.equals(params.productType)) {
            for (String productId : testOwnedProductIds) {
                owned.add(new Purchase(productId, System.currentTimeMillis(),
                        acknowledgedTokens.contains(Purchase.tokenOf(productId))));
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        NumberFormat euros = NumberFormat.getCurrencyInstance();
        euros.setCurrency(Currency.getInstance("EUR"));
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (String[] item : CATALOGUE) {
                if (item[0].equals(product.productId) && ProductType.INAPP.equals(product.productType)) {
                    details.add(new ProductDetails(item[0], euros.format(Double.parseDouble(item[1]))));
                }
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** The flow opens, but no purchase is ever made: the listener hears that the user cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (String productId : testOwnedProductIds) {
            if (Purchase.tokenOf(productId).equals(params.purchaseToken)) {
                acknowledgedTokens.add(params.purchaseToken);
                code = BillingResponseCode.OK;
            }
        }
        int result = code;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(result)));
    }
}
