/*
 * Finds, caches and downloads the images and lists behind the more-games list. getBitmap looks for
 * an image in four places in turn: the static weak-reference map, an app drawable named after the
 * URL's file name, a cached file (on external storage when it is mounted, otherwise in app-private
 * storage), and finally a download that is written to that same store and read back. setImg runs
 * that lookup on a new thread and hands the result to an ImageCallback through a Handler.
 * getAPKInfo and getPackgeList POST to fixed endpoints through doPost, which gunzips the body when
 * it can, and then parse JSON arrays. Context comes from Constant.Instance, which must be set
 * before any of this runs.
 */
package com.lorbetec.kwlibrary.exit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 广告类
 * 
 *
 */
public class SpreadUtils {

	public static Activity currentActivity;

	public static boolean UPDATED_STYLE = false;

	final public static String APK_DOWNLOAD_URL = "http://www.gamelist.example/download.php?id=";

	final public static String PACKAGE_NAME_LIST = "http://www.gamelist.example/interface/get.gameNameList.php";
	final public static String APK_DOWNLOAD_INFO = "http://www.gamelist.example/interface/get.exit.gameList.php";

	/**
	 * Directory for downloaded images. Each file is named by the last URL segment, so two URLs
	 * ending in the same segment share one cache file.
	 */
	final public static String cachePath = Constant.CATCH_PATH + "imgcache/";//图片缓存路径

	/**
	 * The weak references let the garbage collector reclaim bitmaps; getBitmapByKey drops entries
	 * whose bitmap is gone or recycled.
	 */
	public static ConcurrentHashMap<String, WeakReference<Bitmap>> bitMapCacheMap = new ConcurrentHashMap<String, WeakReference<Bitmap>>();

