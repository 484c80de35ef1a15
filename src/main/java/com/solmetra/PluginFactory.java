/*
 * Creates channel plugins by reflection. getPluginName maps a plugin type to a manifest meta-data
 * key and reads the configured class name, and initPlugin builds that class with the Activity
 * stored in SDK, so SDK.init must run first. ConnectSDK.isOffical calls getPluginName on its own
 * to tell official builds from channel builds.
 */
package com.solmetra;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;

/**
 * 按清单 meta-data 里配置的类名创建渠道插件：solmetra_USER_PLUGIN (类型 1)、solmetra_PAY_PLUGIN (类型 2)。
 * 没有配置时返回 null，即官方包。
 */
public class PluginFactory {

    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Returns null when nothing is configured and also when loading or construction fails; the
     * class needs a constructor that takes one Activity.
     */
    public Object initPlugin(int type) {
        Activity activity = SDK.getInstance().getActivity();
        String className = getPluginName(activity, type);
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            return cls.getDeclaredConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e("solmetra", "initPlugin " + className + " failed", e);
            return null;
        }
    }

    /**
     * 配置的插件类名，没有配置时为 null
     */
    public String getPluginName(Context context, int type) {
        // Only the two plugin types map to a key: the pay type reads solmetra_PAY_PLUGIN, and any
        // other number gives null.
        String key = type == Constants.PLUGIN_TYPE_USER ? "solmetra_USER_PLUGIN"
                : type == Constants.PLUGIN_TYPE_PAY ? "solmetra_PAY_PLUGIN" : null;
        if (context == null || key == null) {
            return null;
        }
        Object name = CommonUtils.getObjectFromMateData(context, key);
        return name instanceof String && !TextUtils.isEmpty((String) name) ? (String) name : null;
    }
}
