/*
 * Worker-thread body of the update check: it builds the request query, calls checkUpdate and turns
 * the resulting state into one broadcast to the main screen. A found update leaves the service
 * running, waiting for a download or install command. A failure, no update, or an update found
 * after the app has exited ends with message 2, which makes the handler stop the service.
 */
package cn.garmevio.services;

import android.os.Build;
import android.os.Message;
import android.util.Log;

import java.io.File;

class CheckRunnable implements Runnable {
    final ApkUpdateService service;
    CheckRunnable(ApkUpdateService service) {
        this.service = service;
    }

    public void run()  {
    	String param = "os_ver=" + Build.VERSION.RELEASE + 
    					"&update_ver=" + this.service.updateVersion + 
    					"&cpu=" + Build.CPU_ABI + 
    					"&client_ver=" + this.service.appVersion;
        // The query is appended to the stored updateUrl field, and the random value makes each
        // request URL differ.
        this.service.updateUrl = this.service.updateUrl + "?" + param + "&random=" + Math.random();
        Log.d(this.service.TAG, "CheckRunnable_mCheckUrl");
    	this.service.checkFinished = false;
        // The server version is compared with updateVersion, not appVersion; appVersion only
        // travels in the query. checkFinished around this call tells UpdateReceiver when the
        // results are valid.
        String[] updateInfo = this.service.checkUpdate(this.service.updateUrl, this.service.updateVersion);
        this.service.checkFinished = true;
        if (updateInfo[0] == "yes") {
        	//发现新版本
        	this.service.updateAvailable = true;
        	this.service.updateInfo = updateInfo[1];
        	File apkFile = new File(this.service.versionDir+ "/jane.apk");
        	Log.d(this.service.TAG, "apkFile+"+ apkFile.getPath());
    		//主界面未退出时才通知
        	if (!this.service.appExit) {
        		// An APK already saved under this version's folder skips the download and goes
        		// straight to query_install.
        		if (apkFile.exists()) {
        			//发现已经下载好的新版本
            		Log.d(this.service.TAG, "queryInstall()+查询安装");
        			this.service.notifyInstallReady();
        			return;
        		}
        		else {
        			//新版本尚未下载
            		Log.d(this.service.TAG, "queryUpdate()+检测更新");
        			this.service.notifyUpdateAvailable();
        			return;
        		}
        	}
        }
        else if (updateInfo[0].equals("fail")){
    		//更新检测失败
    		Log.d(this.service.TAG, "queryUpdate()+检测失败");
        	this.service.notifyUpdateFailed();
        }
        else {
        	//没有新版本更新
    		Log.d(this.service.TAG, "queryUpdate()+发送无版本更新广播");
        	this.service.notifyNoUpdate();
        }
		Log.i(this.service.TAG, "--没有更新，退出服务");
		//发送停止服务Message
	  	Message msg = new Message();
     	msg.what = 2;
     	this.service.handler.sendMessage(msg);
    }
}
