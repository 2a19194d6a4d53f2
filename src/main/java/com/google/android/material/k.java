package com.google.android.material;

public final class k {
	public static int A = 2132084095;
	public static int B = 2132084098;
	public static int C = 2132084102;
	public static int D = 2132084103;
	public static int E = 2132084138;
	public static int F = 2132084139;
	public static int G = 2132084160;
	public static int H = 2132084162;
	public static int I = 2132084170;
	/**
	 * Lowercase values mostly rise in letter order from 2132083186 here, but w holds 2132084088
	 * and x holds 2132084084, so letter order does not give value order.
	 */
	public static int a = 2132083186;
	public static int b = 2132083307;
	public static int c = 2132083360;
	public static int d = 2132083461;
	public static int e = 2132083520;
	public static int f = 2132083532;
	public static int g = 2132083540;
	public static int h = 2132083554;
	public static int i = 2132083796;
	public static int j = 2132083867;
	public static int k = 2132083868;
	public static int l = 2132083869;
	public static int m = 2132083871;
	public static int n = 2132083876;
	public static int o = 2132083877;
	public static int p = 2132084014;
	public static int q = 2132084016;
	public static int r = 2132084019;
	public static int s = 2132084061;
	public static int t = 2132084062;
	public static int u = 2132084070;
	public static int v = 2132084082;
	public static int w = 2132084088;
	public static int x = 2132084084;
	public static int y = 2132084089;
	public static int z = 2132084094;
}
