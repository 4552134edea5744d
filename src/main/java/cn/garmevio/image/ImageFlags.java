/*
 * Holds power-of-two flag values, several of them repeated under more than one name, plus masks
 * over the low eight bits; the fields are public and not final.
 */
package cn.garmevio.image;

public class ImageFlags
{
	public static int FLAG_NONE = 0;
	public static int FLAG_ONE = 1;
	public static int FLAG_ONE_ALT = 1;
	
	public static int FLAG_ONE_ALT2 = 1;
	
	public static int FLAG_TWO = 2;
	public static int FLAG_TWO_ALT = 2;
	
	public static int FLAG_FOUR = 4;
	public static int FLAG_FOUR_ALT = 4;
	
	public static int FLAG_EIGHT = 8;
	public static int FLAG_EIGHT_ALT = 8;
	public static int FLAG_EIGHT_ALT2 = 8;
	
	public static int FLAG_THIRTY_TWO = 32;
	public static int FLAG_THIRTY_TWO_ALT = 32;
	

	
	public static int FLAG_MASK_ALL = 0xFF;
	/**
	 * 0xFF with the 8 bit cleared, which gives 0xF7.
	 */
	public static int FLAG_MASK_NOT_EIGHT = FLAG_MASK_ALL & ~FLAG_EIGHT_ALT;
}
