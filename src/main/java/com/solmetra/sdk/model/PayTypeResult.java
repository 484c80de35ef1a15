/*
 * The reply of do=pay on the pay-type URL: platform "1" pays through the SDK's own dialog.
 */
package com.solmetra.sdk.model;

public class PayTypeResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
