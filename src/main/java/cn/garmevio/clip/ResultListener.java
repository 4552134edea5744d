/*
 * Receives the clipped bitmap when the user confirms the crop.
 */
package cn.garmevio.clip;

import android.graphics.Bitmap;

/**
 * 裁图回调接口
 */
public interface ResultListener {
	void onClipped(Bitmap bitmap);
}
