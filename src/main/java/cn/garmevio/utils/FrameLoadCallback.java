/*
 * FramePlayer delivers each finished frame and its decoded bitmap here, in order.
 */
package cn.garmevio.utils;

import android.graphics.Bitmap;

public interface FrameLoadCallback {
    void onFrameLoaded(Frame f, Bitmap bitmap);
}
