/*
 * Holds four mutable public static int fields with consecutive values, from 2130837534 at a to
 * 2130837537 at d.
 */
package com.google.android.material;

public final class a {
	public static int a = 2130837534;
	public static int b = 2130837535;
	public static int c = 2130837536;
	public static int d = 2130837537;
}
