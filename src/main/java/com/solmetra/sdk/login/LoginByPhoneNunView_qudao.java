/*
 * Shows a phone-number login form whose two buttons drive a two-step exchange with the server. The
 * get-code button posts the typed phone number under action get_login_phone_code; on success it
 * keeps the returned result in mResult and starts the button's countdown. The login button then
 * posts mResult's session id as phpsessid, together with the typed code, under
 * check_login_phone_code, and a successful reply becomes the global BaseInfo.gSessionObj and goes
 * to LoginControl.startFloatViewService, which tells the game. The steps must run in that order,
 * because login is refused with a toast while mResult is still null, and errors from either
 * request are shown as a toast.
 */
package com.solmetra.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solmetra.sdk.LoginControl;
import com.solmetra.sdk.model.GetVerificationCodeResult;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.widget.CountDownTimerButton;
import com.solmetra.sdk.widget.LoadingDialog;

public class LoginByPhoneNunView_qudao extends FrameLayout implements View.OnClickListener {

    /**
     * Root of the inflated layout; every child lookup in initView goes through it, so it must be
     * set before initView runs.
     */
    private View mView;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private Activity mActivity;
    /**
     * Reply from the last successful code request, null until then and replaced by each later
     * success; its session id ties the login request to that code.
     */
    private GetVerificationCodeResult mResult;

    public LoginByPhoneNunView_qudao(Context context) {
        super(context);
        // The cast needs an Activity; any other Context throws ClassCastException here, and the
        // Activity then hosts the toasts and the loading dialog.
        mActivity = (Activity) context;
        // With this as root the layout is attached to this FrameLayout, so the returned view is
        // this view itself.
        mView = View.inflate(context, RUtils.addRInfo("layout", "solmetra_login_phonenum_qudao"), this);
        initView();
    }

    public LoginByPhoneNunView_qudao(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        mView = View.inflate(context, RUtils.addRInfo("layout", "solmetra_login_phonenum_qudao"), this);
        initView();
    }

    private void initView() {
        mET_PhoneNumInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_phonenum_input"));
        mET_VerificationCodeInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_login_phonenum"));

        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so clicks from any other view fall through and do
        // nothing.
        if (v == mBtn_GetVerificationCode) {
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        }
    }

    private void doPhoneLogin() {
        if (mResult != null) {
            LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            // The code is sent exactly as typed, with no local check, so an empty code is left for
            // the server to reject.
            HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code").addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText().toString()).build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onError(int code, String msg) {
                            ToastUtils.toastShow(mActivity, msg);
                        }

                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            BaseInfo.gSessionObj = loginReturn;
                            LoginControl.getInstance().startFloatViewService(mActivity, loginReturn, loginReturn.getInfo().getP(), true, BaseInfo.gChannelId);
                        }
                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }

    private void getVerificationCode() {
        LoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
        HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mActivity, msg);
            }

            @Override
            protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                // The countdown starts only once the server confirms the send, so a failed request
                // leaves the button usable at once.
                mBtn_GetVerificationCode.startTimer();
                mResult = getVerificationCodeResult;
                ToastUtils.toastShow(mActivity, "发送验证码成功");
            }
        });
    }
}
