/*
 * Stand-in for the channel SDK's signed-in user, handed to XxSDKCallBack.onLoginResult.
 */
package com.xinxin.game.sdk.verify;

/**
 * Immutable login result; XxAPI.login passes suc true, adult 0, bindPhone 0.
 */
public class XxUser {
    private final boolean suc;
    private final int userID;
    private final String token;
    private final int adult;
    private final int bindPhone;

    public XxUser(boolean suc, int userID, String token, int adult, int bindPhone) {
        this.suc = suc;
        this.userID = userID;
        this.token = token;
        this.adult = adult;
        this.bindPhone = bindPhone;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public int getAdult() {
        return adult;
    }

    public int getBindPhone() {
        return bindPhone;
    }
}
