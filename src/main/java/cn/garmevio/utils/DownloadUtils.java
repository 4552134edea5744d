/*
 * Downloads a URL over HTTP GET into a local file, given either a full path or a directory plus
 * file name, and wraps each in a retry loop that can swap an ".imagehost.example" host for a
 * backup host. An existing target file counts as already downloaded, so a non-200 reply or an
 * exception deletes the file created for that attempt. The retry wrappers depend on that deletion,
 * since each attempt calls the plain download again.
 */
package cn.garmevio.utils;

import cn.garmevio.log.Logger;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

	private static String TAG = "DownloadUtils";
	/*
	 * 解析流,返回String
	 * @param is 数据流
	 */
	public static String readStreamToString(InputStream is)
		throws IOException
	{
		// Reads one byte at a time and decodes the whole buffer with the platform default charset;
		// a null stream gives null rather than an empty string.
		if (is != null) {
			ByteArrayOutputStream baops = new ByteArrayOutputStream();
			int i = -1;
			while ((i = is.read()) != -1) {
				baops.write(i);
			}
			return baops.toString();
		}
		return null;
	}

	/*
	 * 下载文件
	 * @param url 网址;dir 存放路径
	 * @return 是否下载成功
	 */
	public static boolean downloadToFile(String url, String dir) {
		if (url != null && dir != null) {
			File targetPathFile = new File(dir);

			// An existing path returns true at once, without any network call, whatever its
			// contents.
			if (!targetPathFile.exists()) {
				if (!targetPathFile.getParentFile().exists()) {
					if (!targetPathFile.getParentFile().mkdirs()) {
						return false;
					}
				}
				try {
					// An IOException here is only printed, and the download still goes ahead.
					if (!targetPathFile.createNewFile())
						return false;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else {
				return true;
			}

			long tempLength = targetPathFile.length();
			try {
				URL urlPath = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) urlPath
					.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(40000);
				connection.setReadTimeout(90000);
				connection.setDoInput(true);
				connection.connect();
				int code = connection.getResponseCode();
				if (code == 200) {
					// The file was just created, so tempLength is 0 here, and this only matches a
					// reported Content-Length of 0.
					if (tempLength == connection.getContentLength()) {
						return true;
					}

					// Copies in 10 KiB chunks; FileOutputStream truncates the target, and both
					// streams close before the connection is disconnected.
					byte[] buff = new byte[10 * 1024];
					int readStreamLength = 0;
					try (InputStream charset = connection.getInputStream();
							FileOutputStream fops = new FileOutputStream(dir)) {
						while ((readStreamLength = charset.read(buff, 0, 10 * 1024)) != -1) {
							fops.write(buff, 0, readStreamLength);
						}
					} finally {
						connection.disconnect();
					}
					return true;
				}
				// 失败时删除新建的文件,以免下次被当作已下载
				targetPathFile.delete();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				targetPathFile.delete();
			}
		}
		return false;
	}

	/*
	 * 下载文件
	 * @param url dir 文件名
	 * @return 是否下载成功
	 */
	public static boolean downloadToDir(String url, String dir, String fileName) {
		if (url != null && dir != null && fileName != null) {
			File targetDir = new File(dir);
			if (!targetDir.exists()) {
				if (!(targetDir.mkdirs()))
					return false;
			}
			// The name is appended directly, so dir needs a trailing separator, e.g.
			// "/sdcard/img/" + "a.png".
			String fileUrl = dir + fileName;
			File targetPathFile = new File(fileUrl);
			if (!(targetPathFile).exists()) {
				try {
					if (!targetPathFile.createNewFile()) {
						return false;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}else {
				return true;
			}

			long tempLength = targetPathFile.length();
			try {

				URL urlPath = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) urlPath
					.openConnection();
				connection.setRequestMethod("GET");
				// These timeouts are shorter than in downloadToFile: 10 s each instead of 40 s to
				// connect and 90 s to read.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setDoInput(true);
				connection.connect(); // 服务器连接
				int code = connection.getResponseCode();

				if (code == 200) {// 服务器连接成功
					if (tempLength == connection.getContentLength()) {
						return true;
					}
					byte[] buff = new byte[10 * 1024];
					int readStreamLength = 0;
					try (InputStream charset = connection.getInputStream();
							FileOutputStream fops = new FileOutputStream(fileUrl)) {
						while ((readStreamLength = charset.read(buff, 0, 10 * 1024)) != -1) {
							fops.write(buff, 0, readStreamLength);
						}
					} finally {
						connection.disconnect();
					}
					return true;
				}

			} catch (Exception e) {
				Logger.debug(TAG, "pre --e-->" + e.toString());
				e.printStackTrace();
				Logger.debug(TAG, "pos e-->" + e.toString());
			}
			// 失败时删除新建的文件,以免下次被当作已下载
			targetPathFile.delete();
			Logger.debug(TAG, "return false");
		}
		return false;
	}



	/*
	 * 下载带域名重试,文件
	 * @param url 网址;dir 存放路径
	 * @return 是否下载成功
	 */
	public static boolean downloadWithHostRetry(String url, String dir,String aDomainName, int aRetryCount) {
		if (url != null && dir != null) {
			String tempUrl = url;
			String retryHost = null;
			if(url.contains(".imagehost.example")){  //判断下载的链接的域名是否是我们的服务器域名
				retryHost = url.substring(0, url.indexOf(".imagehost.example") + ".imagehost.example".length());
				Logger.debug(TAG, "aDomainName "+" "+retryHost);
			}
			// At least one attempt runs, and aRetryCount attempts in all when it is above 1. After
			// a swap the URL no longer holds retryHost unless aDomainName contains it, so attempts
			// alternate, e.g. 3 gives original, backup, original.
			do {
				if(downloadToFile(tempUrl, dir)){
					return true;
				}else if(retryHost != null && tempUrl.contains(retryHost)){
					// replaceFirst treats retryHost as a regular expression and aDomainName as a
					// replacement string, so its dots match any character and a $ or \ in
					// aDomainName is special.
					tempUrl = tempUrl.replaceFirst(retryHost, aDomainName);  //将域名替换成备份域名
					Logger.debug(TAG, "tempUrl "+" "+tempUrl);
				}else {
					tempUrl = url;
				}
			} while (--aRetryCount > 0);
			return false;
		}
		return false;
	}

	/*
	 * 下载带域名重试,文件
	 * @param url dir 文件名
	 * @return 是否下载成功
	 */
	public static boolean downloadToDirWithHostRetry(String url, String dir, String fileName,String aDomainName, int aRetryCount) {
		if (url != null && dir != null && fileName != null) {
			String tempUrl = url;
			String retryHost = null;
			if(url.contains(".imagehost.example")){  //判断下载的链接的域名是否是我们的服务器域名
				retryHost = url.substring(0, url.indexOf(".imagehost.example") + ".imagehost.example".length());
				Logger.debug(TAG, "aDomainName "+" "+retryHost);
			}
			do {
				// This alternates hosts the same way as downloadWithHostRetry, but each attempt
				// goes through downloadToDir with its shorter timeouts.
				if(downloadToDir(tempUrl, dir, fileName)){
					return true;
				}else if(retryHost != null && tempUrl.contains(retryHost)){
					tempUrl = tempUrl.replaceFirst(retryHost, aDomainName);  //将域名替换成备份域名
					Logger.debug(TAG, "tempUrl "+" "+tempUrl);
				}else {
					tempUrl = url;
				}
			} while (--aRetryCount > 0);
			return false;
		}
		return false;
	}
}
