/*
 * Backs a list of more-games icons. setList stores the entries, and getView inflates a row layout
 * found by name through Constant.getResId, shows the entry's name and loads its icon
 * asynchronously through SpreadUtils.setImg. Tapping an icon goes through checkPackeg: it launches
 * the installed app's launcher activity, shows a "downloading" toast if a download is already
 * marked, or otherwise starts DownLoadService for the APK. The download flag is read from
 * Constant.icon_list at the same position, so that list and the one given to setList must hold
 * entries in the same order.
 */
package com.lorbetec.kwlibrary.exit;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多游戏窗口适配器
 * 
 *
 */
class moreGameIconAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Static, so all adapter instances share one list; setList on any of them replaces it for all.
	 */
	private static ArrayList<WidgetIcons> icon_list;

	class ViewHolder {

		ImageView iconIv;
		TextView nameTv;

	}

	public moreGameIconAdapter() {

		// The inflater is bound to Constant.currentActivity at construction, so that activity must
		// be set first.
		mInflater = LayoutInflater.from(Constant.currentActivity);
	}

	public void setList(ArrayList<WidgetIcons> list) {
		// A null list becomes an empty one, so after setList the adapter reports zero rows instead
		// of failing.
		if (list == null) {
			icon_list = new ArrayList<WidgetIcons>();
		} else {
			icon_list = list;
		}

	}

	@Override
	public int getCount() {
		return icon_list == null ? 0 : icon_list.size();
	}

	@Override
	public Object getItem(int position) {
		return icon_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up by id only when a row is first inflated; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(Constant.getResId(
					"moregame_widget_g_item", "layout"), null);
			holder = new ViewHolder();
			holder.iconIv = (ImageView) convertView.findViewById(Constant.getResId("moregame_wgi_image", "id"));
			holder.nameTv = (TextView) convertView.findViewById(Constant.getResId("moregame_wgi_text", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WidgetIcons icon = icon_list.get(position);
		// The callback stretches the loaded image to fill the ImageView.
		SpreadUtils.setImg(icon.getIconUrl(), holder.iconIv,
				new SpreadUtils.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap bitmap, View v) {
						ImageView iv = (ImageView) v;
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setImageBitmap(bitmap);
					}
				});
		holder.nameTv.setText(icon.getIconName());
		// The listener is replaced on each bind and reads the entry for this position when
		// clicked.
		holder.iconIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				WidgetIcons icon = icon_list.get(position);
				// Entries with an empty package name do nothing on click.
				if (!"".equals(icon.getPackgeName())) {
					checkPackeg(icon, position);
				}
			}

		});
		return convertView;
	}

	private void checkPackeg(WidgetIcons icon, final int pos) {
		String packgeName = icon.getPackgeName();
		String downName = icon.getDownName();
		if (SpreadUtils.isAvilible(Constant.currentActivity, packgeName)) {
			PackageManager packageManager = Constant.currentActivity
					.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(packgeName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Stops quietly if the package cannot be looked up.
			if (packageInfo == null) {
				return;
			}
			// Asks only for launcher activities inside this package.
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageInfo.packageName);
			List<ResolveInfo> resolveinfoList = Constant.currentActivity
					.getPackageManager().queryIntentActivities(resolveIntent, 0);
			// 取第一个匹配的ResolveInfo对象
			ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
			// A package with no launcher activity is not started.
			if (resolveinfo == null) {
				return;
			}
			// 由程序的ResolveInfo对象便可以获取相应程序的相关信息,比如:packagename,applicationname;
			String packageName = resolveinfo.activityInfo.packageName;
			String className = resolveinfo.activityInfo.name;
			ComponentName componetName = new ComponentName(packageName,
					className);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(componetName);
			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			Constant.currentActivity.startActivity(intent);
		} else if (Constant.icon_list.get(pos).isDownLoad()) {
			Toast.makeText(Constant.currentActivity, "下载中请稍后", Toast.LENGTH_SHORT)
					.show();
		} else {
			SpreadUtils.UPDATED_STYLE = true;
			Intent intent = new Intent(Constant.currentActivity,
					DownLoadService.class);
			// The service gets the entry's downName under "apkUrl", along with the position,
			// display name and package name.
			intent.putExtra("apkUrl", downName);
			intent.putExtra("pos", pos);
			intent.putExtra("apkName", icon.getIconName());
			intent.putExtra("packgeName", icon.getPackgeName());
			Toast.makeText(Constant.currentActivity,
					"正在下载-" + icon.getIconName(), Toast.LENGTH_SHORT).show();
			if (Constant.icon_list != null) {
				// Marking the entry makes later clicks on it show the "downloading" toast.
				Constant.icon_list.get(pos).setDownLoad(true);
			}

			// Stopping first means a running DownLoadService that is not bound is destroyed, and
			// this start creates a new instance.
			Constant.currentActivity.stopService(intent);
			Constant.currentActivity.startService(intent);
		}
	}

}
