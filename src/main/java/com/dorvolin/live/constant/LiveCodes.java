/*
 * Holds a flat set of integer code constants, each named after its own value, plus one colour
 * string. The class has no methods and no state beyond these static finals. The codes fall into
 * bands: 0 to 19, 10001 to 10007, and several 20xxx bands grouped by hundreds.
 */
package com.dorvolin.live.constant;

public class LiveCodes {
    /**
     * These are compile-time constants, so their values are copied into each class that uses them;
     * changing one means rebuilding those classes too.
     */
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10007 = 10007;

    /**
     * Within the 20xxx bands the hundreds digit separates groups: 201xx, 203xx, 204xx, 205xx,
     * 206xx and 207xx.
     */
    public static final int CODE_20501 = 20501;
    public static final int CODE_20502 = 20502;
    public static final int CODE_20101 = 20101;
    public static final int CODE_20102 = 20102;
    public static final int CODE_20103 = 20103;

    public static final int CODE_20601 = 20601;
    public static final int CODE_20602 = 20602;

    public static final int CODE_20701 = 20701;
    public static final int CODE_20702 = 20702;

    /**
     * An Android #AARRGGBB colour string: alpha CC (204 of 255) over pure black.
     */
    public static final String SHADE_COLOR = "#CC000000";

    /**
     * Codes 0 to 4 are declared here, apart from 5 to 19 above, so declaration order does not
     * follow numeric order.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;

    /**
     * These continue the 201xx band from 20103 above without a gap, up to 20124.
     */
    public static final int CODE_20104 = 20104;
    public static final int CODE_20105 = 20105;
    public static final int CODE_20106 = 20106;
    public static final int CODE_20107 = 20107;
    public static final int CODE_20108 = 20108;
    public static final int CODE_20109 = 20109;
    public static final int CODE_20110 = 20110;
    public static final int CODE_20111 = 20111;
    public static final int CODE_20112 = 20112;
    public static final int CODE_20113 = 20113;
    public static final int CODE_20114 = 20114;
    public static final int CODE_20115 = 20115;
    public static final int CODE_20116 = 20116;
    public static final int CODE_20117 = 20117;
    public static final int CODE_20118 = 20118;
    public static final int CODE_20119 = 20119;
    public static final int CODE_20120 = 20120;
    public static final int CODE_20121 = 20121;
    public static final int CODE_20122 = 20122;
    public static final int CODE_20123 = 20123;
    public static final int CODE_20124 = 20124;
    public static final int CODE_20301 = 20301;
    public static final int CODE_20302 = 20302;
    public static final int CODE_20401 = 20401;
    public static final int CODE_20402 = 20402;

}
