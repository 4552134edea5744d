package cn.garmevio.update;

import android.content.DialogInterface;

import cn.garmevio.dynamicload.internal.DLIntent;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.services.ApkUpdateService;

class UpdateSkipListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Stops ApkUpdateService, then unregisters the receiver; no skipped version is recorded
		// here.
		DLIntent start = new DLIntent(UpdateManager.appContext, ApkUpdateService.class);
		MainActivity.instance.stopPluginService(start);
		UpdateManager.stopUpdate();
	}
}
