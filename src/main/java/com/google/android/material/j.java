/*
 * Holds 49 public static int fields. None is final, so each can be reassigned and none can be a
 * switch case label. Values are distinct: the lowercase letters a to z hold the lower values, and
 * the uppercase A to W sit above them.
 */
package com.google.android.material;

public final class j {
	/**
	 * Uppercase values start just above z's 2132017473, at 2132017474, and end at W with
	 * 2132017625.
	 */
	public static int A = 2132017474;
	public static int B = 2132017477;
	public static int C = 2132017478;
	public static int D = 2132017479;
	public static int E = 2132017480;
	public static int F = 2132017481;
	public static int G = 2132017482;
	public static int H = 2132017483;
	public static int I = 2132017484;
	public static int J = 2132017486;
	public static int K = 2132017487;
	public static int L = 2132017488;
	public static int M = 2132017495;
	public static int N = 2132017499;
	public static int O = 2132017500;
	public static int P = 2132017501;
	public static int Q = 2132017502;
	public static int R = 2132017503;
	public static int S = 2132017504;
	public static int T = 2132017505;
	public static int U = 2132017506;
	public static int V = 2132017533;
	public static int W = 2132017625;
	/**
	 * Lowercase letters rise in letter order from 2132017213 here to 2132017473 at z.
	 */
	public static int a = 2132017213;
	public static int b = 2132017251;
	public static int c = 2132017252;
	public static int d = 2132017253;
	public static int e = 2132017254;
	public static int f = 2132017327;
	public static int g = 2132017333;
	public static int h = 2132017390;
	public static int i = 2132017410;
	public static int j = 2132017430;
	public static int k = 2132017431;
	public static int l = 2132017432;
	public static int m = 2132017433;
	public static int n = 2132017434;
	public static int o = 2132017444;
	public static int p = 2132017445;
	public static int q = 2132017446;
	public static int r = 2132017449;
	public static int s = 2132017455;
	public static int t = 2132017464;
	public static int u = 2132017465;
	public static int v = 2132017466;
	public static int w = 2132017467;
	public static int x = 2132017468;
	public static int y = 2132017469;
	public static int z = 2132017473;
}
