/*
 * Holds one choosable item's preview bitmap, label and resource ids.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;

public class ChooseItemData
{
	public Bitmap preview;
	public String label;
	public int[] resIds;
}
