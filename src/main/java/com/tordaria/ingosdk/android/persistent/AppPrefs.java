package com.tordaria.ingosdk.android.persistent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings; init (done by every SDK screen) gives it the context for the static ones
 */
public class AppPrefs {

	private static final String PREFS_NAME = "ingosdk_prefs";

	private static AppPrefs instance;

	private static SharedPreferences prefs;

	public static AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	public static void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** -1 when never set */
	public static int getFlashSetting() {
		return prefs.getInt("flash_setting", -1);
	}

	public static void setFlashSetting(int flashSetting) {
		prefs.edit().putInt("flash_setting", flashSetting).apply();
	}

	/** -1 when never set */
	public static int getAutoCaptureSetting() {
		return prefs.getInt("auto_capture_setting", -1);
	}

	public static void setAutoCaptureSetting(int autoCaptureSetting) {
		prefs.edit().putInt("auto_capture_setting", autoCaptureSetting).apply();
	}

	/** "true" when the vendor capture is to be used; null when never set */
	public String getIsMitekEnabled(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("is_mitek_enabled", null);
	}

	public void setIsMitekEnabled(Context context, String isMitekEnabled) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("is_mitek_enabled", isMitekEnabled).apply();
	}
}
