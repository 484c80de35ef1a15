/*
 * Base class for channel user plugins. Every action is a no-op and isSupportMethod answers false,
 * so a subclass that overrides an action must also answer true for that name when callers ask
 * first.
 */
package com.solmetra;

/**
 * 用户插件的空实现，子类只需重写自己支持的方法
 */
public abstract class UserAdapter implements UserInterface {

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void startGameCenter(String gamecode) {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
