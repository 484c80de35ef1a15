/*
 * Resets a password by phone code in three steps. The user requests a code for an account and
 * phone, then submits the code for a check, and on success SetPsdDialog opens to take the new
 * password. toGetCode stores the session id from the code response in sessionid, and actChangePsd
 * later hands it to SetPsdDialog with the trimmed account name. The dialog is not cancelable, so
 * it closes only through its close icon or when SetPsdDialog reports success through
 * ChangePsdCallBack.
 */
package com.solmetra.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetra.sdk.dialog.callback.ChangePsdCallBack;
import com.solmetra.sdk.model.GetVerificationCodeResult;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.widget.CountDownTimerButton;
import com.solmetra.sdk.widget.CustomEditText;

/**
 * 修改密码
 */
public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText solmetra_input_account;
    private CustomEditText solmetra_input_phone;
    private CustomEditText solmetra_et_input_code;
    private CountDownTimerButton solmetra_btn_get_code;
    private Button solmetra_btn_bind_phone;
    /**
     * Set only by a successful code request; the check sends it back with the code.
     */
    private String sessionid;
    private ImageView solmetra_iv_close_dia;
    private TextView solmetra_tv_top_title;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_forget_psd";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View v) {
        solmetra_input_account = (CustomEditText) v.findViewById(RUtils.addRInfo("id", "solmetra_input_account"));
        solmetra_input_phone = (CustomEditText) v.findViewById(RUtils.addRInfo("id", "solmetra_input_phone"));
        solmetra_et_input_code = (CustomEditText) v.findViewById(RUtils.addRInfo("id", "solmetra_et_input_code"));
        solmetra_btn_get_code = (CountDownTimerButton) v.findViewById(RUtils.addRInfo("id", "solmetra_btn_get_code"));
        solmetra_btn_get_code.setOnClickListener(this);
        solmetra_btn_bind_phone = (Button) v.findViewById(RUtils.addRInfo("id", "solmetra_btn_bind_phone"));
        solmetra_btn_bind_phone.setOnClickListener(this);
        solmetra_iv_close_dia = (ImageView) v.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_tv_top_title= (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        // Back presses and outside touches do not close this dialog, so the close icon or the
        // success callback must end it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The three view checks are separate ifs rather than else-ifs, but any view matches at
        // most one of them.
        if (solmetra_btn_get_code == v) {
            // Fields are checked in a fixed order, and only the first empty one gets a toast.
            // Input is trimmed only when sent, so a field holding only spaces passes here and is
            // sent as an empty string.
            if (TextUtils.isEmpty(solmetra_input_account.getText())) {
                Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(solmetra_input_phone.getText())) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reporting happens only after validation passes, so taps with missing input are not
            // counted. The submit branch reports 120 the same way.
            ReportDataUtil.reportData(ReportDataUtil.convertList(80));
            toGetCode(solmetra_input_account.getText().toString().trim(), solmetra_input_phone.getText().toString().trim());
        }

        if (solmetra_btn_bind_phone == v) {
            if (TextUtils.isEmpty(solmetra_input_account.getText())) {
                Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(solmetra_input_phone.getText())) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(solmetra_et_input_code.getText())) {
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            ReportDataUtil.reportData(ReportDataUtil.convertList(120));
            toChangePsd();
        }
        if (v == solmetra_iv_close_dia) {
            dismiss();
        }
    }

    private void toChangePsd() {
        // The check sends only the code and the code request's session id. The account and phone
        // are not resent, and no progress dialog is shown for this request.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("code", solmetra_et_input_code.getText().toString().trim())
                .addParams("phpsessid", sessionid)
                .build()
                .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onError(int status, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        // Any successful response opens the next step; the result body is not
                        // inspected.
                        actChangePsd();
                    }
                });
    }

    private void actChangePsd() {
        // The account field is read again at this point, so an edit made after the code was sent
        // changes the name passed on.
        new SetPsdDialog(solmetra_input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                dismiss();
            }
        }).show(getFragmentManager(), "setPsdDialog");
    }

    private void toGetCode(String userName, String phone) {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", userName)
                .addParams("phone", phone)
                .isShowprogressDia(mContext, true, "正在获取验证码...")
                .build()
                .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onError(int status, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the button free for another try.
                        solmetra_btn_get_code.startTimer();
                        // Each successful request overwrites this value, so SetPsdDialog receives
                        // the latest session id.
                        sessionid = result.getSessionid();
                    }
                });

    }
}
