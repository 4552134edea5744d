/*
 * Runs on the worker thread started by startSave. It reloads the photo sampled from its original
 * size, draws the canvas items onto it, clears them, then hands off to SaveFinishRunnable on the
 * main looper.
 */
package cn.garmevio.textedit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.utils.BitmapLoader;

class SaveRunnable implements Runnable {
	final PuzzleTextView owner;

	SaveRunnable(PuzzleTextView puzzleTextView) {
		owner = puzzleTextView;
	}

	@Override
	public void run() {
		owner.drawView.canvas.recycleAllBitmaps();
		// Uses the unscaled size recorded in loadImage, not the scaled preview size.
		int maxSide = BitmapLoader.calcMaxSize(false, owner.imageWidth, owner.imageHeight);
		Bitmap bmp = BitmapLoader.loadFileSampled(owner.imagePath, maxSide);
		owner.resultBitmap = owner.drawView.canvas.drawTextOnBitmap(bmp);
		owner.drawView.canvas.clearItems();
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new SaveFinishRunnable(this));
	}
}
