package cn.garmevio.gl;

import android.graphics.Bitmap;

class LoadBitmapTask implements Runnable
{
	final ImageRenderer renderer;
	private final Bitmap bitmap;

	LoadBitmapTask(ImageRenderer renderer, Bitmap bitmap) {
		this.renderer = renderer;
		this.bitmap = bitmap;
	}

	/**
	 * Runs on the GL thread; the bitmap is uploaded and then recycled.
	 */
	public void run()
	{
		Texture texture = new Texture();
		texture.loadBitmap(bitmap, true);
		renderer.textureId = texture.getTextureId();

		renderer.imageWidth = bitmap.getWidth();
		renderer.imageHeight = bitmap.getHeight();
	}
}
