package com.lorbetec.kwlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorbetec.kwlibrary.exit.Constant;
import com.lorbetec.kwlibrary.upgrade.DataUpdate;
import com.lorbetec.kwlibrary.upgrade.UPVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** Test helper: the stand-in server up, and an activity that KWLibrary is initialised with. */
public final class Support {
    public static final String PACKAGE = "com.lorbetec.djmj.vivo";
    /** what the app's Handler received */
    public static final List<Message> appMessages = new ArrayList<>();

    /** Fresh library state, then KWLibrary.init as AppActivity calls it. */
    public static Activity start() throws Exception {
        StandInServer.start(new File("stubs/data"), 80);
        appMessages.clear();
        Constant.icon_list = null;
        Constant.isShowExit = false;
        Constant.listener = null;
        DataUpdate.HAS_CHECK_FINISH = false;
        DataUpdate.UPDATEING = false;
        UPVersion.force = "";
        UPVersion.versionCode = 0;
        UPVersion.versionName = "";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                appMessages.add(Message.obtain(msg));
            }
        };
        KWLibrary.getInstance().init(activity, PACKAGE, PACKAGE,
                "http://www.gamehub.example/interface/get.games.param.php?apk=" + PACKAGE, "vivo", handler);
        return activity;
    }

    /** Runs the main looper until done holds (at most 5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
    }

    /** The id of the one download that DownloadManager holds. */
    public static long enqueuedId(DownloadManager dm) {
        Cursor enqueued = dm.query(new DownloadManager.Query());
        enqueued.moveToFirst();
        return enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
    }

    /**
     * DownloadManager reports the download done; returns the activity that this starts. Its
     * Robolectric stand-in gives no local file name: without a card the package installs as it is.
     */
    public static Intent complete(Application app, long id) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
