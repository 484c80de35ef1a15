/*
 * Shows a countdown dialog that logs the user out. A Timer ticks once per second and updates the
 * "返回登录(Ns)" label through posts to the main thread. Once the counter drops below zero, the timer
 * stops, the optional listener is told, API logout runs and the dialog closes. Tapping the label
 * does the same at once and cancels the timer. The dialog cannot be cancelled by the user. The
 * notice text and the listener are supplied through setters before the view is built.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.solmetra.sdk.API;
import com.solmetra.sdk.dialog.callback.LogOutListern;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment {
	private TextView solmetra_tv_back_login_notify;
	private TextView solmetra_tv_back_login;
	/**
	 * TimerTask runs on the Timer's own thread, so every label change below is posted to the view
	 * instead of set directly.
	 */
	private Timer timer = new Timer();
	/**
	 * Seconds left in the countdown; it starts at 3 and is reset to 3 when the countdown ends.
	 */
	private int cnt = 3;
	private LogOutListern logOutListern;
	private String backLoginNotifyText;

	@Override
	public String getLayoutId() {
		return "solmetra_dialog_logout_afterupdataaccount";
	}

	@Override
	public void initView(View view) {
		solmetra_tv_back_login = (TextView) view
				.findViewById(RUtils.addRInfo("id", "solmetra_tv_back_login"));
		solmetra_tv_back_login_notify = (TextView) view
				.findViewById(RUtils.addRInfo("id", "solmetra_tv_back_login_notify"));
		solmetra_tv_back_login.setText("返回登录(" + cnt + "s)");
		try {
			// 每秒刷新倒计时，结束后自动退出登录
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					solmetra_tv_back_login.post(new Runnable() {
						@Override
						public void run() {
							solmetra_tv_back_login.setText("返回登录(" + cnt + "s)");
							// The counter drops only when the posted label update runs, after the
							// current value has been shown.
							cnt--;
						}
					});
					// When the counter is below zero, the timer is stopped and the logout steps
					// are posted to the main thread, because the dialog and the listener are used
					// from there.
					if (cnt < 0) {
						cnt = 3;
						timer.cancel();
						solmetra_tv_back_login.post(new Runnable() {
							@Override
							public void run() {
								if (logOutListern != null){
									logOutListern.logOut();
								}
								// BaseInfo.gContext must hold an Activity here; the cast throws
								// otherwise.
								API.getInstance().logout((Activity) BaseInfo.gContext);
								dismissAllowingStateLoss();
							}
						});
					}
				}
			}, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			dismissAllowingStateLoss();
		}
		// Back presses and outside touches will not close the dialog; only the countdown or the
		// label click ends it.
		this.setCancelable(false);
		// The notice text only appears if setBackLoginNotifyText ran before initView; a null or
		// empty value keeps the layout's own text.
		if (!TextUtils.isEmpty(backLoginNotifyText)) {
			solmetra_tv_back_login_notify.setText(backLoginNotifyText);
		}
		solmetra_tv_back_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (logOutListern != null){
					logOutListern.logOut();
				}
				API.getInstance().logout((Activity) BaseInfo.gContext);
				dismissAllowingStateLoss();
				if (timer != null) {
					timer.cancel();
				}
			}
		});
	}

	public void setBackLoginNotifyText(String backLoginNotifyText) {
		this.backLoginNotifyText = backLoginNotifyText;
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (getDialog() != null && getDialog().getWindow() != null) {
			// Landscape uses 45% by 35% of the width, portrait the same fractions of the height.
			// For example, a 1920-wide landscape screen gives 864x672.
			if (dm.widthPixels > dm.heightPixels) {
				getDialog().getWindow().setLayout(
						(int) (dm.widthPixels * 0.45),
						(int) (dm.widthPixels * 0.35));
			} else {
				getDialog().getWindow().setLayout(
						(int) (dm.heightPixels * 0.45),
						(int) (dm.heightPixels * 0.35));
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (timer != null) {
				// Stops the countdown before clearing the field, so no tick reads it once the
				// view is gone; after this the click handler's null check skips its cancel call.
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLogOutListern(LogOutListern logOutListern) {
		this.logOutListern = logOutListern;
	}
}
