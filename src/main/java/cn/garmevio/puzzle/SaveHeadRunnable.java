/*
 * Saves the cut image to a fixed file under the storage root on its own thread. When the write
 * succeeds, it stores that path in maskItem.data while holding the maskItem lock, and it recycles
 * the bitmap whatever the outcome.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;

import java.io.File;

import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.utils.FileUtils;

class SaveHeadRunnable implements Runnable {
	final CutResultCallback owner;
	private final Bitmap bitmap;

	SaveHeadRunnable(CutResultCallback owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	public void run() {
		File file = new File(FileUtils.getStorageRoot() + "PocoJane/appdata/Resource/ShareHead/" + "pocouser.img");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// saveJpeg returns 0 on success.
		if (JpegFileUtils.saveJpeg(this.bitmap, 100, file.getPath()) == 0) {
			synchronized (this.owner.owner.maskItem) {
				this.owner.owner.maskItem.data = file.getPath();
			}
		}
		if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
			this.bitmap.recycle();
	}
}
