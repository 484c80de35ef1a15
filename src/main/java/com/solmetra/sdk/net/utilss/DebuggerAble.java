/*
 * Contract for sinks that receive tagged debug and info log messages.
 */
package com.solmetra.sdk.net.utilss;

public interface DebuggerAble {
    void writeDebugMsg(String tag, String msg);

    void writeInfoMsg(String tag, String msg);
}
