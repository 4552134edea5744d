/*
 * Mirrors one download's progress on an ItemView row and its TextItem. onStart and onProgress set
 * the shadow flag as the busy mark, and onProgress moves the progress bar. onSuccess hides every
 * download control and restores full icon opacity. onFail shows the download text and icon again.
 */
package cn.garmevio.effect;

import android.view.View;

import cn.garmevio.download.DownloadCallback;
import cn.garmevio.log.Logger;
import cn.garmevio.textedit.TextItem;

/**
 * 字体下载回调监听类
 */
class DownloadStateListener implements DownloadCallback
{
	/**
	 * 回调所属Item View
	 */
	final ItemView	panel;

	/**
	 * 字体Item
	 */
	private final TextItem	item;



	DownloadStateListener(ItemView itemView, TextItem textItem)
	{
		panel = itemView;
		item = textItem;
	}

	@Override
	public void onSuccess()
	{

		panel.downloadText.setVisibility(View.GONE);
		panel.downloadIcon.setVisibility(View.GONE);
		panel.progressBar.setVisibility(View.GONE);
		// Unlocked, not underlined, not editable and not bold is the finished combination of
		// flags.
		item.setLocked(false);
		item.setUnderline(false);
		item.setEditable(false);
		item.setBold(false);
		panel.fontResImage.setAlpha(255);
		item.setShadow(false);
		Logger.debug("zero5", "下载成功1");
	}

	@Override
	public void onProgress(int progress)
	{
		Logger.debug("zero5", "下载中1");
		item.setShadow(true);
		panel.progressBar.setProgress(progress);
	}

	@Override
	public void onStart()
	{
		Logger.debug("zero5", "回调start1");
		item.setShadow(true);
		item.setLocked(true);
		item.setUnderline(false);
		item.setEditable(true);
		item.setBold(false);

	}

	@Override
	public void onFail()
	{
		panel.downloadText.setVisibility(View.VISIBLE);
		panel.downloadIcon.setVisibility(View.VISIBLE);
		// Bold together with underline marks the failure; invalidate redraws the row with its
		// restored controls.
		item.setBold(true);

		panel.progressBar.setVisibility(View.GONE);
		item.setShadow(false);
		item.setUnderline(true);
		item.setEditable(false);
		Logger.debug("zero5", "下载失败1");
		panel.invalidate();
	}
}
