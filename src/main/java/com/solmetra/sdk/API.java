/*
 * Serves as the single entry point the game calls. Lifecycle callbacks, login, logout, pay, share
 * and exit pass through to ConnectSDK, user id and orientation go to ControlCenter, and account
 * switching goes to LoginControl. Only a few methods add logic of their own: the account center
 * checks for a logged-in user, a role report fans out to the channel plugin, a signed HTTP report
 * and the log reporter, and the launcher hooks drive YSDKApi when the channel metadata selects it.
 * The launcher hooks share mIsMoreAct, so onLauncherCreate must run before onLauncherNewIntent or
 * onLauncherResume take effect.
 */
package com.solmetra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solmetra.PayParams;
import com.solmetra.SDK;
import com.solmetra.SDKCallBack;
import com.solmetra.UserExtraData;
import com.solmetra.connect.ConnectSDK;
import com.solmetra.logreport.LogReportUtils;
import com.solmetra.plugin.UserPlugin;
import com.solmetra.sdk.dialog.AuthenticationDialog;
import com.solmetra.sdk.dialog.BindingPhoneDialog;
import com.solmetra.sdk.dialog.UserCenterDialog;
import com.solmetra.sdk.floatView.FloatView;
import com.solmetra.sdk.model.ReportResult;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.EncryptUtils;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.tencent.ysdk.api.YSDKApi;

public class API {
    private static API mInstance;
    /**
     * Counts consecutive failed report attempts. One counter serves every reportSolmetra call on this
     * instance, and it returns to 0 after a reply or once the retries are used up.
     */
    private int cnt = 0;
    /**
     * Only onLauncherCreate sets this, from the QH_CHANNELID metadata; while it is false, the
     * launcher hooks do nothing.
     */
    public boolean mIsMoreAct = false;
    /**
     * These values are meant for setScreenOrientation, which hands them to ControlCenter
     * unchanged.
     */
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;

    private API() {
    }

    /**
     * The instance is created on the first call and reused after that, so cnt and mIsMoreAct
     * persist across all callers.
     */
    public static API getInstance() {
        if (mInstance == null) {
            mInstance = new API();
        }
        return mInstance;
    }

    // Reports role data to the server; retries up to 5 times on error.
    private void reportSolmetra(final UserExtraData extraData) {
        // Builds a POST to the report URL carrying the role fields from extraData. User id and
        // name fall back to "nologin" when no user is logged in. The sign is the MD5 of the app
        // id, the current Unix time in whole seconds and a fixed key string.
        HttpUtils.getInstance().postREPORT_URL()
                .addParams("appid", BaseInfo.gAppId)
                .addParams("userid", SDK.getInstance().getUser() == null ? "nologin" : SDK.getInstance().getUser().getUid() + "")
                .addParams("dataType", extraData.getDataType() + "")
                .addParams("serverID", extraData.getServerID())
                .addParams("serverName", extraData.getServerName())
                .addParams("roleID", extraData.getRoleID())
                .addParams("roleName", extraData.getRoleName())
                .addParams("roleLevel", extraData.getRoleLevel())
                .addParams("moneyNum", extraData.getMoneyNum())
                .addParams("sign", EncryptUtils.md5(BaseInfo.gAppId + (System.currentTimeMillis() / 1000) + "YOUR_REPORT_SIGN_KEY"))
                .addParams("uname", SDK.getInstance().getUser() == null ? "nologin" : SDK.getInstance().getUser().getUsername() + "")
                .addParams("event_type", extraData.getEvent_type())
                .addParams("additional_parameters", extraData.getExtension())
                .addParams("role_create_time", extraData.getRoleCreateTime() + "")
                .addParams("fight", extraData.getPower() + "")
                .addParams("role_career", extraData.getProfession())
                .addParams("role_sex", extraData.getGender())
                .addParams("vip_level", extraData.getVip() + "")
                .build()
                .execute(new CallBackAdapter<ReportResult>(ReportResult.class) {
                    @Override
                    protected void onError(int code, String message) {
                        // Example: the first failure sees cnt 0, raises it to 1 and resends. The
                        // sixth consecutive failure sees cnt 5 and resets it to 0 without
                        // resending, so one report makes at most six attempts.
                        if (cnt < 5) {
                            cnt++;
                            reportSolmetra(extraData);
                        } else {
                            cnt = 0;
                        }
                    }

                    @Override
                    protected void onNext(ReportResult result) {
                        // Any reply ends the retry chain, but only success == 1 inside a non-null
                        // info gets logged.
                        cnt = 0;
                        if (result.getInfo() != null) {
                            if (result.getInfo().getSuccess() == 1) {
                                Log.i("solmetra", "report suc : " + extraData.getDataType());
                            }
                        }
                    }
                });
    }

