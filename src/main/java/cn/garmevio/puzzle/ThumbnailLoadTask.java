/*
 * Renders a preview of each effect in EffectUtils.effectItems from one source bitmap on the
 * AsyncTask worker thread, and hands each preview to ThumbnailHandler as message 10. The source is
 * centre-cropped once into a 94 × 90 dp RGB_565 thumbnail. Each effect is applied to a fresh copy
 * of it, and the checked effect's index is stored in host.lastIndex. requestIndex travels with
 * every message so the handler can drop results from a superseded request. Cancelling removes
 * thumbnail messages still queued.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.model.EffectInfo;
import cn.garmevio.utils.ScreenUtils;

//ThumbnailLoadTask.java: AsyncTask for loading and rendering effect thumbnails for the puzzle UI.
class ThumbnailLoadTask extends AsyncTask
{
    private boolean running = false;
    final PuzzleEditView host;
    private Handler handler = new ThumbnailHandler(this);

    ThumbnailLoadTask(PuzzleEditView editView) {
        this.host = editView;
    }

    /**
     * params must be the source Bitmap, the Integer index of the effect to mark as checked, and
     * the Integer request index. A null source sends no messages.
     */
    protected Void createThumbnails(Object[] params)
    {
        this.running = true;
        Bitmap source = (Bitmap)params[0];
        int checkedIndex = ((Integer)params[1]).intValue();

        int requestIndex = ((Integer)params[2]).intValue();

        if (source != null)
        {
            int thumbWidth = ScreenUtils.toPx(94);
            int thumbHeight = ScreenUtils.toPx(90);
            int width = source.getWidth();
            int height = source.getHeight();
            float scale;
            // The larger of the two ratios makes the scaled source cover the whole thumbnail and
            // crops the other axis. For example, a 400 × 200 source drawn into 94 × 90 pixels
            // picks 90/200 = 0.45 over 94/400 = 0.235, giving a centred 180 × 90 image.
            if ((float) thumbWidth / width > (float) thumbHeight / height) {
                scale = (float) thumbWidth / width;
            }
            else {
                scale = (float) thumbHeight / height;
            }
            Matrix matrix = new Matrix();
            // The translate centres the source on the thumbnail, and scaling about the thumbnail's
            // centre keeps it centred.
            matrix.postTranslate((thumbWidth - width) / 2.0F, (thumbHeight - height) / 2.0F);
            matrix.postScale(scale, scale, thumbWidth / 2.0F, thumbHeight / 2.0F);
            Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(thumb);
            // The set bits 3 add ANTI_ALIAS and FILTER_BITMAP to every draw on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, matrix, paint);

            int index = 0;
            while (index < EffectUtils.effectItems.size())
            {
                EffectInfo effectInfo = (EffectInfo)EffectUtils.effectItems.get(index);
                String name = effectInfo.name;
                String type = effectInfo.type;
                Bitmap effected;
                // Index 0 is never passed to applyEffectAt, so its preview is the unmodified
                // thumbnail.
                if (index > 0) {
                    effected = EffectUtils.applyEffectAt(this.host.getContext(), thumb.copy(Bitmap.Config.RGB_565, true), index);
                } else {
                    effected = null;
                }
                Bitmap result;
                if (effected != null && !effected.isRecycled()) {
                    // The effect output is copied and the original recycled, so each message
                    // carries its own bitmap, which the handler then keeps or recycles.
                    result = effected.copy(Bitmap.Config.RGB_565, true);
                    if (effected != null && !effected.isRecycled()) {
                        effected.recycle();
                    }
                } else {
                    result = thumb.copy(Bitmap.Config.RGB_565, true);
                }
                boolean checked = false;
                if (checkedIndex == index)
                {
                    // lastIndex is set as soon as the loop reaches the checked effect, before its
                    // message is handled.
                    this.host.lastIndex = checkedIndex;
                    checked = true;
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("colorName", name);
                bundle.putString("colorType", type);
                bundle.putBoolean("check", checked);

                message.setData(bundle);
                message.what = 10;
                message.arg1 = index;
                message.arg2 = requestIndex;
                message.obj = result;
                this.handler.sendMessage(message);
                index++;
            }
            // The shared thumbnail is recycled after the loop because every message holds its own
            // copy.
            if (thumb != null && !thumb.isRecycled()) {
                thumb.recycle();
            }
        }

        this.running = false;
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return createThumbnails(params);
    }

    @Override
    protected void onCancelled()
    {
        // Only messages already queued are removed; createThumbnails does not check isCancelled.
        this.handler.removeMessages(10);
        super.onCancelled();
    }
}
