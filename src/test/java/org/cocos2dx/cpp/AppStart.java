/*
 * Runs the app's start without assertions and prints what it sees: Log output as it is written,
 * the dialogs shown after each step, and the text of the last toast. Between steps, run lets
 * background work and the main looper advance for a fixed time.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lorbetec.djmj.vivo.R;

import java.io.File;

import org.cocos2dx.cpp.exchange.ExchangeDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The README's start command: the launcher activity as Android builds it, printing its log; then
 * the back key, and a redeem code typed into the redeem dialog as the game opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Each pass sleeps 100 ms so background threads can progress, then runs the tasks queued on
     * the main looper, so run(30) gives about three seconds; idling alone would not wait for
     * network replies.
     */
    private static void run(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // An anonymous dialog subclass has an empty simple name, so its superclass is printed
            // instead, e.g. Dialog for new Dialog(context) { ... }.
            Class<?> type = dialog.getClass().isAnonymousClass() ? dialog.getClass().getSuperclass() : dialog.getClass();
            System.out.println("dialog: " + type.getSimpleName() + (dialog.isShowing() ? " (showing)" : ""));
        }
    }

    @Test
    public void start() throws Exception {
        // Sends Log calls to standard output as they happen, so the start's log prints with the
        // dialog lines.
        ShadowLog.stream = System.out;
        StandInServer.start(new File("stubs/data"), 80);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        run(30);
        printDialogs();
        System.out.println("back key");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(20);
        printDialogs();
        System.out.println("redeem code VIP888");
        ExchangeDialog exchange = new ExchangeDialog(activity);
        exchange.show();
        ((EditText) exchange.findViewById(R.id.edt_exchange_word)).setText("VIP888");
        exchange.findViewById(R.id.exchange_btn).performClick();
        run(20);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
