/*
 * Holds one AppEntry with its thumbnail bitmap and a loaded flag, both empty until filled in.
 */
package cn.garmevio.applist;

import android.graphics.Bitmap;

class ItemSlot {
	public AppEntry entry;
	public Bitmap thumb;
	public boolean loaded;

	ItemSlot(MaterialListLayout outer) {
		super();
		this.owner = outer;
		this.thumb = null;
		this.loaded = false;
	}

	final MaterialListLayout owner;
}
