package com.bun.supplier;

/**
 * Stand-in for the device-id SDK's supplier interface (the SDK is not served by any registry).
 * Only the members that com.bun.miitmdid.c.d.a implements.
 */
public interface InnerIdSupplier {
    void a(SupplierListener supplierListener);

    boolean a();

    String getAAID();

    String getOAID();

    String getUDID();

    String getVAID();

    boolean isSupported();

    void shutDown();
}
