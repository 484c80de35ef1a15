/*
 * Shows a dialog where the signed-in user enters a phone number, asks for a verification code and
 * then submits that code to bind the phone. initView finds the views through RUtils, reports a
 * view event and recolors the title and buttons for channels other than "1" and "68". onClick
 * checks for empty fields, using the field's hint as the toast text, before it starts either
 * request. Both requests go through HttpUtils with a progress dialog and answer through Callback
 * methods. The caller learns the outcome through BindPhoneListener, which gets onFail on close or
 * request error and onSuccess only when the reply's ret is 1.
 */
package com.solmetra.sdk.dialog;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetra.SDK;
import com.solmetra.sdk.model.BaseData;
import com.solmetra.sdk.model.BindPhoneResult;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.widget.CountDownTimerButton;
import com.solmetra.sdk.widget.CustomEditText;

/**
 * 绑定手机
 */
public class BindingPhoneDialog extends BaseDialogFragment implements
        View.OnClickListener {

    private ImageView solmetra_iv_close_dia;
    private CustomEditText solmetra_account_phone;
    private CustomEditText solmetra_et_input_code;
    private CountDownTimerButton solmetra_btn_get_code;
    private Button solmetra_btn_bind_phone;
    /**
     * Optional; each use checks it for null first, so the dialog works without a listener set.
     */
    private BindPhoneListener bindPhoneListener;
    private TextView solmetra_tv_top_title;


    @Override
    public String getLayoutId() {
        return "solmetra_dialog_binding_phone";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {

        //用户看到绑定手机界面的埋点
        ReportDataUtil.reportData(ReportDataUtil.convertList(140));

        // Views are looked up by the id names passed to RUtils.addRInfo, so renaming an id in the
        // layout means changing the string here too.
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);

        solmetra_account_phone = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "solmetra_account_phone"));

        solmetra_et_input_code = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "solmetra_et_input_code"));

        solmetra_btn_get_code = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_get_code"));
        solmetra_btn_get_code.setOnClickListener(this);

        solmetra_btn_bind_phone = (Button) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_bind_phone"));
        solmetra_btn_bind_phone.setOnClickListener(this);

        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));

        // Channels "1" and "68" keep the layout's own look; all others get the flat color on the
        // title, the bind button background and the code button text.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {

            solmetra_tv_top_title.setBackground(null);
            solmetra_tv_top_title.setBackgroundColor(Color.parseColor("#3389ec"));
            solmetra_btn_bind_phone.setBackgroundColor(Color.parseColor("#3389ec"));

            solmetra_btn_get_code.setTextColor(Color.parseColor("#3389ec"));
        }

    }

    @Override
    public void onClick(View view) {
        // The branches compare the clicked view by identity with the fields set in initView; any
        // other view falls through and nothing happens.
        if (view == solmetra_btn_get_code) {

            // An empty phone stops here, and the field's hint is shown as the toast message, so
            // the hint also serves as the error prompt.
            if (TextUtils.isEmpty(solmetra_account_phone.getText())) {
                Toast.makeText(mContext, solmetra_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The click event is reported right after the request starts, not after it succeeds,
            // so it counts every attempt with a non-empty phone.
            getPhoneCode();

            //用户点击获取验证码的埋点
            ReportDataUtil.reportData(ReportDataUtil.convertList(320));
        } else if (view == solmetra_btn_bind_phone) {
            // Binding needs both fields filled; the phone is checked first, so with both empty
            // only the phone hint appears.
            if (TextUtils.isEmpty(solmetra_account_phone.getText())) {
                Toast.makeText(mContext, solmetra_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(solmetra_et_input_code.getText())) {
                Toast.makeText(mContext, solmetra_et_input_code.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            //用户点击绑定手机的埋点
            ReportDataUtil.reportData(ReportDataUtil.convertList(330));

            bindPhone();
        } else if (view == solmetra_iv_close_dia) {
            // Closing counts as a failure for the listener, with a cancel message, so a caller
            // waiting on the result hears back when the user closes the dialog.
            dismiss();
            if (bindPhoneListener != null) {
                bindPhoneListener.onFail("绑定取消");
            }
        }

    }

    /**
     * 获取手机号验证码
     */
    private void getPhoneCode() {
        // Sends the current SDK user's name and the trimmed phone under the action
        // bind_phone_code; the true flag asks for the progress dialog with the given text.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext,true,"正在获取验证码...")
                .addParams("phone", solmetra_account_phone.getText().toString().trim())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(BaseData data) {
                        Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                        // The countdown starts only on success, so a failed request leaves the
                        // button ready for another try.
                        solmetra_btn_get_code.startTimer();

                    }
                });
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        // The bind request carries only the trimmed code under the action bind_phone.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone")
                .isShowprogressDia(mContext,true,"正在绑定手机...")
                .addParams("code", solmetra_et_input_code.getText().toString().trim())
                .build()
                .execute(new Callback<BindPhoneResult>(BindPhoneResult.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // Errors are shown and passed to the listener, but the dialog stays open
                        // so the user can try again.
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        if (bindPhoneListener != null) {
                            bindPhoneListener.onFail(msg);
                        }
                    }

                    @Override
                    protected void onNext(BindPhoneResult bindPhoneResult) {
                        BaseInfo.gSessionObj.getInfo().setBindPhone(1);//绑定后，这个改一下状态，避免后续重复绑定
                        Toast.makeText(mContext, "手机绑定成功", Toast.LENGTH_SHORT).show();

                        // The local flag and the success toast follow any successful reply, but
                        // onSuccess fires only when ret is 1; with another ret the dialog still
                        // closes without telling the listener.
                        if (bindPhoneResult.getRet() == 1 && bindPhoneListener != null) {
                            bindPhoneListener.onSuccess();

                        }
                        // The answer may come after the player left the game and its state was saved.
                        dismissAllowingStateLoss();

                    }
                });
    }

    /**
     * Replaces any earlier listener; passing null turns off the notifications.
     */
    public void setBindPhoneListener(BindPhoneListener bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }

    public interface BindPhoneListener {
        void onFail(String msg);

        void onSuccess();
    }
}
