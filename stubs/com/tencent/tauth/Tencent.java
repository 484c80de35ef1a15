/*
 * Stand-in for the QQ open SDK's entry point. No QQ app is on this device: isQQInstalled answers
 * false, every share answers its listener with a "not installed" error, and no QQ result can
 * come back to an activity.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private static final int ERROR_NOT_INSTALLED = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled("shareToQQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled("shareToQzone", listener);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }

    private void notInstalled(String call, IUiListener listener) {
        Log.i("tauth", call + " appid " + appId + ": 未安装qq");
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "未安装qq"));
    }
}
