/*
 * Runs on the given looper; a what=1 message passes its bitmap and the owner's current flag to
 * setTopBitmap, and any other code is ignored.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TileResultHandler extends Handler {
	final TileLoadRunnable owner;
	
	TileResultHandler(TileLoadRunnable owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bitmap source = (Bitmap)msg.obj;
			owner.host.setTopBitmap(source, owner.flag);
			break;
		}
	}
}
