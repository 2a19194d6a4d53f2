/*
 * Holds three mutable public static int fields, rising from 2131427330 at a to 2131427381 at c.
 */
package com.google.android.material;

public final class g {
	public static int a = 2131427330;
	public static int b = 2131427369;
	public static int c = 2131427381;
}
