/*
 * Wraps SharedPreferences access in two ways. getMyPreference creates a single shared instance
 * and, on the first call only, loads the file named Setting and its editor into static fields, so
 * contexts passed later are ignored. The static add and get helpers instead open a file named
 * after the key and store the value under that same name.
 */
package com.lorbetec.kwlibrary.exit;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper
{
    /** 配置操作类 **/
    private static SharedPreferences.Editor editor;
    /** 配置项 **/
    private static SharedPreferences setting;
    /** MODE_PRIVATE等操作 **/
    public static int MODE = Context.MODE_PRIVATE;

    public static void create(Context context)
    {
        setting = context.getSharedPreferences("Setting", MODE);
        editor = setting.edit();
    }

    private static PreferenceHelper my;

    public static PreferenceHelper getMyPreference(Context context)
    {
        if (my == null)
        {
            my = new PreferenceHelper();
            PreferenceHelper.create(context);
        }
        return my;
    }

    public SharedPreferences.Editor getEditor()
    {
        return editor;
    }
    
    public SharedPreferences getSetting()
    {
        return setting;
    }
    
    public static void addSharedValue(String preferencesName, String value, Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(preferencesName, value);
		// commit writes the value before returning.
		editor.commit();
	}
	
	public static String getSharedValue(String preferencesName, Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, MODE);
		// Returns null when nothing has been stored under this name, while the boolean getter
		// below defaults to false.
		return preferences.getString(preferencesName, null);
	}
	
	public static void addSharedBooleanValue(String preferencesName, boolean value, Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(preferencesName, value);
		editor.commit();
	}
	
	public static boolean getSharedBooleanValue(String preferencesName, Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, MODE);
		return preferences.getBoolean(preferencesName, false);
	}
}
