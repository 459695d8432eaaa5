/*
 * Holds two kinds of public static data that the rest of the program reads. The first is a long
 * list of int constants with small literal values. The second is a set of int arrays that one
 * static block fills once, when the class is initialized. Nothing here computes anything or calls
 * out to other code. The one ordering rule is that each array field is a blank final, so the
 * static block must assign it exactly once before any reader can see it. The constants are
 * compile-time values, while the arrays are ordinary objects created at initialization and shared
 * by every reader.
 */
package app.resources;

/**
 * The string is passed to compilers and tools that read this annotation. Under the Java language
 * rules, a compiler ignores any warning name it does not recognize, so what this suppresses
 * depends on the tool reading it.
 */
@SuppressWarnings("ALL")
public final class ResourceIds {

  /**
   * Each static final int with a literal initializer is a compile-time constant, so javac copies
   * its value (9 here) straight into any class that reads A0. Editing a value therefore has no
   * effect on callers that are already compiled until they are rebuilt. Reading such a constant
   * also never triggers class initialization, so the static block does not run for it.
   */
  public static final int A0 = 9;
  public static final int A1 = 33;
  /**
   * Values repeat across names: A3, A7, G3, J, N3, B6 and H4 all equal 3. A value alone therefore
   * cannot tell which constant produced it. Two of these names used as case labels in one switch
   * would also fail to compile as duplicate labels.
   */
  public static final int A3 = 3;
  public static final int A4 = 7;
  public static final int A5 = 4;
  public static final int A6 = 2;
  /**
   * Down the suffix-7 names the value climbs by one per letter, from A7=3 through X7=26. Separate
   * runs restart at 0 with Z7, b7, t7 and x7.
   */
  public static final int A7 = 3;
  /**
   * Down the suffix-8 names the value rises by one per letter, from A8=11 to Z8=36. A lowercase
   * run ends at z8=10, just below A8.
   */
  public static final int A8 = 11;
  /**
   * A9 through G9 hold 65 to 71, which carries on from the lowercase suffix-9 run that ends at
   * z9=64.
   */
  public static final int A9 = 65;

  /**
   * B2 is 0, the same as several other constants such as D3, E4 and G, so its value does not
   * distinguish it from them.
   */
  public static final int B0 = 10;
  public static final int B1 = 34;
  public static final int B2 = 0;
  public static final int B4 = 8;
  public static final int B6 = 3;
  public static final int B7 = 4;
  public static final int B8 = 12;
  public static final int B9 = 66;

  public static final int C0 = 11;
  public static final int C1 = 35;
  public static final int C2 = 1;
  public static final int C4 = 9;
  public static final int C6 = 4;
  public static final int C7 = 5;
  public static final int C8 = 13;
  public static final int C9 = 67;

  public static final int D0 = 12;
  public static final int D1 = 36;
  /**
   * D3 through I3 form a short run from 0 to 5. K3 through Z3 restart at 0 and climb to 15, while
   * A3 stands apart at 3.
   */
  public static final int D3 = 0;
  public static final int D6 = 5;
  public static final int D7 = 6;
  public static final int D8 = 14;
  public static final int D9 = 68;

  public static final int E0 = 13;
  public static final int E1 = 37;
  public static final int E3 = 1;
  /**
   * E4 through L4 step by one from 0 to 7, then M4 jumps to 11 and N4 to 12.
   */
  public static final int E4 = 0;
  public static final int E6 = 6;
  public static final int E7 = 7;
  public static final int E8 = 15;
  public static final int E9 = 69;

  public static final int F0 = 14;
  /**
   * The suffix-1 run steps by one from A1=33 to E1=37, but F1 is 39, so no constant in this run
   * holds 38.
   */
  public static final int F1 = 39;
  public static final int F3 = 2;
  public static final int F4 = 1;
  public static final int F6 = 7;
  public static final int F7 = 8;
  public static final int F8 = 16;
  public static final int F9 = 70;

  /**
   * The single-letter names G through Z take 0 to 19 in alphabet order, and a0=20 and b0=21
   * continue the same sequence.
   */
  public static final int G = 0;
  public static final int G0 = 15;
  public static final int G1 = 40;
  public static final int G3 = 3;
  public static final int G4 = 2;
  public static final int G6 = 8;
  public static final int G7 = 9;
  public static final int G8 = 17;
  public static final int G9 = 71;

  public static final int H = 1;
  public static final int H0 = 16;
  public static final int H1 = 41;
  public static final int H3 = 4;
  public static final int H4 = 3;
  public static final int H6 = 9;
  public static final int H7 = 10;
  public static final int H8 = 18;

  public static final int I = 2;
  public static final int I0 = 17;
  public static final int I3 = 5;
  public static final int I4 = 4;
  public static final int I7 = 11;
  public static final int I8 = 19;
  /**
   * I9, J9 and K9 form a separate suffix-9 run at 0, 1 and 2, far below the 37-and-up values of
   * the other suffix-9 names.
   */
  public static final int I9 = 0;

  public static final int J = 3;
  public static final int J0 = 18;
  /**
   * J1 through P1 take 0 to 6, and a1 through z1 continue from 7 to 32, so a1 follows P1 in value.
   * R1, V1 and Y1 each start their own short run at 0.
   */
  public static final int J1 = 0;
  public static final int J4 = 5;
  public static final int J6 = 0;
  public static final int J7 = 12;
  public static final int J8 = 20;
  public static final int J9 = 1;

  public static final int K = 4;
  public static final int K0 = 19;
  public static final int K1 = 1;
  public static final int K3 = 0;
  public static final int K4 = 6;
  public static final int K6 = 1;
  public static final int K7 = 13;
  public static final int K8 = 21;
  public static final int K9 = 2;

