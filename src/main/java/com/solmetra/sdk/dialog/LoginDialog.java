/*
 * Runs the login flow in one dialog by swapping a single child view inside a LinearLayout: account
 * login, phone login or quick registration. The two footer labels also act as state, because their
 * current text decides what a click shows next. Each show method rewrites the title and labels
 * before adding its view. The dialog is registered on the event bus from initView until dismiss or
 * destroy. A LoginEvent with code 1 closes it, and code 2 warns about the SIM card and SMS
 * permission and falls back to phone login.
 */
package com.solmetra.sdk.dialog;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetra.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.login.LoginByAccountView;
import com.solmetra.sdk.login.LoginByPhoneNunView;
import com.solmetra.sdk.login.RegisterQuickView;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.LoginInfoUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView mAccountLogin;
    private TextView mPhoneLogin;
    private TextView mQuickRegister;
    private TextView solmetra_tv_version_code;
    private LinearLayout mBaseChildView;
    private TextView solmetra_tv_top_title;
    private final String CDEOLOGIN = "手机登录";

    /**
     * 创建子类视图的参数
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        // Each child fills the container's width and takes its own height.
        LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 返回参数
        return relParams;
    }


    /**
     * 获取手机登录界面
     */
    private void setPhoneLoginType() {
        // Reports the value 30, the same value reported by the account login screen.
        ReportDataUtil.reportData(ReportDataUtil.convertList(30));
        if (solmetra_tv_top_title != null) {
            solmetra_tv_top_title.setText(CDEOLOGIN);
        }
        if (mPhoneLogin != null) {
            // After this the phone label reads "已有账号", so the next tap on it leads back to account
            // login.
            mPhoneLogin.setText("已有账号");
        }
        if (mQuickRegister != null) {
            mQuickRegister.setText("一键注册");
        }
        // Callers must clear mBaseChildView first so this view becomes the only child; onClick
        // does this before dispatching.
        LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }


    /**
     * 获取账号登录界面
     */
    private void showAccountLoginView() {
        ReportDataUtil.reportData(ReportDataUtil.convertList(30));
        if (solmetra_tv_top_title != null) {
            solmetra_tv_top_title.setText("账号登录");
        }
        if (mPhoneLogin != null) {
            mPhoneLogin.setText("手机登录");
        }
        if (mQuickRegister != null) {
            mQuickRegister.setText("一键注册");
        }
        LoginByAccountView loginByAccountView = new LoginByAccountView(mContext);
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    /**
     * Account login is shown when login info is found on storage, or when
     * Constants.solmetra_ISUPDATA_ACCOUNT is set. Otherwise the user starts on quick registration.
     */
    private void showLoginView() {
        if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard()
                .size() > 0) {
            showAccountLoginView();
        } else {
            if (Constants.solmetra_ISUPDATA_ACCOUNT) {
                showAccountLoginView();
            } else {
                showRegisterQuickView();
            }
        }

    }

    /**
     * Unlike setPhoneLoginType, this leaves the title and the register label unchanged and reports
     * nothing.
     */
    private void showPhoneLoginView() {
        mPhoneLogin.setText("手机登录");
        LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    /**
     * 根据屏幕密度转换像素.
     */
    public int dip2px(float dpValue) {
        // The result is rounded to the nearest pixel: 10dp at density 1.5 gives 10 * 1.5 + 0.5 =
        // 15.5, which casts to 15.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Unregisters as well, so once a code 1 event closes the dialog, no further events reach it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "solmetra_login_child";
    }

    @Override
    public void initView(View view) {
        // Registered before the first child view is built, so events raised while the login flow
        // is showing are received.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) view.findViewById(RUtils.addRInfo("id",
                "solmetra_linearlayout_logincontrol"));
        mPhoneLogin = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_phonelogin"));
        mAccountLogin = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_alreadyaccount"));
        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        mQuickRegister = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_registeraccount"));
        solmetra_tv_version_code = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_version_code"));
        if (solmetra_tv_version_code != null) {
            solmetra_tv_version_code.setText("v1.0.0");
        }
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        showLoginView();
    }

    @Override
    public void onClick(View v) {
        // Every click clears the container first, so the method that follows adds the only child.
        // A click that matches none of the branches leaves the container empty.
        mBaseChildView.removeAllViews();
        if (v == mPhoneLogin) {
            // The label's text is the state. "手机登录" opens phone login, "一键注册" opens registration
            // and "已有账号" returns to account login.
            if (mPhoneLogin.getText().equals("手机登录")) {
                setPhoneLoginType();
            } else if (mPhoneLogin.getText().equals("一键注册")) {
                showRegisterQuickView();
            } else if (mPhoneLogin.getText().equals("已有账号")) {
                showAccountLoginView();
            }
        } else if (v == mAccountLogin) {
            showAccountLoginView();
        } else if (v == mQuickRegister) {
            // On the registration screen this label reads "已有账号". A tap reports the value 100 and
            // then returns to account login.
            if (mQuickRegister.getText().equals("已有账号")) {
                ReportDataUtil.reportData(ReportDataUtil.convertList(100));
                showAccountLoginView();
            } else if (mQuickRegister.getText().equals("一键注册")) {
                showRegisterQuickView();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Children are removed when the view is torn down. Any failure here is only logged and
        // never propagates.
        try {
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("solmetra", "TwLoginDialog onDestroyView:" + e.getMessage());
        }
    }

    /**
     * EventBus 事件
     */
    public void onEventMainThread(LoginEvent event) {
        // Code 1 closes the dialog, code 2 shows a toast and rebuilds the phone login view, and
        // any other code is ignored.
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(
                    mContext,
                    "请确认SIM卡能正常使用"
                            + "并且短信权限已经打开");
            // Cleared first so the phone view replaces whatever child was showing.
            mBaseChildView.removeAllViews();
            LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(
                    mContext);
            mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
        }

    }


    /**
     * 获取快速注册界面
     */
    private void showRegisterQuickView() {
        // Reports the value 20. The register label switches to "已有账号" so the next tap on it
        // returns to account login.
        ReportDataUtil.reportData(ReportDataUtil.convertList(20));
        if (solmetra_tv_top_title != null) {
            solmetra_tv_top_title.setText("账号注册");
        }
        if (mQuickRegister != null) {
            mQuickRegister.setText("已有账号");
        }
        if (mPhoneLogin != null) {
            mPhoneLogin.setText("手机登录");
        }
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext);
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because getDialog() returns the dialog only once it has been created.
        // This stops a tap outside the dialog from closing the login.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
