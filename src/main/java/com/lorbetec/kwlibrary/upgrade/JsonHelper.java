/*
 * Parses JSON with one shared Gson; the TypeToken carries generic type arguments a Class cannot.
 */
package com.lorbetec.kwlibrary.upgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonHelper {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, TypeToken<T> type) {
		return gson.fromJson(json, type.getType());
	}
}
