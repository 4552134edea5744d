/*
 * Hands one puzzle image to the draft saver and posts the outcome to the main looper, where
 * SaveResultRunnable2 opens the puzzle page or reports failure. Does nothing when no draft saver
 * is set.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

class SaveBitmapTask implements Runnable {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	private final String path;
	private final boolean keepFlag;
	private final int rows;
	private final int padding;
	private final PuzzleSaveView effect;
	private final TileInfo[] items;
	private final int columns;
	private final int index;

	SaveBitmapTask(PuzzleEditView2 owner, int index, PuzzleSaveView effect, TileInfo[] items, int columns, int rows, int padding, String path, boolean keepFlag) {
		this.owner=owner;
		this.index=index;
		this.effect=effect;
		this.items=items;
		this.columns=columns;
		this.rows=rows;
		this.padding=padding;
		this.path=path;
		this.keepFlag=keepFlag;
	}

	@Override
	public void run() {
		if(owner.draftSaver != null) {
			// size is the larger content side, and scale maps the image's larger side onto it;
			// e.g. content 1080x1440 and image 2000x1500 give 1440 / 2000 = 0.72.
			int size=owner.puzzleView.getContentWidth() > owner.puzzleView.getContentHeight() ? owner.puzzleView.getContentWidth(): owner.puzzleView.getContentHeight();
			Bitmap bmp=owner.puzzleView.getImageAt(index);
			float scale=(float)size/(bmp.getWidth() > bmp.getHeight() ? bmp.getWidth(): bmp.getHeight());
			Handler handler=new Handler(Looper.getMainLooper());
			// A null returned path is treated as failure by SaveResultRunnable2.
			String realPath=owner.draftSaver.processImage(bmp, "/DCIM/Camera");
			// The bitmap is passed along so it can be recycled on the main thread after use.
			handler.post(new SaveResultRunnable2(this, realPath, effect, scale, items, columns, rows, padding, path, keepFlag, bmp));
		}
	}
}
