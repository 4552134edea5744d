/*
 * Runs on a worker thread. It renders the output bitmap for the index and saves it through
 * puzzleCallback into /DCIM/Camera. It then posts a SaveResultRunnable to the main looper carrying
 * the path, a scale and the layout settings. Without a callback it does nothing.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Saves the puzzle bitmap off the main thread and posts the result back.
 */
class SaveBitmapTask implements Runnable {
    final PuzzleEditView owner;

    private final int index;
    private final ImageItem[] items;
    private final int columnCount;
    private final int rowCount;
    private final int spacing;
    private final String label;
    private final boolean enabled;
    private final String subtitle;

    SaveBitmapTask(PuzzleEditView owner,
            int index,
            ImageItem[] items,
            int columnCount,
            int rowCount,
            int spacing,
            String label,
            boolean enabled,
            String subtitle
    ) {
        this.owner = owner;
        this.index = index;
        this.items = items;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.spacing = spacing;
        this.label = label;
        this.enabled = enabled;
        this.subtitle = subtitle;
    }

    @Override
    public void run() {
        if (owner.puzzleCallback != null) {
            // width is the larger of the two output sides.
            int width = owner.puzzleView.getOutputWidth() > owner.puzzleView.getOutputHeight() ? owner.puzzleView.getOutputWidth() : owner.puzzleView.getOutputHeight();
            Bitmap puzzleBitmap = owner.puzzleView.createOutputBitmap(index);
            // Maps the rendered bitmap's longer side onto the larger output side; e.g. output
            // 2000x1500 and a 1000x800 bitmap give 2000 / 1000 = 2.0.
            float scale = 1f * width / (puzzleBitmap.getWidth() > puzzleBitmap.getHeight() ? puzzleBitmap.getWidth() : puzzleBitmap.getHeight());
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The save itself runs on this worker thread; a null path tells the posted runnable
            // the save failed.
            String filePath = owner.puzzleCallback.savePhoto(puzzleBitmap, "/DCIM/Camera");
            mainHandler.post(new SaveResultRunnable(this, filePath, scale, items, columnCount, rowCount, spacing, label, enabled, subtitle, puzzleBitmap));
        }
    }
}
