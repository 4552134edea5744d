/*
 * Callback contract in which processImage handles a named bitmap and returns a string, and
 * onFinished reports a boolean result.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;

public interface EffectCallback {
    String processImage(Bitmap bitmap, String name);

    void onFinished(boolean result);
}
