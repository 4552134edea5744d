/*
 * Main-thread step that hands one decoded bitmap, with its album and index, to
 * AppListLayout.setThumb. The bitmap is dropped if the layout has been flagged as loading in the
 * meantime.
 */
package cn.garmevio.applist;

import android.graphics.Bitmap;

class PreloadPostRunnable implements Runnable
{
	final PreloadRunnable loader;
	private final Album entry;
	private final Bitmap bitmap;
	private final int index;

	PreloadPostRunnable(PreloadRunnable ldr, Album album, Bitmap bmp, int idx)
	{
		super();
		this.loader = ldr;
		this.entry = album;
		this.bitmap = bmp;
		this.index = idx;
	}

	@Override
	public void run()
	{
		if(!this.loader.loader.loading)
		{
			AppListLayout.setThumb(this.loader.loader, this.entry, this.bitmap, this.index);
		}
	}
}
