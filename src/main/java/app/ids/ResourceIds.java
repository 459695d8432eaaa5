/*
 * Gathers int identifiers as public static final fields and offers no methods, so callers only
 * read them by name, and there is no shared mutable state or call order to respect. Fields come in
 * lettered groups: a bare name such as resIdA, followed by numbered variants resIdA0, resIdA1 and
 * so on. Every value shown shares the high sixteen bits 0x7f0b and differs only in the low sixteen
 * bits. The class is final, so it cannot be subclassed. No constructor is declared, so Java
 * supplies a public no-argument one whose instances hold no per-object data.
 */
package app.ids;

/**
 * Resource id constants.
 */
public final class ResourceIds {

    /**
     * Each field here is a constant variable in the Java sense: a static final primitive set from
     * a literal. Javac therefore copies the number into every class that reads it instead of
     * looking it up at run time. After a value changes, every class that uses it must be
     * recompiled, or it keeps the old number. Being constant expressions, these fields may also
     * serve as case labels in a switch.
     */
    public static final int resIdA      = 0x7f0b00ed;
    /**
     * Within the A group the value rises with the suffix, from resIdA at 0x7f0b00ed through
     * resIdA0 at 0x7f0b01c5 up to resIdA7 at 0x7f0b06a8. The suffix marks a position in ascending
     * order, not a fixed stride: resIdA to resIdA0 is a step of 0xd8 (216), while resIdA0 to
     * resIdA1 is 0xbe (190).
     */
    public static final int resIdA0     = 0x7f0b01c5;
    public static final int resIdA1     = 0x7f0b0283;
    public static final int resIdA2     = 0x7f0b0329;
    public static final int resIdA3     = 0x7f0b0446;
    public static final int resIdA4     = 0x7f0b054e;
    public static final int resIdA5     = 0x7f0b05db;
    public static final int resIdA6     = 0x7f0b063e;
    public static final int resIdA7     = 0x7f0b06a8;

    /**
     * No fixed offset links neighbouring groups, so no value should be computed from another.
     * resIdB is resIdA plus one (0x7f0b00ee against 0x7f0b00ed), yet resIdB4 is 0x7f0b055c against
     * resIdA4 at 0x7f0b054e, a difference of 14.
     */
    public static final int resIdB      = 0x7f0b00ee;
    public static final int resIdB0     = 0x7f0b01c6;
    public static final int resIdB1     = 0x7f0b0284;
    public static final int resIdB2     = 0x7f0b032a;
    public static final int resIdB3     = 0x7f0b0447;
    public static final int resIdB4     = 0x7f0b055c;
    public static final int resIdB5     = 0x7f0b05dc;
    public static final int resIdB6     = 0x7f0b063f;
    public static final int resIdB7     = 0x7f0b06a9;

    /**
     * Java does not check that constants differ, so nothing here stops two names from sharing a
     * value. A new or edited entry has to be compared by hand against the whole table, because the
     * compiler would accept a second field holding 0x7f0b06ab, the value already given to resIdC7.
     */
    public static final int resIdC      = 0x7f0b00ef;
    public static final int resIdC0     = 0x7f0b01c7;
    public static final int resIdC1     = 0x7f0b0285;
    public static final int resIdC2     = 0x7f0b032b;
    public static final int resIdC3     = 0x7f0b0448;
    public static final int resIdC4     = 0x7f0b0562;
    public static final int resIdC5     = 0x7f0b05dd;
    public static final int resIdC6     = 0x7f0b0640;
    public static final int resIdC7     = 0x7f0b06ab;

