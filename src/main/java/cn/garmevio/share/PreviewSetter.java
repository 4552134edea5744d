/*
 * Runs on the owner's handler to put the loaded bitmap into the preview holder, then stops and
 * removes the loading spinner image.
 */
package cn.garmevio.share;

import android.graphics.Bitmap;
import android.view.View;

class PreviewSetter implements Runnable
{
	final PreviewLoader loader;
	private final Bitmap bitmap;
	
	PreviewSetter(PreviewLoader loader, Bitmap bitmap)
	{
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public void run()
	{
		loader.owner.loadingHolder.setImageBitmap(bitmap);
		loader.owner.loadingImage.clearAnimation();
		loader.owner.loadingImage.setVisibility(View.GONE);
	}
}
