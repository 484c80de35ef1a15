/*
 * The reply of pmd: the marquee text of the payment dialog.
 */
package com.solmetra.sdk.model;

public class PmdResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
