/*
 * Builds one preview thumbnail for each entry in EffectUtils.effectItems on a background thread
 * and hands each one to ColorItemHandler by message. doInBackground expects three params: the
 * source bitmap, the index of the item to mark as checked, and the selection index. The handler
 * compares that selection index with the owner's selectedIndex to drop stale results. The source
 * is first center-cropped into a 94x90dp RGB_565 bitmap. Index 0 reuses that crop unchanged, while
 * every later index runs EffectUtils.applyEffectAt on a fresh copy. Cancelling removes the queued
 * type 10 messages, so they never become items.
 */
package cn.garmevio.effect;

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

class ColorListTask extends AsyncTask<Object, Integer, Void> {
    final PuzzleEditView2 owner;

    private boolean busy = false;
    /**
     * Created together with the task, so it binds to the looper of the thread that constructs the
     * task, and messages are handled there.
     */
    private Handler uiHandler = new ColorItemHandler(this);

    ColorListTask(PuzzleEditView2 owner) {
        this.owner = owner;
    }

    private Void generateThumbs(Object[] params) {
        this.busy = true;
        Bitmap bitmap = (Bitmap)params[0];
        int firstVisible = (Integer)params[1];
        int index = (Integer)params[2];
        if(bitmap != null) {
            int w = ScreenUtils.dpToPx(94);
            int h = ScreenUtils.dpToPx(90);
            int origW = bitmap.getWidth();
            int origH = bitmap.getHeight();
            float zoom = 1.0F;
            // Picks the larger of the two scale factors so that the scaled source covers the whole
            // thumbnail. For example, a 1000x500 source going into 300x288 gives 0.3 against
            // 0.576, so zoom is 0.576 and the overflowing width is cropped.
            if((float)w / (float)origW > (float)h / (float)origH) {
                zoom = (float)w / (float)origW;
            } else {
                zoom = (float)h / (float)origH;
            }

            // Center-crop the source into a thumbnail-sized bitmap
            Matrix matrix2 = new Matrix();
            // The translate centers the unscaled source on the thumbnail, and the scale about the
            // thumbnail's center then enlarges it in place. In the reverse order the scale would
            // act on the uncentered source and the result would not be centered.
            matrix2.postTranslate(((float)w - (float)origW) / 2.0F, ((float)h - (float)origH) / 2.0F);
            matrix2.postScale(zoom, zoom, (float)w / 2.0F, (float)h / 2.0F);
            Bitmap cropBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas cropCanvas = new Canvas(cropBitmap);
            cropCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            Paint cropPaint = new Paint();
            cropPaint.setAntiAlias(true);
            cropPaint.setFilterBitmap(true);
            cropCanvas.drawBitmap(bitmap, matrix2, cropPaint);

            for(int i = 0; i < EffectUtils.effectItems.size(); ++i) {
                EffectInfo temp = (EffectInfo)EffectUtils.effectItems.get(i);
                String name = temp.name;
                String colorName = temp.type;
                Bitmap thumbnail = null;
                Bitmap returnBitmap = null;
                // Index 0 gets no effect, so it falls through to the plain crop copy below.
                if(i > 0) {
                    // The crop is copied for each effect, so applyEffectAt never gets the shared
                    // crop, which later indices still need.
                    returnBitmap = EffectUtils.applyEffectAt(this.owner.getContext(), cropBitmap.copy(Bitmap.Config.RGB_565, true), i);
                }

                // A non-null, unrecycled result is copied and then recycled, so the message
                // carries its own copy. A null or recycled result falls back to a copy of the
                // plain crop.
                if(returnBitmap != null && !returnBitmap.isRecycled()) {
                    thumbnail = returnBitmap.copy(Bitmap.Config.RGB_565, true);
                    if(returnBitmap != null && !returnBitmap.isRecycled()) {
                        returnBitmap.recycle();
                    }
                } else {
                    thumbnail = cropBitmap.copy(Bitmap.Config.RGB_565, true);
                }

                boolean check = false;
                // Only the item equal to firstVisible is checked. lastChosen is written here on
                // the background thread and later read by ScrollToSelectedRunnable.
                if(firstVisible == i) {
                    this.owner.lastChosen = firstVisible;
                    check = true;
                }

                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("colorName", name);
                data.putString("colorType", colorName);
                data.putBoolean("check", check);
                message.setData(data);
                message.what = 10;
                message.arg1 = i;
                // arg2 lets the handler discard this message if the selection has changed in the
                // meantime.
                message.arg2 = index;
                message.obj = thumbnail;
                this.uiHandler.sendMessage(message);
            }

            // Every message already carries its own copy, so the shared crop can be recycled once
            // the loop ends.
            if(cropBitmap != null && !cropBitmap.isRecycled()) {
                cropBitmap.recycle();
            }
        }

        this.busy = false;
        return null;
    }

    @Override
    protected Void doInBackground(Object[] params) {
        return this.generateThumbs(params);
    }

    @Override
    protected void onCancelled() {
        this.uiHandler.removeMessages(10);
        super.onCancelled();
    }
}
