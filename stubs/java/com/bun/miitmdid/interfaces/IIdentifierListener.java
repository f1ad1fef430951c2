/*
 * Stand-in for the MSA device-id SDK's listener (a device service, not to be had here).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
