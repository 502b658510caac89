/*
 * Hosts the Unity game view above a banner container and runs ads, remove-ads billing and dialogs
 * around it. initView starts the ads SDK, adds the game view and loads a banner only if ads are
 * not removed and the ad config allows it. initData starts caching interstitial and rewarded ads
 * and queries the remove-ads product and purchases. Each loader lives in a field, so a new load
 * destroys the previous one and onDestroy releases all three. EventBus events recreate the screen
 * on a language change and drop the banner on a membership update.
 */
package com.brirerel.a.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bridador.sdk.a.ads.BTAdsSdk
import com.bridador.sdk.a.ads.banner.BannerLoader
import com.bridador.sdk.a.ads.banner.BannerSizeType
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.a.ads.interaction.InteractionLoader
import com.bridador.sdk.a.ads.interaction.cache.InteractionCacheManager
import com.bridador.sdk.a.ads.reward.RewardLoader
import com.bridador.sdk.a.ads.reward.cache.RewardCacheManager
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.sp.SPUtil
import com.blankj.utilcode.util.SPUtils
import com.brirerel.a.base.BaseActivity
import com.brirerel.a.bean.LanguageBean
import com.brirerel.a.bean.UpdateMember
import com.brirerel.a.databinding.ActivityHomeLayoutBinding
import com.brirerel.a.dialog.ExitDialog
import com.brirerel.a.dialog.GDPRDialog
import com.brirerel.a.dialog.LanguageDialog
import com.brirerel.a.dialog.RemoveAdDialog
import com.brirerel.a.dialog.RemoveAdToastDialog
import com.brirerel.a.dialog.ReviewAppDialog
import com.brirerel.a.dialog.RewardedAdDialog
import com.brirerel.a.dialog.SettingDialog
import com.brirerel.a.manager.RemoveAdManager
import com.brirerel.a.util.ConfigUtils
import com.brirerel.a.util.Utils
import com.unity3d.player.UnityPlayer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The launcher and the game's host: the game view above the banner. The game calls the public
 * methods below to open the app's screens and dialogs.
 */
class UnityPlayerActivity : BaseActivity<ActivityHomeLayoutBinding>() {