    /**
     * All values fit in a positive int because their top byte 0x7f is below 0x80. For example,
     * resIdD is 0x7f0b00f1, which is 2,131,427,569 in decimal, well under Integer.MAX_VALUE of
     * 2,147,483,647. Code that compares, sorts or stores these ids as signed ints therefore sees
     * no negative numbers, and the hex literals need no long suffix.
     */
    public static final int resIdD      = 0x7f0b00f1;
    public static final int resIdD0     = 0x7f0b01c8;
    public static final int resIdD1     = 0x7f0b0289;
    public static final int resIdD2     = 0x7f0b032e;
    public static final int resIdD3     = 0x7f0b0449;
    public static final int resIdD4     = 0x7f0b0565;
    public static final int resIdD5     = 0x7f0b05e3;
    public static final int resIdD6     = 0x7f0b0642;
    public static final int resIdD7     = 0x7f0b06ac;

    public static final int resIdE      = 0x7f0b00f3;
    public static final int resIdE0     = 0x7f0b01c9;
    public static final int resIdE1     = 0x7f0b028a;
    public static final int resIdE2     = 0x7f0b032f;
    public static final int resIdE3     = 0x7f0b044d;
    public static final int resIdE4     = 0x7f0b0569;
    public static final int resIdE5     = 0x7f0b05e5;
    public static final int resIdE6     = 0x7f0b0643;
    public static final int resIdE7     = 0x7f0b06ad;

    /**
     * Field names are case-sensitive, so resIdF and resIdf are separate constants with unrelated
     * values, 0x7f0b00f5 and 0x7f0b00a0. A slip in letter case compiles cleanly and silently
     * yields a different id.
     */
    public static final int resIdF      = 0x7f0b00f5;
    public static final int resIdF0     = 0x7f0b01ca;
    public static final int resIdF1     = 0x7f0b028c;
    public static final int resIdF2     = 0x7f0b0332;
    public static final int resIdF3     = 0x7f0b044e;
    public static final int resIdF4     = 0x7f0b056e;
    public static final int resIdF5     = 0x7f0b05e6;
    public static final int resIdF6     = 0x7f0b0646;
    public static final int resIdF7     = 0x7f0b06ae;

    public static final int resIdG      = 0x7f0b00f6;
    public static final int resIdG0     = 0x7f0b01cb;
    public static final int resIdG1     = 0x7f0b028d;
    public static final int resIdG2     = 0x7f0b0333;
    public static final int resIdG3     = 0x7f0b0450;
    public static final int resIdG4     = 0x7f0b0574;
    public static final int resIdG5     = 0x7f0b05e7;
    public static final int resIdG6     = 0x7f0b0647;
    public static final int resIdG7     = 0x7f0b06b1;

    public static final int resIdH      = 0x7f0b00f7;
    public static final int resIdH0     = 0x7f0b01d4;
    public static final int resIdH1     = 0x7f0b0291;
    public static final int resIdH2     = 0x7f0b0334;
    public static final int resIdH3     = 0x7f0b0451;
    public static final int resIdH4     = 0x7f0b0575;
    public static final int resIdH5     = 0x7f0b05e8;
    public static final int resIdH6     = 0x7f0b0648;
    public static final int resIdH7     = 0x7f0b06b2;

    public static final int resIdI      = 0x7f0b00fa;
    public static final int resIdI0     = 0x7f0b01f4;
    public static final int resIdI1     = 0x7f0b0292;
    public static final int resIdI2     = 0x7f0b0337;
    public static final int resIdI3     = 0x7f0b0452;
    public static final int resIdI4     = 0x7f0b0576;
    public static final int resIdI5     = 0x7f0b05ea;
    public static final int resIdI6     = 0x7f0b0649;
    public static final int resIdI7     = 0x7f0b06b5;

    public static final int resIdJ      = 0x7f0b00fb;
    public static final int resIdJ0     = 0x7f0b0223;
    public static final int resIdJ1     = 0x7f0b0293;
    public static final int resIdJ2     = 0x7f0b0338;
    public static final int resIdJ3     = 0x7f0b0456;
    public static final int resIdJ4     = 0x7f0b0577;
    public static final int resIdJ5     = 0x7f0b05ed;
    public static final int resIdJ6     = 0x7f0b064b;
    public static final int resIdJ7     = 0x7f0b06b6;

