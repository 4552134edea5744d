/*
 * Same shape as TileCache: a data object, a bitmap and a point array for a TemplateView.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.PointF;

class TileData {
	Object data;
	Bitmap bitmap;
	PointF[] points;
	final TemplateView host;
	
	TileData(TemplateView host) {
		this.host = host;
	}
}
