/*
 * The reply of wx_switch / ali_switch: the op the payment request is to send.
 */
package com.solmetra.sdk.model;

public class PayDoPlatform {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String pay_do;

        public String getPay_do() {
            return pay_do;
        }
    }
}