	/**
	 * 图片异步下载
	 * 
	 */
	public static void setImg(final String path, final View imageView,
			final ImageCallback imageCallback) {
		// The no-argument Handler binds to the calling thread's Looper, so setImg must be called
		// from a thread that has one, such as the UI thread, and the callback runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				imageCallback.imageLoaded((Bitmap) msg.obj, imageView);
			}
		};
		// Each call starts its own thread. The callback fires only when a non-null, unrecycled
		// bitmap was found, so on failure the view is left as it was.
		new Thread() {
			@Override
			public void run() {

				// Passing true lets the lookup fall back to a download, so this runs off the
				// calling thread.
				Bitmap bitmap = getBitmap(path, true);//下载bitmap对象
				// 判断能否取到图片
				if (bitmap != null && !bitmap.isRecycled()) {
					Message msg = handler.obtainMessage(0, bitmap);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 获取Bitmap对象
	 * 
	 * @param path
	 * @param fromNetWork
	 * @return bitmap
	 */
	public static Bitmap getBitmap(String path, boolean fromNetWork) {

		if (path == null)
			return null;

		// Memory comes first, then drawables, then the file cache, then the network; each step
		// runs only if the earlier ones returned null.
		Bitmap bitmap = getBitmapByKey(path);// 首先在静态缓存中查找

		if (bitmap != null)
			return bitmap;

		try {
			// 查看程序资源
			String fileName = convertUrlToFileName(path);
			if (!TextUtils.isEmpty(fileName)) {
				bitmap = getBitmapFromResources(fileName.substring(0,
						fileName.lastIndexOf(".")));
			}

		} catch (Exception ee) {
			bitmap = null;

		}
		if (bitmap != null) {
			return bitmap;
		}

		// 在本地查找缓存资源
		Bitmap localBitmap;
		// This storage test matches the one used when saving in getBitMapFromNetWork, so reads
		// look where downloads were written.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			localBitmap = getImageFromSdCard(path);
		} else {
			localBitmap = getImageFromData(path);
		}
		if (localBitmap != null) {
			bitmap = localBitmap;
		}

		if (bitmap != null) {
			return bitmap;
		}

		// 从网络获取资源
		if (fromNetWork) {
			return getBitMapFromNetWork(path);
		}

		return null;
	}

	/**
	 * 根据key从静态缓存里取Bitmap对象
	 * 
	 * @param key
	 * @return bitmap
	 */
	public static Bitmap getBitmapByKey(String key) {
		Bitmap bitmap = null;

		// If the referent has been collected or recycled, the stale key is removed so the next
		// lookup skips it.
		if (bitMapCacheMap.containsKey(key)) {

			WeakReference<Bitmap> reference = bitMapCacheMap.get(key);

			bitmap = reference.get();
			if (bitmap == null || bitmap.isRecycled()) {

				bitMapCacheMap.remove(key);
				bitmap = null;
			}

		}
		return bitmap;

	}

	/**
	 * 路径转文件名
	 * 
	 * @param url
	 * @return fileName
	 */
	public static String convertUrlToFileName(String url) {
		if (!url.endsWith("/")) {
			return url.substring(url.lastIndexOf("/") + 1);
		}
		return "";
	}

	/**
	 * 从程序资源中加 Bitmap对象
	 */
	public static Bitmap getBitmapFromResources(String fileName) {
		Context context = Constant.Instance;
		// getIdentifier returns 0 when no drawable has this name.
		int resId = context.getResources().getIdentifier(fileName, "drawable",
				context.getPackageName());

		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 从sdCard里取Bitmap对象
	 */
	public static Bitmap getImageFromSdCard(String url) {

		String fileName = cachePath + convertUrlToFileName(url);
		Log.i("wxshare", "SD读路径：" + SpreadUtils.cachePath
				+ convertUrlToFileName(url));

		Bitmap bitmap;
		Log.i("wxshare", "图片是否存在：" + new File(fileName).exists());

		// decodeFile uses default options, so a cached image comes back as ARGB_8888 even if it
		// was first decoded as RGB_565.
		if (new File(fileName).exists()) {
			bitmap = BitmapFactory.decodeFile(fileName);
		} else {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * 从内存里取Bitmap对象
	 */

	public static Bitmap getImageFromData(String url) {
		Context main = Constant.Instance;
		try {
			String fileName = convertUrlToFileName(url);
			// openFileInput throws when the file is absent; the catch turns that into null.
			FileInputStream inputStream = main.openFileInput(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从网络加 Bitmap对象
	 */
	public static Bitmap getBitMapFromNetWork(String path) {

		// Storage is checked before the download so that the save and the reload use the same
		// location.
		boolean bSave = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		try {

			byte[] bytes = getImage(path);

			if (bytes == null || bytes.length == 0) {
				return null;
			}

			BitmapFactory.Options options = new BitmapFactory.Options(); // 加载图像时指定选项

			// RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length, options);

			// If decodeByteArray returned null, the save throws inside its own try, and the reload
			// may still find an earlier cached file for this name.
			if (bSave) {

				saveImageToSdCard(path, bitmap);

				bitmap = getImageFromSdCard(path);
			} else {
				saveImageToData(path, bitmap);
				bitmap = getImageFromData(path);
			}
			// the saving recycles the decoded image: if the cache could not be written, decode it again
			return bitmap != null ? bitmap : BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length, options);

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

	}

	/**
	 * SD卡缓存处理
	 */
	public static void saveImageToSdCard(String url, Bitmap bm) {

		// mkdirs also creates any missing parent directories of the cache path.
		File rootFile = new File(cachePath);
		if (!rootFile.exists())
			rootFile.mkdirs();
		File file = new File(cachePath + convertUrlToFileName(url));
		Log.i("wxshare", "SD写路径：" + SpreadUtils.cachePath
				+ convertUrlToFileName(url));
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException ex) {
			}
		}

		FileOutputStream fOut = null;

		try {
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);

		} catch (Exception ee) {
			ee.printStackTrace();

		} finally {
			// The bitmap is recycled on every path, so callers must not use the one they passed in
			// after this call.
			if (bm != null) {
				bm.recycle();
			}
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 内存缓存处理
	 */
	public static void saveImageToData(String url, Bitmap bm) {
		Context main = Constant.Instance;
		FileOutputStream outputStream = null;

		try {

			Log.i("wxshare", "内存路径：" + convertUrlToFileName(url));
			// MODE_PRIVATE replaces any existing file of the same name.
			outputStream = main.openFileOutput(
					convertUrlToFileName(url), Context.MODE_PRIVATE);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

		} catch (Exception e) {

		} finally {
			if (bm != null) {
				bm.recycle();
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns null when the request fails or the body is empty. If a JSON element lacks one of the
	 * four keys, parsing stops there and the entries read before it are still returned. Entries
	 * for this app's own package or Constant.fakePackName are left out.
	 */
	public static ArrayList<WidgetIcons> getAPKInfo() {
		try {
			ArrayList<WidgetIcons> iconList = new ArrayList<WidgetIcons>();
			String info = doPost(APK_DOWNLOAD_INFO, null);
			if (info != null) {
				if (TextUtils.isEmpty(info)) {
					return null;
				}
				String infoStr;
				try {
					// Encoding to UTF-8 and decoding again gives back the same text for
					// well-formed strings.
					infoStr = new String(info.getBytes("UTF-8"), "UTF-8");
					if (!"".equals(infoStr)) {
						JSONArray jsonArray = new JSONArray(infoStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							WidgetIcons obj = new WidgetIcons();
							JSONObject json = jsonArray.getJSONObject(i);
							String iconName = json.getString("iconName");
							String iconUrl = json.getString("iconUrl");
							String packgeName = json.getString("packgeName");
							String downName = json.getString("downName");
							obj.setIconName(iconName);
							obj.setIconUrl(iconUrl);
							obj.setPackgeName(packgeName);
							obj.setDownName(downName);
							if (!packgeName.equals(Constant.Instance
									.getPackageName())&&!packgeName.equals(Constant.fakePackName)) {
								iconList.add(obj);
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return iconList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Works like getAPKInfo: null on a failed or empty response, otherwise the "packgeName" values
	 * up to the first malformed element.
	 */
	public static List<String> getPackgeList() {
		try {
			List<String> packgeList = new ArrayList<String>();
			String info = doPost(PACKAGE_NAME_LIST, null);
			if (info != null) {
				if (TextUtils.isEmpty(info)) {
					return null;
				}
				String infoStr;
				try {
					infoStr = new String(info.getBytes("UTF-8"), "UTF-8");
					if (!"".equals(infoStr)) {
						JSONArray jsonArray = new JSONArray(infoStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							String packgeName;
							JSONObject json = jsonArray.getJSONObject(i);
							packgeName = json.getString("packgeName");
							packgeList.add(packgeName);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return packgeList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * POST提交方式
	 * 从服务器端去data数据
	 * @return
	 */
	public static String doPost(String URL, Map<String, String> params) {

		// 获取HttpClient 对象
		HttpClient httpClient = new DefaultHttpClient();
		// 创建 HttpPost 对象
		HttpPost request = new HttpPost(URL);
		// Stays null if any step throws, for example on a network failure.
		String responseStr = null;
		try {
			List<NameValuePair> lists = new ArrayList<NameValuePair>();
			if (params == null) {
				// A null map is treated as an empty form body.
				params = new HashMap<String, String>();
			}
			for (String key : params.keySet()) {
				lists.add(new BasicNameValuePair(key, params.get(key)));
			}
			request.setEntity(new UrlEncodedFormEntity(lists, "UTF-8"));
			HttpResponse response = httpClient.execute(request);
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity == null) {
				return null;
			}
			// Without a charset in the response, EntityUtils decodes as ISO-8859-1, mapping each
			// byte to one char, which lets uncompress recover the raw gzip bytes.
			responseStr = EntityUtils.toString(httpEntity);
			responseStr = uncompress(responseStr);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on every path, including the early return for a missing entity.
			httpClient.getConnectionManager().shutdown();
		}
		return responseStr;
	}

	/**
	 * 通过url下载图片
	 * 
	 */
	public static byte[] getImage(String path) throws Exception {
		InputStream inStream = null;
		ByteArrayOutputStream outStream = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect wait is limited, to 5000 ms; no read timeout is set.
			conn.setConnectTimeout(5 * 1000);
			inStream = conn.getInputStream();// 通过输入流获取图片数据
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 6];
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				// 将数据写入到数组输出流中
				outStream.write(buffer, 0, len);
			}
			// The finally block still closes both streams after this return.
			return outStream.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				inStream.close();
			}
			if (outStream != null) {
				outStream.close();
			}
		}
		return null;
	}

	/**
	 * 判断网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service the method returns false.
		if (cm == null) {
		} else {

			NetworkInfo[] info = cm.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// True as soon as any network reports CONNECTED.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public static String uncompress(String str) {
		// Null or empty input is returned as it is.
		if (str == null || str.length() == 0) {
			return str;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(
					str.getBytes("ISO-8859-1"));
			// Input that is not gzip makes this constructor throw, and the catch returns the
			// original string, so plain JSON passes through unchanged.
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			// The unzipped bytes are decoded as UTF-8.
			return out.toString("UTF-8");

		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * Creates missing parent directories and then the file. An existing file is left untouched,
	 * and a path with no parent gets no directory step.
	 */
	static public void createFile(File file) throws IOException {// 创建文件及其父目录
		File parentFile = file.getParentFile();
		if (parentFile != null && parentFile.exists()) {
			if (!file.exists())
				file.createNewFile();
		} else {
			if (parentFile != null)
				parentFile.mkdirs();
			if (!file.exists())
				file.createNewFile();
		}
	}

	/**
	 * Checks the launcher favorites provider for a row with this title, using the older launcher
	 * URI below API 8. Any exception, such as a missing provider, gives false.
	 */
	private static boolean hasShortcut(String title, Context context) {
		boolean isInstallShortcut = false;
		if (context == null || TextUtils.isEmpty(title)) {
			return false;
		}
		try {
			final String uriStr;
			if (Build.VERSION.SDK_INT < 8) {
				uriStr = "content://com.android.launcher.settings/favorites?notify=true";
			} else {
				uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
			}
			final Uri CONTENT_URI = Uri.parse(uriStr);
			final Cursor cursor = context.getContentResolver().query(
					CONTENT_URI, null, "title=?", new String[] { title }, null);
			if (cursor != null && cursor.getCount() > 0) {
				isInstallShortcut = true;
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return isInstallShortcut;
	}

	/**
	 * Builds the full installed-package list on each call and tests for an exact name match.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		List<String> pName = SpreadUtils.getInstallAPK(context);
		if (pName.contains(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	public static List<String> getInstallAPK(Context context) {

		final PackageManager packageManager = context.getPackageManager();

		// Flags 0 return basic package info only.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();

		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames;
	}

	/**
	 * Called on the thread that called setImg, only with a non-null bitmap, together with the view
	 * given to setImg.
	 */
	public interface ImageCallback {

		public void imageLoaded(Bitmap bitmap, View v);
	}

}