    private var bannerLoader: BannerLoader? = null
    private var interactionLoader: InteractionLoader? = null
    private var rewardLoader: RewardLoader? = null

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        // The ad application id is read from the manifest meta-data under the Mobile Ads key.
        BTAdsSdk.init(this, true, CommonUtil.getMeta(this, "com.google.android.gms.ads.APPLICATION_ID"), false)
        // LinearLayout params of height 0 and weight 1, added at index 0, put the game first and
        // give it all the height the banner container leaves.
        binding.root.addView(
            UnityPlayer(this), 0,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        )
        // The check runs only at creation; while the screen lives, a banner already shown is
        // removed only by an UpdateMember event.
        if (!RemoveAdManager.instance.isRemoveAd && AdManager.getInstance().showBanner()) {
            val bannerParent = FrameLayout(this)
            binding.adView.addView(bannerParent)
            bannerLoader = BTAdsSdk.createBannerLoader(this, bannerParent, BannerSizeType.SizeTypeFULLW, null)
            bannerLoader?.loadAd()
        }
    }

    override fun initData() {
        InteractionCacheManager.getInstance("interaction").startAutoCacheAd(this)
        RewardCacheManager.getInstance().startAutoCacheAd(this)
        RemoveAdManager.instance.queryProduct(this)
        RemoveAdManager.instance.queryPurchases()
    }

    override fun onResume() {
        super.onResume()
        // restart here and pause in onPause do nothing when no banner was created or it was
        // dropped.
        bannerLoader?.restart()
        // Set by the application when the app comes back after more than AdLaunchTime seconds.
        if (SPUtil.getParam(this, "foreground_app", false) as Boolean) {
            // The flag is cleared before anything is shown, so a second resume shows nothing until
            // the flag is set again.
            SPUtil.setParam(this, "foreground_app", false)
            if (!Utils.loadInteractionTime() && !RemoveAdManager.instance.isRemoveAd) {
                showInteraction()
            }
        }
    }

    override fun onPause() {
        bannerLoader?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        bannerLoader?.destroy()
        interactionLoader?.destroy()
        rewardLoader?.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // super is not called, so Back only opens ExitDialog and never finishes the activity by
        // itself.
        ExitDialog(this).show()
    }

    private fun showInteraction() {
        // The previous loader is destroyed first, so at most one interstitial loader is alive.
        interactionLoader?.destroy()
        interactionLoader = BTAdsSdk.createInteractionLoader(this, object : InteractionLoader.InteractionAdListener {
            override fun onAdLoaded() {}
            override fun onAdloadFailed(errorMsg: String?) {}
            override fun onAdShowFailed(errorMsg: String?) {}
            override fun onAdImpl() {
                // The impression time goes to the utilcode SPUtils store under
                // load_interaction_time, not to SPUtil's bt_sdk_sp file.
                SPUtils.getInstance().put("load_interaction_time", System.currentTimeMillis())
            }

            override fun onAdClick() {}
            override fun onAdClickClose() {}
            override fun onAdRequest() {}
        })
        interactionLoader?.loadAd()
    }

    /**
     * Each earned reward counts; reaching RewardFreeNum starts the free period.
     */
    fun watchRewardAd() {
        rewardLoader?.destroy()
        rewardLoader = BTAdsSdk.createRewardLoader(this, object : RewardLoader.RewardAdListener {
            override fun onAdRequest() {}
            override fun onAdLoaded() {}
            override fun onAdFailed(errorMsg: String?) {}
            override fun onAdImpl() {}
            override fun onAdClick() {}
            override fun onUserEarnedReward() {
                // The count is never reset here: with RewardFreeNum 3, rewards one and two only
                // add to the count, the third stores the time, and every later reward stores it
                // again.
                val num = SPUtils.getInstance().getInt("load_rewarded_num", 0) + 1
                SPUtils.getInstance().put("load_rewarded_num", num)
                if (num >= ConfigUtils.getRewardFreeNum(this@UnityPlayerActivity)) {
                    SPUtils.getInstance().put("load_rewarded_time", System.currentTimeMillis())
                }
            }

            override fun onAdClickClose() {}
        })
        rewardLoader?.loadAd()
    }

    fun openSetting() {
        SettingDialog(this, { LanguageDialog(this).show() }, { GDPRDialog(this, null).show() }).show()
    }

    fun openRemoveAd(type: Int, id: String) {
        // The dialog's callback runs watchRewardAd, so a reward earned from it counts toward the
        // free period.
        RemoveAdDialog(this, type, id) { watchRewardAd() }.show()
    }

    fun openAdOver(isOne: Boolean) {
        RemoveAdToastDialog(this, isOne).show()
    }

    fun openSubscribe(source: String) {
        // The source reaches SubscribeActivity in its extras under "source"; openRewardedAdOffer
        // passes "rewarded".
        openActivity(SubscribeActivity::class.java, Bundle().apply { putString("source", source) })
    }

    fun openReview(source: Int) {
        ReviewAppDialog(this, null).apply { setSource(source) }.show()
    }

    fun openRewardedAdOffer() {
        RewardedAdDialog(this, object : RewardedAdDialog.OnDialogBtnClickListener {
            override fun onWatchAdBtnClick() = watchRewardAd()
            override fun onClearAd() = openSubscribe("rewarded")
            override fun onCloseBtnClick() {}
        }).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageChanged(event: LanguageBean) {
        // recreate rebuilds the whole activity, the game view included, to pick up the new
        // language.
        recreate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemberUpdated(event: UpdateMember) {
        // Nulling the loader makes later lifecycle calls skip it, and GONE stops the empty
        // container from taking space.
        bannerLoader?.destroy()
        bannerLoader = null
        binding.adView.visibility = View.GONE
    }
}
