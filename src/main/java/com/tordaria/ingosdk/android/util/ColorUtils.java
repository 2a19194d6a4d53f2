package com.tordaria.ingosdk.android.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

	/**
	 * "#RRGGBB", "#AARRGGBB" or the same without "#" to a color; transparent for none or a bad value
	 */
	public static int convertStringColorToInt(String color) {
		if (TextUtils.isEmpty(color)) {
			return Color.TRANSPARENT;
		}
		try {
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return Color.TRANSPARENT;
		}
	}
}
