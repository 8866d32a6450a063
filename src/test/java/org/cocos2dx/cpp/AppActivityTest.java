/*
 * Launches AppActivity under Robolectric with StandInServer answering on port 80 from stubs/data,
 * then checks the start's effects in order: the logged switch request with mrdl=1, the static
 * Constant fields, the three recommended packages, and the ExitDialog opened by the back key.
 * Constant is static and outlives one activity, so it is cleared before launch, and the dialog
 * check waits until the game list has arrived.
 */
package org.cocos2dx.cpp;

import static com.lorbetec.kwlibrary.Support.await;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.lorbetec.kwlibrary.exit.Constant;
import com.lorbetec.kwlibrary.exit.ExitDialog;
import com.lorbetec.kwlibrary.exit.WidgetIcons;

import java.io.File;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startGetsTheSwitchesAndBackOpensTheExitDialog() throws Exception {
        StandInServer.start(new File("stubs/data"), 80);
        // Cleared so the await on icon_list below can't pass on a list left behind by an earlier
        // test in the same JVM.
        Constant.icon_list = null;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> !ShadowLog.getLogsForTag("AppActivity").isEmpty());

        assertTrue(ShadowLog.getLogsForTag("AppActivity").get(0).msg.contains("mrdl=1"));
        assertTrue(Constant.isShowKey);
        assertSame(activity, Constant.currentActivity);
        // the recommended games arrive after the switches, with no dialog open
        await(() -> Constant.icon_list != null && !Constant.icon_list.isEmpty());
        assertEquals("com.lorbetec.ddz com.lorbetec.xq com.lorbetec.wzq", Constant.icon_list.stream()
                .map(WidgetIcons::getPackgeName).collect(Collectors.joining(" ")));
        // No ExitDialog is shown yet, so one found after the key press came from that key.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ExitDialog));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // the update dialog of the start's update check may open around it
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ExitDialog));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ExitDialog));
    }
}
