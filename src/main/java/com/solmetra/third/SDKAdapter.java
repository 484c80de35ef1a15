/*
 * Gives every abstract hook of BaseTUserPay an empty body, so a concrete wrapper overrides only
 * what it needs and can call super on any hook without effect.
 */
package com.solmetra.third;

import com.solmetra.PayParams;
import com.solmetra.SDKParams;
import com.solmetra.UserExtraData;

public class SDKAdapter extends BaseTUserPay {
    @Override
    public void init() {

    }

    @Override
    public void getParams(SDKParams params) {

    }

    @Override
    public void login() {

    }

    @Override
    protected void submitExtraData(UserExtraData data) {

    }

    @Override
    public void exit() {

    }

    @Override
    public void pay(PayParams payParams) {

    }

    @Override
    public void logout() {

    }

    @Override
    protected void startGameCenter(String url) {

    }
}
