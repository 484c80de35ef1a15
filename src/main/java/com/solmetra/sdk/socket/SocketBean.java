/*
 * Holds a socket host h and port p as strings; the no-arg constructor leaves both null.
 */
package com.solmetra.sdk.socket;

public class SocketBean {

    public String h;
    public String p;

    public SocketBean(){

    }

    public SocketBean(String host, String port) {
        this.h = host;
        this.p = port;
    }
}
