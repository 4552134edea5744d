/*
 * Static selection state for the whole process; reset puts the three selection indexes back to -1,
 * clears both paths, turns needsRefresh off and enabled on.
 */
package cn.garmevio.effect;

import java.util.ArrayList;

/**
 * 存储相关操作状态
 * <li>选中颜色,选中字体</li>
 */
public class GlobalState
{
	/**
	 * reset leaves this list and fontName untouched.
	 */
	public static ArrayList items = new ArrayList<>();

	/**
	 * 字体
	 */
	public static String fontName = "";

	/**
	 * 已选字体
	 */
	public static int selectedFont = -1;

	/**
	 * 已选颜色
	 */
	public static int selectedColor = -1;

	/**
	 * 已选样式
	 */
	public static int selectedStyle = -1;

	public static boolean needsRefresh = false;
	public static boolean enabled      = true;
	public static String  fontPath;
	public static String  pendingPath  = null;

	/**
	 * 重置状态
	 */
	public static void reset()
	{
		enabled = true;
		selectedFont = -1;
		selectedColor = -1;
		selectedStyle = -1;
		fontPath = null;
		needsRefresh = false;
		enabled = true;
		pendingPath = null;
	}
}
