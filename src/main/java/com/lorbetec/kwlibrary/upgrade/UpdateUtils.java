/*
 * Checks a server for a newer app build, decides whether to prompt the user, and downloads the APK
 * and hands it off for install. checkNewVersion calls getServerVerCode, which posts to a URL
 * through doPost, parses a JSON array and fills static fields of UPVersion. newVersionTip then
 * works on a background thread, comparing the installed version code with UPVersion.versionCode
 * and looking for an already saved APK before showTip and updateTip show an UpdateDialog on the UI
 * thread. Confirming either launches the installer for the saved file or starts UpdateService
 * through downLoadNewVesionSev. downApk and downApkAssistant fetch an APK directly, reporting
 * progress in a notification and completion through a Handler message. State is shared through
 * static fields here and in UPVersion, DataUpdate and Constant, so getServerVerCode must run
 * before the tip and download methods read UPVersion.
 */
package com.lorbetec.kwlibrary.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.google.gson.reflect.TypeToken;
import com.lorbetec.kwlibrary.exit.Constant;
import com.lorbetec.kwlibrary.exit.SpreadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the class holds process-wide state rather than per-instance state.
 * Deprecation warnings are suppressed because the code uses the Apache HttpClient classes and the
 * public Notification fields.
 */
@SuppressWarnings("deprecation")
public class UpdateUtils {

    private static final String TAG = "UpdateUtils";
    /**
     * Holds the APK last written by getDataSource, so that install can build its intent from it;
     * install reads whatever this field last held.
     */
    private static File tempFile;
    /**
     * Service intent from the last downLoadNewVesionSev call, kept so stopDownLoadNewVesionSev can
     * stop that same service; it is reset to null once stopped.
     */
    private static Intent newIntent;

    /**
     * Returns true only when getServerVerCode succeeds and UPVersion.versionCode differs from the
     * installed code. Any difference counts, in either direction: installed 12 and UPVersion 11
     * also gives true, unlike newVersionTip, which needs the installed code to be strictly lower.
     */
    public static boolean checkNewVersion(String url) {
        if (getServerVerCode(url)) {
            int vercode = getVersionCode();
            if (UPVersion.versionCode != vercode) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Reads versionCode from the PackageManager for the context in Constant.Instance. Any
     * exception, including a null context, yields 0, which makes every positive
     * UPVersion.versionCode look newer.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            Context context = Constant.Instance;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }

    /**
     * Returns at once; the check runs on a new thread, so the dialog may appear later. The
     * mHandler argument is only passed through to showTip and updateTip.
     */
    public static void newVersionTip(final Handler mHandler) {

        Log.e("Debuger", "run before");
        new Thread() {
            public void run() {
                SharedPreferences sp = Constant.Instance.getSharedPreferences(DataUpdate.UPDATECODE, Activity.MODE_PRIVATE);
                int ignoredCode = sp.getInt(DataUpdate.VERSIONCODE, 0);
                // The ignored code defaults to 0, so with nothing stored any nonzero UPVersion
                // code passes. HAS_CHECK_FINISH overrides a matching ignored code and forces the
                // check.
                if (DataUpdate.HAS_CHECK_FINISH || ignoredCode != UPVersion.versionCode) {
                    boolean isQuick = false;
                    boolean mExternalStorageAvailable = false;
                    String state = Environment.getExternalStorageState();
                    File saveFile = null;
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        mExternalStorageAvailable = true;
                    }
                    int saveCode = sp.getInt(DataUpdate.SAVECODE, 0);
                    // SAVECODE records the version whose APK was saved earlier. A quick install is
                    // considered only when it equals the current UPVersion code and external
                    // storage is mounted: for example, saved 15 and server 15 leads to a file
                    // lookup, while saved 14 and server 15 does not.
                    if (saveCode == UPVersion.versionCode && mExternalStorageAvailable) {
                        // Public directory "Download/i3game" under external storage; it is created
                        // when absent so the path exists before the lookup.
                        File pathFile = Environment.getExternalStoragePublicDirectory("Download/i3game");
                        if (!pathFile.exists()) {
                            pathFile.mkdirs();
                        }
                        String dirpath = pathFile.getPath();
                        // childFile returns null for a null name or for a name that resolves
                        // outside the directory. Either case, or a missing file, leaves isQuick
                        // false.
                        saveFile = childFile(new File(dirpath), UPVersion.apkName);
                        if (saveFile != null && saveFile.exists()) {
                            isQuick = true;
                        } else {
                            isQuick = false;
                        }
                    }
                    int versionCode = getVersionCode();
                    // Needs a strictly lower installed code; with an equal or higher one no dialog
                    // is shown, even when the earlier gate passed.
                    if (versionCode < UPVersion.versionCode) {
                        showTip(isQuick, saveFile, mHandler);
                    }
                }
                // Cleared on every run, whatever the outcome, so a forced check applies to one run
                // only.
                DataUpdate.HAS_CHECK_FINISH = false;
            }
        }.start();
    }
    
