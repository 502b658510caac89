/*
 * Shows six language options and marks the one now in use. A tap plays a short audio clip for the
 * chosen language. If the language changed, it is saved through MultiLanguageUtil and, after a
 * delay, announced with an EventBus LanguageBean before the dialog closes. changePending and the
 * main-looper handler link onClick to dismiss: onClick sets the flag and posts the delayed
 * announcement, and dismiss cancels that post and announces at once if the flag is still set.
 * Choosing the language already in use just closes the dialog.
 */
package com.brirerel.a.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.brirerel.a.R
import com.brirerel.a.bean.LanguageBean
import com.brirerel.a.databinding.DialogLanguageBinding
import com.brirerel.a.util.MediaPlayerUtil2
import com.brirerel.a.util.languagelib.MultiLanguageUtil

import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * 语言切换弹框
 */
class LanguageDialog(private val activity: Activity) : Dialog(activity), View.OnClickListener {

    /**
     * This main-looper handler holds the delayed language broadcast. dismiss clears it and posts a
     * change that is still waiting, so a closed dialog never posts later.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** A saved language change that is not yet announced. */
    private var changePending = false

    init {
        builder()
        dynamicAdapter()
    }

    private fun builder() {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = DialogLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The stored locale decides which option gets the check background; the other five are
        // cleared. A null instance or locale, or any code other than zh, pt, ko, ja and es, falls
        // to else and marks English. For example, "ja" checks tv_ja and unchecks the other five.
        when (MultiLanguageUtil.getInstance()?.getLanguageLocale(activity)) {
            "zh" -> {
                findViewById<TextView>(R.id.tv_zh).setBackgroundResource(R.mipmap.dialog_check)
                findViewById<TextView>(R.id.tv_en).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_ko).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_ja).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_pt).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_es).setBackgroundResource(R.mipmap.dialog_uncheck)
            }
            "pt" -> {
                findViewById<TextView>(R.id.tv_pt).setBackgroundResource(R.mipmap.dialog_check)
                findViewById<TextView>(R.id.tv_ja).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_ko).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_zh).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_en).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_es).setBackgroundResource(R.mipmap.dialog_uncheck)
            }
            "ko" -> {
                findViewById<TextView>(R.id.tv_ko).setBackgroundResource(R.mipmap.dialog_check)
                findViewById<TextView>(R.id.tv_zh).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_en).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_ja).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_pt).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_es).setBackgroundResource(R.mipmap.dialog_uncheck)
            }
            "ja" -> {
                findViewById<TextView>(R.id.tv_ja).setBackgroundResource(R.mipmap.dialog_check)
                findViewById<TextView>(R.id.tv_ko).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_zh).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_en).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_pt).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_es).setBackgroundResource(R.mipmap.dialog_uncheck)
            }
            "es" -> {
                findViewById<TextView>(R.id.tv_es).setBackgroundResource(R.mipmap.dialog_check)
                findViewById<TextView>(R.id.tv_pt).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_ja).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_ko).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_zh).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_en).setBackgroundResource(R.mipmap.dialog_uncheck)
            }
            else ->{
                findViewById<TextView>(R.id.tv_en).setBackgroundResource(R.mipmap.dialog_check)
                findViewById<TextView>(R.id.tv_zh).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_ko).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_ja).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_pt).setBackgroundResource(R.mipmap.dialog_uncheck)
                findViewById<TextView>(R.id.tv_es).setBackgroundResource(R.mipmap.dialog_uncheck)
            }
        }

        // All six options share onClick, which tells them apart by view id.
        findViewById<TextView>(R.id.tv_en).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ko).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ja).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_es).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pt).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_zh).setOnClickListener(this)

        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        // Back presses and outside touches are ignored, so the dialog closes through the close
        // button or an option tap.
        setCancelable(false)
    }

    // 动态适配
    private fun dynamicAdapter() {
        val window: Window? = this.window
        // Same immersive full-screen flags as the GDPR dialog: the system bars are hidden and
        // content is laid out behind them.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setGravity(Gravity.CENTER)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // This is the fallback if the view id matches none of the six options. A click like that
        // compares the system default language with the saved one.
        var updateLanguage: String = Locale.getDefault().language
        val currentLanguage = MultiLanguageUtil.getInstance()?.getLanguageLocale(activity)
        // Stops the clip from any earlier tap before the chosen option's clip starts.
        MediaPlayerUtil2.getInstance(activity).stop()
        when (id) {
            R.id.tv_en -> {
                MediaPlayerUtil2.getInstance(activity).play("audio/en.mp3")
                updateLanguage = "en"
            }
            R.id.tv_zh -> {
                MediaPlayerUtil2.getInstance(activity).play("audio/cn.mp3")
                updateLanguage = "zh"
            }
            R.id.tv_ko -> {
                MediaPlayerUtil2.getInstance(activity).play("audio/ko.mp3")
                updateLanguage = "ko"
            }
            R.id.tv_pt -> {
                MediaPlayerUtil2.getInstance(activity).play("audio/pt.mp3")
                updateLanguage = "pt"
            }
            R.id.tv_ja -> {
                MediaPlayerUtil2.getInstance(activity).play("audio/ja.mp3")
                updateLanguage = "ja"
            }
            R.id.tv_es -> {
                MediaPlayerUtil2.getInstance(activity).play("audio/es.mp3")
                updateLanguage = "es"
            }
        }
        // Only a real change is saved and announced. Example: stored "en", tapping tv_ja saves
        // "ja", sets the flag and waits 1100 ms, while tapping tv_en closes at once with no event.
        // A null current language always counts as a change.
        if (currentLanguage != updateLanguage) {
            MultiLanguageUtil.getInstance()?.updateLanguage(activity, updateLanguage)
            changePending = true
            // The runnable clears the flag before posting, so its own dismiss call does not post a
            // second event. If several taps queue runnables, the first to run dismisses, and
            // dismiss removes the rest.
            handler.postDelayed({
                changePending = false
                EventBus.getDefault().post(LanguageBean())
                dismiss()
            }, 1100L)
        } else {
            dismiss()
        }
    }

    override fun dismiss() {
        // Every pending callback is removed. Closing within the 1100 ms announces the saved
        // language at once.
        handler.removeCallbacksAndMessages(null)
        // The flag is true only between a saved change in onClick and its runnable, so this covers
        // closing with the close button during the wait.
        if (changePending) {
            changePending = false
            EventBus.getDefault().post(LanguageBean())
        }
        // The announcement, if any, is posted before the window closes.
        super.dismiss()
    }

}
