/*
 * Holds one entry of the more-games list: icon URL and name, package name, download name, an
 * unused-here launcher activity, and a download-in-progress flag. SpreadUtils.getAPKInfo fills it
 * from JSON and the adapter reads it.
 */
package com.lorbetec.kwlibrary.exit;

import java.io.Serializable;

public class WidgetIcons implements Serializable{

	private static final long serialVersionUID = 1L;
	private String iconUrl;
	private String packgeName;
	private String luncherActivity;
	private String iconName;
	private String downName;
	/**
	 * Starts false. checkPackeg sets it to true on the matching entry in Constant.icon_list when
	 * it starts a download, and while it is true a click shows a toast instead of downloading
	 * again.
	 */
	private boolean isDownLoad = false;

	public boolean isDownLoad() {
		return isDownLoad;
	}

	public void setDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackgeName() {
		return packgeName;
	}

	public void setPackgeName(String packgeName) {
		this.packgeName = packgeName;
	}

	public String getLuncherActivity() {
		return luncherActivity;
	}

	public void setLuncherActivity(String luncherActivity) {
		this.luncherActivity = luncherActivity;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getDownName() {
		return downName;
	}

	public void setDownName(String downName) {
		this.downName = downName;
	}

}
