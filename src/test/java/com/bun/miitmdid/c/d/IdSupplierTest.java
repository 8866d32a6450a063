package com.bun.miitmdid.c.d;

import static org.junit.Assert.*;

import com.bun.supplier.InnerIdSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdSupplierTest {
    @Test
    public void builtAsTheSdkBuildsItAndAnsweredByTheVendorLibrary() {
        InnerIdSupplier supplier = new a(RuntimeEnvironment.getApplication());
        // the ids come from the device vendor's native library, which only a device has
        assertThrows(UnsatisfiedLinkError.class, supplier::getOAID);
    }
}
