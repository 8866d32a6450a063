/*
 * Starts the game download service twice with the same extras. It checks that one DownloadManager
 * request is enqueued, saved under the public Download/i3game directory as the package name plus
 * .apk and titled with the game name. Completion must open the package installer once, and not at
 * all after the service is destroyed.
 */
package com.lorbetec.kwlibrary.exit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.lorbetec.kwlibrary.Support;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
    @Test
    public void enqueuesUnderI3gameAndOpensTheInstallerWhenDone() throws Exception {
        Application app = Support.start().getApplication();
        // External storage reads as mounted while the service starts, since the destination
        // asserted below lies in public external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent start = new Intent(app, DownLoadService.class)
                .putExtra("apkUrl", "http://www.gamelist.example/apk/com.lorbetec.ddz.apk")
                .putExtra("apkName", "斗地主").putExtra("packgeName", "com.lorbetec.ddz").putExtra("pos", 0);
        ServiceController<DownLoadService> service =
                Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1).startCommand(0, 2);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueuedId reads the first row, which is right only because both starts must leave a
        // single download.
        long id = Support.enqueuedId(dm);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        File target = new File(Environment.getExternalStoragePublicDirectory("Download/i3game"), "com.lorbetec.ddz.apk");
        assertEquals(target.getPath(), shadowOf(request).getDestination().getPath());
        assertEquals("斗地主", shadowOf(request).getTitle().toString());

        Intent installer = Support.complete(app, id);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertNull(shadowOf(app).getNextStartedActivity()); // started twice, installed once
        service.destroy();
        // Once destroyed, the service no longer answers the completion broadcast, so nothing
        // starts.
        assertNull(Support.complete(app, id));
    }
}
