/*
 * Drives ExchangeDialog on an activity from Support.start by typing into edt_exchange_word and
 * tapping exchange_btn, then checks the toast, the ExchangeUtil statics and the stored DJ_ counts,
 * for good, wrong, empty and reused codes and for taps made while a redeem is pending.
 */
package org.cocos2dx.cpp.exchange;

import static com.lorbetec.kwlibrary.Support.await;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.lorbetec.djmj.vivo.R;
import com.lorbetec.kwlibrary.Support;
import com.lorbetec.kwlibrary.exit.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeDialogTest {
    private ExchangeDialog dialog;

    private void open() throws Exception {
        Activity activity = Support.start();
        dialog = new ExchangeDialog(activity);
        dialog.show();
    }

    private void redeem(String code, String toast) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.edt_exchange_word)).setText(code);
        dialog.findViewById(R.id.exchange_btn).performClick();
        // The reply comes back later, so the toast is awaited before it is read as the latest one;
        // showedToast also matches toasts from earlier redeems in the same test.
        await(() -> ShadowToast.showedToast(toast));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodCodeGivesTheGoodsToTheGame() throws Exception {
        open();
        PreferenceHelper prefs = PreferenceHelper.getMyPreference(dialog.getContext());
        // Starting DJ_1 at 3 shows that goods add to the stored counts: 3 plus the 5 in slot 0
        // gives the 8 checked below, and DJ_3 goes from 0 to 2.
        prefs.getEditor().putInt("DJ_1", 3).commit();
        redeem("VIP888", "兑换成功!");
        assertArrayEquals(new int[] {5, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, ExchangeUtil.EXCHANGE_GOODS);
        assertEquals("VIP888", ExchangeUtil.EXCHANGE_CODE);
        assertEquals(8, prefs.getSetting().getInt("DJ_1", 0));
        assertEquals(2, prefs.getSetting().getInt("DJ_3", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongEmptyAndUsedCodesAreRefused() throws Exception {
        open();
        redeem("NOSUCH", "兑换失败, 兑换码错误!");
        // Cleared so the next await, which expects the same text, can't pass on this toast.
        ShadowToast.reset();
        redeem("", "兑换失败, 兑换码错误!");
        redeem("NEWYEAR", "兑换成功!");
        // A good code closes the dialog, so it is shown again before the reuse.
        dialog.show();
        redeem("NEWYEAR", "兑换失败, 该兑换码已使用!");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void secondTapWhileRedeemingIsBusy() throws Exception {
        open();
        ((EditText) dialog.findViewById(R.id.edt_exchange_word)).setText("NOSUCH");
        dialog.findViewById(R.id.exchange_btn).performClick();
        dialog.findViewById(R.id.exchange_btn).performClick();
        // Read without awaiting, because the busy toast comes at once from the second tap.
        assertEquals("正在兑换, 请稍候!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.exchange_exit).performClick();
        // The exit tap is ignored while the first redeem is still pending; after the refusal
        // toast, the same tap closes the dialog.
        assertTrue(dialog.isShowing());
        await(() -> ShadowToast.showedToast("兑换失败, 兑换码错误!"));
        dialog.findViewById(R.id.exchange_exit).performClick();
        assertFalse(dialog.isShowing());
    }
}
