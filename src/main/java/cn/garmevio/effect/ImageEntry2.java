/*
 * Holds a source object, a bitmap and a point array for one CutView.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.PointF;

class ImageEntry2 {
    Object source;
    Bitmap bitmap;
    PointF[] points;
    final CutView view;

    ImageEntry2(CutView cutView) {
        view = cutView;
    }
}
