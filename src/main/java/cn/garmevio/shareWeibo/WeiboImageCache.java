/*
 * Downloads images into a fixed folder under external storage and keeps two in-memory indexes so
 * the same image is not fetched again. downloadImage returns a path directly when the URL already
 * points into that folder, and keeps an existing file when the URL index maps its path to the same
 * URL. Otherwise it copies a file already downloaded for that URL to the new name, or fetches it
 * over HTTP. Both maps are keyed by Integer hashCode values, so different strings with equal
 * hashes share an entry. The URL index is read from urlcache.dat lazily, and the read is retried
 * until one load succeeds.
 */
package cn.garmevio.shareWeibo;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

public class WeiboImageCache
{
	/**
	 * Keys are Integer hashCode() values of source URLs and values are local file paths; entries
	 * are added only in memory, after a successful download.
	 */
	public static HashMap fileByUrlHash = new HashMap();
	/**
	 * Keys are Integer hashCode() values of file paths, values are source URLs; loadCacheIndex
	 * merges the stored entries into it, keeping records already made in memory.
	 */
	public static HashMap urlByFileHash = new HashMap(); 	
	
	/**
	 * Returns the local path of the image saved under filename. It returns null for an empty URL,
	 * a folder that cannot be created, a non-200 response or any exception. With checkUrl false an
	 * existing file is not accepted on its own, but it is still kept when the server reports the
	 * same length.
	 */
	public static String downloadImage(String url, String filename, boolean checkUrl){
		if (url == null || url.length() == 0)
			return null;
		
		// 已经是本地缓存路径，直接返回
		if (url.indexOf("/PocoJane/appdata/weibologo") != -1)
			return url;
		
		//位置和文件名		
		Logger.debug("Share","downloadImage");
		File dir = new File(ScreenUtils.getExternalStoragePath()+"/PocoJane/appdata/weibologo");	
		if (!dir.exists()){
			if (!dir.mkdirs()){
				return null;
			}
		}			
		String strFile=ScreenUtils.getExternalStoragePath()+"/PocoJane/appdata/weibologo"+"/"+filename;
		Logger.debug("Share","downloadImage ->"+strFile);
		
		File file = new File(strFile);			
		boolean exists = false;
		
		long fileSize = 0;
		if (file.exists()) {
			Logger.debug("Share","file.exists()");
			exists = true;
			// Kept so that an equal Content-Length skips rewriting; for example, a 5120-byte file
			// with Content-Length 5120 is left untouched.
			fileSize = file.length();//文件大小
			
			if (checkUrl && WeiboImageCache.isCachedAs(url, strFile)) {
				return strFile;
			}
		}
		
			
		Logger.debug("Share","!!!!!!!!!!file.exists()");
		try {
		
			// The int hash is autoboxed to match the keys stored at the end. A URL already
			// downloaded under another filename is therefore copied locally, while a hit on this
			// same path falls through to HTTP.
			String cacheFile = (String)fileByUrlHash.get(url.hashCode());
			Logger.debug("Share","cacheFile---》"+cacheFile);
			if (cacheFile != null && cacheFile.equals(strFile) == false) {
				Logger.print("copy file: " + cacheFile + " to: " + strFile);
				ScreenUtils.copyFile(cacheFile, strFile);
				return strFile;
			}
			// 没有缓存以前，
			Logger.debug("Share","cacheFile ===null");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(60000);
			conn.setDoInput(true);
			conn.connect();				
			Logger.debug("Share","before  conn.getResponseCode() == 200");
			if (conn.getResponseCode() == 200) {// 判断链接是否可访问
				Logger.debug("Share","conn.getResponseCode() == 200");
				// getContentLength returns -1 when the length is unknown, so in that case any
				// existing file differs from it and is downloaded again.
				if (exists == false || fileSize != conn.getContentLength()) {// 如果文件不存在或者大小不一致就重新下载
					Logger.debug("Share","exists == false || fileSize != conn.getContentLength()-->"+conn.getContentLength());
					InputStream inStream = conn.getInputStream();//得到图片的二进制数据，以二进制封装得到数据，具有通用性
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					//创建一个Buffer
					byte[] buffer = new byte[1024 * 10];
					//每次读取的字符串长度，如果为-1，代表全部读取完毕
					int len = 0;
					FileOutputStream outImage = null;
					try {
						outImage = new FileOutputStream(strFile);
						Logger.debug("Share","new FileOutputStream(strFile) -->strFile"+strFile);
						//使用一个输入流从buffer里把数据读取出来
						while( (len=inStream.read(buffer, 0, buffer.length)) != -1 ){
							//写入文件，len代表读取的长度
							outImage.write(buffer, 0, len);
						}
					} finally {
						// The closes sit in a nested finally, so disconnect runs even if one of
						// them throws.
						try {
							if (outImage != null)
								outImage.close();
							
							outStream.close();
							inStream.close();
						} finally {
							conn.disconnect();
						}
					}
					Logger.debug("Share","exists == false || fileSize != conn.getContentLength()  -->end");
				}
				// Both indexes are updated even when the existing file was kept, so later calls
				// can find it by path or by URL.
				WeiboImageCache.recordFileUrl(url, strFile);
				Logger.debug("Share","cacheImage(image, strFile);  -->end");
				fileByUrlHash.put(url.hashCode(), strFile);//请注意:如果有缓存的情况下,缓存的FILE的URL可能被冲掉,所以最好下载的时候先查看缓存列表
				Logger.debug("Share","strFile-->"+strFile);
				return strFile;
			}
			else{
				conn.disconnect();
				return null;//访问失败
			}
		}catch (Exception e) {
			Logger.debug("Share","PLog.out(e.getMessage());-->"+e.getMessage());
			Logger.print(e.getMessage());
		}
		return null;
	}
	
	
	//以下是缓存相关的函数
	static boolean cacheLoaded = false;
	private static void recordFileUrl(String url, String file) {
		
		// Pairs with a null or empty part are ignored.
		if (url != null && url.length() > 0 && file != null && file.length() > 0) {
			urlByFileHash.put(file.hashCode(), url);
		}
	}
	
