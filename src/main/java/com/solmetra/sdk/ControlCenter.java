/*
 * Acts as a single shared entry point that game code calls to log in, pay, bind a phone, verify
 * identity, read the current account and set screen orientation. Most methods read or write static
 * fields of BaseInfo. initPlatform must run first because it fills the app ID, key, context and
 * channel ID that pay and the login flow later read, and it clears any previous session. Login is
 * handed to LoginControl, whose successful response fills BaseInfo.gSessionObj, which getAccount
 * and getUserID then read. Payment first asks the server which platform to use, then hands off to
 * either PayPlugin or PayDialog.
 */
package com.solmetra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.solmetra.PayParams;
import com.solmetra.SDK;
import com.solmetra.connect.ConnectSDK;
import com.solmetra.logreport.LogReportUtils;
import com.solmetra.plugin.PayPlugin;
import com.solmetra.sdk.dialog.AuthenticationDialog;
import com.solmetra.sdk.dialog.AuthenticationNoticeDialog;
import com.solmetra.sdk.dialog.BindingPhoneDialog;
import com.solmetra.sdk.dialog.PayDialog;
import com.solmetra.sdk.model.AppInfo;
import com.solmetra.sdk.model.PayOrderResult;
import com.solmetra.sdk.model.PayTypeResult;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.widget.LoadingDialog;

public class ControlCenter {
    private static final String TAG = "TwControlCenter";
    private static ControlCenter instance;
    private Activity mActivity;
    /**
     * Starts true and changes only through setContinue; this class itself only stores it.
     */
    private boolean isContinue = true;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so its
     * fields are shared by all callers.
     */
    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public void autoLogin(Context context, String userName, String password, boolean isOpenAccountDialog, String channelId,String phpsessionid) {
        LoginControl.getInstance().startAutoLogin(context, userName, password, isOpenAccountDialog, channelId,phpsessionid);
    }

    /**
     * Shows a cancelable loading dialog, then posts a "pay" request with the current username and
     * BaseInfo.gChannelId to learn which payment platform to use. ctx must be an Activity because
     * it is cast both for the loading dialog and for PayDialog.
     */
    public void pay(final Context ctx,final PayParams mPayParams,PayOrderResult result) {
        LoadingDialog.showDialogForLoading((Activity) ctx, "下单成功，正在启动支付", true);
        HttpUtils.getInstance().post().url("https://sdkapi.payhost.example/mpsw/lyZt.php").addDo("pay")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("platform", BaseInfo.gChannelId).build().execute(new CallBackAdapter<PayTypeResult>(PayTypeResult.class) {
            @Override
            protected void onError(int code, String msg) {
                // Only shows the server message as a toast; no payment is started.
                ToastUtils.toastShow(ctx, msg);
            }

            @Override
            public void onErrorData(int code, String status, String time, String method) {
                // Forwards the error status, time and method to the log report so failed payment
                // lookups are recorded.
                LogReportUtils.getDefault().doPayErrorReport(status, time, method);
            }

            @Override
            protected void onNext(PayTypeResult t) {
                // A response without info starts no payment and sends no report.
                if (t.getInfo() != null) {
                    Log.i("solmetra", "PayType result: " + t.getInfo().getPlatform());
                    // Example: on a non-official build with platform "2" the order goes to
                    // PayPlugin. On an official build, or whenever platform is "1", PayDialog
                    // opens with that platform value instead.
                    if (!ConnectSDK.getInstance().isOffical() && !t.getInfo().getPlatform().equals("1")) {// 渠道服，且支付方式不是"1"
                        if (!ConnectSDK.getInstance().isOffical()) {// 渠道服
                            PayPlugin.getInstance().pay(mPayParams);
                        } else {
                            PayPlugin.getInstance().pay(mPayParams);
                        }
                    } else {
                        PayDialog.payDiaShow((Activity) ctx, t.getInfo().getPlatform());
                    }
                    // Runs after either branch, so one report is sent for each successful lookup
                    // that has info.
                    ReportDataUtil.reportData(ReportDataUtil.convertList(2));
                }
            }
        });


    }

