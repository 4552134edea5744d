/*
 * Serves as the negative-button listener of the download confirmation dialog, holding the row that
 * opened it.
 */
package cn.garmevio.recommend;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final ItemView itemView;

	CancelDownloadListener(ItemView itemView) {
		this.itemView = itemView;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
