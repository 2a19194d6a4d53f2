package com.tordaria.ingosdk.android.util;

public class StringUtils {

	/**
	 * "0325" to "03/25" ("032025" to "03/2025"); "" for a value shorter than 4 characters
	 */
	public static String getCardExpirationDisplay(String expirationMonthYear) {
		if (expirationMonthYear == null || expirationMonthYear.length() < 4) {
			return "";
		}
		return expirationMonthYear.substring(0, 2) + "/" + expirationMonthYear.substring(2);
	}
}
