/*
 * Finishes a save on the main thread. With a non-null saved path it closes the save view, reports
 * success, stores the current template and opens the puzzle page with the saved image, scale and
 * layout settings. With a null path it closes the view and reports failure. Either way the source
 * bitmap is recycled at the end, so it must not be used after this runs.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;

import cn.garmevio.jane.MainActivity;

class SaveResultRunnable2 implements Runnable {
	final  SaveBitmapTask owner;  // Captured from nested-class construction

	private final String path;
	private final boolean flag;
	private final int rows;
	private final int padding;
	private final PuzzleSaveView effect;
	private final TileInfo[] items;
	private final Bitmap bitmap;
	private final int columns;
	private final float scale;
	private final String savedPath;

	SaveResultRunnable2(SaveBitmapTask owner, String savedPath, PuzzleSaveView effect, float scale, TileInfo[] items, int columns, int rows, int padding, String path, boolean flag, Bitmap bitmap) {
		this.owner=owner;
		this.savedPath=savedPath;
		this.effect=effect;
		this.scale=scale;
		this.items=items;
		this.columns=columns;
		this.rows=rows;
		this.padding=padding;
		this.path=path;
		this.flag=flag;
		this.bitmap=bitmap;
	}

	@Override
	public void run() {
		if(savedPath != null) {
			if(effect != null) effect.goBack();
			owner.owner.draftSaver.onFinished(true);
			owner.owner.puzzleData=owner.owner.puzzleView.getTemplate();
			MainActivity.instance.showPuzzlePage(savedPath, scale, owner.owner.pieces, items, owner.owner.currentData, owner.owner.puzzleData, columns, rows, padding, path, flag);
		}
		else {
			if(effect != null) effect.goBack();
			owner.owner.draftSaver.onFinished(false);
		}
		if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}
}
