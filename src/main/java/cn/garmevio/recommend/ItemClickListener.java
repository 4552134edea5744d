/*
 * Turns a tap on a row or its download button into the download confirmation for the item it was
 * built with.
 */
package cn.garmevio.recommend;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final ItemView itemView;
	private RecommendItem item;

	public ItemClickListener(ItemView itemView, RecommendItem item) {
		this.itemView = itemView;
		this.item = item;
	}

	public void onClick(View view) {

		// An item with no URL ignores the tap and no dialog appears.
		if (item.getUrl() != null) {
			itemView.confirmDownload(item.getUrl(), item.getTitle());
		}
	}

}
