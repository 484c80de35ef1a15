/*
 * The reply of a login: the session id and the account. fcm is 1 once real-name checked, adult
 * the checked age state, bindPhone 1 once a phone is bound; ys_wz_0001.login 1 asks for the
 * real-name check after login, ys_wz_0002 1 before payment.
 */
package com.solmetra.sdk.model;

public class LoginReturn {
    private String sessionid;
    private InfoBean info;

    public String getSessionid() {
        return sessionid;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uid;
        private String uname;
        private String p;
        private int fcm;
        private int adult;
        private int bindPhone;
        private int isHaveAccountUpgrade;
        private Ys_wz_0001Bean ys_wz_0001;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getP() {
            return p;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public int getIsHaveAccountUpgrade() {
            return isHaveAccountUpgrade;
        }

        public Ys_wz_0001Bean getYs_wz_0001() {
            return ys_wz_0001;
        }
    }

    public static class Ys_wz_0001Bean {
        private int login;
        private int ys_wz_0002;

        public int getLogin() {
            return login;
        }

        public int getYs_wz_0002() {
            return ys_wz_0002;
        }
    }
}
