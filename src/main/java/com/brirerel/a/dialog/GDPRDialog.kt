/*
 * Builds a non-cancelable, centered, full-screen dialog from DialogGdprBinding with three actions.
 * The confirm text closes the dialog and then runs the optional listener. The link container
 * closes it and opens a web page in an outside app. The close button only closes it. The
 * constructor runs builder before dynamicAdapter, so the content exists before the window flags
 * are applied.
 */
package com.brirerel.a.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bridador.sdk.core.util.log.Logger
import com.brirerel.a.R
import com.brirerel.a.databinding.DialogGdprBinding

class GDPRDialog(private val activity: Activity, var listener:(()->Unit)?) : Dialog(activity) {

    init {
        builder()
        dynamicAdapter()
    }

    private fun builder() {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = DialogGdprBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Assigning flags replaces every other paint flag, so the next line turns anti-aliasing
        // back on.
        findViewById<TextView>(R.id.tv_name).paint.flags = Paint.UNDERLINE_TEXT_FLAG // 下划线
        findViewById<TextView>(R.id.tv_name).paint.isAntiAlias = true

        // The dialog closes before the listener runs; with a null listener a tap only closes it.
        findViewById<TextView>(R.id.gdpr_tv).setOnClickListener {
            dismiss()
            listener?.invoke()
        }

        findViewById<ConstraintLayout>(R.id.container_jump).setOnClickListener {
            // 跳转web-------------------
            dismiss()
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://en.wikipedia.org/wiki/General_Data_Protection_Regulation")
                // If no app can show the page, resolveActivity returns null and the tap does
                // nothing more; any other exception is logged.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }

        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        // Back presses and outside touches are ignored, so the dialog closes through one of the
        // three actions.
        setCancelable(false)
    }

    // 动态适配
    private fun dynamicAdapter() {
        val window :Window? = this.window
        // Hides the status and navigation bars and lays content out behind them; sticky mode lets
        // a swipe show them for a moment.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setGravity(Gravity.CENTER)
    }
}
