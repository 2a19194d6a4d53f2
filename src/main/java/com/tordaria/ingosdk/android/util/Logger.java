package com.tordaria.ingosdk.android.util;

import android.util.Log;

/**
 * Logs under the simple name of the given class
 */
public class Logger {

	private final String tag;

	public Logger(Class<?> clazz) {
		tag = clazz.getSimpleName();
	}

	public void debug(String message) {
		Log.d(tag, message);
	}

	public void error(String message) {
		Log.e(tag, message);
	}

	public void error(String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
