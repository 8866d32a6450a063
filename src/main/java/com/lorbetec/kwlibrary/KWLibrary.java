/*
 * Singleton front end that a host game calls to fetch remote switches, check for updates and show
 * the exit, more-games and toast UI. The public show and toast calls only post messages to the
 * private mHandler, so dialogs and toasts are built on that handler's thread. Network work runs on
 * plain background threads that post back to it. Results land in the static fields of Constant,
 * UPVersion and DataUpdate, and the parsed switches reach the host Handler given to init as a
 * MSG_FINISH message carrying a Bundle. init must run before the other calls, since they read the
 * Activity, package name and handler it stores.
 */
package com.lorbetec.kwlibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorbetec.kwlibrary.exit.Constant;
import com.lorbetec.kwlibrary.exit.ExitDialog;
import com.lorbetec.kwlibrary.exit.MoreGameDialog;
import com.lorbetec.kwlibrary.exit.SpreadUtils;
import com.lorbetec.kwlibrary.upgrade.DataUpdate;
import com.lorbetec.kwlibrary.upgrade.UPVersion;
import com.lorbetec.kwlibrary.upgrade.UpdateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class KWLibrary {
	private final static String update_url = "http://www.gamehub.example/interface/get.games.update.php?apk=";
	private static final String defaultHost = "www.gamehub.example";
	/**
	 * Replaces defaultHost only in the update URL built by CheckNewVersion; paramUrl is used as
	 * given.
	 */
	private String urlHost = defaultHost;
	private final static int MSG_EXIT = 9527;
	private final static int MSG_TOAST = 9528;
	private final static int MSG_UPDATE = 9529;
	public final static int MSG_FINISH = 9530;
	private final static int MSG_MORE_GAME = 9531;
	public final static int MSG_MORE_GAME_DISMISS = 9532;
	/**
	 * Host handler from init; it receives MSG_FINISH with the switch Bundle and
	 * MSG_MORE_GAME_DISMISS. It is static, so the last init call decides which handler gets them.
	 */
	private static Handler msgHandler;
	
	
	public String getUrlHost() {
		return urlHost;
	}

	public void setUrlHost(String host) {
		this.urlHost = host;
	}

	private static KWLibrary kwInstance;

	/**
	 * Lazy singleton without locking. Building the instance also creates mHandler, which binds to
	 * the calling thread's Looper, so the first call should come from the UI thread.
	 */
	public static KWLibrary getInstance() {
		if (null == kwInstance) {
			kwInstance = new KWLibrary();
		}
		return kwInstance;
	}

	/**
	 * Instance and packName are stored before the two getResId calls because getResId reads both
	 * of them.
	 */
	public void init(Activity context, String fakePackNameUpdate,
			String fakeName, String paramUrl, String channelId, Handler mHandler) {
		Constant.currentActivity = context;
		Constant.Instance = context.getApplication();
		Constant.fakePackName = fakeName;
		Constant.fakePackNameUpdate = fakePackNameUpdate;
		Constant.ChannelID = channelId;
		msgHandler = mHandler;
		Constant.packName = Constant.Instance.getPackageName();
		Constant.dialogStyle = Constant.getResId("fill_dialog", "style");
		Constant.dialogStylemoregame = Constant.getResId("dialog2", "style");
		
		Constant.paramUrl = paramUrl;
	}

	public void startNow() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("url:", Constant.paramUrl);
					// Runs on a worker thread; any network or JSON failure falls into the outer
					// catch and is dropped, so the host then gets no MSG_FINISH.
					String str = UpdateUtils.doPost(Constant.paramUrl, null);
					str = new String(str.getBytes(Constant.CHAR), Constant.CHAR);
					JSONObject verjson = new JSONObject(str);
					Log.e("verjson", str);
					if (verjson.length() > 0) {
						try {
							// Boolean switches are true only when the string equals "true",
							// ignoring case. A missing key or a non-numeric qdlb or jslb throws
							// into the inner catch, which leaves the fields set so far in place
							// and skips MSG_FINISH.
							Constant.isShowKey = verjson.getString("mrdl")
									.compareToIgnoreCase("true") == 0;
							Constant.isShowNang = verjson.getString("qrnz")
									.compareToIgnoreCase("true") == 0;
							Constant.isShowGoldLess = verjson.getString("jbbz")
									.compareToIgnoreCase("true") == 0;
							Constant.isShowStart = Integer
									.parseInt(verjson.getString("qdlb"));
							Constant.isShowIcon = verjson.getString("lbtp")
									.compareToIgnoreCase("true") == 0;
							Constant.isShowEnd = Integer
									.parseInt(verjson.getString("jslb"));
							Constant.isShowBuy = verjson.getString("ecqr")
									.compareToIgnoreCase("true") == 0;
							// Unlike the other keys, isShowExit is true when tcqr reads "false",
							// ignoring case.
							Constant.isShowExit = verjson.getString("tcqr")
									.compareToIgnoreCase("false") == 0;
							Constant.isShowFen = verjson.getString("fen")
									.compareToIgnoreCase("true") == 0;
							Constant.isShowJieRi = verjson.getString("jrlb")
									.compareToIgnoreCase("true") == 0;
							// yxgx is split on underscores, so "1_12_1.2" gives force "1",
							// versionCode 12 and versionName "1.2". Any other part count leaves
							// UPVersion unchanged, and a non-numeric middle part throws before
							// MSG_FINISH.
							String[] vers = verjson.getString("yxgx").split("_");
							if (vers.length == 3) {
								UPVersion.force = vers[0];
								UPVersion.versionName = vers[2];
								UPVersion.versionCode = Integer.parseInt(vers[1]);
							}
							// Sent to the internal handler, which repackages the switches for the
							// host handler.
							mHandler.sendEmptyMessage(MSG_FINISH);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();

	}

	/***
	 * 外插数据获取
	 */
	public void getData() {
		// Icons are fetched only when the exit screen is enabled. While the worker runs,
		// ExitDialog.getData sees this empty list rather than null, so it starts no fetch of its
		// own and reports size 0.
		if (Constant.isShowExit) {
			if (Constant.icon_list == null) {
				Constant.icon_list = new ArrayList<>();
			}
			new Thread() {
				@Override
				public void run() {
					Constant.icon_list = SpreadUtils.getAPKInfo();
				}
			}.start();
		}
	}

	/** 显示更多游戏 */
	public void showMoreGame() {
		// Posting instead of showing directly lets callers use any thread; the dialog itself is
		// built in mHandler.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_MORE_GAME;
		msg.sendToTarget();
	}/** 显示退出对话框 */

	public void showExitDialog() {
		// With no listener, the exit dialog's confirm button finishes the Activity and kills the
		// process instead of reporting MODAL_OK.
		Constant.listener = null;
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_EXIT;
		msg.sendToTarget();
	}/** 显示退出对话框 */

	public void showExitDialog(KWListener listener) {
		Constant.listener = listener;
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_EXIT;
		msg.sendToTarget();
	}

	/** 显示提示条 */
	public void showToast(String content) {
		Bundle data = new Bundle();
		data.putString("key", content);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_TOAST;
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * When show is true, DataUpdate.HAS_CHECK_FINISH acts as a busy flag: a second call while it
	 * is set only shows the wait toast. This code clears the flag only when no new version is
	 * found. When show is false the flag is neither tested nor set.
	 */
	public void CheckNewVersion(final boolean show) {
		if (show) {
			if (DataUpdate.HAS_CHECK_FINISH) {
				showToast("正在检测中，请稍后！");
				return;
			} else {
				DataUpdate.HAS_CHECK_FINISH = true;
			}
		}

		new Thread() {
			public void run() {
				// For apk "a", channel "c", versionName "1.2" and versionCode 12, the query ends
				// with ?apk=a&c=c&vname=1.2&vcode=12, and the host is then swapped for urlHost.
				// The version values are whatever startNow has parsed by this point.
				String url = update_url + Constant.fakePackNameUpdate;
				url = url + "&c=" + Constant.ChannelID;
				url = url + "&vname=" + UPVersion.versionName;
				url = url + "&vcode=" + UPVersion.versionCode;
				url = url.replace(defaultHost, urlHost);
				
				Log.e("Debuger", url);
				// The check runs synchronously on this worker thread; a true result is passed to
				// mHandler so the prompt appears on that handler's thread.
				DataUpdate.HAS_NEW_VERSION = UpdateUtils.checkNewVersion(url);
				if (DataUpdate.HAS_NEW_VERSION) {
					Log.e("Debuger", "Sender message");
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_UPDATE;
					msg.sendToTarget();
				} else {
					DataUpdate.HAS_CHECK_FINISH = false;
					if (show)
						showToast("当前的版本已是最新版本！");

				}
			}
		}.start();
	}

	/**
	 * Created with the instance, so it handles messages on the Looper of the thread that first
	 * called getInstance.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_EXIT) {
				// With a listener set and the exit screen disabled, no dialog is shown. The
				// listener gets 0, which equals KWListener.MODAL_OK, as if the user had confirmed.
				if (Constant.listener != null && !Constant.isShowExit) {
					Constant.listener.getHandler().sendEmptyMessage(0);
				} else {
					ExitDialog dialog = new ExitDialog();
					dialog.setCancelable(false);
					dialog.show();
				}
			}else if(msg.what == MSG_MORE_GAME){
				MoreGameDialog dialog = new MoreGameDialog();
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		    	if(params != null){
		    		params.gravity = Gravity.LEFT;
		    		dialog.getWindow().setAttributes(params);
		    	}
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Lets the host resume when the more-games dialog closes; this needs a
						// non-null msgHandler, which only init sets.
						msgHandler.sendEmptyMessage(MSG_MORE_GAME_DISMISS);
						Log.e("moregameDialog close", "moregameDialog close");
					}
				});
			}else if (msg.what == MSG_TOAST) {
				String content = msg.getData().getString("key");
				Toast toast = Toast.makeText(Constant.currentActivity, content,
						Toast.LENGTH_SHORT);
				// Centred on screen and shifted 50 pixels down by the y offset.
				toast.setGravity(Gravity.CENTER, 0, 50);
				toast.show();
			} else if (msg.what == MSG_UPDATE) {
				DataUpdate.UPDATED = true;
				// HAS_NEW_VERSION is cleared once the prompt is handed off, so a later check must
				// find the new version again.
				UpdateUtils.newVersionTip(mHandler);
				DataUpdate.HAS_NEW_VERSION = false;
			} else if (msg.what == MSG_FINISH) {
				// Forwards the switches as ints under their JSON key names: booleans become 1 or
				// 0, and qdlb and jslb pass through as parsed. tcqr carries isShowExit, so it is 1
				// when the server sent "false".
				Bundle b = new Bundle();
				b.putInt("mrdl", getIntFromBoolean(Constant.isShowKey));
				b.putInt("jbbz", getIntFromBoolean(Constant.isShowGoldLess));
				b.putInt("qdlb", Constant.isShowStart);
				b.putInt("lbtp", getIntFromBoolean(Constant.isShowIcon));
				b.putInt("jslb", Constant.isShowEnd);
				b.putInt("ecqr", getIntFromBoolean(Constant.isShowBuy));
				b.putInt("tcqr", getIntFromBoolean(Constant.isShowExit));
				b.putInt("fen", getIntFromBoolean(Constant.isShowFen));
				b.putInt("jrlb", getIntFromBoolean(Constant.isShowJieRi));
				b.putInt("qrnz", getIntFromBoolean(Constant.isShowNang));
				Message m = KWLibrary.msgHandler.obtainMessage();
				m.what = MSG_FINISH;
				m.setData(b);
				m.sendToTarget();
			}
		};
	};
	
	private int getIntFromBoolean(boolean value){
		return value ? 1 : 0;
	}
}
