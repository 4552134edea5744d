/*
 * Returns the other rectangle object itself if one is null, null if both are null or they only
 * touch or miss, else a new Rect: (0,0,10,10) with (5,5,20,20) gives (5,5,10,10).
 */
package cn.garmevio.utils;

import android.graphics.Rect;

public class RectUtils
{
	public static Rect intersect(Rect r0, Rect r1) {
		Rect rect = new Rect();
		if(r0 == null && r1 != null) {
			rect = r1;
		}
		else if(r0 != null && r1 == null) {
			rect = r0;
		}
		else if(r0 != null && r1 != null && Rect.intersects(r0, r1)) {
			if(r0.left < r1.left) rect.left = r1.left;
			else rect.left = r0.left;
			if(r0.top < r1.top) rect.top = r1.top;
			else rect.top = r0.top;
			if(r0.right < r1.right) rect.right = r0.right;
			else rect.right = r1.right;
			if(r0.bottom < r1.bottom) rect.bottom = r0.bottom;
			else rect.bottom = r1.bottom;
		}
		else {
			rect = null;
		}
		return rect;
	}
}
