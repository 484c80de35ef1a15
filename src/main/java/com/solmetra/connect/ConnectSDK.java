/*
 * initSDK wires up SDK, the platform, both plugins, log reporting and the version check, then
 * reports code 1. Each feature method asks isOffical and either runs the SDK's own server calls
 * and screens or hands the work to UserPlugin. Server answers arrive asynchronously and become
 * SDK.onResult codes, which is where the game's callback is finally called. The lifecycle methods
 * relay host Activity events to the registered adapter and to the log reporter.
 */
package com.solmetra.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.solmetra.ActivityCallbackAdapter;
import com.solmetra.PayParams;
import com.solmetra.PluginFactory;
import com.solmetra.SDK;
import com.solmetra.SDKCallBack;
import com.solmetra.UserExtraData;
import com.solmetra.logreport.LogReportUtils;
import com.solmetra.plugin.PayPlugin;
import com.solmetra.plugin.UserPlugin;
import com.solmetra.sdk.API;
import com.solmetra.sdk.ControlCenter;
import com.solmetra.sdk.LoginControl;
import com.solmetra.sdk.activity.ShareActivity;
import com.solmetra.sdk.dialog.ExitDiglog;
import com.solmetra.sdk.model.AppInfo;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.model.PayOrderResult;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.JsonUtils;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.versionupdates.VersionUpdateManager;

/**
 * API 的每个调用都到这里：官方包走SDK自己的登录、支付、分享和退出界面，
 * 渠道包 (清单里配置了用户插件) 交给 UserPlugin / PayPlugin。
 */
public class ConnectSDK {

    private static ConnectSDK instance;
    /**
     * Params of the last order the server accepted, with orderID filled in. SDK.onResult reads
     * them for payment reports, and they are replaced only by the next successful order.
     */
    private PayParams payParams;

    private ConnectSDK() {
    }

    public static ConnectSDK getInstance() {
        if (instance == null) {
            instance = new ConnectSDK();
        }
        return instance;
    }

    public void initSDK(Activity activity, SDKCallBack callBack) {
        // This runs first because later steps read the Activity and callback from SDK, for example
        // isOffical and the final onResult(1), which calls the game's onInitResult.
        SDK.getInstance().init(activity, callBack);

        AppInfo appInfo = new AppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(CommonUtils.getStringFromMateData(activity, "QH_APP_ID"));
        appInfo.setAppKey(CommonUtils.getStringFromMateData(activity, "QH_APP_KEY"));
        appInfo.setChannelId(CommonUtils.getStringFromMateData(activity, "QH_CHANNELID"));
        appInfo.setWxAppId(CommonUtils.getStringFromMateData(activity, "QH_WX_APP_SHARE_ID"));
        appInfo.setQqAppId(CommonUtils.getStringFromMateData(activity, "QH_QQ_APP_ID"));
        // Manifest meta-data supplies the platform's app id, key, channel id and the two share app
        // ids.
        ControlCenter.getInstance().initPlatform(appInfo);

        UserPlugin.getInstance().init();
        PayPlugin.getInstance().init();

        LogReportUtils.getDefault().initLogReport(activity);
        LogReportUtils.getDefault().initCrashReport(activity);
        LogReportUtils.getDefault().onCreateReport(activity.getApplicationContext());

        VersionUpdateManager.getDefault().checkVersion(activity);

        // Init is reported as successful once these steps return; none of them is checked here.
        SDK.getInstance().onResult(1, "init success");
    }

    /**
     * 官方包：没有配置渠道用户插件。初始化之前 (还没有 Activity) 按官方包回答。
     */
    public boolean isOffical() {
        // The meta-data is read on every call rather than cached.
        return PluginFactory.getInstance().getPluginName(SDK.getInstance().getActivity(), Constants.PLUGIN_TYPE_USER) == null;
    }

    public void sdkLogin(Activity activity) {
        // Official builds choose the login screen by a manifest boolean. Channel builds use the
        // plugin's login only when the plugin reports support for "login", and otherwise use the
        // SDK's channel login.
        if (isOffical()) {
            if (CommonUtils.getBooleanFromMateData(activity, Constants.solmetra_ISTENCNET)) {
                LoginControl.getInstance().tencentLogin(activity, BaseInfo.gChannelId);
            } else {
                LoginControl.getInstance().login(activity, BaseInfo.gChannelId);
            }
        } else if (UserPlugin.getInstance().isSupport("login")) {
            UserPlugin.getInstance().login();
        } else {
            LoginControl.getInstance().qudao_login(activity, BaseInfo.gChannelId);
        }
    }

