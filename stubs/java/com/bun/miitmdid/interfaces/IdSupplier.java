/*
 * Stand-in for the MSA device-id SDK's id supplier (a device service, not to be had here).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
