/*
 * Runs a self-update flow inside a plugin service. handleCreate registers UpdateReceiver, prepares
 * an update folder on external storage and, one second later, starts the version check on a worker
 * thread. checkUpdate parses the server reply into the shared fields latestVersion, versionDir,
 * apkFilePath and downloadUrl. The download and install steps read those fields later, so a check
 * must finish first. Workers report back through messages to the UpdateHandler in handler, and
 * results reach the main screen as broadcasts carrying a cmd extra.
 */
package cn.garmevio.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.garmevio.dynamicload.service.PluginService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkUpdateService extends PluginService {
	/**
	 * Host context from handleCreate; receiver registration, broadcasts and the installer start
	 * all go through it.
	 */
	Context context;
    private UpdateReceiver receiver;
    String TAG = "ApkUpdateService";
	/**
	 * Set by checkUpdate to updateDir/<ver>/jane.apk, and null until a reply with a <ver> tag has
	 * been parsed.
	 */
	String apkFilePath = null;
    String downloadUrl = "";
    private final String apkName = "/jane.apk";
    /**
     * Set by app_exit and cleared by app_live or a new start command. While true, a found update
     * or a finished download is not announced, and the service stops instead.
     */
    boolean appExit = false;
    boolean checkFinished = false;
    boolean updateAvailable = false;
    String updateInfo = "";
    /**
     * Null when storage is unmounted or mkdirs fails, and handleCreate then stops the service.
     */
    private String updateDir = null;
    String versionDir = null;
    private String latestVersion = null;
    String appVersion = "";
    /**
     * Installed version from app_update_ver. The default "0" parses as zero, so any positive
     * server version counts as newer.
     */
    String updateVersion = "0";
    String updateUrl;
    /**
     * 5 means idle or failed, 3 means DownloadRunnable is fetching, and 4 means the APK is saved;
     * UpdateReceiver checks for 3 and 4.
     */
    int downloadState = 5;

    @Override
    public void handleCreate(Context context, Intent intent) {
    	this.context = context;
		Log.d(TAG, "--onCreateService");
        this.checkFinished = false;
        this.updateUrl = "http://updates.example/andupdate/update.php";
 		//注册广播接收者,用来接收主Activity发过来的 download、install、exit 等命令广播
		this.receiver = new UpdateReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("cn.garmevio.updateVersion.UpdateService");
		this.context.registerReceiver(receiver, localIntentFilter);

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			File sdDir = Environment.getExternalStorageDirectory();
			String abs = sdDir.getPath() + "/ExampleApp/appdata/update";
			File file = new File(abs);
			if (!file.exists()) {
				if (file.mkdirs()) {
					this.updateDir = abs;
				}
				else {
					this.updateDir = null;
				}
			}
			else {
				this.updateDir = abs;
			}
		}
    	if (this.updateDir == null) {
    		this.stopService();
    		return;
    	}
		else  {
			//延迟1秒检测是否有新版本
			Log.d(TAG, "onCreateCheckRunnable");
			// new Handler() binds to the Looper of the thread running handleCreate;
			// CheckDelayRunnable then moves the network work onto its own thread.
			Handler delayCheck = new Handler();
			delayCheck.postDelayed(new CheckDelayRunnable(this),1000);
		}
    }

    @Override
    public int handleStartCommand(Intent intent, int flags, int startId) {
        this.appExit = false;
    	if (intent != null) {
    		Bundle bundle = intent.getExtras();
    		if (bundle != null) {
    			this.appVersion = bundle.getString("app_ver");
    			this.updateVersion = bundle.getString("app_update_ver");
    			if (this.appVersion == null) {this.appVersion = "";}
    			if (this.updateVersion == null) {this.updateVersion = "0";}
        	}
    	}
    	return  Service.START_STICKY;
    }

    @Override
    public void handleDestroy() {
        try {
			context.unregisterReceiver(this.receiver);
		} catch (Exception e) {}
    }

    @Override
    public IBinder handleBind(Intent intent) {
        return null;
    }

    @Override
    public boolean handleUnbind(Intent intent) {
        return false;
    }

    @Override
    public void handleRebind(Intent intent) {
    }

    final void stopService() {
		Log.i(TAG, "--ApkUpdateService stop()--");
    	// Shutdown is requested through the plugin base's stop broadcast rather than by stopping
    	// this object directly.
    	this.sendStopBroadcast(this.context, ApkUpdateService.class);
    }

    /**
     * Blocking GET, which CheckRunnable runs on a worker thread. Index 0 becomes "yes" when <ver>
     * exceeds curVer and "fail" on a non-200 reply or I/O error. It stays "no" otherwise,
     * including when urlAddr is malformed. Index 1 gets the <info> text.
     */
    public String[] checkUpdate(String urlAddr, String curVer) {

		// 0:state,1:info
		String[] updateInfo = new String[]{"no", "", ""};

		URL url = null;
		try {
			url = new URL(urlAddr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url != null) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					// 得到读取的内容(流)
					InputStreamReader inStreamReader = new InputStreamReader(inStream, "GBK");
					// 为输出创建BufferedReader
					BufferedReader buffReader = new BufferedReader(inStreamReader);
					StringBuffer buffer = new StringBuffer();
					String line = "";
					try {
						while ((line = buffReader.readLine()) != null) {
							buffer.append(line).append("\n");
						}
					} finally {
						buffReader.close();
						inStreamReader.close();
						inStream.close();
					}

					String info = buffer.toString();
					if (buffer != null) {
						int start = 0;
						int end = 0;
						int numLen = "<ver>".length();
						// Each tag is located by its first opening and first closing occurrence,
						// and the text between them is trimmed of surrounding line breaks.
						start = info.indexOf("<ver>");
						end = info.indexOf("</ver>");
						if (start != -1 && end != -1) {
							String verInfo = trimLineBreaks(info.substring(start + numLen, end));
							this.latestVersion = verInfo;
							this.versionDir = this.updateDir + "/" + verInfo;
							this.apkFilePath = this.versionDir + this.apkName;
							// Versions are compared as whole numbers: <ver>12</ver> against curVer
							// "10" gives 12 > 10 and "yes". The paths above are set even when the
							// version is not newer.
							if (Long.parseLong(verInfo) > Long.parseLong(curVer)) {
								updateInfo[0] = "yes";
							}
						}

						numLen = "<url>".length();
						start = info.indexOf("<url>");
						end = info.indexOf("</url>");
						if (start != -1 && end != -1) {
							String urlInfo = trimLineBreaks(info.substring(start + numLen, end));
							this.downloadUrl = urlInfo;
						}

						numLen = "<info>".length();
						start = info.indexOf("<info>");
						end = info.indexOf("</info>");
						if (start != -1 && end != -1) {
							String infoInfo = trimLineBreaks(info.substring(start + numLen, end));
							updateInfo[1] = infoInfo;
						}
						Log.d(TAG, "CheckRunnable+" + updateInfo[0]);
						Log.d(TAG, "CheckRunnable+" + updateInfo[1]);
						Log.d(TAG, "CheckRunnable+" + this.downloadUrl);
					}
				} else {
					updateInfo[0] = "fail";
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				updateInfo[0] = "fail";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return updateInfo;
    }

	/**
	 * Cuts one leading \r, \n or \r\n. For strings of four or more characters it also drops one
	 * character for a final \n and one for a \r in the next-to-last place. Example: "\r\n123\r\n"
	 * gives start 2 and endL1 5, so "123"; "\n5\n" has only three characters, so "5\n" remains.
	 */
	private String trimLineBreaks(String str) {
		if (str != null && str.length() != 0) {
			int start = 0;
			int end = str.length() - 1;
			int endL1 = end + 1;
			if (str.charAt(0) == '\r' || str.charAt(0) == '\n') {start = 1;}
			if (end > 0){
				if (str.charAt(1) == '\n' && str.charAt(0) == '\r') {start += 1;}
			}
			if (end > 2){
				if (str.charAt(end) == '\n') {endL1 -= 1;}
				if (str.charAt(end - 1) == '\r') {endL1 -= 1;}
			}
			if (start != 0 || endL1 != end + 1) {
				str = str.substring(start, endL1);
			}
		}

		return str;
	}

    final void notifyUpdateAvailable() 
 	{    
         Intent mMainIntent = new Intent();   
         mMainIntent.setAction("cn.garmevio.jane.MainActivity"); 
         mMainIntent.putExtra("cmd", "query_update");
         mMainIntent.putExtra("info", this.updateInfo);
         mMainIntent.putExtra("ver", this.latestVersion);
         context.sendBroadcast(mMainIntent);
    }
    
    final void notifyInstallReady() 
 	{   
         Intent mMainIntent = new Intent();   
         mMainIntent.setAction("cn.garmevio.jane.MainActivity"); 
         mMainIntent.putExtra("cmd", "query_install");
         context.sendBroadcast(mMainIntent);
    }

    final void notifyUpdateFailed() 
 	{    
         Intent mMainIntent = new Intent();   
         mMainIntent.setAction("cn.garmevio.jane.MainActivity"); 
         mMainIntent.putExtra("cmd", "update_fail");
         context.sendBroadcast(mMainIntent);
    }

    final void notifyNoUpdate() 
    {   
    	Intent mMainIntent = new Intent();
        mMainIntent.setAction("cn.garmevio.jane.MainActivity"); 
        mMainIntent.putExtra("cmd", "update_no");
        context.sendBroadcast(mMainIntent);
    }
    
	/**
	 * Streams the body into versionDir/jane.tmp and renames it to saveFile only when the byte
	 * count equals Content-Length. It returns that count, or else -1 with the temp file left in
	 * place. Example: Content-Length 2000000 with the stream ending at 1500000 returns -1. A 404
	 * throws "can't connect server", the text DownloadRunnable matches.
	 */
	public long downloadFile(String path, File saveFile) throws Exception {
        FileOutputStream outStream = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;
        boolean renamed = false;
        int len = 0;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			//建立连接（设置user-agent）
	    	conn.setRequestProperty("User-Agent", "PacificHttpClient");
	    	conn.setConnectTimeout(30000);
	    	conn.setReadTimeout(30000);
	    	//获取文件总字节数
	    	int totalSize = conn.getContentLength();
			if (conn.getResponseCode() != 404) {
				inStream = conn.getInputStream();
				// 先写入版本目录下的临时文件
		        String tempPath = this.versionDir + "/jane.tmp";
		        File tempFile = new File(tempPath);
				outStream = new FileOutputStream(tempFile, false);
		        byte[] buffer = new byte[4096];   
		        int size = 0;
		        int per = 0;
		        int n = 5;
		        while ((size = inStream.read(buffer)) > 0) {
		        	outStream.write(buffer, 0, size);
		        	len = len + size;
					per = (len * 100 / totalSize) % n;
		        }
		        outStream.close();
		        
		        if(len == totalSize) {
		        	// 文件下载完成,保存到指定目录
	        		tempFile.renameTo(saveFile);
	        		renamed = true;
		        }
			} else {
				throw new Exception("can't connect server");
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (inStream != null) {
				inStream.close();
			}
			if (outStream != null) {
				outStream.close();
			}
		}
		return renamed ? len : -1L;
	}

	/**
	 * Resets the state before each attempt; the download runs on its own thread because
	 * downloadFile blocks.
	 */
	final void startDownload() {
		this.downloadState = 5;
    	new Thread(new DownloadRunnable(this)).start();
    }

	/**
	 * UpdateHandler's implicit Handler() constructor ties it to the Looper of the thread that
	 * constructs this object. Workers post 0 (saved), 1 (failed) and 2 (stop) here.
	 */
	Handler handler = new UpdateHandler(this);

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context
	 * such as this service.
	 */
	final void installApk(String filePathName) {
		Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePathName)), "application/vnd.android.package-archive");
		this.context.startActivity(intent);
    }
}