    /**
     * Picks between the two title strings by whether a quick install is possible; the quick branch
     * also needs a non-null saveFile. Both branches pass UPVersion.infolis as the dialog's message
     * list.
     */
    public static void showTip(boolean isQuick, File saveFile, Handler mHandler) {
        final Activity currentActivity = Constant.currentActivity;
        if (isQuick && saveFile != null) {
            Log.e("Debuger", "quick");
            updateTip(saveFile, isQuick, UPVersion.infolis, "更新包下载完成，点击更新一秒安装！", currentActivity, mHandler);
        } else {
            Log.e("Debuger", "no quick");
            updateTip(saveFile, isQuick, UPVersion.infolis, "更新内容如下：", currentActivity, mHandler);
        }
    }
    

    /**
     * Builds an ACTION_VIEW intent for the file Uri with the APK MIME type. NEW_TASK lets it start
     * from a non-Activity Context, as installnewApk and install allow.
     */
    public static Intent getInstallIntent(File apkFile) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Posts to the UI thread of Constant.currentActivity; the dialog and its button handlers also
     * use that field rather than the activity argument. Only exceptions thrown while posting are
     * caught here; ones raised inside run happen later on the UI thread.
     */
    public static void updateTip(final File saveFile, final boolean isQuick, final List<String> msgl, String title, final Activity activity, final Handler mHandler) {
        try {
            Constant.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateDialog mDialog = new UpdateDialog(msgl, Constant.currentActivity) {
                        @Override
                        public void okClick() {
                            // Quick path: launches the installer, then resets SAVECODE to 0 so the
                            // next check does not match any nonzero server code and will not offer
                            // the same file again.
                            if (isQuick && saveFile != null) {
                                Intent intent = getInstallIntent(saveFile);
                                Constant.currentActivity.startActivity(intent);
                                SharedPreferences sp = Constant.Instance.getSharedPreferences(DataUpdate.UPDATECODE, Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt(DataUpdate.SAVECODE, 0);
                                editor.commit();
                            } else {
                                // UPDATEING keeps a second tap from starting another download
                                // while one is flagged as running. It is set before the service
                                // starts so that the flag is already up when the service is
                                // launched.
                                if (DataUpdate.UPDATEING) {

                                } else {
                                    DataUpdate.UPDATEING = true;
                                    downLoadNewVesionSev();
                                }
                            }

                        }

                        // Sets UPDATED_STYLE only when the dialog offered a download rather than
                        // an install and Wi-Fi is connected or connecting.
                        public void cancelClick() {
                            boolean isOpenWifi = isOpenWifi();
                            if (!isQuick && isOpenWifi) {
                                DataUpdate.UPDATED_STYLE = true;
                            }
                        }
                    };
                    // Not cancelable, so the user must choose okClick or cancelClick.
                    mDialog.setCancelable(false);
                    mDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the requested permissions from the manifest, each followed by a comma; for example,
     * two entries a and b give "a,b,".
     */
    public static String getPermissionData(Context context) {
        StringBuffer buffer = new StringBuffer();
        PackageManager pm = context.getPackageManager();
        String[] permissions = null;
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            permissions = packInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < permissions.length; i++) {
            buffer.append(permissions[i]).append(",");
        }
        return buffer.toString();
    }

    /**
     * Returns false unless ACCESS_NETWORK_STATE is among the requested permissions; the test is a
     * substring match on the joined list. It then returns true for a CONNECTED or CONNECTING Wi-Fi
     * state.
     */
    public static boolean isOpenWifi() {
        boolean result = false;
        Context con = Constant.Instance;
        ConnectivityManager mConnectivity = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        String permissions = getPermissionData(con);
        if (permissions.contains("android.permission.ACCESS_NETWORK_STATE")) {
            NetworkInfo.State wifiState = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            result = wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING;
        }
        return result;
    }

    /**
     * Opens a view intent for a URL made from a literal prefix followed by UPVersion.apkName.
     */
    public static void downLoadNewVesionWeb(Activity currentActivity) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final String url = "url" + UPVersion.apkName;
        intent.setData(Uri.parse(url));
        currentActivity.startActivity(intent);
    }

    /**
     * Passes the UPVersion name, URL, code and version name to UpdateService as extras keyed
     * apkName, apkUrl, verCode and verName.
     */
    public static void downLoadNewVesionSev() {

        try {
            newIntent = new Intent(Constant.currentActivity, UpdateService.class);
            newIntent.putExtra("apkName", UPVersion.apkName);
            newIntent.putExtra("apkUrl", UPVersion.apkUrl);
            newIntent.putExtra("verCode", UPVersion.versionCode);
            newIntent.putExtra("verName", UPVersion.versionName);
            // Stops any running instance before the new start request, so the service begins again
            // with these extras.
            Constant.currentActivity.stopService(newIntent);
            Constant.currentActivity.startService(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no service intent is stored. Clearing the field makes repeated calls
     * harmless.
     */
    public static void stopDownLoadNewVesionSev(Activity currentActivity) {

        if (newIntent != null) {
            currentActivity.stopService(newIntent);
            newIntent = null;
        }

    }

    /**
     * Posts with no parameters and expects a JSON array, reading only its first element.
     * versionApk and versionUrl are required: a missing one returns false after apkName may
     * already be set. versionInfo is optional; if it fails to decode, the error is only printed
     * and infolis is left as it was. An empty array returns true without touching UPVersion. A
     * null response or bad JSON also gives false.
     */
    public static boolean getServerVerCode(String url) {
        try {
            String versionJson = doPost(url, null);
            // Encoding to UTF-8 and decoding back gives the same characters for ordinary text. It
            // does not repair text that was decoded with the wrong charset earlier.
            versionJson = new String(versionJson.getBytes("UTF-8"), "UTF-8");
            JSONArray array = new JSONArray(versionJson);
            if (array.length() > 0) {
                JSONObject object = array.getJSONObject(0);
                try {
                    UPVersion.apkName = object.getString("versionApk");
                    UPVersion.apkUrl = object.getString("versionUrl");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
                try {
                    String versionInfo = object.getString("versionInfo");
                    UPVersion.infolis = JsonHelper.fromJson(versionInfo, new TypeToken<List<String>>() {
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Gzips the string's bytes and maps each compressed byte to one char through ISO-8859-1, a
     * one-to-one byte and char mapping, so uncompress can recover the exact bytes. A null or empty
     * input, or any failure, returns the input unchanged.
     */
    public static String compress(String str) {
        try {
            if (str == null || str.length() == 0) {
                return str;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            gzip.close();
            return out.toString("ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;

    }

    /**
     * Reverses compress: ISO-8859-1 turns the chars back into bytes, which are gunzipped and
     * decoded as UTF-8. getBytes in compress uses the platform charset, which is UTF-8 on Android.
     * An input that is not gzip data falls through to the catch and is returned unchanged.
     */
    public static String uncompress(String str) {
        try {
            if (str == null || str.length() == 0) {
                return str;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(
                    str.getBytes("ISO-8859-1"));
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at end of stream, so the loop copies in chunks of up to 256 bytes
            // until then.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Sends params as a UTF-8 form body; a null map becomes an empty form. The body is passed
     * through SpreadUtils.uncompress, not the method in this class. Returns null when there is no
     * entity or any exception occurs. Each call builds its own client and shuts it down in
     * finally.
     */
    public static String doPost(String url, Map<String, String> params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            if (params == null) {
                params = new HashMap<String, String>();
            }
            for (String key : params.keySet()) {
                formParams.add(new BasicNameValuePair(key, params.get(key)));
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);

            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                // Decoded with the charset the response declares, or with the library default when
                // none is given.
                String resp = EntityUtils.toString(httpEntity);
                return SpreadUtils.uncompress(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Starts the installer for the file and also returns the intent to the caller.
     */
    public static Intent installnewApk(Context context, File file) {
        Intent intent = getInstallIntent(file);
        context.startActivity(intent);
        return intent;
    }

    /**
     * Downloads the URL to a temp file in the default temporary directory, then calls install. The
     * prefix runs from the last slash, inclusive, to the last dot: ".../game.apk" gives "/game".
     * Only IOException is caught here.
     */
    public static void getDataSource(Context context, String url) {

        URL myFileUrl = createUrl(url);
        String start = url.substring(url.lastIndexOf("/"), url.lastIndexOf("."));
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            if (is != null) {
                int responseCode = conn.getResponseCode();
                final int n = 1024;
                int bytes = 0;
                byte[] mContent = new byte[n];
                tempFile = File.createTempFile(start, ".apk");
                FileOutputStream f = new FileOutputStream(tempFile);
                // Copies in 1 KB chunks until read no longer returns a positive count.
                while ((bytes = is.read(mContent)) > 0) {
                    f.write(mContent, 0, bytes);
                }
                f.close();
                is.close();
            }
            // Runs after the body is written and uses the tempFile field set just above.
            install(context);
        } catch (IOException e) {
            Log.w("IOException", e);
        }
    }

    /**
     * Builds the installer intent from tempFile; nothing starts when the context is null.
     */
    public static void install(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns null for a malformed URL, and also for a parsed URL that URLUtil does not treat as
     * http or https.
     */
    private static URL createUrl(String path) {
        URL url = null;
        try {
            url = new URL(path);
            if (!URLUtil.isNetworkUrl(path)) {
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Resolves name under dir and returns it only when its canonical path stays inside dir;
     * "../x.apk" resolves outside and gives null. A null name or an IOException also gives null.
     */
    private static File childFile(File dir, String name) {
        if (name == null) {
            return null;
        }
        try {
            File file = new File(dir, name);
            String base = dir.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/sdcard/Downloadx" from passing the
            // prefix test for dir "/sdcard/Download".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (file.getCanonicalPath().startsWith(prefix)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes sure the file exists, creating missing parent directories first, and leaves an
     * existing file untouched. The results of mkdirs and createNewFile are ignored, which is why
     * the warning is suppressed; createNewFile can still throw IOException.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void createFile(File path) throws IOException {
        File dir = path.getParentFile();
        if (dir != null && dir.exists()) {
            if (path.exists()) {
                return;
            }
            path.createNewFile();
        } else {
            // make the missing parent directories, then the file
            if (dir != null) {
                dir.mkdirs();
            }
            if (!path.exists()) {
                path.createNewFile();
            }
        }
    }

    /**
     * The URL uses apkName, but the saved file is named from UPVersion.apkName. The notification
     * id is apkName.hashCode(), so repeated downloads of one name share a notification. Work
     * happens on a new thread, and the method returns right after starting it.
     */
    public static void downApk(final Context context, final String name, final String apkUrl, final String apkName, final Handler mHandler) {
        final String url = apkUrl + apkName;
        final int notificationId = apkName.hashCode();

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String tip = name + " 应用正在下载";

        final Notification notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = tip;
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // Layout and view ids are looked up by name through Constant.getResId, so the hosting app
        // must supply download_notify and its views.
        notification.contentView = new RemoteViews(context.getPackageName(), Constant.getResId("download_notify", "layout"));
        notification.contentView.setImageViewResource(Constant.getResId("download_icon", "id"), android.R.drawable.stat_sys_download);
        notification.contentView.setProgressBar(Constant.getResId("download_progressBar", "id"), 100, 0, false);
        notification.contentView.setTextViewText(Constant.getResId("download_textView", "id"), tip);
        // An empty intent fills contentIntent while the download runs; the finished notification
        // replaces it with the installer intent.
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = client.execute(get);

                    HttpEntity entity = response.getEntity();
                    // Is -1 when the server sends no length. Then count never equals length, the
                    // Handler message is not sent, and the computed progress is negative.
                    long length = entity.getContentLength();
                    notification.when = System.currentTimeMillis();
                    // Removes any earlier notification with this id, such as one left by an
                    // earlier download of the same name.
                    notificationManager.cancel(notificationId);

                    InputStream is = entity.getContent();
                    FileOutputStream fos = null;
                    File file = null;
                    if (is != null) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            file = childFile(Environment.getExternalStorageDirectory(), UPVersion.apkName);
                            if (file == null) {
                                throw new IOException("Invalid apk name: " + UPVersion.apkName);
                            }
                            if (!file.exists()) {
                                createFile(file);
                            }
                            fos = new FileOutputStream(file);
                        } else {
                            file = context.getFileStreamPath(UPVersion.apkName);
                            // World-readable mode lets the package installer, which runs as
                            // another app, open the private file.
                            fos = context.openFileOutput(UPVersion.apkName, Context.MODE_WORLD_READABLE);
                        }

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        int oldProgress = -1;
                        while ((ch = is.read(buf)) != -1) {
                            count += ch;
                            // For example, with length 2,048,000 and count 1,024,000 the progress
                            // is 50.
                            int progress = (int) ((count * 100.0) / length);
                            fos.write(buf, 0, ch);
                            // Fires on the chunk that brings count to the declared length, sending
                            // what=1 with the file path under "APKpath". That chunk skips the
                            // progress update; the final notification shows 100.
                            if (count == length) {
                                Bundle bundle = new Bundle();
                                bundle.putString("APKpath", file.getPath());
                                Message message = new Message();
                                message.what = 1;
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            } else if (oldProgress != progress) {
                                notification.contentView.setProgressBar(Constant.getResId("download_progressBar", "id"), 100, progress, false);
                                notification.contentView.setTextViewText(Constant.getResId("download_textView", "id"), name + "下载进度" + progress + "%");
                                notificationManager.notify(notificationId, notification);
                                oldProgress = progress;
                            }
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                        is.close();
                    }
                    // Switches to auto-cancel with the default sound, and tapping now opens the
                    // installer for the written file.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentView.setTextViewText(Constant.getResId("download_textView", "id"), name + "下载成功,点击安装.");
                    notification.contentView.setProgressBar(Constant.getResId("download_progressBar", "id"), 100, 100, false);
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.contentIntent = PendingIntent.getActivity(context, 0, getInstallIntent(file), PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationManager.notify(notificationId, notification);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same flow as downApk, except that the file is named from the apkName parameter.
     * DataUpdate.ASSISTANT_DW is set once the completion message has been sent.
     */
    public static void downApkAssistant(final Context context, final String name, final String apkUrl, final String apkName, final Handler mHandler) {
        final String url = apkUrl + apkName;
        final int notificationId = apkName.hashCode();

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String tip = name + " 应用正在下载";

        final Notification notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = tip;
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notification.contentView = new RemoteViews(context.getPackageName(), Constant.getResId("download_notify", "layout"));
        notification.contentView.setImageViewResource(Constant.getResId("download_icon", "id"), android.R.drawable.stat_sys_download);
        notification.contentView.setProgressBar(Constant.getResId("download_progressBar", "id"), 100, 0, false);
        notification.contentView.setTextViewText(Constant.getResId("download_textView", "id"), tip);
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = client.execute(get);

                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    notification.when = System.currentTimeMillis();
                    notificationManager.cancel(notificationId);

                    InputStream is = entity.getContent();
                    FileOutputStream fos = null;
                    File file = null;
                    if (is != null) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Uses the apkName parameter here, where downApk uses
                            // UPVersion.apkName.
                            file = childFile(Environment.getExternalStorageDirectory(), apkName);
                            if (file == null) {
                                throw new IOException("Invalid apk name: " + apkName);
                            }
                            if (!file.exists()) {
                                createFile(file);
                            }
                            fos = new FileOutputStream(file);
                        } else {
                            file = context.getFileStreamPath(apkName);
                            fos = context.openFileOutput(apkName, Context.MODE_WORLD_READABLE);
                        }

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        int oldProgress = -1;
                        while ((ch = is.read(buf)) != -1) {
                            count += ch;
                            int progress = (int) ((count * 100.0) / length);
                            fos.write(buf, 0, ch);
                            if (count == length) {
                                Bundle bundle = new Bundle();
                                bundle.putString("APKpath", file.getPath());
                                Message message = new Message();
                                message.what = 1;
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                                // Set only on the chunk that reaches the declared length, so an
                                // unknown length (-1) leaves it unset.
                                DataUpdate.ASSISTANT_DW = true;
                            } else if (oldProgress != progress) {
                                notification.contentView.setProgressBar(Constant.getResId("download_progressBar", "id"), 100, progress, false);
                                notification.contentView.setTextViewText(Constant.getResId("download_textView", "id"), name + "下载进度" + progress + "%");
                                notificationManager.notify(notificationId, notification);
                                oldProgress = progress;
                            }
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                        is.close();
                    }
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentView.setTextViewText(Constant.getResId("download_textView", "id"), name + "下载成功,点击安装.");
                    notification.contentView.setProgressBar(Constant.getResId("download_progressBar", "id"), 100, 100, false);
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.contentIntent = PendingIntent.getActivity(context, 0, getInstallIntent(file), PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationManager.notify(notificationId, notification);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
