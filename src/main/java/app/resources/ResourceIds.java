/*
 * Holds read-only lookup data as public static members: int constants, each set from a literal
 * between 0 and 64, and int arrays whose entries fall in two numeric bands, a lower one from
 * 16842752 to 16844359 and an upper one from 2130968581 to 2130969852. The class runs no logic.
 * Other code reads the names directly, and nothing declared here ties a given constant to a given
 * array. Every array lists its entries in strictly ascending order, so any lower-band entries
 * always come before the upper-band ones. The same int value recurs under many constant names, and
 * many arrays repeat runs of each other's entries.
 */
package app.resources;

/**
 * All members are static, so every reader shares one copy of each array. Each int field is a
 * constant variable, so reading one does not initialize the class. The first read of any array
 * field does initialize it, and that builds all of the arrays at once.
 */
public final class ResourceIds {

    /**
     * Java copies a constant variable's value into each class that reads it. Editing a literal
     * here therefore changes nothing in callers already built until they are rebuilt as well,
     * whereas array entries are fetched at run time. Values are reused freely: 11 is held by
     * res_A0, res_B2, res_E6, res_N5, res_P, res_d4 and res_f0. A value alone never tells which
     * name produced it, and two such names cannot both label cases of one switch.
     */
    public final static int res_A0 = 11;
    /**
     * res_A2 through res_G2 take 10 through 16 in letter order. res_H2 and res_I2 then jump to 19
     * and 20, and no name ending in 2 holds 17 or 18.
     */
    public final static int res_A2 = 10;
    /**
     * res_A6 through res_Z6 take 7 through 32, one step per letter. The run continues in the
     * lowercase names ending in 7, which start at 33 with res_a7.
     */
    public final static int res_A6 = 7;
    /**
     * res_A7 through res_D7 take 61 through 64, right after res_z7 at 60. The value 64 in res_D7
     * is the largest of any int constant in the class, and 0 is the smallest.
     */
    public final static int res_A7 = 61;
    /**
     * res_A0 through res_Z0 take 11 through 36 in letter order, one step per letter. res_a1
     * continues at 37, then res_b1, res_c1 and res_d1 take 39, 40 and 41, so no name ending in 1
     * holds 38.
     */
    public final static int res_B0 = 12;
    public final static int res_B2 = 11;
    public final static int res_B6 = 8;
    public final static int res_B7 = 62;
    public final static int res_C0 = 13;
    public final static int res_C2 = 12;
    /**
     * Names ending in 3 form several short runs that each restart at 0: C3 to E3, S3 to Z3, j3 to
     * k3, n3 to o3, q3 to r3, t3 to v3 and x3 to z3. res_a3 through res_g3 instead take 3 through
     * 9, so equal values within one suffix are normal here.
     */
    public final static int res_C3 = 0;
    /**
     * res_C5 through res_Z5 take 0 through 23 in letter order. The lowercase names ending in 5
     * start over: res_a5 through res_f5 hold 1 to 6, res_g5 skips to 9, and res_l5 through res_s5
     * restart at 0.
     */
    public final static int res_C5 = 0;
    public final static int res_C6 = 9;
    public final static int res_C7 = 63;
    public final static int res_D0 = 14;
    public final static int res_D2 = 13;
    public final static int res_D3 = 1;
    public final static int res_D5 = 1;
    public final static int res_D6 = 10;
    public final static int res_D7 = 64;
    /**
     * The single-letter names form their own runs from 0: res_E through res_P hold 0 to 11, res_U
     * through res_Z hold 0 to 5, res_l through res_s hold 0 to 7, and res_v through res_x hold 0
     * to 2.
     */
    public final static int res_E = 0;
    public final static int res_E0 = 15;
    public final static int res_E2 = 14;
    public final static int res_E3 = 2;
    /**
     * Names ending in 4 also restart several times. E4, J4, L4 and Z4 are each 0, O4 through X4
     * count 0 to 9, and res_a4 then begins at 8. res_a4 therefore equals res_W4 and res_b4 equals
     * res_X4.
     */
    public final static int res_E4 = 0;
    public final static int res_E5 = 2;
    public final static int res_E6 = 11;
    public final static int res_F = 1;
    public final static int res_F0 = 16;
    public final static int res_F2 = 15;
    public final static int res_F5 = 3;
    public final static int res_F6 = 12;
    public final static int res_F7 = 0;
    public final static int res_G = 2;
    public final static int res_G0 = 17;
    public final static int res_G2 = 16;
    public final static int res_G5 = 4;
    public final static int res_G6 = 13;
    public final static int res_G7 = 1;
    public final static int res_H = 3;
    public final static int res_H0 = 18;
    public final static int res_H2 = 19;
    public final static int res_H5 = 5;
    public final static int res_H6 = 14;
    public final static int res_H7 = 2;
    public final static int res_I = 4;
    public final static int res_I0 = 19;
    public final static int res_I2 = 20;
    public final static int res_I5 = 6;
    public final static int res_I6 = 15;
    public final static int res_J = 5;
    public final static int res_J0 = 20;
    /**
     * Names ending in 1 below 37 form short runs from 0: J1 to K1, N1, P1 to Q1, U1 to W1, f1 to
     * l1, o1 to p1 and r1 to t1. Each run's first member is 0, and the runs share those low
     * values.
     */
    public final static int res_J1 = 0;
    public final static int res_J4 = 0;
    public final static int res_J5 = 7;
    public final static int res_J6 = 16;
    public final static int res_K = 6;
    public final static int res_K0 = 21;
    public final static int res_K1 = 1;
    public final static int res_K2 = 0;
    public final static int res_K5 = 8;
    public final static int res_K6 = 17;
    public final static int res_L = 7;
    public final static int res_L0 = 22;
    public final static int res_L2 = 1;
    public final static int res_L4 = 0;
    public final static int res_L5 = 9;
    public final static int res_L6 = 18;
    public final static int res_M = 8;
    public final static int res_M0 = 23;
    public final static int res_M2 = 2;
    public final static int res_M5 = 10;
    public final static int res_M6 = 19;
    public final static int res_N = 9;
    public final static int res_N0 = 24;
    public final static int res_N1 = 0;
    public final static int res_N5 = 11;
    public final static int res_N6 = 20;
    public final static int res_O = 10;
    public final static int res_O0 = 25;
    public final static int res_O2 = 1;
    public final static int res_O4 = 0;
    public final static int res_O5 = 12;
    public final static int res_O6 = 21;
    public final static int res_P = 11;
    public final static int res_P0 = 26;
    public final static int res_P1 = 0;
    public final static int res_P2 = 2;
    public final static int res_P4 = 1;
    public final static int res_P5 = 13;
    public final static int res_P6 = 22;
    public final static int res_Q0 = 27;
    public final static int res_Q1 = 1;
    public final static int res_Q2 = 3;
    public final static int res_Q4 = 2;
    public final static int res_Q5 = 14;
    public final static int res_Q6 = 23;
    public final static int res_R0 = 28;
    public final static int res_R2 = 4;
    public final static int res_R4 = 3;
    public final static int res_R5 = 15;
    public final static int res_R6 = 24;
    public final static int res_S0 = 29;
    public final static int res_S2 = 6;
    public final static int res_S3 = 0;
    public final static int res_S4 = 4;
    public final static int res_S5 = 16;
    public final static int res_S6 = 25;
    public final static int res_T0 = 30;
    public final static int res_T2 = 7;
    public final static int res_T3 = 1;
    public final static int res_T4 = 5;
    public final static int res_T5 = 17;
    public final static int res_T6 = 26;
    public final static int res_U = 0;
    public final static int res_U0 = 31;
    public final static int res_U1 = 0;
    public final static int res_U2 = 8;
    public final static int res_U3 = 2;
    public final static int res_U4 = 6;
    public final static int res_U5 = 18;
    public final static int res_U6 = 27;
    public final static int res_V = 1;
    public final static int res_V0 = 32;
    public final static int res_V1 = 1;
    public final static int res_V2 = 9;
    public final static int res_V3 = 3;
    public final static int res_V4 = 7;
    public final static int res_V5 = 19;
    public final static int res_V6 = 28;
    public final static int res_W = 2;
    public final static int res_W0 = 33;
    public final static int res_W1 = 2;
    public final static int res_W3 = 4;
    public final static int res_W4 = 8;
    public final static int res_W5 = 20;
    public final static int res_W6 = 29;
    public final static int res_X = 3;
    public final static int res_X0 = 34;
    public final static int res_X2 = 0;
    public final static int res_X3 = 5;
    public final static int res_X4 = 9;
    public final static int res_X5 = 21;
    public final static int res_X6 = 30;
    public final static int res_Y = 4;
    public final static int res_Y0 = 35;
    public final static int res_Y2 = 1;
    public final static int res_Y3 = 6;
    public final static int res_Y5 = 22;
    public final static int res_Y6 = 31;
    public final static int res_Z = 5;
    public final static int res_Z0 = 36;
    public final static int res_Z2 = 2;
    public final static int res_Z3 = 7;
    public final static int res_Z4 = 0;
    public final static int res_Z5 = 23;
    public final static int res_Z6 = 32;
    public final static int res_a0 = 6;
    public final static int res_a1 = 37;
    public final static int res_a3 = 3;
    public final static int res_a4 = 8;
    public final static int res_a5 = 1;
    public final static int res_a6 = 24;
    public final static int res_a7 = 33;
    public final static int res_b0 = 7;
    public final static int res_b1 = 39;
    public final static int res_b3 = 4;
    public final static int res_b4 = 9;
    public final static int res_b5 = 2;
    public final static int res_b6 = 25;
    public final static int res_b7 = 34;
    public final static int res_c0 = 8;
    public final static int res_c1 = 40;
    public final static int res_c3 = 5;
    public final static int res_c4 = 10;
    public final static int res_c5 = 3;
    public final static int res_c7 = 35;
    public final static int res_d0 = 9;
    public final static int res_d1 = 41;
    public final static int res_d3 = 6;
    public final static int res_d4 = 11;
    public final static int res_d5 = 4;
    /**
     * res_d6 through res_n6 take 0 through 10. res_o6 then skips to 12 and res_p6 to 14, so 11 and
     * 13 have no lowercase name ending in 6. res_r6, and res_t6 through res_z6, start again from
     * 0.
     */
    public final static int res_d6 = 0;
    public final static int res_d7 = 36;
    public final static int res_e0 = 10;
    public final static int res_e3 = 7;
    public final static int res_e4 = 12;
    public final static int res_e5 = 5;
    public final static int res_e6 = 1;
    public final static int res_e7 = 37;
    public final static int res_f0 = 11;
    public final static int res_f1 = 0;
    public final static int res_f3 = 8;
    public final static int res_f4 = 13;
    public final static int res_f5 = 6;
    public final static int res_f6 = 2;
    public final static int res_f7 = 38;
    public final static int res_g0 = 12;
    public final static int res_g1 = 1;
    public final static int res_g3 = 9;
    public final static int res_g4 = 14;
    public final static int res_g5 = 9;
    public final static int res_g6 = 3;
    public final static int res_g7 = 39;
    public final static int res_h0 = 13;
    public final static int res_h1 = 2;
    public final static int res_h4 = 15;
    public final static int res_h5 = 10;
    public final static int res_h6 = 4;
    public final static int res_h7 = 40;
    public final static int res_i0 = 14;
    public final static int res_i1 = 3;
    public final static int res_i4 = 16;
    public final static int res_i6 = 5;
    public final static int res_i7 = 41;
    public final static int res_j0 = 15;
    public final static int res_j1 = 4;
    public final static int res_j3 = 0;
    public final static int res_j4 = 17;
    public final static int res_j6 = 6;
    public final static int res_j7 = 42;
    public final static int res_k0 = 16;
    public final static int res_k1 = 5;
    public final static int res_k3 = 1;
    public final static int res_k4 = 18;
    public final static int res_k6 = 7;
    public final static int res_k7 = 43;
    public final static int res_l = 0;
    public final static int res_l0 = 17;
    public final static int res_l1 = 6;
    public final static int res_l4 = 19;
    public final static int res_l5 = 0;
    public final static int res_l6 = 8;
    public final static int res_l7 = 44;
    public final static int res_m = 1;
    public final static int res_m4 = 20;
    public final static int res_m5 = 1;
    public final static int res_m6 = 9;
    public final static int res_m7 = 45;
    public final static int res_n = 2;
    public final static int res_n3 = 0;
    public final static int res_n4 = 21;
    public final static int res_n5 = 2;
    public final static int res_n6 = 10;
    public final static int res_n7 = 46;
    public final static int res_o = 3;
    public final static int res_o1 = 0;
    public final static int res_o2 = 0;
    public final static int res_o3 = 1;
    public final static int res_o4 = 22;
    public final static int res_o5 = 3;
    public final static int res_o6 = 12;
    public final static int res_o7 = 47;
    public final static int res_p = 4;
    /**
     * res_p0 through res_z0 take 0 through 10, while res_a0 through res_l0 take 6 through 17. The
     * two runs overlap on 6 to 10; for example, res_a0 and res_v0 are both 6.
     */
    public final static int res_p0 = 0;
    public final static int res_p1 = 1;
    public final static int res_p4 = 23;
    public final static int res_p5 = 4;
    public final static int res_p6 = 14;
    public final static int res_p7 = 48;
    public final static int res_q = 5;
    public final static int res_q0 = 1;
    public final static int res_q2 = 0;
    public final static int res_q3 = 0;
    public final static int res_q4 = 24;
    public final static int res_q5 = 5;
    public final static int res_q7 = 49;
    public final static int res_r = 6;
    public final static int res_r0 = 2;
    public final static int res_r1 = 0;
    public final static int res_r2 = 1;
    public final static int res_r3 = 1;
    public final static int res_r4 = 25;
    public final static int res_r5 = 6;
    public final static int res_r6 = 0;
    public final static int res_r7 = 50;
    public final static int res_s = 7;
    public final static int res_s0 = 3;
    public final static int res_s1 = 1;
    public final static int res_s2 = 2;
    public final static int res_s4 = 26;
    public final static int res_s5 = 7;
    public final static int res_s7 = 51;
    public final static int res_t0 = 4;
    public final static int res_t1 = 2;
    public final static int res_t2 = 3;
    public final static int res_t3 = 0;
    /**
     * res_s4 is 26 and res_t4 is 29, so no lowercase name ending in 4 holds 27 or 28. res_u4
     * through res_x4 continue at 30 through 33.
     */
    public final static int res_t4 = 29;
    public final static int res_t6 = 0;
    public final static int res_t7 = 52;
    public final static int res_u0 = 5;
    public final static int res_u2 = 4;
    public final static int res_u3 = 1;
    public final static int res_u4 = 30;
    public final static int res_u6 = 1;
    public final static int res_u7 = 53;
    public final static int res_v = 0;
    public final static int res_v0 = 6;
    public final static int res_v2 = 5;
    public final static int res_v3 = 2;
    public final static int res_v4 = 31;
    public final static int res_v6 = 2;
    public final static int res_v7 = 54;
    public final static int res_w = 1;
    public final static int res_w0 = 7;
    public final static int res_w2 = 6;
    public final static int res_w4 = 32;
    public final static int res_w6 = 3;
    /**
     * res_v7 is 54 and res_w7 is 57, which leaves 55 and 56 unused by the names ending in 7.
     * res_x7 through res_z7 then fill 58 to 60 before res_A7.
     */
    public final static int res_w7 = 57;
    public final static int res_x = 2;
    public final static int res_x0 = 8;
    public final static int res_x2 = 7;
    public final static int res_x3 = 0;
    public final static int res_x4 = 33;
    public final static int res_x6 = 4;
    public final static int res_x7 = 58;
    public final static int res_y0 = 9;
    public final static int res_y2 = 8;
    public final static int res_y3 = 1;
    public final static int res_y6 = 5;
    public final static int res_y7 = 59;
    public final static int res_z0 = 10;
    public final static int res_z2 = 9;
    public final static int res_z3 = 2;
    public final static int res_z6 = 6;
    public final static int res_z7 = 60;
    /**
     * All 29 entries are in the upper band, at positions 0 to 28. The entry at position 12,
     * 2130968968, also appears in arr_k, arr_R, arr_G1, arr_H1, arr_L1, arr_p2, arr_P3, arr_R3 and
     * arr_k5. final fixes only which array this field names. Its entries can still be written, and
     * every reader sees such a write.
     */
    public final static int[] arr_a = {
        2130968652,
        2130968659,
        2130968660,
        2130968861,
        2130968862,
        2130968863,
        2130968864,
        2130968865,
        2130968866,
        2130968904,
        2130968921,
        2130968922,
        2130968968,
        2130969074,
        2130969081,
        2130969094,
        2130969095,
        2130969099,
        2130969118,
        2130969149,
        2130969293,
        2130969439,
        2130969494,
        2130969506,
        2130969507,
        2130969628,
        2130969634,
        2130969764,
        2130969779,
    };

