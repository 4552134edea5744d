package cn.garmevio.update;

import android.content.DialogInterface;

import cn.garmevio.dynamicload.internal.DLIntent;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.services.ApkUpdateService;

//取消下载的监听器
class UpdateCancelListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int which)
	{
		// Stops ApkUpdateService, then unregisters the receiver; unlike confirm, no skipped
		// version is recorded.
		DLIntent start = new DLIntent(UpdateManager.appContext, ApkUpdateService.class);
		MainActivity.instance.stopPluginService(start);
		UpdateManager.stopUpdate();
	}
}