    public static final int resIdK       = 0x7f0b00fc;
    public static final int resIdK0      = 0x7f0b0226;
    public static final int resIdK1      = 0x7f0b0296;
    public static final int resIdK2      = 0x7f0b0339;
    public static final int resIdK3      = 0x7f0b0457;
    public static final int resIdK4      = 0x7f0b0578;
    public static final int resIdK5      = 0x7f0b05ef;
    public static final int resIdK6      = 0x7f0b0653;
    public static final int resIdK7      = 0x7f0b06b9;

    public static final int resIdL       = 0x7f0b00fd;
    public static final int resIdL0      = 0x7f0b0233;
    public static final int resIdL1      = 0x7f0b029a;
    public static final int resIdL2      = 0x7f0b035c;
    public static final int resIdL3      = 0x7f0b045a;
    public static final int resIdL4      = 0x7f0b0579;
    public static final int resIdL5      = 0x7f0b05f0;
    public static final int resIdL6      = 0x7f0b065a;
    public static final int resIdL7      = 0x7f0b06c5;

    public static final int resIdM       = 0x7f0b00ff;
    public static final int resIdM0      = 0x7f0b0235;
    public static final int resIdM1      = 0x7f0b02a3;
    public static final int resIdM2      = 0x7f0b036c;
    public static final int resIdM3      = 0x7f0b045b;
    public static final int resIdM4      = 0x7f0b057a;
    public static final int resIdM5      = 0x7f0b05f1;
    public static final int resIdM6      = 0x7f0b065b;
    /**
     * resIdM7, at 0x7f0b06c7, holds the largest value in the table, and resIda, at 0x7f0b0035,
     * holds the smallest. All values therefore lie within a span of 0x692 (1,682) in the low
     * sixteen bits.
     */
    public static final int resIdM7      = 0x7f0b06c7;

    /**
     * Groups N through Z stop at suffix 6, while A to M and the lowercase groups reach 7. A name
     * such as resIdN7 does not exist, so code written against one of the longer groups will not
     * compile if its letter is switched to one of these.
     */
    public static final int resIdN       = 0x7f0b0101;
    public static final int resIdN0      = 0x7f0b023b;
    public static final int resIdN1      = 0x7f0b02af;
    public static final int resIdN2      = 0x7f0b039a;
    public static final int resIdN3      = 0x7f0b045c;
    public static final int resIdN4      = 0x7f0b0580;
    public static final int resIdN5      = 0x7f0b05f2;
    public static final int resIdN6      = 0x7f0b065d;

    public static final int resIdO       = 0x7f0b0109;
    public static final int resIdO0      = 0x7f0b023c;
    public static final int resIdO1      = 0x7f0b02b2;
    public static final int resIdO2      = 0x7f0b03a9;
    public static final int resIdO3      = 0x7f0b045e;
    public static final int resIdO4      = 0x7f0b0581;
    public static final int resIdO5      = 0x7f0b05f3;
    public static final int resIdO6      = 0x7f0b0663;

    public static final int resIdP       = 0x7f0b010b;
    public static final int resIdP0      = 0x7f0b023d;
    public static final int resIdP1      = 0x7f0b02b3;
    public static final int resIdP2      = 0x7f0b03cc;
    public static final int resIdP3      = 0x7f0b045f;
    public static final int resIdP4      = 0x7f0b0596;
    public static final int resIdP5      = 0x7f0b05f4;
    public static final int resIdP6      = 0x7f0b0664;

    public static final int resIdQ       = 0x7f0b010c;
    public static final int resIdQ0      = 0x7f0b023e;
    public static final int resIdQ1      = 0x7f0b02c1;
    public static final int resIdQ2      = 0x7f0b03cd;
    public static final int resIdQ3      = 0x7f0b0460;
    public static final int resIdQ4      = 0x7f0b0597;
    public static final int resIdQ5      = 0x7f0b05f5;
    public static final int resIdQ6      = 0x7f0b0665;

