/*
 * Handles the dialog button that confirms a font download. It stores the tapped position in
 * selectedSizeItem with inputVisible set, then refreshes the font list so FontListAdapter redraws
 * that row.
 */
package cn.garmevio.puzzle;

import android.content.DialogInterface;

class FontDownloadDialogListener
	implements DialogInterface.OnClickListener
{

	final FontItemClickListener			listener;
	private final int position;

	FontDownloadDialogListener(FontItemClickListener fontitemclicklistener, int i)
	{
		listener = fontitemclicklistener;
		position = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		listener.panel.inputVisible = true;
		listener.panel.selectedSizeItem = position;
		listener.panel.fontAdapter.notifyDataSetChanged();
	}
}
