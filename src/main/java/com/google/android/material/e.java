/*
 * Holds fourteen mutable public static int fields, a to n, whose values rise in letter order from
 * 2131231066 at a to 2131231427 at n. None is final, so none can be a switch case label.
 */
package com.google.android.material;

public final class e {
	public static int a = 2131231066;
	public static int b = 2131231080;
	public static int c = 2131231107;
	public static int d = 2131231356;
	public static int e = 2131231372;
	public static int f = 2131231374;
	public static int g = 2131231391;
	public static int h = 2131231392;
	public static int i = 2131231393;
	public static int j = 2131231402;
	public static int k = 2131231403;
	public static int l = 2131231405;
	public static int m = 2131231411;
	public static int n = 2131231427;
}
