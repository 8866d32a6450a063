/*
 * Static holder for the latest version's details. The dialog treats only the exact string "true"
 * in force as a mandatory update.
 */
package com.lorbetec.kwlibrary.upgrade;

import java.util.ArrayList;
import java.util.List;

public class UPVersion {

	public static String force = "";
	public static String versionName = "";
	public static int versionCode;
	public static String apkUrl = "";
	public static String apkName = "";
	public static List<String> infolis = new ArrayList<String>();
	
}
