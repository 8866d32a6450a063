/*
 * Runs the library's version check and update downloads against the server. A newer version shows
 * a dialog listing the server's change lines. Its buttons start UpdateService, close it, or store
 * the version so it is not offered again, and a forced update hides the skip buttons.
 * UpdateService enqueues to DownloadManager, installs once on completion and later opens a saved
 * package directly. The UpdateUtils downloaders post the file path and a notification that opens
 * the installer.
 */
package com.lorbetec.kwlibrary.upgrade;

import static com.lorbetec.kwlibrary.Support.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbetec.djmj.vivo.R;
import com.lorbetec.kwlibrary.KWLibrary;
import com.lorbetec.kwlibrary.Support;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The package file name joins the application id and the version name, as the update dialog
     * passes it to UpdateService.
     */
    private static final String APK = "com.lorbetec.djmj.vivo_1.0.5.apk";
    private static final String APK_URL = "http://www.gamehub.example/apk/" + APK;

    /** The switches announced version 5 (1.0.5); the app has 4. */
    private Activity start(String force) throws Exception {
        Activity activity = Support.start();
        // These are set after Support.start, which resets them, so the check sees version 5
        // without running startNow.
        UPVersion.versionCode = 5;
        UPVersion.versionName = "1.0.5";
        UPVersion.force = force;
        return activity;
    }

    /**
     * Keeps the latest dialog from before the check, so await can stop once a different one
     * appears. false is the startup form AppActivity uses, and true is the by-hand form that
     * toasts.
     */
    private Dialog check() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        KWLibrary.getInstance().CheckNewVersion(false);
        await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newVersionListsTheServerLinesAndUpdateStartsTheService() throws Exception {
        Activity activity = start("false");
        Dialog dialog = check();
        ListView list = dialog.findViewById(R.id.update_list);
        assertEquals("发现新版本1.0.5", ((TextView) dialog.findViewById(R.id.common_text)).getText().toString());
        // Showing the dialog filled UPVersion.infolis with the server's two change lines, and the
        // list adapter shows one per row.
        assertEquals(List.of("新增每日任务", "修复结算显示错误"), UPVersion.infolis);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("修复结算显示错误", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        dialog.findViewById(R.id.update_btn).performClick();
        // The update button starts UpdateService with the download address, file name and version
        // code 5, and closes the unforced dialog.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(APK_URL, service.getStringExtra("apkUrl"));
        assertEquals(APK, service.getStringExtra("apkName"));
        assertEquals(5, service.getIntExtra("verCode", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterClosesAndNoMoreTipsSilencesThisVersion() throws Exception {
        Activity activity = start("false");
        Dialog later = check();
        later.findViewById(R.id.no_update_btn).performClick();
        assertFalse(later.isShowing());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        // Pressing later stores nothing, so the next check shows a fresh dialog.
        Dialog noMore = check();
        assertNotSame(later, noMore);
        noMore.findViewById(R.id.no_moretips_btn).performClick();
        assertFalse(noMore.isShowing());
        // No-more-tips saves the offered code 5 under VERSIONCODE in the UPDATECODE preferences.
        assertEquals(5, activity.getSharedPreferences(DataUpdate.UPDATECODE, 0).getInt(DataUpdate.VERSIONCODE, 0));

        KWLibrary.getInstance().CheckNewVersion(false);
        // A condition that never holds makes await run its full five seconds, giving any late
        // dialog time to appear before the assertSame.
        await(() -> false);
        assertSame(noMore, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateHidesTheSkipButtonsAndStaysOpen() throws Exception {
        start("true");
        Dialog dialog = check();
        assertEquals(View.GONE, dialog.findViewById(R.id.no_moretips_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.no_update_btn).getVisibility());
        dialog.findViewById(R.id.update_btn).performClick();
        // A forced update keeps the dialog open after its button starts the download and toasts.
        assertTrue(dialog.isShowing());
        assertEquals("正在下载更新包...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkingByHandToastsBusyThenLatest() throws Exception {
        start("false");
        // Setting the announced code to 4, the app's own, makes the check find nothing newer.
        UPVersion.versionCode = 4;
        KWLibrary.getInstance().CheckNewVersion(true);
        // The second call comes while the first is still running, which brings the busy toast.
        KWLibrary.getInstance().CheckNewVersion(true);
        await(() -> ShadowToast.showedToast("当前的版本已是最新版本！"));
        assertTrue(ShadowToast.showedToast("正在检测中，请稍后！"));
        assertTrue(ShadowToast.showedToast("当前的版本已是最新版本！"));
        assertFalse(DataUpdate.HAS_CHECK_FINISH);
    }

    @Test
    public void completedUpdateDownloadIsOfferedForQuickInstall() throws Exception {
        Activity activity = start("false");
        Application app = activity.getApplication();
        // Storage reads as mounted so that the download is placed in public external storage, as
        // the destination check below expects.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        check().findViewById(R.id.update_btn).performClick();
        // The service is built from the very intent the update button started and given two start
        // commands, to show it enqueues and installs only once.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).startCommand(0, 2);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = Support.enqueuedId(dm);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        File saved = new File(Environment.getExternalStoragePublicDirectory("Download/i3game"), APK);
        assertEquals(saved.getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(APK_URL, shadowOf(request).getUri().toString());

        Intent installer = Support.complete(app, id);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // On completion, the downloaded version 5 is recorded under SAVECODE.
        assertEquals(5, app.getSharedPreferences(DataUpdate.UPDATECODE, 0).getInt(DataUpdate.SAVECODE, 0));
        assertNull(shadowOf(app).getNextStartedActivity()); // started twice, installed once
        service.destroy();
        // After destroy, the completion broadcast is no longer handled, so no installer starts.
        assertNull(Support.complete(app, id));

        // Support.complete left storage marked removed, so it is mounted again before the saved
        // package is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A one-byte file is written at the download path, while SAVECODE still records version 5.
        Files.write(saved.toPath(), new byte[] {1});
        check().findViewById(R.id.update_btn).performClick();
        // With that file present, the update button opens the installer on it directly and starts
        // no service.
        Intent quick = shadowOf(app).getNextStartedActivity();
        assertEquals(saved.getPath(), quick.getData().getPath());
        assertNull(shadowOf(app).getNextStartedService());
        // SAVECODE is reset to 0; reading with a default of -1 tells a stored 0 apart from a
        // missing entry.
        assertEquals(0, app.getSharedPreferences(DataUpdate.UPDATECODE, 0).getInt(DataUpdate.SAVECODE, -1));
    }

    @Test
    public void downloadsShowProgressNotificationThenOfferInstall() throws Exception {
        Activity activity = start("false");
        UPVersion.apkName = APK;
        List<Message> done = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                done.add(Message.obtain(msg));
            }
        };
        // downApk takes a title, a base address and a file name. When it is done, it posts what =
        // 1 with the local path under APKpath.
        UpdateUtils.downApk(activity, "单机麻将", "http://www.gamehub.example/apk/", APK, handler);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's id is the file name's hashCode, and the later ddz download is looked
        // up by its own name the same way.
        await(() -> shadowOf(nm).getNotification(APK.hashCode()) != null);
        Notification notification = shadowOf(nm).getNotification(APK.hashCode());
        assertEquals(R.layout.download_notify, notification.contentView.getLayoutId());
        assertEquals(1, done.get(0).what);
        File file = new File(done.get(0).getData().getString("APKpath"));
        // The saved file holds exactly the body the server returned for that address.
        assertEquals("stand-in package com.lorbetec.djmj.vivo 1.0.5\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        Intent install = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(file.getPath(), install.getData().getPath());

        // Earlier notifications are cleared, and storage is mounted again, before the second
        // download.
        nm.cancelAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateUtils.downApkAssistant(activity, "斗地主", "http://www.gamelist.example/apk/", "com.lorbetec.ddz.apk", handler);
        await(() -> done.size() > 1 && shadowOf(nm).getNotification("com.lorbetec.ddz.apk".hashCode()) != null);
        // The assistant download sets ASSISTANT_DW and saves into the external storage root, not
        // the Download/i3game directory used by the DownloadManager requests.
        assertTrue(DataUpdate.ASSISTANT_DW);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "com.lorbetec.ddz.apk").getPath(),
                done.get(1).getData().getString("APKpath"));
        assertEquals(R.layout.download_notify, shadowOf(nm).getNotification("com.lorbetec.ddz.apk".hashCode()).contentView.getLayoutId());

        // getDataSource downloads the address, then starts an installer activity on the fetched
        // file, typed as an Android package.
        UpdateUtils.getDataSource(activity, "http://www.gamelist.example/apk/com.lorbetec.wzq.apk");
        Intent fetched = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", fetched.getType());
        assertEquals("stand-in package com.lorbetec.wzq\n",
                new String(Files.readAllBytes(new File(fetched.getData().getPath()).toPath()), "UTF-8"));
    }
}
