/*
 * Reacts to login progress events for a bind. Event 0 saves the bound account into ShareConfigure,
 * records the uid on the ShareManager and sends message 10 to its handler. Event 1 starts the
 * account share upload with the manager's current text and picture. Other events are ignored.
 */
package cn.garmevio.shareWeibo;

import cn.garmevio.config.ShareConfigure;

class LoginStepListener implements ProgressListener
{
	final ShareManager shareManager;
	private final BindInfo bindInfo;

	LoginStepListener(ShareManager manager, BindInfo bindInfo)
	{
		this.shareManager = manager;
		this.bindInfo = bindInfo;
	}

	@Override
	public void onProgress(int event)
	{
		switch (event)
		{
			default:
				break;
			case 0:
				ShareConfigure.setUid(this.bindInfo.uid);
				ShareConfigure.setUsername(this.bindInfo.nickname);
				ShareConfigure.setNick("");
				ShareConfigure.setPsw(this.bindInfo.psw);
				ShareConfigure.setPocoSwitch(true);
				ShareConfigure.saveConfig(this.shareManager.context);
				this.shareManager.accountUid = this.bindInfo.uid;
				this.shareManager.handler.obtainMessage(10).sendToTarget();
				break;
			case 1:
				this.shareManager.uploadAccountShare(this.shareManager.shareText, this.shareManager.picPath);
			}
	}
}
