package cn.garmevio.effect;

import android.graphics.Bitmap;

/**
 * A picture placed on an editing canvas: its bitmap, where its top left sits (x, y), its size and
 * half size, and how it is turned and scaled. Text items also keep the width of their text, the
 * number of lines and the baseline of the first line.
 */
public class BaseTextEffect
{
	public Bitmap bitmap;
	public float x;
	public float y;
	public float width;
	public float height;
	public float halfWidth;
	public float halfHeight;
	public float rotation;
	public float scaleX = 1.f;
	public float scaleY = 1.f;
	public float textWidth;
	public int lineCount;
	public float baseY;
}
