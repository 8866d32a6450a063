/*
 * Checks both game-grid adapters on the list SpreadUtils.getAPKInfo returns. A cell shows the
 * game's name and, once loaded, its icon. Tapping an uninstalled game starts DownLoadService once
 * and shows a downloading toast, while a repeat tap only toasts. Tapping an installed game starts
 * its launcher activity.
 */
package com.lorbetec.kwlibrary.exit;

import static com.lorbetec.kwlibrary.Support.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbetec.djmj.vivo.R;
import com.lorbetec.kwlibrary.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameGridTest {
    private Activity activity;

    /** The list as the app loads it, and the xq game installed with a launcher activity. */
    private ComponentName load() throws Exception {
        activity = Support.start();
        // Filled by calling getAPKInfo directly. The cells used hold ddz at 0, xq at 1 and wzq at
        // 2, which the name checks and checkTaps rely on.
        Constant.icon_list = SpreadUtils.getAPKInfo();
        ComponentName xq = new ComponentName("com.lorbetec.xq", "com.lorbetec.xq.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = xq.getPackageName();
        // xq gets both a package entry and an activity with a MAIN/LAUNCHER filter, so the tap on
        // cell 1 has an activity to start.
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(xq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(xq, filter);
        return xq;
    }

    /**
     * Shared tap checks; imageId is the adapter's own image view, since both adapters must behave
     * alike.
     */
    private void checkTaps(BaseAdapter adapter, int imageId, ComponentName installed) {
        View ddz = adapter.getView(0, null, null);
        ddz.findViewById(imageId).performClick();
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://www.gamelist.example/apk/com.lorbetec.ddz.apk", service.getStringExtra("apkUrl"));
        assertEquals("com.lorbetec.ddz", service.getStringExtra("packgeName"));
        assertEquals("正在下载-斗地主", ShadowToast.getTextOfLatestToast());

        // A second tap on the same game while its download runs gives the wait toast and starts no
        // second service.
        ddz.findViewById(imageId).performClick();
        assertEquals("下载中请稍后", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        adapter.getView(1, null, null).findViewById(imageId).performClick();
        assertEquals(installed, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void exitGridCellShowsNameAndCachedIconAndTapsDownloadOrLaunch() throws Exception {
        ComponentName xq = load();
        IconAdapter adapter = new IconAdapter();
        adapter.setList(Constant.icon_list);
        View cell = adapter.getView(0, null, null);
        ImageView icon = cell.findViewById(R.id.wgi_image);
        assertEquals("斗地主", ((TextView) cell.findViewById(R.id.wgi_text)).getText().toString());
        // The icon arrives later. Once it has loaded, the exit grid has also cached it in the
        // app's files directory as ddz.png.
        await(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        assertTrue(activity.getFileStreamPath("ddz.png").exists());

        checkTaps(adapter, R.id.wgi_image, xq);
    }

    @Test
    public void moreGamesCellShowsNameAndTapsDownloadOrLaunch() throws Exception {
        ComponentName xq = load();
        moreGameIconAdapter adapter = new moreGameIconAdapter();
        adapter.setList(Constant.icon_list);
        // Position 2 is the wzq game.
        View cell = adapter.getView(2, null, null);
        ImageView icon = cell.findViewById(R.id.moregame_wgi_image);
        assertEquals("五子棋", ((TextView) cell.findViewById(R.id.moregame_wgi_text)).getText().toString());
        await(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        checkTaps(adapter, R.id.moregame_wgi_image, xq);
    }
}