    public static final int resIdR       = 0x7f0b010d;
    public static final int resIdR0      = 0x7f0b0245;
    public static final int resIdR1      = 0x7f0b02c3;
    public static final int resIdR2      = 0x7f0b03d1;
    public static final int resIdR3      = 0x7f0b0461;
    public static final int resIdR4      = 0x7f0b0598;
    public static final int resIdR5      = 0x7f0b05f6;
    public static final int resIdR6      = 0x7f0b0666;

    public static final int resIdS       = 0x7f0b010e;
    public static final int resIdS0      = 0x7f0b024d;
    public static final int resIdS1      = 0x7f0b02c4;
    public static final int resIdS2      = 0x7f0b03de;
    public static final int resIdS3      = 0x7f0b0462;
    public static final int resIdS4      = 0x7f0b0599;
    public static final int resIdS5      = 0x7f0b05f8;
    public static final int resIdS6      = 0x7f0b0669;

    public static final int resIdT       = 0x7f0b010f;
    public static final int resIdT0      = 0x7f0b024e;
    public static final int resIdT1      = 0x7f0b02c5;
    public static final int resIdT2      = 0x7f0b03df;
    public static final int resIdT3      = 0x7f0b0463;
    public static final int resIdT4      = 0x7f0b059a;
    /**
     * The suffix-5 entries of the uppercase groups rise in letter order, from resIdA5 at
     * 0x7f0b05db to resIdZ5 at 0x7f0b0605, with T5, U5 and V5 at 0x7f0b05f9, 0x7f0b05fa and
     * 0x7f0b05ff. A sort by letter here matches a numeric sort only because of the values as
     * written, not by any rule the compiler enforces.
     */
    public static final int resIdT5      = 0x7f0b05f9;
    public static final int resIdT6      = 0x7f0b066c;

    public static final int resIdU       = 0x7f0b0110;
    public static final int resIdU0      = 0x7f0b024f;
    public static final int resIdU1      = 0x7f0b02c6;
    public static final int resIdU2      = 0x7f0b03e2;
    public static final int resIdU3      = 0x7f0b0464;
    public static final int resIdU4      = 0x7f0b059b;
    public static final int resIdU5      = 0x7f0b05fa;
    public static final int resIdU6      = 0x7f0b066d;

    public static final int resIdV       = 0x7f0b0111;
    public static final int resIdV0      = 0x7f0b0250;
    public static final int resIdV1      = 0x7f0b02c8;
    public static final int resIdV2      = 0x7f0b03e7;
    public static final int resIdV3      = 0x7f0b0465;
    public static final int resIdV4      = 0x7f0b059c;
    public static final int resIdV5      = 0x7f0b05ff;
    public static final int resIdV6      = 0x7f0b066e;

    public static final int resIdW       = 0x7f0b0116;
    public static final int resIdW0      = 0x7f0b0252;
    public static final int resIdW1      = 0x7f0b02c9;
    public static final int resIdW2      = 0x7f0b03f6;
    public static final int resIdW3      = 0x7f0b0467;
    public static final int resIdW4      = 0x7f0b059d;
    public static final int resIdW5      = 0x7f0b0600;
    public static final int resIdW6      = 0x7f0b066f;

    public static final int resIdX       = 0x7f0b0118;
    public static final int resIdX0      = 0x7f0b0254;
    public static final int resIdX1      = 0x7f0b02cc;
    public static final int resIdX2      = 0x7f0b03f8;
    public static final int resIdX3      = 0x7f0b0468;
    public static final int resIdX4      = 0x7f0b059e;
    public static final int resIdX5      = 0x7f0b0601;
    public static final int resIdX6      = 0x7f0b0670;

    public static final int resIdY       = 0x7f0b0119;
    public static final int resIdY0      = 0x7f0b0255;
    public static final int resIdY1      = 0x7f0b02ce;
    public static final int resIdY2      = 0x7f0b03fc;
    public static final int resIdY3      = 0x7f0b046c;
    public static final int resIdY4      = 0x7f0b05a0;
    public static final int resIdY5      = 0x7f0b0604;
    public static final int resIdY6      = 0x7f0b0671;

