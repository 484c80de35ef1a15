package com.solmetra.third;

import com.solmetra.PayParams;
import com.solmetra.SDK;
import com.solmetra.SDKParams;
import com.solmetra.SDKTools;
import com.solmetra.UserExtraData;
import com.solmetra.sdk.log.Log;
import com.solmetra.sdk.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 第三方SDK的基础封装 - 初始化 登录 注销 支付 等
 */
public abstract class BaseTUserPay {

    /**
     * SDK所处的状态
     */
    protected enum SDKState {
        /**
         * Declaration order matters: isInited, isInvokeLogin and isLogined compare ordinals, so
         * reordering or inserting constants changes their answers.
         */
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    }

    // 当前SDK状态
    public static SDKState state = SDKState.StateDefault;
    // 初始化前请求过登录时 初始化后直接登录
    private boolean loginAfterInit;
    private final String TAG = "solmetra";

    /**
     * 初始化SDK
     *
     * @param sdkParams 配置信息
     */
    public void initSDK(SDKParams sdkParams) {

        // Parameters are handed to the subclass before init(), so the init hook can rely on them.
        parseSDKParams(sdkParams);

        Log.i(TAG, "f initThird sdk");

        init();

        // loginAfterInit is set only by loginSDK when login was requested before init finished; it
        // is checked here, right after init() returns, and by initSucc when init finishes later.
        if (loginAfterInit) {

            loginSDK();
        }

    }

    protected abstract void init();

    /**
     * 登录SDK
     */
    public void loginSDK() {

        Log.i(TAG, "f login sdk");

        // 没有初始化完成 先执行初始化
        if (!isInited()) {

            Log.e(TAG, "not initThird");

            // A login requested before init only remembers the request and triggers init; the
            // login hook is called once initSucc reports init finished.
            loginAfterInit = true;

            init();

            return;
        }

        //如果没有网络 直接返回
        if (!SDKTools.isNetworkAvailable(SDK.getInstance().getActivity())) {

            // With no network the call returns silently, without changing state or sending any
            // result.
            return;
        }

        // Marks login as in progress before the hook runs, so isInvokeLogin stays true until
        // something moves the state to StateLogined.
        state = SDKState.StateLogin;

        login();
    }

    protected abstract void getParams(SDKParams params);

    /**
     * 解析配置参数
     *
     * @param sdkParams
     */
    private void parseSDKParams(SDKParams sdkParams) {

        Log.i(TAG, "f get params");

        getParams(sdkParams);

    }

    protected abstract void login();

    /**
     * 组装第三方登录参数的json串
     *
     * @param openID      OpenID
     * @param accessToken 对应 accesstoken
     */
    protected String getThirdLoginParam(String openID, String accessToken) {
        JSONObject json = new JSONObject();

        // A failing put is printed and swallowed, and the returned string holds only the keys
        // added before the failure, for example "{}" if the first put fails.
        try {
            json.put("openid", openID);
            json.put("accesstoken", accessToken);
            // uuid, agent_id and site_id are read through CommonUtils from the current activity,
            // not passed in by the caller.
            json.put("uuid", CommonUtils.getDeviceParams(SDK.getInstance().getActivity()));
            json.put("agent_id", CommonUtils.getAgentId(SDK.getInstance().getActivity()));
            json.put("site_id", CommonUtils.getSiteId(SDK.getInstance().getActivity()));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return json.toString();
    }

    protected abstract void submitExtraData(UserExtraData data);

    /**
     * 是否已经初始化过
     */
    protected boolean isInited() {
        // True for StateInited, StateLogin and StateLogined, so it stays true while a login is in
        // progress and after it completes.
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * 是否正在调用 登录 但没有回调结果
     */
    public boolean isInvokeLogin() {
        // Only StateLogin satisfies both bounds.
        return state.ordinal() >= SDKState.StateLogin.ordinal() && state.ordinal() < SDKState.StateLogined.ordinal();
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    protected abstract void exit();

    public void paySDK(PayParams payParams) {

        Log.i(TAG, "f pay sdk");

        pay(payParams);
    }

    protected abstract void pay(PayParams payParams);

    /**
     * 注销
     */
    public void logoutSDK() {

        Log.i(TAG, "f logout sdk");

        logout();

    }

    protected abstract void logout();

    protected abstract void startGameCenter(String url);

    /**
     * Unlike the other helpers, this one both sets the state and sends result code 1 to
     * SDK.onResult. A login requested before init finished runs now.
     */
    protected void initSucc() {
        state = SDKState.StateInited;
        SDK.getInstance().onResult(1, "initThird success");
        Log.i(TAG, "initThird success");
        if (loginAfterInit) {
            loginAfterInit = false;
            loginSDK();
        }
    }

    /**
     * Only updates the state; no result is sent to SDK.onResult here.
     */
    protected void loginSucc() {
        state = SDKState.StateLogined;
    }

    protected void logoutSucc() {

        SDK.getInstance().onResult(8, "logout success");

    }

    protected void exitSucc() {

        SDK.getInstance().onResult(34, "exit success");

    }

    protected void payFail() {

        SDK.getInstance().onResult(11, "pay fail");
    }

    protected void paySucc() {
        SDK.getInstance().onResult(10, "pay success");
    }

    protected void payCancel() {
        SDK.getInstance().onResult(33, "pay cancel");
    }

}
