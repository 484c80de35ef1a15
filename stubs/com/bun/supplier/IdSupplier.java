/*
 * Stand-in for the OAID SDK's id holder; the stand-in never has one to give.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
