/*
 * Covers SpreadUtils against the server: the package list in server order, whether a package is
 * installed, and icon loading when the cache file cannot be written. It also covers gzip text
 * round trips shared with UpdateUtils.
 */
package com.lorbetec.kwlibrary.exit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lorbetec.kwlibrary.Support;
import com.lorbetec.kwlibrary.upgrade.UpdateUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpreadUtilsTest {
    @Test
    public void packageListFromTheServerAndInstalledCheck() throws Exception {
        Activity activity = Support.start();
        assertEquals(List.of("com.lorbetec.ddz", "com.lorbetec.xq", "com.lorbetec.wzq", Support.PACKAGE),
                SpreadUtils.getPackgeList());
        // The app under test is installed under Support.PACKAGE, while ddz is not.
        assertTrue(SpreadUtils.isAvilible(activity, Support.PACKAGE));
        assertFalse(SpreadUtils.isAvilible(activity, "com.lorbetec.ddz"));
    }

    @Test
    public void iconDownloadedButNotCachedIsStillShown() throws Exception {
        Activity activity = Support.start();
        assertTrue(activity.getFileStreamPath("xq.png").mkdirs()); // the cache file can't be written
        // With xq.png made a directory, caching fails, but the fetched bitmap must still come back
        // usable and not recycled.
        Bitmap icon = SpreadUtils.getBitmap("http://www.gamelist.example/icons/xq.png", true);
        assertNotNull(icon);
        assertFalse(icon.isRecycled());
    }

    @Test
    public void gzipRoundTripAndPlainRepliesPassThrough() {
        String text = "{\"iconName\":\"斗地主\"}";
        String packed = UpdateUtils.compress(text);
        assertNotEquals(text, packed);
        assertEquals(text, SpreadUtils.uncompress(packed));
        assertEquals(text, UpdateUtils.uncompress(packed));
        // Text that is not gzip, and empty text, comes back from SpreadUtils.uncompress unchanged
        // instead of failing.
        assertEquals("not gzip", SpreadUtils.uncompress("not gzip"));
        assertEquals("", SpreadUtils.uncompress(""));
        assertNull(UpdateUtils.compress(null));
    }
}
