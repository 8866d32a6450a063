/*
 * Exercises the library's exit dialog. A large form lists the fetched games, and a small form
 * appears when the list is empty or unreachable or the device is offline. It also checks the code
 * each button reports to a listener, the app-ending confirm when no listener is given, and the
 * immediate MODAL_OK a listener gets while the exit switch is off.
 */
package com.lorbetec.kwlibrary.exit;

import static com.lorbetec.kwlibrary.Support.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.widget.GridView;

import com.lorbetec.djmj.vivo.R;
import com.lorbetec.kwlibrary.KWLibrary;
import com.lorbetec.kwlibrary.KWListener;
import com.lorbetec.kwlibrary.Support;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    private final List<Integer> results = new ArrayList<>();
    private final KWListener listener = new KWListener() {
        @Override
        public void onResult(int value) {
            results.add(value);
        }
    };

    /**
     * Shows the exit dialog with or without a listener, then idles the main looper so it is built.
     * It returns the latest dialog, which may be an earlier one if nothing new was shown.
     */
    private Dialog show(KWListener listener) {
        if (listener == null) {
            KWLibrary.getInstance().showExitDialog();
        } else {
            KWLibrary.getInstance().showExitDialog(listener);
        }
        Support.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void largeFormListsTheGamesAndBackReportsCancel() throws Exception {
        Support.start();
        Constant.isShowExit = true;
        Dialog dialog = show(listener);
        GridView grid = dialog.findViewById(R.id.gameList);
        // Support.start left the games list null, so the dialog fetches it; await polls until the
        // grid holds the three games.
        await(() -> grid.getAdapter().getCount() == 3);

        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ly_exit_body).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
        dialog.findViewById(R.id.btn_back).performClick();
        Support.idle();
        assertEquals(List.of(KWListener.MODAL_CANCEL), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void smallFormWhenOfflineOrWithoutGames() throws Exception {
        Activity activity = Support.start();
        Constant.isShowExit = true;
        // An empty but non-null list gives the small form at once, with no await. The body is
        // hidden, and layout_main is 180 design units scaled by the vertical tool.
        Constant.icon_list = new ArrayList<>();
        Dialog noGames = show(listener);
        int small = MultiScreenTool.singleTonVertical().adjustYIgnoreDensity(180);
        assertEquals(View.GONE, noGames.findViewById(R.id.ly_exit_body).getVisibility());
        assertEquals(small, noGames.findViewById(R.id.layout_main).getLayoutParams().height);
        noGames.dismiss();

        Constant.icon_list = null;
        StandInServer.stop(); // the games list can't be had
        Dialog noServer = show(listener);
        // With the list null and the server down, the dialog falls back to the small form only
        // after the fetch fails, hence the await.
        await(() -> noServer.findViewById(R.id.ly_exit_body).getVisibility() == View.GONE);
        assertEquals(small, noServer.findViewById(R.id.layout_main).getLayoutParams().height);
        noServer.dismiss();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking every network disconnected brings the small form without waiting, as no await
        // follows.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Dialog offline = show(listener);
        assertEquals(View.GONE, offline.findViewById(R.id.ly_exit_body).getVisibility());
        assertEquals(small, offline.findViewById(R.id.layout_main).getLayoutParams().height);
    }

    @Test
    public void closeAndConfirmReportTheirCodes() throws Exception {
        Support.start();
        Constant.isShowExit = true;
        Constant.icon_list = new ArrayList<>();
        // The first dialog, closed with btn_close, reports MODAL_CLOSE before the second dialog's
        // confirm reports MODAL_OK.
        show(listener).findViewById(R.id.btn_close).performClick();
        Dialog dialog = show(listener);
        dialog.findViewById(R.id.btn_confirm).performClick();
        Support.idle();
        assertEquals(List.of(KWListener.MODAL_CLOSE, KWListener.MODAL_OK), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmWithoutListenerQuitsTheApp() throws Exception {
        Activity activity = Support.start();
        // The exit switch stays false from Support.start, yet without a listener a dialog with a
        // confirm button is still shown.
        Constant.icon_list = new ArrayList<>();
        show(null).findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void listenerGetsOkAtOnceWhenTheExitSwitchIsOff() throws Exception {
        Support.start();
        Dialog before = ShadowDialog.getLatestDialog();
        // assertSame shows no new dialog appeared: with the switch off, the listener is answered
        // directly.
        assertSame(before, show(listener));
        assertEquals(List.of(KWListener.MODAL_OK), results);
    }
}
