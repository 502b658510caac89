/*
 * Builds a non-cancelable, full-screen, centered dialog with two choices: tapping the unlock area
 * starts a purchase through RemoveAdManager, and tapping the watch area hands control to the
 * caller's listenerWatchAd callback. The headline names a free period taken from ConfigUtils and
 * shows it in red. The constructor's type picks the analytics scene and decides whether the watch
 * counter is shown. The counter is read from the SPUtils key "load_rewarded_num" and can be reset
 * to 0 here. The init block runs builder and then dynamicAdapter, so the window is styled only
 * after its content is set.
 */
package com.brirerel.a.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.blankj.utilcode.util.SPUtils
import com.brirerel.a.R
import com.brirerel.a.databinding.DialogAdRemoveBinding
import com.brirerel.a.manager.RemoveAdManager
import com.brirerel.a.util.ConfigUtils
import com.brirerel.a.util.LanguageUtil
import com.brirerel.a.util.Utils

/**
 * id is used only in the type 1 analytics location, as "u" followed by id. When listenerWatchAd is
 * null, tapping the watch area just closes the dialog.
 */
class RemoveAdDialog(
    private val activity: Activity,
    private var type: Int,
    private var id: String,
    var listenerWatchAd: (() -> Unit)?
) : Dialog(activity) {

    init {
        builder()
        dynamicAdapter()
    }

    private fun builder() {
        // Android requires requestWindowFeature to come before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(DialogAdRemoveBinding.inflate(layoutInflater).root)
        val tvName = findViewById<TextView>(R.id.tv_name)
        val tvWatchNum = findViewById<TextView>(R.id.tv_watch_num)
        val containerWatch = findViewById<ConstraintLayout>(R.id.container_watch)
        val constraintUse = findViewById<ConstraintLayout>(R.id.constraint_use)
        val time = ConfigUtils.getRewardFreeTime(activity)

        val timeText = Utils.convertTime(time)
        // The language checks run in order and the first match wins, with English as the fallback.
        // Each message contains timeText, so changeColorInText can find that part and color it
        // red.
        val nameText = when {
            LanguageUtil.iszh() -> "观看视频 $timeText 内无限制体验"
            LanguageUtil.isSpanish -> "Prueba gratuita de todo el contenido viendo anuncios por $timeText"
            LanguageUtil.isJapanese -> "広告を見て $timeText 間のすべてのコンテンツの無料トライアル"
            LanguageUtil.isPortuguese -> "Teste gratuito de todo o conteúdo assistindo anúncios por $timeText"
            LanguageUtil.isKorean -> "광고 시청으로 $timeText 동안 모든 콘텐츠 무료 체험"
            else -> "Free trial of All content by watching ads for $timeText"
        }
        tvName.text = Utils.changeColorInText(
            activity,
            nameText,
            timeText,
            Color.RED
        )

        // For type 1 the localized headline built above is replaced by a string resource, and the
        // counter is hidden. The event is logged as scene "s2", while every other type logs scene
        // "s1" at location "l1".
        if(type==1){
            tvName.text = activity.resources.getString(R.string.ad_one_text)
            tvWatchNum.visibility = View.GONE
            val bundle = Bundle()
            bundle.putString("scenes", "s2")
            bundle.putString("location", "u$id")
            AnalyticsUtil.getInstance().googleEvent("RewardWindowShow",bundle)
        }else{

            val bundle = Bundle()
            bundle.putString("scenes", "s1")
            bundle.putString("location", "l1")
            AnalyticsUtil.getInstance().googleEvent("RewardWindowShow",bundle)

            // Stored count of rewarded ads; it is 0 when the key has never been written.
            val free = SPUtils.getInstance()
                .getInt("load_rewarded_num", 0)
            val allFree = ConfigUtils.getRewardFreeNum(activity)
            // With free at 0 the counter reads "(0/N)". When free equals allFree,
            // Utils.loadRewardTime decides the outcome: if it returns false, the stored count goes
            // back to 0 and the watch option is shown again; if it returns true, the watch area is
            // swapped for constraint_use.
            if (free == 0) {
                tvWatchNum.text = "(0/${allFree})"
            } else if (free == allFree) {
                if (!Utils.loadRewardTime()) {
                    tvWatchNum.text = "(0/${allFree})"
                    containerWatch.visibility = View.VISIBLE
                    constraintUse.visibility = View.GONE
                    SPUtils.getInstance()
                        .put("load_rewarded_num", 0)
                } else {
                    containerWatch.visibility = View.GONE
                    constraintUse.visibility = View.VISIBLE
                }
            } else {
                // For example, free=2 and allFree=5 give "(2/5)". The span from index 1 up to
                // index 2 (exclusive) colors only the first character after "(".
                val html = "(${free}/${allFree})"
                val spannableString = SpannableString(html)
                val red = ForegroundColorSpan(Color.RED)
                spannableString.setSpan(red, 1, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                tvWatchNum.text = spannableString
            }
        }

        // Each button dismisses the dialog before it starts its action.
        findViewById<ConstraintLayout>(R.id.container_unlock).setOnClickListener {
            dismiss()
            RemoveAdManager.instance.buy(activity)
        }
        findViewById<ConstraintLayout>(R.id.container_watch).setOnClickListener {
            dismiss()
            listenerWatchAd?.invoke()
        }
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
        // With cancel turned off, Back and outside taps do nothing, so the dialog closes only
        // through these listeners.
        setCancelable(false)
    }


    private fun dynamicAdapter() {
        val dialogWindow = this.window
        // These flags hide the status and navigation bars and let the layout draw under them.
        // IMMERSIVE_STICKY hides the bars again after the user swipes them in.
        dialogWindow?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // A transparent window background leaves only the inflated layout visible, and it is
        // centered on screen.
        dialogWindow?.setBackgroundDrawableResource(R.color.transparent)
        dialogWindow?.setGravity(Gravity.CENTER)
    }
}
