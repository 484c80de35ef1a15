/*
 * The reply of a payment request: mll the pay page URL or the order string, now "1" to open a
 * weixin: URL straight in WeChat, token_id the SwiftPass token, oi the order id.
 */
package com.solmetra.sdk.model;

public class PayParamsResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String mll;
        private String now;
        private String token_id;
        private String oi;

        public String getMll() {
            return mll;
        }

        public String getNow() {
            return now;
        }

        public String getToken_id() {
            return token_id;
        }

        public String getOi() {
            return oi;
        }
    }
}
