/*
 * Static update-state flags, plus the preference file and key names the update dialog and download
 * service share.
 */
package com.lorbetec.kwlibrary.upgrade;

public class DataUpdate {

	public static boolean UPDATED = true;
	public static boolean UPDATEING = false;	
	public static boolean UPDATED_STYLE = false;
	public static boolean ASSISTANT_DW = false;
	public static boolean HAS_NEW_VERSION = false;//是否有新版本
	public static boolean HAS_CHECK_FINISH = false;//检测更新是否完成 
	
	/**
	 * SAVECODE stores the version the service downloaded. VERSIONCODE stores the version the user
	 * chose not to be reminded about.
	 */
	public static final String SAVECODE = "savecode";
    public static final String UPDATECODE = "updatecode";
    public static final String VERSIONCODE = "version";
}