    public void sdkLogout(final Activity activity) {
        // Channel builds only call the plugin, and its logout outcome is not turned into code 8
        // here.
        if (!isOffical()) {
            UserPlugin.getInstance().logout();
            return;
        }
        HttpUtils.getInstance().postBASE_URL().addDo("unlogin").build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // A failed unlogin call leaves the user and session in place and does not
                        // notify the game.
                        ToastUtils.toastShow(activity, msg);
                    }

                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // Auto login is turned off before code 8 clears the user and session.
                        SPUtils.put(activity, "isautologin", false);
                        SDK.getInstance().onResult(8, "logout success");
                    }
                });
    }

    /**
     * 先在服务端下单，拿到订单号后交给 ControlCenter 选择支付方式
     */
    public void sdkPay(final Activity activity, final PayParams params) {
        // Paying needs a logged-in user, because that user's name is sent with the order.
        if (SDK.getInstance().getUser() == null) {
            ToastUtils.toastShow(activity, "用户未登录");
            return;
        }
        HttpUtils.getInstance().postBASE_URL().addDo("create_order")
                .isShowprogressDia(activity, true, "正在下单")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("money", params.getPrice() + "")
                .addParams("product_id", params.getProductId())
                .addParams("product_name", params.getProductName())
                .addParams("server_id", params.getServerId())
                .addParams("server_name", params.getServerName())
                .addParams("role_id", params.getRoleId())
                .addParams("role_name", params.getRoleName())
                .addParams("role_level", params.getRoleLevel() + "")
                .addParams("extension", params.getExtension())
                .build()
                .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // A failed order becomes code 11. Because payParams is set only on
                        // success, the payment report then uses the params of an earlier order, or
                        // null.
                        ToastUtils.toastShow(activity, msg);
                        SDK.getInstance().onResult(11, msg);
                    }

                    @Override
                    public void onErrorData(int code, String status, String time, String method) {
                        // Extra error details go only to the log reporter.
                        LogReportUtils.getDefault().doPayErrorReport(status, time, method);
                    }

                    @Override
                    protected void onNext(PayOrderResult result) {
                        // The order number is written into the caller's own object before it is
                        // stored, so the game's instance and payParams are the same object.
                        params.setOrderID(result.getInfo().getOi());
                        payParams = params;
                        ControlCenter.getInstance().pay(activity, params, result);
                    }
                });
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void sdkExit(Activity activity) {
        if (!isOffical()) {
            // Channel builds leave the exit prompt to the plugin.
            UserPlugin.getInstance().exit();
            return;
        }
        // The dialog's code goes straight into SDK.onResult, so only codes it routes reach the
        // game; code 34 becomes onExitResult(true).
        new ExitDiglog(new ExitDiglog.TwExitListener() {
            @Override
            public void exitSuccess(int code) {
                SDK.getInstance().onResult(code, "exit success");
            }
        }).show(activity.getFragmentManager(), "exitDiglog");
    }

    public void gameShare(String filePath, String position) {
        // Uses the Activity stored in SDK, so initSDK must have run; the file path and position
        // travel to ShareActivity as intent extras.
        Activity activity = SDK.getInstance().getActivity();
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(Constants.SHARE_TYPE, Constants.SHARE_TYPE_GAME);
        intent.putExtra(Constants.SHARE_FILE_PATH, filePath);
        intent.putExtra(Constants.SHARE_POSITION, position);
        activity.startActivity(intent);
    }

    public void sdkShare(String shareText) {
        // shareText is only logged; the intent carries just the SDK share type.
        Log.i("solmetra", "sdkShare : " + shareText);
        Activity activity = SDK.getInstance().getActivity();
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(Constants.SHARE_TYPE, Constants.SHARE_TYPE_SDK);
        activity.startActivity(intent);
    }

    public void startGameCenter() {
        // This always goes to UserPlugin, in official builds too.
        UserPlugin.getInstance().startGameCenter("");
    }

    /**
     * 角色数据变化：data 是角色数据的 json，type 是上报类型 (UserExtraData.dataType)
     */
    public void extraChanged(int type, String data, Bundle extra) {
        // data must be JSON for UserExtraData; if parsing yields null, the report is dropped after
        // a log line.
        UserExtraData extraData = (UserExtraData) JsonUtils.fromJson(data, UserExtraData.class);
        if (extraData == null) {
            Log.e("solmetra", "extraChanged data error : " + data);
            return;
        }
        // The type argument overrides any dataType the JSON carried.
        extraData.setDataType(type);
        API.getInstance().reportUserInfo(SDK.getInstance().getActivity(), extraData);
    }

    /**
     * Each lifecycle method first relays to the registered callback, if any, and most then notify
     * the log reporter. onStart, onActivityResult, onRequestPermissionsResult and
     * onWindowFocusChanged are relayed only.
     */
    public void onStart(Activity activity) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onRestart(activity);
        }
        LogReportUtils.getDefault().onRestartReport(activity);
    }

    public void onResume(Activity activity) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onResume(activity);
        }
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    public void onPause(Activity activity) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onPause(activity);
        }
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    public void onStop(Activity activity) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onStop(activity);
        }
        LogReportUtils.getDefault().onStopReport(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onDestroy(activity);
        }
        LogReportUtils.getDefault().onDestroyReport(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Intent intent) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onNewIntent(intent);
        }
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onSaveInstanceState(outState);
        }
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onConfigurationChanged(newConfig);
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityCallbackAdapter callback = SDK.getInstance().getActivityCallback();
        if (callback != null) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }
}
