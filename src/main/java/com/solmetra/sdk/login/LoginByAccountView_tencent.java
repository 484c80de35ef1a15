/*
 * Account-and-password login panel. On construction it moves any accounts held under the
 * "solmetra_info" preference into LoginInfoUtils storage, binds the views, and prefills the fields
 * from the local history list, or for channels other than "1" and "67" from the server's "getuuid"
 * reply. mList is the shared history that the prefill, the drop-down popup and LoginHistoryAdapter
 * all read, and it is reloaded after each history change. Tapping login posts a "login" request;
 * its success path stores the session in BaseInfo, saves the checkbox choices through SPUtils and
 * hands off to LoginControl.
 */
package com.solmetra.sdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.solmetra.sdk.dialog.LoginDialog_tencent;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ViewConstructor")
public class LoginByAccountView_tencent extends FrameLayout implements View.OnClickListener {
	private View mView;
	private EditText mET_Account;
	private EditText mET_PassWord;
	private TextView solmetra_login_forget_password;
	private TextView solmetra_login_regaccount;
	private CheckBox solmetra_cb_remember_psd;
	private CheckBox solmetra_cb_auto_login;
	private Button mLogin;
	private Activity mActivity;

	private GetUuidBean getUuidBean;

	private ImageView mIV_DeleteAccount;
	private ImageView mIV_DeletePassWord;

	private ImageView mIV_AccountMore;

	/**
	 * Owning dialog, set only by the second constructor; with the AttributeSet constructor it
	 * stays null and the register link does nothing.
	 */
	private LoginDialog_tencent mLoginDialog;

	/**
	 * Accounts parsed from the old preference key; used only while migrating them in
	 * getOldVersionAccount.
	 */
	private List<LoginInfo> mLoginInfoList;
	private LoginHistoryAdapter mAdapter;
	private ListView mListView;
	private PopupWindow pop;
	private LinearLayout mLayout;
	
	/**
	 * History list that the prefill and the popup rows read by position; it is replaced by
	 * getNativeHistroyAccount or by the server reply rather than edited item by item.
	 */
	private List<LoginInfo> mList;
	
	public LoginByAccountView_tencent(Activity context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = context;
		mView = inflate(context, RUtils.addRInfo("layout", "solmetra_login_account_tencent"), this);
		initView();
	}
	
	public LoginByAccountView_tencent(Activity context,LoginDialog_tencent mLoginDialog) {
		super(context);
		this.mLoginDialog = mLoginDialog;
		mActivity = context;
		mView = inflate(context, RUtils.addRInfo("layout", "solmetra_login_account_tencent"),	this);
		initView();
	}

	/**
	 * Clearing the reference after dismissing means the next clickLoginMore builds a new
	 * PopupWindow, reusing the existing adapter and ListView.
	 */
	private void closePopWindow(){
		if(pop != null && pop.isShowing()){
			pop.dismiss();
			pop = null;
		}
	}

