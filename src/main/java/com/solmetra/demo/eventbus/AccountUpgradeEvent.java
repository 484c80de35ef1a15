/*
 * Holds the upgraded account's new name, fixed at construction.
 */
package com.solmetra.demo.eventbus;

/**
 * 账号升级成功，带新账号名
 */
public class AccountUpgradeEvent {
    private String uname;

    public AccountUpgradeEvent(String uname) {
        this.uname = uname;
    }
}
