/*
 * Turns ApkUpdateService worker results into actions on the handler's thread. 0 means the APK is
 * saved, 1 means the download failed, and 2 or any other code is a plain stop.
 */
package cn.garmevio.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UpdateHandler extends Handler {
    final ApkUpdateService service;

	UpdateHandler(ApkUpdateService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// After a successful download the service stays alive to await the install command,
			// unless the app has exited.
			case 0:
				if (this.service.appExit)
				{
					this.service.stopService();
				}
				else {this.service.notifyInstallReady();}
				break;
			case 1:
				String msgStr = (String)msg.obj;
				// msg.obj, when it is a non-empty string, is added to the failure text sent as
				// download_fail before the service stops.
				String info = "更新下载失败.";
				if (msgStr != null && msgStr.length() > 0)
				{
					info = "更新下载失败," + msgStr;
				}
				Intent tempMainIntent = new Intent();
				tempMainIntent.setAction("cn.garmevio.jane.MainActivity");
				tempMainIntent.putExtra("cmd", "download_fail");
				tempMainIntent.putExtra("info", info);
				this.service.context.sendBroadcast(tempMainIntent);
				this.service.stopService();
				break;
			case 2:
				Log.i(this.service.TAG, "--没有更新退出更新服务--");
				this.service.stopService();
				break;
			default:
				this.service.stopService();
				break;
		}
	} 
}
