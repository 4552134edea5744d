/*
 * Renders a tiled overlay for one image on whatever thread runs it, then hands the bitmap to a
 * main-looper TileResultHandler, which applies it with this runnable's flag. Null or recycled
 * results are dropped, so setTopBitmap is never called for them.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

class TileLoadRunnable implements Runnable {
	int index;
	Bitmap bitmap;
	int x;
	int y;
	boolean flag;
	final TemplateView host;
	Handler handler;
	
	public TileLoadRunnable(TemplateView host, int index, Bitmap bitmap, int x, int y, boolean flag) {
		this.index = -1;
		this.flag = false;
		handler = new TileResultHandler(this, Looper.getMainLooper());
		this.host = host;
		this.index = index;
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.flag = flag;
	}

	public void run() {
		Bitmap b = this.host.renderTiledOverlay(this.index, this.bitmap, this.x, this.y);
		if (b != null && !b.isRecycled()) {
			handler.obtainMessage(1, b).sendToTarget();
		}
	}
}
