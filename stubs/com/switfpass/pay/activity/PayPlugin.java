/*
 * Stand-in for the SwiftPass billing SDK's pay entry. It takes no money: the WeChat H5 payment
 * cannot run (no WeChat app on this device), so every payment is answered unpaid, as a failure
 * posted on the result path the pay dialog listens to (PayResultEvent 11).
 */
package com.switfpass.pay.activity;

import android.content.Context;
import android.util.Log;

import com.solmetra.demo.eventbus.PayResultEvent;
import com.switfpass.pay.bean.RequestMsg;

import de.greenrobot.event.EventBus;

public class PayPlugin {
    private static final int PAY_FAIL = 11;

    public static void unifiedH5Pay(Context context, RequestMsg msg) {
        Log.i("switfpass", "unifiedH5Pay " + msg.getTradeType() + " order " + msg.getOutTradeNo() + " money " + msg.getMoney() + ": 未支付");
        EventBus.getDefault().post(new PayResultEvent(PAY_FAIL, "请确认微信已安装，并处于开启状态"));
    }
}
