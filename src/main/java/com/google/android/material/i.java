/*
 * Holds a single mutable public static int field, a, set to 2131886080.
 */
package com.google.android.material;

public final class i {
	public static int a = 2131886080;
}
