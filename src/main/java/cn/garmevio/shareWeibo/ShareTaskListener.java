/*
 * ShareCallback that holds a pending share while account binding runs. When binding finishes, it
 * clears the manager's bindingFlag, puts the caller's listener back as shareCallback and replays
 * uploadShareToServer with the saved arguments. On a bind error it restores the listener and
 * forwards the error to it. All other callbacks do nothing.
 */
package cn.garmevio.shareWeibo;

class ShareTaskListener implements ShareCallback
{
	final ShareManager shareManager;

	private final ShareCallback listener;
	private final int shareType;
	private final String text;
	private final String imagePath;
	private final String title;
	private final String url;
	private final String description;
	private final boolean showDialog;

	ShareTaskListener(ShareManager manager, ShareCallback listener, int shareType, String text, String imagePathParam, String title, String urlParam, String desc, boolean dlgFlag)
	{
		this.shareManager = manager;
		this.listener = listener;
		this.shareType = shareType;
		this.text = text;
		this.imagePath = imagePathParam;
		this.title = title;
		this.url = urlParam;
		this.description = desc;
		this.showDialog = dlgFlag;
	}

	@Override
	public void onSendStart()
	{
	}

	@Override
	public void onBindType(int phase)
	{
	}

	@Override
	public void onShareError(int errorCode, String msg)
	{
	}

	@Override
	public void onProgress(long current, long total)
	{
	}

	@Override
	public void onBindFinished()
	{
		this.shareManager.bindingFlag = false;
		this.shareManager.shareCallback = this.listener;
		this.shareManager.uploadShareToServer(this.shareType, this.text, this.imagePath, this.title, this.url, this.description, this.showDialog);
	}

	@Override
	public void onBindError()
	{
		this.shareManager.shareCallback = this.listener;

		// The listener is restored before the check, so a null original listener simply drops the
		// error.
		if (this.shareManager.shareCallback != null) this.shareManager.shareCallback.onBindError();
	}

	@Override
	public void onDialogClosed()
	{
	}

	@Override
	public void onShareSuccess()
	{
	}

	@Override
	public void onSendFinish()
	{
	}

	public void onRetry()
	{
	}

	public void onDismiss()
	{
	}
}
