/*
 * Stand-in for the OAID SDK's answer listener.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier ids);
}
