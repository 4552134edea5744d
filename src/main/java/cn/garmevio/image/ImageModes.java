/*
 * Defines sixty-four int codes, CODE_0 through CODE_63, each holding its own index written in hex,
 * so CODE_n equals n. All of them fit in six bits, from 0x00 to 0x3F. The fields are public static
 * but not final, so other code can reassign them at runtime, and readers see whatever value is
 * current.
 */
package cn.garmevio.image;

public class ImageModes
{
	/**
	 * Numbering starts at zero and rises by one, with no value skipped or repeated, so every
	 * number from 0 to 63 appears exactly once.
	 */
	public static int CODE_0 = 0x0000;
	public static int CODE_1 = 0x0001;
	public static int CODE_2 = 0x0002;
	public static int CODE_3 = 0x0003;
	public static int CODE_4 = 0x0004;
	public static int CODE_5 = 0x0005;
	public static int CODE_6 = 0x0006;
	public static int CODE_7 = 0x0007; 
	public static int CODE_8 = 0x0008;
	public static int CODE_9 = 0x0009;
	public static int CODE_10 = 0x000A;
	public static int CODE_11 = 0x000B;
	public static int CODE_12 = 0x000C;
	public static int CODE_13 = 0x000D;
	public static int CODE_14 = 0x000E;
	public static int CODE_15 = 0x000F; 
	public static int CODE_16 = 0x0010;
	public static int CODE_17 = 0x0011;
	public static int CODE_18 = 0x0012;
	public static int CODE_19 = 0x0013;
	public static int CODE_20 = 0x0014;
	public static int CODE_21 = 0x0015;
	public static int CODE_22 = 0x0016;
	public static int CODE_23 = 0x0017; 
	public static int CODE_24 = 0x0018;
	public static int CODE_25 = 0x0019;
	public static int CODE_26 = 0x001A;
	public static int CODE_27 = 0x001B;
	public static int CODE_28 = 0x001C;
	public static int CODE_29 = 0x001D;
	public static int CODE_30 = 0x001E;
	public static int CODE_31 = 0x001F; 
	
	/**
	 * From here on, every code has the 0x20 bit set; the blank line above splits the table into
	 * the halves 0x00–0x1F and 0x20–0x3F.
	 */
	public static int CODE_32 = 0x0020;
	public static int CODE_33 = 0x0021;
	public static int CODE_34 = 0x0022;
	public static int CODE_35 = 0x0023;
	public static int CODE_36 = 0x0024;
	public static int CODE_37 = 0x0025;
	public static int CODE_38 = 0x0026;
	public static int CODE_39 = 0x0027; 
	public static int CODE_40 = 0x0028;
	public static int CODE_41 = 0x0029;
	public static int CODE_42 = 0x002A;
	public static int CODE_43 = 0x002B;
	public static int CODE_44 = 0x002C;
	public static int CODE_45 = 0x002D;
	public static int CODE_46 = 0x002E;
	public static int CODE_47 = 0x002F; 
	public static int CODE_48 = 0x0030;
	public static int CODE_49 = 0x0031;
	public static int CODE_50 = 0x0032;
	public static int CODE_51 = 0x0033;
	public static int CODE_52 = 0x0034;
	public static int CODE_53 = 0x0035;
	public static int CODE_54 = 0x0036;
	public static int CODE_55 = 0x0037; 
	public static int CODE_56 = 0x0038;
	public static int CODE_57 = 0x0039;
	public static int CODE_58 = 0x003A;
	public static int CODE_59 = 0x003B;
	public static int CODE_60 = 0x003C;
	public static int CODE_61 = 0x003D;
	public static int CODE_62 = 0x003E;
	/**
	 * 0x3F is the largest code, with all six low bits set; no number above 63 has a name here.
	 */
	public static int CODE_63 = 0x003F; 
}
