/*
 * User adapter that routes login, logout, exit, extra data and game-center calls to the Tsdk
 * singleton. Constructing it starts SDK initialisation with the parameters SDK holds.
 * isSupportMethod answers from a comma-separated list configured for the activity.
 */
package com.solmetra.third;

import android.app.Activity;

import com.solmetra.SDK;
import com.solmetra.UserAdapter;
import com.solmetra.UserExtraData;
import com.solmetra.sdk.log.Log;
import com.solmetra.sdk.utils.Arrays;
import com.solmetra.sdk.utils.CommonUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class TUser extends UserAdapter {

    private Class<?> cls;
    private Object mObj;
    Constructor[] constructors;
    private final String TAG = "solmetra";

    public TUser(Activity activity) {
        Log.i(TAG, "reflect user constronter");

        // Tsdk is a singleton, so constructing another TUser runs initSDK again on the same
        // instance.
        Tsdk.getInstance().initSDK(SDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {

        Log.i(TAG, "method : isSupportMethod");

        // 配置的接口列表 以逗号分隔
        String controlType = CommonUtils.getControlType(SDK.getInstance().getActivity());

        List<String> mlist = new ArrayList<String>();
        // Splits on every comma. For example, "login,pay" gives ["login","pay"], a string with no
        // comma gives a single entry, and ",," yields empty entries.
        while (controlType.contains(",")) {
            mlist.add(controlType.substring(0, controlType.indexOf(",")));
            controlType = controlType.substring(controlType.indexOf(",") + 1, controlType.length());
        }
        mlist.add(controlType);

        String[] methods = new String[mlist.size()];

        for (int i = 0; i < mlist.size(); i++) {
            methods[i] = mlist.get(i);
            Log.i(TAG, "method : " + methods[i]);
        }

        // Spaces around commas are kept in the entries, so " pay" and "pay" are different names
        // here.
        return Arrays.contain(methods, methodName);
    }


    @Override
    public void login() {

        Log.i(TAG, "f login sdk");

        Tsdk.getInstance().loginSDK();
    }

    @Override
    public void submitExtraData(UserExtraData data) {

        Tsdk.getInstance().submitExtraData(data);
    }

    @Override
    public void exit() {
        Log.i(TAG, "f exit sdk");
        Tsdk.getInstance().exit();
    }

    @Override
    public void logout() {
        Log.i(TAG, "f logout sdk");
        Tsdk.getInstance().logoutSDK();
    }

    @Override
    public void startGameCenter(String filter) {
        Tsdk.getInstance().startGameCenter(filter);
    }
}
