/*
 * The reply of get_gg: nums, the count of unread notices (type 0), and data, the notices
 * (type 1); read is 0 for unread and 1 for read.
 */
package com.solmetra.sdk.model;

import java.util.List;

public class NoticeBean {
    private int nums;
    private List<DataBean> data;

    public int getNums() {
        return nums;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String notice_id;
        private String title;
        private String tdate;
        private String URL;
        private int read;

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public String getURL() {
            return URL;
        }

        public int getRead() {
            return read;
        }
    }
}
