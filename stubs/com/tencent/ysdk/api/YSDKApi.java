/*
 * Stand-in for Tencent's YSDK (no YSDK service here): the launcher hooks only log what they get.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class YSDKApi {

    public static void onCreate(Activity activity) {
        Log.i("YSDKApi", "onCreate " + activity.getClass().getSimpleName());
    }

    public static void handleIntent(Intent intent) {
        Log.i("YSDKApi", "handleIntent " + intent);
    }

    public static void onResume(Activity activity) {
        Log.i("YSDKApi", "onResume " + activity.getClass().getSimpleName());
    }
}
