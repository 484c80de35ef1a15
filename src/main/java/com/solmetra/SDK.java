/*
 * Process-wide holder of the game's Activity, its SDKCallBack and the logged-in user. init fills
 * these, and the rest of the SDK reads them. onResult routes result codes to the callback. Login
 * runs from onLoginResult through the server's third_login call into loginResult, which builds the
 * SDKUser. init must come before onResult or loginResult, because both call the stored callback
 * directly.
 */
package com.solmetra;

import android.app.Activity;
import android.util.Log;

import com.solmetra.connect.ConnectSDK;
import com.solmetra.logreport.LogReportUtils;
import com.solmetra.sdk.floatView.FloatView;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.model.SDKUser;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.HttpUtils;

import org.json.JSONObject;

/**
 * 持有游戏的 Activity、回调和当前登录用户，把SDK各处的结果码交给游戏的 SDKCallBack：
 * 1 初始化，8 注销，10/11/33 支付成功/失败/取消，23/24/38 分享成功/失败/取消，34 退出。
 */
public class SDK {

    private static SDK instance;
    private Activity activity;
    private SDKCallBack callBack;
    private SDKParams sdkParams;
    /**
     * Null until loginResult runs and cleared again by code 8. While it is null, ConnectSDK.sdkPay
     * refuses to pay.
     */
    private SDKUser user;
    /**
     * Set by a channel SDK; ConnectSDK relays lifecycle events to it only when it is non-null.
     */
    private ActivityCallbackAdapter activityCallback;

    private SDK() {
    }

    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public void init(Activity activity, SDKCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // Each call to init replaces the Activity, the callback and this params object.
        this.sdkParams = new SDKParams();
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKUser getUser() {
        return user;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void onResult(int code, String msg) {
        Log.i("solmetra", "onResult code : " + code + " , msg : " + msg);
        switch (code) {
            case 1:
                callBack.onInitResult(code);
                break;
            case 8:
                // The user and session are dropped before the game hears of the logout, so a
                // callback that calls getUser sees null.
                user = null;
                BaseInfo.gSessionObj = null;
                FloatView.getInstance().onDestroyFloatView();
                callBack.onLogoutResult(code);
                break;
            case 10:
            case 11:
                // These are the params stored by the last successful order. If no order ever
                // succeeded they are null and the report gets a null order id; code 10 reports
                // success and 11 failure.
                PayParams payParams = ConnectSDK.getInstance().getPayParams();
                LogReportUtils.getDefault().onPayReport(payParams, payParams == null ? null : payParams.getOrderID(), code == 10);
                callBack.onPayResult(code);
                break;
            // A cancel goes to the game with no payment report.
            case 33:
                callBack.onPayResult(code);
                break;
            case 23:
            case 24:
            case 38:
                callBack.onShareRestlt(code, msg);
                break;
            case 34:
                LogReportUtils.getDefault().onExitResult();
                // Code 34 always reports the exit as confirmed.
                callBack.onExitResult(true);
                break;
            // Any other code is only logged.
            default:
                break;
        }
    }

    /**
     * 渠道SDK登录成功：把渠道的登录参数 (openid, accesstoken, uuid, agent_id, site_id) 交给服务端验证，换取会话
     */
    public void onLoginResult(String json, boolean isThirdLogin) {
        Log.i("solmetra", "third login : " + isThirdLogin);
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (Exception e) {
            Log.e("solmetra", "third login params error : " + json);
            // Malformed JSON ends the flow here, and the game gets no login callback.
            return;
        }
        HttpUtils.getInstance().postBASE_URL().addDo("third_login")
                .addParams("openid", params.optString("openid"))
                .addParams("accesstoken", params.optString("accesstoken"))
                .addParams("uuid", params.optString("uuid"))
                .addParams("agent_id", params.optString("agent_id"))
                .addParams("site_id", params.optString("site_id"))
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // On a server error the user sees only a toast, and the game is not
                        // notified.
                        ToastUtils.toastShow(activity, msg);
                    }

                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // The session is stored before loginResult, so it is already set when the
                        // game's onLoginResult runs.
                        BaseInfo.gSessionObj = loginReturn;
                        loginResult(loginReturn);
                        LogReportUtils.getDefault().onLoginReport(loginReturn);
                    }
                });
    }

    /**
     * 登录成功：保存当前用户并通知游戏
     */
    public void loginResult(LoginReturn login) {
        user = new SDKUser();
        user.setUid(login.getInfo().getUid());
        user.setUsername(login.getInfo().getUname());
        user.setSessionid(login.getSessionid());
        // The token and the session id hold the same value.
        user.setToken(login.getSessionid());
        BaseInfo.isHaveAccountUpgrade = login.getInfo().getIsHaveAccountUpgrade();
        callBack.onLoginResult(user);
    }
}
