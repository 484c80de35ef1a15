/*
 * Collects a new password twice, checks both entries locally, and posts a reset request for the
 * account passed to the constructor. initView looks up the views by resource name and sends clicks
 * on the submit button and the close icon to onClick. onClick validates in a fixed order: first
 * field non-empty, second field non-empty, then the trimmed values equal. Only when all three pass
 * does toChangePsd send the request. On success it notifies the optional ChangePsdCallBack, turns
 * off the stored auto-login flag and closes the dialog, while a failure only shows the server
 * message.
 */
package com.solmetra.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.CustomEditText;

/**
 * Lint's fragment check is suppressed because the only constructor takes arguments instead of
 * being a no-argument one.
 */
@SuppressLint("ValidFragment")
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView solmetra_tv_top_title;
    private CustomEditText solmetra_input_newpsd;
    private CustomEditText solmetra_input_newpsd_again;
    private Button solmetra_btn_set_psd;
    private ImageView solmetra_iv_close_dia;
    private String uname;
    private String sessionid;
    /**
     * May be null; toChangePsd checks it before calling it.
     */
    private ChangePsdCallBack psdCallBack;

    public SetPsdDialog(String uname, String sessionid, ChangePsdCallBack psdCallBack) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.psdCallBack = psdCallBack;
    }

    @Override
    public String getLayoutId() {
        // The layout is given by name rather than by R id, and initView resolves each view by name
        // the same way through RUtils.addRInfo.
        return "solmetra_dialog_set_psd";
    }

    @Override
    public void initView(View mView) {
        solmetra_tv_top_title = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        solmetra_input_newpsd = (CustomEditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_input_newpsd"));
        solmetra_input_newpsd_again = (CustomEditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_input_newpsd_again"));
        solmetra_btn_set_psd = (Button) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_set_psd"));
        solmetra_btn_set_psd.setOnClickListener(this);
        solmetra_iv_close_dia = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_input_newpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == solmetra_btn_set_psd) {
            // Each empty field shows its own hint as the toast text, so the message is whatever
            // the layout puts in that hint.
            if (TextUtils.isEmpty(solmetra_input_newpsd.getText())) {
                Toast.makeText(mContext, solmetra_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(solmetra_input_newpsd_again.getText())) {
                Toast.makeText(mContext, solmetra_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The comparison uses trimmed text, so "abc " and "abc" count as equal, and the
            // trimmed "abc" is what toChangePsd sends.
            if (!solmetra_input_newpsd.getText().toString().trim().equals(solmetra_input_newpsd_again.getText().toString().trim())) {
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }
        if (v == solmetra_iv_close_dia)
            dismiss();
    }

    /**
     * 执行修改密码的操作
     */
    private void toChangePsd() {
        // Posts action getpwd_mobile_reset with uname and the trimmed new password, showing a
        // progress dialog on mContext while the request runs.
        HttpUtils.getInstance().postBASE_URL().isShowprogressDia(mContext, true)
                .addDo("getpwd_mobile_reset").addParams("uname", uname).
                addParams("newpwd", solmetra_input_newpsd.getText().toString().trim()).build()
                .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GetVerificationCodeResult httpBase) {
                        // The callback runs before the auto-login flag is cleared and before the
                        // dialog is dismissed.
                        Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
                        if (psdCallBack != null) {
                            psdCallBack.changePsdSucceed();
                        }
                        SPUtils.put(mContext, "isautologin", false);
                        dismiss();

                    }
                });
    }

}
