/*
 * Exposes native SDK actions to page JavaScript as @JavascriptInterface methods. Bridge calls
 * arrive on a WebView background thread, so each method logs its input, hops to the Activity's UI
 * thread with runOnUiThread, and calls the API singleton there. forceVerify picks the
 * phone-binding or real-name flow by type. It reports the outcome to the optional
 * ForceVerifyLintener and passes back the same type and callback strings it received. The Activity
 * hosts every dialog and UI action.
 */
package com.solmetra.sdk.webview.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solmetra.PayParams;
import com.solmetra.UserExtraData;
import com.solmetra.sdk.API;
import com.solmetra.sdk.dialog.AuthenticationDialog;
import com.solmetra.sdk.dialog.BindingPhoneDialog;
import com.solmetra.sdk.utils.JsonUtils;

public class WebJs {

    /**
     * Every bridge method posts its work to this Activity.
     */
    Activity mActivity;
    /**
     * May be null; forceVerify results are then dropped.
     */
    ForceVerifyLintener forceVerifyLintener;


    public WebJs(Activity activity, ForceVerifyLintener lintener) {
        this.mActivity = activity;
        this.forceVerifyLintener = lintener;
    }

    /**
     * 结束当前Activity并退出进程
     */
    @JavascriptInterface
    public void exitGame() {
        Log.i("solmetra", "exitGame");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish only schedules the Activity's teardown, and System.exit(0) ends the whole
                // process right after it.
                mActivity.finish();
                System.exit(0);
            }
        });

    }

    /**
     * 游戏内显示一些强制性的用户强制绑手机/实名认证dialog
     * <p>
     * 对外调用，当游戏内通过JSBridge执行forceVerify时执行，
     *
     * @param type     代表绑定手机为phone，实名为realname
     * @param callback 代表通过JSBridge执行的callback函数字符串
     */
    @JavascriptInterface
    public void forceVerify(final String type, final String callback) {
        Log.i("solmetra", "type is " + type + "  callback is " + callback);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty type, or any value other than phone or realname, does nothing and never
                // calls the listener.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("phone")) {
                        API.getInstance().bindPhone(mActivity, new BindingPhoneDialog.BindPhoneListener() {
                            @Override
                            public void onFail(String result) {
                                // The failure text passed to onFail is not forwarded; the listener
                                // gets only type and callback.
                                if (forceVerifyLintener != null) {
                                    forceVerifyLintener.onForceVerifyFail(type, callback);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (forceVerifyLintener != null) {
                                    forceVerifyLintener.onForceVerifySuccess(type, callback);
                                }
                            }
                        });
                    } else if (type.equals("realname")) {
                        API.getInstance().authentication(mActivity, new AuthenticationDialog.AuthenticationListener() {
                            @Override
                            public void onFail() {
                                if (forceVerifyLintener != null) {
                                    forceVerifyLintener.onForceVerifyFail(type, callback);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (forceVerifyLintener != null) {
                                    forceVerifyLintener.onForceVerifySuccess(type, callback);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void pay(final String jsonStr) {
        Log.i("solmetra", "class method pay , " + jsonStr);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JSON parsing also runs on the UI thread, after the hop.
                PayParams params = (PayParams) JsonUtils.fromJson(jsonStr, PayParams.class);
                API.getInstance().pay(mActivity, params);
            }
        });
    }


    /**
     * 游戏内调用上传用户信息
     *
     * @param userinfo 用户信息的json字符串
     */
    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        Log.i("solmetra", "userinfo = " + userinfo.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The user-info JSON is turned into UserExtraData on the UI thread, just as pay
                // does.
                UserExtraData data = (UserExtraData) JsonUtils.fromJson(userinfo, UserExtraData.class);
                API.getInstance().reportUserInfo(mActivity, data);
            }
        });
    }

    /**
     * 切换帐号按钮的响应事件
     */
    @JavascriptInterface
    public void switchUser() {
        Log.i("tanwan", "game logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().logout(mActivity);
            }
        });
    }

    /**
     * Receives forceVerify results together with the type and the callback string exactly as the
     * page sent them.
     */
    public interface ForceVerifyLintener {
        /**
         * 成功的时候
         *
         * @param type
         * @param callback
         */
        void onForceVerifySuccess(String type, String callback);

        /**
         * 失败的时候
         *
         * @param type
         * @param callback
         */
        void onForceVerifyFail(String type, String callback);
    }

}
