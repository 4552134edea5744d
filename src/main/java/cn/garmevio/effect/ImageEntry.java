/*
 * Holds a bitmap, its source object and a point array, tied to one CutView.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.PointF;

class ImageEntry {
    Bitmap bitmap;
    Object source;
    final CutView view;
    PointF[] points;

    ImageEntry(CutView cutView) {
        view = cutView;
    }
}
