/*
 * Runs the login flow as a shared singleton, choosing between a saved-credential auto login and a
 * login dialog. login, qudao_login and tencentLogin each remove the float view first. Each then
 * calls initAutoLogin if the isautologin preference and the saved account and password allow it,
 * and otherwise shows one shared DialogFragment under the tag "logindialog". Successful responses
 * are stored in BaseInfo.gSessionObj and passed to startFloatViewService, which finishes the
 * session on screen. switchAccount clears isautologin, so the login method it calls next shows a
 * dialog.
 */
package com.solmetra.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetra.SDK;
import com.solmetra.connect.ConnectSDK;
import com.solmetra.sdk.dialog.AuthenticationNoticeDialog;
import com.solmetra.sdk.dialog.LoginDialog;
import com.solmetra.sdk.dialog.LoginDialog_qudao;
import com.solmetra.sdk.dialog.LoginDialog_tencent;
import com.solmetra.sdk.dialog.callback.SwiAccountCallBack;
import com.solmetra.sdk.floatView.FloatView;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.popwindows.SwiAccountLoadingPop;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.LoginInfoUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.LoadingDialog;

public class LoginControl {
    private static LoginControl mLoginControl;
    private Fragment prev;
    /**
     * Created by whichever of login, qudao_login or tencentLogin first finds it null, then reused.
     * A later call of another kind therefore shows this same dialog instance, not a new one of its
     * own class.
     */
    private DialogFragment loginDialog;

    private LoginControl() {
    }

    /**
     * Creates the controller on the first call; the private constructor keeps this the only
     * instance.
     */
    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    /**
     * 是否显示登录对话框
     */

    public boolean isShowLoginDialog() {
        // True only while the shared dialog exists, is attached to an activity and is visible.
        return loginDialog != null && loginDialog.isAdded() && loginDialog.isVisible();
    }


    /**
     * 显示登录布局
     */

