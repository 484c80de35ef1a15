/*
 * Static helper that exposes the network availability check to the game.
 */
package com.solmetra;

import android.app.Activity;

import com.solmetra.sdk.utils.CommonUtils;

public class SDKTools {

    public static boolean isNetworkAvailable(Activity activity) {
        return CommonUtils.isNetWorkAvailable(activity);
    }
}
