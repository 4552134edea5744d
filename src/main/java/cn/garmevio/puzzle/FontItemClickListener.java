/*
 * Applies a tap in the font list to the template item at panel.selectIndex. The tapped item's
 * underline flag is copied from its style's needDown. Only items that are neither underlined nor
 * remote write their italic flag and font, notify the input listener and become the selected row.
 * Italic items then branch on needDown: those needing a download prompt for it after a network
 * check, and the rest take the font name. Non-italic items always take the font name.
 */
package cn.garmevio.puzzle;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.garmevio.textedit.TextItem;
import cn.garmevio.utils.NetworkUtils;

class FontItemClickListener
	implements AdapterView.OnItemClickListener
{

	final TextPanel		panel;

	FontItemClickListener(TextPanel textpanel)
	{
		panel = textpanel;
	}

	@Override
	public void onItemClick(AdapterView p, View v, int position, long id)
	{
		// A style with a fontsResDownloader marks the item as remote; remote items skip the selection update
		// and the italic branch's font assignment below.
		boolean isHttp = false;
		if(((TextItem)panel.fontItems.get(position)).getStyle() != null)
		{
			if(((TextItem)panel.fontItems.get(position)).getStyle().fontsResDownloader != null)
			{
				isHttp = true;
			}
		}
		// The copy runs on every tap, so the check below reflects the style's current needDown.
		if(((TextItem)panel.fontItems.get(position)).getStyle() != null)
		{
			((TextItem)panel.fontItems.get(position)).setUnderline(((TextItem)panel.fontItems
				.get(position)).getStyle().needDown);
		}
		// On this path the previous row is unselected before selectedFontIndex moves to the tap. A
		// value of -1 means nothing was selected.
		if(!((TextItem)panel.fontItems.get(position)).isUnderline() && !isHttp)
		{
			if(((TextItem)panel.fontItems.get(position)).isItalic())
			{
				((TemplateItem)panel.template.items.get(panel.selectIndex)).italic = true;
			} else
			{
				((TemplateItem)panel.template.items.get(panel.selectIndex)).italic = false;
			}
			((TemplateItem)panel.template.items.get(panel.selectIndex)).font = ((TextItem)panel.fontItems
				.get(position)).getFontName();
			if(panel.inputListener != null)
			{
				panel.inputListener.onFontSelected(((TemplateItem)panel.template.items
					.get(panel.selectIndex)).font, ((TemplateItem)panel.template.items
					.get(panel.selectIndex)).italic);
			}
			if(panel.selectedFontIndex != -1)
			{
				((TextItem)panel.fontItems.get(panel.selectedFontIndex)).setSelected(false);
			}
			panel.selectedFontIndex = position;
		}
		// The else branch writes the font even for remote or underlined items, which the block
		// above skipped.
		if(((TextItem)panel.fontItems.get(position)).isItalic())
		{
			if(((TextItem)panel.fontItems.get(position)).getStyle().needDown && !isHttp)
			{
				if(!NetworkUtils.isNetworkAvailable(panel.getContext()))
				{
					// With no network, only a toast is shown. Because needDown also set underline,
					// nothing was selected above.
					Toast.makeText(panel.getContext(), "\u65E0\u7F51\u7EDC\u8FDE\u63A5\uFF01", 1)
						.show();
				} else
				{
					// FontDownloadDialogListener is attached to the negative button. The positive
					// button has no listener and only closes the dialog.
					new AlertDialog.Builder(panel.getContext())
						.setMessage("\u514D\u8D39\u4E0B\u8F7D\u6B64\u5B57\u4F53\uFF1F")
						.setPositiveButton("\u53D6\u6D88", null)
						.setNegativeButton("\u786E\u5B9A",
								new FontDownloadDialogListener(this, position)).show();
				}
			} else
			if(!isHttp)
			{
				((TemplateItem)panel.template.items.get(panel.selectIndex)).font = ((TextItem)panel.fontItems
					.get(position)).getFontName();
			}
		} else
		{
			((TemplateItem)panel.template.items.get(panel.selectIndex)).font = ((TextItem)panel.fontItems
				.get(position)).getFontName();
		}
		// The refresh lets FontListAdapter reapply the selected and download flags to the rows.
		panel.fontAdapter.notifyDataSetChanged();
	}


}
