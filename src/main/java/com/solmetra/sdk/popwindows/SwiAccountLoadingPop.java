/*
 * Shows a full-screen, transparent popup near the top with a "logging in" greeting and a
 * switch-account button, then runs a countdown while it is visible. showPop starts a Timer whose
 * background ticks are passed to mHandler, which reduces duration and, once it falls below zero,
 * stops the timer, dismisses the popup and reports timeOutLogin. Clicking the button ends the
 * countdown early, reports swiAccount and dismisses. Both outcomes go through the optional
 * SwiAccountCallBack.
 */
package com.solmetra.sdk.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmetra.sdk.dialog.callback.SwiAccountCallBack;
import com.solmetra.sdk.utils.DisplayUtil;
import com.solmetra.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private View mFloatLayout;

    private SwiAccountCallBack swiAccountCallBack;

    private TextView solmetra_tv_loading_text;
    private Button solmetra_btn_swi_account;

    private String name = "";

    /**
     * Countdown budget in milliseconds; each tick takes 1000 off it, and showPop sets it back to
     * 2000 each time the popup is shown.
     */
    private long duration = 2000;

    /**
     * Separate from PopupWindow.isShowing(): this field starts true and is not changed anywhere in
     * the class, and only the timeout check reads it.
     */
    private boolean isShowing = true;


    private Timer mTimer;
    private TimerTask mTask;

    public SwiAccountLoadingPop(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        mFloatLayout = LayoutInflater.from(context).inflate(RUtils.addRInfo("layout", "solmetra_pop_swiaccountloading"), null, false);
        // Reads the account name from a string resource by key, so the greeting below shows
        // whatever that resource holds.
        name = RUtils.getStringKeyForValue(context, "solmetra_account");
        solmetra_btn_swi_account = (Button) mFloatLayout.findViewById(RUtils.addRInfo("id", "solmetra_btn_swi_account"));
        solmetra_btn_swi_account.setVisibility(View.VISIBLE);
        solmetra_btn_swi_account.setOnClickListener(this);

        solmetra_tv_loading_text = (TextView) mFloatLayout.findViewById(RUtils.addRInfo("id", "solmetra_tv_loading_text"));
        solmetra_tv_loading_text.setText("亲爱的" + name + "，登陆中");
        // The popup takes no focus and ignores touches outside it, so only its own button reacts
        // to the user.
        this.setFocusable(false);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setContentView(mFloatLayout);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Cancels the task and the timer and nulls both, so calling this again, from the click or the
     * timeout path, does nothing.
     */
    private void stopTimer() {
        try {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("solmetra", "stopTimer:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // The timer is stopped before reporting, so no timeout is reported from later ticks after
        // the user has chosen to switch.
        stopTimer();
        if(swiAccountCallBack != null) {
            swiAccountCallBack.swiAccount();
        }
        dismiss();
    }

    public void setswiAccountCallBack(SwiAccountCallBack swiAccountCallBack){
        this.swiAccountCallBack = swiAccountCallBack;
    }

    public void showPop(){
        // Returning early keeps a second call from starting a second timer over the first.
        if(isShowing()){
            return;
        }
        // Anchored top-centre, 10dp below the top edge.
        showAtLocation(mFloatLayout, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DisplayUtil.dip2px(context, 10));
        duration = 2000;
        startTimer();
    }

    /**
     * The task runs on the Timer's own thread, so it only sends a message and lets the Handler do
     * the work: the first tick comes at once, then one tick every 1000 ms.
     */
    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    // Counts down once per second; on timeout closes the popup and reports it
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // With duration 2000, tick one leaves 1000 and tick two leaves 0, neither below zero;
            // tick three, about 2 s after showing, gives -1000 and triggers the timeout.
            duration -= 1000;
            Log.i("startTimer", "startTimer" + duration);
            if (duration < 0) {
                stopTimer();
                if(context != null && isShowing) {
                    dismiss();
                }
                if(swiAccountCallBack != null){
                    swiAccountCallBack.timeOutLogin();
                }
            }
        }
    };
}
