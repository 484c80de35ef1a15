/*
 * Shows the account-and-password login form and keeps a drop-down of saved accounts. On
 * construction it moves accounts stored under an older preference key into local history and binds
 * the views. It then prefills the fields either from local history, when the channel id is "1" or
 * "67", or from a "getuuid" server reply, and wires the listeners last. Pressing login posts the
 * credentials once the agreement box is ticked; success stores the session, saves the two checkbox
 * states and hands off to LoginControl. mList is the shared list behind the popup and adapter, and
 * each history reload replaces it.
 */
package com.solmetra.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmetra.logreport.LogReportUtils;
import com.solmetra.sdk.LoginControl;
import com.solmetra.sdk.activity.CommonWebActivity;
import com.solmetra.sdk.dialog.ForgetPsdDialog;
import com.solmetra.sdk.model.GetUuidBean;
import com.solmetra.sdk.model.LoginInfo;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.LoginInfoUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能：完成账号登录
 */
public class LoginByAccountView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private View mView;
    private LinearLayout mLayout;
    private ImageView mIV_DeleteAccount, mIV_DeletePassWord;
    private ImageView mIV_AccountMore;
    private EditText mET_Account, mET_PassWord;
    private Button mLogin;
    private PopupWindow pop;
    private ListView mListView;
    /**
     * Built once in clickLoginMore along with mListView and reused every time the popup is
     * recreated.
     */
    private LoginHistoryAdapter mAdapter;
    /**
     * Rows shown in the history popup. It is replaced by getHistroyAccount for the local channels
     * or by the server reply otherwise, and the adapter reads it directly.
     */
    private List<LoginInfo> mList;
    /**
     * Accounts parsed from the older preference string; stays an empty list when that preference
     * is empty.
     */
    private List<LoginInfo> mLoginInfoList;
    private CheckBox solmetra_cb_accept_agreement;
    private CheckBox solmetra_cb_remember_psd;
    private CheckBox solmetra_cb_auto_login;
    private TextView solmetra_tv_accept_agreement;
    private TextView solmetra_login_forget_password;

    /**
     * inflate with this as root attaches the layout to this view, so mView is set before initView
     * looks up child views in it.
     */
    public LoginByAccountView(Activity activity) {
        super(activity);
        this.mActivity = activity;
        this.mView = inflate(activity, RUtils.addRInfo("layout", "solmetra_login_account"), this);
        initView();
    }


    public LoginByAccountView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.mActivity = activity;
        this.mView = inflate(activity, RUtils.addRInfo("layout", "solmetra_login_account"), this);
        initView();
    }

    /**
     * Both checks are needed because dismiss is only called on a showing popup. Clearing pop makes
     * the next clickLoginMore build a fresh PopupWindow around the same ListView.
     */
    private void closePopWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Reloads history from storage into mList and reverses it in place, so the popup shows the
     * same reversed order. The entry to prefill is then chosen by LoginInfoUtils.getLastLoginInfo
     * from that reversed list.
     */
    private LoginInfo getHistroyAccount() {
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        if (mList != null && mList.size() > 0 && mList.get(0) != null)
            Log.d("solmetra", "history list size: " + mList.size() + mList.get(0).getU());
        Collections.reverse(mList);
        return LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, mList);
    }

    /**
     * 获取老用户数据，并添加到新数据中
     */
    private void getOldVersionAccount() {
        mLoginInfoList = new ArrayList<LoginInfo>();
        String solmetra_info = RUtils.getStringKeyForValue(mActivity, "solmetra_info");
        Log.i("solmetra", "getOldVersionAccount--" + solmetra_info);
        if (!TextUtils.isEmpty(solmetra_info)) {
            mLoginInfoList = RUtils.getLoginInfo(mActivity, solmetra_info);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    Log.i("solmetra", mLoginInfoList.get(i).getU());
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
                }
            }
            RUtils.setSharePreferences(mActivity, "solmetra_info", null);
        }
    }

    /**
     * Views are looked up by resource name through RUtils.addRInfo at runtime, so these strings
     * must match the ids in the inflated layout.
     */
    private void initFindId() {
        mET_Account = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_et_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_et_account_login_password"));
        solmetra_cb_remember_psd = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "solmetra_cb_remember_pad"));
        solmetra_cb_auto_login = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "solmetra_cb_auto_login"));
        mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "solmetra_linearlayout_account"));
        mLogin = (Button) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_del_password"));
        solmetra_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "solmetra_cb_accept_agreement"));
        mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_account_login_more"));
        solmetra_tv_accept_agreement = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_tv_accept_agreement"));
        solmetra_login_forget_password = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_forget_password"));

    }

    private void initListern() {
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        solmetra_login_forget_password.setOnClickListener(this);
        solmetra_tv_accept_agreement.setOnClickListener(this);
        // Any focus change closes the history popup. The clear icon shows only when the field
        // gains focus while holding text, and it hides on focus loss.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocused) {
                String account = mET_Account.getText().toString();
                closePopWindow();
                if (hasfocused) {
                    if (account != null && !account.equals("")) mIV_DeleteAccount.setVisibility(VISIBLE);
                } else mIV_DeleteAccount.setVisibility(GONE);
            }
        });
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (password != null && !password.equals("")) mIV_DeletePassWord.setVisibility(VISIBLE);
                } else mIV_DeletePassWord.setVisibility(GONE);
            }
        });

        if (mList != null && mList.size() > 0 && mList.get(0) != null)
            Log.d("solmetra", "history list size: " + mList.size() + mList.get(0).getU() + " isupdate: " + Constants.solmetra_ISUPDATA_ACCOUNT);
        // When stored history is empty or its first username is blank and the update flag is set,
        // both fields are cleared and the flag is reset, so this happens once. It runs after
        // initView's local prefill, so it overrides those values.
        if ((LoginInfoUtils.getLoginInfoFormSDCard() == null || LoginInfoUtils.getLoginInfoFormSDCard().size() == 0 || TextUtils.isEmpty(LoginInfoUtils.getLoginInfoFormSDCard().get(0).getU())) && Constants.solmetra_ISUPDATA_ACCOUNT) {
            mET_Account.setText("");
            mET_PassWord.setText("");
            Constants.solmetra_ISUPDATA_ACCOUNT = false;
        }
    }

    /**
     * Holds the latest getuuid reply. Its data list is the same object as mList, so reversing one
     * reverses the other.
     */
    private GetUuidBean getUuidBean;

    /**
     * Posts do=getuuid with reg_type "4". On success, an empty or missing list returns early and
     * leaves the fields untouched. Otherwise the list is reversed and the entry picked by
     * getLastLoginInfo fills both fields. No onError is overridden here.
     */
    private void initServerAccount() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getuuid")
                .addParams("reg_type", "4")
                .build()
                .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
                    @Override
                    protected void onNext(GetUuidBean model) {
                        getUuidBean = model;
                        mList = model.getData();
                        if (mList == null || mList.size() == 0)
                            return;
                        // 获取历史登录信息用于下拉显示
                        Collections.reverse(getUuidBean.getData());
                        LoginInfo tmp = LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, getUuidBean.getData());
                        mET_Account.setText(tmp.getU());
                        mET_PassWord.setText(tmp.getP());
                    }
                });
    }


    /**
     * The order of calls matters: migration must come before the history read, view lookup before
     * the prefill, and listeners last.
     */
    private void initView() {
        getOldVersionAccount();
        initFindId();
        if (isTanwan()) {
            LoginInfo tmp = initsetAccount();
            // The prefill only happens when history has entries; with an empty mList the fields
            // keep their layout defaults.
            if (mList != null && mList.size() != 0) {
                mET_Account.setText(tmp.getU());
                mET_PassWord.setText(tmp.getP());
            }
        } else {
            initServerAccount();
        }
        initListern();
    }

    private LoginInfo initsetAccount() {
        LoginInfo ret = getHistroyAccount();
        Log.i("solmetra", "ret : " + ret);
        return ret;
    }

    /**
     * 根据渠道id判断
     */
    private boolean isTanwan() {
        // Exact string match on the channel id. It decides local versus server history and whether
        // row clicks and deletes in the popup change stored accounts.
        return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
    }

    /**
     * Does nothing when there is no history. If pop is null, a new popup is made as wide as the
     * account row and 3.5 rows tall; for example, a 96 px row gives a 336 px popup. If pop exists,
     * each click toggles it between shown and dismissed.
     */
    protected void clickLoginMore() {
        if (mList == null || mList.size() < 1)
            return;

        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setFooterDividersEnabled(true);
                mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "solmetra_account_list_divider")));
                mListView.setHeaderDividersEnabled(true);
                mListView.setAdapter(mAdapter);
                mListView.setPadding(0, 8, 0, 0);
            }
            Log.i("solmetra", "pop == null");
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
            // With both outside-touch and focus enabled, a tap outside the popup closes it, and
            // the dismiss listener resets the arrow icon.
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "solmetra_userbored")));
            pop.showAsDropDown(mLayout);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("solmetra", "isShow dismiss");
                    mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "solmetra_login_dropdown_icon"));
                }
            });
            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "solmetra_login_dropup_icon"));
        } else {
            if (pop.isShowing()) {
                // Unlike closePopWindow, this keeps pop non-null, so the next click shows the same
                // window again.
                pop.dismiss();
            } else {
                Log.i("solmetra", "!isShow");
                pop.showAsDropDown(mLayout);
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "solmetra_login_dropup_icon"));
            }
        }
    }


    /**
     * Picks the action by comparing the clicked view with each known widget.
     */
    @Override
    public void onClick(View view) {
        if (view == mLogin) {
            // 账号登录
            if (!solmetra_cb_accept_agreement.isChecked()) {
                ToastUtils.toastShow(mActivity, "请先阅读并同意用户及隐私协议");
                return;
            }

            // Reports event 90 before the request. Only onError cancels the loading dialog in this
            // view.
            ReportDataUtil.reportData(ReportDataUtil.convertList(90));
            LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            String username = mET_Account.getText().toString();
            String password = mET_PassWord.getText().toString();
            // 32位长度的密码按类型2提交
            int type = (password.length() == 32) ? 2 : 1;

            HttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", username)
                    .addParams("pwd", password)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn model) {
                            // Stores the reply as the session, saves both checkbox flags under
                            // "isautologin" and "savepsd", and passes the model, raw password,
                            // remember flag and "1" to LoginControl.
                            BaseInfo.gSessionObj = model;

                            SPUtils.put(mActivity, "isautologin", solmetra_cb_auto_login.isChecked());
                            SPUtils.put(mActivity, "savepsd", solmetra_cb_remember_psd.isChecked());

                            LoginControl.getInstance().startFloatViewService(mActivity, model, password, solmetra_cb_remember_psd.isChecked(), "1");
                            // 上报账号登录的数据
                            LogReportUtils.getDefault().onLoginReport(model);
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            LoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(getContext(), errorMsg);
                        }
                    });
        } else if (view == mIV_DeleteAccount) {
            // Clearing the account also clears its password, so the old password is never
            // submitted with a new name.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(GONE);
        } else if (view == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(GONE);
        } else if (view == mIV_AccountMore) {
            clickLoginMore();
        } else if (view == solmetra_login_forget_password) {
            // Reports event 110, then shows the reset dialog through the activity's fragment
            // manager.
            ReportDataUtil.reportData(ReportDataUtil.convertList(110));
            ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
            forgetPsdDialog.show(mActivity.getFragmentManager(), "forgetPsdDialog");
        } else if (view == solmetra_tv_accept_agreement) {
            // Opens the agreement page in CommonWebActivity, passing the address as the "url"
            // extra.
            getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", "https://image.sdk-host.example/html/xieyi.html"));
        }
    }

    /**
     * Rows are drawn straight from mList by position, so a history reload shows up on the next
     * notifyDataSetChanged. getItem returns null, so row data must come from mList.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Side effect: once deletions empty the list, asking for the count dismisses the open
            // popup.
            if (mList.size() == 0 && pop != null && pop.isShowing())
                pop.dismiss();
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Captured as finals so the click listeners below keep this row's values even after
            // the view is recycled.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "solmetra_login_history_popup"), null);
                holder = new Holder();
                holder.accountTextView = (TextView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_history_account"));
                holder.image = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_account_is_select"));
                holder.iv_del_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_iv_del_account"));
                holder.llContent = (LinearLayout) convertView.findViewById(RUtils.addRInfo("id", "solmetra_ll_content"));
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();
            if (holder != null) {
                // The row and each child view take the position as their id, which is reassigned
                // whenever a view is recycled.
                convertView.setId(position);
                holder.setId(position);

                Log.i("solmetra", "name : " + name);
                holder.accountTextView.setText(mList.get(position).getU());
                holder.image.setVisibility(View.GONE);

                // Fills both fields from this row. For the local channels it also rewrites storage
                // and reloads through initsetAccount, which replaces mList before the adapter
                // refreshes.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        if (isTanwan()) {
                            //把账号放到第一个
                            LoginInfoUtils.delAccountFormSDCard(name);
                            LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);
                            initsetAccount();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

                if (isTanwan()) {
                    holder.iv_del_account.setVisibility(VISIBLE);
                } else
                    holder.iv_del_account.setVisibility(GONE);
                // Storage and mList are refreshed only for the local channels. The fields are
                // cleared when the deleted name matches the trimmed account text.
                holder.iv_del_account.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isTanwan()) {
                            LoginInfoUtils.delAccountFormSDCard(name);
                            initsetAccount();
                        }
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        notifyDataSetChanged();
                    }
                });

            }
            return convertView;
        }

        /**
         * Caches a row's child views in its tag so recycled rows skip findViewById.
         */
        class Holder {
            TextView accountTextView;
            ImageView iv_del_account;
            ImageView image;
            LinearLayout llContent;

            void setId(int id) {
                accountTextView.setId(id);
                image.setId(id);
                iv_del_account.setId(id);
                llContent.setId(id);
            }
        }
    }


}
