/*
 * Holds 82 public static int fields. None is final, so each is mutable and none can serve as a
 * switch case label. Values are distinct and rise by group rather than in declaration order: a to
 * z, then A to Z, then a0 to z0, and last A0 to D0.
 */
package com.google.android.material;

public final class d {
	/**
	 * Uppercase values pick up after z's 2131165507: A is 2131165509 and Z is 2131165861.
	 */
	public static int A = 2131165509;
	/**
	 * The four uppercase zero-suffixed fields hold the highest values, with A0 to D0 running from
	 * 2131166043 to 2131166046 without gaps.
	 */
	public static int A0 = 2131166043;
	public static int B = 2131165510;
	public static int B0 = 2131166044;
	public static int C = 2131165601;
	public static int C0 = 2131166045;
	public static int D = 2131165715;
	public static int D0 = 2131166046;
	public static int E = 2131165744;
	public static int F = 2131165745;
	public static int G = 2131165751;
	public static int H = 2131165828;
	public static int I = 2131165829;
	public static int J = 2131165830;
	public static int K = 2131165836;
	public static int L = 2131165844;
	public static int M = 2131165845;
	public static int N = 2131165846;
	public static int O = 2131165847;
	public static int P = 2131165848;
	public static int Q = 2131165849;
	public static int R = 2131165850;
	public static int S = 2131165851;
	public static int T = 2131165852;
	public static int U = 2131165853;
	public static int V = 2131165857;
	public static int W = 2131165858;
	public static int X = 2131165859;
	public static int Y = 2131165860;
	public static int Z = 2131165861;
	/**
	 * Lowercase letters start the sequence at 2131165339 and end at z with 2131165507.
	 */
	public static int a = 2131165339;
	/**
	 * Lowercase zero-suffixed fields follow Z directly: a0 is 2131165862, one above Z, and z0
	 * reaches 2131166030.
	 */
	public static int a0 = 2131165862;
	public static int b = 2131165340;
	public static int b0 = 2131165864;
	public static int c = 2131165341;
	public static int c0 = 2131165865;
	public static int d = 2131165346;
	public static int d0 = 2131165867;
	public static int e = 2131165347;
	public static int e0 = 2131165873;
	public static int f = 2131165349;
	public static int f0 = 2131165905;
	public static int g = 2131165350;
	public static int g0 = 2131165906;
	public static int h = 2131165351;
	public static int h0 = 2131165908;
	public static int i = 2131165354;
	public static int i0 = 2131165912;
	public static int j = 2131165358;
	public static int j0 = 2131165913;
	public static int k = 2131165359;
	public static int k0 = 2131165914;
	public static int l = 2131165364;
	public static int l0 = 2131165926;
	public static int m = 2131165379;
	public static int m0 = 2131165927;
	public static int n = 2131165380;
	public static int n0 = 2131165928;
	public static int o = 2131165386;
	public static int o0 = 2131165929;
	public static int p = 2131165440;
	public static int p0 = 2131165930;
	public static int q = 2131165441;
	public static int q0 = 2131165952;
	public static int r = 2131165444;
	public static int r0 = 2131165954;
	public static int s = 2131165445;
	public static int s0 = 2131165983;
	public static int t = 2131165446;
	public static int t0 = 2131165984;
	public static int u = 2131165449;
	public static int u0 = 2131165985;
	public static int v = 2131165453;
	public static int v0 = 2131166003;
	public static int w = 2131165455;
	public static int w0 = 2131166008;
	public static int x = 2131165470;
	public static int x0 = 2131166014;
	public static int y = 2131165505;
	public static int y0 = 2131166017;
	public static int z = 2131165507;
	public static int z0 = 2131166030;
}
