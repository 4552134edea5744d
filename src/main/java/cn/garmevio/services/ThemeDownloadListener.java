/*
 * Completion callback for the theme download. Whatever isSuccess is, it clears getNetThemeDatas
 * from DownloadService, which stops once no task is left. It then broadcasts the flag through
 * DebugBroadcaster.
 */
package cn.garmevio.services;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.DebugBroadcaster;

class ThemeDownloadListener implements OnDownloadListener{
	final ThemeDownloadRunnable runnable;
	public ThemeDownloadListener(ThemeDownloadRunnable runnable){
		this.runnable = runnable;
	}
	
	@Override
	public void onDownloadFinished(boolean isSuccess) {
		Logger.debug(DownloadService.TAG, "------download success--------");
		runnable.service.removeTask("getNetThemeDatas");
		DebugBroadcaster.sendDebugBroadcast(DownloadService.appContext,DownloadService.debugMode, "scuccess(boolean isSuccess)" + isSuccess);
	}
	
}
