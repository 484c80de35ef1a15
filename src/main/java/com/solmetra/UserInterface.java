/*
 * Contract for a channel user plugin: login, logout, account and game center, gift codes, role
 * data reports and exit, plus a support check by method name.
 */
package com.solmetra;

/**
 * 用户插件接口 (插件类型 1)
 */
public interface UserInterface {

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void logout();

    void showAccountCenter();

    void postGiftCode(String code);

    void startGameCenter(String gamecode);

    void submitExtraData(UserExtraData extraData);

    void exit();

    boolean isSupportMethod(String methodName);
}
