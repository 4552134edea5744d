/*
 * Dispatches RepairBugService message codes on this handler's thread. 0 starts the download thread
 * and 1 the check thread; 2 (logged as a failed download) and 3 stop the service. Other codes are
 * ignored.
 */
package cn.garmevio.services;

import android.os.Handler;
import android.os.Message;

import cn.garmevio.log.Logger;

class RepairBugHandler extends Handler {
	final RepairBugService service;

	RepairBugHandler(RepairBugService service) {
		this.service = service;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Logger.debug("RepairBugService", "下载。。。。。");
				service.startDownloadThread();
			break;
			case 1:
				service.startCheckThread();
				break;
			case 2:
				Logger.debug("RepairBugService", "下载失败");
				service.stopService();
				break;
			case 3:
				service.stopService();
				break;
		}
	}
}
