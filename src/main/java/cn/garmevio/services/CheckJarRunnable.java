/*
 * Runs the update check for the patch jar held by RepairBugService. It extends the service's
 * update URL with the app version and a random value, deletes leftover files ending in "_tmp" from
 * the bug directory, and calls checkUpdate with the stored jar MD5. It reads and writes the
 * service's fields directly, so those fields must be set before run. Depending on the reply and on
 * whether a jar with the expected MD5 is already on disk, it sends the service's handler a Message
 * with what 0, 1 or 3.
 */
package cn.garmevio.services;

import android.os.Message;

import java.io.File;

import cn.garmevio.log.Logger;
import cn.garmevio.plugin.FileMd5;

class CheckJarRunnable implements Runnable
{
	final RepairBugService rbSrv;

	CheckJarRunnable(RepairBugService rbService){rbSrv=rbService;}

	@Override
	public void run()
	{
		String query = "&app_ver=" + rbSrv.appCode;
		// The query is written back into the service's own updateUrl field. The random value gives
		// each request a distinct URL.
		rbSrv.updateUrl = rbSrv.updateUrl + "?" + query + "&random=" + Math.random();
		Logger.debug("RepairBugService", "CheckJarRunnable.mCheckUrl=>" +  rbSrv.updateUrl);
		File dir = new File(rbSrv.bugDir);
		// Remove leftover temporary downloads
		File[] files = dir.listFiles(new TmpFileFilter(this));
		if(files != null && files.length > 0)
		{
			for(int i = 0; i < files.length; i++)
			{
				if(files[i].exists())
				{
					Logger.debug("RepairBugService", "删除缓存=》" + files[i].getPath());
					files[i].delete();
				}
			}
		}
		// ret[0] selects the outcome. "yes" means ret[2] holds the expected MD5 and ret[3] the jar
		// file name, while "fail" and any other value both end in what 3.
		String[] ret = rbSrv.checkUpdate(rbSrv.updateUrl, rbSrv.bugJarMd5);
		if(ret[0].equals("yes"))
		{
			rbSrv.latestMd5 = ret[2];
			rbSrv.jarName = ret[3];
			Logger.debug("RepairBugService", "mMd5=>" +  rbSrv.latestMd5);
			Logger.debug("RepairBugService", "mFileName=>" +  rbSrv.jarName);
			// bugDir is joined to the name with no separator added, so bugDir must already end
			// with one.
			File f = new File(rbSrv.bugDir + rbSrv.jarName);
			if (f.exists())
			{
				Logger.debug("RepairBugService", "存在");
			}
			else
			{
				Logger.debug("RepairBugService", "不存在");
			}
			Logger.debug("RepairBugService", "jarFile+>" +  f.getPath());
			if(!f.exists())
			{
				Logger.debug("RepairBugService", "开始下载");
				Message message = new Message();
				message.what = 0;
				rbSrv.handler.sendMessage(message);
			}
			else
			{
				Logger.debug("RepairBugService", "文件已经存在，开始检测是否有md5是否相同");
				String md5 = FileMd5.computeMd5(f.getPath());
				Logger.debug("RepairBugService", "mdStr===》" +  md5);
				// A null MD5 counts as a mismatch: the file is deleted and what 0 is sent, the
				// same as when no file exists.
				if(md5 != null && md5.equals( rbSrv.latestMd5))
				{
					Logger.debug("RepairBugService", "开始加载jar");
					Message message = new Message();
					message.what = 1;
					rbSrv.handler.sendMessage(message);
				}
				else
				{
					Logger.debug("RepairBugService", "md5不同删除jar");
					f.delete();
					Logger.debug("RepairBugService", "重新到网络上下载jar");
					Message message = new Message();
					message.what = 0;
					rbSrv.handler.sendMessage(message);
				}
			}
		}
		else if(ret[0].equals("fail"))
		{
			Logger.debug("RepairBugService", "检测失败");
			Message message = new Message();
			message.what = 3;
			rbSrv.handler.sendMessage(message);
		}
		else
		{
			Logger.debug("RepairBugService", "无更新");
			Message message = new Message();
			message.what = 3;
			rbSrv.handler.sendMessage(message);
		}
	}
}
