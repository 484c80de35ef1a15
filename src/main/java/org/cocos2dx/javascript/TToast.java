/*
 * Shows a toast through the application context rather than the given one, and passes the duration
 * straight to Toast.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.widget.Toast;

/**
 * 广告下载提示用的 Toast
 */
public class TToast {

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
