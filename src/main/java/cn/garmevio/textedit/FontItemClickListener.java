/*
 * Handles a tap in TextEditPanel's font list. An item is usable when its style's needDown flag,
 * copied into underline, is false and its style has no fontsResDownloader; a usable item becomes
 * the selected font, sets the input listener's visibility from isItalic and its hint from the font
 * name, and clears the old selection's flag. An italic item whose style needs download asks for
 * confirmation, or shows a toast when NetworkUtils reports no network. The adapter is refreshed at
 * the end.
 */
package cn.garmevio.textedit;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.garmevio.utils.NetworkUtils;

class FontItemClickListener implements AdapterView.OnItemClickListener
{
	final TextEditPanel owner;

	FontItemClickListener(TextEditPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long index)
	{
		boolean needDownload = false;
		if(owner.fontItems.get(position).getStyle() != null)
		{
			needDownload = owner.fontItems.get(position).getStyle().fontsResDownloader != null;
		}

		if(owner.fontItems.get(position).getStyle() != null)
		{
			// Copied on each tap so underline follows the style's current needDown value.
			owner.fontItems.get(position).setUnderline(owner.fontItems.get(position).getStyle().needDown);
		}

		if(owner.fontItems.get(position).isUnderline() == false && needDownload == false)
		{
			if(owner.fontItems.get(position).isItalic())
			{
				owner.inputListener.onVisibleChanged(true);
			}
			else
			{
				owner.inputListener.onVisibleChanged(false);
			}

			if(owner.inputListener != null)
			{
				owner.inputListener.onHintChanged(owner.fontItems.get(position).getFontName());
			}

			if(owner.selectedFontIndex != -1)
			{
				owner.fontItems.get(owner.selectedFontIndex).setSelected(false);
			}
			owner.selectedFontIndex = position;
		}

		if(owner.fontItems.get(position).isItalic())
		{
			// needDownload false here means no downloader is attached yet, so a download can be
			// offered.
			if(owner.fontItems.get(position).getStyle().needDown && needDownload == false)
			{
				// Without a network only a toast appears; otherwise the dialog's negative button
				// runs DownloadConfirmListener and the positive button just closes it.
				if(!NetworkUtils.isNetworkAvailable(owner.getContext()))
				{
					Toast.makeText(owner.getContext(), "\u65e0\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_LONG).show();
				}
				else
				{
					// 确认后交给列表适配器开始下载
					new AlertDialog.Builder(owner.getContext()).setMessage("\u514d\u8d39\u4e0b\u8f7d\u6b64\u5b57\u4f53\uff1f")
									   .setPositiveButton("\u53d6\u6d88", null)
									   .setNegativeButton("\u786e\u5b9a", new DownloadConfirmListener(this, position))
									   .show();
				}
			}
			else if(needDownload == false)
			{
				owner.inputListener.onHintChanged(owner.fontItems.get(position).getFontName());
			}
		}
		else if(needDownload == false)
		{
			owner.inputListener.onHintChanged(owner.fontItems.get(position).getFontName());
		}

		owner.fontAdapter.notifyDataSetChanged();
	}
}
