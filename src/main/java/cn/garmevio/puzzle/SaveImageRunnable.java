/*
 * Renders the finished puzzle and saves it through owner.callback. It then posts a
 * SaveResultRunnable2 to the main thread with the saved path, a preview scale and the poster
 * parameters. Nothing happens when owner.callback is null.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

class SaveImageRunnable implements Runnable
{
    final PuzzleEditView2 owner;
    private final int position;
    private final ImageItem[] items;
    private final int previewWidth;
    private final int previewHeight;
    private final int rotation;
    private final String suffix;
    private final boolean shared;
    private final String title;

    SaveImageRunnable(PuzzleEditView2 PuzzleEditView2, int i, ImageItem[] items, int width, int height,
                      int rotation, String suffix, boolean keep, String title)
    {
        this.owner = PuzzleEditView2;
        this.position = i;
        this.items = items;
        this.previewWidth = width;
        this.previewHeight = height;
        this.rotation = rotation;
        this.suffix = suffix;
        this.shared = keep;
        this.title = title;
    }

    public void run()
    {
        if(owner.callback != null)
        {
            // The scale maps the bitmap's longest side onto the view's longest side: a 1080x1440
            // view and a 2160x2880 bitmap give 1440/2880 = 0.5.
            int width = owner.puzzleView.getViewUIWidth() > owner.puzzleView.getViewUIHeight() ? owner.puzzleView.getViewUIWidth() : owner.puzzleView.getViewUIHeight();
            Bitmap bitmap = owner.puzzleView.createPuzzleBitmap(position, true, false);
            float scale = (float) width / (float) (bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight());

            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The path goes to SaveResultRunnable2, which branches on null. The bitmap is handed
            // over as well and recycled there.
            String path = owner.callback.savePhoto(bitmap, "/DCIM/Camera");
            mainHandler.post(new SaveResultRunnable2(this, path, scale, items, previewWidth, previewHeight, rotation, suffix, shared, title, bitmap));
        }
    }
}
