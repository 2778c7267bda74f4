/*
 * Reads and writes strings in the private preferences file merchant. getValue returns defValue for
 * an absent key, and putValue writes with commit, which blocks until the file is written.
 */
package com.alsavo.ecityshop.utils;

import android.content.Context;

/**
 * 保存商家信息 (preferences file "merchant", read by Config.getMerchant_ID too)
 */
public class SharedPloginUtils {
	private static final String NAME = "merchant";

	public static String getValue(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putValue(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
