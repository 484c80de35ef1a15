/*
 * Contract for a channel payment plugin: pay starts a purchase, and isSupportMethod answers by
 * method name.
 */
package com.solmetra;

/**
 * 支付插件接口 (插件类型 2)
 */
public interface PayInterface {

    void pay(PayParams payParams);

    boolean isSupportMethod(String methodName);
}
