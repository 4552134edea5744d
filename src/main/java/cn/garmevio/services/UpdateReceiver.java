/*
 * Receives commands from the main screen for ApkUpdateService. download, install, app_exit,
 * app_live and exit are matched by substring in that order. app_live repeats the current result
 * once the screen is back.
 */
package cn.garmevio.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

public class UpdateReceiver extends BroadcastReceiver {
    final ApkUpdateService service;

    public UpdateReceiver(ApkUpdateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String cmd = intent.getStringExtra("cmd");
        // Order matters here: "app_exit" also contains "exit", so it has to be tested before the
        // plain exit branch.
        if (cmd.indexOf("download") != -1) {
            Log.d(this.service.TAG, "UpdateReceiver_开始下载最新版的apk");
            this.service.startDownload();
        }
        else if (cmd.indexOf("install") != -1) {
            Log.d(this.service.TAG, "UpdateReceiver_install");
            this.service.installApk(this.service.apkFilePath);
            this.service.stopService();
        }
        else if (cmd.indexOf("app_exit") != -1) {
            Log.d(this.service.TAG, "UpdateReceiver_app_exit");
            this.service.appExit = true;
        }
        else if (cmd.indexOf("app_live") != -1) {
            Log.d(this.service.TAG, "UpdateReceiver_app_live");
            this.service.appExit = false;
        	// A saved APK is re-announced first. Otherwise, once the check is done and no download
        	// is running, the update offer is repeated, or the service stops if there is no
        	// update. Before the check ends nothing is sent, because CheckRunnable will report.
        	if (this.service.downloadState == 4) {
        		this.service.notifyInstallReady();
        		return;
        	}
        	if (this.service.checkFinished) {
	        	if (this.service.downloadState != 3) {
			     	if (this.service.updateAvailable) {
			     		this.service.notifyUpdateAvailable();
			     	}
		     		else {
		     			this.service.stopService();
		     		}
	        	}
        	}
        }
        else if (cmd.indexOf("exit") != -1) {
            Log.d(this.service.TAG, "UpdateReceiver_exit");
    		//发送停止服务Message
    	  	Message msg = new Message();
         	msg.what = 2;
         	this.service.handler.sendMessage(msg);
        }
    }
}
