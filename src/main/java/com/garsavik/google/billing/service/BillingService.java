package com.garsavik.google.billing.service;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Google Play purchases: product queries, the purchase flow and the ids bought, kept locally.
 */
public interface BillingService {

    void launchBilling(Activity activity, ProductDetails productDetails, String offerToken);

    void onPurchaseUpdated(Activity activity, ProductDetails productDetails, String newOfferToken, String oldPurchaseToken);

    void queryProductDetailsAsync(Activity activity, String sku, String skuType);

    List<String> inAppPidIsSuccessByLocal();

    void updatePidSuccessByLocal(List<String> pids);

    void startAutoQueryPurchases(int intervalSeconds, String skuType);

    void cancelAutoQueryPurchases();

    void queryPurchases(String skuType);

    void cancelSubscribe(Activity activity, String url);

    void queryProductDetails(String sku, String skuType, ProductDetailsListener listener);

    /**
     * What the service reports to its owner.
     */
    interface OnPurchasedUpdateListener {

        void onProductDetails(List<ProductDetails> productDetailsList);

        void onCancel();

        /**
         * An OK purchase query that found no purchase of this type.
         */
        void queryPurchasesAsync(String skuType);

        void onAcknowledgePurchaseSuccess(Purchase purchase);
    }
}
