/*
 * An account dialog that shows the current account name and opens the change-password, bind-phone
 * or account-upgrade dialog, or logs out. initView registers it on the default EventBus and
 * onDestroyView unregisters it. While it is shown, a posted AccountUpgradeEvent or
 * AccountChangeEvent dismisses it. BaseInfo.isHaveAccountUpgrade decides whether the upgrade entry
 * appears. The session's bindPhone flag decides which of the two upgrade dialogs opens.
 */
package com.solmetra.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.demo.eventbus.AccountChangeEvent;
import com.solmetra.demo.eventbus.AccountUpgradeEvent;
import com.solmetra.sdk.API;
import com.solmetra.sdk.ControlCenter;
import com.solmetra.sdk.dialog.callback.LogOutListern;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;

import de.greenrobot.event.EventBus;

/**
 * 账号管理：修改密码、绑定手机、账号升级、注销
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView solmetra_iv_close_dia;
    private TextView solmetra_tv_account;
    private TextView solmetra_tv_change_psd;
    private TextView solmetra_tv_bind_phone;
    private TextView solmetra_tv_account_upgrade;
    private TextView solmetra_tv_logout;
    private LogOutListern logOutListern;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_account";
    }

    @Override
    public void initView(View view) {
        // Registration happens each time the view is built, and it is paired with the unregister
        // in onDestroyView.
        EventBus.getDefault().register(this);
        // The ids are looked up by name through RUtils, in the same way the base class loads the
        // layout by name.
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_tv_account = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_account"));
        solmetra_tv_account.setText(ControlCenter.getInstance().getAccount(mContext));
        solmetra_tv_change_psd = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_change_psd"));
        solmetra_tv_change_psd.setOnClickListener(this);
        solmetra_tv_bind_phone = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_bind_phone"));
        solmetra_tv_bind_phone.setOnClickListener(this);
        solmetra_tv_account_upgrade = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_account_upgrade"));
        solmetra_tv_account_upgrade.setOnClickListener(this);
        // 只有可升级的账号（如快速注册的账号）才显示账号升级
        solmetra_tv_account_upgrade.setVisibility(BaseInfo.isHaveAccountUpgrade == 1 ? View.VISIBLE : View.GONE);
        solmetra_tv_logout = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_logout"));
        solmetra_tv_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == solmetra_iv_close_dia) {
            dismiss();
        } else if (v == solmetra_tv_change_psd) {
            new ChangePsdDialog().show(getFragmentManager(), "changePsdDialog");
        } else if (v == solmetra_tv_bind_phone) {
            new BindingPhoneDialog().show(getFragmentManager(), "bindingPhoneDialog");
        } else if (v == solmetra_tv_account_upgrade) {
            // 升级要向已绑定的手机发验证码，未绑定时先提示去绑定手机
            if (BaseInfo.gSessionObj.getInfo().getBindPhone() == 1) {
                new AccountUpgradeDialog().show(getFragmentManager(), "accountUpgradeDialog");
            } else {
                new AccountUpgradeHintDialog().show(getFragmentManager(), "accountUpgradeHintDialog");
            }
        } else if (v == solmetra_tv_logout) {
            // The listener is optional. It is told about the logout before API.logout runs and
            // before the dialog closes.
            if (logOutListern != null) {
                logOutListern.logOut();
            }
            API.getInstance().logout(mContext);
            dismiss();
        }
    }

    /**
     * Named onEventMainThread so that EventBus delivers the event on the main thread, where
     * dismiss may be called.
     */
    public void onEventMainThread(AccountUpgradeEvent event) {
        dismiss();
    }

    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A listener set after the logout button is pressed is never told about that logout.
     */
    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }
}