    /**
     * In numeric order, resIdZ6 at 0x7f0b0672 is followed by resIda7 at 0x7f0b0673, just as resIdZ
     * at 0x7f0b011a is followed by resIda0 at 0x7f0b011b. In these cases the lowercase run of the
     * next suffix level begins right after the last uppercase entry of the level before.
     */
    public static final int resIdZ       = 0x7f0b011a;
    public static final int resIdZ0      = 0x7f0b0256;
    public static final int resIdZ1      = 0x7f0b02cf;
    public static final int resIdZ2      = 0x7f0b03fd;
    public static final int resIdZ3      = 0x7f0b046e;
    public static final int resIdZ4      = 0x7f0b05a1;
    public static final int resIdZ5      = 0x7f0b0605;
    public static final int resIdZ6      = 0x7f0b0672;

    /**
     * resIda, at 0x7f0b0035, is the lowest value here. The bare lowercase names climb from it to
     * resIdz at 0x7f0b00ec, and the bare uppercase names continue from resIdA at 0x7f0b00ed.
     */
    public static final int resIda       = 0x7f0b0035;
    public static final int resIda0      = 0x7f0b011b;
    public static final int resIda1      = 0x7f0b0257;
    public static final int resIda2      = 0x7f0b02d1;
    public static final int resIda3      = 0x7f0b040b;
    public static final int resIda4      = 0x7f0b046f;
    public static final int resIda5      = 0x7f0b05a5;
    public static final int resIda6      = 0x7f0b0606;
    public static final int resIda7      = 0x7f0b0673;

    public static final int resIdb       = 0x7f0b0037;
    public static final int resIdb0      = 0x7f0b011c;
    public static final int resIdb1      = 0x7f0b0258;
    public static final int resIdb2      = 0x7f0b02d2;
    public static final int resIdb3      = 0x7f0b040d;
    public static final int resIdb4      = 0x7f0b0470;
    public static final int resIdb5      = 0x7f0b05a6;
    public static final int resIdb6      = 0x7f0b0607;
    public static final int resIdb7      = 0x7f0b0674;

    public static final int resIdc       = 0x7f0b0049;
    public static final int resIdc0      = 0x7f0b011d;
    public static final int resIdc1      = 0x7f0b0259;
    public static final int resIdc2      = 0x7f0b02d3;
    public static final int resIdc3      = 0x7f0b040e;
    public static final int resIdc4      = 0x7f0b0471;
    public static final int resIdc5      = 0x7f0b05a7;
    public static final int resIdc6      = 0x7f0b060a;
    public static final int resIdc7      = 0x7f0b0675;

    public static final int resIdd       = 0x7f0b0097;
    public static final int resIdd0      = 0x7f0b0138;
    public static final int resIdd1      = 0x7f0b025a;
    public static final int resIdd2      = 0x7f0b02d9;
    public static final int resIdd3      = 0x7f0b040f;
    public static final int resIdd4      = 0x7f0b0473;
    public static final int resIdd5      = 0x7f0b05a8;
    public static final int resIdd6      = 0x7f0b060c;
    public static final int resIdd7      = 0x7f0b0676;

    public static final int resIde       = 0x7f0b009f;
    public static final int resIde0      = 0x7f0b013a;
    public static final int resIde1      = 0x7f0b025c;
    public static final int resIde2      = 0x7f0b02e1;
    public static final int resIde3      = 0x7f0b0410;
    public static final int resIde4      = 0x7f0b0480;
    public static final int resIde5      = 0x7f0b05b1;
    public static final int resIde6      = 0x7f0b060e;
    public static final int resIde7      = 0x7f0b0677;

