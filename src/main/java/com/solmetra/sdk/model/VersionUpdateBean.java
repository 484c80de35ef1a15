/*
 * The reply of do=update: is_qg "1" when an update is offered (qg_info: updateType "1" downloads
 * at once, "2" or "3" asks first), config.sCus 1 to show the gift button, and the share
 * settings.
 */
package com.solmetra.sdk.model;

public class VersionUpdateBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * A string, so it is compared with the text "1"; a missing value reads as null.
         */
        private String is_qg;
        /**
         * The nested beans start null and have no setters, so they hold a value only if the reply
         * parser fills them. Callers read them through chained getters.
         */
        private ConfigBean config;
        private ShareInfoBean share_info;
        private QgInfoBean qg_info;

        public String getIs_qg() {
            return is_qg;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        public QgInfoBean getQg_info() {
            return qg_info;
        }
    }

    public static class ConfigBean {
        /**
         * An int, so a reply without it reads as 0, which hides the gift button.
         */
        private int sCus;

        public int getSCus() {
            return sCus;
        }
    }

    public static class QgInfoBean {
        private String updateTip;
        private String downloadPath;
        private String sdkVersionName;
        /**
         * updateType and downloadType are strings, so a missing value is null rather than any of
         * the listed codes.
         */
        private String updateType;
        private String downloadType;

        public String getUpdateTip() {
            return updateTip;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public String getUpdateType() {
            return updateType;
        }

        public String getDownloadType() {
            return downloadType;
        }
    }
}
