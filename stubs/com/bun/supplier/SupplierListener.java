package com.bun.supplier;

/**
 * Stand-in for the device-id SDK's listener interface; the project calls none of its members.
 */
public interface SupplierListener {
}
