/*
 * Shows a non-cancelable, full-screen, centered settings dialog with two entries. Tapping language
 * or GDPR first dismisses the dialog and then invokes the matching caller-supplied callback. The
 * callbacks are public vars, so a caller can set or replace them after construction, and a null
 * callback leaves the tap as a plain dismiss. The close button only dismisses.
 */
package com.brirerel.a.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirerel.a.R
import com.brirerel.a.databinding.DialogSettingBinding

class SettingDialog(
    private val activity: Activity,
    var listenerLanguage: (() -> Unit)?,
    var listenerGdpr: (() -> Unit)?
) : Dialog(activity) {
    init {
        builder()
        dynamicAdapter()
    }

    private fun builder() {
        // Android requires the window feature to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(DialogSettingBinding.inflate(layoutInflater).root)


        findViewById<ConstraintLayout>(R.id.constraint_language).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback runs with this
            // dialog already closed.
            dismiss()
            listenerLanguage?.invoke()
        }
        findViewById<ConstraintLayout>(R.id.constraint_gdpr).setOnClickListener {
            dismiss()
            listenerGdpr?.invoke()
        }
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
        // Back and outside taps are ignored; only the three listeners close the dialog.
        setCancelable(false)
    }

    private fun dynamicAdapter() {
        val dialogWindow = this.window
        dialogWindow?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        dialogWindow?.setBackgroundDrawableResource(R.color.transparent)
        dialogWindow?.setGravity(Gravity.CENTER)
    }
}
