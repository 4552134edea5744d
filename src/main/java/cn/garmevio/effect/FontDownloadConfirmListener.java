/*
 * Confirms a font download: closes the dialog and sets ready and pendingIndex on the panel, which
 * FontListAdapter consumes on its next bind.
 */
package cn.garmevio.effect;

import android.content.DialogInterface;

class FontDownloadConfirmListener implements DialogInterface.OnClickListener
{
	final FontItemClickListener	owner;
	private final int			index;



	FontDownloadConfirmListener(final FontItemClickListener listener, final int position)
	{
		owner = listener;
		index = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		owner.owner.ready = true;
		owner.owner.pendingIndex = index;
		owner.owner.fontAdapter.notifyDataSetChanged();

	}
}
