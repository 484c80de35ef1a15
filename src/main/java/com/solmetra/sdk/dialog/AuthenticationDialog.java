/*
 * Collects a real name and an ID card number and submits them to the "setFcm" action for the
 * logged-in user. The caller sets the logoutAfterClose and canClose arguments before showing the
 * dialog. They decide whether the dialog is cancelable and whether closing it logs the player out.
 * An optional AuthenticationListener gets onSuccess when the server returns info, and onFail on
 * request errors, on close or after logout. On success the shared session info gets fcm 1 and the
 * adult value the server returned.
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

import com.solmetra.SDK;
import com.solmetra.sdk.model.FcmData;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.CustomEditText;

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView solmetra_iv_close_dia;
    private TextView solmetra_tv_top_title;
    private CustomEditText solmetra_et_input_id;
    private CustomEditText solmetra_et_authentication;
    private Button solmetra_btn_submit;
    /**
     * Optional; every call is null-checked, so the dialog works without a listener.
     */
    private AuthenticationListener authenticationListener;
    /**
     * These defaults apply when no arguments bundle is set: closing does not log out, and canClose
     * stays true.
     */
    private boolean logoutAfterClose = false, canClose = true;
    /**
     * 登出
     */
    private void logout() {
        // A single close only shows the warning toast and returns. Logout goes ahead only when
        // CommonUtils.isFastDoubleClick(2000) reports true, which the warning text presents as
        // closing again.
        if (!CommonUtils.isFastDoubleClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        // Reports result code 8 with "logout success" through the SDK, then turns off auto login
        // in shared preferences.
        SDK.getInstance().onResult(8, "logout success");
        SPUtils.put(BaseInfo.gContext, "isautologin", false);
        // Cleared so that onClick now dismisses the dialog.
        logoutAfterClose = false;
        if (authenticationListener != null) {
            authenticationListener.onFail();
        }
    }


    @Override
    public String getLayoutId() {
        return "solmetra_dialog_authentication";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            // getBoolean returns false for missing keys, so a bundle without "canClose" makes the
            // dialog non-cancelable.
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            canClose = getArguments().getBoolean("canClose");
            setCancelable(canClose);
        }
        ReportDataUtil.reportData(ReportDataUtil.convertList(130));
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_et_authentication = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "solmetra_et_authentication"));
        solmetra_et_input_id = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "solmetra_et_input_id"));
        solmetra_btn_submit = (Button) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_submit"));
        solmetra_btn_submit.setOnClickListener(this);
        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
    }

    @Override
    public void onClick(View view) {
        if (view == solmetra_iv_close_dia) {
            // The dialog is then dismissed, unless logout only showed its warning and left
            // logoutAfterClose set.
            if (logoutAfterClose) {
                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }
            if (!logoutAfterClose) {
                dismiss();
            }
        } else if (view == solmetra_btn_submit) {
            if (TextUtils.isEmpty(solmetra_et_authentication.getText())) {
                // An empty field shows its own hint as the toast text; the name is checked before
                // the ID number.
                Toast.makeText(mContext, solmetra_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(solmetra_et_input_id.getText())) {
                Toast.makeText(mContext, solmetra_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            ReportDataUtil.reportData(ReportDataUtil.convertList(360));
            // Sends uname (the username, not the uid) with the trimmed idcard and truename values,
            // showing a progress dialog meanwhile.
            HttpUtils.getInstance().postBASE_URL().addDo("setFcm").addParams("uname", SDK.getInstance().getUser().getUsername())
                    .isShowprogressDia(mContext, true).addParams("idcard", solmetra_et_input_id.getText()
                    .toString().trim()).addParams("truename", solmetra_et_authentication.getText().toString()
                    .trim()).build().execute(new Callback<FcmData>(FcmData.class) {
                @Override
                protected void onError(int code, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    // A request error also reports onFail, but the dialog stays open for another
                    // try.
                    if (authenticationListener != null) {
                        authenticationListener.onFail();
                    }
                }

                @Override
                protected void onNext(FcmData fcmData) {
                    // Only a non-null payload with info updates the session and calls onSuccess;
                    // otherwise the dialog closes without calling the listener.
                    if (fcmData != null && fcmData.getInfo() != null) {
                        BaseInfo.gSessionObj.getInfo().setFcm(1);
                        BaseInfo.gSessionObj.getInfo().setAdult(fcmData.getInfo().getAdult());
                        Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                        if (authenticationListener != null) {
                            authenticationListener.onSuccess();
                        }
                    }
                    // The answer may come after the player left the game and its state was saved.
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public interface AuthenticationListener {
        void onSuccess();

        void onFail();
    }
}
