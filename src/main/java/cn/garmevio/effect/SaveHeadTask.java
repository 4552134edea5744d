package cn.garmevio.effect;

import android.graphics.Bitmap;

import java.io.File;

import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.utils.FileUtils;

/**
 * Writes the clipped head to one fixed file on the SD card, then points the decor layer and
 * template at it. Each clip overwrites the previous file.
 */
class SaveHeadTask
        implements Runnable {

    final CutBitmapListener owner;
    private final Bitmap bitmap;

    SaveHeadTask(CutBitmapListener listener, Bitmap bitmap) {
        owner = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        File file = new File((new StringBuilder(String.valueOf(FileUtils.getSdCardPath()))).append("PocoJane/appdata/Resource/ShareHead/").append("pocouser.img").toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Only a saved file (saveJpeg returns 0) is taken. Both paths change under the decor
        // layer's lock, so readers holding it see them update together.
        if (JpegFileUtils.saveJpeg(bitmap, 100, file.getPath()) == 0) {
            synchronized (owner.view.decorLayer) {
                owner.view.decorLayer.source = file.getPath();
                owner.view.template.headPath = file.getPath();
            }
        }
        // This task owns the bitmap and recycles it once it has been written.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
