/*
 * Holds two kinds of static data and no logic: int fields whose values are zero-based positions
 * from 0 up to 73, and int arrays of attribute ids. A position only means something against the
 * array it belongs with. One id can therefore sit at different positions in different arrays, and
 * two fields with equal values need not point at the same id. Every initializer is a constant that
 * reads no other field, so the class is filled in one step on first initialization and declaration
 * order changes nothing. No field is final, so any code can read or overwrite any of them at run
 * time.
 */
package com.google.android.material;

// Styleable attribute arrays and the indices into them.
public final class l {
  /**
   * Index fields run from here to the first array. They are static but not final, so other classes
   * read the live value at run time rather than a constant fixed into their own compiled code, and
   * an assignment anywhere is seen by every reader. A value n is usable only with an array holding
   * at least n + 1 entries; a larger value makes the array read throw
   * ArrayIndexOutOfBoundsException.
   */
  public static int A0 = 4;
  public static int A1 = 28;
  /**
   * No initializer, so the field holds Java's default of 0, the first position of its array; the
   * same applies to each index field below written without a value, such as B3, F, X0 and l.
   */
  public static int A4;
  public static int A7 = 27;
  public static int B0 = 5;
  public static int B1 = 29;
  public static int B3;
  public static int B4 = 1;
  public static int B5;
  public static int B7 = 28;
  public static int C0 = 6;
  public static int C1 = 30;
  public static int C3 = 1;
  public static int C4 = 2;
  public static int C7 = 29;
  public static int D0 = 7;
  public static int D1 = 31;
  public static int D3 = 2;
  public static int D7 = 30;
  public static int E0 = 8;
  public static int E1 = 32;
  public static int E3 = 3;
  public static int E4;
  public static int E7 = 31;
  public static int F;
  public static int F0 = 9;
  public static int F1 = 33;
  public static int F4 = 1;
  public static int F5;
  public static int F7 = 32;
  /**
   * Single capital letters F through Z hold 0 through 20, one step per letter, with F reaching 0
   * only by default.
   */
  public static int G = 1;
  public static int G0 = 10;
  public static int G1 = 34;
  public static int G3 = 1;
  public static int G4 = 2;
  public static int G7 = 33;
  public static int H = 2;
  public static int H0 = 11;
  public static int H1 = 35;
  public static int H3 = 2;
  public static int H7 = 34;
  public static int I = 3;
  public static int I0 = 12;
  public static int I1 = 36;
  public static int I3 = 3;
  public static int I4;
  public static int I5;
  public static int I7 = 35;
  public static int J = 4;
  public static int J0 = 13;
  public static int J1 = 37;
  public static int J3 = 4;
  public static int J4 = 1;
  public static int J6;
  public static int J7 = 36;
  public static int K = 5;
  public static int K0 = 14;
  /**
   * J1 is 37 and K1 is 39, breaking the one-per-letter climb that A1 to J1 follow from 28, so
   * these values are not a formula of the name and each must be kept exactly as written.
   */
  public static int K1 = 39;
  public static int K3 = 5;
  public static int K4 = 2;
  public static int K6 = 1;
  public static int K7 = 37;
  public static int L = 6;
  public static int L0 = 15;
  public static int L1 = 40;
  public static int L3 = 7;
  public static int L4 = 3;
  public static int L6 = 2;
  public static int L7 = 38;
  public static int M = 7;
  public static int M0 = 16;
  public static int M1 = 41;
  public static int M3 = 8;
  public static int M4 = 4;
  public static int M5;
  public static int M6 = 3;
  public static int M7 = 39;
  public static int N = 8;
  public static int N0 = 17;
  public static int N3 = 9;
  public static int N5 = 1;
  public static int N6 = 4;
  public static int N7 = 40;
  public static int O = 9;
  public static int O0 = 18;
  public static int O3 = 10;
  public static int O5 = 2;
  public static int O6 = 5;
  public static int O7 = 41;
  public static int P = 10;
  public static int P0 = 19;
  public static int P1;
  public static int P5 = 3;
  public static int P6 = 6;
  public static int P7 = 42;
  public static int Q = 11;
  public static int Q0 = 20;
  public static int Q1 = 1;
  public static int Q3;
  public static int Q5 = 4;
  public static int Q6 = 7;
  public static int Q7 = 43;
  public static int R = 12;
  public static int R0 = 21;
  public static int R1 = 2;
  public static int R2;
  public static int R3 = 1;
  public static int R5 = 5;
  public static int R6 = 8;
  public static int R7 = 44;
  public static int S = 13;
  /**
   * R0 is 21 and S0 is 23, so the run ending in 0 that starts at A0 = 4 skips 22 here; b0 holds 22
   * and c0 holds 23, which is no conflict because a position carries no meaning apart from its
   * array.
   */
  public static int S0 = 23;
  public static int S2 = 1;
  public static int S3 = 2;
  public static int S5 = 6;
  public static int S6 = 9;
  public static int S7 = 45;
  public static int T = 14;
  public static int T1;
  public static int T2 = 2;
  public static int T3 = 3;
  public static int T5 = 7;
  public static int T6 = 10;
  public static int T7 = 46;
  public static int U = 15;
  public static int U1 = 1;
  public static int U2 = 3;
  public static int U3 = 4;
  public static int U5 = 8;
  public static int U6 = 12;
  public static int U7 = 47;
  public static int V = 16;
  public static int V2 = 4;
  public static int V3 = 5;
  public static int V5 = 9;
  public static int V6 = 14;
  public static int V7 = 48;
  public static int W = 17;
  public static int W1;
  public static int W3 = 6;
  public static int W7 = 49;
  public static int X = 18;
  public static int X0;
  public static int X1 = 1;
  public static int X3 = 7;
  public static int X4;
  public static int X5;
  public static int X6;
  public static int X7 = 50;
  public static int Y = 19;
  public static int Y1 = 2;
  public static int Y2;
  public static int Y3 = 8;
  public static int Y4 = 1;
  public static int Y5 = 1;
  public static int Y7 = 51;
  public static int Z = 20;
  public static int Z0;
  public static int Z2 = 1;
  public static int Z3 = 9;
  public static int Z4 = 2;
  public static int Z5 = 2;
  public static int Z6;
  public static int Z7 = 52;
  /**
   * a0 through f0 continue from 21 to 26, while h0 to p0 restart at 1 to 9, so the digit in a name
   * does not select one shared series.
   */
  public static int a0 = 21;
  public static int a1 = 1;
  public static int a3 = 2;
  public static int a5 = 3;
  public static int a6 = 3;
  public static int a7 = 1;
  /**
   * Fields ending in 8 hold the largest positions, rising from 53 at a8 to 73 at s8, with 62 and
   * 63 unused between i8 (61) and j8 (64); u8, v8 and w8 then restart at 0, 1 and 2.
   */
  public static int a8 = 53;
  public static int b0 = 22;
  public static int b1 = 3;
  public static int b3 = 3;
  public static int b5 = 4;
  public static int b6 = 4;
  public static int b7 = 2;
  public static int b8 = 54;
  public static int c0 = 23;
  public static int c1 = 4;
  public static int c3 = 4;
  public static int c4;
  public static int c6 = 5;
  public static int c7 = 3;
  public static int c8 = 55;
  public static int d0 = 24;
  public static int d1 = 5;
  public static int d3 = 5;
  public static int d4 = 1;
  public static int d5;
  public static int d6 = 6;
  public static int d7 = 4;
  public static int d8 = 56;
  public static int e0 = 25;
  public static int e1 = 6;
  public static int e3 = 6;
  public static int e4 = 2;
  public static int e5 = 1;
  public static int e6 = 9;
  public static int e7 = 5;
  public static int e8 = 57;
  public static int f0 = 26;
  public static int f1 = 7;
  public static int f4 = 3;
  public static int f5 = 2;
  public static int f6 = 10;
  public static int f7 = 6;
  public static int f8 = 58;
  public static int g1 = 8;
  public static int g3;
  public static int g4 = 4;
  public static int g5 = 3;
  public static int g7 = 7;
  public static int g8 = 59;
  public static int h0 = 1;
  public static int h1 = 9;
  public static int h3 = 1;
  public static int h4 = 6;
  public static int h5 = 4;
  public static int h6 = 2;
  public static int h7 = 8;
  public static int h8 = 60;
  public static int i0 = 2;
  public static int i1 = 10;
  public static int i3 = 2;
  public static int i4 = 7;
  public static int i5 = 5;
  public static int i6 = 3;
  public static int i7 = 9;
  public static int i8 = 61;
  public static int j0 = 3;
  public static int j1 = 11;
  public static int j3 = 3;
  public static int j4 = 8;
  public static int j5 = 6;
  public static int j6 = 4;
  public static int j7 = 10;
  public static int j8 = 64;
  public static int k0 = 4;
  public static int k1 = 12;
  public static int k3 = 4;
  public static int k4 = 9;
  public static int k5 = 7;
  public static int k6 = 5;
  public static int k7 = 11;
  public static int k8 = 65;
  /**
   * Lowercase single letters l through t hold 0 through 8, and w, x, y hold 0, 1, 2, repeating
   * values of the capital run without conflict.
   */
  public static int l;
  public static int l0 = 5;
  public static int l1 = 13;
  public static int l3 = 5;
  public static int l4 = 10;
  public static int l5 = 8;
  public static int l6 = 6;
  public static int l7 = 12;
  public static int l8 = 66;
  public static int m = 1;
  public static int m0 = 6;
  public static int m1 = 14;
  public static int m3 = 6;
  public static int m5 = 9;
  public static int m7 = 13;
  public static int m8 = 67;
  public static int n = 2;
  public static int n0 = 7;
  public static int n1 = 15;
  public static int n3 = 7;
  public static int n5 = 10;
  public static int n7 = 14;
  public static int n8 = 68;
  public static int o = 3;
  public static int o0 = 8;
  public static int o1 = 16;
  public static int o2;
  public static int o3 = 8;
  public static int o5 = 11;
  public static int o7 = 15;
  public static int o8 = 69;
  public static int p = 4;
  public static int p0 = 9;
  public static int p1 = 17;
  public static int p2 = 1;
  public static int p3 = 9;
  public static int p4;
  public static int p5 = 12;
  public static int p6;
  public static int p7 = 16;
  public static int p8 = 70;
  public static int q = 5;
  public static int q1 = 18;
  public static int q3 = 10;
  public static int q4 = 1;
  public static int q5 = 13;
  public static int q6 = 1;
  public static int q7 = 17;
  public static int q8 = 71;
  public static int r = 6;
  public static int r1 = 19;
  public static int r3 = 11;
  public static int r5 = 14;
  public static int r6 = 2;
  public static int r7 = 18;
  public static int r8 = 72;
  public static int s = 7;
  public static int s0;
  public static int s1 = 20;
  public static int s2;
  public static int s3 = 12;
  public static int s4;
  public static int s5 = 15;
  public static int s6 = 3;
  public static int s7 = 19;
  public static int s8 = 73;
  public static int t = 8;
  public static int t0 = 1;
  public static int t1 = 21;
  public static int t3 = 13;
  public static int t4 = 1;
  public static int t6 = 4;
  public static int t7 = 20;
  public static int u0 = 2;
  public static int u1 = 22;
  public static int u3 = 14;
  public static int u6 = 5;
  public static int u7 = 21;
  public static int u8;
  public static int v1 = 23;
  public static int v3 = 15;
  public static int v6 = 6;
  public static int v7 = 22;
  public static int v8 = 1;
  public static int w;
  public static int w0;
  public static int w1 = 24;
  public static int w3 = 16;
  public static int w4;
  public static int w6 = 7;
  public static int w7 = 23;
  public static int w8 = 2;
  public static int x = 1;
  public static int x0 = 1;
  public static int x1 = 25;
  public static int x2;
  public static int x3 = 19;
  public static int x4 = 1;
  public static int x6 = 8;
  public static int x7 = 24;
  public static int y = 2;
  public static int y0 = 2;
  public static int y1 = 26;
  public static int y2 = 1;
  public static int y3 = 20;
  public static int y4 = 2;
  public static int y6 = 9;
  public static int y7 = 25;
  public static int z0 = 3;
  public static int z1 = 27;
  public static int z2 = 2;
  public static int z3 = 21;
  public static int z7 = 26;
  /**
   * Arrays start here. In each array compared below, entries are in ascending numeric order, with
   * any ids under 2130000000 ahead of the larger ones. Adding or removing an entry moves every
   * later entry by one position, so each index field paired with that array has to change in the
   * same edit. This one has 29 entries; 2130969018, at position 12, recurs in ten other arrays,
   * including l2.
   */
  public static int[] a =
      new int[] {
        2130968659, 2130968667, 2130968668, 2130968915, 2130968916, 2130968917, 2130968918,
        2130968919, 2130968920, 2130968961, 2130968985, 2130968986, 2130969018, 2130969148,
        2130969156, 2130969162, 2130969163, 2130969167, 2130969185, 2130969209, 2130969333,
        2130969489, 2130969564, 2130969577, 2130969578, 2130969713, 2130969717, 2130969844,
        2130969858
      };
  /**
   * A single entry, so only position 0 is valid; the same id also opens N2, i2 and u5, so position
   * 0 names it in all four arrays.
   */
  public static int[] b = new int[] {16842931};
  /**
   * Single entry, repeated at position 0 of V0 but at position 11 of d2, showing that a position
   * taken from one array cannot be reused for another even when the id is shared.
   */
  public static int[] c = new int[] {16843071};
  /**
   * Zero length, so it has no valid index at all and even position 0 throws
   * ArrayIndexOutOfBoundsException; it is still a non-null array, so reading its length gives 0
   * rather than a NullPointerException.
   */
  public static int[] d = new int[0];
  /**
   * Five of its six entries also occur in a, but at other positions: 2130969148 is position 3 here
   * and 13 in a, because a lists more ids before it.
   */
  public static int[] e =
      new int[] {2130968659, 2130968667, 2130968816, 2130969148, 2130969717, 2130969858};
  public static int[] f = new int[] {2130969048, 2130969192};
  /**
   * Eight entries; its first id, 16842994, is position 0 here but position 1 in both G6 and F8.
   */
  public static int[] g =
      new int[] {
        16842994, 2130968737, 2130968740, 2130969321, 2130969322, 2130969484, 2130969657,
        2130969665
      };
  /**
   * Same six ids in the same order as B6, yet a separate array object, so writing an element of
   * one leaves the other unchanged.
   */
  public static int[] h =
      new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
  /**
   * 16843161 is position 1 here, position 0 in j and the only entry of C6.
   */
  public static int[] i = new int[] {16842960, 16843161};
  public static int[] j = new int[] {16843161, 16843849, 16843850, 16843851};
  /**
   * Nine entries, three below 2130000000 and six above; 2130969018 is at position 3.
   */
  public static int[] k =
      new int[] {
        16842964, 16843919, 16844096, 2130969018, 2130969049, 2130969310, 2130969311,
        2130969312, 2130969703
      };
  public static int[] u = new int[] {2130969694, 2130969695, 2130969699, 2130969700};
  public static int[] v = new int[] {2130969307, 2130969308, 2130969309};
  public static int[] z = new int[] {16843033, 2130969682, 2130969841, 2130969842};
  public static int[] A = new int[] {16843074, 2130969835, 2130969836, 2130969837};
  /**
   * All seven ids are under 2130000000. Its first id, 16842804, also opens C, Y0, J5, K5, t8, y8
   * and z4, so position 0 names the same id in each of them.
   */
  public static int[] B =
      new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
  /**
   * 21 entries. 2130969762 and 2130969812 close both this array and I6, at positions 19 and 20
   * here against 14 and 15 in I6, because the two arrays list different ids before them.
   */
  public static int[] C =
      new int[] {
        16842804, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968998,
        2130968999, 2130969000, 2130969001, 2130969003, 2130969004, 2130969005, 2130969006,
        2130969086, 2130969122, 2130969132, 2130969237, 2130969314, 2130969762, 2130969812
      };
  /**
   * 127 entries. Ids run one apart from 2130968578 at position 2 to 2130968590 at position 14, but
   * the next is 2130968592 at position 15, not 16. A position therefore cannot be worked out by
   * subtracting ids; it has to be counted in the list.
   */
  public static int[] D =
      new int[] {
        16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
        2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
        2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597,
        2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
        2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968616,
        2130968622, 2130968623, 2130968624, 2130968625, 2130968645, 2130968708, 2130968729,
        2130968730, 2130968731, 2130968732, 2130968733, 2130968742, 2130968743, 2130968768,
        2130968779, 2130968829, 2130968830, 2130968831, 2130968833, 2130968834, 2130968835,
        2130968836, 2130968861, 2130968863, 2130968886, 2130968930, 2130968982, 2130968983,
        2130968984, 2130968988, 2130968993, 2130969011, 2130969012, 2130969015, 2130969016,
        2130969017, 2130969162, 2130969178, 2130969317, 2130969318, 2130969319, 2130969320,
        2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
        2130969330, 2130969331, 2130969518, 2130969519, 2130969520, 2130969563, 2130969565,
        2130969582, 2130969584, 2130969585, 2130969586, 2130969628, 2130969631, 2130969632,
        2130969633, 2130969675, 2130969676, 2130969726, 2130969785, 2130969787, 2130969788,
        2130969789, 2130969791, 2130969792, 2130969793, 2130969794, 2130969801, 2130969802,
        2130969861, 2130969862, 2130969865, 2130969866, 2130970033, 2130970042, 2130970043,
        2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050,
        2130970051
      };
  /**
   * 27 entries, all above 2130000000. 2130968675 is position 6 and 2130968677 position 7, because
   * 2130968676 is not listed, another case where counting rather than id arithmetic gives the
   * position.
   */
  public static int[] E =
      new int[] {
        2130968644, 2130968660, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675,
        2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683,
        2130968684, 2130968685, 2130968686, 2130968687, 2130969164, 2130969165, 2130969236,
        2130969423, 2130969427, 2130969496, 2130969498, 2130970030, 2130970031
      };
  public static int[] g0 =
      new int[] {
        16843065, 2130969153, 2130969186, 2130969191, 2130969436, 2130969649, 2130969651,
        2130969874, 2130969877, 2130969884
      };
  /**
   * 17 entries; the consecutive ids 2130969067 to 2130969073 fill positions 3 to 9, so only inside
   * that run does the position equal the id minus 2130969064.
   */
  public static int[] q0 =
      new int[] {
        2130968621, 2130968669, 2130969018, 2130969067, 2130969068, 2130969069, 2130969070,
        2130969071, 2130969072, 2130969073, 2130969157, 2130969432, 2130969488, 2130969509,
        2130969511, 2130969512, 2130969592
      };
  /**
   * Five entries ending with 2130969636 and 2130969644, the pair that forms r4, here at positions
   * 3 and 4.
   */
  public static int[] r0 =
      new int[] {16843072, 2130968906, 2130969203, 2130969636, 2130969644};
  /**
   * 24 entries. Its first five match the first five of g6, and the two part at position 5, where
   * this array has 2130968695 and g6 has 2130968932. 2130969516 also appears in F2, at position 7
   * there instead of 20 here.
   */
  public static int[] v0 =
      new int[] {
        16843039, 16843040, 16843840, 2130968669, 2130968694, 2130968695, 2130968696,
        2130968697, 2130968698, 2130968700, 2130968701, 2130968702, 2130968703, 2130969142,
        2130969363, 2130969364, 2130969365, 2130969509, 2130969511, 2130969512, 2130969516,
        2130969636, 2130969644, 2130969648
      };
  public static int[] T0 = new int[] {2130968626};
  public static int[] U0 = new int[] {2130969581, 2130969647};
  /**
   * 13 entries opening with the single id of c. From 2130968921 on, five of its ids are also in
   * W5, where 2130968924 is position 3 against 10 here, since W5 also lists 2130968923 and nothing
   * before 2130968921.
   */
  public static int[] V0 =
      new int[] {
        16843071, 16843072, 2130968757, 2130968758, 2130968759, 2130968761, 2130968762,
        2130968763, 2130968921, 2130968922, 2130968924, 2130968925, 2130968927
      };
  public static int[] W0 = new int[] {2130968765};
  /**
   * 42 entries, the first seven below 2130000000; it shares the opening 16842804 with B and the
   * ids 2130968771 and 2130968776 with a4.
   */
  public static int[] Y0 =
      new int[] {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968771,
        2130968772, 2130968776, 2130968777, 2130968780, 2130968781, 2130968782, 2130968784,
        2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968795,
        2130968796, 2130968797, 2130968799, 2130968809, 2130968810, 2130968811, 2130968812,
        2130968813, 2130968814, 2130968815, 2130969033, 2130969154, 2130969168, 2130969172,
        2130969597, 2130969636, 2130969644, 2130969654, 2130969803, 2130969814
      };
  /**
   * 2130969634 is position 4 here and 2 in A3, and 2130969667 is position 6 here and 3 in A3.
   */
  public static int[] N1 =
      new int[] {
        2130968770, 2130968791, 2130968792, 2130968793, 2130969634, 2130969666, 2130969667
      };
  public static int[] O1 = new int[] {2130969187, 2130969189, 2130969190};
  public static int[] S1 = new int[] {2130968805, 2130968808};
  /**
   * Its middle entry, 2130969401, is the only entry of A5, so the same id is position 1 here and 0
   * there.
   */
  public static int[] V1 = new int[] {2130968806, 2130969401, 2130969635};
  /**
   * 24 entries; the consecutive ids 2130969051 to 2130969058 fill positions 4 to 11.
   */
  public static int[] Z1 =
      new int[] {
        2130968820, 2130968821, 2130968822, 2130968928, 2130969051, 2130969052, 2130969053,
        2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969066, 2130969134,
        2130969426, 2130969622, 2130969624, 2130969704, 2130969844, 2130969846, 2130969847,
        2130969854, 2130969857, 2130969860
      };
  public static int[] a2 = new int[] {2130969251, 2130969252};
  /**
   * Five entries; its first id, 16843173, is also position 0 of D2 but position 2 of W4.
   */
  public static int[] b2 =
      new int[] {16843173, 16843551, 16844359, 2130968627, 2130969232};
  /**
   * Its first two entries match the first two of b4; 2130968744 is position 2 here, 5 in b4 and 0
   * in o4.
   */
  public static int[] c2 = new int[] {16843015, 2130968734, 2130968744, 2130968745};
  /**
   * Its first 13 ids match the first 13 of g2, after which g2 inserts 16843189 and 16843190, so
   * 16843551 is position 13 here and 15 in g2. With 2130968980 also listed only in g2, 2130968997
   * lands at 34 here and 37 there. 2130970034, which closes this array, is not in g2.
   */
  public static int[] d2 =
      new int[] {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
        16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
        16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
        16843702, 16843770, 16843840, 2130968634, 2130968689, 2130968690, 2130968691,
        2130968767, 2130968910, 2130968911, 2130968997, 2130969102, 2130969103, 2130969104,
        2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
        2130969112, 2130969113, 2130969114, 2130969116, 2130969117, 2130969118, 2130969119,
        2130969120, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
        2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265,
        2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
        2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
        2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
        2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
        2130969294, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
        2130969302, 2130969303, 2130969478, 2130969479, 2130969526, 2130969533, 2130969888,
        2130969890, 2130970034
      };
  /**
   * Opens with 16842948 like d2, g2 and L2, but its second id, 16842965, differs, so from position
   * 1 on its positions follow its own list.
   */
  public static int[] e2 =
      new int[] {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039,
        16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968689, 2130968690,
        2130968691, 2130968767, 2130968907, 2130968910, 2130968911, 2130969102, 2130969103,
        2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
        2130969111, 2130969112, 2130969113, 2130969114, 2130969116, 2130969117, 2130969118,
        2130969119, 2130969120, 2130969245, 2130969253, 2130969254, 2130969255, 2130969256,
        2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
        2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
        2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
        2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
        2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
        2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969298, 2130969299,
        2130969300, 2130969301, 2130969302, 2130969303, 2130969306
      };
  public static int[] f2 = new int[] {2130968913, 2130969540};
  public static int[] g2 =
      new int[] {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
        16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843701, 16843702, 16843770, 16843840, 2130968634, 2130968689, 2130968690,
        2130968691, 2130968767, 2130968910, 2130968911, 2130968980, 2130968997, 2130969102,
        2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109,
        2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969116, 2130969117,
        2130969118, 2130969119, 2130969120, 2130969253, 2130969254, 2130969255, 2130969256,
        2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
        2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
        2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
        2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
        2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
        2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969298, 2130969299,
        2130969300, 2130969301, 2130969302, 2130969303, 2130969478, 2130969479, 2130969526,
        2130969533, 2130969888, 2130969890
      };
  public static int[] h2 = new int[] {2130969231, 2130969702};
  public static int[] i2 =
      new int[] {
        16842931, 2130969248, 2130969249, 2130969250, 2130969295, 2130969304, 2130969305
      };
  public static int[] j2 =
      new int[] {
        2130968643, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960,
        2130968962, 2130968963
      };
  public static int[] k2 =
      new int[] {
        2130968641, 2130968642, 2130968688, 2130968828, 2130969002, 2130969141, 2130969674,
        2130969816
      };
  /**
   * Single entry, the 2130969018 shared with a, k, q0, m2, q2, f3, c5, u5, J5 and o6, where it
   * sits at positions such as 12 in a, 3 in k and 9 in f3; here it is 0.
   */
  public static int[] l2 = new int[] {2130969018};
  public static int[] m2 =
      new int[] {
        2130968819, 2130969018, 2130969059, 2130969060, 2130969154, 2130969654, 2130969658
      };
  public static int[] n2 = new int[] {2130968692, 2130968693};
  public static int[] q2 =
      new int[] {
        16842766, 2130968669, 2130968670, 2130968707, 2130969018, 2130969033, 2130969074,
        2130969075, 2130969154, 2130969166, 2130969425, 2130969572, 2130969597, 2130969636,
        2130969644, 2130969654, 2130970025
      };
  /**
   * Holds only the first entry of n2, so position 0 gives the same id in both, while position 1 is
   * valid only for n2.
   */
  public static int[] r2 = new int[] {2130968692};
  /**
   * 16842927 opens this array, M2 and x8 alike.
   */
  public static int[] t2 = new int[] {16842927, 2130969220, 2130969315};
  /**
   * Eight consecutive ids from 2130969123, so here, and only because none is skipped, the position
   * is the id minus 2130969123; 2130969127 is position 4.
   */
  public static int[] u2 =
      new int[] {
        2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
        2130969130
      };
  public static int[] v2 =
      new int[] {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969121, 2130969131, 2130969132,
        2130969133, 2130969895
      };
  public static int[] w2 = new int[] {16843017, 16843264, 2130969136};
  /**
   * A2 and B2 share their first and last ids, but B2 leaves out 16842960, so 16842961 is position
   * 2 here and 1 in B2.
   */
  public static int[] A2 = new int[] {16842755, 16842960, 16842961};
  public static int[] B2 = new int[] {16842755, 16842961};
  public static int[] C2 =
      new int[] {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
        16844048, 16844049, 16844050, 16844051
      };
  public static int[] D2 = new int[] {16843173, 16844052};
  public static int[] E2 =
      new int[] {
        2130968629, 2130968728, 2130968929, 2130968950, 2130969506, 2130969598, 2130969604,
        2130969615, 2130970036
      };
  public static int[] F2 =
      new int[] {
        2130969363, 2130969364, 2130969365, 2130969509, 2130969511, 2130969512, 2130969514,
        2130969516
      };
  /**
   * Positions 1 through 11 hold z8's eleven ids, which z8 keeps at 0 through 10; 16843770, for
   * one, is position 10 here and 9 in z8.
   */
  public static int[] G2 =
      new int[] {
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
        16843559, 16843560, 16843770, 16843840, 2130968954, 2130969139, 2130969478,
        2130969480, 2130969888, 2130969890
      };
  /**
   * H2 and J2 both have 20 entries and agree on the first 16, then H2 continues with 2130970038 to
   * 2130970041 and J2 with 2130970037 to 2130970040, so 2130970038 is position 16 here and 17 in
   * J2.
   */
  public static int[] H2 =
      new int[] {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130968954, 2130969139, 2130969478, 2130969480, 2130969888,
        2130969890, 2130970038, 2130970039, 2130970040, 2130970041
      };
  public static int[] I2 =
      new int[] {
        2130968954, 2130968997, 2130969139, 2130969229, 2130969480, 2130969526, 2130969528,
        2130969529, 2130969530, 2130969531, 2130969668, 2130969888
      };
  public static int[] J2 =
      new int[] {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130968954, 2130969139, 2130969478, 2130969480, 2130969888,
        2130969890, 2130970037, 2130970038, 2130970039, 2130970040
      };
  public static int[] K2 =
      new int[] {
        2130969139, 2130969480, 2130969481, 2130969482, 2130969499, 2130969501, 2130969502,
        2130969892, 2130969893, 2130969894
      };
  /**
   * Opens with 16842948 then 16842996, leaving out the 16842960 and 16842972 that d2 lists between
   * them, so 16842996 is position 1 here and 3 in d2.
   */
  public static int[] L2 =
      new int[] {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
        16843702, 2130968689, 2130968690, 2130968691, 2130968767, 2130968910, 2130968911,
        2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
        2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
        2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
        2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
        2130969281, 2130969282, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288,
        2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296,
        2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
        2130969424, 2130969429, 2130969435, 2130969439
      };
  public static int[] M2 =
      new int[] {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968986, 2130968991, 2130969430,
        2130969652
      };
  public static int[] N2 = new int[] {16842931, 16842996, 16842997, 16843137};
  public static int[] O2 = new int[] {2130969184, 2130969188, 2130969883};
  public static int[] P2 = new int[] {16843436, 16843437};
  /**
   * Five entries; the last, 2130968669, also sits at position 1 of q0, 3 of v0 and 6 of f3.
   */
  public static int[] Q2 =
      new int[] {2130968662, 2130968663, 2130968664, 2130968665, 2130968669};
  /**
   * Six consecutive ids at positions 0 to 5 in id order.
   */
  public static int[] W2 =
      new int[] {2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378};
  public static int[] X2 =
      new int[] {
        16843296, 16843916, 2130969010, 2130969661, 2130969662, 2130969663, 2130969664
      };
  public static int[] f3 =
      new int[] {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968669, 2130968670,
        2130968938, 2130969018, 2130969167, 2130969169, 2130969170, 2130969171, 2130969173,
        2130969174, 2130969597, 2130969636, 2130969644, 2130969705, 2130969706, 2130969859
      };
  public static int[] A3 = new int[] {16842766, 2130968769, 2130969634, 2130969667};
  public static int[] F3 =
      new int[] {
        16843277, 2130968669, 2130968968, 2130968969, 2130968970, 2130968971, 2130969494,
        2130969583, 2130970053, 2130970054, 2130970055
      };
  /**
   * Its first four ids, 16843191 to 16843194, are positions 0 to 3 here and 1 to 4 in f3, where
   * 16842964 comes first.
   */
  public static int[] P3 =
      new int[] {
        16843191, 16843192, 16843193, 16843194, 2130969201, 2130969213, 2130969214,
        2130969221, 2130969222, 2130969227
      };
  public static int[] a4 =
      new int[] {
        16843237, 2130968760, 2130968771, 2130968773, 2130968774, 2130968775, 2130968776,
        2130969597, 2130969636, 2130969644, 2130969696, 2130969705, 2130969706
      };
  public static int[] b4 =
      new int[] {
        16843015, 2130968734, 2130968736, 2130968738, 2130968739, 2130968744, 2130968766,
        2130968778, 2130969037, 2130969044, 2130970027
      };
  public static int[] m4 = new int[] {2130969697, 2130969698};
  public static int[] n4 =
      new int[] {2130968987, 2130968989, 2130968990, 2130968992, 2130969238};
  /**
   * Two entries; 2130970027 is also the sole entry of F6, and both ids appear in b4 at positions 5
   * and 10.
   */
  public static int[] o4 = new int[] {2130968744, 2130970027};
  /**
   * This pair also appears side by side in r0, v0, Y0, q2, f3, a4, t5, u5, W5, g6, o6 and Y6, at
   * positions that vary, such as 3 and 4 in r0 and 21 and 22 in v0.
   */
  public static int[] r4 = new int[] {2130969636, 2130969644};
  public static int[] u4 =
      new int[] {
        2130969820, 2130969821, 2130969822, 2130969823, 2130969878, 2130969879, 2130969880
      };
  /**
   * v4 and z4 differ only in their first id, so positions 1 and 2 name the same ids in both while
   * position 0 does not.
   */
  public static int[] v4 = new int[] {16843958, 16844159, 2130969314};
  public static int[] z4 = new int[] {16842804, 16844159, 2130969314};
  public static int[] D4 = new int[] {2130968669, 2130968807, 2130969230};
  public static int[] H4 =
      new int[] {2130969334, 2130969336, 2130969488, 2130969714, 2130969845};
  /**
   * Its first five ids appear in O4 at positions 1, 2, 4, 5 and 6, while its last, 16843232, is
   * not in O4.
   */
  public static int[] N4 =
      new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
  public static int[] O4 =
      new int[] {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
        16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613,
        2130968628, 2130968914, 2130969173, 2130969174, 2130969497, 2130969650, 2130969868
      };
  public static int[] P4 =
      new int[] {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969570,
        2130969707
      };
  public static int[] Q4 =
      new int[] {2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445};
  public static int[] R4 =
      new int[] {2130968634, 2130968997, 2130969477, 2130969479, 2130969526, 2130969888};
  public static int[] S4 = new int[] {2130969500, 2130969503};
  public static int[] T4 =
      new int[] {2130968638, 2130968951, 2130969245, 2130969446, 2130969478, 2130969655};
  /**
   * 2130969246 is position 1 here and position 5 in A8.
   */
  public static int[] U4 = new int[] {2130968972, 2130969246};
  public static int[] V4 = new int[] {2130969759, 2130969760, 2130969761};
  public static int[] W4 =
      new int[] {16843093, 16843097, 16843173, 2130969362, 2130969636};
  public static int[] c5 =
      new int[] {
        2130968614, 2130968669, 2130969018, 2130969199, 2130969200, 2130969205, 2130969206,
        2130969210, 2130969211, 2130969212, 2130969224, 2130969225, 2130969226, 2130969227,
        2130969235, 2130969431
      };
  public static int[] t5 =
      new int[] {
        2130969147, 2130969208, 2130969433, 2130969509, 2130969514, 2130969516, 2130969636,
        2130969644
      };
  /**
   * 36 entries, four below 2130000000; the widely shared 2130969018 is position 8 here.
   */
  public static int[] u5 =
      new int[] {
        16842931, 16842964, 16842973, 16843039, 2130968710, 2130968989, 2130968990,
        2130969008, 2130969018, 2130969147, 2130969200, 2130969202, 2130969204, 2130969205,
        2130969206, 2130969207, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
        2130969217, 2130969218, 2130969219, 2130969223, 2130969225, 2130969227, 2130969228,
        2130969431, 2130969636, 2130969644, 2130969708, 2130969709, 2130969710, 2130969711,
        2130969869
      };
  public static int[] v5 = new int[] {2130968804, 2130969757};
  public static int[] w5 =
      new int[] {
        2130968994, 2130968995, 2130968996, 2130969313, 2130969420, 2130969428, 2130969483,
        2130969492, 2130969504, 2130969870, 2130969871, 2130969872
      };
  public static int[] x5 = new int[] {16843126, 16843465, 2130969505};
  public static int[] y5 = new int[] {2130969693};
  /**
   * Five entries; the last is 2130970034, the id that closes d2.
   */
  public static int[] z5 =
      new int[] {16842972, 16843551, 2130969284, 2130969478, 2130970034};
  public static int[] A5 = new int[] {2130969401};
  public static int[] C5 = new int[] {2130969437, 2130970029};
  public static int[] D5 = new int[] {2130969508, 2130969515};
  /**
   * Twelve entries; 16842948 is position 0 as in d2, and the consecutive ids 2130969079 to
   * 2130969083 fill positions 3 to 7.
   */
  public static int[] E5 =
      new int[] {
        16842948, 16842987, 16842993, 2130969079, 2130969080, 2130969081, 2130969082,
        2130969083, 2130969247, 2130969596, 2130969673, 2130969683
      };
  public static int[] G5 = new int[] {2130969193};
  public static int[] H5 = new int[] {2130968699};
  public static int[] J5 =
      new int[] {
        16842804, 16843087, 16843088, 2130968669, 2130968973, 2130968976, 2130969018,
        2130969135, 2130969155, 2130969488, 2130969705, 2130969706, 2130969843
      };
  /**
   * 29 entries; 16843087 is position 1 in J5 but 3 here, since this array lists 16842970 and
   * 16843039 first.
   */
  public static int[] K5 =
      new int[] {
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968632,
        2130968633, 2130968646, 2130968658, 2130968669, 2130968809, 2130968905, 2130968975,
        2130969143, 2130969147, 2130969155, 2130969175, 2130969244, 2130969579, 2130969580,
        2130969625, 2130969626, 2130969627, 2130969712, 2130969722, 2130970026, 2130970035
      };
  /**
   * Ten entries covering 2130968933 to 2130968943 except 2130968938, so 2130968937 is position 4
   * and 2130968939 position 5; the id left out here is position 8 of f3.
   */
  public static int[] L5 =
      new int[] {
        2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968939, 2130968940,
        2130968941, 2130968942, 2130968943
      };
  public static int[] W5 =
      new int[] {
        2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927,
        2130969636, 2130969644, 2130969705, 2130969706
      };
  public static int[] g6 =
      new int[] {
        16843039, 16843040, 16843840, 2130968669, 2130968694, 2130968932, 2130969636,
        2130969644
      };
  /**
   * 30 entries; its last id, 2130969883, also closes O2, at position 2 there and 29 here.
   */
  public static int[] m6 =
      new int[] {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969145, 2130969146, 2130969233,
        2130969234, 2130969438, 2130969817, 2130969818, 2130969819, 2130969824, 2130969825,
        2130969826, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969838,
        2130969839, 2130969840, 2130969874, 2130969875, 2130969876, 2130969881, 2130969882,
        2130969883
      };
  public static int[] n6 = new int[] {2130969670, 2130969671, 2130969672};
  public static int[] o6 =
      new int[] {
        16843039, 2130968612, 2130968635, 2130968666, 2130968669, 2130968670, 2130969018,
        2130969421, 2130969636, 2130969644
      };
  public static int[] z6 = new int[] {16842930, 16843126, 16843131, 16843362, 2130969564};
  /**
   * 2130968912 is position 1 here and position 0 in B8.
   */
  public static int[] A6 = new int[] {16842960, 2130968912};
  public static int[] B6 =
      new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
  public static int[] C6 = new int[] {16843161};
  public static int[] D6 = new int[] {2130968977};
  public static int[] E6 =
      new int[] {
        16843044, 16843045, 16843074, 2130969656, 2130969681, 2130969724, 2130969725,
        2130969727, 2130969827, 2130969828, 2130969829, 2130969873, 2130969885, 2130969886
      };
  public static int[] F6 = new int[] {2130970027};
  public static int[] G6 = new int[] {16842754, 16842994, 16843087};
  /**
   * 27 entries: 2130969728 to 2130969749 fill positions 0 to 21, then 2130969751, 2130969752,
   * 2130969754, 2130969755 and 2130969756 fill 22 to 26, with 2130969750 and 2130969753 not
   * listed.
   */
  public static int[] H6 =
      new int[] {
        2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734,
        2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741,
        2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748,
        2130969749, 2130969751, 2130969752, 2130969754, 2130969755, 2130969756
      };
  public static int[] I6 =
      new int[] {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165, 2130969122, 2130969132, 2130969762,
        2130969812
      };
  public static int[] W6 = new int[] {2130969807};
  /**
   * 74 entries, positions 0 to 73; 2130969636 and 2130969644 sit at 62 and 63, and 16843071 is
   * position 3 here against 11 in d2.
   */
  public static int[] Y6 =
      new int[] {
        16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968715,
        2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722,
        2130968723, 2130968724, 2130968725, 2130968944, 2130968945, 2130968946, 2130968947,
        2130968948, 2130968949, 2130968952, 2130968953, 2130969023, 2130969024, 2130969025,
        2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969038, 2130969039,
        2130969040, 2130969041, 2130969042, 2130969043, 2130969045, 2130969046, 2130969050,
        2130969149, 2130969150, 2130969151, 2130969152, 2130969158, 2130969159, 2130969160,
        2130969161, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969537,
        2130969538, 2130969539, 2130969567, 2130969568, 2130969569, 2130969636, 2130969644,
        2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692,
        2130969719, 2130969720, 2130969721
      };
  public static int[] t8 = new int[] {16842804, 2130969031, 2130969032};
  /**
   * 30 entries; the consecutive ids 2130968915 to 2130968920 are at positions 5 to 10 here and 3
   * to 8 in a.
   */
  public static int[] x8 =
      new int[] {
        16842927, 16843072, 2130968735, 2130968817, 2130968818, 2130968915, 2130968916,
        2130968917, 2130968918, 2130968919, 2130968920, 2130969333, 2130969335, 2130969422,
        2130969431, 2130969486, 2130969487, 2130969564, 2130969713, 2130969715, 2130969716,
        2130969844, 2130969848, 2130969849, 2130969850, 2130969851, 2130969852, 2130969853,
        2130969855, 2130969856
      };
  public static int[] y8 =
      new int[] {
        16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968669,
        2130969653
      };
  public static int[] z8 =
      new int[] {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840
      };
  public static int[] A8 =
      new int[] {
        16842960, 2130968652, 2130968908, 2130968909, 2130969013, 2130969246, 2130969475,
        2130969526, 2130969684, 2130969887, 2130969889
      };
  /**
   * Five entries; 2130969588 to 2130969591 are consecutive and fill positions 1 to 4 after
   * 2130968912.
   */
  public static int[] B8 =
      new int[] {2130968912, 2130969588, 2130969589, 2130969590, 2130969591};
  public static int[] C8 = new int[] {16842752, 16842970, 2130969510, 2130969513, 2130969815};
  /**
   * Its three ids are positions 0, 6 and 7 of f3, where 16843191 to 16843194 and 16843237 come
   * between them.
   */
  public static int[] D8 = new int[] {16842964, 2130968669, 2130968670};
  /**
   * Single entry 16842948, the id that opens d2, e2, g2, L2 and E5 and is position 1 of M2.
   */
  public static int[] E8 = new int[] {16842948};
  /**
   * 16842960 is position 0 here as in i, A6 and A8, but position 1 in A2, d2 and N4.
   */
  public static int[] F8 = new int[] {16842960, 16842994, 16842995};
}
