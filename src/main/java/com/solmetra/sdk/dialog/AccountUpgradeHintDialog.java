/*
 * Prompt shown before an account upgrade. Its upgrade button hands off to BindingPhoneDialog and
 * closes, while the close icon only dismisses. When built, it reports event 220, binds views by
 * runtime resource names and applies the same channel-based color override as
 * AccountUpgradeDialog.
 */
package com.solmetra.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView solmetra_tv_top_title;
    private Button solmetra_btn_upgrade_account;
    private ImageView solmetra_iv_close_dia;
    private TextView solmetra_tv_hint;
    @Override
    public String getLayoutId() {
        return "solmetra_dialog_account_upgrade_hint";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        ReportDataUtil.reportData(ReportDataUtil.convertList(220));
        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        solmetra_btn_upgrade_account = (Button) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_upgrade_account"));
        solmetra_btn_upgrade_account.setOnClickListener(this);
        // Channels other than "1" and "68" get a flat title and button color in place of the
        // title's background drawable.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            solmetra_tv_top_title.setBackground(null);
            solmetra_tv_top_title.setBackgroundColor(0xff3389ec);
            solmetra_btn_upgrade_account.setBackgroundColor(0xff3389ec);
        }
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_tv_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_hint"));
        // Not cancelable, so the dialog leaves only through one of its two clickable views.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if(view == solmetra_btn_upgrade_account){
            // The new dialog is shown through the same fragment manager before this one is
            // dismissed.
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.show(getFragmentManager(), "bindingPhoneDialog");
            dismiss();
        } else if (view == solmetra_iv_close_dia) {
            dismiss();
        }
    }
}
