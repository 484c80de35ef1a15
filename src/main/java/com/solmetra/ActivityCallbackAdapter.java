/*
 * Receives the host Activity's lifecycle and result events, which ConnectSDK's matching methods
 * relay to the one adapter SDK holds, and only when one is registered. Every method is an empty
 * default, so a channel SDK overrides just the events it needs, and registering another adapter
 * replaces the earlier one.
 */
package com.solmetra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 宿主Activity生命周期的回调，渠道SDK通过 SDK.setActivityCallback 注册
 */
public abstract class ActivityCallbackAdapter {

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onBackPressed() {
    }
}
