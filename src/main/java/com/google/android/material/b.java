/*
 * Holds 71 public static int fields. None is final, so none is a constant expression, none can be
 * a switch case label, and any assignment changes what later reads see. Values are all distinct
 * and are ordered by group rather than by declaration: a to z hold the lowest, then A to Z, then
 * a0 to s0.
 */
package com.google.android.material;

public final class b {
	/**
	 * Uppercase values continue from z: A is 2130969021, one above z's 2130969020, and Z ends at
	 * 2130969470.
	 */
	public static int A = 2130969021;
	public static int B = 2130969022;
	public static int C = 2130969197;
	public static int D = 2130969198;
	public static int E = 2130969212;
	public static int F = 2130969375;
	public static int G = 2130969380;
	public static int H = 2130969381;
	public static int I = 2130969384;
	public static int J = 2130969394;
	public static int K = 2130969395;
	public static int L = 2130969402;
	public static int M = 2130969416;
	public static int N = 2130969417;
	public static int O = 2130969418;
	public static int P = 2130969452;
	public static int Q = 2130969455;
	public static int R = 2130969456;
	public static int S = 2130969458;
	public static int T = 2130969460;
	public static int U = 2130969461;
	public static int V = 2130969462;
	public static int W = 2130969466;
	public static int X = 2130969467;
	public static int Y = 2130969468;
	public static int Z = 2130969470;
	/**
	 * Lowercase single letters rise in letter order from 2130968624 here to 2130969020 at z.
	 */
	public static int a = 2130968624;
	/**
	 * The zero-suffixed fields follow Z: a0 is 2130969471, one above Z, and they rise to
	 * 2130969862 at s0.
	 */
	public static int a0 = 2130969471;
	public static int b = 2130968636;
	public static int b0 = 2130969473;
	public static int c = 2130968645;
	public static int c0 = 2130969474;
	public static int d = 2130968676;
	public static int d0 = 2130969494;
	public static int e = 2130968711;
	public static int e0 = 2130969582;
	public static int f = 2130968712;
	public static int f0 = 2130969670;
	public static int g = 2130968714;
	public static int g0 = 2130969671;
	public static int h = 2130968768;
	public static int h0 = 2130969672;
	public static int i = 2130968798;
	public static int i0 = 2130969694;
	public static int j = 2130968802;
	public static int j0 = 2130969695;
	public static int k = 2130968833;
	public static int k0 = 2130969696;
	public static int l = 2130968834;
	public static int l0 = 2130969697;
	public static int m = 2130968836;
	public static int m0 = 2130969698;
	public static int n = 2130968841;
	public static int n0 = 2130969699;
	public static int o = 2130968849;
	public static int o0 = 2130969700;
	public static int p = 2130968852;
	public static int p0 = 2130969786;
	public static int q = 2130968854;
	public static int q0 = 2130969811;
	public static int r = 2130968861;
	public static int r0 = 2130969815;
	public static int s = 2130968868;
	public static int s0 = 2130969862;
	public static int t = 2130968871;
	public static int u = 2130968872;
	public static int v = 2130968876;
	public static int w = 2130968878;
	public static int x = 2130969017;
	public static int y = 2130969019;
	public static int z = 2130969020;
}
