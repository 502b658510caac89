/*
 * Shows a five-star rating prompt and reports the outcome to an optional listener as 0 or 1,
 * opening the app's store page for high ratings. builder, called from the constructor, inflates
 * the layout and attaches the click handlers. onCreate stretches the window to the display width
 * and hides the system bars. Tapping star n fills stars 1 through n and schedules dismissal
 * through the shared dismissRunnable. Stars 1 to 3 report 0; stars 4 and 5 report 1 and also call
 * jump, which opens the store and logs an analytics event tagged with source.
 */
package com.brirerel.a.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bridador.sdk.a.ads.analytics.AnalyticsUtil;
import com.bridador.sdk.core.util.CommonUtil;
import com.brirerel.a.R;

public class ReviewAppDialog extends Dialog {

    private ReviewAppDialog.OnClickListener mOnClickListener;

    private Activity mActivity;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    /**
     * Appended to "s" in the ReviewAppSucc event, so the default logs "s2". setSource affects only
     * events logged after it is called.
     */
    private int source = 2;

    public ReviewAppDialog(Activity context
            , ReviewAppDialog.OnClickListener onClickListener) {
        super(context, R.style.GifDialogTheme);
        this.mActivity = context;
        this.mOnClickListener = onClickListener;
        this.setOwnerActivity(context);
        builder();
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the width is changed, to the full display width; height keeps whatever value the
        // window attributes already hold.
        params.width = display.getWidth();
        // The immersive sticky flags hide the status and navigation bars while the dialog is up; a
        // swipe shows them only temporarily.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    private void builder() {
        View view = View.inflate(getContext(), R.layout.dialog_review_app_layout, null);
        iv1 = view.findViewById(R.id.iv1);
        iv2 = view.findViewById(R.id.iv2);
        iv3 = view.findViewById(R.id.iv3);
        iv4 = view.findViewById(R.id.iv4);
        iv5 = view.findViewById(R.id.iv5);
        super.setContentView(view);
        // An outside tap cancels the dialog without calling setOnClick, so the listener hears
        // nothing. This differs from a back press or a tap on the root view, which both report 0.
        this.setCanceledOnTouchOutside(true);

        view.setOnClickListener(v -> {
            dismiss();
            setOnClick(0);
        });

        iv1.setOnClickListener(v -> {
            iv1.setBackgroundResource(R.mipmap.review_star);
            // Dismissal is posted 50 ms later rather than done at once, so the filled star can be
            // drawn before the window goes. The listener, by contrast, is notified immediately.
            new Handler().postDelayed(dismissRunnable,50);
            setOnClick(0);
        });

        iv2.setOnClickListener(v -> {
            iv1.setBackgroundResource(R.mipmap.review_star);
            iv2.setBackgroundResource(R.mipmap.review_star);
            new Handler().postDelayed(dismissRunnable,50);
            setOnClick(0);
        });

        iv3.setOnClickListener(v -> {
            iv1.setBackgroundResource(R.mipmap.review_star);
            iv2.setBackgroundResource(R.mipmap.review_star);
            iv3.setBackgroundResource(R.mipmap.review_star);

            new Handler().postDelayed(dismissRunnable,50);
            setOnClick(0);

        });

        iv4.setOnClickListener(v -> {
            iv1.setBackgroundResource(R.mipmap.review_star);
            iv2.setBackgroundResource(R.mipmap.review_star);
            iv3.setBackgroundResource(R.mipmap.review_star);
            iv4.setBackgroundResource(R.mipmap.review_star);

            // Ratings of 4 and 5 dismiss after 10 ms and report 1. jump then runs right after the
            // listener returns.
            new Handler().postDelayed(dismissRunnable, 10);
            setOnClick(1);
            jump();
        });

        iv5.setOnClickListener(v -> {
            iv1.setBackgroundResource(R.mipmap.review_star);
            iv2.setBackgroundResource(R.mipmap.review_star);
            iv3.setBackgroundResource(R.mipmap.review_star);
            iv4.setBackgroundResource(R.mipmap.review_star);
            iv5.setBackgroundResource(R.mipmap.review_star);

            new Handler().postDelayed(dismissRunnable, 10);
            setOnClick(1);
            jump();
        });
    }

    /**
     * A single Runnable shared by all five star handlers. As a field initializer it exists before
     * builder attaches any handler.
     */
    Runnable dismissRunnable =()->dismiss();

    /**
     * Tries the market: URI first and falls back to the web store URL only when no activity
     * resolves the first one. If neither resolves, nothing is started, but the ReviewAppSucc event
     * is still logged. Any exception, for example from startActivity, is printed and skips the
     * event.
     */
    private void jump() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + CommonUtil.getPackageName(mActivity)));
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                        + mActivity.getPackageName()));
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("source", "s" + source);
            AnalyticsUtil.getInstance().googleEvent("ReviewAppSucc", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener may be null; results are then simply dropped.
     */
    private void setOnClick(int press) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(press);
        }
    }

    public void show() {
        super.show();
    }

    @Override
    public void onBackPressed() {
        // super dismisses the dialog, and the back press is then reported as 0, the same value as
        // a low rating.
        super.onBackPressed();
         setOnClick(0);
    }


    /**
     * press is 1 for a 4- or 5-star tap and 0 for every other reported outcome.
     */
    public interface OnClickListener {
        void onClick(int press);
    }
}
