/*
 * Process-wide mutable state kept in static fields, so every user shares one copy; the three index
 * fields start at -1 and dirty at false.
 */
package cn.garmevio.puzzle;

import java.util.ArrayList;

public class ColorState {
	public static String path;
	public static ArrayList<TextItemInfo> list = new ArrayList<TextItemInfo>();
	public static String prefix = "";
	public static int selectedIndex = -1;
	public static int lastIndex = -1;
	public static int cacheIndex = -1;
	public static boolean dirty = false;
	public static boolean enabled = true;
	public static String lastName = null;
}
