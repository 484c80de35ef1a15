/*
 * Holds the account name, fixed at construction, for the change event.
 */
package com.solmetra.demo.eventbus;

/**
 * 账号信息已修改（如修改密码），带账号名
 */
public class AccountChangeEvent {
    private String uname;

    public AccountChangeEvent(String uname) {
        this.uname = uname;
    }
}
