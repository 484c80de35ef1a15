/*
 * Listener whose logOut UserCenterDialog uses to mark a logout and close itself.
 */
package com.solmetra.sdk.dialog.callback;

public interface LogOutListern {

    /**
     * 注销
     */
    void logOut();
}
