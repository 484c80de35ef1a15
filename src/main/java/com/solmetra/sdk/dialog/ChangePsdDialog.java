/*
 * Lets the signed-in user change the password by entering the old one and the new one twice, then
 * forces a fresh login. onClick checks that the three fields are filled and that the two new
 * entries match, then drops a click that follows the last one within 300 ms. It then posts the
 * password action with the user name and both passwords. On success it turns off auto login,
 * stores the new credentials through LoginInfoUtils and opens LogoutAfterUpdataAccountDialog. When
 * that dialog calls logOut, an AccountChangeEvent is posted on the default EventBus and this
 * dialog closes.
 */
package com.solmetra.sdk.dialog;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetra.SDK;
import com.solmetra.demo.eventbus.AccountChangeEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.dialog.callback.LogOutListern;
import com.solmetra.sdk.model.GetVerificationCodeResult;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.LoginInfoUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.CustomEditText;

/**
 * 修改密码
 */
public class ChangePsdDialog extends BaseDialogFragment implements
        View.OnClickListener {
    private ImageView solmetra_iv_close_dia;
    private Button solmetra_btn_login_account;
    private TextView solmetra_tv_top_title;

    private CustomEditText solmetra_old_psd;
    private CustomEditText solmetra_new_psd;
    private CustomEditText solmetra_again_new_psd;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_changepsd";
    }

    @Override
    public void initView(View view) {

        //用户看到修改密码界面的埋点
        ReportDataUtil.reportData(ReportDataUtil.convertList(280));

        solmetra_old_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "solmetra_old_psd"));
        solmetra_new_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "solmetra_new_psd"));
        solmetra_again_new_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "solmetra_again_new_psd"));

        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_btn_login_account = (Button) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_login_account"));
        solmetra_btn_login_account.setOnClickListener(this);

        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));

        // Channels other than "1" and "68" get the flat color; setBackground is only called above
        // API 15, and older versions clear to transparent through setBackgroundColor instead.
        if (!BaseInfo.gChannelId.equals("1")&&!BaseInfo.gChannelId.equals("68")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                solmetra_tv_top_title.setBackground(null);
            } else {
                solmetra_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            solmetra_tv_top_title.setBackgroundColor(Color.parseColor("#3389ec"));
            solmetra_btn_login_account.setBackgroundColor(Color.parseColor("#3389ec"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == solmetra_btn_login_account) {
            // Fields are checked in screen order, and the hint of the first empty one becomes the
            // toast, so only one prompt shows per click.
            if (TextUtils.isEmpty(solmetra_old_psd.getText())) {
                Toast.makeText(mContext, solmetra_old_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(solmetra_new_psd.getText())) {
                Toast.makeText(mContext, solmetra_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(solmetra_again_new_psd.getText())) {
                Toast.makeText(mContext, solmetra_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Both values are trimmed before they are compared and sent, so surrounding spaces
            // never become part of the password; they are final because the callback captures
            // them.
            final String oldpwd = solmetra_old_psd.getText().toString().trim();
            final String newpwd = solmetra_new_psd.getText().toString().trim();
            // Example: a new value "abc1" and a confirmation " abc1 " match after trimming, while
            // "abc1" and "abc2" stop here with the mismatch toast.
            if (!newpwd.equals(solmetra_again_new_psd.getText().toString().trim())) {
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The 300 ms guard comes after validation, so only clicks that would send a request
            // reach it; a quick repeat returns without sending.
            if (CommonUtils.isFastDoubleClick(300L)) {
                return;
            }

            ReportDataUtil.reportData(ReportDataUtil.convertList(290));

            // Sends the old password as pwd and the new one as newpwd with the current SDK user's
            // name; the parsed reply's fields are not read.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("password")
                    .isShowprogressDia(mContext, true, "密码修改中...")
                    .addParams("uname", SDK.getInstance().getUser().getUsername())
                    .addParams("pwd", oldpwd)
                    .addParams("newpwd", newpwd)
                    .build()
                    .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onError(int code, String msg) {
                            // On error only a toast appears; the dialog stays open with the
                            // entered values for another try.
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                            Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                            // Sets the isautologin preference to false, and then the stored login
                            // data is rewritten with the session's user name and the new password.
                            SPUtils.put(mContext, "isautologin", false);
                            //更新数据
                            LoginInfoUtils.addLoginInfoToSDCard(mContext, BaseInfo.gSessionObj.getInfo().getUname(), newpwd, true);
                            initLoginOut();

                        }
                    });
        } else if (solmetra_iv_close_dia == v) {
            dismiss();
        }

    }

    /**
     * Shows the follow-up dialog through this fragment's FragmentManager; the password dialog
     * stays open beneath it until logOut runs.
     */
    private void initLoginOut() {
        LogoutAfterUpdataAccountDialog dialog = new LogoutAfterUpdataAccountDialog();
        dialog.setLogOutListern(new LogOutListern() {
            @Override
            public void logOut() {

                // The event carries the session's user name as read at the moment logOut runs.
                AccountChangeEvent changeEvent = new AccountChangeEvent(BaseInfo.gSessionObj.getInfo().getUname());
                EventBus.getDefault().post(changeEvent);

                // Closes the password dialog itself, not the logout dialog that invoked the
                // listener.
                ChangePsdDialog.this.dismiss();
            }
        });

        dialog.setBackLoginNotifyText("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
        dialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }
}
