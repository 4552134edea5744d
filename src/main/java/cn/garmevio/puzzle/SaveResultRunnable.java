/*
 * Main-thread half of the save. It dismisses any save dialog in both outcomes. On a saved path it
 * marks the callback busy, refreshes layoutData from the puzzle view and opens the poster page
 * with the path, scale, photos and layout settings. On a null path it marks the callback not busy.
 * In both cases it ends by recycling the rendered bitmap.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;

import cn.garmevio.jane.MainActivity;

class SaveResultRunnable implements Runnable {
    final SaveBitmapTask owner;

    private final String path;
    private final float scale;
    private final ImageItem[] items;
    private final int columnCount;
    private final int rowCount;
    private final int spacing;
    private final String label;
    private final boolean enabled;
    private final String subtitle;
    private final Bitmap bitmap;

    SaveResultRunnable(SaveBitmapTask owner,
            String path,
            float scale,
            ImageItem[] items,
            int columnCount,
            int rowCount,
            int spacing,
            String label,
            boolean enabled,
            String subtitle,
            Bitmap bitmap
    ) {
        this.owner = owner;
        this.path = path;
        this.scale = scale;
        this.items = items;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.spacing = spacing;
        this.label = label;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (path != null) {
            if (owner.owner.saveDialog != null) {
                owner.owner.saveDialog.dismiss();
                owner.owner.saveDialog = null;
            }
            owner.owner.puzzleCallback.setBusy(true);
            // The template is re-read so the poster page gets the layout as it stands at save
            // time.
            owner.owner.layoutData = owner.owner.puzzleView.getTemplate();
            MainActivity.instance.showPosterPage(path, scale, owner.owner.photoInfos, items, owner.owner.sourceSetting, owner.owner.layoutData,
                    columnCount, rowCount, spacing, label,
                    enabled, subtitle);
        } else {
            if (owner.owner.saveDialog != null) {
                owner.owner.saveDialog.dismiss();
                owner.owner.saveDialog = null;
            }
            owner.owner.puzzleCallback.setBusy(false);
        }
        // The poster page receives the saved path, not this bitmap, so the bitmap is recycled here
        // in either outcome.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