  public static final int L = 5;
  public static final int L0 = 20;
  public static final int L1 = 2;
  public static final int L3 = 1;
  public static final int L4 = 7;
  /**
   * The suffix-5 names come in short runs that each restart at 0. Here L5 through P5 hold 0 to 4,
   * and the next run goes from R5=0 up to Z5=8.
   */
  public static final int L5 = 0;
  public static final int L6 = 2;
  public static final int L7 = 14;
  public static final int L8 = 22;

  public static final int M = 6;
  public static final int M0 = 21;
  public static final int M1 = 3;
  public static final int M3 = 2;
  /**
   * M4 jumps to 11 after L4=7, so no constant in this E4-based run holds 8, 9 or 10.
   */
  public static final int M4 = 11;
  public static final int M5 = 1;
  public static final int M6 = 3;
  public static final int M7 = 15;
  public static final int M8 = 23;

  public static final int N = 7;
  /**
   * The suffix-0 step of one per letter from A0=9 breaks here: N0 is 23 rather than 22.
   */
  public static final int N0 = 23;
  public static final int N1 = 4;
  public static final int N3 = 3;
  public static final int N4 = 12;
  public static final int N5 = 2;
  public static final int N6 = 4;
  public static final int N7 = 16;
  public static final int N8 = 24;

  public static final int O = 8;
  public static final int O1 = 5;
  public static final int O3 = 4;
  public static final int O5 = 3;
  public static final int O6 = 5;
  public static final int O7 = 17;
  public static final int O8 = 25;

  public static final int P = 9;
  public static final int P1 = 6;
  public static final int P3 = 5;
  /**
   * P4 through Y4 run from 0 to 10, except that U4 is 6 after T4=4, so no constant in this run
   * holds 5.
   */
  public static final int P4 = 0;
  public static final int P5 = 4;
  public static final int P6 = 6;
  public static final int P7 = 18;
  public static final int P8 = 26;

  public static final int Q = 10;
  /**
   * Q2 and R2 hold 0 and 1, and U2 and W2 restart at 0. The lowercase run from c2=0 climbs by one
   * per letter to z2=23.
   */
  public static final int Q2 = 0;
  public static final int Q3 = 6;
  public static final int Q4 = 1;
  public static final int Q6 = 9;
  public static final int Q7 = 19;
  public static final int Q8 = 27;

  public static final int R = 11;
  public static final int R0 = 3;
  public static final int R1 = 0;
  public static final int R2 = 1;
  public static final int R3 = 7;
  public static final int R4 = 2;
  public static final int R5 = 0;
  public static final int R6 = 10;
  public static final int R7 = 20;
  public static final int R8 = 28;

  public static final int S = 12;
  public static final int S1 = 1;
  public static final int S3 = 8;
  public static final int S4 = 3;
  public static final int S5 = 1;
  public static final int S7 = 21;
  public static final int S8 = 29;

  public static final int T = 13;
  public static final int T1 = 2;
  public static final int T3 = 9;
  public static final int T4 = 4;
  public static final int T5 = 2;
  public static final int T6 = 2;
  public static final int T7 = 22;
  public static final int T8 = 30;

  public static final int U = 14;
  public static final int U0 = 0;
  public static final int U2 = 0;
  public static final int U3 = 10;
  public static final int U4 = 6;
  public static final int U5 = 3;
  public static final int U6 = 3;
  public static final int U7 = 23;
  public static final int U8 = 31;

  public static final int V = 15;
  public static final int V0 = 1;
  public static final int V1 = 0;
  public static final int V3 = 11;
  public static final int V4 = 7;
  public static final int V5 = 4;
  public static final int V6 = 4;
  public static final int V7 = 24;
  public static final int V8 = 32;

  public static final int W = 16;
  public static final int W0 = 3;
  public static final int W1 = 1;
  public static final int W2 = 0;
  public static final int W3 = 12;
  public static final int W4 = 8;
  public static final int W5 = 5;
  public static final int W6 = 5;
  public static final int W7 = 25;
  public static final int W8 = 33;

  public static final int X = 17;
  public static final int X0 = 4;
  public static final int X2 = 1;
  public static final int X3 = 13;
  public static final int X4 = 9;
  public static final int X5 = 6;
  public static final int X6 = 6;
  public static final int X7 = 26;
  public static final int X8 = 34;

  public static final int Y = 18;
  public static final int Y0 = 5;
  public static final int Y1 = 0;
  public static final int Y3 = 14;
  public static final int Y4 = 10;
  public static final int Y5 = 7;
  public static final int Y8 = 35;

  public static final int Z = 19;
  public static final int Z0 = 6;
  public static final int Z1 = 1;
  public static final int Z3 = 15;
  public static final int Z5 = 8;
  /**
   * Z7 and b7 are both 0, and c7 through k7 then continue from 1 to 9.
   */
  public static final int Z7 = 0;
  public static final int Z8 = 36;

  public static final int a0 = 20;
  public static final int a1 = 7;
  public static final int a2 = 2;
  public static final int a4 = 16;
  public static final int a6 = 9;
  public static final int a8 = 1;
  public static final int a9 = 37;

  public static final int b0 = 21;
  public static final int b1 = 8;
  public static final int b3 = 0;
  public static final int b4 = 19;
  public static final int b5 = 0;
  public static final int b6 = 10;
  public static final int b7 = 0;
  public static final int b8 = 2;
  public static final int b9 = 38;

  public static final int c1 = 9;
  public static final int c2 = 0;
  public static final int c3 = 1;
  public static final int c4 = 20;
  public static final int c5 = 1;
  public static final int c6 = 11;
  public static final int c7 = 1;
  public static final int c8 = 3;
  public static final int c9 = 39;

