/*
 * The logged-in user as the game sees it.
 */
package com.solmetra.sdk.model;

/**
 * A mutable holder with no checks: every field starts null, and each getter returns the value last
 * given to its setter. A field the SDK never set therefore reads as null, not as empty.
 */
public class SDKUser {
    private String uid;
    private String username;
    private String sessionid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