    public void login(Activity activity, String channelID) {
        FloatView.getInstance().onDestroyFloatView();
        // Auto login needs the isautologin preference, a saved account and password, and the
        // account found by LoginInfoUtils.isHaveAccountFormSDCard. If any one is missing, the
        // login dialog is shown instead.
        if ((boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "solmetra_account")) &&
                !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "solmetra_password")) &&
                LoginInfoUtils.isHaveAccountFormSDCard(RUtils.getStringKeyForValue(activity, "solmetra_account"))) {
            initAutoLogin(activity, channelID);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new LoginDialog();
            }
            // A dialog that is not yet added and not being removed is added in a new transaction;
            // otherwise it is only shown again. commitAllowingStateLoss lets the commit run even
            // after the activity has saved its state.
            if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
                fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            } else {
                fm.beginTransaction().show(loginDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 渠道登录
     */

    public void qudao_login(Activity activity, String channelID) {
        FloatView.getInstance().onDestroyFloatView();
        Log.i("solmetra", SPUtils.get(activity, "isautologin", false) + "----" + RUtils.getStringKeyForValue(activity, "solmetra_account"));
        // Unlike login, this skips the LoginInfoUtils account check, so isautologin plus a saved
        // account and password are enough for auto login.
        if ((boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "solmetra_account")) &&
                !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "solmetra_password"))) {
            initAutoLogin(activity, channelID);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new LoginDialog_qudao();
            }
            if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
                fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            } else {
                fm.beginTransaction().show(loginDialog).commitAllowingStateLoss();
            }
        }
    }


    /**
     * 自动登录
     *
     * @param userName          用户名
     * @param password          密码
     * @param isOpenAccountView 是否在登录成功后启动悬浮窗,true启动，false不启动
     * @param channelID         渠道号
     */

    public void startAutoLogin(final Context context, final String userName, final String password, final boolean isOpenAccountView,
                               final String channelID,String phpsessionid) {
        int isLocal;
        try {
            // A 32-character password sends type 2, and any other length sends type 1; for
            // example, a 6-character password gives type 1. A null password throws here, the catch
            // below swallows it, and no request is sent.
            isLocal = password.length() == 32 ? 2 : 1;
            HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", userName)
                    .addParams("pwd", password).addParams("phpsessid",phpsessionid).addParams("type", isLocal + "").build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onError(int code, String msg) {
                            LoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(BaseInfo.gContext, msg);
                        }

                        @Override
                        protected void onNext(LoginReturn t) {
                            //把响应的结果保存到内存中
                            BaseInfo.gSessionObj = t;
                            // BaseInfo.gContext is cast to Activity, so the context given to
                            // initPlatform must be an Activity when the float view is requested.
                            // The savepsd preference, which defaults to true, is passed on as the
                            // save flag.
                            if (isOpenAccountView) {
                                //登录悬浮窗
                                LoginControl.getInstance().startFloatViewService((Activity) BaseInfo.gContext, t, password, (boolean) SPUtils.get(BaseInfo.gContext, "savepsd", true), channelID);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 登录后启动悬浮窗
     *
     * @param activity    Activity
     * @param password    密码
     * @param ischecked   是否要保存密码
     */

    public void startFloatViewService(Activity activity, LoginReturn login, String password, boolean ischecked,
                                      String channelID) {

        // Hands the result to SDK before any UI work, then closes the loading dialog and, if one
        // was ever created, the shared login dialog.
        SDK.getInstance().loginResult(login);
        LoadingDialog.cancelDialogForLoading();
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // The account is saved only when both the username and password are non-empty and the
        // channel ID is "1" or "68". What is stored is the server's getP() value with the
        // ischecked flag, not the password argument.
        if (!TextUtils.isEmpty(login.getInfo().getUname()) && !TextUtils.isEmpty(password)) {
            Log.e("solmetra", "no save ac");
            //保存登录账号和服务器返回的密码摘要到应用私有文件里
            if (channelID.equals("1") || channelID.equals("68")) {
                LoginInfoUtils.addLoginInfoToSDCard(activity, login.getInfo().getUname(), login.getInfo().getP(), ischecked);
            }
        }
        //显示悬浮窗
        FloatView.getInstance().startFloatView(activity);
        //启动Toast
        View toast = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "solmetra_dialog_swiaccountloading"), null);
        TextView tvLoadingText = (TextView) toast.findViewById(RUtils.addRInfo(
                "id", "solmetra_tv_loading_text"));
        tvLoadingText.setText("亲爱的" + login.getInfo().getUname() + ",欢迎回来");
        Toast mToast = new Toast(activity);
        mToast.setGravity(Gravity.TOP, 0, 0);
        mToast.setView(toast);
        mToast.show();

        Log.e("solmetra", "是否是新账号:" + SPUtils.get(activity, "IS_NEW_REG", false));
        Log.e("solmetra", "results.getYs_wz_0001().getLogin() : " + login.getInfo().getYs_wz_0001().getLogin());
        //非新注册账号且服务器要求时，登录后检查实名认证
        if (!(boolean) SPUtils.get(activity, "IS_NEW_REG", false) && login.getInfo().getYs_wz_0001().getLogin() == 1) {
            AuthenticationNoticeDialog.checkAuthenticationAfterLogin(((Activity) BaseInfo.gContext));
        }
    }

    /**
     * 切换账号
     */

    public void switchAccount(Activity activity, String channelID) {
        // Removes the float view and turns isautologin off before choosing a path, so the chosen
        // method shows its dialog. Official builds with the metadata flag go to tencentLogin,
        // other official builds go to login, and non-official builds go to qudao_login.
        FloatView.getInstance().onDestroyFloatView();
        SPUtils.put(activity, "isautologin", false);
        if (ConnectSDK.getInstance().isOffical()) {
            if (CommonUtils.getBooleanFromMateData(activity, Constants.solmetra_ISTENCNET)) {
                tencentLogin(activity, channelID);
            } else {
                login(activity, channelID);
            }
        } else {
            qudao_login(activity, channelID);
        }
    }

    /**
     * 腾讯手动登录
     *
     * @param activity  上下文
     * @param channelID 渠道号
     */

    public void tencentLogin(Activity activity, String channelID) {
        FloatView.getInstance().onDestroyFloatView();
        // Uses the same auto-login test as qudao_login, without the LoginInfoUtils account check.
        if ((boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "solmetra_account")) &&
                !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "solmetra_password"))) {
            initAutoLogin(activity, channelID);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new LoginDialog_tencent();
            }
            if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
                fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            } else {
                fm.beginTransaction().show(loginDialog).commitAllowingStateLoss();
            }
        }
    }


    //显示自动登录弹窗，可切换账号，超时后用保存的账号登录
    private void initAutoLogin(final Activity activity, final String channelID) {
        // The popup ends in one of two ways: swiAccount goes to switchAccount, which disables auto
        // login and shows a dialog, while timeOutLogin logs in with the saved credentials.
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void swiAccount() {
                switchAccount(activity, channelID);
            }

            @Override
            public void timeOutLogin() {
                String account = RUtils.getStringKeyForValue(activity, "solmetra_account");
                String pass_word = RUtils.getStringKeyForValue(activity, "solmetra_password");
                // Uses the same type rule as startAutoLogin, but sends no phpsessid and passes
                // true as the save flag when the float view starts.
                int isLocal = pass_word.length() == 32 ? 2 : 1;
                HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", account)
                        .addParams("pwd", pass_word).addParams("type", isLocal + "").build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onError(int code, String msg) {
                                // On failure the loading dialog closes and the server message is
                                // shown; the session stays unchanged.
                                LoadingDialog.cancelDialogForLoading();
                                ToastUtils.toastShow(activity, msg);
                            }

                            @Override
                            protected void onNext(LoginReturn t) {
                                //把响应的结果保存到内存中
                                BaseInfo.gSessionObj = t;
                                //登录成功之后，启动悬浮窗
                                getInstance().startFloatViewService(activity, t, pass_word, true, channelID);
                            }
                        });
            }
        });
        swiAccountLoadingPop.setOutsideTouchable(false);
        swiAccountLoadingPop.showPop();
    }
}
