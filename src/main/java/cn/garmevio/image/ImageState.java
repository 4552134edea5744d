package cn.garmevio.image;

import android.graphics.Bitmap;

/**
 * The picture a zoom view shows and where it stands: the bitmap and its size, the unscaled
 * top-left position and the centre it is scaled about, the scale with its limits, flip and
 * rotation. clip.ZoomView names the position x/y and the centre centerX/centerY;
 * imageview.ZoomImageView names the same things posX/posY and pivotX/pivotY.
 */
public class ImageState {
    public Bitmap bitmap;
    public int width;
    public int height;
    public float x;
    public float y;
    public float posX;
    public float posY;
    public float centerX;
    public float centerY;
    public float pivotX;
    public float pivotY;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float initScale;
    public float fitScale;
    public float minScale;
    public float maxScale;
    public float rotation;
    public FlipMode flip;

    /**
     * Sets both scales; a scale above a set maxScale is held at maxScale, keeping the ratio of
     * the two.
     */
    public void setScale(float sx, float sy) {
        if (maxScale > 0 && (sx > maxScale || sy > maxScale)) {
            float f = maxScale / (sx > sy ? sx : sy);
            sx *= f;
            sy *= f;
        }
        scaleX = sx;
        scaleY = sy;
    }
}
