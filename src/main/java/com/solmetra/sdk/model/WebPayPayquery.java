/*
 * The reply of op=Payquery: success "1" once the order is paid.
 */
package com.solmetra.sdk.model;

public class WebPayPayquery {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
