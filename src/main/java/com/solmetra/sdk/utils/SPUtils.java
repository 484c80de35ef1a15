/*
 * Keeps key-value pairs in one private preference file that RUtils also reads through getSP. put
 * picks the typed setter from the value's runtime class, and get returns whatever type was stored.
 * Share info is stored as a JSON string under Constants.SHARE_INFO and is decoded again with
 * JsonUtils on read.
 */
package com.solmetra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetra.sdk.model.ShareInfoBean;

/**
 * SharedPreferences 存取
 */
public class SPUtils {

    static final String FILE_NAME = "solmetra_share_data";

    /**
     * This is package-private so that RUtils and this class always open the same file.
     */
    static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer, Long and Float get their own setters, and everything else is cast to
     * String. A Double therefore throws ClassCastException, and null goes to putString, which the
     * platform treats as removing the key.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, (String) object);
        }
        editor.apply();
    }

    /**
     * 返回保存的值（保存时的类型），没有保存过时返回 defaultObject
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // Reading from getAll returns the value in the type it was stored with. The default is
        // used only when the key is absent, not when a stored value differs in type.
        Object value = getSP(context).getAll().get(key);
        return value == null ? defaultObject : value;
    }

    public static void putShareInfo(Context context, ShareInfoBean shareInfo) {
        put(context, Constants.SHARE_INFO, JsonUtils.toJson(shareInfo));
    }

    public static ShareInfoBean getShareInfo(Context context) {
        // When nothing has been saved, the empty-string default is what JsonUtils.fromJson
        // receives.
        return (ShareInfoBean) JsonUtils.fromJson((String) get(context, Constants.SHARE_INFO, ""), ShareInfoBean.class);
    }
}
