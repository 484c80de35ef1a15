/*
 * Stand-in for the Weibo SDK's client factory. No Weibo app is on this device: the client reports
 * itself absent, a share reaches no one, and a share result is an error saying Weibo is not
 * installed.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    private static final int ERROR_NOT_INSTALLED = -1;

    public static IWBAPI createWBAPI(Context context) {
        return new AbsentWBAPI();
    }

    private static class AbsentWBAPI implements IWBAPI {
        private String appKey;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            appKey = authInfo.getAppKey();
        }

        @Override
        public boolean isWBAppInstalled() {
            return false;
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            Log.i("weibo", "shareMessage appkey " + appKey + ": 未安装微博");
        }

        @Override
        public void doResultIntent(Intent intent, WbShareCallback callback) {
            callback.onError(new UiError(ERROR_NOT_INSTALLED, "未安装微博"));
        }
    }
}
