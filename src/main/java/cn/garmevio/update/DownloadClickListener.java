/*
 * Handles the "update now" button by broadcasting a "download" command on the update-service
 * action, through the context stored by UpdateManager.
 */
package cn.garmevio.update;

import android.content.DialogInterface;
import android.content.Intent;

//点继续的监听器
class DownloadClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		Intent intent = new Intent();
		intent.setAction("cn.garmevio.updateVersion.UpdateService");
		intent.putExtra("cmd", "download");
		UpdateManager.appContext.sendBroadcast(intent);
	}

}
