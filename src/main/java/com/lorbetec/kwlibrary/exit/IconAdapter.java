/*
 * Adapts a list of WidgetIcons into item views that show each entry's image and name. getView
 * loads the image through SpreadUtils.setImg and puts a click listener on the icon. A click goes
 * to checkPackeg, which launches the package's launcher activity when it is installed. Otherwise
 * it starts DownLoadService with the entry's download address and flags that entry in
 * Constant.icon_list as downloading. Constant.currentActivity must be set before construction,
 * since the inflater, package manager and toasts all use it.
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

class IconAdapter
  extends BaseAdapter{
	
	
	private LayoutInflater mInflater;
	
   /**
    * Static, so all adapters share one list; a setList call on any instance changes what every
    * instance shows.
    */
   private static ArrayList<WidgetIcons> icon_list;

   
   
   
	

	public IconAdapter() {
		
		// Constant.currentActivity must be non-null here, since the inflater is built from it.
		mInflater = LayoutInflater.from(Constant.currentActivity);
		
		
	}
	
	

	/**
	 * 设置数据源
	 * 
	 * @param list
	 */
	public void setList(ArrayList<WidgetIcons> list) {
		// Keeps the caller's list object itself, and a null argument becomes an empty list so
		// getCount reports 0.
		icon_list = list;
		if (icon_list == null) {
			icon_list = new ArrayList<WidgetIcons>();
		}
	}
	
	
	

	@Override
	public int getCount() {
		return (icon_list == null) ? 0 : icon_list.size();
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
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched with findViewById; a recycled row carries its
		// ViewHolder in the tag, so each row view is looked up once.
		if (convertView == null) {
			// Layout and view ids are resolved by name through Constant.getResId rather than
			// through generated constants.
			convertView = mInflater.inflate(Constant.getResId("widget_g_item", "layout"), null);
			holder = new ViewHolder();
			holder.iconIv = (ImageView) convertView.findViewById(Constant.getResId("wgi_image", "id"));
			holder.nameTv = (TextView) convertView.findViewById(Constant.getResId("wgi_text", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	    final WidgetIcons icons = icon_list.get(position);
	    SpreadUtils.setImg(icons.getIconUrl(), holder.iconIv, new SpreadUtils.ImageCallback()
	    {
	      public void imageLoaded(Bitmap imageDrawable, View imageView)
	      {
	        ImageView image = (ImageView)imageView;
	        image.setScaleType(ImageView.ScaleType.FIT_XY);
	        image.setImageBitmap(imageDrawable);
	      }
	    });
	    
	    
	    holder.nameTv.setText(icons.getIconName());
	    
	    
	    // Each rebind of a recycled row replaces its old listener, and the listener reads the
	    // entry at click time by position.
	    holder.iconIv.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v)
	      {
	        WidgetIcons icons = icon_list.get(position);
	        // An empty package name makes the icon do nothing on click.
	        if ("".equals(icons.getPackgeName())) {
	          return;
	        }
	        IconAdapter.this.checkPackeg(icons, position);
	      }
	    });
	    
	    
	    
	    return convertView;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
	}
	
	
	/**
	 * pos must be a valid index into both icon_list and Constant.icon_list, since the download
	 * branch reads and sets the flag on the latter.
	 */
	private void checkPackeg(WidgetIcons icons, int pos)
	  {
	    String packgeName = icons.getPackgeName();
	    String downName = icons.getDownName();
	    PackageInfo mPackageInfo = null;
	    if (SpreadUtils.isAvilible(Constant.currentActivity, packgeName))
	    {
	      try
	      {
	        mPackageInfo = Constant.currentActivity.getPackageManager().getPackageInfo(packgeName, 0);
	      }
	      catch (PackageManager.NameNotFoundException e)
	      {
	        e.printStackTrace();
	      }
	      // If getPackageInfo throws, mPackageInfo stays null, so the click is dropped after the
	      // stack trace is printed.
	      if (mPackageInfo == null) {
	        return;
	      }
	      Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
	      resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	      resolveIntent.setPackage(mPackageInfo.packageName);
	      List<ResolveInfo> resolveinfoList = Constant.currentActivity.getPackageManager().queryIntentActivities(resolveIntent, 0);
	      
	      
	      // Only the first launcher activity found is started; a package with none is left alone.
	      ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
	      if (resolveinfo != null)
	      {
	        String pkgName = resolveinfo.activityInfo.packageName;
	        String className = resolveinfo.activityInfo.name;
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        ComponentName cn = new ComponentName(pkgName, className);
	        intent.setComponent(cn);
	        
	        Constant.currentActivity.startActivity(intent);
	      }
	    }
	    else
	    {
	      // An entry already flagged as downloading only gets a toast, so repeated taps do not
	      // start a second download of the same item.
	      if (Constant.icon_list.get(pos).isDownLoad())
	      {
	        Toast.makeText(Constant.currentActivity, "下载中请稍后", Toast.LENGTH_SHORT).show();
	        return;
	      }
	      SpreadUtils.UPDATED_STYLE = true;
	      
	      Intent intent = new Intent(Constant.currentActivity, DownLoadService.class);
	      intent.putExtra("apkUrl", downName);
	      intent.putExtra("pos", pos);
	      intent.putExtra("apkName", icons.getIconName());
	      intent.putExtra("packgeName", icons.getPackgeName());
	      Toast.makeText(Constant.currentActivity, "正在下载-" + icons.getIconName(), Toast.LENGTH_SHORT).show();
	      if (Constant.icon_list != null) {
	        // The flag is set before the service starts, so a tap made while the download runs
	        // hits the check above.
	        Constant.icon_list.get(pos).setDownLoad(true);
	      }
	      Constant.currentActivity.stopService(intent);
	      Constant.currentActivity.startService(intent);
	    }
	  }
	
	
}
