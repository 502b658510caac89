/*
 * Shows a non-cancelable exit confirmation over the activity passed in. One button closes only the
 * dialog; the other closes the dialog and finishes that activity. The constructor inflates the
 * view binding and wires both buttons to this class's onClick. onCreate runs when the dialog is
 * first shown: it sizes the window, then dynamicAdapter rescales the inner views as fixed
 * fractions of the getAppScreenHeight value from ScreenUtils.
 */
package com.brirerel.a.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirerel.a.R;
import com.brirerel.a.databinding.ExitDialogBinding;
import com.brirerel.a.util.ScreenUtils;

public class ExitDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so that sizes can be computed from it and so that the exit button can finish it.
     */
    private Activity activity;

    private ExitDialogBinding binding;

    public ExitDialog(Activity context) {
        super(context);
        this.activity = context;
        // builder has to run here, before show. Android accepts requestWindowFeature only before
        // content is set, and onCreate relies on binding already being non-null.
        builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ScreenUtils.getAppScreenHeight(activity);
        // Width is derived from height in a 736:414 proportion, multiplying before the integer
        // division so little is lost. A height of 1080 gives 1080 * 736 / 414 = 1920.
        params.width = ScreenUtils.getAppScreenHeight(activity) * 736 / 414;
        window.setAttributes(params);
        dynamicAdapter();
    }

    private void builder() {
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = ExitDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.exitBtn.setOnClickListener(this);
        binding.stayBtn.setOnClickListener(this);
        // Back key and outside taps do not close the dialog, so the two buttons are the only way
        // out.
        setCancelable(false);
    }

    private void dynamicAdapter() {
        // Each cast assumes that view's parent in the layout is of that type; any other parent
        // would throw ClassCastException here. Fractions are truncated to int, so a height of 1080
        // gives a container width of (int)(1080 * 0.92995) = 1004.
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) binding.linearLayout.getLayoutParams();
        linearLayoutParams.width = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.92995);
        linearLayoutParams.height = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.62801);
        binding.linearLayout.setLayoutParams(linearLayoutParams);

        LinearLayout.LayoutParams beilehuImgParams = (LinearLayout.LayoutParams) binding.beilehuImg.getLayoutParams();
        beilehuImgParams.height = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.29951);
        binding.beilehuImg.setLayoutParams(beilehuImgParams);

        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) binding.exitTextView.getLayoutParams();
        textViewParams.topMargin = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.03847);
        binding.exitTextView.setLayoutParams(textViewParams);

        // The two buttons share width, height and bottom margin. The exit button is offset from
        // the left and the stay button from the right by the same amount.
        RelativeLayout.LayoutParams exitBtnParams = (RelativeLayout.LayoutParams) binding.exitBtn.getLayoutParams();
        exitBtnParams.width = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.314);
        exitBtnParams.height = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.11144);
        exitBtnParams.leftMargin = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.08937);
        exitBtnParams.bottomMargin = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.07854);
        binding.exitBtn.setLayoutParams(exitBtnParams);

        RelativeLayout.LayoutParams stayBtnParams = (RelativeLayout.LayoutParams) binding.stayBtn.getLayoutParams();
        stayBtnParams.width = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.314);
        stayBtnParams.height = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.11144);
        stayBtnParams.rightMargin = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.08937);
        stayBtnParams.bottomMargin = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.07854);
        binding.stayBtn.setLayoutParams(stayBtnParams);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons are registered with this listener, so no other id arrives here.
        // Stay simply dismisses.
        switch (view.getId()) {
            case R.id.stay_btn:
                dismiss();
                break;
            case R.id.exit_btn:
                // The dialog is dismissed before it ends the host activity, so no window is leaked.
                dismiss();
                activity.finish();
                break;
        }
    }
}