  public static final int d0 = 1;
  public static final int d1 = 10;
  public static final int d2 = 1;
  public static final int d3 = 2;
  public static final int d4 = 21;
  public static final int d5 = 2;
  public static final int d6 = 12;
  public static final int d7 = 2;
  public static final int d8 = 4;
  public static final int d9 = 40;

  public static final int e0 = 2;
  public static final int e1 = 11;
  public static final int e2 = 2;
  public static final int e5 = 3;
  public static final int e6 = 13;
  public static final int e7 = 3;
  public static final int e8 = 5;
  public static final int e9 = 41;

  public static final int f0 = 3;
  public static final int f1 = 12;
  public static final int f2 = 3;
  public static final int f4 = 0;
  public static final int f7 = 4;
  public static final int f8 = 6;
  public static final int f9 = 42;

  public static final int g0 = 4;
  public static final int g1 = 13;
  public static final int g2 = 4;
  public static final int g4 = 1;
  public static final int g5 = 0;
  public static final int g7 = 5;
  public static final int g8 = 7;
  public static final int g9 = 43;

  public static final int h0 = 5;
  public static final int h1 = 14;
  public static final int h2 = 5;
  public static final int h4 = 2;
  public static final int h5 = 1;
  /**
   * h6 is 27, well outside the 9 to 13 held by a6 through e6 and the 0 or 1 held by o6, u6, y6 and
   * z6.
   */
  public static final int h6 = 27;
  public static final int h7 = 6;
  public static final int h8 = 8;
  public static final int h9 = 44;

  public static final int i0 = 6;
  public static final int i1 = 15;
  public static final int i2 = 6;
  public static final int i4 = 3;
  public static final int i7 = 7;
  public static final int i8 = 9;
  public static final int i9 = 45;

  public static final int j0 = 7;
  public static final int j1 = 16;
  public static final int j2 = 7;
  public static final int j5 = 0;
  public static final int j7 = 8;
  public static final int j8 = 10;
  public static final int j9 = 46;

  public static final int k0 = 8;
  public static final int k1 = 17;
  public static final int k2 = 8;
  public static final int k4 = 1;
  public static final int k5 = 1;
  public static final int k7 = 9;
  public static final int k8 = 12;
  public static final int k9 = 47;

  /**
   * The lowercase l, m, n, o, p, q, r, s and t hold 0 to 8 in order. The name l is easy to misread
   * as the digit 1 or as the capital I, which is also declared here, with value 2.
   */
  public static final int l = 0;
  public static final int l1 = 18;
  public static final int l2 = 9;
  public static final int l4 = 2;
  public static final int l8 = 14;
  public static final int l9 = 48;

  public static final int m = 1;
  public static final int m1 = 19;
  public static final int m2 = 10;
  public static final int m4 = 3;
  public static final int m9 = 49;

  public static final int n = 2;
  public static final int n0 = 0;
  public static final int n1 = 20;
  public static final int n2 = 11;
  public static final int n4 = 4;
  public static final int n5 = 0;
  public static final int n8 = 0;
  public static final int n9 = 50;

  public static final int o = 3;
  public static final int o0 = 1;
  public static final int o1 = 21;
  public static final int o2 = 12;
  public static final int o4 = 6;
  public static final int o5 = 1;
  public static final int o6 = 0;
  public static final int o9 = 51;

  public static final int p = 4;
  public static final int p0 = 2;
  public static final int p1 = 22;
  public static final int p2 = 13;
  public static final int p4 = 7;
  public static final int p5 = 2;
  public static final int p8 = 0;
  public static final int p9 = 52;

  public static final int q = 5;
  public static final int q1 = 23;
  public static final int q2 = 14;
  public static final int q4 = 8;
  public static final int q8 = 1;
  public static final int q9 = 53;

  public static final int r = 6;
  public static final int r0 = 0;
  public static final int r1 = 24;
  public static final int r2 = 15;
  public static final int r4 = 9;
  public static final int r5 = 0;
  public static final int r8 = 2;
  public static final int r9 = 54;

  public static final int s = 7;
  public static final int s0 = 1;
  public static final int s1 = 25;
  public static final int s2 = 16;
  public static final int s5 = 1;
  public static final int s8 = 3;
  public static final int s9 = 55;

  public static final int t = 8;
  public static final int t0 = 2;
  public static final int t1 = 26;
  public static final int t2 = 17;
  public static final int t3 = 0;
  public static final int t4 = 0;
  public static final int t5 = 2;
  public static final int t7 = 0;
  public static final int t8 = 4;
  public static final int t9 = 56;

  public static final int u0 = 3;
  public static final int u1 = 27;
  public static final int u2 = 18;
  public static final int u3 = 1;
  public static final int u4 = 1;
  public static final int u6 = 0;
  public static final int u7 = 1;
  public static final int u8 = 5;
  public static final int u9 = 57;

  public static final int v0 = 4;
  public static final int v1 = 28;
  public static final int v2 = 19;
  public static final int v4 = 2;
  public static final int v7 = 2;
  public static final int v8 = 6;
  public static final int v9 = 58;

  /**
   * w, x and y form another short run, holding 0, 1 and 2.
   */
  public static final int w = 0;
  public static final int w0 = 5;
  public static final int w1 = 29;
  public static final int w2 = 20;
  public static final int w4 = 3;
  public static final int w5 = 0;
  public static final int w8 = 7;
  public static final int w9 = 59;

  public static final int x = 1;
  public static final int x0 = 6;
  public static final int x1 = 30;
  public static final int x2 = 21;
  public static final int x3 = 0;
  public static final int x4 = 4;
  public static final int x5 = 1;
  public static final int x7 = 0;
  public static final int x8 = 8;
  /**
   * x9 is 62 while w9 is 59. The suffix-9 run that climbs one per letter from a9=37 therefore has
   * no constant holding 60 or 61.
   */
  public static final int x9 = 62;

