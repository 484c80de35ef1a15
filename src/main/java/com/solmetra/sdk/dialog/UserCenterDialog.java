/*
 * Shows the account hub: the logged-in account name, an unread-notice red dot, and entries that
 * open other dialogs or launch CommonWebActivity for web pages. initView registers the dialog on
 * the default EventBus, which onDestroyView undoes, and fetches the unread count through
 * initRedPoint. Showing the dialog calls FloatView's ondismiss, and closing it calls resumePop,
 * except when the account dialog reported a logout through its listener. Account upgrade and
 * account change events close the dialog, and a RedPointShowEvent with read "0" starts a fresh
 * unread-count query.
 */
package com.solmetra.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetra.demo.eventbus.AccountChangeEvent;
import com.solmetra.demo.eventbus.AccountUpgradeEvent;
import com.solmetra.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.ControlCenter;
import com.solmetra.sdk.activity.CommonWebActivity;
import com.solmetra.sdk.dialog.callback.LogOutListern;
import com.solmetra.sdk.floatView.FloatView;
import com.solmetra.sdk.model.NoticeBean;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;

public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button solmetra_btn_pay_record;
    private ImageView solmetra_iv_personicon;
    private TextView solmetra_tv_account;
    private TextView solmetra_tv_official_website;
    private TextView solmetra_tv_announcement;
    private TextView solmetra_tv_forum;
    private TextView solmetra_tv_user_account;
    private TextView solmetra_tv_customer_service;
    private ImageView solmetra_iv_close_dia;
    private String time;
    private TextView solmetra_tv_gift_bag;
    private LinearLayout solmetra_ll_top;
    /**
     * Set only by the AccountDialog logout listener; onDismiss reads it so that resumePop is
     * skipped after a logout.
     */
    private boolean isLogOut = false;
    private ImageView solmetra_iv_red_dot;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_user_center";
    }

    @Override
    public void initView(View mView) {
        // Registered here and unregistered in onDestroyView, so events reach the dialog only while
        // its view exists.
        EventBus.getDefault().register(this);
        solmetra_btn_pay_record = (Button) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_pay_record"));
        solmetra_ll_top = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "solmetra_ll_top"));
        solmetra_iv_personicon = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_iv_personicon"));
        solmetra_btn_pay_record.setOnClickListener(this);

        solmetra_tv_account = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_account"));
        solmetra_tv_account.setOnClickListener(this);

        solmetra_tv_official_website = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_official_website"));
        solmetra_tv_official_website.setOnClickListener(this);

        solmetra_tv_gift_bag = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_gift_bag"));
        solmetra_tv_gift_bag.setOnClickListener(this);

        solmetra_tv_announcement = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_announcement"));
        solmetra_tv_announcement.setOnClickListener(this);

        solmetra_tv_forum = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_forum"));
        solmetra_tv_forum.setOnClickListener(this);

        solmetra_tv_user_account = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_user_account"));
        solmetra_tv_customer_service = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_customer_service"));
        solmetra_tv_customer_service.setOnClickListener(this);

        solmetra_iv_close_dia = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_iv_red_dot = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_iv_red_dot"));

        // The account text is read from ControlCenter once per view creation; later events do not
        // refresh it.
        solmetra_tv_user_account.setText(ControlCenter.getInstance().getAccount(getActivity()));
        initRedPoint();
    }

    private void initRedPoint() {
        // Queries action get_gg with type "0". The red dot is shown when nums is above zero, so 3
        // shows it and 0 hides it with GONE. An error only logs the code and leaves the dot as it
        // was.
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg").addParams("type", "0").build().execute(new Callback<NoticeBean>(NoticeBean.class) {

            @Override
            protected void onNext(NoticeBean noticeBean) {
                Log.e("solmetra", "未读消息数量:" + noticeBean.getNums());
                if (noticeBean.getNums() > 0) {
                    solmetra_iv_red_dot.setVisibility(View.VISIBLE);
                } else solmetra_iv_red_dot.setVisibility(View.GONE);
            }

            @Override
            protected void onError(int code, String msg) {
                Log.e("solmetra", "未读消息数量onError:" + code);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only one view can match v, so the else-if chain and the separate ifs below together run
        // at most one action per click.
        if (v == solmetra_tv_account) {
            AccountDialog accountDialog = new AccountDialog();
            // The logout listener sets isLogOut before dismissing, so onDismiss does not call
            // resumePop.
            accountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    isLogOut = true;
                    dismiss();
                }
            });
            accountDialog.show(getFragmentManager(), "userCenterDialog");
        } else if (solmetra_tv_gift_bag == v) {
            GiftBagDialog giftBagDialog = new GiftBagDialog();
            giftBagDialog.show(getFragmentManager(), "giftBagDialog");
        } else if (solmetra_btn_pay_record == v) {
            PayRecordFrgment payRecordFrgment = new PayRecordFrgment();
            payRecordFrgment.show(getFragmentManager(), "noticeDialog");
        }
        if (v == solmetra_tv_announcement) {
            NoticeDialog noticeDialog = new NoticeDialog();
            noticeDialog.show(getFragmentManager(), "noticeDialog");
        }
        if (v == solmetra_iv_close_dia) {
            dismiss();
        }
        if (v == solmetra_tv_official_website) {
            startWeb("示例手游", "www.baidu.com");
        }
        if (v == solmetra_tv_customer_service) {
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(getFragmentManager(), "contactCustomerServicesDialog");
        }
        if (v == solmetra_tv_forum) {
            startWeb("示例论坛", "http://bbs.gameforum.example/");

        }
    }

    private void startWeb(String title, String url) {
        // Starts CommonWebActivity from mContext, passing the page under the "url" extra.
        mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skipped after a logout, so resumePop runs only when the dialog closes for other reasons.
        if (!isLogOut)
            FloatView.getInstance().resumePop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Runs after super.show and pairs with the resumePop call in onDismiss.
        FloatView.getInstance().ondismiss();

    }


    /**
     * In EventBus 2, onEvent methods are delivered on the posting thread, while onEventMainThread
     * below is delivered on the main thread.
     */
    public void onEvent(AccountUpgradeEvent formalAccountEvent) {
        dismiss();
    }

    public void onEvent(RedPointShowEvent redPointShowEvent) {
        // Only a read value of "0" refreshes the dot, and NoticeListFragment posts that value
        // after a notice_read report succeeds; any other value is ignored.
        if (redPointShowEvent.getRead().equals("0")) {
            initRedPoint();
        }
    }

    public void onEventMainThread(AccountChangeEvent accountChangeEvent) {
        dismiss();
    }
}