    /**
     * 绑定手机
     */
    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        // Requires a logged-in user with a non-empty uid and username; otherwise only a "not
        // logged in" toast is shown and the listener is never attached.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUid())
                && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.setBindPhoneListener(listener);
            bindingPhoneDialog.show(activity.getFragmentManager(), "bindingPhoneDialog");

        } else {
            ToastUtils.toastShow(activity, "用户未登录");
        }
    }

    /**
     * 实名认证
     */
    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        // Uses the same login check as bindPhone, but opens the notice dialog, which carries the
        // listener, rather than AuthenticationDialog directly.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUid())
                && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
            AuthenticationNoticeDialog mAuthenticationNoticeDialog = new AuthenticationNoticeDialog();
            mAuthenticationNoticeDialog.setAuthenticationListener(listener);
            mAuthenticationNoticeDialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
        } else {
            ToastUtils.toastShow(activity, "用户未登录");
        }
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    /**
     * 注册完成后调用
     */

    public void registerSuccess(Context context, String userName, String password, boolean isOpenAccountDialog, String channelId,String phpsessionid) {
        // Registration reuses the auto-login path with the new credentials, so the session is
        // filled the same way as after a normal login.
        autoLogin(context, userName, password, isOpenAccountDialog, channelId,phpsessionid);
    }

    /**
     * 游戏获取账号接口
     */

    public String getAccount(Context context) {
        String account;
        // Returns an empty string when there is no session, or when reading the name throws, for
        // example because getInfo() returned null.
        if (BaseInfo.gSessionObj != null) {
            try {
                account =BaseInfo.gSessionObj.getInfo().getUname();
            } catch (Exception e) {
                account = "";
                e.printStackTrace();
                Log.e("solmetra", "getAccount:LoginReturn is null");
            }
        } else {
            account = "";
        }
        return account;
    }

    public String getUserID() {
        // The check is made on SDK's user, but the value is read from BaseInfo.gSessionObj, so
        // both must be set for a uid to come back; with no user it returns null.
        if (SDK.getInstance().getUser() != null) {
            return BaseInfo.gSessionObj.getInfo().getUid();
        } else {
            return null;
        }
    }

    /**
     * 游戏方向配置
     *
     * @param screenOrientation 游戏方向
     */
    public void setScreenOrientation(int screenOrientation) {
        // Maps API constants to sensor-driven orientations: portrait becomes SENSOR_PORTRAIT,
        // landscape becomes SENSOR_LANDSCAPE, and any other value falls back to SENSOR. The result
        // is only stored in BaseInfo for later use.
        switch (screenOrientation) {
            case API.SCREEN_ORIENTATION_PORTRAIT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case API.SCREEN_ORIENTATION_LANDSCAPE:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        BaseInfo.screenOrientation = screenOrientation;
    }

    /**
     * 初始化平台相关信息
     */

    public void initPlatform(AppInfo appInfo) {
        // Copies each app setting into the static BaseInfo fields that later requests, such as
        // pay, read.
        BaseInfo.gAppId = appInfo.getAppId();
        BaseInfo.gAppKey = appInfo.getAppKey();
        BaseInfo.gContext = appInfo.getCtx();
        BaseInfo.gWXAppId = appInfo.getWxAppId();
        BaseInfo.gQQAppId = appInfo.getQqAppId();
        BaseInfo.gChannelId = appInfo.getChannelId();
        // Clears any earlier session, so getAccount returns an empty string until the next login
        // succeeds.
        BaseInfo.gSessionObj = null;

        //如果是腾讯服
        try {
            // Both IDs are logged only when the WX and QQ app IDs are set and the
            // solmetra_ISTENCNET metadata flag is true. Any exception from the metadata read is
            // logged and swallowed, so initialisation still completes.
            if (!TextUtils.isEmpty(BaseInfo.gWXAppId) && !TextUtils.isEmpty(BaseInfo.gQQAppId)) {
                if (CommonUtils.getBooleanFromMateData(BaseInfo.gContext, Constants.solmetra_ISTENCNET)) {
                    Log.i("qqlogin", "inital qqappid : " + appInfo.getQqAppId());
                    Log.i("qqlogin", "inital wxqppid : " + appInfo.getWxAppId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("solmetra", "initQqAndQxLogin:" + e.getMessage());
        }

    }
}
