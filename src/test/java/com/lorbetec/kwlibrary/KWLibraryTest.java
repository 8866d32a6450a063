/*
 * Drives the game library's singleton against the server that Support.start brings up. startNow
 * must post MSG_FINISH with the parsed switches and fill the shared upgrade fields, and showToast
 * must show its text. The more-games dialog must size its grid from the fetched list and report
 * its close to both the listener and the app's Handler.
 */
package com.lorbetec.kwlibrary;

import static com.lorbetec.kwlibrary.Support.appMessages;
import static com.lorbetec.kwlibrary.Support.await;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lorbetec.djmj.vivo.R;
import com.lorbetec.kwlibrary.exit.Constant;
import com.lorbetec.kwlibrary.exit.MoreGameDialog;
import com.lorbetec.kwlibrary.upgrade.UPVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KWLibraryTest {
    @Test
    public void startNowSetsSwitchesAndTellsTheApp() throws Exception {
        Support.start();
        KWLibrary.getInstance().startNow();
        // await keeps running the main looper, for up to five seconds, until the app's Handler has
        // received a message.
        await(() -> !appMessages.isEmpty());

        assertEquals(KWLibrary.MSG_FINISH, appMessages.get(0).what);
        Bundle b = appMessages.get(0).getData();
        assertEquals(1, b.getInt("mrdl"));
        assertEquals(0, b.getInt("qrnz"));
        assertEquals(1, b.getInt("qdlb"));
        assertEquals(2, b.getInt("jslb"));
        assertEquals(1, b.getInt("tcqr")); // "tcqr":"false" turns the large exit dialog on
        assertTrue(Constant.isShowExit);
        assertEquals("false", UPVersion.force);
        assertEquals(5, UPVersion.versionCode);
        assertEquals("1.0.5", UPVersion.versionName);
    }

    @Test
    public void showToastShowsTheText() throws Exception {
        Support.start();
        KWLibrary.getInstance().showToast("你好");
        // Idling the main looper lets any posted toast show before its text is read.
        Support.idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreGamesSizesTheGridReportsCloseAndDismissal() throws Exception {
        Support.start();
        // The exit switch is turned on by hand because Support.start resets it to false and
        // startNow is not run here.
        Constant.isShowExit = true;
        KWLibrary.getInstance().getData();
        await(() -> Constant.icon_list != null && !Constant.icon_list.isEmpty());
        final int[] result = {-1};
        Constant.listener = new KWListener() {
            @Override
            public void onResult(int value) {
                result[0] = value;
            }
        };

        KWLibrary.getInstance().showMoreGame();
        Support.idle();
        MoreGameDialog dialog = (MoreGameDialog) ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gameList_moreGame);
        View main = dialog.findViewById(R.id.layout_main_moreGame);
        float ratio = dialog.getContext().getResources().getDisplayMetrics().density;
        assertEquals(3, Constant.icon_list.size()); // the app's own entry is left out
        // Height is the item count times 68 density-scaled units, truncated to int. At density 1.5
        // the grid gets 306 px and the main layout (3 × 68 + 6) × 1.5 = 315 px.
        assertEquals((int) (ratio * 68 * 3), grid.getLayoutParams().height);
        assertEquals((int) ((3 * 68 + 6) * ratio), main.getLayoutParams().height);
        assertEquals(3, grid.getAdapter().getCount());

        dialog.findViewById(R.id.btn_close_moreGame).performClick();
        Support.idle();
        // The close button reports 2 to Constant.listener, and MSG_MORE_GAME_DISMISS is then the
        // latest message to reach the app's Handler.
        assertEquals(2, result[0]);
        assertFalse(dialog.isShowing());
        assertEquals(KWLibrary.MSG_MORE_GAME_DISMISS, appMessages.get(appMessages.size() - 1).what);
    }
}
