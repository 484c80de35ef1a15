/*
 * The reply of a role report: success 1 once stored.
 */
package com.solmetra.sdk.model;

public class ReportResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int success;

        public int getSuccess() {
            return success;
        }
    }
}
