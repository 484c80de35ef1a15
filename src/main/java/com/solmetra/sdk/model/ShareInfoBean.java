/*
 * The share settings: the QR code target and background image, qr_code_status "1" to offer
 * sharing, and 1 in qq_status / wx_status / wb_status to show that channel.
 */
package com.solmetra.sdk.model;

public class ShareInfoBean {
    private String qr_code_url;
    private String qr_code_bgimgurl;
    private String qr_code_status;
    private int qq_status;
    private int wx_status;
    private int wb_status;

    public String getQr_code_url() {
        return qr_code_url;
    }

    public String getQr_code_bgimgurl() {
        return qr_code_bgimgurl;
    }

    public String getQr_code_status() {
        return qr_code_status;
    }

    public int getQq_status() {
        return qq_status;
    }

    public int getWx_status() {
        return wx_status;
    }

    public int getWb_status() {
        return wb_status;
    }
}