  public static final int y = 2;
  public static final int y0 = 7;
  public static final int y1 = 31;
  public static final int y2 = 22;
  public static final int y3 = 1;
  public static final int y4 = 5;
  public static final int y5 = 2;
  public static final int y6 = 0;
  public static final int y7 = 1;
  public static final int y8 = 9;
  public static final int y9 = 63;

  public static final int z0 = 8;
  public static final int z1 = 32;
  public static final int z2 = 23;
  public static final int z3 = 2;
  public static final int z4 = 6;
  public static final int z5 = 3;
  public static final int z6 = 1;
  public static final int z7 = 2;
  public static final int z8 = 10;
  public static final int z9 = 64;

  /**
   * Each int[] field from here down is a blank final. The static block must assign each one
   * exactly once, or the class does not compile. Final fixes only the reference: the elements stay
   * writable through the public field, and every reader shares the same array object.
   */
  public static final int[] a;
  public static final int[] b;
  public static final int[] c;
  public static final int[] d;
  public static final int[] e;
  public static final int[] f;
  public static final int[] g;
  public static final int[] h;
  public static final int[] i;
  public static final int[] j;
  public static final int[] k;
  public static final int[] u;
  public static final int[] v;
  public static final int[] z;
  public static final int[] A;
  public static final int[] B;
  public static final int[] C;
  public static final int[] D;
  public static final int[] E;
  public static final int[] F;
  public static final int[] c0;
  public static final int[] l0;
  public static final int[] m0;
  public static final int[] q0;
  public static final int[] O0;
  public static final int[] P0;
  public static final int[] Q0;
  public static final int[] S0;
  public static final int[] T0;
  public static final int[] I1;
  public static final int[] Q1;
  public static final int[] U1;
  public static final int[] X1;
  public static final int[] b2;
  public static final int[] A2;
  public static final int[] D2;
  public static final int[] E2;
  public static final int[] F2;
  public static final int[] G2;
  public static final int[] H2;
  public static final int[] I2;
  public static final int[] J2;
  public static final int[] K2;
  public static final int[] L2;
  public static final int[] M2;
  public static final int[] N2;
  public static final int[] O2;
  public static final int[] P2;
  public static final int[] S2;
  public static final int[] T2;
  public static final int[] V2;
  public static final int[] Y2;
  public static final int[] Z2;
  public static final int[] a3;
  public static final int[] e3;
  public static final int[] f3;
  public static final int[] g3;
  public static final int[] h3;
  public static final int[] i3;
  public static final int[] j3;
  public static final int[] k3;
  public static final int[] l3;
  public static final int[] m3;
  public static final int[] n3;
  public static final int[] o3;
  public static final int[] p3;
  public static final int[] q3;
  public static final int[] r3;
  public static final int[] s3;
  public static final int[] v3;
  public static final int[] w3;
  public static final int[] B3;
  public static final int[] C3;
  public static final int[] J3;
  public static final int[] e4;
  public static final int[] j4;
  public static final int[] s4;
  public static final int[] D4;
  public static final int[] O4;
  public static final int[] Z4;
  public static final int[] a5;
  public static final int[] f5;
  public static final int[] i5;
  public static final int[] l5;
  public static final int[] m5;
  public static final int[] q5;
  public static final int[] u5;
  public static final int[] v5;
  public static final int[] B5;
  public static final int[] C5;
  public static final int[] D5;
  public static final int[] E5;
  public static final int[] F5;
  public static final int[] G5;
  public static final int[] H5;
  public static final int[] I5;
  public static final int[] J5;
  public static final int[] K5;
  public static final int[] Q5;
  public static final int[] f6;
  public static final int[] g6;
  public static final int[] i6;
  public static final int[] j6;
  public static final int[] k6;
  public static final int[] l6;
  public static final int[] m6;
  public static final int[] n6;
  public static final int[] p6;
  public static final int[] q6;
  public static final int[] r6;
  public static final int[] s6;
  public static final int[] t6;
  public static final int[] v6;
  public static final int[] w6;
  public static final int[] x6;
  public static final int[] I6;
  public static final int[] S6;
  public static final int[] Y6;
  public static final int[] Z6;
  public static final int[] a7;
  public static final int[] l7;
  public static final int[] m7;
  public static final int[] n7;
  public static final int[] o7;
  public static final int[] p7;
  public static final int[] q7;
  public static final int[] r7;
  public static final int[] s7;
  public static final int[] w7;
  public static final int[] Y7;
  public static final int[] m8;
  public static final int[] o8;
  public static final int[] H9;
  public static final int[] L9;
  public static final int[] M9;
  public static final int[] N9;
  public static final int[] O9;
  public static final int[] P9;
  public static final int[] Q9;
  public static final int[] R9;
  public static final int[] S9;
  public static final int[] T9;

