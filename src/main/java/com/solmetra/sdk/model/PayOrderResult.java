/*
 * The reply of the order request ConnectSDK.sdkPay makes: oi the order id.
 */
package com.solmetra.sdk.model;

public class PayOrderResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String oi;

        public String getOi() {
            return oi;
        }
    }
}