    public void accountCenter(Activity activity) {
        Log.i("solmetra", "unity accountCenter");
        // With no user there is no account to show, so the login flow starts instead.
        if(SDK.getInstance().getUser() == null){
            getInstance().login(activity);
            return;
        }
        // A uid of "0" or an empty session id also counts as logged out and leads to login. The
        // dialog is shown through the activity's framework FragmentManager.
        if (!SDK.getInstance().getUser().getUid().equals("0")
                && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
            UserCenterDialog dialog = new UserCenterDialog();
            dialog.show(activity.getFragmentManager(), "UserCenterDialog");
        } else {
            getInstance().login(activity);
        }
    }

    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        ControlCenter.getInstance().authentication(activity, listener);
    }

    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        ControlCenter.getInstance().bindPhone(activity, listener);
    }

    public void exit(Activity activity) {
        ConnectSDK.getInstance().sdkExit(activity);
    }

    public void extraChanged(int type, String data, Bundle extra) {
        ConnectSDK.getInstance().extraChanged(type, data, extra);
    }

    public void gameShare(String filePath, String position) {
        if(TextUtils.isEmpty(filePath) || SDK.getInstance().getActivity() == null){
            if (SDK.getInstance().getActivity() != null) {
                ToastUtils.toastShow(SDK.getInstance().getActivity(),"参数传入错误");
            } else {
                Log.e("solmetra", "gameShare: 参数传入错误");
            }
            return;
        }
        ConnectSDK.getInstance().gameShare(filePath, position);
    }

    public String getUid() {
        return ControlCenter.getInstance().getUserID();
    }

    public void initSDK(Activity activity, SDKCallBack callBack) {
        ConnectSDK.getInstance().initSDK(activity, callBack);
    }

    public void isFitNotch(boolean isFitNotch) {
        BaseInfo.isFitNotch = isFitNotch;
    }

    public void login(Activity activity) {
        // Without a network connection the call returns silently, and no callback reaches the
        // caller.
        if (!CommonUtils.isNetWorkAvailable(activity)) {
            return;
        }
        ConnectSDK.getInstance().sdkLogin(activity);
    }

    public void logout(Activity activity) {
        ConnectSDK.getInstance().sdkLogout(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!TextUtils.isEmpty(BaseInfo.gQQAppId) && !TextUtils.isEmpty(BaseInfo.gWXAppId)) {
            CommonUtils.getBooleanFromMateData(BaseInfo.gContext, Constants.solmetra_ISTENCNET);
        }
        ConnectSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onDestroy(Activity activity) {
        ConnectSDK.getInstance().onDestroy(activity);
    }

    public void onLauncherCreate(Activity activity) {
        // channels 56 and 122 use YSDK on the launcher activity
        if (CommonUtils.getIntFromMateData(activity, "QH_CHANNELID") == 56 || CommonUtils.getIntFromMateData(activity, "QH_CHANNELID") == 122) {
            this.mIsMoreAct = true;
        } else {
            this.mIsMoreAct = false;
        }
        if (this.mIsMoreAct) {
            Log.i("solmetra", "ysdkonCreate+handleIntent");
            // YSDKApi receives onCreate and the launching intent only when the channel check above
            // set the flag.
            YSDKApi.onCreate(activity);
            YSDKApi.handleIntent(activity.getIntent());
        }
    }

    public void onLauncherNewIntent(Intent intent) {
        if (this.mIsMoreAct) {
            Log.i("solmetra", "ysdkOnLauncherNewIntent");
            YSDKApi.handleIntent(intent);
        }
    }

    public void onLauncherResume(Activity activity) {
        if (this.mIsMoreAct) {
            Log.i("solmetra", "ysdkOnLauncherResume");
            YSDKApi.onResume(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        ConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        // The float view is dismissed on every pause, whether or not a user is logged in.
        FloatView.getInstance().ondismiss();
        ConnectSDK.getInstance().onPause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        ConnectSDK.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        // Before login, the float view is not restored, which matches accountCenter's treatment of
        // a null user.
        if (SDK.getInstance().getUser() != null) {
            FloatView.getInstance().resumePop();
        }
        ConnectSDK.getInstance().onResume(activity);
    }

    public void onSaveInstanceState(Bundle outState) {
        ConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onStart(Activity activity) {
        ConnectSDK.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        ConnectSDK.getInstance().onStop(activity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void pay(Activity activity, PayParams params) {
        ConnectSDK.getInstance().sdkPay(activity, params);
    }

    public void reportUserInfo(Activity activity, UserExtraData extraData) {
        // Only data types 0 through 6 are accepted. Any other value drops the report entirely,
        // including the plugin, HTTP and log submissions.
        if (extraData.getDataType() < 0 || extraData.getDataType() > 6) {
            return;
        }
        // Non-official builds also pass the data to the channel's user plugin. Official builds
        // skip this step.
        if (!ConnectSDK.getInstance().isOffical()) {
            UserPlugin.getInstance().submitExtraData(extraData);
        }
        // The HTTP report and the log report are both sent whether or not the plugin step ran.
        reportSolmetra(extraData);
        LogReportUtils.getDefault().submitExtendData(activity, extraData);
    }

    public void sdkShare(String shareText) {
        if(SDK.getInstance().getActivity() == null){
            Log.e("solmetra", "sdkShare: 参数异常");
            return;
        }
        ConnectSDK.getInstance().sdkShare(shareText);
    }

    public void setScreenOrientation(int screenOrientation) {
        ControlCenter.getInstance().setScreenOrientation(screenOrientation);
    }

    public void startGameCenter() {
        ConnectSDK.getInstance().startGameCenter();
    }

    public void switchAccount(Activity activity) {
        // The channel id is read from the QH_CHANNELID metadata as a string and passed to
        // LoginControl together with the activity.
        LoginControl.getInstance().switchAccount(activity, CommonUtils.getStringFromMateData(activity, "QH_CHANNELID"));
    }
}