    /**
     * Ranges built from two constants of one group also take in ids of other groups, because
     * groups interleave. A check such as resIdf3 <= id <= resIdf4 spans 0x7f0b0413 to 0x7f0b04a6,
     * a gap of 147, and so also accepts resIdz3 at 0x7f0b0444. Each id must be matched by name.
     */
    public static final int resIdf       = 0x7f0b00a0;
    public static final int resIdf0      = 0x7f0b013c;
    public static final int resIdf1      = 0x7f0b0260;
    public static final int resIdf2      = 0x7f0b02e6;
    public static final int resIdf3      = 0x7f0b0413;
    public static final int resIdf4      = 0x7f0b04a6;
    public static final int resIdf5      = 0x7f0b05b2;
    public static final int resIdf6      = 0x7f0b0611;
    public static final int resIdf7      = 0x7f0b0678;

    public static final int resIdg       = 0x7f0b00aa;
    public static final int resIdg0      = 0x7f0b013e;
    public static final int resIdg1      = 0x7f0b0263;
    public static final int resIdg2      = 0x7f0b02e8;
    public static final int resIdg3      = 0x7f0b0414;
    public static final int resIdg4      = 0x7f0b04b3;
    public static final int resIdg5      = 0x7f0b05b9;
    public static final int resIdg6      = 0x7f0b0612;
    public static final int resIdg7      = 0x7f0b067c;

    public static final int resIdh       = 0x7f0b00ca;
    public static final int resIdh0      = 0x7f0b017a;
    public static final int resIdh1      = 0x7f0b0264;
    public static final int resIdh2      = 0x7f0b02e9;
    public static final int resIdh3      = 0x7f0b0415;
    public static final int resIdh4      = 0x7f0b04b4;
    public static final int resIdh5      = 0x7f0b05ba;
    public static final int resIdh6      = 0x7f0b0613;
    public static final int resIdh7      = 0x7f0b067d;

    public static final int resIdi       = 0x7f0b00cb;
    public static final int resIdi0      = 0x7f0b017d;
    public static final int resIdi1      = 0x7f0b0266;
    public static final int resIdi2      = 0x7f0b02ea;
    public static final int resIdi3      = 0x7f0b0416;
    public static final int resIdi4      = 0x7f0b04c2;
    public static final int resIdi5      = 0x7f0b05bb;
    public static final int resIdi6      = 0x7f0b0614;
    public static final int resIdi7      = 0x7f0b067e;

    public static final int resIdj       = 0x7f0b00ce;
    public static final int resIdj0      = 0x7f0b0187;
    public static final int resIdj1      = 0x7f0b0267;
    public static final int resIdj2      = 0x7f0b02ed;
    public static final int resIdj3      = 0x7f0b0418;
    public static final int resIdj4      = 0x7f0b04c3;
    public static final int resIdj5      = 0x7f0b05bd;
    public static final int resIdj6      = 0x7f0b0616;
    public static final int resIdj7      = 0x7f0b0681;

    public static final int resIdk       = 0x7f0b00d0;
    public static final int resIdk0      = 0x7f0b0188;
    public static final int resIdk1      = 0x7f0b0268;
    public static final int resIdk2      = 0x7f0b02ee;
    public static final int resIdk3      = 0x7f0b0419;
    public static final int resIdk4      = 0x7f0b04cc;
    public static final int resIdk5      = 0x7f0b05c1;
    public static final int resIdk6      = 0x7f0b061a;
    public static final int resIdk7      = 0x7f0b0682;

    public static final int resIdl       = 0x7f0b00d1;
    public static final int resIdl0      = 0x7f0b018a;
    public static final int resIdl1      = 0x7f0b0269;
    public static final int resIdl2      = 0x7f0b02f1;
    public static final int resIdl3      = 0x7f0b041b;
    public static final int resIdl4      = 0x7f0b04db;
    public static final int resIdl5      = 0x7f0b05c2;
    public static final int resIdl6      = 0x7f0b061d;
    public static final int resIdl7      = 0x7f0b0683;

