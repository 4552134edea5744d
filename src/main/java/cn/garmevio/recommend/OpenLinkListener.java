/*
 * Handles the positive button of the download dialog by opening the row's bound item URL with a
 * view intent.
 */
package cn.garmevio.recommend;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenLinkListener implements DialogInterface.OnClickListener {
	final ItemView itemView;

	OpenLinkListener(ItemView itemView) {
		this.itemView = itemView;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Uses the item bound to the row when the button is pressed.
		Uri uri = Uri.parse(itemView.item.getUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no installed app can open the link, the exception is caught and nothing more happens.
		try {
			itemView.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
