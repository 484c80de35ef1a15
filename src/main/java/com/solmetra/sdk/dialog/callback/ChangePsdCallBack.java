/*
 * Callback that SetPsdDialog calls once a password reset request succeeds.
 */
package com.solmetra.sdk.dialog.callback;

public interface ChangePsdCallBack {
    void changePsdSucceed();
}
