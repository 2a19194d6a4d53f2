/*
 * Holds seven mutable public static int fields, a to g, whose values rise in letter order from
 * 2131099822 to 2131100996.
 */
package com.google.android.material;

public final class c {
	public static int a = 2131099822;
	public static int b = 2131099850;
	public static int c = 2131100927;
	public static int d = 2131100965;
	public static int e = 2131100992;
	public static int f = 2131100993;
	public static int g = 2131100996;
}