  static {
    // The static block runs once, the first time the class is initialized, for example on the
    // first read of an array field. No assignment reads another array, so their order does not
    // change any result. Values fall into two bands, one near 16.8 million and one near 2.13
    // billion. The array a holds only the large band, rising left to right, and its run 2130968946
    // to 2130968951 appears unchanged in L9.
    a = new int[]{2130968650, 2130968657, 2130968658, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950,
        2130968951, 2130968992, 2130969015, 2130969016, 2130969053, 2130969178, 2130969186, 2130969194,
        2130969195, 2130969199, 2130969212, 2130969234, 2130969363, 2130969504, 2130969561, 2130969581,
        2130969582, 2130969734, 2130969738, 2130969867, 2130969881};

    // b's only element, 16842931, is also the first value of K2, r3 and g6.
    b = new int[]{16842931};

    // c's only element, 16843071, also sits inside Q0, F2, G2, I2, M9 and o8.
    c = new int[]{16843071};

    // Zero-length array: a loop over d runs no iterations, and d[0] throws
    // ArrayIndexOutOfBoundsException. It is a separate object from z, which is also empty, so d ==
    // z is false.
    d = new int[0];

    // e shares five of its six values with a, all except 2130968862, and keeps them in the same
    // relative order.
    e = new int[]{2130968650, 2130968657, 2130968862, 2130969178, 2130969738, 2130969881};

    f = new int[]{2130969082, 2130969218};

    // g puts its one small-band value, 16842994, first. That value also appears in s7 and T9.
    g = new int[]{16842994, 2130968763, 2130968766, 2130969352, 2130969353, 2130969499, 2130969674, 2130969686};

    // h and n7 hold identical contents but are two separate arrays. So h == n7 is false while
    // Arrays.equals(h, n7) is true, and writing into one leaves the other unchanged.
    h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    // 16843161 is the second element of i, the first of j and the only element of o7.
    i = new int[]{16842960, 16843161};

    j = new int[]{16843161, 16843849, 16843850, 16843851};

    // k's 2130969053 is one of the most widely shared values here; N2 holds nothing else.
    k = new int[]{16842964, 16843919, 16844096, 2130969053, 2130969083, 2130969341, 2130969342, 2130969343,
        2130969724};

    u = new int[]{2130969715, 2130969716, 2130969720, 2130969721};

    // v is three consecutive numbers, 2130969337 to 2130969339.
    v = new int[]{2130969337, 2130969338, 2130969339};

    // A second empty array, with the same behaviour on indexing and iteration as d.
    z = new int[0];

    A = new int[]{16843033, 2130969703, 2130969864, 2130969865};

    // B's first value, 16843074, also appears in q7.
    B = new int[]{16843074, 2130969857, 2130969858, 2130969859};

    // C holds only small-band values. Its 16842804 is also the first element of D, T0, H9, M9, q5,
    // v6 and w6.
    C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    // D's last four large-band values are 2130969156, 2130969165, 2130969785 and 2130969839, the
    // same four that end Y7.
    D = new int[]{16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130969034, 2130969035,
        2130969036, 2130969037, 2130969039, 2130969040, 2130969041, 2130969042, 2130969057, 2130969118,
        2130969156, 2130969165, 2130969262, 2130969345, 2130969785, 2130969839};

    // After its two small-band values, E runs without a gap from 2130968577 to 2130968589, then
    // skips to 2130968591. The skipped 2130968590 appears in C5.
    E = new int[]{16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
        2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
        2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
        2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
        2130968608, 2130968609, 2130968614, 2130968619, 2130968620, 2130968621, 2130968622, 2130968641,
        2130968694, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968776, 2130968777,
        2130968795, 2130968806, 2130968875, 2130968876, 2130968877, 2130968879, 2130968880, 2130968881,
        2130968882, 2130968907, 2130968909, 2130968931, 2130968961, 2130969012, 2130969013, 2130969014,
        2130969022, 2130969029, 2130969046, 2130969047, 2130969050, 2130969051, 2130969052, 2130969194,
        2130969210, 2130969348, 2130969349, 2130969350, 2130969351, 2130969354, 2130969355, 2130969356,
        2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969530, 2130969531,
        2130969532, 2130969560, 2130969562, 2130969586, 2130969588, 2130969589, 2130969590, 2130969623,
        2130969626, 2130969627, 2130969628, 2130969696, 2130969697, 2130969748, 2130969809, 2130969811,
        2130969812, 2130969813, 2130969815, 2130969816, 2130969817, 2130969818, 2130969824, 2130969825,
        2130969884, 2130969886, 2130969888, 2130969889, 2130969928, 2130970217, 2130970218, 2130970219,
        2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226};

    // F runs from 2130968661 to 2130968665, skips 2130968666, and closes with the adjacent pair
    // 2130969926 and 2130969927.
    F = new int[]{2130968651, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968667, 2130968668,
        2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130969196,
        2130969197, 2130969437, 2130969511, 2130969513, 2130969926, 2130969927};

    c0 = new int[]{16843065, 2130969183, 2130969213, 2130969450, 2130969664, 2130969666, 2130969898, 2130969901,
        2130969906};

    // l0 contains the unbroken run 2130969101 to 2130969107. Its 2130969523, 2130969525 and
    // 2130969526 also appear in q0 and j3.
    l0 = new int[]{2130968618, 2130968659, 2130969053, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
        2130969106, 2130969107, 2130969187, 2130969446, 2130969503, 2130969523, 2130969525, 2130969526,
        2130969596};

    m0 = new int[]{16843072, 2130968937, 2130969228};

    // q0 contains all seven values of j3, from 2130969386 to 2130969529, in the same order.
    q0 = new int[]{16843039, 16843040, 16843840, 2130968659, 2130968683, 2130968684, 2130968685, 2130968686,
        2130968687, 2130968689, 2130968690, 2130968691, 2130968692, 2130969172, 2130969386, 2130969387,
        2130969388, 2130969523, 2130969525, 2130969526, 2130969529, 2130969631, 2130969639, 2130969663};

    O0 = new int[]{2130968625};

    P0 = new int[]{2130969585, 2130969662};

    // Q0 opens with 16843071 and 16843072, a pair that also sits in F2, G2 and I2. It holds five
    // of the seven values from 2130968952 to 2130968958, all of which I6 holds.
    Q0 = new int[]{16843071, 16843072, 2130968782, 2130968783, 2130968784, 2130968786, 2130968787, 2130968788,
        2130968952, 2130968953, 2130968955, 2130968956, 2130968958};

    S0 = new int[]{16843016, 2130968792, 2130968793, 2130968794};

    // T0 includes both 2130969631 and 2130969639, the pair that makes up i5 and appears in many
    // arrays here.
    T0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968798, 2130968799,
        2130968803, 2130968804, 2130968809, 2130968810, 2130968811, 2130968815, 2130968816, 2130968817,
        2130968818, 2130968819, 2130968824, 2130968825, 2130968832, 2130968833, 2130968834, 2130968836,
        2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130969069,
        2130969184, 2130969200, 2130969204, 2130969602, 2130969631, 2130969639, 2130969671, 2130969826,
        2130969840};

