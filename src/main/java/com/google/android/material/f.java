/*
 * Holds 66 public static int fields. None is final, so each can be reassigned and none is a
 * constant expression. Values are distinct and rise by group rather than in declaration order: a
 * to z first, then A to Z, then a0 to n0.
 */
package com.google.android.material;

public final class f {
	/**
	 * Uppercase values follow z's 2131362509: A is 2131362510 and Z is 2131362587.
	 */
	public static int A = 2131362510;
	public static int B = 2131362511;
	public static int C = 2131362539;
	public static int D = 2131362541;
	public static int E = 2131362542;
	public static int F = 2131362543;
	public static int G = 2131362544;
	public static int H = 2131362548;
	public static int I = 2131362549;
	public static int J = 2131362550;
	public static int K = 2131362551;
	public static int L = 2131362552;
	public static int M = 2131362553;
	public static int N = 2131362556;
	public static int O = 2131362558;
	public static int P = 2131362559;
	public static int Q = 2131362563;
	public static int R = 2131362565;
	public static int S = 2131362566;
	public static int T = 2131362569;
	public static int U = 2131362582;
	public static int V = 2131362583;
	public static int W = 2131362584;
	public static int X = 2131362585;
	public static int Y = 2131362586;
	public static int Z = 2131362587;
	/**
	 * Lowercase letters hold the lowest values, from 2131361990 here up to 2131362509 at z.
	 */
	public static int a = 2131361990;
	/**
	 * Zero-suffixed fields hold the highest values, from 2131362761 here to 2131363060 at n0.
	 */
	public static int a0 = 2131362761;
	public static int b = 2131362021;
	public static int b0 = 2131362806;
	public static int c = 2131362025;
	public static int c0 = 2131362837;
	public static int d = 2131362181;
	public static int d0 = 2131362838;
	public static int e = 2131362196;
	public static int e0 = 2131362927;
	public static int f = 2131362228;
	public static int f0 = 2131362928;
	public static int g = 2131362230;
	public static int g0 = 2131362935;
	public static int h = 2131362231;
	public static int h0 = 2131362936;
	public static int i = 2131362362;
	public static int i0 = 2131362937;
	public static int j = 2131362394;
	public static int j0 = 2131362938;
	public static int k = 2131362433;
	public static int k0 = 2131362939;
	public static int l = 2131362494;
	public static int l0 = 2131362940;
	/**
	 * From m through x the values run without gaps, from 2131362495 to 2131362506, one per letter.
	 */
	public static int m = 2131362495;
	public static int m0 = 2131362955;
	public static int n = 2131362496;
	public static int n0 = 2131363060;
	public static int o = 2131362497;
	public static int p = 2131362498;
	public static int q = 2131362499;
	public static int r = 2131362500;
	public static int s = 2131362501;
	public static int t = 2131362502;
	public static int u = 2131362503;
	public static int v = 2131362504;
	public static int w = 2131362505;
	public static int x = 2131362506;
	public static int y = 2131362508;
	public static int z = 2131362509;
}
