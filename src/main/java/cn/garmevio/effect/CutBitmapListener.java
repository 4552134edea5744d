/*
 * Takes a clipped bitmap and puts a copy into the decor layer, fitted to the view's path bounds
 * and stored as RGB_565. It hands the original to SaveHeadTask on a new thread, then redraws the
 * view.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;

import cn.garmevio.clip.ResultListener;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.BitmapUtils2;

class CutBitmapListener implements ResultListener {
    final CutView view;

    CutBitmapListener(CutView cutView) {
        view = cutView;
    }

    @Override
    public void onClipped(Bitmap bitmap) {
        Bitmap oldBitmap;
        // A null clip result leaves the decor layer and its bitmap unchanged.
        if(bitmap == null)
            return;
        Logger.debug("CutOK", (new StringBuilder("bitmap.w==>")).append(bitmap.getWidth()).toString());
        Logger.debug("CutOK", (new StringBuilder("bitmap.h==>")).append(bitmap.getHeight()).toString());
        // The previous bitmap is held so that it is recycled only after the layer points at the
        // new one, so the layer is never left holding a recycled bitmap.
        oldBitmap = view.decorLayer.bitmap;
        view.decorLayer.bitmap = BitmapUtils2.fitBitmap(bitmap, view.pathBounds.width(), view.pathBounds.height(), Bitmap.Config.RGB_565);
        // SaveHeadTask owns and recycles the incoming bitmap, so it starts only once the fitted
        // copy is made.
        new Thread(new SaveHeadTask(this, bitmap)).start();
        if(oldBitmap != null && !oldBitmap.isRecycled())
            oldBitmap.recycle();
        view.invalidate();
    }
}
