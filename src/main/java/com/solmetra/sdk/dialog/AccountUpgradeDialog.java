/*
 * Collects an account name, a new password and an SMS verification code, and uses them to upgrade
 * the current session's account to a named account. initView binds the widgets by resource names
 * resolved at runtime through RUtils and routes their clicks to this fragment. The code button
 * calls the "accountUpCode" action and starts the button's countdown when that succeeds. The
 * upgrade button checks all three fields and posts them, with the session uid, to "accountUp". On
 * success the old saved login is deleted, shared session state is updated and an
 * AccountUpgradeEvent with the new name goes out on the EventBus before the dialog closes.
 */
package com.solmetra.sdk.dialog;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.SDK;
import com.solmetra.demo.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.model.BaseData;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.LoginInfoUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.widget.CountDownTimerButton;

public class AccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener{
    private TextView solmetra_tv_top_title;
    private ImageView solmetra_iv_close_dia;
    private EditText solmetra_account_input_account;//账号输入框
    private EditText solmetra_et_ungraccount_password;//创建的密码输入框
    private EditText solmetra_verificationcode_input;
    private CountDownTimerButton solmetra_btn_getverificationcode;
    private CheckBox solmetra_cb_upgrade_hide_show;
    private Button solmetra_btn_upgrade_account;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_account_upgrade";
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        // Reports event code 230 before any widget is bound.
        ReportDataUtil.reportData(ReportDataUtil.convertList(230));
        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_account_input_account = (EditText) view.findViewById(RUtils.addRInfo("id", "solmetra_account_input_account"));
        solmetra_et_ungraccount_password = (EditText) view.findViewById(RUtils.addRInfo("id", "solmetra_et_ungraccount_password"));
        solmetra_verificationcode_input = (EditText) view.findViewById(RUtils.addRInfo("id", "solmetra_verificationcode_input"));
        solmetra_btn_getverificationcode = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_getverificationcode"));
        solmetra_btn_getverificationcode.setOnClickListener(this);
        solmetra_btn_upgrade_account = (Button) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_upgrade_account"));
        solmetra_btn_upgrade_account.setOnClickListener(this);
        solmetra_cb_upgrade_hide_show = (CheckBox) view.findViewById(RUtils.addRInfo("id", "solmetra_cb_upgrade_hide_show"));
        // Checked shows the password as plain text; unchecked masks it again.
        solmetra_cb_upgrade_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    solmetra_et_ungraccount_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    solmetra_et_ungraccount_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation changes,
                // so typing continues from the end.
                solmetra_et_ungraccount_password.setSelection(solmetra_et_ungraccount_password.length());
            }
        });

        // For every channel other than "1" and "68", the title's background drawable is cleared
        // and replaced by a flat opaque color, and the upgrade button gets the same color.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            solmetra_tv_top_title.setBackground(null);
            solmetra_tv_top_title.setBackgroundColor(0xff3389ec);
            solmetra_btn_upgrade_account.setBackgroundColor(0xff3389ec);
        }
        // Back press and outside touches do not close the dialog; only the close icon or a
        // successful upgrade dismisses it.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Fields are checked in the order account, password, code, and the first empty one shows
        // its prompt and stops. A field holding only spaces passes this check but is sent as an
        // empty string after trimming.
        if (view == solmetra_btn_upgrade_account) {
            if (TextUtils.isEmpty(solmetra_account_input_account.getText())) {
                ToastUtils.toastShow(mContext, "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(solmetra_et_ungraccount_password.getText())) {
                ToastUtils.toastShow(mContext, "请输入密码");
                return;
            }
            if (TextUtils.isEmpty(solmetra_verificationcode_input.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机验证码");
                return;
            }
            ReportDataUtil.reportData(ReportDataUtil.convertList(250));
            setAccountUpgrade(solmetra_account_input_account.getText().toString().trim(), solmetra_et_ungraccount_password.getText().toString().trim(),solmetra_verificationcode_input.getText().toString().trim());
        } else if (view == solmetra_btn_getverificationcode) {
            // Ignored when CommonUtils.isFastDoubleClick(300) reports a repeated click.
            if (CommonUtils.isFastDoubleClick(300)) {
                return;
            }
            doGetCode();
            // Logged right after the request is issued, so code 240 is reported whether or not the
            // code is actually sent.
            ReportDataUtil.reportData(ReportDataUtil.convertList(240));
        } else if (solmetra_iv_close_dia == view) {
            dismiss();
        }

    }

    /**
     * Sends type "2" with the trimmed name, password and phone code plus the current user's uid,
     * showing a progress dialog meanwhile. The same 300 ms fast-click guard is applied again
     * before the request.
     */
    private void setAccountUpgrade(final String uname, String pwd, String phoneCode) {
        if (CommonUtils.isFastDoubleClick(300)) {
            return;
        }
        HttpUtils.getInstance().postBASE_URL().isShowprogressDia(mContext, true, "正在升级账号").addDo("accountUp")
                .addParams("type", "2").addParams("uname", uname).addParams("pwd", pwd)
                .addParams("phone_code", phoneCode)
                .addParams("uid", SDK.getInstance().getUser().getUid()).build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String message) {
                // Shows the server message as it is; the dialog stays open so the user can retry.
                ToastUtils.toastShow(mContext, message);
            }

            @Override
            protected void onNext(BaseData data) {
                // Deletes the saved login under the old name before the session name is
                // overwritten below; in the reverse order the entry for the new name would be
                // deleted instead.
                LoginInfoUtils.delAccountFormSDCard(BaseInfo.gSessionObj.getInfo().getUname());
                // Shared static state: the upgrade flag drops to 0 and
                // Constants.solmetra_ISUPDATA_ACCOUNT is set to true.
                BaseInfo.isHaveAccountUpgrade = 0;
                Constants.solmetra_ISUPDATA_ACCOUNT = true;
                BaseInfo.gSessionObj.getInfo().setUname(uname);
                // The event carries the new name from the uname parameter, which is why that
                // parameter is final.
                AccountUpgradeEvent event = new AccountUpgradeEvent(uname);
                EventBus.getDefault().post(event);
                dismiss();
            }
        });
    }


    private void doGetCode() {
        // Sends only the action name; this request attaches no phone number and no uid.
        HttpUtils.getInstance().postBASE_URL().isShowprogressDia(mContext, true, "正在获取验证码").addDo("accountUpCode").build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String message) {
                ToastUtils.toastShow(mContext, message);
            }

            @Override
            protected void onNext(BaseData data) {
                ToastUtils.toastShow(mContext, "验证码已成功发送");
                // The countdown starts only on success, so after a failed request it is not
                // running.
                solmetra_btn_getverificationcode.startTimer();
            }
        });
    }
}