	/**
	 * The stored list is reversed in place before choosing, so getLastLoginInfo and the popup both
	 * see it in reversed order.
	 */
	private LoginInfo getNativeHistroyAccount(){
		mList = LoginInfoUtils.getLoginInfoFormSDCard();
		Collections.reverse(mList);
		return LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, mList);
	}

	/**
	 * Migration: each account parsed from the "solmetra_info" preference is added to
	 * LoginInfoUtils storage, then the key is set to null so later constructions skip the loop.
	 */
	private void getOldVersionAccount(){
		mLoginInfoList = new ArrayList<>();
		String getjinze_info = RUtils.getStringKeyForValue(mActivity,"solmetra_info");
		if(!TextUtils.isEmpty(getjinze_info)){
			mLoginInfoList = RUtils.getLoginInfo(mActivity,getjinze_info);
			if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
				for (int j = 0; j < mLoginInfoList.size(); j++) {
					Log.i("solmetra",mLoginInfoList.get(j).getU());

					LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(j).getU(), mLoginInfoList.get(j).getP(),true);
				}
			}
			RUtils.setSharePreferences(mActivity, "solmetra_info", null);
		}

	}
	
	private void initFindId() {
		mET_Account = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_account_login_account"));
		mET_PassWord = (EditText) mView.findViewById(RUtils.addRInfo("id", "solmetra_account_login_password"));
		solmetra_cb_remember_psd = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "solmetra_cb_remember_pad"));
		solmetra_cb_auto_login = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "solmetra_cb_auto_login"));
		// Restores the auto-login choice saved by the last successful login, defaulting to
		// unchecked.
		solmetra_cb_auto_login.setChecked((Boolean) SPUtils.get(mActivity, "isautologin", false));
		mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "solmetra_linearlayout_account"));
		mLogin = (Button) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_login_account"));
		mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_del_account"));
		mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_del_password"));
		mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "solmetra_account_login_more"));
		solmetra_login_forget_password = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_forget_password"));
		solmetra_login_regaccount = (TextView) mView.findViewById(RUtils.addRInfo("id", "solmetra_login_regaccount"));
	}

	private void initListern() {
		mLogin.setOnClickListener(this);
		mIV_DeleteAccount.setOnClickListener(this);
		mIV_DeletePassWord.setOnClickListener(this);
		mIV_AccountMore.setOnClickListener(this);
		solmetra_login_regaccount.setOnClickListener(this);
		solmetra_login_forget_password.setOnClickListener(this);
		
		// Any focus change on either field closes the history popup; the clear icon appears only
		// when the focused field has text and hides when focus leaves.
		mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				String account = mET_Account.getText().toString();
				closePopWindow();
				if(hasFocus){
					if(account != null && !account.equals("")){
						mIV_DeleteAccount.setVisibility(View.VISIBLE);
					}
				}else{
					mIV_DeleteAccount.setVisibility(View.GONE);
				}
			}
		});
		
		mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				String psd = mET_PassWord.getText().toString();
				//关闭历史登录弹窗
				closePopWindow();
				if(hasFocus){
					if (psd != null && !psd.equals("")) {
						mIV_DeletePassWord.setVisibility(View.VISIBLE);
					}
				}else{
					mIV_DeletePassWord.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 从服务器获取历史账号，并填入最近登录的账号
	 */
	private void initServerAccount(){
		// Asynchronous: the reply arrives after initView has returned, so the values set here
		// replace the local prefill done at the end of initView. The server list is reversed in
		// place and becomes mList, which the popup then shows.
		HttpUtils.getInstance().postBASE_URL().addDo("getuuid").build().execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
			@Override
			protected void onNext(GetUuidBean model) {
				getUuidBean = model;
				mList = model.getData();
				if(mList != null && mList.size() != 0){
					Collections.reverse(getUuidBean.getData());
					LoginInfo loginInfo =  LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, getUuidBean.getData());
					mET_Account.setText(loginInfo.getU());
					mET_PassWord.setText(loginInfo.getP());
				}
			}
		});
	}

	/**
	 * 初始化视图，并填入上次登录的账号
	 */
	private void initView() {
		getOldVersionAccount();
		initFindId();
		LoginInfo loginAccount = null;
		// Channels "1" and "67" use only local history, while others start the server request.
		if(isTanwan()){
			loginAccount =  initsetAccount();
			if(mList != null && mList.size() != 0){
				mET_Account.setText(loginAccount.getU());
				mET_PassWord.setText(loginAccount.getP());
			}
		}else{
			initServerAccount();
		}
		initListern();
		// Runs for every channel: local history is reloaded into mList and, when non-empty, its
		// chosen entry is written into both fields.
		loginAccount =  initsetAccount();
		if(mList != null && mList.size() != 0){
			mET_Account.setText(loginAccount.getU());
			mET_PassWord.setText(loginAccount.getP());
		}
	}

	private LoginInfo initsetAccount(){
		LoginInfo loginInfo = getNativeHistroyAccount();
		Log.i("solmetra","native ret : "+loginInfo);
		return loginInfo;
	}

	private boolean isTanwan(){
		// Channel ids "1" and "67" select the local-history mode used throughout this class,
		// including whether history rows can be deleted.
		if(BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67")){
			return true;
		}
		return false;
	}
	
	protected void clickLoginMore() {
		// With no history the arrow does nothing.
		if(mList == null || mList.size() < 1){
			return ;
		}
		if (pop == null) {
			// The adapter and ListView are built once and kept even after closePopWindow discards
			// the popup; the empty header and footer views give the list top and bottom dividers.
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mActivity);
				mListView.setFooterDividersEnabled(true);
				mListView.setHeaderDividersEnabled(true);
				mListView.addHeaderView(new View(mActivity));
				mListView.addFooterView(new View(mActivity));
				mListView.setAdapter(mAdapter);
			}
			
			// The popup matches the account row's width and is 3.5 rows tall, e.g. a 120px row
			// gives 420px.
			pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
			// Outside touch plus focusable with a background set lets a tap outside the popup
			// dismiss it.
			pop.setOutsideTouchable(true);
			ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
			pop.setFocusable(true);
			// 设置透明背景
			pop.setBackgroundDrawable(drawable);
			pop.showAsDropDown(mLayout);
			mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "solmetra_login_dropup_icon"));
		} else if (pop.isShowing()) {
			mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "solmetra_login_dropdown_icon"));
			pop.dismiss();
		} else {
			pop.showAsDropDown(mLayout);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mLogin) {
			LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
			String account = mET_Account.getText().toString();
			String password = mET_PassWord.getText().toString();
			// A password exactly 32 characters long is sent with type 2, any other length with
			// type 1; a 6-character password gives type 1.
			int type = password.length() == 32 ? 2 : 1;
			// 账号密码登录
			HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", account).addParams("pwd", password).addParams("type", ""+type).build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
				@Override
				protected void onError(int code, String info) {
					LoadingDialog.cancelDialogForLoading();
					ToastUtils.toastShow(getContext(), info);
				}

				@Override
				public void onErrorData(int code, String info, String url, String params) {
					super.onErrorData(code, info, url, params);
					LogReportUtils.getDefault().onLoginErrorReport(info,url,params);
				}

				@Override
				protected void onNext(LoginReturn gSessionObj) {
					BaseInfo.gSessionObj = gSessionObj;
					// Checkbox states are saved only after a successful login, so the next
					// construction restores them.
					SPUtils.put(mActivity, "isautologin", solmetra_cb_auto_login.isChecked());
					SPUtils.put(mActivity, "savepsd", solmetra_cb_remember_psd.isChecked());
					// The password passed on is the field text, together with the
					// remember-password choice.
					LoginControl.getInstance().startFloatViewService(mActivity, gSessionObj, password, solmetra_cb_remember_psd.isChecked(),"1");
					LogReportUtils.getDefault().onLoginReport(gSessionObj);
				}
			});
		} else if(v == mIV_DeleteAccount){
			mET_Account.setText("");
			mET_PassWord.setText("");
			mIV_DeleteAccount.setVisibility(View.GONE);
		} else if(v == mIV_AccountMore){
			clickLoginMore();
		} else if(v == mIV_DeletePassWord){
			mET_PassWord.setText("");
			mIV_DeletePassWord.setVisibility(View.GONE);
		} else if(v == solmetra_login_forget_password){
			ForgetPsdDialog fragment = new ForgetPsdDialog();
			fragment.show(mActivity.getFragmentManager(), "forgetPsdDialog");
		} else if(v == solmetra_login_regaccount){
			if (mLoginDialog != null) mLoginDialog.showRegisterQuickView();
		}
	}

	class LoginHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Dismisses the popup once the history has become empty, e.g. after the last row is
			// deleted and notifyDataSetChanged runs.
			if(mList.size() == 0 && pop != null && pop.isShowing()){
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
			final String name = mList.get(position).getU();
			final String password = mList.get(position).getP();
			boolean isChecked = mList.get(position).isS();

			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(RUtils.addRInfo("layout", "solmetra_login_history_popup"), null);
				holder = new Holder();
				holder.view = (TextView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_history_account"));
				holder.image = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_account_is_select"));
				holder.iv_del_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "solmetra_iv_del_account"));

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (holder != null) {
				// Row and child view ids are reset to the position on each bind, including
				// recycled rows.
				convertView.setId(position);
				holder.setId(position);
				Log.i("solmetra", "name : "+name);
				holder.view.setText(mList.get(position).getU());
				holder.image.setVisibility(View.GONE);
				holder.view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pop.dismiss();
						
						mET_Account.setText(name);
						mET_PassWord.setText(password);
						//选中账号
						if(isTanwan()){
							LoginInfoUtils.delAccountFormSDCard(name);
							LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password,true);

							initsetAccount();
						}

						mAdapter.notifyDataSetChanged();
					}
				});
				// Server-supplied rows show no delete icon, so only local-history channels can
				// remove entries here.
				if(!isTanwan()){
					holder.iv_del_account.setVisibility(View.GONE);
				}else{
					holder.iv_del_account.setVisibility(View.VISIBLE);
				}
				holder.iv_del_account.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isTanwan()){
							LoginInfoUtils.delAccountFormSDCard(name);

							initsetAccount();
						}
						String account = mET_Account.getText().toString().trim();

						//删除的是输入框中的账号时清空输入框
						if(name.equals(account)){
							mET_Account.setText("");
							mET_PassWord.setText("");
						}

						notifyDataSetChanged();
					}
				});
			}

			return convertView;
		}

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
}
