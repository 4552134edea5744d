/*
 * Download listener attached when setItemInfo creates a new downloader; it updates the row and
 * TextItem like the plain callback and writes a debug line under the zero5 tag at each stage.
 */
package cn.garmevio.puzzle;

import android.view.View;

import cn.garmevio.download.DownloadCallback;
import cn.garmevio.log.Logger;
import cn.garmevio.textedit.TextItem;

class FontDownloadCallbackWithLog implements DownloadCallback
{
	final EffectItemView view;

	private final TextItem item;
	FontDownloadCallbackWithLog(EffectItemView view, TextItem item)
	{
		this.view = view;
		this.item = item;
	}

	@Override
	public void onSuccess()
	{
		view.hintText.setVisibility(View.GONE);
        view.iconView.setVisibility(View.GONE);
        view.progressBar.setVisibility(View.GONE);
        item.setLocked(false);
        item.setUnderline(false);
        item.setEditable(false);
        item.setBold(false);
        view.fontResView.setAlpha(255);
        item.setShadow(false);
        Logger.debug("zero5","下载成功1");
	}
	@Override
	public void onProgress(int progress)
	{
		Logger.debug("zero5","下载中1");
		// Shadow is set on every progress event, so a row rebound by setItemInfo mid-download
		// shows its bar again.
		item.setShadow(true);
		view.progressBar.setProgress(progress);
	}
	@Override
	public void onStart()
	{
		Logger.debug("zero5","回调start1");
		item.setShadow(true);
		item.setLocked(true);
		item.setUnderline(false);
		item.setEditable(true);
		item.setBold(false);
	}
	@Override
	public void onFail()
	{
		// Failure leaves locked untouched, changing only the hint, icon, bar and the bold, shadow,
		// underline and editable flags.
		view.hintText.setVisibility(View.VISIBLE);
        view.iconView.setVisibility(View.VISIBLE);
		item.setBold(true);
        view.progressBar.setVisibility(View.GONE);
        item.setShadow(false);
        item.setUnderline(true);
        item.setEditable(false);
        Logger.debug("zero5","下载失败1");
        view.invalidate();
	}
}
