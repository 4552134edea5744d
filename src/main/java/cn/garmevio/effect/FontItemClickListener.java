/*
 * Handles a tap on a font row of TextEditPanel. A row counts as downloading when its style has a
 * downloadTask, and its underline flag is refreshed from style.needDown. A row that is neither
 * underlined nor downloading becomes the current font row and sets downloadedFont on the selected
 * template item from its italic flag. An italic row that still needs a download shows a toast when
 * offline, or a confirmation dialog otherwise, instead of applying its font.
 */
package cn.garmevio.effect;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.garmevio.utils.NetworkUtils;

class FontItemClickListener implements AdapterView.OnItemClickListener
{
	final TextEditPanel	owner;



	FontItemClickListener(final TextEditPanel panel)
	{
		owner = panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		boolean isNeedDownload = false;
		if(owner.fontItems.get(position).getStyle() != null)
		{
			if(owner.fontItems.get(position).getStyle().downloadTask != null)
			{
				isNeedDownload = true;
			}
		}


		if(owner.fontItems.get(position).getStyle() != null)
		{
			owner.fontItems.get(position).setUnderline(owner.fontItems.get(position).getStyle().needDown);
		}

		if(!owner.fontItems.get(position).isUnderline() && !isNeedDownload)
		{
			if(owner.fontItems.get(position).isItalic())
			{
				owner.template.items.get(owner.selectIndex).downloadedFont = true;
			}
			else
			{
				owner.template.items.get(owner.selectIndex).downloadedFont = false;
			}
			if(owner.inputListener != null)
			{
				owner.inputListener.setHint(owner.fontItems.get(position).getFontName());
			}
			// The previous row is deselected before the new index is stored; -1 means no row was
			// chosen yet.
			if(owner.fontIndex != -1)
			{
				owner.fontItems.get(owner.fontIndex).setSelected(false);
			}
			owner.fontIndex = position;
		}
		/**点击斜体项*/
		if(owner.fontItems.get(position).isItalic())
		{
			/**需要下载*/
			if(owner.fontItems.get(position).getStyle().needDown && !isNeedDownload)
			{
				/**如果没有网络提示*/
				if(!NetworkUtils.isNetworkConnected(owner.getContext()))
				{
					Toast toast = Toast.makeText(owner.getContext(), "无网络连接！", Toast.LENGTH_LONG);
					toast.show();
				}
				else
				{
					/**确认下载对话框*/
					AlertDialog dialog = new AlertDialog.Builder(owner.getContext())
							.setMessage("免费下载此字体？")
							.setPositiveButton("取消", null)
							.setNegativeButton("确定", new FontDownloadConfirmListener(this, position))
							.create();
					// FontDownloadConfirmListener is attached to the negative button; the positive
					// button has no listener and only closes the dialog.
					dialog.show();
				}
			}
			else
			{
				if(!isNeedDownload)
				{
					owner.template.items.get(owner.selectIndex).font = owner.fontItems.get(position).getFontName();
				}
			}
		}
		else
		{
			// A non-italic row applies its font name even while underlined.
			owner.template.items.get(owner.selectIndex).font = owner.fontItems.get(position).getFontName();
		}
		owner.fontAdapter.notifyDataSetChanged();
	}
}
