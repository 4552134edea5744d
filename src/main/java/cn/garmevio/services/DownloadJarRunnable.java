/*
 * Downloads the patch jar into the service's bug directory and reports back through one Message,
 * obtained from the service's handler when the runnable is built. what starts at 2. It becomes 1
 * only when downloadFile returns a positive value and the file's MD5 equals latestMd5; a file with
 * any other MD5 is deleted.
 */
package cn.garmevio.services;

import android.os.Message;

import java.io.File;

import cn.garmevio.log.Logger;
import cn.garmevio.plugin.FileMd5;

class DownloadJarRunnable implements Runnable
{
	final RepairBugService rbSrv;

	DownloadJarRunnable(RepairBugService rbService)
	{
		rbSrv=rbService;
		message = rbSrv.handler.obtainMessage();
	}

	Message message;

	@Override
	public void run()
	{
		message.what = 2;
		File dir = new File(rbSrv.bugDir);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		try
		{
			// Any exception in this block, including an interrupted sleep, is swallowed, and the
			// message still goes out with what 2.
			Thread.sleep(10000);
			File jarFile = new File(rbSrv.bugDir + rbSrv.jarName);
			if(jarFile != null)
			{
				Logger.debug("RepairBugService", "mDownloadUrl2=>" + rbSrv.downloadUrl);
				rbSrv.downloadUrl += "?" + Math.random();
				Logger.debug("RepairBugService", "mDownloadUrl2=>" + rbSrv.downloadUrl);
				if(rbSrv.downloadFile( rbSrv.downloadUrl,jarFile)> 0)
				{
					String md5 = FileMd5.computeMd5(jarFile.getPath());
					if(md5 != null && md5.equals( rbSrv.latestMd5))
					{
						message.what = 1;
					}
					else
					{
						jarFile.delete();
					}
				}
			}
		}
		catch(Exception e){}

		rbSrv.handler.sendMessage(message);
	}
};
