/*
 * Event carrying the read-state text exactly as it was given at construction.
 */
package com.solmetra.demo.eventbus;

/**
 * 公告已读状态变化，"0" 表示有公告刚被读过
 */
public class RedPointShowEvent {
    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
