/*
 * Notice asking the player to complete real-name verification, shown either after login or before
 * a payment. The static checks read the shared session's fcm value and config flags, and show this
 * dialog when verification is still missing. The payment variant swaps in different text through
 * isTips_Pay, which has to be set before show because initView reads it. The authenticate button
 * passes the listener and the logoutAfterClose and canClose flags to a new AuthenticationDialog as
 * arguments. Every other button is treated as a refusal.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.SDK;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.SPUtils;

public class AuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button solmetra_btn_authenticate;
    private Button solmetra_btn_authenticate_dismiss;
    private TextView solmetra_txt_authentication_content;
    private ImageView solmetra_iv_close_dia;
    private AuthenticationDialog.AuthenticationListener authenticationListener;
    /**
     * isTips_Pay selects the payment text; the other two flags are passed to AuthenticationDialog
     * or read by logout.
     */
    private boolean isTips_Pay = false, logoutAfterClose = false, canClose = true;

    public static void checkAuthenticationAfterLogin(Activity activity) {
        // Clears the "IS_NEW_REG" preference on every call, whether or not the notice is shown.
        SPUtils.put(activity, "IS_NEW_REG", false);
        // Shown only when the session and its info exist, fcm is 0 (AuthenticationDialog sets it
        // to 1 on success) and getYs_wz_0001().getLogin() equals 1.
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo() != null && BaseInfo.gSessionObj.getInfo().getFcm() == 0 && BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getLogin() == 1) {
            AuthenticationNoticeDialog authenticationNoticeDialog = new AuthenticationNoticeDialog();
            authenticationNoticeDialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
        }
    }

    /**
     * Returns true when the notice was shown, so the caller can hold the payment, and false
     * otherwise.
     */
    public static boolean checkAuthenticationBeforePay(Activity activity) {
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo().getFcm() == 0 && (BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getYs_wz_0002() == 1 || BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getYs_wz_0002() == 1)) {
            AuthenticationNoticeDialog authenticationNoticeDialog = new AuthenticationNoticeDialog();
            authenticationNoticeDialog.setTips_Pay(true);
            authenticationNoticeDialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
            return true;
        }
        return false;
    }

    /**
     * 登出
     */
    private void logout() {
        // Same two-step close as AuthenticationDialog.logout: without a fast repeat it only warns,
        // and afterwards closing no longer logs out.
        if (!CommonUtils.isFastDoubleClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        SDK.getInstance().onResult(8, "logout success");
        SPUtils.put(BaseInfo.gContext, "isautologin", false);
        logoutAfterClose = false;
        if (authenticationListener != null) {
            authenticationListener.onFail();
        }
    }

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_account_authenticationnotice";
    }

    @Override
    public void initView(View view) {
        solmetra_btn_authenticate = (Button) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_authenticate"));
        solmetra_btn_authenticate_dismiss = (Button) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_authenticate_dismiss"));
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_txt_authentication_content = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_txt_authentication_content"));
        // setTips_Pay has to be called before the view is built; otherwise the layout's own text
        // stays.
        if (isTips_Pay) {
            // setText with an int treats it as a string resource id, here looked up by name at
            // runtime.
            solmetra_txt_authentication_content.setText(RUtils.addRInfo("string", "solmetra_authentication_beforepay"));
        }
        // 解决TextView里面内容过多无法滑动的问题
        if (solmetra_txt_authentication_content != null) {
            solmetra_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        solmetra_btn_authenticate.setOnClickListener(this);
        solmetra_btn_authenticate_dismiss.setOnClickListener(this);
        solmetra_iv_close_dia.setOnClickListener(this);
    }

    public boolean isTips_Pay() {
        return isTips_Pay;
    }

    public void setTips_Pay(boolean tips_Pay) {
        isTips_Pay = tips_Pay;
    }

    @Override
    public void onClick(View view) {
        if (view == solmetra_btn_authenticate) {
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            if (authenticationListener != null) {
                authenticationDialog.setAuthenticationListener(authenticationListener);
            }
            Bundle bundle = new Bundle();
            // Both flags travel as arguments so that AuthenticationDialog can read them in its
            // initView.
            bundle.putBoolean("logoutAfterClose", logoutAfterClose);
            bundle.putBoolean("canClose", canClose);
            authenticationDialog.setArguments(bundle);
            authenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");
            // dismissAllowingStateLoss lets the notice close even if the activity state has
            // already been saved.
            dismissAllowingStateLoss();
        } else {
            // The dismiss button and the close icon share this branch; when logoutAfterClose is
            // set, the notice is not dismissed here.
            if (logoutAfterClose) {
                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }
        }
    }

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }
}
