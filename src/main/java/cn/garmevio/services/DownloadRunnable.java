/*
 * Worker-thread body of one APK download into the folder chosen by the last check. It reports back
 * with a single handler message: what 0 for a complete download, otherwise 1 with an optional
 * reason in obj.
 */
package cn.garmevio.services;

import android.os.Message;

import java.io.File;

class DownloadRunnable implements Runnable {
    final ApkUpdateService service;
	Message msg;

	DownloadRunnable(ApkUpdateService service) {
		this.service = service;
		this.msg = service.handler.obtainMessage();
	}

	public void run()  {
		// The failure code is set first, so any early exit or exception reports 1.
		this.msg.what = 1;
		try {
			// versionDir and apkFilePath come from checkUpdate. If no version was parsed they are
			// null, new File throws, and the result is a failure with no reason.
			File versionDir = new File(this.service.versionDir);
			if (!versionDir.exists()) {
				versionDir.mkdirs();
			}
			File apkFile = new File(this.service.apkFilePath);
			if (apkFile != null) {
				this.service.downloadUrl = this.service.downloadUrl + "?" + Math.random();
				this.service.downloadState = 3;
				long totalSize = this.service.downloadFile(this.service.downloadUrl, apkFile);
				if (totalSize > 0) {
					this.service.downloadState = 4;
					this.msg.what = 0;
				}
				else {
					this.service.downloadState = 5;
				}
			}
		} catch (Exception e) {
			String errorMsg = e.getMessage();
			if (errorMsg != null) {
				if (errorMsg.equals("No space left on device")) {
					this.msg.obj = "存储卡空间不足!";
				}
				else if (errorMsg.equals("can't connect server")) {
					this.msg.obj = "连接服务器失败!";
				}
			}
		}
		this.service.handler.sendMessage(this.msg);
	}
}
