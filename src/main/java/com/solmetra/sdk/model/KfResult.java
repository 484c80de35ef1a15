/*
 * The reply of kf, the customer-service contacts: kft the phone, kfq the QQ, kfq_url the QQ
 * link, pyq_url the QQ group link, contactURL the online service page; "0" or empty hides one.
 */
package com.solmetra.sdk.model;

public class KfResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String kft;
        private String kfq;
        private String kfq_url;
        private String pyq_url;
        private String contactURL;

        public String getKft() {
            return kft;
        }

        public String getKfq() {
            return kfq;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public String getPyq_url() {
            return pyq_url;
        }

        public String getContactURL() {
            return contactURL;
        }
    }
}