	/**
	 * Returns false and leaves cacheLoaded unset when the file is missing or unreadable, so the
	 * next isCachedAs call tries again.
	 */
	private static boolean loadCacheIndex() {
		File sdcard = Environment.getExternalStorageDirectory(); 
		if (sdcard != null) {
			// 图片存放位置
			String path = sdcard.getAbsolutePath()+"/PocoJane/appdata/weibologo";
			String strFile= path + "/urlcache.dat";
			try {
				FileInputStream is = new FileInputStream(strFile);
				
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[1024 * 10];
				int len = 0;
				while (( len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				is.close();
				// Records made before the load are set aside and put back after parsing, so for
				// the same key they override entries from the file.
				HashMap recorded = new HashMap(urlByFileHash);
				urlByFileHash.clear();
				
				String x = new String(os.toByteArray());
				String[] lines = x.split("\n");
				if (lines != null) {
					for (int i = 0; i < lines.length; i++) {
						String[] vals = lines[i].split(",");
						// Each line must split into exactly hash and URL; a URL that contains a
						// comma gives more than two parts and is skipped.
						if (vals != null && vals.length == 2) {
							urlByFileHash.put(Integer.parseInt(vals[0]), vals[1]);
						}
					}
				}
				urlByFileHash.putAll(recorded);
				cacheLoaded = true;
				os.close();
				return true;
			} catch(Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * True only when the index maps the file path's hash to exactly this URL.
	 */
	private static boolean isCachedAs(String url, String file) {
		if (url != null && file != null) {
			if (cacheLoaded == false) {
				loadCacheIndex();
			}
			String cacheUrl = (String)urlByFileHash.get(file.hashCode());
			if (cacheUrl != null && cacheUrl.equals(url)) {
				return true;
			}
		}
		return false;
	}
}
