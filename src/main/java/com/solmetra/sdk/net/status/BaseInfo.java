/*
 * Process-wide SDK state: the platform values ControlCenter.initPlatform copies from AppInfo, the
 * logged-in session and a few display and payment flags.
 */
package com.solmetra.sdk.net.status;

import android.content.Context;

import com.solmetra.sdk.model.LoginReturn;

public class BaseInfo {
    public static Context gContext;
    public static String gAppId;
    public static String gAppKey;
    public static String gWXAppId;
    public static String gQQAppId;
    public static String gChannelId;
    public static String gOaid;
    /**
     * The reply of the last successful login; null while nobody is logged in.
     */
    public static LoginReturn gSessionObj;
    public static boolean isFitNotch;
    public static int screenOrientation;
    public static String PayType;
    public static int LOG;
    public static int isHaveAccountUpgrade;
}
