/*
 * The reply of a phone-code request: the session id the later check must send back.
 */
package com.solmetra.sdk.model;

public class GetVerificationCodeResult {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
