/*
 * The accounts used on this device (do=getuuid).
 */
package com.solmetra.sdk.model;

import java.util.List;

public class GetUuidBean {
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
