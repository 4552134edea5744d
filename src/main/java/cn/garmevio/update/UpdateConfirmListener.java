/*
 * Handles the "ignore this version" button: it stops the update service, records the offered
 * version as skipped, and unregisters the receiver.
 */
package cn.garmevio.update;

import android.content.DialogInterface;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.dynamicload.internal.DLIntent;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.services.ApkUpdateService;

//取消下载的监听器
class UpdateConfirmListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int which)
	{
		// Stops ApkUpdateService through MainActivity.instance, then unregisters the receiver.
		DLIntent start = new DLIntent(UpdateManager.appContext, ApkUpdateService.class);
		MainActivity.instance.stopPluginService(start);
		// The recorded version lets UpdateReceiver suppress the prompt on later silent checks that
		// offer the same version.
		if(UpdateManager.newVersion != null)
		{
			AppConfig2.setDontUpdateVersion(UpdateManager.newVersion);
		}
		UpdateManager.stopUpdate();
	}
}
