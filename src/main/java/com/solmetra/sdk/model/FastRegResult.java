/*
 * The reply of get_reg_user, fastreg and reg: the session id and the account name and password.
 */
package com.solmetra.sdk.model;

public class FastRegResult {
    private String sessionid;
    private InfoBean info;

    public String getSessionid() {
        return sessionid;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
