/*
 * Stores a string and a boolean through PreferenceHelper's static helpers, checking the defaults
 * first: null for a missing string, false for a missing boolean.
 */
package com.lorbetec.kwlibrary.exit;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {
    @Test
    public void storesAndReadsStringAndBooleanValues() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(PreferenceHelper.getSharedValue("nick", context));
        assertFalse(PreferenceHelper.getSharedBooleanValue("sound", context));
        PreferenceHelper.addSharedValue("nick", "雀神", context);
        PreferenceHelper.addSharedBooleanValue("sound", true, context);
        assertEquals("雀神", PreferenceHelper.getSharedValue("nick", context));
        assertTrue(PreferenceHelper.getSharedBooleanValue("sound", context));
        // Each string lands in a private preferences file named after its own key, so "nick" is
        // read back from the file "nick".
        assertEquals("雀神", context.getSharedPreferences("nick", Context.MODE_PRIVATE).getString("nick", null));
    }
}
