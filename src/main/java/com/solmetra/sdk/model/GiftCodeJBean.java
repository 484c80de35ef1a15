/*
 * The reply of get_gamecode: the claimed code.
 */
package com.solmetra.sdk.model;

public class GiftCodeJBean {
    private String code;

    public String getCode() {
        return code;
    }
}