    /**
     * A one-entry array from the lower band. Its value 16842931 is also the first entry of arr_D1,
     * arr_i2 and arr_R3.
     */
    public final static int[] arr_b = {
        16842931,
    };

    public final static int[] arr_c = {
        16843071,
    };

    /**
     * Has length 0, so a loop over it runs no times and any indexed read throws
     * ArrayIndexOutOfBoundsException. It is still a non-null array object distinct from every
     * other field here.
     */
    public final static int[] arr_d = {
    };

    /**
     * Has six entries. Five of them, 2130968652, 2130968659, 2130969074, 2130969634 and
     * 2130969779, also occur in arr_a, so 2130968798 is the only value here that arr_a lacks.
     */
    public final static int[] arr_e = {
        2130968652,
        2130968659,
        2130968798,
        2130969074,
        2130969634,
        2130969779,
    };

    public final static int[] arr_f = {
        2130968990,
        2130969125,
    };

    /**
     * Has eight entries. Only position 0 holds a lower-band value; positions 1 to 7 are
     * upper-band.
     */
    public final static int[] arr_g = {
        16842994,
        2130968715,
        2130968716,
        2130969282,
        2130969283,
        2130969435,
        2130969579,
        2130969584,
    };

    /**
     * Its six lower-band entries match arr_v5 in both value and order, yet the two are separate
     * objects. == between them is false while Arrays.equals is true, and writing an element of one
     * leaves the other unchanged.
     */
    public final static int[] arr_h = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533,
    };

    public final static int[] arr_i = {
        16842960,
        16843161,
    };

    /**
     * Begins with 16843161. That value is also the second entry of arr_i and the only entry of
     * arr_w5, followed here by three more lower-band values.
     */
    public final static int[] arr_j = {
        16843161,
        16843849,
        16843850,
        16843851,
    };

    /**
     * Positions 0 to 2 hold lower-band values and positions 3 to 7 upper-band ones, including
     * 2130968968 at position 3.
     */
    public final static int[] arr_k = {
        16842964,
        16843919,
        16844096,
        2130968968,
        2130968991,
        2130969272,
        2130969273,
        2130969618,
    };

    /**
     * Holds 2130969612, 2130969613, 2130969615 and 2130969616. The value 2130969614 between them
     * is absent here but appears in arr_h3.
     */
    public final static int[] arr_t = {
        2130969612,
        2130969613,
        2130969615,
        2130969616,
    };

    public final static int[] arr_u = {
        2130969264,
        2130969265,
        2130969266,
    };

    public final static int[] arr_y = {
        16843033,
        2130969603,
        2130969762,
        2130969763,
    };

    public final static int[] arr_z = {
        16843074,
        2130969758,
        2130969759,
        2130969760,
    };

    /**
     * All seven entries are from the lower band. The first, 16842804, also leads arr_B, arr_o0,
     * arr_w3, arr_E7 and arr_J7.
     */
    public final static int[] arr_A = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667,
    };

    /**
     * Has 22 entries, only the first from the lower band. Its values 2130969053, 2130969062,
     * 2130969679 and 2130969734 are also the last four entries of arr_c6.
     */
    public final static int[] arr_B = {
        16842804,
        2130968645,
        2130968646,
        2130968647,
        2130968648,
        2130968649,
        2130968939,
        2130968940,
        2130968941,
        2130968942,
        2130968944,
        2130968945,
        2130968946,
        2130968947,
        2130968972,
        2130969021,
        2130969053,
        2130969062,
        2130969185,
        2130969275,
        2130969679,
        2130969734,
    };

    /**
     * At 127 entries it is the longest array here. Positions 0 and 1 are lower-band and positions
     * 2 to 126 upper-band, ending in the ten consecutive values 2130969840 through 2130969849.
     */
    public final static int[] arr_C = {
        16842839,
        16842926,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968590,
        2130968591,
        2130968592,
        2130968593,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968610,
        2130968611,
        2130968612,
        2130968613,
        2130968617,
        2130968622,
        2130968623,
        2130968624,
        2130968625,
        2130968643,
        2130968690,
        2130968708,
        2130968709,
        2130968710,
        2130968711,
        2130968712,
        2130968718,
        2130968719,
        2130968746,
        2130968755,
        2130968811,
        2130968812,
        2130968813,
        2130968815,
        2130968816,
        2130968817,
        2130968818,
        2130968835,
        2130968837,
        2130968848,
        2130968876,
        2130968918,
        2130968919,
        2130968920,
        2130968924,
        2130968929,
        2130968951,
        2130968952,
        2130968955,
        2130968956,
        2130968957,
        2130969094,
        2130969112,
        2130969278,
        2130969279,
        2130969280,
        2130969281,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969469,
        2130969470,
        2130969471,
        2130969493,
        2130969495,
        2130969517,
        2130969519,
        2130969520,
        2130969521,
        2130969557,
        2130969559,
        2130969560,
        2130969561,
        2130969595,
        2130969596,
        2130969642,
        2130969702,
        2130969704,
        2130969705,
        2130969706,
        2130969708,
        2130969709,
        2130969710,
        2130969711,
        2130969722,
        2130969723,
        2130969781,
        2130969782,
        2130969784,
        2130969785,
        2130969820,
        2130969840,
        2130969841,
        2130969842,
        2130969843,
        2130969844,
        2130969845,
        2130969846,
        2130969847,
        2130969848,
        2130969849,
    };

    /**
     * All twelve entries are upper-band and end with the adjacent pair 2130969817 and 2130969818.
     */
    public final static int[] arr_D = {
        2130968653,
        2130968663,
        2130968664,
        2130968666,
        2130968667,
        2130968668,
        2130969096,
        2130969097,
        2130969382,
        2130969450,
        2130969817,
        2130969818,
    };

    public final static int[] arr_Q = {
        16843065,
        2130969079,
        2130969119,
        2130969396,
        2130969572,
        2130969574,
        2130969793,
        2130969796,
        2130969798,
    };

    /**
     * Has twelve entries. Its last three, 2130969462, 2130969464 and 2130969465, also appear in
     * arr_T and arr_a2, which both add 2130969468 after them.
     */
    public final static int[] arr_R = {
        2130968661,
        2130968968,
        2130969008,
        2130969009,
        2130969010,
        2130969011,
        2130969012,
        2130969082,
        2130969438,
        2130969462,
        2130969464,
        2130969465,
    };

    public final static int[] arr_S = {
        16843072,
        2130969143,
    };

    /**
     * Has 19 entries: three from the lower band, then sixteen upper-band, including the pair
     * 2130969566 and 2130969569 that recurs in many arrays below.
     */
    public final static int[] arr_T = {
        16843039,
        16843040,
        16843840,
        2130968661,
        2130968677,
        2130968678,
        2130968679,
        2130968680,
        2130968681,
        2130968683,
        2130968684,
        2130968685,
        2130969068,
        2130969462,
        2130969464,
        2130969465,
        2130969468,
        2130969566,
        2130969569,
    };

    public final static int[] arr_m0 = {
        2130968626,
    };

    /**
     * Has 13 entries. The last five, 2130968867, 2130968868, 2130968870, 2130968871 and
     * 2130968873, all sit in arr_Y4, which also has 2130968869 and 2130968872 in the gaps.
     */
    public final static int[] arr_n0 = {
        16843071,
        16843072,
        2130968724,
        2130968725,
        2130968726,
        2130968728,
        2130968729,
        2130968730,
        2130968867,
        2130968868,
        2130968870,
        2130968871,
        2130968873,
    };

    /**
     * Has 42 entries, the first seven from the lower band. It includes the run 2130968760 through
     * 2130968766 and the run 2130968791 through 2130968797.
     */
    public final static int[] arr_o0 = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968749,
        2130968750,
        2130968753,
        2130968754,
        2130968756,
        2130968757,
        2130968758,
        2130968760,
        2130968761,
        2130968762,
        2130968763,
        2130968764,
        2130968765,
        2130968766,
        2130968771,
        2130968772,
        2130968773,
        2130968775,
        2130968791,
        2130968792,
        2130968793,
        2130968794,
        2130968795,
        2130968796,
        2130968797,
        2130968982,
        2130969080,
        2130969100,
        2130969104,
        2130969532,
        2130969566,
        2130969569,
        2130969576,
        2130969724,
        2130969739,
    };

    /**
     * Has seven upper-band entries. It shares 2130969562 and 2130969586 with arr_J2 but starts at
     * 2130968748, whereas arr_J2 starts at 2130968747.
     */
    public final static int[] arr_e1 = {
        2130968748,
        2130968767,
        2130968768,
        2130968769,
        2130969562,
        2130969585,
        2130969586,
    };

    public final static int[] arr_m1 = {
        2130969120,
        2130969122,
        2130969123,
    };

    public final static int[] arr_n1 = {
        2130968787,
        2130968790,
    };

    /**
     * Has three entries. The middle one, 2130969370, is the sole entry of arr_D4.
     */
    public final static int[] arr_q1 = {
        2130968788,
        2130969370,
        2130969563,
    };

    /**
     * Has 23 upper-band entries. The run 2130968993 through 2130969000 is unbroken, and 2130969764
     * also appears in arr_a and arr_I7.
     */
    public final static int[] arr_u1 = {
        2130968802,
        2130968803,
        2130968804,
        2130968874,
        2130968993,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130968998,
        2130968999,
        2130969000,
        2130969007,
        2130969064,
        2130969385,
        2130969552,
        2130969554,
        2130969619,
        2130969764,
        2130969766,
        2130969768,
        2130969775,
        2130969780,
    };

    public final static int[] arr_v1 = {
        2130969194,
        2130969195,
    };

    /**
     * Its third entry, 16844359, is the largest lower-band value in the class.
     */
    public final static int[] arr_w1 = {
        16843173,
        16843551,
        16844359,
        2130968627,
        2130969181,
    };

    public final static int[] arr_x1 = {
        16843015,
        2130968713,
        2130968720,
        2130968721,
    };

    /**
     * Has 124 entries: positions 0 to 26 are lower-band and the other 97 upper-band. The 46
     * consecutive values 2130969196 through 2130969241 occupy positions 55 to 100 without a gap.
     */
    public final static int[] arr_y1 = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968630,
        2130968631,
        2130968670,
        2130968671,
        2130968672,
        2130968742,
        2130968856,
        2130968857,
        2130968938,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969070,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969235,
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969243,
        2130969244,
        2130969245,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969255,
        2130969268,
        2130969429,
        2130969430,
        2130969477,
        2130969485,
        2130969491,
        2130969511,
        2130969512,
        2130969513,
        2130969801,
        2130969803,
        2130969805,
        2130969825,
    };

    /**
     * Has 115 entries and holds the same unbroken 46-value run as arr_y1, but at other positions.
     * It adds lower-band values such as 16842965 to 16842969 that arr_y1 lacks.
     */
    public final static int[] arr_z1 = {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16842996,
        16842997,
        16842998,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843701,
        16843702,
        16843840,
        16844091,
        16844092,
        2130968670,
        2130968671,
        2130968672,
        2130968742,
        2130968780,
        2130968781,
        2130968782,
        2130968783,
        2130968784,
        2130968853,
        2130968856,
        2130968857,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969070,
        2130969187,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969235,
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969243,
        2130969244,
        2130969245,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969255,
        2130969263,
        2130969268,
    };

    public final static int[] arr_A1 = {
        2130968859,
        2130969489,
    };

    /**
     * Has 122 entries: 29 lower-band and 93 upper-band. Its run from 2130969196 skips 2130969214
     * and 2130969237, and it adds 16843189 and 16843190 below. So 2130969215 sits at position 77
     * here but at position 74 in arr_y1, and an index into one does not carry over to the other.
     */
    public final static int[] arr_B1 = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968630,
        2130968631,
        2130968670,
        2130968671,
        2130968672,
        2130968742,
        2130968852,
        2130968856,
        2130968857,
        2130968917,
        2130968938,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969070,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969235,
        2130969236,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969243,
        2130969244,
        2130969245,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969255,
        2130969268,
        2130969429,
        2130969430,
        2130969477,
        2130969485,
        2130969491,
        2130969513,
        2130969803,
        2130969805,
    };

    public final static int[] arr_C1 = {
        2130969170,
        2130969617,
    };

    public final static int[] arr_D1 = {
        16842931,
        2130969190,
        2130969191,
        2130969193,
        2130969242,
        2130969253,
        2130969254,
    };

    /**
     * Has eleven entries. 2130968898 through 2130968903 are consecutive, then 2130968904 is
     * skipped (it is in arr_a) before 2130968905 through 2130968907.
     */
    public final static int[] arr_E1 = {
        2130968641,
        2130968898,
        2130968899,
        2130968900,
        2130968901,
        2130968902,
        2130968903,
        2130968905,
        2130968906,
        2130968907,
        2130969394,
    };

    public final static int[] arr_F1 = {
        2130968639,
        2130968640,
        2130968669,
        2130968810,
        2130968943,
        2130969067,
        2130969594,
        2130969746,
    };

    /**
     * Holds only 2130968968, the value shared by arr_a, arr_k, arr_R and several other arrays.
     */
    public final static int[] arr_G1 = {
        2130968968,
    };

    public final static int[] arr_H1 = {
        2130968801,
        2130968968,
        2130969001,
        2130969080,
        2130969576,
        2130969581,
    };

    public final static int[] arr_I1 = {
        2130968675,
        2130968676,
    };

    public final static int[] arr_L1 = {
        16842766,
        2130968661,
        2130968662,
        2130968689,
        2130968968,
        2130968982,
        2130969013,
        2130969014,
        2130969080,
        2130969098,
        2130969384,
        2130969500,
        2130969532,
        2130969566,
        2130969569,
        2130969576,
        2130969812,
    };

    /**
     * Holds only 2130968675, which is the first of the two entries of arr_I1.
     */
    public final static int[] arr_M1 = {
        2130968675,
    };

    public final static int[] arr_O1 = {
        2130969160,
        2130969276,
    };

    /**
     * Holds seven consecutive upper-band values, 2130969054 through 2130969060, at positions 0 to
     * 6.
     */
    public final static int[] arr_R1 = {
        2130969054,
        2130969055,
        2130969056,
        2130969057,
        2130969058,
        2130969059,
        2130969060,
    };

    public final static int[] arr_S1 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969052,
        2130969061,
        2130969062,
        2130969063,
        2130969810,
    };

    public final static int[] arr_T1 = {
        16843017,
        16843264,
        2130969065,
    };

    /**
     * All twelve entries are lower-band, ending with the four consecutive values 16844048 through
     * 16844051.
     */
    public final static int[] arr_X1 = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051,
    };

    public final static int[] arr_Y1 = {
        16843173,
        16844052,
    };

    public final static int[] arr_Z1 = {
        2130968629,
        2130968686,
        2130968707,
        2130968875,
        2130968895,
        2130969113,
        2130969114,
        2130969115,
        2130969116,
        2130969460,
        2130969546,
        2130969547,
        2130969548,
        2130969827,
    };

    public final static int[] arr_a2 = {
        2130969462,
        2130969464,
        2130969465,
        2130969468,
    };

    /**
     * Has 19 entries. The first twelve are lower-band, starting with the ten values 16843551
     * through 16843560; it ends with 2130969801, 2130969803 and 2130969805.
     */
    public final static int[] arr_b2 = {
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968897,
        2130969066,
        2130969429,
        2130969431,
        2130969801,
        2130969803,
        2130969805,
    };

    /**
     * Has 21 entries and differs from arr_e2 only in its last five. This array holds 2130969833
     * through 2130969837, while arr_e2 holds 2130969832 through 2130969836, so 2130969833 is at
     * position 16 here but at position 17 there.
     */
    public final static int[] arr_c2 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968897,
        2130969066,
        2130969429,
        2130969431,
        2130969803,
        2130969805,
        2130969833,
        2130969834,
        2130969835,
        2130969836,
        2130969837,
    };

    public final static int[] arr_d2 = {
        2130968897,
        2130968938,
        2130969066,
        2130969168,
        2130969431,
        2130969477,
        2130969479,
        2130969480,
        2130969481,
        2130969482,
        2130969587,
        2130969803,
    };

    /**
     * Same length as arr_c2, and positions 0 to 15 match it exactly. The two differ only in the
     * final run.
     */
    public final static int[] arr_e2 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968897,
        2130969066,
        2130969429,
        2130969431,
        2130969803,
        2130969805,
        2130969832,
        2130969833,
        2130969834,
        2130969835,
        2130969836,
    };

    public final static int[] arr_f2 = {
        2130969066,
        2130969431,
        2130969432,
        2130969433,
        2130969452,
        2130969454,
        2130969455,
        2130969807,
        2130969808,
        2130969809,
        2130969822,
        2130969823,
        2130969824,
    };

    /**
     * Has 76 entries. Its run from 2130969196 to 2130969241 lacks only 2130969230, which is one of
     * the five entries of arr_C4.
     */
    public final static int[] arr_g2 = {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968670,
        2130968671,
        2130968672,
        2130968742,
        2130968856,
        2130968857,
        2130969070,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969235,
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969243,
        2130969244,
        2130969245,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969255,
        2130969268,
        2130969383,
        2130969387,
        2130969395,
        2130969399,
    };

    public final static int[] arr_h2 = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968922,
        2130968927,
        2130969388,
        2130969575,
    };

    public final static int[] arr_i2 = {
        16842931,
        16842996,
        16842997,
        16843137,
    };

    public final static int[] arr_j2 = {
        2130969117,
        2130969121,
    };

    public final static int[] arr_k2 = {
        16843436,
        16843437,
    };

    public final static int[] arr_l2 = {
        2130968654,
        2130968655,
        2130968656,
        2130968657,
    };

    /**
     * Holds six consecutive upper-band values, 2130969342 through 2130969347.
     */
    public final static int[] arr_m2 = {
        2130969342,
        2130969343,
        2130969344,
        2130969345,
        2130969346,
        2130969347,
    };

    public final static int[] arr_n2 = {
        16843296,
    };

    public final static int[] arr_p2 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968661,
        2130968662,
        2130968883,
        2130968968,
        2130969099,
        2130969101,
        2130969102,
        2130969103,
        2130969105,
        2130969106,
        2130969532,
        2130969566,
        2130969569,
        2130969620,
        2130969621,
    };

    public final static int[] arr_J2 = {
        2130968747,
        2130969562,
        2130969586,
    };

    public final static int[] arr_N2 = {
        16843277,
        2130968908,
        2130968909,
        2130968910,
        2130968911,
        2130969444,
        2130969518,
        2130969850,
        2130969851,
        2130969852,
    };

    public final static int[] arr_W2 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969141,
        2130969153,
        2130969154,
        2130969161,
        2130969162,
        2130969166,
    };

    public final static int[] arr_h3 = {
        16843237,
        2130968727,
        2130968749,
        2130968751,
        2130968752,
        2130968753,
        2130969532,
        2130969566,
        2130969569,
        2130969614,
        2130969620,
        2130969621,
    };

    /**
     * Equal in value and order to arr_m3, but a separate object. A write to an element of one is
     * not seen through the other.
     */
    public final static int[] arr_i3 = {
        2130968720,
        2130969813,
    };

    public final static int[] arr_l3 = {
        2130968923,
        2130968925,
        2130968926,
        2130968928,
    };

    public final static int[] arr_m3 = {
        2130968720,
        2130969813,
    };

    /**
     * Holds just the pair 2130969566 and 2130969569. The same pair also appears, in the same
     * order, in arr_T, arr_o0, arr_L1, arr_p2, arr_h3, arr_R3, arr_Y4 and arr_s6.
     */
    public final static int[] arr_p3 = {
        2130969566,
        2130969569,
    };

    /**
     * Differs from arr_w3 only at position 0: 16843958 here against 16842804 there. Both end with
     * 16844159 and 2130969275.
     */
    public final static int[] arr_s3 = {
        16843958,
        16844159,
        2130969275,
    };

    public final static int[] arr_w3 = {
        16842804,
        16844159,
        2130969275,
    };

    public final static int[] arr_A3 = {
        2130968789,
        2130969169,
    };

    public final static int[] arr_B3 = {
        2130969438,
        2130969629,
        2130969765,
    };

    public final static int[] arr_F3 = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232,
    };

    /**
     * Has 23 entries, the first thirteen from the lower band. 16843230 through 16843237 appear
     * without a gap except that 16843232 is absent.
     */
    public final static int[] arr_G3 = {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968594,
        2130968614,
        2130968616,
        2130968628,
        2130968860,
        2130969105,
        2130969106,
        2130969451,
        2130969573,
        2130969787,
    };

    public final static int[] arr_H3 = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969499,
        2130969622,
    };

    public final static int[] arr_I3 = {
        2130969400,
        2130969401,
        2130969402,
        2130969403,
        2130969404,
        2130969405,
    };

    public final static int[] arr_J3 = {
        2130968630,
        2130968631,
        2130968938,
        2130969428,
        2130969430,
        2130969477,
        2130969511,
        2130969512,
        2130969513,
        2130969803,
    };

    public final static int[] arr_K3 = {
        2130969453,
        2130969456,
    };

    public final static int[] arr_L3 = {
        2130968635,
        2130968896,
        2130969187,
        2130969406,
        2130969429,
        2130969577,
    };

    public final static int[] arr_M3 = {
        2130968912,
        2130969188,
    };

    public final static int[] arr_N3 = {
        2130969674,
        2130969675,
        2130969676,
    };

    public final static int[] arr_O3 = {
        16843093,
        16843097,
        16843173,
        2130969330,
        2130969566,
    };

    public final static int[] arr_P3 = {
        2130968661,
        2130968968,
        2130969139,
        2130969140,
        2130969145,
        2130969146,
        2130969150,
        2130969151,
        2130969152,
        2130969164,
        2130969165,
        2130969166,
        2130969184,
        2130969389,
    };

    public final static int[] arr_Q3 = {
        2130969073,
        2130969148,
        2130969393,
    };

    /**
     * Has 34 entries, four of them lower-band. The upper-band part includes the run 2130969153
     * through 2130969159 and the pair 2130969566 and 2130969569.
     */
    public final static int[] arr_R3 = {
        16842931,
        16842964,
        16842973,
        16843039,
        2130968692,
        2130968925,
        2130968926,
        2130968949,
        2130968968,
        2130969073,
        2130969140,
        2130969142,
        2130969144,
        2130969145,
        2130969146,
        2130969147,
        2130969153,
        2130969154,
        2130969155,
        2130969156,
        2130969157,
        2130969158,
        2130969159,
        2130969163,
        2130969166,
        2130969167,
        2130969389,
        2130969566,
        2130969569,
        2130969623,
        2130969624,
        2130969625,
        2130969626,
        2130969788,
    };

    public final static int[] arr_y4 = {
        2130968786,
        2130969673,
    };

    public final static int[] arr_z4 = {
        2130968642,
        2130968934,
        2130968935,
        2130968936,
        2130969274,
        2130969379,
        2130969386,
        2130969434,
        2130969442,
        2130969458,
        2130969545,
        2130969598,
        2130969599,
        2130969600,
        2130969601,
        2130969602,
        2130969789,
        2130969790,
        2130969791,
    };

    public final static int[] arr_A4 = {
        16843126,
        16843465,
        2130969459,
    };

    public final static int[] arr_B4 = {
        2130969611,
    };

    public final static int[] arr_C4 = {
        16842972,
        16843551,
        2130969230,
        2130969429,
        2130969825,
    };

    public final static int[] arr_D4 = {
        2130969370,
    };

    public final static int[] arr_F4 = {
        2130969397,
        2130969815,
    };

    public final static int[] arr_G4 = {
        2130969461,
        2130969467,
    };

    public final static int[] arr_H4 = {
        16842948,
        16842987,
        16842993,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969020,
        2130969189,
        2130969531,
        2130969593,
        2130969604,
    };

    public final static int[] arr_I4 = {
        2130969126,
    };

    public final static int[] arr_K4 = {
        2130968682,
    };

    public final static int[] arr_M4 = {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968791,
        2130968851,
        2130968913,
        2130969069,
        2130969107,
        2130969186,
        2130969514,
        2130969515,
        2130969555,
        2130969556,
        2130969627,
        2130969638,
        2130969826,
    };

    /**
     * Has ten entries, 2130968878 through 2130968888 with 2130968883 left out. That value appears
     * in arr_p2.
     */
    public final static int[] arr_N4 = {
        2130968878,
        2130968879,
        2130968880,
        2130968881,
        2130968882,
        2130968884,
        2130968885,
        2130968886,
        2130968887,
        2130968888,
    };

    public final static int[] arr_Y4 = {
        2130968867,
        2130968868,
        2130968869,
        2130968870,
        2130968871,
        2130968872,
        2130968873,
        2130969566,
        2130969569,
        2130969620,
        2130969621,
    };

    public final static int[] arr_i5 = {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130969071,
        2130969072,
        2130969182,
        2130969183,
        2130969747,
        2130969748,
        2130969749,
        2130969750,
        2130969751,
        2130969755,
        2130969756,
        2130969757,
        2130969761,
        2130969793,
        2130969794,
        2130969795,
        2130969797,
    };

    public final static int[] arr_j5 = {
        2130969590,
        2130969591,
        2130969592,
    };

    public final static int[] arr_k5 = {
        16843039,
        2130968615,
        2130968632,
        2130968658,
        2130968661,
        2130968662,
        2130968968,
        2130969380,
    };

    public final static int[] arr_t5 = {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969494,
    };

    public final static int[] arr_u5 = {
        16842960,
        2130968858,
    };

    /**
     * Equal in value and order to arr_h but a distinct array, so identity checks between the two
     * are false.
     */
    public final static int[] arr_v5 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533,
    };

    public final static int[] arr_w5 = {
        16843161,
    };

    public final static int[] arr_x5 = {
        2130968914,
    };

    public final static int[] arr_y5 = {
        16843044,
        16843045,
        16843074,
        2130969578,
        2130969597,
        2130969640,
        2130969641,
        2130969643,
        2130969752,
        2130969753,
        2130969754,
        2130969792,
        2130969799,
        2130969800,
    };

    /**
     * Holds only 2130969813, the second entry of both arr_i3 and arr_m3.
     */
    public final static int[] arr_z5 = {
        2130969813,
    };

    public final static int[] arr_A5 = {
        16842754,
        16842994,
        16843087,
    };

    /**
     * Has 26 upper-band entries running from 2130969645 to 2130969672, with 2130969667 and
     * 2130969669 left out.
     */
    public final static int[] arr_B5 = {
        2130969645,
        2130969646,
        2130969647,
        2130969648,
        2130969649,
        2130969650,
        2130969651,
        2130969652,
        2130969653,
        2130969654,
        2130969655,
        2130969656,
        2130969657,
        2130969658,
        2130969659,
        2130969660,
        2130969661,
        2130969662,
        2130969663,
        2130969664,
        2130969665,
        2130969666,
        2130969668,
        2130969670,
        2130969671,
        2130969672,
    };

    /**
     * Has sixteen entries, twelve of them lower-band. The last four match the values arr_B shares
     * with it.
     */
    public final static int[] arr_c6 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969053,
        2130969062,
        2130969679,
        2130969734,
    };

    public final static int[] arr_q6 = {
        2130969729,
    };

    /**
     * Has 65 entries, five from the lower band. It contains several unbroken runs, such as
     * 2130968696 through 2130968706 and 2130969606 through 2130969610.
     */
    public final static int[] arr_s6 = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968704,
        2130968705,
        2130968706,
        2130968889,
        2130968890,
        2130968891,
        2130968892,
        2130968893,
        2130968894,
        2130968974,
        2130968975,
        2130968976,
        2130968977,
        2130968978,
        2130968979,
        2130968983,
        2130968984,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130968992,
        2130969075,
        2130969076,
        2130969077,
        2130969078,
        2130969083,
        2130969084,
        2130969085,
        2130969086,
        2130969472,
        2130969473,
        2130969474,
        2130969475,
        2130969476,
        2130969486,
        2130969487,
        2130969488,
        2130969496,
        2130969497,
        2130969498,
        2130969566,
        2130969569,
        2130969606,
        2130969607,
        2130969608,
        2130969609,
        2130969610,
        2130969635,
        2130969636,
        2130969637,
    };

    public final static int[] arr_E7 = {
        16842804,
        2130968980,
        2130968981,
    };

    /**
     * Has 30 entries. Positions 5 to 10 hold 2130968861 through 2130968866, the same six
     * consecutive values found in arr_a.
     */
    public final static int[] arr_I7 = {
        16842927,
        16843072,
        2130968714,
        2130968799,
        2130968800,
        2130968861,
        2130968862,
        2130968863,
        2130968864,
        2130968865,
        2130968866,
        2130969293,
        2130969294,
        2130969381,
        2130969389,
        2130969436,
        2130969437,
        2130969494,
        2130969628,
        2130969632,
        2130969633,
        2130969764,
        2130969769,
        2130969770,
        2130969771,
        2130969772,
        2130969773,
        2130969774,
        2130969777,
        2130969778,
    };

    public final static int[] arr_J7 = {
        16842804,
        16842904,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968661,
    };

    /**
     * The first eleven entries are lower-band and match positions 1 to 11 of arr_b2 in the same
     * order. The last is 2130969801.
     */
    public final static int[] arr_K7 = {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130969801,
    };

    public final static int[] arr_L7 = {
        16842960,
        2130968650,
        2130968854,
        2130968855,
        2130968953,
        2130969188,
        2130969426,
        2130969477,
        2130969605,
        2130969802,
        2130969804,
    };

    public final static int[] arr_M7 = {
        2130968858,
        2130969527,
        2130969528,
        2130969529,
        2130969530,
    };

    /**
     * Begins with 16842752, the smallest lower-band value in the class.
     */
    public final static int[] arr_N7 = {
        16842752,
        16842970,
        2130969463,
        2130969466,
        2130969744,
    };

    public final static int[] arr_O7 = {
        16842964,
        2130968661,
        2130968662,
    };

    public final static int[] arr_P7 = {
        16842948,
    };

    /**
     * The last array declared. Its three entries are all lower-band, and the last two, 16842994
     * and 16842995, are adjacent values.
     */
    public final static int[] arr_Q7 = {
        16842960,
        16842994,
        16842995,
    };

}
