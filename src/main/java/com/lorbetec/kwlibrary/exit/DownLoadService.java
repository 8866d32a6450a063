/*
 * Downloads an APK through the system DownloadManager and opens the package installer when a
 * download completes. Each start with a non-empty apkUrl queues one request, using the URL, title
 * and package name from the intent extras. The receiver registered on the first start handles
 * completion broadcasts until onDestroy unregisters it. The file goes to a subfolder of the public
 * Download directory when external storage is mounted, and otherwise to DownloadManager's default
 * location.
 */
package com.lorbetec.kwlibrary.exit;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class DownLoadService extends Service {
	private static final String TAG = "NewDownLoadService";

	private DownloadManager dm;
	private String apkUrl;
	private String apkName;
	private String packgeName;
	public int pos;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "service-onStart");
		// pos is -1 for a null intent, or else the extra, defaulting to 0. A null intent keeps the
		// URL and names from the previous start.
		pos = -1;
		if (intent != null) {
			apkUrl = intent.getStringExtra("apkUrl");
			apkName = intent.getStringExtra("apkName");
			packgeName = intent.getStringExtra("packgeName");
			// Constant's context fields are filled here too, so getResId works even when
			// KWLibrary.init has not run in this process.
			Constant.Instance = getApplication();
			Constant.packName = Constant.Instance.getPackageName();

			pos = intent.getIntExtra("pos", 0);
		}
		// one receiver a service: it installs every download that completes
		if (receiver == null)
			createReceiver();
		try {
			if (!TextUtils.isEmpty(apkUrl))
				downLoadFile();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// START_STICKY asks the system to recreate the service after it is killed, with a null
		// intent, which registers the receiver again.
		return START_STICKY;
	}

	private BroadcastReceiver receiver;

	private void createReceiver() {
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					DownloadManager dManager = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					Intent install = new Intent(Intent.ACTION_VIEW);
					DownloadManager.Query query = new DownloadManager.Query();
					// The id of the completed download selects its row; a broadcast without that
					// extra queries id 0.
					query.setFilterById(intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, 0));
					Cursor cur = dManager.query(query);
					if (cur.moveToFirst()) {
						String filename = cur.getString(cur
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
						boolean isInstallOnExternalStorage = Environment
								.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED);

						// The installer opens only if the file path contains the package-prefix
						// string tested here or external storage is not mounted. Other completed
						// downloads are ignored.
						if (filename != null
								&& (-1 != filename.indexOf("com.lorbetec") || !isInstallOnExternalStorage)) {
							Log.e(TAG, "下载完成" + filename);

							// NEW_TASK is required to start an Activity from a Service context.
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.setDataAndType(Uri.fromFile(new File(
									filename)),
									"application/vnd.android.package-archive");
							startActivity(install);
						}
					}
					cur.close();
				} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED
						.equals(action)) {
					Log.e(TAG, "点击事件");
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		intentFilter
				.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void downLoadFile() {

		dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Uri resource = Uri.parse(apkUrl);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		// The download may use either Wi-Fi or mobile data.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setMimeType("application/vnd.android.package-archive");
		boolean isInstallOnExternalStorage = Environment
				.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		Log.e(TAG, "downLoadFile");
		if (isInstallOnExternalStorage) {
			Log.e(TAG, "sdCardExist");

			// Creates the target folder if needed and deletes an earlier file with the same name
			// before queuing.
			File sdFile = Environment
					.getExternalStoragePublicDirectory("Download/i3game");
			if (!sdFile.exists()) {
				sdFile.mkdirs();
			}

			String sd = sdFile.getPath();
			Log.e(TAG, sd);

			File temp = new File(sd, packgeName + ".apk");
			if (temp.exists()) {
				Log.e(TAG, "delete file");
				temp.delete();
			}
			// Download/i3game, given as a standard directory: Android 10 and later refuse any other type
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					"i3game/" + packgeName + ".apk");

		}

		// The notification shows progress and stays after completion, titled with apkName.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle(apkName);

		dm.enqueue(request);

	}
}
