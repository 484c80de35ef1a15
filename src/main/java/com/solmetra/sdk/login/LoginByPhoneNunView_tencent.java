/*
 * Shows a phone-number login form inside a LoginMobileBaseDialog. The get-code button posts the
 * phone number under get_login_phone_code and, on success, keeps the reply in mResult and starts
 * the button countdown. The login button then sends mResult's session id as phpsessid plus the
 * typed code under check_login_phone_code. A successful login stores the reply in
 * BaseInfo.gSessionObj, closes the host dialog, tells the game and reports the login, while a
 * failed one is toasted and its request details are reported. The back text and back image both
 * close the dialog and store isautologin as false, and login is refused until a code request has
 * succeeded.
 */
package com.solmetra.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.logreport.LogReportUtils;
import com.solmetra.sdk.LoginControl;
import com.solmetra.sdk.dialog.LoginMobileBaseDialog;
import com.solmetra.sdk.model.GetVerificationCodeResult;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.CountDownTimerButton;
import com.solmetra.sdk.widget.LoadingDialog;

public class LoginByPhoneNunView_tencent extends FrameLayout implements View.OnClickListener {

    private View mView;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private Activity mActivity;
    /**
     * Null until a code request succeeds; doPhoneLogin checks it before sending anything.
     */
    private GetVerificationCodeResult mResult;
    private TextView solmetra_tv_backtologintype;
    private ImageView solmetra_img_backtologintype;
    private TextView solmetra_tv_sdkversion;
    /**
     * Host dialog from the first constructor, null when the view is declared in a layout; it is
     * closed on successful login and by either back control.
     */
    private LoginMobileBaseDialog mLoginDialog;

    public LoginByPhoneNunView_tencent(Context context, LoginMobileBaseDialog loginDialog) {
        super(context);
        mLoginDialog=loginDialog;
        // Requires an Activity; any other Context throws ClassCastException, and the Activity
        // hosts toasts, the loading dialog and the saved preference.
        mActivity = (Activity) context;
        mView = View.inflate(context, RUtils.addRInfo("layout", "solmetra_login_phonenum_tencent"), this);
        initView();
    }

    public LoginByPhoneNunView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        mView = View.inflate(context, RUtils.addRInfo("layout", "solmetra_login_phonenum_tencent"), this);
        initView();
    }

    private void initView() {

        // Looked up through this view rather than mView; both find it, because the layout was
        // inflated into this FrameLayout.
        solmetra_img_backtologintype = (ImageView) findViewById(RUtils.addRInfo("id", "solmetra_img_backtologintype"));
        solmetra_tv_backtologintype = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_backtologintype"));
        solmetra_tv_sdkversion = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_sdkversion"));
        solmetra_tv_sdkversion.setText("v1.0.0");
        mET_PhoneNumInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_phonenum_input"));
        mET_VerificationCodeInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_login_phonenum"));

        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
        solmetra_tv_backtologintype.setOnClickListener(this);
        solmetra_img_backtologintype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both back controls share one branch, so tapping the text or the image has the same
        // effect.
        if (v == mBtn_GetVerificationCode) {
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        }else if (v == solmetra_tv_backtologintype || v == solmetra_img_backtologintype) {
            // dismissAllowingStateLoss closes the dialog even after the activity has saved its
            // state, where a plain dismiss would throw.
            if (mLoginDialog != null) mLoginDialog.dismissAllowingStateLoss();
            //点击切换登录方式判断为手动退出,则isautologin设为false
            SPUtils.put(mActivity,"isautologin",false);
        }
    }

    private void doPhoneLogin() {
        // mResult is set only by a successful get-code reply, so this guard enforces the request
        // order.
        if (mResult != null) {
            LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code").addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText().toString()).build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onError(int code, String msg) {
                            ToastUtils.toastShow(mActivity, msg);
                        }

                        @Override
                        public void onErrorData(int code, String msg, String reqUrl, String reqParam) {
                            super.onErrorData(code, msg, reqUrl, reqParam);
                            LogReportUtils.getDefault().onLoginErrorReport(msg, reqUrl, reqParam);
                        }

                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            // The session is stored before the dialog closes and the login is
                            // reported, so both of those steps already see BaseInfo.gSessionObj
                            // set.
                            BaseInfo.gSessionObj = loginReturn;
                            if (mLoginDialog != null) mLoginDialog.dismissAllowingStateLoss();
                            LoginControl.getInstance().startFloatViewService(mActivity, loginReturn, loginReturn.getInfo().getP(), true, "1");
                            LogReportUtils.getDefault().onLoginReport(loginReturn);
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
                // The countdown starts only after the server confirms the send; a failed request
                // leaves the button ready at once.
                mBtn_GetVerificationCode.startTimer();
                mResult = getVerificationCodeResult;
                ToastUtils.toastShow(mActivity, "发送验证码成功");
            }
        });
    }
}
