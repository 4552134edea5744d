package cn.garmevio.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileMd5 {

	/**
	 * 计算文件的md5值
	 * 
	 * @param file
	 *            文件
	 */
	public static String computeMd5(File file) {
		String md5 = null;
		// Returns null for a missing file, a directory, or any read or digest error.
		if (file.exists() && file.isFile()) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				FileInputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer, 0, 1024)) != -1) {
						digest.update(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// Signum 1 keeps the value positive. Leading zeros are kept, so the result always
				// has 32 digits.
				BigInteger bigInt = new BigInteger(1, digest.digest());
				md5 = String.format("%032x", bigInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return md5;
	}

	/**
	 * 计算文件的md5值
	 * 
	 * @param path
	 *            文件路径
	 */
	public static String computeMd5(String path) {
		File file = new File(path);
		return computeMd5(file);
	}
}
