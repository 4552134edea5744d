/*
 * Plugin service that runs named background jobs, each at most once at a time. A start command
 * adds its task name to tasks, and the name getNetThemeDatas launches ThemeDownloadRunnable on a
 * new thread. That runnable's listener calls removeTask when the job ends, and the service asks to
 * stop once tasks is empty. Static fields share the context and debug flag with those helpers.
 */
package cn.garmevio.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.garmevio.dynamicload.service.PluginService;
import cn.garmevio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends PluginService {
	static Context appContext;
	
	 static String TAG = "DownloadService";
	 static boolean debugMode = true;
	 
	private Handler handler = new Handler();
	private List tasks = null;
	private int startCount = 0;
		
	@Override
	public void handleCreate(Context context, Intent intent) {
		appContext = context;
		tasks = new ArrayList();
	   Logger.debug(TAG, " onCreate() ");
	}
	
	/**
	 * Removing the last task sends the stop broadcast. The size is checked even when the name was
	 * not present.
	 */
	void removeTask(String task){
		tasks.remove(task);
		if( tasks.size() == 0 ){
			Logger.debug(TAG, "----task.size:"+tasks.size());
			sendStopBroadcast(appContext, DownloadService.class);
		}
	}
	
	 @Override
	public int handleStartCommand(Intent intent, int flags, int startId) {
		 Logger.debug(TAG, " onStart(Intent intent, int startId) ");
		 Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String task = bundle.getString("task");
			// A task already in the list is ignored, so a repeated start command does not launch a
			// second thread. debugMode is refreshed only for a new task.
			if (!tasks.contains(task)) {
				tasks.add(task);
				debugMode =  bundle.getBoolean("debugMode", false);
				Logger.debug(TAG, "---" + task);
				// Other task names are recorded but start nothing, and they stay in tasks until
				// removed.
				if ("getNetThemeDatas".equals(task)) {
					cn.garmevio.utils.DebugBroadcaster.sendDebugBroadcast(appContext,debugMode,task+" 启动下载服务");
				   new Thread(new ThemeDownloadRunnable(this)).start();
				}
			} else {
				Logger.debug(TAG, "-----undo-------");
			}
		}
	    return Service.START_STICKY;
	}
	@Override
	public IBinder handleBind(Intent intent) {
		return null;
	}
 
	@Override
	public void handleDestroy() {
		cn.garmevio.utils.DebugBroadcaster.sendDebugBroadcast(appContext,debugMode,"退出下载服务");
		Logger.debug(TAG, "onDestroy() ");
	}

	@Override
	public boolean handleUnbind(Intent intent) {
		return false;
	}

	@Override
	public void handleRebind(Intent intent) {

	}
}