    public static final int resIdm       = 0x7f0b00d2;
    public static final int resIdm0      = 0x7f0b018b;
    public static final int resIdm1      = 0x7f0b026a;
    public static final int resIdm2      = 0x7f0b02f2;
    public static final int resIdm3      = 0x7f0b041c;
    public static final int resIdm4      = 0x7f0b04e3;
    public static final int resIdm5      = 0x7f0b05c4;
    public static final int resIdm6      = 0x7f0b061e;
    public static final int resIdm7      = 0x7f0b0685;

    public static final int resIdn       = 0x7f0b00d3;
    public static final int resIdn0      = 0x7f0b018c;
    public static final int resIdn1      = 0x7f0b026b;
    public static final int resIdn2      = 0x7f0b02f6;
    public static final int resIdn3      = 0x7f0b041d;
    public static final int resIdn4      = 0x7f0b04e9;
    public static final int resIdn5      = 0x7f0b05c5;
    public static final int resIdn6      = 0x7f0b061f;
    public static final int resIdn7      = 0x7f0b0688;

    public static final int resIdo       = 0x7f0b00d6;
    public static final int resIdo0      = 0x7f0b0195;
    public static final int resIdo1      = 0x7f0b026c;
    public static final int resIdo2      = 0x7f0b030b;
    public static final int resIdo3      = 0x7f0b041e;
    public static final int resIdo4      = 0x7f0b04ea;
    public static final int resIdo5      = 0x7f0b05c7;
    public static final int resIdo6      = 0x7f0b0622;
    public static final int resIdo7      = 0x7f0b0689;

    /**
     * Because each value is inlined where it is read, reading one of these fields from another
     * class does not load or initialize this class. That class also keeps no reference to these
     * declarations at run time.
     */
    public static final int resIdp       = 0x7f0b00d9;
    public static final int resIdp0      = 0x7f0b01a8;
    public static final int resIdp1      = 0x7f0b026d;
    public static final int resIdp2      = 0x7f0b030d;
    public static final int resIdp3      = 0x7f0b041f;
    public static final int resIdp4      = 0x7f0b04ee;
    public static final int resIdp5      = 0x7f0b05c8;
    public static final int resIdp6      = 0x7f0b062a;
    public static final int resIdp7      = 0x7f0b068a;

    public static final int resIdq       = 0x7f0b00da;
    public static final int resIdq0      = 0x7f0b01aa;
    public static final int resIdq1      = 0x7f0b026e;
    public static final int resIdq2      = 0x7f0b030e;
    public static final int resIdq3      = 0x7f0b0420;
    public static final int resIdq4      = 0x7f0b0512;
    public static final int resIdq5      = 0x7f0b05c9;
    public static final int resIdq6      = 0x7f0b062c;
    public static final int resIdq7      = 0x7f0b068b;

    public static final int resIdr       = 0x7f0b00dc;
    public static final int resIdr0      = 0x7f0b01ad;
    public static final int resIdr1      = 0x7f0b026f;
    public static final int resIdr2      = 0x7f0b030f;
    public static final int resIdr3      = 0x7f0b0421;
    public static final int resIdr4      = 0x7f0b0515;
    public static final int resIdr5      = 0x7f0b05ca;
    public static final int resIdr6      = 0x7f0b0631;
    public static final int resIdr7      = 0x7f0b068c;

    public static final int resIds       = 0x7f0b00e0;
    public static final int resIds0      = 0x7f0b01ae;
    public static final int resIds1      = 0x7f0b0270;
    public static final int resIds2      = 0x7f0b0310;
    public static final int resIds3      = 0x7f0b0422;
    public static final int resIds4      = 0x7f0b0519;
    public static final int resIds5      = 0x7f0b05cb;
    public static final int resIds6      = 0x7f0b0632;
    public static final int resIds7      = 0x7f0b0692;

