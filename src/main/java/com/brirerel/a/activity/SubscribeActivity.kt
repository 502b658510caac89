/*
 * Shows the remove-ads purchase screen: it displays either the price or a purchased message,
 * starts the purchase, and logs analytics events tagged with the launching "source" extra.
 * BaseActivity.onCreate calls initView and then initData. initView registers a purchase listener
 * with FunctionSubManager, and onDestroy removes it. initData fills in the price and then wires
 * the click handlers. When a purchase succeeds, the listener switches the label, logs "PayOk" and
 * posts UpdateMember. The restore button only spins an icon and shows a toast based on cached
 * purchase ids.
 */
package com.brirerel.a.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.animation.LinearInterpolator
import com.android.billingclient.api.Purchase
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.core.util.toast.ToastUtils
import com.brirerel.a.R
import com.brirerel.a.base.BaseActivity
import com.brirerel.a.bean.UpdateMember
import com.brirerel.a.databinding.ActivitySubscribeBinding
import com.brirerel.a.function.FunctionSubManager
import com.brirerel.a.manager.RemoveAdManager
import com.garsavik.google.billing.i.util.CacheUtil
import org.greenrobot.eventbus.EventBus

class SubscribeActivity : BaseActivity<ActivitySubscribeBinding>() {
    /**
     * Set from the intent extra "source" in initData, so it is null if the extra is absent. It is
     * copied into every analytics bundle this screen sends.
     */
    private var source: String? = ""

    override fun initView() {
        // Registered before initData wires the pay button, so a purchase result has a receiver
        // before any buy can start.
        FunctionSubManager.instance.addFunction(functionListener)
    }

    override fun initData() {
        if (intent == null) {
            finish();
        }

        source = intent.getStringExtra("source")

        val bundle = Bundle()
        bundle.putString("source", source)
        AnalyticsUtil.getInstance().googleEvent("GotoProductDetail", bundle)
        // A user who has already removed ads sees the done text instead of a price, and the pay
        // click handler returns early for them.
        if (RemoveAdManager.instance.isRemoveAd) {
            binding.tvPrice.setText(resources.getString(R.string.sub_ok))
        } else {

            val productDetails = RemoveAdManager.instance.productDetailsList
            // Uses the formatted one-time price of the first product, or "" if that product has no
            // one-time offer. The literal fallback is shown only when the list is null or empty.
            val price = if (productDetails != null && productDetails.isNotEmpty()) {
                productDetails?.get(0)?.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            } else {
                "\$ 99.0"
            }
            binding.tvPrice.setText(price)
        }

        initListener()
    }

    private val functionListener = object : FunctionSubManager.FunctionListener {
        override fun function(pid: String, purchase: Purchase) {
            // The callback's thread is not fixed here, so the view update and the "PayOk" event
            // run on the UI thread. The EventBus post below runs at once on the calling thread.
            runOnUiThread {
                binding.tvPrice.setText(resources.getString(R.string.sub_ok))
                val bundle = Bundle()
                bundle.putString("source", source)
                bundle.putString("orderId", purchase.orderId)

                AnalyticsUtil.getInstance().googleEvent("PayOk", bundle)
            }
            EventBus.getDefault().post(UpdateMember())
        }
    }

    private fun initListener() {
        binding.btnBack.setOnClickListener { onBackPressed() }

        binding.containerPay.setOnClickListener {

            if (RemoveAdManager.instance.isRemoveAd) {
                return@setOnClickListener
            }

            val bundle = Bundle()
            bundle.putString("source", source)
            AnalyticsUtil.getInstance().googleEvent("PayClick", bundle)

            // The result does not come back here; it arrives through functionListener.
            RemoveAdManager.instance.buy(this)
        }

        binding.subscribeRestore.setOnClickListener {
            // One linear spin from 0 to 360 degrees over 500 ms, purely visual.
            val animator =
                ObjectAnimator.ofFloat(binding.ivRestore, "rotation", 0f, 360f)

            //动画的持续时间，执行多久？
            animator.duration = (500L)

            //绘制动画的加速器
            animator.interpolator = LinearInterpolator()

            animator.start()

            // The result depends only on whether the cached "user_purchased_pids" string is empty;
            // no billing query is made here.
            if (TextUtils.isEmpty(
                    CacheUtil.getCache(
                        this@SubscribeActivity,
                        "user_purchased_pids"
                    )
                )
            ) {
                ToastUtils.showToast("No active order", 0)
            } else {
                ToastUtils.showToast("Restore success", 0)
            }

        }

    }


    override fun onDestroy() {
        // Unregisters the listener added in initView before the base class tears down.
        FunctionSubManager.instance.removeFunction()
        super.onDestroy()
    }

}
