package cn.garmevio.puzzle;

import android.graphics.Bitmap;

import cn.garmevio.clip.ResultListener;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.BitmapUtils2;

class CutResultCallback implements ResultListener {
	final TemplateView owner;

	CutResultCallback(TemplateView owner) {
		this.owner = owner;
	}

	/**
	 * A null result is ignored. The mask shows a copy fitted to hitRect, and the old mask bitmap is
	 * recycled only after replacement. Only then does the original go to a save thread that
	 * recycles it after writing.
	 */
	public void onClipped(Bitmap bitmap) {
		if (bitmap != null) {
			Logger.debug("CutOK", "bitmap.w==>" + bitmap.getWidth());
			Logger.debug("CutOK", "bitmap.h==>" + bitmap.getHeight());
			Bitmap old = this.owner.maskItem.bitmap;
			this.owner.maskItem.bitmap = BitmapUtils2.fitBitmap(bitmap, this.owner.hitRect.width(), this.owner.hitRect.height(), Bitmap.Config.RGB_565);
			new Thread(new SaveHeadRunnable(this, bitmap)).start();
			if (old != null && !old.isRecycled()) {
				old.recycle();
			}
			this.owner.invalidate();
		}
	}
}
