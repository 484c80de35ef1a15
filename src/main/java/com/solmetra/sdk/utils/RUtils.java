/*
 * Looks up resource ids by name inside the context's own package, forwards screen-size queries to
 * ScreenUtils, and reads and writes string and boolean entries in the preference file that SPUtils
 * opens. Writes use apply, so they reach disk asynchronously while later reads in the same process
 * already see them. Missing keys read as an empty string or false.
 */
package com.solmetra.sdk.utils;

import android.content.Context;

import com.solmetra.sdk.model.LoginInfo;
import com.solmetra.sdk.net.status.BaseInfo;

import java.util.List;

/**
 * 按名字查找资源（应用包名下的 R），屏幕尺寸，登录信息的 SharedPreferences
 */
public class RUtils {

    /**
     * 用 SDK 初始化时保存的 BaseInfo.gContext 查找资源
     */
    public static int addRInfo(String type, String name) {
        // BaseInfo.gContext must be set before this is called. With it still null, the lookup
        // below fails when it calls getResources.
        return addRInfo(BaseInfo.gContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // treat 0 as not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static float getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static float getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return SPUtils.getSP(context).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return SPUtils.getSP(context).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        SPUtils.getSP(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        SPUtils.getSP(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 旧版本保存的账号信息，格式与 LoginInfoUtils 保存的相同
     */
    public static List<LoginInfo> getLoginInfo(Context context, String json) {
        // The context is not used; parsing the JSON is left entirely to LoginInfoUtils.
        return LoginInfoUtils.getLoginInfo(json);
    }
}
