/*
 * Shows the account and password just created by quick registration, with an enter-game button
 * whose countdown closes the dialog on its own. startDialog passes the credentials as fragment
 * arguments and adds the fragment through a transaction. initView reads the credentials, wires the
 * buttons and starts a one-second Timer. After the first layout pass, the screen is copied once
 * into the picture library. Every way of closing (bind phone, enter game, close icon or countdown)
 * ends in onDismiss, which stops the countdown, may start the authentication check and always
 * clears the new-registration flag.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.utils.ScreenshotUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速注册成功后展示账号和密码的Dialog
 */

public class RegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String ACCOUNTTAG = "account";
    private static final String PSDTAG = "psd";
    private TextView solmetra_bindphone_afterregsuc, solmetra_tv_top_title;
    private Button solmetra_btn_entergame_afterregsuc;
    /**
     * Shared by every close path; onDismiss, which each one ends in, cancels it, so no further
     * ticks touch the button.
     */
    private Timer timer = new Timer();
    private int cnt = 3;
    /**
     * Static so onDismiss can reach the activity given to startDialog; each call to startDialog
     * overwrites it.
     */
    private static Activity mActivity;
    private TextView solmetra_account_hint, solmetra_psd_hint;
    private ImageView solmetra_iv_close_dia;
    private String account;
    private String psd;

    public static void startDialog(Activity activity, String account, String psd) {


        mActivity = activity;
        Bundle mBundle = new Bundle();
        mBundle.putString(ACCOUNTTAG, account);
        mBundle.putString(PSDTAG, psd);
        RegisterQuickDialog mRegisterQuickDialog = new RegisterQuickDialog();
        mRegisterQuickDialog.setArguments(mBundle);
        FragmentTransaction tran = activity.getFragmentManager().beginTransaction();
        tran.add(mRegisterQuickDialog, "giftBagDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        tran.commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_register_quick";
    }

    @Override
    public void initView(View view) {

        // These keys are the values of ACCOUNTTAG and PSDTAG used in startDialog.
        account = getArguments().getString("account");
        psd = getArguments().getString("psd");

        solmetra_bindphone_afterregsuc = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_bindphone_afterregsuc"));
        solmetra_bindphone_afterregsuc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        solmetra_bindphone_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null){
                    timer.cancel();
                }
                BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
                // The timer is cancelled first, so the countdown cannot dismiss anything while the
                // binding dialog takes over.
                bindingPhoneDialog.show(getFragmentManager(),"bindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });
        solmetra_btn_entergame_afterregsuc = (Button) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_entergame_afterregsuc"));
        solmetra_btn_entergame_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null){
                    timer.cancel();
                }
                dismissAllowingStateLoss();
            }
        });
        // 每秒刷新倒计时，结束后自动关闭
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // A TimerTask runs on the Timer's own thread, so the text change is posted to the
                // button's UI thread. With cnt starting at 3, the label reads 3, 2, 1, 0 at
                // one-second steps.
                solmetra_btn_entergame_afterregsuc.post(new Runnable() {
                    @Override
                    public void run() {

                        solmetra_btn_entergame_afterregsuc.setText("进入游戏(" + cnt + ")");
                        cnt--;
                    }
                });

                // This check runs on the timer thread. Once the posted decrements have taken the
                // counter below zero, it is reset to 3 and the dialog is dismissed.
                if (cnt < 0) {
                    cnt = 3;
                    dismissAllowingStateLoss();
                }

            }
        }, 0, 1000);

        solmetra_account_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_account_hint"));
        solmetra_account_hint.setText(account);

        solmetra_psd_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_psd_hint"));
        solmetra_psd_hint.setText(psd);

        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);

        // The listener removes itself after its first call, so the screenshot is taken once, after
        // the dialog has been laid out with the credentials filled in.
        solmetra_iv_close_dia.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                try {
                    ScreenshotUtils.copytocustompicturelib((Activity) BaseInfo.gContext);
                    ToastUtils.toastShow(mContext, "截图已存至相册");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                solmetra_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
    }

    @Override
    public void onClick(View v) {
        if (timer != null){
            timer.cancel();
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        timer.cancel();
        // Each link of the session chain is null-checked; the authentication check runs only when
        // the Ys_wz_0001 login value equals 1.
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo() != null && BaseInfo.gSessionObj.getInfo().getYs_wz_0001() != null
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getLogin() == 1) {
            AuthenticationNoticeDialog.checkAuthenticationAfterLogin((Activity) BaseInfo.gContext);
        }
        // Runs on every dismissal, so the IS_NEW_REG flag is cleared however the dialog closes.
        SPUtils.put(mActivity, "IS_NEW_REG", false);
    }

}
