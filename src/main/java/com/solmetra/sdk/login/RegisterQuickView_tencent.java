/*
 * Shows a quick-registration form that fetches a generated account name and password from the
 * server, fills them into two text fields, and registers them once the user has ticked an
 * agreement checkbox. The constructor stores the dialog, inflates the layout, binds views in
 * initView and then starts the "fastreg" request in initData, so the fields exist before the
 * callback fills them. The register button calls initRegister only when the agreement box is
 * checked. On success, auto-login and password saving are always stored as true, then
 * ControlCenter gets the session and a success report is sent. A tappable agreement label opens
 * CommonWebActivity with a fixed "url" extra.
 */
package com.solmetra.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.solmetra.logreport.LogReportUtils;
import com.solmetra.sdk.ControlCenter;
import com.solmetra.sdk.activity.CommonWebActivity;
import com.solmetra.sdk.dialog.LoginDialog_tencent;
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
public class RegisterQuickView_tencent extends FrameLayout {

    private View mView;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private Activity mActivity;
    /**
     * Stored from the first constructor. The second constructor leaves it null, and no method here
     * reads it.
     */
    private LoginDialog_tencent mLoginDialog;
    private ImageView iv_login_refurbish;
    private CheckBox solmetra_cb_account_login_hide_show;//显示密码
    private TextView solmetra_tv_accept_agreement;//同意协议
    private CheckBox solmetra_cb_accept_agreement;//同意协议

    /**
     * Inflating with this as the parent attaches the layout to the frame.
     */
    public RegisterQuickView_tencent(Activity activity, LoginDialog_tencent dialog) {
        super(activity);

        this.mLoginDialog = dialog;
        this.mActivity = activity;
        mView = inflate(activity, RUtils.addRInfo("layout", "solmetra_register_quick_tencent"), this);
        initView();
        initData();
    }

    /**
     * Same sequence as the other constructor, but no dialog is kept.
     */
    public RegisterQuickView_tencent(Activity activity, AttributeSet attrs) {
        super(activity, attrs);

        mView = inflate(activity, RUtils.addRInfo("layout", "solmetra_register_quick_tencent"), this);
        this.mActivity = activity;

        initView();
        initData();
    }

    /**
     * Sends the same "fastreg" parameters as the refresh action. Success fills both fields only
     * when result and its info are non-null, and failure toasts the server message. The loading
     * dialog is closed on both paths.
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

        // solmetra_cb_accept_agreement is assigned later in initView, but it is only read when the
        // button is clicked, by which time initView has finished.
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (solmetra_cb_accept_agreement.isChecked()) {
                    initRegister();
                } else {
                    ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                }
            }
        });

        iv_login_refurbish = (ImageView) mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
        // Reruns the fetch and replaces the current account and password with the new ones.
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        solmetra_tv_accept_agreement = (TextView) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_tv_accept_agreement"));
        // setFlags replaces all of the paint's flags with 8, so anti-aliasing is switched back on
        // in the next call.
        solmetra_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        solmetra_tv_accept_agreement.getPaint().setAntiAlias(true);
        solmetra_tv_accept_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in CommonWebActivity, passing the address as the "url"
                // extra and using the view's own context.
                getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", "http://www" +
                        ".sdk-vendor.example/app/xieyi.html"));
            }
        });

        solmetra_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_cb_accept_agreement"));

        solmetra_cb_account_login_hide_show = (CheckBox) mView.findViewById(RUtils.addRInfo("id",
                "solmetra_cb_account_login_hide_show"));

        // Toggles between a plain-text and a masked password, then puts the cursor back at the end
        // of the text.
        solmetra_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
    }

    /**
     * Runs only after the agreement check in the click listener. An empty account is reported
     * before an empty password, and either one stops the request.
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
        // Sends the trimmed account and password with empty cplaceid and adid. The builder shows
        // its own progress dialog for this call.
        HttpUtils.getInstance().postBASE_URL().addDo("reg").addParams("uname", mEtaccount_login_account.getText().toString().trim())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                .addParams("cplaceid", "").addParams("adid", "").addParams("server_id", "1")
                .addParams("reg_type", "1").isShowprogressDia(mActivity, true).build().execute
                (new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onError(int errorCode, String msg) {
                        // Toasts the failure and passes its code and message to the error report.
                        ToastUtils.toastShow(getContext(), msg);
                        LogReportUtils.getDefault().onRegisterErrorReport(errorCode, msg);
                    }

                    @Override
                    protected void onNext(FastRegResult result) {
                        // This form has no remember or auto-login checkboxes, so both preferences
                        // are always written as true.
                        SPUtils.put(mActivity, "isautologin", true);
                        SPUtils.put(mActivity, "savepsd", true);
                        // ControlCenter receives the trimmed password, as registered, and the
                        // response's session id before the success report is sent, which is the
                        // reverse of the order in the other quick-registration view.
                        ControlCenter.getInstance().registerSuccess(mActivity, null, mEtAccountLoginPassword.getText().toString().trim(), true,
                                BaseInfo.gChannelId, result.getSessionid());
                        LogReportUtils.getDefault().onRegisterSuccReport(mActivity, result.getInfo().getUname());
                    }
                });
    }

    /**
     * Only delegates to super. Views are bound in initView from the constructors instead.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }
}
