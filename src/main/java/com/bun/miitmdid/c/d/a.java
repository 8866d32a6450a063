/*
 * Implements InnerIdSupplier by declaring every interface method native, so the Java class only
 * stores the constructor's Context and its field starting values, while the identifier getters,
 * support check and shutdown all run in native code.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Class, field and method names are bound by the native library and must stay as they are.
public class a implements InnerIdSupplier {
    private Context a;
    private String b;
    private String c;
    private String d;
    private boolean e = false;
    private SupplierListener f;

    public a(Context context) {
        // The chained assignment gives all three string fields the same non-null starting value in
        // one statement.
        this.b = this.c = (this.d = "");
        this.a = context;
    }

    /**
     * These static native accessors take the instance as an explicit argument rather than running
     * on this.
     */
    static native Context access$1500(a supplier);

    static native String access$1600(a supplier, String value);

    private native void b();

    static native void access$1700(a supplier);

    @Override // com.bun.supplier.InnerIdSupplier
    public native void a(SupplierListener supplierListener);

    @Override // com.bun.supplier.InnerIdSupplier
    public native boolean a();

    @Override // com.bun.supplier.InnerIdSupplier
    public native String getAAID();

    @Override // com.bun.supplier.InnerIdSupplier
    public native String getOAID();

    @Override // com.bun.supplier.InnerIdSupplier
    public native String getUDID();

    @Override // com.bun.supplier.InnerIdSupplier
    public native String getVAID();

    @Override // com.bun.supplier.InnerIdSupplier
    public native boolean isSupported();

    @Override // com.bun.supplier.InnerIdSupplier
    public native void shutDown();
}
