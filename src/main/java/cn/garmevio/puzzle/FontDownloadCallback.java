/*
 * Download listener tying one list row to its TextItem: it writes each download stage into the
 * item's flags and into the row's hint, icon, progress bar and font alpha.
 */
package cn.garmevio.puzzle;

import android.view.View;

import cn.garmevio.download.DownloadCallback;
import cn.garmevio.textedit.TextItem;

class FontDownloadCallback implements DownloadCallback
{
	final EffectItemView view;

	private final TextItem item;
	FontDownloadCallback(EffectItemView view, TextItem item)
	{
		this.view = view;
		this.item = item;
	}

	@Override
	public void onSuccess()
	{
		// Success hides the download widgets, clears every flag and restores full alpha after the
		// fade to 100.
		view.hintText.setVisibility(View.GONE);
        view.iconView.setVisibility(View.GONE);
        view.progressBar.setVisibility(View.GONE);
        item.setShadow(false);
        item.setLocked(false);
        item.setUnderline(false);
        item.setEditable(false);
        item.setBold(false);
        view.fontResView.setAlpha(255);
	}
	@Override
	public void onProgress(int progress)
	{
		view.progressBar.setProgress(progress);
	}
	@Override
	public void onStart()
	{
		item.setShadow(true);
		item.setLocked(true);
		item.setUnderline(false);
		item.setEditable(true);
		item.setBold(false);
	}
	@Override
	public void onFail()
	{
		// Failure shows the hint and icon again and sets bold, so a later setItemInfo keeps the
		// hint visible.
		view.hintText.setVisibility(View.VISIBLE);
		view.iconView.setVisibility(View.VISIBLE);
        view.progressBar.setVisibility(View.GONE);
        item.setUnderline(true);
        item.setEditable(false);
        item.setBold(true);
        item.setShadow(false);
        view.invalidate();
	}
}
