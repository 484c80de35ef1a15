/*
 * The envelope of every server reply: ret 1 is success, any other value an error described by
 * msg.
 */
package com.solmetra.sdk.model;

public class HttpBaseResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
