/*
 * AsyncTask form of the same tile render. Params must be index, bitmap, x, y and flag, in that
 * order and with those types, or the casts throw. The result, even when null, goes to setTopBitmap
 * on the UI thread.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class TileLoadTask extends AsyncTask<Object, Integer, Bitmap> {
	int index;
	Bitmap bitmap;
	int x;
	int y;
	boolean flag;
	final TemplateView host;
	
	TileLoadTask(TemplateView host) {
		this.index = -1;
		this.flag = false;
		this.host = host;
	}
	
	protected Bitmap loadTile(Object[] params) {
		index = (Integer)params[0];
		bitmap = (Bitmap)params[1];
		x = (Integer)params[2];
		y = (Integer)params[3];
		flag = (Boolean)params[4];
		Bitmap b = this.host.renderTiledOverlay(this.index, this.bitmap, this.x, this.y);
		return b;
	}
	
	protected void onTileLoaded(Bitmap result) {
		this.host.setTopBitmap(result, this.flag);
		super.onPostExecute(result);
	}
	
	protected Bitmap doInBackground(Object[] arg0) {
		Bitmap b = loadTile(arg0);
		return b;
	}

	protected void onPostExecute(Bitmap result) {
		onTileLoaded(result);
	}
	
}
