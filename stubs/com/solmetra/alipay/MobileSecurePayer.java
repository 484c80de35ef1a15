/*
 * Stand-in for the Alipay billing SDK's secure payer (no billing service here). It takes the order
 * string and pays nothing: it answers unpaid, a PayResultEvent with the failure code 11, as the
 * real payer reports a payment that was not completed.
 */
package com.solmetra.alipay;

import android.app.Activity;
import android.util.Log;

import com.solmetra.demo.eventbus.PayResultEvent;

import de.greenrobot.event.EventBus;

public class MobileSecurePayer {

    public void pay(String orderInfo, Activity activity) {
        Log.i("solmetra", "alipay order : " + orderInfo);
        EventBus.getDefault().post(new PayResultEvent(11, "支付未完成"));
    }
}
