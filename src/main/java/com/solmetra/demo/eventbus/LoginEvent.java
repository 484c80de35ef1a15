/*
 * Event whose code is fixed at construction and read through its getter.
 */
package com.solmetra.demo.eventbus;

/**
 * 登录界面事件：1 关闭登录框，2 重新显示手机号登录
 */
public class LoginEvent {
    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
