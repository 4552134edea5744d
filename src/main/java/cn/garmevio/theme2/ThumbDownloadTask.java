/*
 * Background loop that drains thumbQueue from the front. It downloads each entry's thumb80 URL
 * into the style folder as a .img file. On success it repoints thumb120 to that local file, so
 * later loads take the sd-card branch, and posts the scaled bitmap to the visible row. It clears
 * thumbLoaderRunning once the queue is empty.
 */
package cn.garmevio.theme2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.DownloadUtils;

class ThumbDownloadTask implements Runnable {
	final ThemeAdapter adapter ;
	ThumbDownloadTask(ThemeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		do{
			CacheImage ci = null;

			synchronized (adapter.thumbQueue) {
				ci = (CacheImage) adapter.thumbQueue.remove(0);
			}

			CacheEntry entry = ci.entry;
			ThemeData themeData = null;
			if(entry.value != null) {
				if(entry.value instanceof cn.garmevio.model.ThemeData) {
					themeData = (cn.garmevio.model.ThemeData ) entry.value;
				} else if(entry.value instanceof cn.garmevio.model.StyleBean) {
					themeData = ((cn.garmevio.model.StyleBean) entry.value).themeData;
				}
			}

			String thumb_80 = themeData.thumb120;
			// The name is the last path segment of thumb120 without its extension:
			// ".../thumbs/pic.jpg" gives "pic", saved as "pic.img".
			String strPic = thumb_80.substring(thumb_80.lastIndexOf(File.separator) + 1, thumb_80.lastIndexOf("."));
			String fileName = strPic + ".img";
			Logger.debug(adapter.tag, "themeData.thumb_80 --> " + themeData.thumb80);
			Logger.debug(adapter.tag, "themeData.thumb_120 --> " + themeData.thumb120);
			Logger.debug(adapter.tag, "fileName --> " + fileName);
			if(DownloadUtils.downloadWithHostRetry(themeData.thumb80, themeData.styleJsonPath + fileName, "http://thumbs.example", 4)) {
				File file = new File(themeData.styleJsonPath + fileName);
				// An absent or empty file after a reported success leaves the paths unchanged and
				// posts nothing.
				if(file.exists() && file.length() > 0) {
					themeData.thumb120 = themeData.styleJsonPath + fileName;
					themeData.thumb80 = fileName;
					Logger.debug(adapter.tag, "themeData.thumb_120  --> " + themeData.thumb120);
					Bitmap bitmap = BitmapFactory.decodeFile(themeData.thumb120);
					bitmap = adapter.scaleBitmap(bitmap);
					ci.bitmap = adapter.scaleBitmap(bitmap);
					adapter.postBitmap(ci.entry, ci.bitmap);
				}
			} else {
				Logger.debug(adapter.tag, "下载失败 " + themeData.thumb120);
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException ie) {
			}

		} while(adapter.thumbQueue.size() > 0);
		adapter.thumbLoaderRunning = false;
	}
}
