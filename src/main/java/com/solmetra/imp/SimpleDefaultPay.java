/*
 * Fallback pay plugin: pay only writes a log line, and isSupportMethod answers false for every
 * name, so callers that ask first never reach pay.
 */
package com.solmetra.imp;

import android.util.Log;

import com.solmetra.PayInterface;
import com.solmetra.PayParams;

/**
 * 官方包没有配置渠道支付插件时使用，官方支付走 PayDialog
 */
public class SimpleDefaultPay implements PayInterface {

    @Override
    public void pay(PayParams payParams) {
        Log.i("solmetra", "no pay plugin configured");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
