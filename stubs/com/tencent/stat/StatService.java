/*
 * Stand-in for the Tencent stats service (no stats server here): it logs that lifecycle tracking
 * was asked for.
 */
package com.tencent.stat;

import android.app.Application;
import android.util.Log;

public class StatService {

    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.i("StatService", "lifecycle tracking for " + application.getPackageName());
    }
}
