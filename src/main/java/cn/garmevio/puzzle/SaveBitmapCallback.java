/*
 * Writes a bitmap as a quality-100 JPEG under external storage plus the given folder, returns its
 * path or null, and reports the outcome with a toast.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;

import cn.garmevio.draft.ConfigStore;
import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.utils.ScreenUtils;

class SaveBitmapCallback implements PhotoSaver {
	final PuzzleView2 host;
	SaveBitmapCallback(PuzzleView2 host) {
		this.host = host;
	}
	
	public String saveBitmap(Bitmap bitmap, int category, String prefix) {
		String path = null;
		if (bitmap != null) {
			String filename = ScreenUtils.generateJpgName(this.host.getContext());
			String basePath = ScreenUtils.getExternalStoragePath();
			String fullPath = basePath + prefix;
			File file = new File(fullPath);
			if (file.exists() || file.mkdirs())
			{
				path = fullPath + "/" + filename;
				int result = JpegFileUtils.saveJpeg(bitmap, 100, path);
				if (result == 0) {
					// The media scan is skipped while ConfigStore.loading is set; any successful
					// save then resets that flag.
					if (!ConfigStore.loading) {
						ScreenUtils.scanFile(this.host.getContext(), path);
					}
					ConfigStore.loading = false;
				} else {
					path = null;
				}
				// The bitmap is recycled after any write attempt, but it is kept if the folder
				// could not be created.
				bitmap.recycle();
			}
		}
		
		return path;
	}
	
	public String savePhoto(Bitmap bitmap, String postfix) {
		return saveBitmap(bitmap, PuzzleView2.pageType, postfix);
	}
	
	public void setBusy(boolean busy) {
		// A true argument shows the success message and false the failure one; saved is cleared
		// either way.
		this.host.saved = false;
		if (busy) {
			Toast.makeText(this.host.getContext(), "保存图片成功！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this.host.getContext(), "保存图片失败！", Toast.LENGTH_LONG).show();
		}
	}
}
