/*
 * Stand-in for the ad SDK's entry point (no ad network here): init keeps the configuration and
 * getAdManager hands out the manager that loads the stand-in ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager sManager;

    public static void init(Context context, TTAdConfig config) {
        sManager = new TTAdManager(config.getAppId());
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
