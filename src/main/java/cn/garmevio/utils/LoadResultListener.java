/*
 * Shows each loaded frame in the host dialog's view, recycling the bitmap it replaces, and
 * dismisses the dialog when a null frame arrives. If the dialog has not started, the incoming
 * bitmap is recycled instead of shown.
 */
package cn.garmevio.utils;

import android.graphics.Bitmap;

class LoadResultListener implements FrameLoadCallback {
    final ImagePlayDialog host;

    LoadResultListener(ImagePlayDialog dlg) { this.host = dlg; }

    @Override
    public void onFrameLoaded(Frame f, Bitmap bitmap) {
        if (host.started) {
            if (host.view.image != null) {
                // The old bitmap is recycled before the new one is set, so nothing else may keep
                // drawing it.
                host.view.image.recycle();
                host.view.image = null;
            }
            if (f != null) {
                host.view.frame = f;
                host.view.image = bitmap;
                host.view.invalidate();
                // Frames whose loaded flag is false advance on their own after their duration;
                // frames with the flag set wait for NextButtonListener.
                if (!host.view.frame.loaded) { host.showNext(host.view.frame.duration); }
            } else {
                host.dismiss();
                if (host.listener != null) host.listener.onDismiss();
            }
        } else if (bitmap != null) {
            // 动画播放过程中，关闭了弹窗的情况下。根据实际情况回收Bitmap
            bitmap.recycle();
        }
    }
}
