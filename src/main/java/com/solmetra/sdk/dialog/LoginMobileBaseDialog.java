/*
 * Shows a dialog holding a single phone verification-code login view, with the dialog itself
 * passed into that view. onStart sizes the window to a square at 80% of the screen's shorter side
 * and blocks outside-touch cancelling. LoginEvent code 1 from EventBus closes it; code 2 replaces
 * the child with a freshly built phone view. The bus subscription starts in initView and ends in
 * dismiss or onDestroy.
 */
package com.solmetra.sdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.solmetra.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.login.LoginByPhoneNunView_tencent;
import com.solmetra.sdk.utils.RUtils;

/**
 * 手机验证码登录DialogFragment
 */
public class LoginMobileBaseDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout mBaseChildView;

    @Override
    public String getLayoutId() {
        return "solmetra_login_mobile";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "solmetra_linearlayout_logincontrol"));
        // Adds the only child at creation; nothing else fills the container except the code-2
        // event handler.
        showSendVerificationCode();
    }

    private void showSendVerificationCode() {
        LoginByPhoneNunView_tencent loginByPhoneNunView = new LoginByPhoneNunView_tencent(
                mContext, LoginMobileBaseDialog.this);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    /**
     * No view registers this listener in this class, so the handler has nothing to dispatch.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizing uses the shorter screen side in both orientations. For example, landscape
            // 1920x1080 gives a 864x864 window, and portrait 1080x1920 gives the same.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.8));
            }
        }
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        return childParams;
    }

    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            // Code 2 discards the current phone view and adds a newly built one with the same
            // layout params.
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(
                    new LoginByPhoneNunView_tencent(
                            mContext,LoginMobileBaseDialog.this),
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
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

}
