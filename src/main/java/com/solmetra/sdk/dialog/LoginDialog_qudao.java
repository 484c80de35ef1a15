/*
 * Shows a login dialog whose inner container swaps between an account-login view, a phone-login
 * view and a quick-register view, one at a time. initView registers with EventBus, binds the three
 * tab labels and adds the account view as the first child. onClick empties the container before
 * each swap. LoginEvent messages from the bus either close the dialog (code 1) or reset it to the
 * phone view with a toast (code 2). Both dismiss and onDestroy unregister from the bus.
 */
package com.solmetra.sdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetra.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.login.LoginByAccountView_qudao;
import com.solmetra.sdk.login.LoginByPhoneNunView_qudao;
import com.solmetra.sdk.login.RegisterQuickView_qudao;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.RUtils;

public class LoginDialog_qudao extends BaseDialogFragment implements View.OnClickListener {
    private final String CDEOLOGIN = "手机登录";
    /**
     * Holds the current login child view; onClick and the code-2 event handler clear it before
     * adding a new one.
     */
    private LinearLayout mBaseChildView;
    private TextView mQuickRegister; // 注册
    private TextView mAccountLogin;// 账号登录
    private TextView mPhoneLogin;// 手机登录
    private TextView solmetra_tv_versioncode;

    @Override
    public String getLayoutId() {
        return "solmetra_login_child_qudao";
    }

    @Override
    public void initView(View view) {
        // Registration has to come before any LoginEvent is posted, or onEventMainThread never
        // runs; it is balanced by the unregister calls in dismiss and onDestroy.
        EventBus.getDefault().register(this);
        solmetra_tv_versioncode = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_version_code"));
        // The version label is set to a fixed string here, not read from the package.
        solmetra_tv_versioncode.setText("v1.0.0");
        mBaseChildView = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "solmetra_linearlayout_logincontrol"));
        mPhoneLogin = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_phonelogin"));
        mAccountLogin = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_alreadyaccount"));
        mQuickRegister = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_registeraccount"));
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        // Account login is the starting child; the container is not cleared first, so it is added
        // to whatever the inflated layout already holds.
        showAccountLoginView();
    }

    @Override
    public void onClick(View view) {
        // Clearing happens before the branch, so each show method only has to add; the previous
        // child is dropped on every click.
        mBaseChildView.removeAllViews();
        if (view == mPhoneLogin) {
            setPhoneLoginType();
        } else if (view == mAccountLogin) {
            showAccountLoginView();
        } else if (view == mQuickRegister) {
            showRegisterQuickView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touches outside the window no longer close the dialog; this call does not affect the
        // back key.
        this.getDialog().setCanceledOnTouchOutside(false);


    }

    /**
     * 显示一键注册窗口
     */
    private void showRegisterQuickView() {
        RegisterQuickView_qudao registerQuickView = new RegisterQuickView_qudao(mContext);
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    /**
     * 显示账号登录窗口
     */
    private void showAccountLoginView() {
        mPhoneLogin.setText("手机登录");
        LoginByAccountView_qudao loginByAccountView = new LoginByAccountView_qudao(mContext);
        mBaseChildView.addView(loginByAccountView, this.getChildViewParams());
    }

    /**
     * 显示手机登录窗口
     */
    private void showPhoneLoginView() {
        mPhoneLogin.setText("手机登录");
        LoginByPhoneNunView_qudao loginByPhoneNunView = new LoginByPhoneNunView_qudao(mContext);
        mBaseChildView.addView(loginByPhoneNunView, this.getChildViewParams());
    }

    /**
     * Builds new params on each call: full container width, height wrapping the child.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        return childParams;

    }

    /**
     * 显示手机登录窗口
     */
    private void setPhoneLoginType() {
        mPhoneLogin.setText("手机登录");
        LoginByPhoneNunView_qudao loginByPhoneNunView = new LoginByPhoneNunView_qudao(mContext);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    public int dip2px(float dpValue) {
        // Converts dp to px, rounding to the nearest pixel: at density 2.75, 10 dp gives 27.5 +
        // 0.5 = 28.0, which is cast to 28.
        return (int) ((dpValue * mContext.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * EventBus calls this on the main thread for each posted LoginEvent. Code 1 closes the dialog.
     * Code 2 shows a toast asking the user to check the SIM card and SMS permission, then replaces
     * the child with a fresh phone-login view. Any other code is ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();

            mBaseChildView.addView(
                    new LoginByPhoneNunView_qudao(mContext),
                    getChildViewParams());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismiss() {
        // Unregisters after the parent dismiss runs; onDestroy also unregisters, so either path
        // ends the subscription.
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
