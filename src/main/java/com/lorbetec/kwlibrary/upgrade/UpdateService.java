/*
 * Started service that downloads an APK through the system DownloadManager and opens the package
 * installer when the download finishes. onStartCommand reads the apkUrl, apkName, verName and
 * verCode extras, sets Constant.Instance, registers one receiver per instance, and enqueues a
 * download when the URL is non-empty. The receiver looks up each completed download by id and, if
 * it qualifies, saves verCode under SAVECODE before launching the installer. onDestroy unregisters
 * the receiver. A null intent leaves the fields as they were, so a fresh instance with no extras
 * only registers the receiver.
 */
package com.lorbetec.kwlibrary.upgrade;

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

import com.lorbetec.kwlibrary.exit.Constant;

import java.io.File;

public class UpdateService extends Service {

	private static final String TAG = "NewDownLoadService";
	private BroadcastReceiver receiver;
	private DownloadManager dm;
	private String apkUrl;
	private String apkName;
	private String verName;
	private int verCode;

	private String packgeName;
	public int pos;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "service-onStart");
		pos = -1;
		if (intent != null) {
			apkUrl = intent.getStringExtra("apkUrl");
			apkName = intent.getStringExtra("apkName");
			verName = intent.getStringExtra("verName");
			verCode = intent.getIntExtra("verCode", 0);
			
			// downLoadFile reads the app name through Constant.Instance, so this must be set
			// before the download starts.
			Constant.Instance = getApplication();           
			Constant.packName = Constant.Instance.getPackageName();
		}
		// one receiver a service: it installs every download that completes
		if (receiver == null)
			createReceiver();
		// Any exception while building or enqueuing the request is only printed. The service still
		// returns START_STICKY.
		try {
			if (!TextUtils.isEmpty(apkUrl))
				downLoadFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_STICKY;
	}

	private void createReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent
						.getAction())) {
					DownloadManager dmanager = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					DownloadManager.Query query = new DownloadManager.Query();

					// A broadcast without the extra queries id 0. Completion broadcasts from other
					// downloads also reach here, and the id filter selects only that download's
					// row.
					query.setFilterById(intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, 0));
					Cursor cursor = dmanager.query(query);
					if (cursor.moveToFirst()) {
						String fileName = cursor.getString(cursor
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

						boolean sdCardExist = Environment
								.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED);
						// open the installer for the downloaded package
						if (null != fileName) {
							// Installs only when the local path contains "com.lorbetec" or
							// external storage is not mounted. Any other completed file is
							// ignored.
							if (-1 != fileName.indexOf("com.lorbetec")
									|| !sdCardExist) {
								Log.e(TAG, "下载完成" + fileName);
								// the next update check offers this package for a quick install
								getSharedPreferences(DataUpdate.UPDATECODE, MODE_PRIVATE).edit()
										.putInt(DataUpdate.SAVECODE, verCode).commit();
								Intent install = new Intent(Intent.ACTION_VIEW);
								// Needed because the activity is started from a service context,
								// not an activity.
								install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								install.setDataAndType(
										Uri.fromFile(new File(fileName)),
										"application/vnd.android.package-archive");
								startActivity(install);
							}
						}
					}
					// Closed whether or not a row was found.
					cursor.close();
				} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED
						.equals(intent.getAction())) {
					Log.e(TAG, "点击事件");
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(receiver, filter);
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
		// Both mobile and Wi-Fi are allowed, so the download does not wait for Wi-Fi.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setMimeType("application/vnd.android.package-archive");

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		Log.e(TAG, "downLoadFile");
		// The destination is set only when storage is mounted. Otherwise DownloadManager picks its
		// own location for the file.
		if (sdCardExist) {
			Log.e(TAG, "sdCardExist");
			File file = Environment.getExternalStoragePublicDirectory("Download/i3game");
			if (!file.exists()){
			   file.mkdirs();
			}
			String path = file.getPath();
			Log.e(TAG, path);
			File apkFile = new File(path, apkName);
			// Deletes an existing file with the same name so the new download can take that name.
			if (apkFile.exists()) {
				Log.e(TAG, "delete file");
				apkFile.delete();
			}
			// Download/i3game, given as a standard directory: Android 10 and later refuse any other type
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, "i3game/" + apkName);
		}
		// Notification title is the app name, then verName, then "downloading update". For
		// example, app name "Game" and verName "1.2" give "Game1.2正在下载更新".
		String depiction = Constant.Instance.getResources().getString(
				Constant.getResId("app_name", "string"))
				+ verName 
				+ "正在下载更新";
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setTitle(depiction);

		// The returned id is not stored. The receiver identifies the download from the id in the
		// completion broadcast.
		dm.enqueue(request);
		
		
	}

}
