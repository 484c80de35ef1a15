package com.solmetra.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solmetra.PayParams;
import com.solmetra.UserExtraData;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.model.SyToutiaoGetOrderBean;

/**
 * 上报接口及常量，如果需要上报渠道自己的数据，实现这个类即可。
 *
 */
public abstract class LogReportBuild {

    /**
     * 初始化上报SDK
     *
     * @param context
     */
    public abstract void initLogReport(Context context);

    /**
     * 调用角色登录后，调用上报。已返回参数为准。
     *
     * @param loginReturn
     */
    public abstract void onLoginReport(LoginReturn loginReturn);

    /**
     * 调用角色游戏中注册上报。
     *
     * @param activity
     * @param account
     */
    public abstract void onRegisterReport(Activity activity, String account);

    /**
     * 注册失败上报。
     *
     * @param errorCode
     * @param message
     */
    public abstract void onRegisterErrorReport(int errorCode, String message);

    /**
     * 开发者可自定义上报事件
     * EventModel 和 对应的渠道数据模型
     *
     * @param object
     */
    public abstract void onEventReport(Object object);

    /**
     * 获取订单上报数据。
     *
     * @param params
     */
    public abstract void onGetOrderReport(PayParams params);

    /**
     * 支付结果上报
     *
     * @param params
     * @param orderID
     * @param result
     */
    public abstract void onPayReport(PayParams params, String orderID, boolean result);

    /**
     * 是否获取虚拟订单数据。
     *
     * @return true 代表是获取订单数据，false 代表非获取订单数据。
     */
    public abstract boolean getVirtualOrders();

    /**
     * 虚拟订单支付数据上报
     */
    public abstract void onVirtualOrderReport(PayParams params, SyToutiaoGetOrderBean payOrder,
                                              boolean payResult);

    /**
     * 调用退出游戏。
     */
    public abstract void onExitResult();


    /**
     * 角色信息提交
     *
     * @param activity
     * @param userExtraData
     */
    public abstract void submitExtendData(Activity activity, UserExtraData userExtraData);


    /**
     * 生命周期函数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    /**
     * 生命周期
     *
     * @param context
     */
    public abstract void onCreateReport(Context context);

    /**
     * 生命周期
     *
     * @param activity
     */
    protected abstract void onDestroyReport(Activity activity);


    /**
     * 生命周期
     *
     * @param newConfig
     */
    public abstract void onConfigurationChangedReport(Configuration newConfig);


    /**
     * 生命周期
     *
     * @param activity
     */
    public abstract void onPauseReport(Activity activity);

    /**
     * 生命周期
     *
     * @param activity
     */
    public abstract void onResumeReport(Activity activity);

    /**
     * 生命周期
     *
     * @param activity
     */
    protected abstract void onRestartReport(Activity activity);

    /**
     * 生命周期
     *
     * @param activity
     */
    protected abstract void onStopReport(Activity activity);

    /**
     * 生命周期
     *
     * @param outState
     */
    public abstract void onSaveInstanceStateReport(Bundle outState);

    /**
     * 生命周期
     *
     * @param context
     */
    public abstract void onRetainReport(Context context);

    /**
     * 生命周期
     *
     * @param intent
     */
    protected abstract void onNewIntentReport(Intent intent);

}
