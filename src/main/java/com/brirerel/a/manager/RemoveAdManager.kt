package com.brirerel.a.manager

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.brirerel.a.base.ShapsApplication
import com.brirerel.a.function.FunctionSubManager
import com.garsavik.google.billing.i.BillingServiceImpl
import com.garsavik.google.billing.i.util.CacheUtil
import com.garsavik.google.billing.i.util.LogUtil
import com.garsavik.google.billing.service.BillingService

/**
 * The remove-ads purchase. The app holds no Play public key, so no purchase verifies here.
 */
class RemoveAdManager : BillingService.OnPurchasedUpdateListener {

    private val billingService: BillingService =
        BillingServiceImpl(ShapsApplication.application, ShapsApplication.isDebug, "", this)

    /**
     * What the billing service delivered for the remove-ads product.
     */
    var productDetailsList: List<ProductDetails>? = null
        private set

    /**
     * True once the remove-ads product is among the locally cached bought ids.
     */
    val isRemoveAd: Boolean
        get() = CacheUtil.getCache(ShapsApplication.application, "user_purchased_pids")
            .split(":").contains(REMOVE_AD_PID)

    fun queryProduct(activity: Activity) {
        billingService.queryProductDetailsAsync(activity, REMOVE_AD_PID, PRODUCT_TYPE)
    }

    fun queryPurchases() {
        billingService.queryPurchases(PRODUCT_TYPE)
    }

    /**
     * Launches the purchase; with no product known yet it only asks for the product again, and
     * the next tap buys.
     */
    fun buy(activity: Activity) {
        val productDetails = productDetailsList?.firstOrNull()
        if (productDetails != null) {
            billingService.launchBilling(activity, productDetails, "")
        } else {
            queryProduct(activity)
        }
    }

    override fun onProductDetails(productDetailsList: List<ProductDetails>) {
        this.productDetailsList = productDetailsList
    }

    override fun onCancel() {
        LogUtil.i("remove ads purchase canceled")
    }

    override fun queryPurchasesAsync(skuType: String) {
        LogUtil.i("no $skuType purchase found")
        billingService.updatePidSuccessByLocal(null)
    }

    override fun onAcknowledgePurchaseSuccess(purchase: Purchase) {
        for (pid in purchase.products) {
            FunctionSubManager.instance.invokeFunction(pid, purchase)
        }
    }

    companion object {
        const val REMOVE_AD_PID = "remove_ads"
        private const val PRODUCT_TYPE = "inapp"

        @JvmStatic
        val instance: RemoveAdManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RemoveAdManager()
        }
    }
}
