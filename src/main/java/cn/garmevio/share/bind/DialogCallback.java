/*
 * Receives share dialog events and stores their results on the owner view (post id, shared URLs by
 * key, text to send), dismissing the dialog on close or when sharing starts.
 */
package cn.garmevio.share.bind;

import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.garmevio.share.dialog.ShareCallback;

class DialogCallback implements ShareCallback
{
	final VideoMakerView owner;

	DialogCallback(VideoMakerView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClose()
	{
		if (this.owner.shareDialog != null)
			this.owner.shareDialog.dismiss();
	}

	@Override
	public void onResult(int postId)
	{
		if (postId > 0)
			this.owner.postId = postId;
	}

	@Override
	public void onResultMessage(int key, String url)
	{
		// Only http or https URLs are kept; others are dropped without notice.
		if ((url == null) || (!URLUtil.isNetworkUrl(url)))
			return;
		this.owner.shareUrlMap.put(key, url);
	}

	@Override
	public void onSendText(String text)
	{
		if (!TextUtils.isEmpty(text))
			this.owner.templateInfo = text;
	}

	@Override
	public void onShareStart()
	{
		this.owner.hideBackgroundImage();
		if (this.owner.shareDialog != null)
			this.owner.shareDialog.dismiss();
	}
}
