/*
 * The reply of get_yb_list: the month asked for and its total (info), and its payments (lists):
 * product name, date and amount.
 */
package com.solmetra.sdk.model;

import java.util.List;

public class PayRecordResult {
    private InfoBean info;
    private List<DataBean> lists;

    public InfoBean getInfo() {
        return info;
    }

    public List<DataBean> getLists() {
        return lists;
    }

    public static class InfoBean {
        private String date;
        private String allM;

        public String getDate() {
            return date;
        }

        public String getAllM() {
            return allM;
        }
    }

    public static class DataBean {
        private String prdN;
        private String date;
        private String oiM;

        public String getPrdN() {
            return prdN;
        }

        public String getDate() {
            return date;
        }

        public String getOiM() {
            return oiM;
        }
    }
}
