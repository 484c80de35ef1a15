/*
 * Renders an account-and-password login form, prefills it, offers a dropdown of past accounts and
 * submits a "login" request. Construction inflates the layout and calls initView, which finds the
 * child views, attaches listeners and then starts the asynchronous "getuuid" request. That
 * response fills mList, which the prefill, the dropdown built by clickLoginMore and the rows of
 * LoginHistoryAdapter all read. A successful login writes the checkbox choices, account and
 * password to preferences, and initServerAccount reads those values back the next time the view is
 * built. The popup in pop is built lazily, and closePopWindow sets it to null so the next dropdown
 * click builds a fresh one.
 */
package com.solmetra.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.solmetra.sdk.dialog.ForgetPsdDialog;
import com.solmetra.sdk.model.GetUuidBean;
import com.solmetra.sdk.model.LoginInfo;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.LoginInfoUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.LoadingDialog;

import java.util.List;

public class LoginByAccountView_qudao extends FrameLayout implements View.OnClickListener {
    private EditText mET_Account, mET_PassWord;

    private Button mLogin;

    private View mView;

    private ListView mListView;

    private TextView solmetra_login_forget_password;

    /**
     * Created once on the first dropdown click and kept, so a rebuilt popup reuses the same
     * adapter and list view.
     */
    private LoginHistoryAdapter mAdapter;

    private LinearLayout mLayout;

    private ImageView mIV_DeleteAccount, mIV_DeletePassWord;

    private ImageView mIV_AccountMore;

    private Activity mActivity;

    private CheckBox solmetra_cb_remember_psd,solmetra_cb_auto_login;

    /**
     * Null until the first dropdown click, and set back to null whenever a focus change closes a
     * showing popup.
     */
    private PopupWindow pop;

    /**
     * Null until the "getuuid" response arrives, so the dropdown does nothing before then;
     * clickLoginMore may shorten it to five entries.
     */
    private List<LoginInfo> mList;

    private GetUuidBean getUuidBean;

    /**
     * View.inflate with a non-null root attaches the layout to this view and returns that root, so
     * mView is this view. initView must run after it because it looks up children in mView.
     */
    public LoginByAccountView_qudao(Activity activity) {
        super(activity);
        this.mActivity = activity;
        mView = inflate(activity, RUtils.addRInfo("layout", "solmetra_login_account_qudao"), this);
        initView();
    }

    /**
     * 关闭popWindow
     */
    private void closePopWindow() {
        // A popup that exists but is hidden is left in place, so the toggle branch of
        // clickLoginMore can reuse it.
        if (null != pop && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Same setup as the single-argument constructor, for creation with attributes; it still needs
     * an Activity for the popup and dialogs.
     */
    public LoginByAccountView_qudao(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.mActivity = activity;
        mView = inflate(activity, RUtils.addRInfo("layout", "solmetra_login_account_qudao"), this);
        initView();
    }


    /**
     * 初始化用户登录缓存
     */

    private void initServerAccount() {
        // The reply arrives after initView has found the fields that onNext writes to. An account
        // stored locally wins over the server list. For example, stored account "abc" with savepsd
        // false gives account "abc" and an empty password. With no stored account, the first
        // server entry fills both fields.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
                    @Override
                    protected void onNext(GetUuidBean getUuidBean) {
                        LoginByAccountView_qudao.this.getUuidBean = getUuidBean;
                        mList = getUuidBean.getData();
                        if (mList != null && mList.size() > 0) {
                            Log.w("solmetra",mList.get(0).getU());
                        }
                        // The return at the end of this branch stops the server list from
                        // overwriting the locally stored account.
                        if (!TextUtils.isEmpty(RUtils.getStringKeyForValue(mActivity, "solmetra_account"))) {
                            mET_Account.setText(RUtils.getStringKeyForValue(mActivity, "solmetra_account"));
                            Log.e("solmetra", "(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : " + (boolean) SPUtils.get(mActivity, "savepsd", true));
                            // A missing "savepsd" preference reads as true, so the password is
                            // filled until the user has logged in once with "remember password"
                            // unticked.
                            if ((boolean) SPUtils.get(mActivity, "savepsd", true)) {
                                mET_PassWord.setText(RUtils.getStringKeyForValue(mActivity, "solmetra_password"));
                            } else {
                                mET_PassWord.setText("");
                            }
                            return;
                        }
                        // Only reached when no account is stored locally; an empty or null list
                        // leaves both fields untouched.
                        if (mList != null && mList.size() > 0) {
                            mET_Account.setText(mList.get(0).getU());
                            Log.e("solmetra", "(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : " + (boolean) SPUtils.get(mActivity, "savepsd", true));
                            if ((boolean) SPUtils.get(mActivity, "savepsd", true)) {
                                mET_PassWord.setText(mList.get(0).getP());
                            } else {
                                mET_PassWord.setText("");
                            }
                        }
                    }


                });


    }


