/*
 * Shows a login dialog driven by image buttons. The one-key button shows the account-login view in
 * the container. The verification-code button opens a separate LoginMobileBaseDialog and closes
 * this one. The QQ and WX buttons only write a log line. On start, the first child depends on
 * whether saved login info is found on the SD card: account login if it is, quick register if not.
 * Each child view receives a reference to this dialog. A LoginEvent with code 1 from EventBus
 * dismisses it.
 */
package com.solmetra.sdk.dialog;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetra.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.login.LoginByAccountView_tencent;
import com.solmetra.sdk.login.RegisterQuickView_tencent;
import com.solmetra.sdk.utils.LoginInfoUtils;
import com.solmetra.sdk.utils.RUtils;

/**
 * 登录Dialog
 */
public class LoginDialog_tencent extends BaseDialogFragment implements
        View.OnClickListener {
    private LinearLayout mBaseChildView;
    private ImageView mOneKeyEnter; // 手机一键登录
    private ImageView mSendVerificationCode; // 发送验证码
    private ImageView mBtnQQLogin; // qq登录
    private ImageView mBtnWXLogin; // wx登录
    private ImageView mQuickRegister; // 注册
    private TextView solmetra_tv_versioncode;
    /**
     * Holds the phone-code dialog created by the verification-code click.
     */
    private LoginMobileBaseDialog mLoginMobileBaseDialog;

    @Override
    public String getLayoutId() {
        return "solmetra_login_child_tencent";
    }

    @Override
    public void initView(View view) {
        // Registered here so onEventMainThread can receive LoginEvents; dismiss and onDestroy undo
        // it.
        EventBus.getDefault().register(this);
        solmetra_tv_versioncode = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_versioncode"));
        solmetra_tv_versioncode.setText("v1.0.0");
        mBaseChildView = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "solmetra_linearlayout_logincontrol"));
        mOneKeyEnter = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_img_onekeyenter"));
        mSendVerificationCode = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_img_verificationcode"));
        mBtnQQLogin = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_img_qqlogin"));
        mBtnWXLogin = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_img_wxlogin"));
        mOneKeyEnter.setOnClickListener(this);
        mSendVerificationCode.setOnClickListener(this);
        mBtnQQLogin.setOnClickListener(this);
        mBtnWXLogin.setOnClickListener(this);
        // Chooses the first child from the saved login info rather than always showing one fixed
        // view.
        showLoginView();
    }

    @Override
    public void onClick(View view) {
        if (view == mOneKeyEnter) {
            showAccountLoginView();
        } else if (view == mSendVerificationCode) {
            // The new dialog is shown through the same fragment manager before this one is
            // dismissed. Because state loss is allowed, the switch still completes if it happens
            // after state saving.
            mLoginMobileBaseDialog = new LoginMobileBaseDialog();
            mLoginMobileBaseDialog.show(getFragmentManager(), "2");
            dismissAllowingStateLoss();
        } else if (view == mQuickRegister) {
            showRegisterQuickView();
        } else if (view == mBtnQQLogin) {
            // The QQ and WX buttons only log; no login request is made here.
            Log.i("solmetra", "qq login");
        } else if (view == mBtnWXLogin) {
            Log.i("solmetra", "wx login");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showLoginView() {
        Log.i("solmetra", "login showview oncreat");
        // Account login is shown only when the stored list is non-null and has at least one entry;
        // a null or empty result falls through to quick register.
        if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) {
            showAccountLoginView();
        } else {
            showRegisterQuickView();
        }
    }

    /**
     * Public, and it passes this dialog into the child view it creates. removeAllViews first means
     * repeated calls still leave a single child.
     */
    public void showAccountLoginView() {
        mBaseChildView.removeAllViews();
        LoginByAccountView_tencent loginByAccountView = new LoginByAccountView_tencent(
                mContext, LoginDialog_tencent.this);
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    /**
     * Mirrors showAccountLoginView: it clears the container first so only the register view
     * remains.
     */
    public void showRegisterQuickView() {
        mBaseChildView.removeAllViews();
        RegisterQuickView_tencent registerQuickView = new RegisterQuickView_tencent(
                mContext, this);
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        return childParams;
    }

    public int dip2px(float dpValue) {
        // Rounds dp to the nearest pixel: at density 1.5, 7 dp gives 10.5 + 0.5 = 11.
        return (int) ((dpValue * mContext.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void onEventMainThread(LoginEvent event) {
        // Only code 1 is handled here; every other LoginEvent code is ignored by this dialog.
        if (event.getCode() == 1) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

}
