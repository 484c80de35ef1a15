/*
 * Shows a quick-registration form that asks the server for a generated account name and password,
 * fills them into two text fields, and sends them back to create the account. The constructor
 * inflates the layout, then initView binds the views and listeners, then initData starts the
 * "fastreg" request; that order matters because the request's callback writes into fields that
 * initView assigns. The register button runs initRegister, which checks both fields, posts a "reg"
 * request and on success saves the two checkbox choices before handing the session to
 * ControlCenter. The refresh icon reruns initData and overwrites whatever the fields hold.
 */
package com.solmetra.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solmetra.logreport.LogReportUtils;
import com.solmetra.sdk.ControlCenter;
import com.solmetra.sdk.model.FastRegResult;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.LoadingDialog;

/**
 * 快速注册界面
 */
public class RegisterQuickView_qudao extends FrameLayout {

    /**
     * Root of the inflated layout; every findViewById lookup in initView goes through it, so it
     * must be set before initView runs.
     */
    private View mView;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    /**
     * Used for the loading dialog, toasts, SPUtils writes and the ControlCenter hand-off.
     */
    private Activity mActivity;
    private ImageView iv_login_refurbish;
    private CheckBox solmetra_cb_register_remember_psd;//记住密码
    private CheckBox solmetra_cb_register_auto_login;//自动登录
    private CheckBox solmetra_cb_account_login_hide_show;//显示密码

    /**
     * Inflating with this as the parent attaches the layout to the frame, so mView and the frame
     * show the same content.
     */
    public RegisterQuickView_qudao(Activity activity) {
        super(activity);

        this.mActivity = activity;
        mView = inflate(activity, RUtils.addRInfo("layout", "solmetra_register_quick_qudao"), this);
        initView();
        initData();
    }

    /**
     * Same steps as the other constructor.
     */
    public RegisterQuickView_qudao(Activity activity, AttributeSet attrs) {
        super(activity, attrs);

        mView = inflate(activity, RUtils.addRInfo("layout", "solmetra_register_quick_qudao"), this);
        this.mActivity = activity;

        initView();
        initData();
    }

    /**
     * Posts "fastreg" with the app id and fixed server_id "1" and reg_type "1". On success both
     * fields are filled from result.getInfo(). On error the loader is closed and the server
     * message is toasted, and the fields are left as they were.
     */
    private void initData() {
        LoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
        HttpUtils.getInstance().postBASE_URL().addDo("fastreg").addParams("appid", BaseInfo.gAppId).addParams("adid", "")
                .addParams("server_id", "1").addParams("reg_type", "1").build().execute
                (new CallBackAdapter<FastRegResult>(FastRegResult.class) {

                    @Override
                    protected void onError(int errorCode, String msg) {
                        LoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, msg);
                    }

                    @Override
                    protected void onNext(FastRegResult result) {
                        LoadingDialog.cancelDialogForLoading();
                        // A null result or null info leaves the fields untouched, but the loader
                        // has already been closed on the line above.
                        if (result != null && result.getInfo() != null) {
                            mEtaccount_login_account.setText(result.getInfo().getUname());
                            mEtAccountLoginPassword.setText(result.getInfo().getPwd());
                        }
                    }
                });
    }

    private void initView() {
        mEtaccount_login_account = (EditText) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_account_login_password"));

        mBtnAccountLoginRe = (Button) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_account_login_reg"));

        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initRegister();
            }
        });

        // Each tap starts a new "fastreg" request, and its result replaces the account and
        // password shown.
        iv_login_refurbish = (ImageView) mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        solmetra_cb_register_remember_psd = (CheckBox) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_cb_register_remember_psd"));

        solmetra_cb_register_auto_login = (CheckBox) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_cb_register_auto_login"));

        solmetra_cb_account_login_hide_show = (CheckBox) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_cb_account_login_hide_show"));

        // Checked shows the password in plain text, unchecked masks it again.
        solmetra_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation method is
                // swapped.
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
    }

    /**
     * The account is checked before the password, so if both are empty only the "未获取账号" toast
     * appears and no request is sent.
     */
    protected void initRegister() {
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        // Both values are trimmed before sending. isShowprogressDia asks the request builder to
        // show its own progress dialog, so this method never touches LoadingDialog.
        HttpUtils.getInstance().postBASE_URL().addDo("reg").addParams("uname", mEtaccount_login_account.getText().toString().trim())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                .addParams("cplaceid", "").addParams("adid", "").addParams("server_id", "1")
                .addParams("reg_type", "1").isShowprogressDia(mActivity, true).build().execute
                (new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onError(int errorCode, String msg) {
                        // Failures are toasted and also reported with their code through
                        // LogReportUtils.
                        ToastUtils.toastShow(getContext(), msg);
                        LogReportUtils.getDefault().onRegisterErrorReport(errorCode, msg);
                    }

                    @Override
                    protected void onNext(FastRegResult result) {
                        // The auto-login and remember-password choices are stored under
                        // "isautologin" and "savepsd" before ControlCenter is told about the new
                        // account.
                        SPUtils.put(mActivity, "isautologin", solmetra_cb_register_auto_login.isChecked());
                        SPUtils.put(mActivity, "savepsd", solmetra_cb_register_remember_psd.isChecked());
                        LogReportUtils.getDefault().onRegisterSuccReport(mActivity, result.getInfo().getUname());
                        // Passes the trimmed account and password, as registered, the global
                        // channel id and the session id from the response.
                        ControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString().trim(),
                                mEtAccountLoginPassword.getText().toString().trim(), true,
                                BaseInfo.gChannelId, result.getSessionid());
                    }
                });
    }

    /**
     * Only calls super. All view lookup happens in initView from the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }
}
