/*
 * Shows a non-cancelable prompt with three choices: watch an ad, clear ads, or close. It forwards
 * the chosen one to a listener and then closes itself. The constructor builds the view binding and
 * registers this class as the click handler for all three buttons. onCreate runs on first show: it
 * sizes the window from the getAppScreenHeight value in the same 736:414 proportion as the exit
 * dialog, hides the system bars, and rescales the container and image.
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
import com.brirerel.a.databinding.RewardedAdDialogBinding;
import com.brirerel.a.util.ScreenUtils;

public class RewardedAdDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    private RewardedAdDialogBinding binding;

    /**
     * May be null. Each callback is then skipped, but the dialog still dismisses.
     */
    private OnDialogBtnClickListener onDialogBtnClickListener;

    public RewardedAdDialog(Activity context,OnDialogBtnClickListener clickListener) {
        super(context);
        this.activity = context;
        onDialogBtnClickListener = clickListener;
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
        // Width is computed from height with integer math, multiplying first: a height of 828
        // yields 828 * 736 / 414 = 1472.
        params.width = ScreenUtils.getAppScreenHeight(activity) * 736 / 414;
        // These flags are set before setAttributes and hide the status and navigation bars while
        // the dialog shows.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.setAttributes(params);
        dynamicAdapter();
    }

    private void builder() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = RewardedAdDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.watchAdBtn.setOnClickListener(this);
        binding.closeBtn.setOnClickListener(this);
        binding.clearAdBtn.setOnClickListener(this);
        // With cancel disabled, back presses and outside taps are ignored, so one of the three
        // buttons must be pressed.
        setCancelable(false);
    }

    private void dynamicAdapter() {
        // The casts assume a RelativeLayout parent for the container and a LinearLayout parent for
        // the image. Only the container's width and height and the image's height change, each
        // truncated to int.
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) binding.rewardLinearLayout.getLayoutParams();
        linearLayoutParams.width = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.92995);
        linearLayoutParams.height = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.68492);
        binding.rewardLinearLayout.setLayoutParams(linearLayoutParams);

        LinearLayout.LayoutParams beilehuImgParams = (LinearLayout.LayoutParams) binding.rewardBeilehuImg.getLayoutParams();
        beilehuImgParams.height = (int) (ScreenUtils.getAppScreenHeight(activity) * 0.29951);
        binding.rewardBeilehuImg.setLayoutParams(beilehuImgParams);
    }

    @Override
    public void onClick(View view) {
        // Exactly one callback runs per click, and it runs while the dialog is still showing,
        // because dismiss comes after the switch.
        switch (view.getId()) {
            case R.id.watch_ad_btn:
                if (onDialogBtnClickListener!=null){
                    onDialogBtnClickListener.onWatchAdBtnClick();
                }
                break;
            case R.id.clear_ad_btn:
                if (onDialogBtnClickListener!=null){
                    onDialogBtnClickListener.onClearAd();
                }
                break;
            case R.id.close_btn:
                if (onDialogBtnClickListener!=null){
                    onDialogBtnClickListener.onCloseBtnClick();
                }
                break;
        }
        // Reached on every click, so each of the three buttons also closes the dialog.
        dismiss();
    }

    public interface OnDialogBtnClickListener{
        void onWatchAdBtnClick();
        void onClearAd();
        void onCloseBtnClick();
    }
}
