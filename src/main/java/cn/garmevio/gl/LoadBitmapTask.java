/*
 * Runs from ImageRenderer's task queue on the GL thread; it replaces the renderer's texture with
 * the bitmap and records the image size.
 */
package cn.garmevio.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

class LoadBitmapTask implements Runnable
{
	final ImageRenderer renderer;
	private final Bitmap bitmap;

	LoadBitmapTask(ImageRenderer renderer, Bitmap bitmap) {
		this.renderer = renderer;
		this.bitmap = bitmap;
	}

	public void run()
	{
		GLES20.glDeleteTextures(1, new int[] { renderer.textureId }, 0);
		Texture texture = new Texture();
		// Passing true makes Texture.loadBitmap recycle the bitmap after upload, so the caller
		// must not draw it again.
		texture.loadBitmap(bitmap, true);
		renderer.textureId = texture.getTextureId();

		renderer.imageWidth = bitmap.getWidth();
		renderer.imageHeight = bitmap.getHeight();
	}
}
