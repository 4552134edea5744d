/*
 * Holds a name with raw pixel data and a Bitmap.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;

public class ImageResource
{
	public String name;
	public int[] pixels;
	public Bitmap bitmap;
}
