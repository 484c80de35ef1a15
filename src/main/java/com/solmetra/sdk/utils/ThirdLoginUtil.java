/*
 * Starts a WeChat OAuth login through the WeChat OpenSDK. One shared instance holds the IWXAPI
 * handle, which is created once from the activity the SDK holds when the instance is first built,
 * or, if the SDK held none then, from the activity of the first login.
 */
package com.solmetra.sdk.utils;

import android.app.Activity;

import com.solmetra.SDK;
import com.solmetra.sdk.log.Log;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 第三方登录
 */
public class ThirdLoginUtil {

    private static ThirdLoginUtil instance;
    private Activity activity;
    private IWXAPI api;

    public static ThirdLoginUtil getInstance() {
        // Locking on the class means racing threads calling getInstance still get a single shared
        // instance.
        synchronized (ThirdLoginUtil.class) {
            if (instance == null) {
                instance = new ThirdLoginUtil();
            }
            return instance;
        }
    }

    public ThirdLoginUtil() {
        this.activity = SDK.getInstance().getActivity();
        //将该app注册到微信
        if (this.activity != null) {
            api = WXAPIFactory.createWXAPI(this.activity, "YOUR_WECHAT_APP_ID", false);
        }
    }

    public void loginByWeChat(Activity activity) {
        if (activity == null) {
            Log.i("sdk 初始化异常");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks permission to read the user's profile, and the state
        // value comes back in WeChat's auth response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        }
        api.sendReq(req);
    }
}