    /**
     * 初始化页面
     */
    private void initView() {
        // Views are found by resource type and name through RUtils rather than by compiled R
        // constants.
        mET_Account = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_et_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_et_account_login_password"));
        solmetra_cb_remember_psd = mView.findViewById(RUtils.addRInfo("id", "solmetra_cb_remember_pad"));
        solmetra_cb_auto_login = mView.findViewById(RUtils.addRInfo("id", "solmetra_cb_auto_login"));
        mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "solmetra_linearlayout_account"));
        mLogin = (Button) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_account_login_more"));
        solmetra_login_forget_password = (TextView) this.mView.findViewById(RUtils.addRInfo("id", "solmetra_login_forget_password"));
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        solmetra_login_forget_password.setOnClickListener(this);
        // Any focus change closes the dropdown. Gaining focus shows the clear icon only if text is
        // already present, and losing focus always hides it. Typing does not update the icon.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                String sAccount = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (sAccount != null && !sAccount.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }

        });
        /**
         * 密码编辑框的焦点
         */
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                String sPwd = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (sPwd != null && !sPwd.equals("")) {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }
            }

        });

        // Runs last because its callback writes into the EditTexts found above.
        initServerAccount();
    }

    /**
     * 点击更多按钮，加载缓存的账号
     */
    protected void clickLoginMore() {
        if (mList == null || mList.size() < 1) {
            return;
        }
        // subList returns a view of the first five entries, so at most five rows are ever shown.
        if (mList.size() > 5) {
            mList = mList.subList(0, 5);
        }

        // The first click builds and shows the popup; later clicks only toggle an existing one.
        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                if (mListView != null) {
                    mListView.setVerticalFadingEdgeEnabled(false);
                    mListView.setHorizontalFadingEdgeEnabled(false);
                }
                mListView.setFooterDividersEnabled(true);
                mListView.setHeaderDividersEnabled(true);
                // Empty header and footer views with dividers enabled draw a divider above the
                // first row and below the last.
                mListView.addHeaderView(new View(mActivity));
                mListView.addFooterView(new View(mActivity));

                mListView.setAdapter(mAdapter);
            }

            // The popup matches mLayout's width and is 3.5 times its height; for example, a 120 px
            // row gives a 420 px popup. The sizes come from the current layout, so mLayout must
            // already have been measured.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));

            // A background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it; the drawable is transparent so the rows' own look shows.
            pop.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(dw);
            pop.showAsDropDown(mLayout);
        } else {
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                pop.showAsDropDown(mLayout);
            }
        }

    }

    /**
     * 历史帐号列表适配
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);

        public LoginHistoryAdapter() {

        }

        @Override
        public int getCount() {
            // When the list is empty this closes a showing popup before reporting zero rows.
            if (mList.size() == 0 && pop != null && pop.isShowing()) {
                pop.dismiss();
            }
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

            String name = mList.get(position).getU();

            String password = mList.get(position).getP();

            mList.get(position).isS();


            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "solmetra_login_history_popup_qudao"), null);

                holder = new Holder();

                holder.view = (TextView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_history_account"));

                holder.image = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_account_is_select"));

                holder.iv_del_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_iv_del_account"));

                // The delete icon starts hidden for every newly inflated row.
                holder.iv_del_account.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (holder != null) {
                // The row and each of its child views get the row position as their id.
                convertView.setId(position);
                holder.setId(position);
                Log.i("solmetra", "name : " + name);
                holder.view.setText(mList.get(position).getU());
                // Compares the stored name with the raw field text, while the delete handler
                // compares against trimmed text.
                if (name.equals(mET_Account.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }

                // Picking a row closes the popup, fills both fields and refreshes the list so the
                // selected mark moves to that row.
                holder.view.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                pop.dismiss();
                                mET_Account.setText(name);
                                mET_PassWord.setText(password);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                );

                // Removes the stored account through LoginInfoUtils, clears the form if that
                // account is the one entered, then re-renders the rows from mList.
                holder.iv_del_account.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginInfoUtils.delAccountFormSDCard(name);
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
         * Caches one row's three child views so getView can skip findViewById on reuse.
         */
        class Holder {
            TextView view;
            ImageView image;
            ImageView iv_del_account;

            void setId(int position) {
                view.setId(position);
                image.setId(position);
                iv_del_account.setId(position);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {

            LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            final String account = mET_Account.getText().toString();
            final String password = mET_PassWord.getText().toString();
            // The login type is 2 when the password is exactly 32 characters and 1 otherwise; an
            // 8-character password is sent with type 1.
            int type = 1;
            if (password.length() == 32) {
                type = 2;
            }
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn gSessionObj) {
                            // These preferences are the ones initServerAccount reads on the next
                            // construction. The stored password is the one in the login response,
                            // not the typed text, and it is cleared when "remember password" is
                            // unticked.
                            SPUtils.put(mActivity, "isautologin", solmetra_cb_auto_login.isChecked());
                            SPUtils.put(mActivity, "savepsd", solmetra_cb_remember_psd.isChecked());
                            RUtils.setSharePreferences(mActivity, "solmetra_account", account);
                            if (solmetra_cb_remember_psd.isChecked()){
                                RUtils.setSharePreferences(mActivity, "solmetra_password", gSessionObj.getInfo().getP());
                            }else {
                                RUtils.setSharePreferences(mActivity, "solmetra_password", "");
                            }
                            // The global session is set before the float view service starts and
                            // before the login report, so both see the new session.
                            BaseInfo.gSessionObj = gSessionObj;
                            LoginControl.getInstance().startFloatViewService(mActivity, gSessionObj, password, solmetra_cb_remember_psd.isChecked(), BaseInfo.gChannelId);
                            LogReportUtils.getDefault().onLoginReport(gSessionObj);
                        }

                        @Override
                        protected void onError(int code, String errorMessage) {
                            // A failed request closes the loading dialog and shows the server's
                            // message.
                            LoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(LoginByAccountView_qudao.this.getContext(), errorMessage);
                        }
                    });

        } else if (v == mIV_DeleteAccount) {
            // Clearing the account also clears the password so the two fields stay paired.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);

        } else if (v == mIV_AccountMore) {
            clickLoginMore();

        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);

        }else if (v == solmetra_login_forget_password) {
            // Shown through the Activity's fragment manager under a fixed tag.
            ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
            forgetPsdDialog.show(mActivity.getFragmentManager(),"twForgetPsdDialog");
        }


    }
}
