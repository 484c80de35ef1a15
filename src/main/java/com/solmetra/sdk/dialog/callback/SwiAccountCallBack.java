/*
 * Declares two callbacks, swiAccount and timeOutLogin, for an implementer to supply.
 */
package com.solmetra.sdk.dialog.callback;

public interface SwiAccountCallBack {
    void swiAccount();

    void timeOutLogin();
}