    public static final int resIdt       = 0x7f0b00e1;
    public static final int resIdt0      = 0x7f0b01be;
    public static final int resIdt1      = 0x7f0b0271;
    public static final int resIdt2      = 0x7f0b0311;
    public static final int resIdt3      = 0x7f0b0423;
    public static final int resIdt4      = 0x7f0b052e;
    public static final int resIdt5      = 0x7f0b05cc;
    public static final int resIdt6      = 0x7f0b0633;
    public static final int resIdt7      = 0x7f0b0693;

    public static final int resIdu       = 0x7f0b00e2;
    public static final int resIdu0      = 0x7f0b01bf;
    public static final int resIdu1      = 0x7f0b0272;
    public static final int resIdu2      = 0x7f0b0312;
    public static final int resIdu3      = 0x7f0b0424;
    public static final int resIdu4      = 0x7f0b0532;
    public static final int resIdu5      = 0x7f0b05cd;
    public static final int resIdu6      = 0x7f0b0636;
    public static final int resIdu7      = 0x7f0b06a2;

    public static final int resIdv       = 0x7f0b00e4;
    public static final int resIdv0      = 0x7f0b01c0;
    public static final int resIdv1      = 0x7f0b0273;
    public static final int resIdv2      = 0x7f0b031a;
    public static final int resIdv3      = 0x7f0b0425;
    public static final int resIdv4      = 0x7f0b0533;
    public static final int resIdv5      = 0x7f0b05cf;
    public static final int resIdv6      = 0x7f0b0637;
    public static final int resIdv7      = 0x7f0b06a3;

    public static final int resIdw       = 0x7f0b00e5;
    public static final int resIdw0      = 0x7f0b01c1;
    public static final int resIdw1      = 0x7f0b0274;
    public static final int resIdw2      = 0x7f0b031b;
    public static final int resIdw3      = 0x7f0b0426;
    public static final int resIdw4      = 0x7f0b0535;
    public static final int resIdw5      = 0x7f0b05d5;
    public static final int resIdw6      = 0x7f0b0639;
    public static final int resIdw7      = 0x7f0b06a4;

    public static final int resIdx       = 0x7f0b00e7;
    public static final int resIdx0      = 0x7f0b01c2;
    public static final int resIdx1      = 0x7f0b027d;
    public static final int resIdx2      = 0x7f0b031c;
    public static final int resIdx3      = 0x7f0b0427;
    public static final int resIdx4      = 0x7f0b053a;
    public static final int resIdx5      = 0x7f0b05d6;
    public static final int resIdx6      = 0x7f0b063a;
    public static final int resIdx7      = 0x7f0b06a5;

    public static final int resIdy       = 0x7f0b00e9;
    public static final int resIdy0      = 0x7f0b01c3;
    public static final int resIdy1      = 0x7f0b0280;
    public static final int resIdy2      = 0x7f0b0322;
    public static final int resIdy3      = 0x7f0b042e;
    public static final int resIdy4      = 0x7f0b053c;
    public static final int resIdy5      = 0x7f0b05d7;
    public static final int resIdy6      = 0x7f0b063b;
    public static final int resIdy7      = 0x7f0b06a6;

    /**
     * resIdz and resIdz0, at 0x7f0b00ec and 0x7f0b01c4, sit exactly one below resIdA and resIdA0,
     * at 0x7f0b00ed and 0x7f0b01c5. At those two levels the lowercase run ends right where the
     * uppercase run starts, so a new value placed next to either edge would collide with an
     * existing entry.
     */
    public static final int resIdz       = 0x7f0b00ec;
    public static final int resIdz0      = 0x7f0b01c4;
    public static final int resIdz1      = 0x7f0b0281;
    public static final int resIdz2      = 0x7f0b0325;
    public static final int resIdz3      = 0x7f0b0444;
    public static final int resIdz4      = 0x7f0b053e;
    public static final int resIdz5      = 0x7f0b05da;
    public static final int resIdz6      = 0x7f0b063d;
    public static final int resIdz7      = 0x7f0b06a7;

}