    // I1 shares 2130969629 and 2130969688 with e4.
    I1 = new int[]{2130968797, 2130968828, 2130968829, 2130968830, 2130969629, 2130969687, 2130969688};

    Q1 = new int[]{2130969214, 2130969216, 2130969217};

    U1 = new int[]{2130968851, 2130968854};

    // X1's 2130969417 is also the only element of n6.
    X1 = new int[]{2130968852, 2130969417, 2130969630};

    b2 = new int[]{2130968866, 2130968867, 2130968868, 2130968959, 2130969085, 2130969086, 2130969087, 2130969088,
        2130969089, 2130969090, 2130969091, 2130969092, 2130969100, 2130969167, 2130969441, 2130969612,
        2130969614, 2130969725, 2130969867, 2130969869, 2130969870, 2130969877, 2130969880, 2130969883};

    A2 = new int[]{2130969273, 2130969274};

    D2 = new int[]{16843173, 16843551, 16844359, 2130968626, 2130969258};

    // E2 and O4 both begin with 16843015 and 2130968751, and both contain 2130968780, which f5
    // holds as well.
    E2 = new int[]{16843015, 2130968751, 2130968780, 2130968781};

    // F2 is a long mixed array: small-band values first, then a large-band part that includes the
    // unbroken run 2130969275 to 2130969316.
    F2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968678,
        2130968679, 2130968680, 2130968791, 2130968941, 2130968942, 2130969033, 2130969136, 2130969137,
        2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
        2130969146, 2130969147, 2130969148, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
        2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
        2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
        2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
        2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
        2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
        2130969315, 2130969316, 2130969318, 2130969319, 2130969323, 2130969324, 2130969325, 2130969326,
        2130969327, 2130969328, 2130969493, 2130969494, 2130969538, 2130969545, 2130969910, 2130969912,
        2130969929};

    // G2 also begins with 16842948 and carries the same run from 2130969136 onward that F2 and I2
    // hold. It ends with 2130969335, which neither of them contains.
    G2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
        16843071, 16843072, 16843699, 16843700, 16843840, 2130968678, 2130968679, 2130968680, 2130968791,
        2130968938, 2130968941, 2130968942, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
        2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148,
        2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969266, 2130969275, 2130969276,
        2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
        2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
        2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
        2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
        2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
        2130969318, 2130969319, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
        2130969335};

    H2 = new int[]{2130968944, 2130969550};

    // I2 matches F2 value for value, except that I2 adds 16843189, 16843190 and 2130969010 and
    // does not end with F2's 2130969929.
    I2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968632, 2130968678, 2130968679, 2130968680, 2130968791, 2130968941, 2130968942, 2130969010,
        2130969033, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
        2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151,
        2130969152, 2130969153, 2130969154, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
        2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
        2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
        2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
        2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
        2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969318, 2130969319, 2130969323,
        2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969493, 2130969494, 2130969538,
        2130969545, 2130969910, 2130969912};

    J2 = new int[]{2130969257, 2130969723};

    K2 = new int[]{16842931, 2130969270, 2130969271, 2130969272, 2130969317, 2130969329, 2130969330};

    // L2 runs 2130968986 to 2130968991, then skips 2130968992, which is in a, before going on to
    // 2130968993.
    L2 = new int[]{2130968640, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968993,
        2130968994};

    M2 = new int[]{2130968638, 2130968639, 2130968676, 2130968874, 2130969038, 2130969171, 2130969695, 2130969842};

    // N2's only element, 2130969053, is also found in a, k, l0, O2, S2, J3, Q5, g6, v6 and a7.
    N2 = new int[]{2130969053};

    O2 = new int[]{2130968865, 2130969053, 2130969093, 2130969094, 2130969184, 2130969671, 2130969678};

    P2 = new int[]{2130968681, 2130968682};

    // S2 starts with 16842766, as do e4, B5, Y6 and o8.
    S2 = new int[]{16842766, 2130968659, 2130968660, 2130968693, 2130969053, 2130969069, 2130969108, 2130969109,
        2130969184, 2130969198, 2130969439, 2130969567, 2130969602, 2130969631, 2130969639, 2130969671,
        2130969920};

    // T2 holds just 2130968681, the first of P2's two values.
    T2 = new int[]{2130968681};

    V2 = new int[]{2130969245, 2130969346};

    // Y2 is the seven consecutive values 2130969157 to 2130969163.
    Y2 = new int[]{2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163};

    Z2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969155, 2130969164, 2130969165, 2130969166,
        2130969917};

    a3 = new int[]{16843017, 16843264, 2130969169};

    e3 = new int[]{16842755, 16842960, 16842961};

    // f3 is e3 with its middle value, 16842960, left out.
    f3 = new int[]{16842755, 16842961};

    g3 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051};

    // h3 shares 16843173 with D2 and K5.
    h3 = new int[]{16843173, 16844052};

    i3 = new int[]{2130968628, 2130968744, 2130968960, 2130968982, 2130969521, 2130969603, 2130969604, 2130969606,
        2130970211};

    j3 = new int[]{2130969386, 2130969387, 2130969388, 2130969523, 2130969525, 2130969526, 2130969529};

    // k3 opens with the ten consecutive values 16843551 to 16843560.
    k3 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968985, 2130969170, 2130969493, 2130969495, 2130969910, 2130969912};

    // l3 and n3 share their first sixteen values. l3 then ends with 2130970213 to 2130970216, and
    // n3 with 2130970212 to 2130970215.
    l3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968985, 2130969170, 2130969493, 2130969495, 2130969910, 2130969912, 2130970213,
        2130970214, 2130970215, 2130970216};

    m3 = new int[]{2130968985, 2130969033, 2130969170, 2130969255, 2130969495, 2130969538, 2130969540, 2130969541,
        2130969542, 2130969543, 2130969689, 2130969910};

    n3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968985, 2130969170, 2130969493, 2130969495, 2130969910, 2130969912, 2130970212,
        2130970213, 2130970214, 2130970215};

    o3 = new int[]{2130969170, 2130969495, 2130969496, 2130969497, 2130969514, 2130969516, 2130969517, 2130969914,
        2130969915, 2130969916};

    // p3's run from 2130969275 steps over 2130969306, going from 305 to 307. The skipped value is
    // held by m6.
    p3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968678, 2130968679, 2130968680, 2130968791, 2130968941, 2130968942, 2130969275, 2130969276,
        2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
        2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
        2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
        2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309,
        2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969318,
        2130969319, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969438,
        2130969443, 2130969449, 2130969453};

    q3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969016, 2130969027, 2130969444, 2130969670};

    r3 = new int[]{16842931, 16842996, 16842997, 16843137};

    s3 = new int[]{2130969211, 2130969215};

    v3 = new int[]{16843436, 16843437};

    // w3 is four consecutive values, 2130968652 to 2130968655.
    w3 = new int[]{2130968652, 2130968653, 2130968654, 2130968655};

    // B3 is six consecutive values, 2130969389 to 2130969394.
    B3 = new int[]{2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394};

    // C3's four large-band values are consecutive, 2130969682 to 2130969685.
    C3 = new int[]{16843296, 16843916, 2130969682, 2130969683, 2130969684, 2130969685};

    J3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968659, 2130968660, 2130968970,
        2130969053, 2130969199, 2130969201, 2130969202, 2130969203, 2130969205, 2130969206, 2130969602,
        2130969631, 2130969639, 2130969726, 2130969727, 2130969882};

    e4 = new int[]{16842766, 2130968796, 2130969629, 2130969688};

    // j4 ends with the three consecutive values 2130970227 to 2130970229.
    j4 = new int[]{16843277, 2130968997, 2130968998, 2130968999, 2130969000, 2130969509, 2130969587, 2130970227,
        2130970228, 2130970229};

    // s4 starts with 16843191 to 16843194, the same four consecutive values that J3 holds.
    s4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969226, 2130969238, 2130969239, 2130969246,
        2130969247, 2130969251};

    D4 = new int[]{16843237, 2130968785, 2130968798, 2130968800, 2130968801, 2130968802, 2130968803, 2130969602,
        2130969631, 2130969639, 2130969717, 2130969726, 2130969727};

    O4 = new int[]{16843015, 2130968751, 2130968762, 2130968764, 2130968765, 2130968780, 2130968790, 2130968805,
        2130969071, 2130969078, 2130969922};

    Z4 = new int[]{2130969718, 2130969719};

    a5 = new int[]{2130969017, 2130969024, 2130969025, 2130969028, 2130969263};

    // f5's last value, 2130969922, is r7's only element and also appears in O4.
    f5 = new int[]{2130968780, 2130969922};

    i5 = new int[]{2130969631, 2130969639};

    // l5 is two runs of three: 2130969845 to 2130969847, then 2130969902 to 2130969904.
    l5 = new int[]{2130969845, 2130969846, 2130969847, 2130969902, 2130969903, 2130969904};

    m5 = new int[]{16843958, 16844159, 2130969345};

    // q5 differs from m5 only in its first element: 16842804 here against 16843958 in m5.
    q5 = new int[]{16842804, 16844159, 2130969345};

    u5 = new int[]{2130968853, 2130969256};

    v5 = new int[]{2130969364, 2130969366, 2130969503, 2130969735, 2130969868};

    B5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    // C5 holds every value of B5 except 16843232, plus many more of its own.
    C5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968627, 2130968945,
        2130969205, 2130969206, 2130969512, 2130969665, 2130969891};

    // D5 contains the six consecutive values 16843052 to 16843057.
    D5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969566, 2130969728};

    // E5 is six consecutive values, 2130969455 to 2130969460.
    E5 = new int[]{2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460};

    F5 = new int[]{2130968632, 2130969033, 2130969492, 2130969494, 2130969538, 2130969910};

    G5 = new int[]{2130969515, 2130969518};

    H5 = new int[]{2130968635, 2130968984, 2130969266, 2130969461, 2130969493, 2130969672};

    // I5's 2130969267 also appears in O9.
    I5 = new int[]{2130969001, 2130969267};

    // J5 is three consecutive values, 2130969782 to 2130969784.
    J5 = new int[]{2130969782, 2130969783, 2130969784};

    K5 = new int[]{16843093, 16843097, 16843173, 2130969385, 2130969631};

    Q5 = new int[]{2130968659, 2130969053, 2130969224, 2130969225, 2130969230, 2130969231, 2130969235, 2130969236,
        2130969237, 2130969249, 2130969250, 2130969251, 2130969261, 2130969445};

    f6 = new int[]{2130969177, 2130969233, 2130969447, 2130969523, 2130969529};

    g6 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968696, 2130969024, 2130969025, 2130969044,
        2130969053, 2130969177, 2130969225, 2130969227, 2130969229, 2130969230, 2130969231, 2130969232,
        2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244,
        2130969248, 2130969251, 2130969252, 2130969445, 2130969631, 2130969639, 2130969729, 2130969730,
        2130969731, 2130969732, 2130969892};

    i6 = new int[]{2130968850, 2130969780};

    j6 = new int[]{2130969030, 2130969031, 2130969032, 2130969344, 2130969434, 2130969442, 2130969498, 2130969507,
        2130969519, 2130969893, 2130969894, 2130969895};

    k6 = new int[]{16843126, 16843465, 2130969520};

    l6 = new int[]{2130969714};

    m6 = new int[]{16842972, 16843551, 2130969306, 2130969493, 2130969929};

    n6 = new int[]{2130969417};

    p6 = new int[]{2130969451, 2130969925};

    q6 = new int[]{2130969522, 2130969528};

    // r6 contains the unbroken run 2130969110 to 2130969114.
    r6 = new int[]{16842948, 16842987, 16842993, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
        2130969268, 2130969600, 2130969694, 2130969704};

    s6 = new int[]{2130969219};

    t6 = new int[]{2130968688};

    v6 = new int[]{16842804, 16843087, 16843088, 2130969002, 2130969005, 2130969053, 2130969168, 2130969185,
        2130969503, 2130969726, 2130969727, 2130969866};

    w6 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968630, 2130968631,
        2130968642, 2130968855, 2130968936, 2130969004, 2130969173, 2130969177, 2130969185, 2130969207,
        2130969265, 2130969583, 2130969584, 2130969620, 2130969621, 2130969622, 2130969733, 2130969742,
        2130969921, 2130969931};

    // x6 runs from 2130968965 to 2130968969, skips 2130968970 (which J3 holds), then runs
    // 2130968971 to 2130968975.
    x6 = new int[]{2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968971, 2130968972, 2130968973,
        2130968974, 2130968975};

    // I6 holds the full run 2130968952 to 2130968958, five of which Q0 also holds.
    I6 = new int[]{2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130969631,
        2130969639, 2130969726, 2130969727};

    S6 = new int[]{16843039, 16843040, 16843840, 2130968659, 2130968683, 2130968964, 2130969631, 2130969639};

    Y6 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969175, 2130969176, 2130969259, 2130969260,
        2130969452, 2130969843, 2130969844, 2130969848, 2130969849, 2130969850, 2130969854, 2130969855,
        2130969856, 2130969860, 2130969861, 2130969862, 2130969898, 2130969899, 2130969900, 2130969905};

    // Z6 is three consecutive values, 2130969691 to 2130969693.
    Z6 = new int[]{2130969691, 2130969692, 2130969693};

    a7 = new int[]{16843039, 2130968611, 2130968633, 2130968656, 2130968659, 2130968660, 2130969053, 2130969435,
        2130969631, 2130969639};

    l7 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969561};

    // m7's 2130968943 is also the first element of P9.
    m7 = new int[]{16842960, 2130968943};

    // Same contents as h, but a distinct array object, so changes to one do not show in the other.
    n7 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    o7 = new int[]{16843161};

    p7 = new int[]{2130969006};

    q7 = new int[]{16843044, 16843045, 16843074, 2130969673, 2130969702, 2130969746, 2130969747, 2130969749,
        2130969851, 2130969852, 2130969853, 2130969897, 2130969907, 2130969908};

    r7 = new int[]{2130969922};

    s7 = new int[]{16842754, 16842994, 16843087};

    // w7 climbs one by one from 2130969750 to 2130969771, then steps over 2130969772 and
    // 2130969775 before ending at 2130969778.
    w7 = new int[]{2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757,
        2130969758, 2130969759, 2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765,
        2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771, 2130969773, 2130969774,
        2130969776, 2130969777, 2130969778};

    Y7 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969156, 2130969165, 2130969785, 2130969839};

    m8 = new int[]{2130969833};

    o8 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968701, 2130968702,
        2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710,
        2130968711, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130969059,
        2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969072,
        2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969079, 2130969080, 2130969084,
        2130969179, 2130969180, 2130969181, 2130969182, 2130969190, 2130969191, 2130969192, 2130969193,
        2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969547, 2130969548, 2130969549,
        2130969563, 2130969564, 2130969565, 2130969631, 2130969639, 2130969707, 2130969708, 2130969709,
        2130969710, 2130969711, 2130969712, 2130969713, 2130969739, 2130969740, 2130969741};

    H9 = new int[]{16842804, 2130969067, 2130969068};

    L9 = new int[]{16842927, 16843072, 2130968761, 2130968863, 2130968864, 2130968946, 2130968947, 2130968948,
        2130968949, 2130968950, 2130968951, 2130969363, 2130969365, 2130969436, 2130969445, 2130969501,
        2130969502, 2130969561, 2130969734, 2130969736, 2130969737, 2130969867, 2130969871, 2130969872,
        2130969873, 2130969874, 2130969875, 2130969876, 2130969878, 2130969879};

    M9 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968659};

    // N9 equals k3's small-band part without its first value, 16843551: it holds 16843552 to
    // 16843560, then 16843770 and 16843840.
    N9 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840};

    O9 = new int[]{16842960, 2130968648, 2130968939, 2130968940, 2130969048, 2130969267, 2130969490, 2130969538,
        2130969705, 2130969909, 2130969911};

    // P9 ends with the four consecutive values 2130969592 to 2130969595.
    P9 = new int[]{2130968943, 2130969592, 2130969593, 2130969594, 2130969595};

    Q9 = new int[]{16842752, 16842970, 2130969524, 2130969527, 2130969841};

    // R9's three values, 16842964, 2130968659 and 2130968660, all appear in J3 as well.
    R9 = new int[]{16842964, 2130968659, 2130968660};

    S9 = new int[]{16842948};

    // T9's 16842994 is also the first element of g and appears in s7.
    T9 = new int[]{16842960, 16842994, 16842995};
  }
}
