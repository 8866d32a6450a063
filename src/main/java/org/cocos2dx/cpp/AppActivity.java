/*
 * Launcher activity that starts the game library with this app's id, its parameter address and its
 * channel. On create it loads the switches and checks quietly for a newer version. It turns the
 * back key into the library's exit dialog and adds exchange-code rewards to stored item counts.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.lorbetec.djmj.vivo.BuildConfig;
import com.lorbetec.kwlibrary.KWLibrary;
import com.lorbetec.kwlibrary.exit.Constant;
import com.lorbetec.kwlibrary.exit.PreferenceHelper;

/**
 * The game's launcher activity. The cocos2d-x engine and the game's C++ side are not part of this
 * repository; this activity joins the Java side: the library, its switches and its dialogs.
 */
public class AppActivity extends Activity {
	private final static String param_url = "http://www.gamehub.example/interface/get.games.param.php?apk=";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MSG_FINISH follows startNow's switch load, and that is when getData is called to
			// fetch the games list.
			if (msg.what == KWLibrary.MSG_FINISH) {
				Log.e("AppActivity", "switches " + msg.getData());
				KWLibrary.getInstance().getData();
			} else if (msg.what == KWLibrary.MSG_MORE_GAME_DISMISS) {
				Log.e("AppActivity", "more games closed");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KWLibrary kw = KWLibrary.getInstance();
		kw.init(this, BuildConfig.APPLICATION_ID, BuildConfig.APPLICATION_ID,
				param_url + BuildConfig.APPLICATION_ID, "vivo", mHandler);
		kw.startNow();
		kw.CheckNewVersion(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. With no listener, confirming the dialog finishes the activity and ends
		// the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			KWLibrary.getInstance().showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 兑换码奖励：goods[i] 加到道具 DJ_(i+1) 的数量上 */
	public static void dealExchangeCode(int[] goods) {
		PreferenceHelper helper = PreferenceHelper.getMyPreference(Constant.Instance);
		SharedPreferences.Editor editor = helper.getEditor();
		// Item keys count from 1. Goods {2, 0, 1} adds 2 to DJ_1, 0 to DJ_2 and 1 to DJ_3, and a
		// missing count starts at 0.
		for (int i = 0; i < goods.length; i++) {
			String key = "DJ_" + (i + 1);
			editor.putInt(key, helper.getSetting().getInt(key, 0) + goods[i]);
		}
		// All the sums are written in one synchronous commit.
		editor.commit();
	}
}
