/*
 * Per-slot state for the thumbnail loaders: the album, up to three decoded bitmaps, and a flag
 * that marks the slot as already claimed.
 */
package cn.garmevio.applist;

import android.graphics.Bitmap;

class LoadTask2
{
	final AppListLayout owner;
	public Album entry;
	public Bitmap[] bitmaps;
	public boolean loading;

	LoadTask2(AppListLayout owner)
	{
		super();
		this.owner = owner;
		bitmaps = new Bitmap[3];
		loading = false;
	}
}
