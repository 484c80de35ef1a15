/*
 * The reply of setFcm (real-name check).
 */
package com.solmetra.sdk.model;

public class FcmData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int adult;

        public int getAdult() {
            return adult;
        }
    }
}
