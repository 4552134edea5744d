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
	public void onStart()
	{
	}

	@Override
	public void onPhase(int phase)
	{
	}

	@Override
	public void onError(int errorCode, String msg)
	{
	}

	@Override
	public void onTransfer(long current, long total)
	{
	}

	@Override
	public void onLoginSuccess()
	{
		this.shareManager.bindingFlag = false;
		this.shareManager.shareCallback = this.listener;
		this.shareManager.uploadShareToServer(this.shareType, this.text, this.imagePath, this.title, this.url, this.description, this.showDialog);
	}

	@Override
	public void onLoginFailure()
	{
		this.shareManager.shareCallback = this.listener;

		if (this.shareManager.shareCallback != null) this.shareManager.shareCallback.onLoginFailure();
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onDone()
	{
	}

	@Override
	public void onFinish()
	{
	}

	@Override
	public void onRetry()
	{
	}

	@Override
	public void onDismiss()
	{
	}
}
