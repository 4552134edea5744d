/*
 * Handles the "install" button by broadcasting an "install" command on the update-service action,
 * through UpdateManager's stored context.
 */
package cn.garmevio.update;

import android.content.DialogInterface;
import android.content.Intent;

class InstallClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		Intent intent = new Intent();
		intent.setAction("cn.garmevio.updateVersion.UpdateService");
		intent.putExtra("cmd", "install");
		UpdateManager.appContext.sendBroadcast(intent);
	}

}
