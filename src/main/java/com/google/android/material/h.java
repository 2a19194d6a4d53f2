/*
 * Holds 26 public static int fields, a to z, whose values rise in letter order from 2131558479 at
 * a to 2131558578 at z. None is final, so none is a constant expression: none can serve as a
 * switch case label, and any assignment changes the value that later reads see.
 */
package com.google.android.material;

public final class h {
	public static int a = 2131558479;
	public static int b = 2131558480;
	public static int c = 2131558481;
	public static int d = 2131558482;
	public static int e = 2131558491;
	public static int f = 2131558492;
	public static int g = 2131558493;
	public static int h = 2131558535;
	public static int i = 2131558536;
	public static int j = 2131558537;
	public static int k = 2131558539;
	public static int l = 2131558540;
	public static int m = 2131558541;
	public static int n = 2131558542;
	public static int o = 2131558556;
	public static int p = 2131558557;
	public static int q = 2131558558;
	public static int r = 2131558560;
	public static int s = 2131558562;
	public static int t = 2131558565;
	public static int u = 2131558566;
	public static int v = 2131558567;
	public static int w = 2131558568;
	public static int x = 2131558571;
	public static int y = 2131558572;
	public static int z = 2131558578;
}
