/*
 * Callbacks for socket events: received bytes, errors, reconnection and connection established.
 */
package com.solmetra.sdk.socket;

public interface ISocketResponse {

    void onSocketResponse(byte[] bytes);
    void errorMsg(String returntype, String strError);
    void reconn();
    void socketBuildEstablish();
}
