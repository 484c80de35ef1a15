/*
 * The platform values the game starts the SDK with; ControlCenter.initPlatform copies them into
 * BaseInfo.
 */
package com.solmetra.sdk.model;

import android.content.Context;

/**
 * A plain mutable holder with no checks: every field starts null, and each getter returns whatever
 * its setter last stored.
 */
public class AppInfo {
    /**
     * The Context is stored as given. If an Activity is passed here, it stays reachable for as
     * long as this object does.
     */
    private Context ctx;
    private String appId;
    private String appKey;
    private String wxAppId;
    private String qqAppId;
    private String channelId;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
