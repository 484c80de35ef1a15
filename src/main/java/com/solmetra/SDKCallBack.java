/*
 * The game implements this. SDK.onResult and SDK.loginResult call it, with onLoginResult carrying
 * the new SDKUser.
 */
package com.solmetra;

import com.solmetra.sdk.model.ExtensionBean;
import com.solmetra.sdk.model.SDKUser;

/**
 * 游戏接收SDK结果的回调
 */
public interface SDKCallBack {

    void onInitResult(int result);

    void onLoginResult(SDKUser sdkUser);

    void onLogoutResult(int result);

    void onPayResult(int result);

    void onExtension(ExtensionBean bean);

    void onShareRestlt(int errCode, String message);

    void onExitResult(boolean isExit);
}
