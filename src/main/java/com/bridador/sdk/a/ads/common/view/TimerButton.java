/*
 * A text view that counts down whole seconds and reports a skip when the count runs out or when it
 * is tapped. startRun shows the formatted text and posts a delayed message to the Handler. Each
 * tick lowers the remaining count and posts again until the count reaches 1, then calls the
 * listener with SKIP_TYPE_TIME_OUT. pause and reStart drop and reschedule the pending tick, while
 * stop and detaching cancel all messages. setTime and setTextRes belong before startRun, and the
 * text resource needs a format slot for the integer count.
 */
package com.bridador.sdk.a.ads.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bridador.sdk.a.ads.R;

public class TimerButton extends TextView implements View.OnClickListener {

    private int mSkipTime = 5;// 跳过时间
    private int mSurplusTime;// 剩余时间
    private int textRes = -1; // 文本资源
    private OnSkipListener mOnSkipListener;// 跳过监听
    /**
     * The count saved by pause, which reStart copies back into mSurplusTime.
     */
    private int pauseTime = 0;
    private boolean isPause = false;

    public static final int SKIP_TYPE_TIME_OUT = 0;// 倒计时结束，自动跳转
    public static final int SKIP_TYPE_CLICK = 1;// 点击跳过


    /**
     * A Handler built without a looper runs on the thread that creates the view. Message what 9 is
     * the one-second tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception from formatting or from the listener is swallowed. If it occurs before
            // the repost, the countdown stops silently.
            try {
                if (msg.what == 9) {
                    // The timeout fires on the tick after "1" is shown, never showing 0. Example:
                    // setTime(3) shows 3, then 2, then 1, and onSkip fires about three seconds
                    // after startRun.
                    if (mSurplusTime <= 1) {
                        if (mOnSkipListener != null) {
                            mOnSkipListener.onSkip(SKIP_TYPE_TIME_OUT);
                        }
                        mHandler.removeCallbacksAndMessages(null);
                    } else {
                        mSurplusTime -= 1;
                        setText(String.format(getContext().getString(textRes), mSurplusTime));
                        // pause removes the pending tick, so a paused count stays where it is.
                        // reStart restores the count saved at pause and schedules the next tick.
                        if(!isPause)
                            mHandler.sendEmptyMessageDelayed(9, 1000);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Without setTime, the count starts from the default of 5.
        mSurplusTime = mSkipTime;
        setOnClickListener(this);
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    /**
     * 设置倒计时时间
     */
    public void setTime(int time) {
        // Resets both the total and the remaining count, so getOffsetTime starts again from 0.
        mSkipTime = time;
        mSurplusTime = time;
    }

    /**
     * 开始运行
     */
    public void startRun() {
        if (textRes == -1)
            textRes = R.string.default_timer_button_text;
        setText(String.format(getContext().getString(textRes), mSurplusTime));
        setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(9, 1000);
    }


    @Override
    public void onClick(View view) {
        // The listener is notified before the ticks are cancelled, and it stays registered, unlike
        // with stop.
        if (mOnSkipListener != null)
            mOnSkipListener.onSkip(SKIP_TYPE_CLICK);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置跳过监听
     */
    public void setOnSkipListener(OnSkipListener onSkipListener) {
        mOnSkipListener = onSkipListener;
    }


    /**
     * 停止倒计时
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mOnSkipListener != null) {
            // Dropping the listener means a later tick reaching the end calls no one.
            mOnSkipListener = null;
        }
    }

    public void pause() {
        isPause = true;
        // Only the pending tick is removed; the saved count is what reStart resumes from.
        pauseTime = mSurplusTime;
        if (mHandler != null)
            mHandler.removeMessages(9);
    }

    /**
     * Needs a handler, so it must not follow onDetachedFromWindow. Without an earlier pause,
     * pauseTime is 0, and the next tick sees a count of 1 or less and fires the timeout.
     */
    public void reStart() {
        isPause = false;
        mSurplusTime = pauseTime;
        mHandler.sendEmptyMessageDelayed(9, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Most later calls check for the null handler; startRun and reStart do not.
            mHandler = null;
        }
    }

    public interface OnSkipListener {
        /**
         * @param type TimerButton.SKIP_TYPE_TIME_OUT or TimerButton.SKIP_TYPE_CLICK
         */
        void onSkip(int type);
    }

    public int getSurplusTime() {
        return mSurplusTime;
    }

    /**
     * 播放的时间 = 总时间 - 剩余时间
     */
    public int getOffsetTime() {
        // Example: setTime(5) with 2 seconds remaining gives 3 seconds played.
        return mSkipTime - mSurplusTime;
    }
}
