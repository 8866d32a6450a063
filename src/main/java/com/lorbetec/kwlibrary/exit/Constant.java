/*
 * Static state shared across the library: init and the download service fill the context fields,
 * startNow fills the switches, and the dialogs read them.
 */
package com.lorbetec.kwlibrary.exit;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.lorbetec.kwlibrary.KWListener;

import java.util.ArrayList;

public class Constant {
	public final static String CHAR = "UTF-8";
	public final static String CATCH_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/com.lorbetec/";

	public static Activity currentActivity = null;
	public static Application Instance = null;
	public static String paramUrl = "";
	public static String packName = "";
	public static String ChannelID = "";
	public static boolean isShowKey = false;
	public static boolean isShowNang = false;
	public static boolean isShowGoldLess = false;
	public static int isShowStart = 2;
	public static boolean isShowIcon = false;
	public static int isShowEnd = 0;
	public static boolean isShowBuy = false;
	public static boolean isShowExit = false;
	public static boolean isShowFen = false;
	public static boolean isShowJieRi = false;
	public static KWListener listener = null;
	public static String fakePackName = "";
	public static String fakePackNameUpdate = "";
	/**
	 * Stays null until fetched; KWLibrary.getData and ExitDialog.getData replace it from
	 * background threads.
	 */
	public static ArrayList<WidgetIcons> icon_list = null;
	public static int dialogStyle;
	public static int dialogStylemoregame;
	/***
	 * 标准屏幕大小样式
	 */
	public static final int DEFAULT_WIDTH = 480;
	public static final int DEFAULT_HEIGHT = 800;
	/**
	 * Looks a resource up by name in the app package and returns 0 when none matches. Instance and
	 * packName must be set first, or this throws.
	 */
	public static int getResId(String name, String type) {
		return Instance.getResources().getIdentifier(name, type, packName);
	}
}
