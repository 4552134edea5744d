/*
 * Cache entries for one list row; getView shows only the first two.
 */
package cn.garmevio.theme2;

import java.util.ArrayList;

public class ItemInfo {
	public ArrayList items = new ArrayList();
}
