/*
 * Binds BaseTUserPay's hooks to the XxAPI SDK. init() first registers lifecycle forwarding with
 * SDK and then initialises XxAPI with a callback object. Init, login, logout and pay outcomes
 * arrive on that callback and become state changes and SDK result codes. login, logout, pay and
 * submitExtraData convert the framework's objects into XxAPI types and pass the current activity.
 * exit does not call XxAPI and shows its own confirm dialog instead.
 */
package com.solmetra.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solmetra.ActivityCallbackAdapter;
import com.solmetra.PayParams;
import com.solmetra.SDK;
import com.solmetra.SDKParams;
import com.solmetra.UserExtraData;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.CommonUtils;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXUserExtraData;
import com.xinxin.game.sdk.XxSDKCallBack;
import com.xinxin.game.sdk.verify.XxUser;
import com.xinxin.gamesdk.XxAPI;
import com.xinxin.gamesdk.net.model.ExtensionBean;

public class Tsdk extends SDKAdapter {
    /**
     * Created on the first getInstance call and reused afterwards, so the shared state and
     * callbacks belong to one object.
     */
    private static Tsdk mInstance = null;
    private boolean isOnInitResult = false;

    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }

        return mInstance;
    }

    private Tsdk() {
    }

    /**
     * 组装支付的透传参数 mtype|appid|agent_id|site_id|order_id
     *
     * @param order 订单号
     * @return
     */
    private String getExtension(String order) {
        // Builds pipe-separated key:value pairs. For example, order "A1" with channel 5, app 7,
        // agent 2 and site 3 gives "mtype:5|appid:7|agent_id:2|site_id:3|order_id:A1".
        StringBuilder extension = new StringBuilder();
        extension
                .append("mtype:").append(BaseInfo.gChannelId + "|")
                .append("appid:").append(BaseInfo.gAppId + "|")
                .append("agent_id:").append(CommonUtils.getAgentId(SDK.getInstance().getActivity()) + "|")
                .append("site_id:").append(CommonUtils.getSiteId(SDK.getInstance().getActivity()) + "|")
                .append("order_id:").append(order);

        return extension.toString();
    }

    @Override
    public void init() {
        // Resolves to SDKAdapter's empty init, so it has no effect.
        super.init();

        // Registered before XxAPI is initialised, so host activity events such as results,
        // intents, pause and resume are forwarded to XxAPI from then on.
        SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                Log.i("solmetra", "activity result 回调");

                // The request code, result code and intent are passed through unchanged.
                XxAPI.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onNewIntent(Intent intent) {
                XxAPI.getInstance().onNewIntent(intent);
            }

            @Override
            public void onRestart(Activity activity) {
                XxAPI.getInstance().onRestart();
            }

            @Override
            public void onPause(Activity activity) {
                XxAPI.getInstance().onPause();
            }

            @Override
            public void onResume(Activity activity) {
                XxAPI.getInstance().onResume();
            }

            @Override
            public void onDestroy(Activity activity) {
                XxAPI.getInstance().onDestroy();
            }

            @Override
            public void onStop(Activity activity) {
                XxAPI.getInstance().onStop();
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                XxAPI.getInstance().onSaveInstanceState(outState);
            }

            @Override
            public void onStart(Activity activity) {
                XxAPI.getInstance().onStart();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                XxAPI.getInstance().onConfigurationChanged(newConfig);

            }

            @Override
            public void onBackPressed() {
                // Uses the adapter's default behaviour; back presses are not forwarded to XxAPI.
                super.onBackPressed();
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

                XxAPI.getInstance().onWindowFocusChanged(hasFocus);
            }
        });


        // XxAPI reports every outcome through this callback, and the callback calls SDK and sets
        // state directly rather than going through BaseTUserPay's *Succ helpers.
        XxAPI.getInstance().initSDK(SDK.getInstance().getActivity(), null, new XxSDKCallBack() {
            @Override
            public void onInitResult(int code) {

                Log.i("solmetra", "xinxin init onInitResult success,resultCode is " + code);
                // Sets StateInited whatever code it carries, and, unlike initSucc, sends nothing to
                // SDK.onResult.
                state = SDKState.StateInited;

            }

            @Override
            public void onLoginResult(XxUser xxUser) {

                Log.i("solmetra", "xinxin isAdult : 1:已认证已成年;2:已认证未成年;0未认证>>>>" + xxUser.getAdult());
                Log.i("solmetra", "xinxin isBindPhone : 1:已绑定;非1未绑定>>>>" + xxUser.getBindPhone());

                // Logged in only on success; a failed login leaves the SDK initialised, so the user
                // can sign in again.
                state = xxUser.isSuc() ? SDKState.StateLogined : SDKState.StateInited;

                if (xxUser.isSuc()) {
                    // The numeric user ID is turned into a string and packed with the token by
                    // getThirdLoginParam; SDK is told only on success, with true.
                    String params = getThirdLoginParam(xxUser.getUserID() + "", xxUser.getToken());
                    SDK.getInstance().onLoginResult(params, true);

                    Log.i("solmetra", "onLoginResult success---");
                    Log.i("solmetra", "userid : " + xxUser.getUserID() + "");
                }

            }

            @Override
            public void onLogoutResult(int code) {
                Log.i("solmetra", "xinxin logout success");
                // Always reports code 8, the same code logoutSucc uses, whatever code is.
                SDK.getInstance().onResult(8, "注销成功");
            }

            @Override
            public void onPayResult(int code) {
                // Codes 10, 11 and 33 are passed through unchanged with success, failure and
                // cancel messages, matching paySucc, payFail and payCancel; any other value sends
                // nothing.
                switch (code) {
                    case 10:
                        SDK.getInstance().onResult(10, "支付成功");
                        break;
                    case 11:
                        SDK.getInstance().onResult(11, "支付失败");
                        break;
                    case 33:
                        SDK.getInstance().onResult(33, "支付取消");
                        break;
                }
            }

            @Override
            public void onExitResult(boolean result) {

            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {

            }

        });
    }

    @Override
    public void getParams(SDKParams params) {

    }

    @Override
    public void login() {
        // This super call is SDKAdapter's empty hook; loginSDK has already set StateLogin before
        // reaching here.
        super.login();
        XxAPI.getInstance().login(SDK.getInstance().getActivity());
    }

    @Override
    protected void submitExtraData(UserExtraData data) {
        super.submitExtraData(data);
        XXUserExtraData userExtraData = new XXUserExtraData();
        userExtraData.setDataType(data.getDataType());
        userExtraData.setServerID(data.getServerID());
        userExtraData.setServerName(data.getServerName());
        userExtraData.setRoleName(data.getRoleName());
        userExtraData.setRoleLevel(data.getRoleLevel());
        userExtraData.setRoleID(data.getRoleID());
        // An empty or null money value falls back to "0", because TextUtils.isEmpty treats null as
        // empty.
        userExtraData.setMoneyNum(TextUtils.isEmpty(data.getMoneyNum()) ? "0" : data.getMoneyNum());
        // The role creation time is the current time in seconds at submission, not a value taken
        // from data.
        userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000);//UNIX时间戳
        userExtraData.setGuildId(data.getGuildId());
        userExtraData.setGuildName(data.getGuildName());
        userExtraData.setGuildLevel(TextUtils.isEmpty(data.getGuildLevel()) ? "0" : data.getGuildLevel());
        // Fields that UserExtraData does not carry are filled with fixed defaults: an empty
        // string, 0 or "无".
        userExtraData.setGuildLeader("");
        userExtraData.setPower(0);
        userExtraData.setProfessionid(0);
        userExtraData.setProfession("无");
        userExtraData.setGender("无");
        userExtraData.setProfessionroleid(0);
        userExtraData.setProfessionrolename("无");
        userExtraData.setVip(data.getVip());
        userExtraData.setGuildroleid(0);
        userExtraData.setGuildrolename("无");
        XxAPI.getInstance().submitExtendData(SDK.getInstance().getActivity(), userExtraData);
    }

    @Override
    public void exit() {
        Log.d("solmetra", "xinxin onExitResult");
        // The dialog is built on the current activity and is cancelable, so tapping outside it
        // also leaves the game running.
        AlertDialog.Builder builder = new AlertDialog.Builder(SDK.getInstance().getActivity());
        builder.setTitle("退出游戏");
        builder.setMessage("是否退出游戏");
        builder.setCancelable(true);
        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes the activity and then ends the process with status 0.
                SDK.getInstance().getActivity().finish();
                System.exit(0);
            }
        });
        builder.show();
    }

    @Override
    public void logout() {
        super.logout();

        XxAPI.getInstance().logout(SDK.getInstance().getActivity());
    }

    @Override
    public void pay(PayParams payParams) {
        super.pay(payParams);

        XXPayParams params = new XXPayParams();
        params.setBuyNum(payParams.getBuyNum());
        params.setCoinNum(payParams.getCoinNum());
        // The extension sent to XxAPI is always the string from getExtension built from the order
        // ID; the caller's own extension is only logged below.
        params.setExtension(getExtension(payParams
                .getOrderID()));
        params.setPrice(payParams.getPrice());
        params.setProductId(payParams.getProductId());
        params.setProductName(payParams.getProductName());
        params.setProductDesc(payParams.getProductDesc());
        params.setRoleId(payParams.getRoleId());
        params.setRoleLevel(payParams.getRoleLevel());
        params.setRoleName(payParams.getRoleName());
        params.setServerId(payParams.getServerId());
        params.setServerName(payParams.getServerName());
        params.setVip(payParams.getVip());
        // The order ID is sent both here and inside the extension string.
        params.setOrderID(payParams.getOrderID());

        Log.i("solmetra", "" + payParams.getExtension());

        XxAPI.getInstance().pay(SDK.getInstance().getActivity(), params);
    }
}
