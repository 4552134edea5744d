/*
 * Runs on the UI thread to put a freshly loaded bitmap into the visible row that holds the given
 * entry. Items are matched by identity, and the list's header, footer, spacer and empty views are
 * skipped.
 */
package cn.garmevio.theme2;

import android.graphics.Bitmap;
import android.view.View;

class BitmapSetTask implements Runnable {
	final ThemeAdapter adapter;
	private final CacheEntry entry ;
	private final Bitmap bitmap;
	
	BitmapSetTask(ThemeAdapter adapter, CacheEntry entry, Bitmap bitmap) {
		this.adapter = adapter;
		this.entry = entry;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		int childCount = adapter.listView.getChildCount();
		for(int i = 0; i < childCount; i++) {
			View child = adapter.listView.getChildAt(i);
			if(child == null ||  child == adapter.listView.headerView || child == adapter.listView.bottomSpacer || child == adapter.listView.emptyContainer ||child == adapter.listView.footerView ) continue;
			ThemeRowView row = (ThemeRowView) child;
			ItemInfo itemInfo = row.getItemInfo();
			if(itemInfo != null) {
				int index = -1;
				for(int j = 0; j < itemInfo.items.size(); j++) {
					Object e = itemInfo.items.get(j);
					if(e == entry) {
						index = j;
						break;
					}
				}

				// Only the first visible row holding the entry is updated; if that row has
				// scrolled away, nothing is set and the bitmap waits in its cache slot for the
				// next getView.
				if(index != -1) {
					ThemeThumbView thumbView = row.getThumbView(index);
					if(thumbView != null) thumbView.setImageBitmap(bitmap);
					
					adapter.listView.invalidate();
					return;
				}
			}
		} 
		adapter.listView.invalidate();
	}
}
