/*
 * Stand-in for the Tencent stats service's configuration (no stats service here): it logs the
 * install channel the app reports.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatConfig {

    public static void setInstallChannel(Context context, String channel) {
        Log.i("StatConfig", "install channel " + channel);
    }
}
