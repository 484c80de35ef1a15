/*
 * Stand-in for the OAID SDK. This device gives no advertising ids: InitSdk answers the
 * "device not supported" code, which tells the caller that no ids will reach the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdk {
    private static final int DEVICE_NOT_SUPPORTED = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        return DEVICE_NOT_SUPPORTED;
    }
}
