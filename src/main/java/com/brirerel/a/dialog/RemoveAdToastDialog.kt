/*
 * Shows a fixed, non-cancelable, full-screen, centered dialog whose single close control always
 * dismisses it. When isOne is false, closing also puts 0 into the SPUtils keys "load_rewarded_num"
 * and "load_rewarded_time". RemoveAdDialog reads the first of these keys, so after the reset its
 * counter shows "(0/N)".
 */
package com.brirerel.a.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SPUtils
import com.brirerel.a.R
import com.brirerel.a.databinding.DialogAdOverBinding

class RemoveAdToastDialog(private val activity: Activity, private val isOne: Boolean) : Dialog(activity) {

    init {
        builder()
        dynamicAdapter()
    }

    private fun builder() {
        // This must come before setContentView, as in the other dialogs.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(DialogAdOverBinding.inflate(layoutInflater).root)

        findViewById<ConstraintLayout>(R.id.close).setOnClickListener {
            // With isOne true the stored rewarded-ad state is left unchanged.
            if(!isOne){
                SPUtils.getInstance().put("load_rewarded_num", 0)
                SPUtils.getInstance().put("load_rewarded_time", 0L)
            }
            dismiss()
        }
        // Cancel is turned off, so the close control is the only way out.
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
