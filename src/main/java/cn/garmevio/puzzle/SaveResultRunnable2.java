/*
 * Main-thread step after a save. With a path, it closes the progress dialog, marks the callback
 * busy and opens the poster page with the path, scale, photo data, template and layout parameters.
 * With a null path, it closes the dialog and clears the busy flag. In both cases the rendered
 * bitmap is recycled, and it is never passed to the poster page itself.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;

import cn.garmevio.jane.MainActivity;

class SaveResultRunnable2 implements Runnable
{
    final SaveImageRunnable owner;
    private final String path;
    private final float scale;
    private final ImageItem[] items;
    private final int width;
    private final int height;
    private final int rotation;
    private final String suffix;
    private final boolean shared;
    private final String title;
    private final Bitmap bitmap;

    SaveResultRunnable2(SaveImageRunnable saveimagerunnable, String s, float scale,
                        ImageItem[] items, int previewWidth, int previewHeight, int rotation,
                        String suffix, boolean keep, String title, Bitmap bitmap)
    {
        this.owner = saveimagerunnable;
        this.path = s;
        this.scale = scale;
        this.items = items;
        this.width = previewWidth;
        this.height = previewHeight;
        this.rotation = rotation;
        this.suffix = suffix;
        this.shared = keep;
        this.title = title;
        this.bitmap = bitmap;
    }

    public void run() {
        if(this.path != null) {
            if(owner.owner.progressDialog != null) {
                owner.owner.progressDialog.dismiss();
                owner.owner.progressDialog = null;
            }

            owner.owner.callback.setBusy(true);
            // The template is kept on the owner as well as passed to the poster page.
            owner.owner.template = owner.owner.puzzleView.getTemplate();
            MainActivity.instance.showPosterPage(this.path, this.scale, owner.owner.photoInfos, this.items, owner.owner.templateBean, owner.owner.template, this.width, this.height, this.rotation, this.suffix, this.shared, this.title);
        } else {
            if(owner.owner.progressDialog != null) {
                owner.owner.progressDialog.dismiss();
                owner.owner.progressDialog = null;
            }

            owner.owner.callback.setBusy(false);
        }

        // Recycling comes last so that the bitmap is freed only after the poster page call has
        // returned.
        if(this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }

    }
}
