/*
 * Button that, once started, disables itself and counts the remaining seconds down, then restores
 * its label and re-enables itself. A java.util.Timer ticks every second off the main thread and
 * only posts to mHandler, which makes every text and state change. The button stays its own click
 * listener; an outside listener is kept aside and runs first on each click. A click starts the
 * countdown only after setSatrt(true); otherwise the countdown starts through startTimer.
 */
package com.solmetra.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时按钮
 */
@SuppressLint("AppCompatCustomView")
public class CountDownTimerButton extends Button implements View.OnClickListener {

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * 按钮点击前的字符串
     */
    private String clickBeffor = "获取验证码";
    /**
     * 点击后显示的字符串
     */
    private String clickAfter = "秒";
    /**
     * 倒计时总时长，毫秒
     */
    private long duration = 60 * 1000;
    /**
     * 动态显示时间，倒数
     */
    private long temp_duration;
    private boolean isStart = false;

    //定时器
    private Timer mTimer;
    private TimerTask mTask;

    public CountDownTimerButton(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
    }

    /**
     * Bound to the Looper of the constructing thread, which is the main thread when the view is
     * built there, so setText runs on the UI thread. Trace with 60000 ms: the tick at 0 s shows
     * 60, the tick at 59 s shows 1, and the tick at 60 s brings temp_duration to -1000, which
     * restores the label and stops the timer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CountDownTimerButton.this.setText(temp_duration / 1000 + clickAfter);
            temp_duration = temp_duration - 1000;
            if (temp_duration < 0) {
                CountDownTimerButton.this.setEnabled(true);
                CountDownTimerButton.this.setText(clickBeffor);
                stopTimer();
            }
        }
    };

    /**
     * 移除正在运行的timer
     */
    private void stopTimer() {
        // Both are nulled because a cancelled Timer cannot schedule again; startTimer builds fresh
        // ones on every call.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        // The button is disabled while counting, so clicks do not come in to restart the timer.
        if (isStart) {
            startTimer();
        }
    }


    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The constructors pass this, which is registered with the view. Any other listener, null
        // included, only replaces mOnClickListener.
        if (l instanceof CountDownTimerButton) {
            super.setOnClickListener(l);
        } else {
            this.mOnClickListener = l;
        }
    }

    public void setSatrt(boolean status) {
        this.isStart = status;
    }

    /**
     * 提供开启定时器的接口，供外部调用开始自动计时
     */
    public void startTimer() {
        // Each start resets to the full duration, and the zero delay below makes the first tick
        // show the full count at once.
        temp_duration = duration;
        setEnabled(false);
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }
}
