/*
 * Renders a masked overlay bitmap for a PuzzleView off the UI thread and hands it back on the UI
 * thread. execute takes five arguments in order: fill color, optional pattern bitmap, output
 * width, output height and a keep flag. The background step derives the owner's mask from its
 * frame bitmap on first use. It fills a new bitmap with the color or a tiled, rescaled pattern,
 * then passes it with the mask to ImageProcessor.applyMask. The result, which may be null, goes to
 * owner.setOverlayBitmap together with the keep flag.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;

import cn.garmevio.image.ImageProcessor;
import cn.garmevio.utils.BitmapUtils2;

class DrawBitmapTask extends AsyncTask {

    final PuzzleView owner;
    int color;
    Bitmap source;
    Bitmap output;
    int width;
    int height;
    boolean keepAfter;

    DrawBitmapTask(PuzzleView puzzleview) {
        this.owner = puzzleview;
        this.color = -1;
        this.keepAfter = false;
    }

    /**
     * Unpacks the execute arguments. Each cast fails if an element has another type, and the
     * number and flag unboxing fails on null.
     */
    protected Bitmap renderBitmap(Object gotBitmap[]) {
        color = (int) (Integer) gotBitmap[0];
        source = (Bitmap) gotBitmap[1];
        width = (int) (Integer) gotBitmap[2];
        height = (int) (Integer) gotBitmap[3];
        keepAfter = (boolean) (Boolean) gotBitmap[4];

        // The mask is built once and then reused by later runs. With no frame or a zero size there
        // is nothing to mask, so null is returned and deliverResult passes null on.
        if (owner.maskBitmap == null) {
            if (owner.frameBitmap == null || width == 0 || height == 0) {
                return null;
            }

            if (owner.frameBitmap.getWidth() == width && owner.frameBitmap.getHeight() == height) {
                owner.maskBitmap = owner.frameBitmap;
            } else {
                owner.maskBitmap = Bitmap.createScaledBitmap(owner.frameBitmap, width, height, true);
                if (owner.frameBitmap != null && !owner.frameBitmap.isRecycled()) {
                    owner.frameBitmap.recycle();
                    owner.frameBitmap = null;
                }
            }
        }

        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (owner.drawFilter == null) {
            owner.drawFilter = new PaintFlagsDrawFilter(0, 3);
        }

        owner.maskCanvas = new Canvas(output);
        owner.maskCanvas.setDrawFilter(owner.drawFilter);
        if (source == null) {
            if (color == -1) {
                color = -1;
            }
            owner.maskCanvas.drawColor(color);
        } else {
            // Pattern scale: for a portrait view the target width shrinks by the view's aspect.
            // E.g. a 600x800 view with outputWidth 1200 gives targetWidth 900 and a ratio of
            // 600/900, about 0.67.
            int targetWidth = owner.outputWidth;
            if (owner.viewRect.width() < owner.viewRect.height()) {
                targetWidth = owner.outputWidth * owner.viewRect.width() / owner.viewRect.height();
            }

            float ratio = (float) owner.viewRect.width() / (float) targetWidth;
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            Bitmap scaledSource = BitmapUtils2.scaleBitmap(source, ratio, matrix, Bitmap.Config.ARGB_8888);
            if (scaledSource != null) {
                // 平铺填满输出图
                int columns = (width + scaledSource.getWidth() - 1) / scaledSource.getWidth();
                int rows = (height + scaledSource.getHeight() - 1) / scaledSource.getHeight();


                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        owner.maskCanvas.drawBitmap(scaledSource, scaledSource.getWidth() * j, scaledSource.getHeight() * i, null);
                    }
                }

                // The scaled tile is recycled once tiling has finished.
                if (scaledSource != null && !scaledSource.isRecycled()) {
                    scaledSource.recycle();
                }
            }
        }


        ImageProcessor.applyMask(output, owner.maskBitmap);
        return output;
    }

    /**
     * Runs on the UI thread through onPostExecute; keepAfter is the flag captured by renderBitmap.
     */
    protected void deliverResult(Bitmap result) {
        owner.setOverlayBitmap(result, keepAfter);
        super.onPostExecute(result);
    }

    protected Object doInBackground(Object[] aobj) {
        return renderBitmap(aobj);
    }

    protected void onPostExecute(Object obj) {
        deliverResult((Bitmap) obj);
    }
}
