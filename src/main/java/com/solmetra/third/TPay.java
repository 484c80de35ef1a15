/*
 * Payment entry point for PayInterface: pay() forwards the parameters to the Tsdk singleton's
 * paySDK, and isSupportMethod reports every method name as supported.
 */
package com.solmetra.third;

import android.app.Activity;

import com.solmetra.PayInterface;
import com.solmetra.PayParams;
import com.solmetra.sdk.log.Log;

public class TPay implements PayInterface {
    private final String TAG = "solmetra";

    public TPay(Activity activity) {
        Log.i(TAG, "TPay constronter");
    }

    @Override
    public void pay(PayParams payParams) {

        Log.i(TAG, "tool pay");

        Tsdk.getInstance().paySDK(payParams);
    }


    @Override
    public boolean isSupportMethod(String methodName) {

        return true;
    }
}
