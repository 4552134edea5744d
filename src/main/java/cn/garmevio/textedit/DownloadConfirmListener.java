/*
 * Dialog button handler for a font download: closes the dialog, sets pendingUpdate, stores the
 * tapped position in selectedBgIndex and refreshes fontAdapter so the list redraws.
 */
package cn.garmevio.textedit;

import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	final FontItemClickListener parent;
	private final int position;

	DownloadConfirmListener(FontItemClickListener parent, int position)
	{
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		parent.owner.pendingUpdate = true;
		parent.owner.selectedBgIndex = position;
		parent.owner.fontAdapter.notifyDataSetChanged();
	}
}
