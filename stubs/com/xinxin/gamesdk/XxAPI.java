/*
 * Stand-in for the channel SDK's entry point: a plain sign-in and billing stand-in. Init succeeds
 * at once. Login signs in this device's channel user (an id made on first login and kept in the
 * app's preferences) with a fresh token each time. Logout always succeeds. Pay takes no money and
 * answers failure. Role reports are kept in a list (getSubmittedExtraData). Every answer goes
 * through the XxSDKCallBack given to initSDK, on the caller's thread.
 */
package com.xinxin.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXUserExtraData;
import com.xinxin.game.sdk.XxSDKCallBack;
import com.xinxin.game.sdk.verify.XxUser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XxAPI {
    private static final String TAG = "xinxin";
    private static final String PREFS = "xinxin_channel_user";
    private static final String KEY_USER_ID = "user_id";
    private static final int INIT_SUCCESS = 1;
    private static final int LOGOUT_SUCCESS = 8;
    private static final int PAY_FAIL = 11;

    private static XxAPI instance;
    private XxSDKCallBack callBack;
    private final List<XXUserExtraData> submittedExtraData = new ArrayList<XXUserExtraData>();

    public static XxAPI getInstance() {
        if (instance == null) {
            instance = new XxAPI();
        }
        return instance;
    }

    private XxAPI() {
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, XxSDKCallBack callBack) {
        this.callBack = callBack;
        callBack.onInitResult(INIT_SUCCESS);
    }

    public void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int userID = sp.getInt(KEY_USER_ID, 0);
        if (userID == 0) {
            userID = 10000000 + new SecureRandom().nextInt(90000000);
            sp.edit().putInt(KEY_USER_ID, userID).apply();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "login user " + userID);
        callBack.onLoginResult(new XxUser(true, userID, token, 0, 0));
    }

    public void logout(Activity activity) {
        callBack.onLogoutResult(LOGOUT_SUCCESS);
    }

    public void pay(Activity activity, XXPayParams params) {
        Log.i(TAG, "pay order " + params.getOrderID() + " price " + params.getPrice() + ": 未支付");
        callBack.onPayResult(PAY_FAIL);
    }

    public void submitExtendData(Activity activity, XXUserExtraData data) {
        Log.i(TAG, "role report " + data.getDataType() + " " + data.getRoleID());
        submittedExtraData.add(data);
    }

    public List<XXUserExtraData> getSubmittedExtraData() {
        return submittedExtraData;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
