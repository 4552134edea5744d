package cn.garmevio.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers on external storage. The root path ends in "/", so callers append
 * "PocoJane/appdata/..." to it.
 */
public class FileUtils
{
	public static String getRootPath()
	{
		return ScreenUtils.getExternalStoragePath() + "/";
	}

	// Other names under which callers ask for the root path.
	public static String getSdcardPath() { return getRootPath(); }
	public static String getStoragePath() { return getRootPath(); }
	public static String getStorageDir() { return getRootPath(); }
	public static String sdcardPath() { return getRootPath(); }
	public static String getSdPath() { return getRootPath(); }
	public static String getStorageRoot() { return getRootPath(); }
	public static String getRootDir() { return getRootPath(); }
	public static String getSdRoot() { return getRootPath(); }
	public static String getSdCardPath() { return getRootPath(); }
	public static String getBasePath() { return getRootPath(); }

	/**
	 * The whole file as text, or null when it cannot be read.
	 */
	public static String readFile(String path)
	{
		try
		{
			return AssetUtils.readStream(new FileInputStream(path));
		}
		catch(IOException e)
		{
			return null;
		}
	}

	public static String readFileToString(String path) { return readFile(path); }

	public static InputStream stringToStream(String text)
	{
		return new ByteArrayInputStream(text.getBytes());
	}

	/**
	 * Writes the stream to path, making its folder first, and closes the stream.
	 */
	public static boolean writeFile(String path, InputStream in)
	{
		try
		{
			File file = new File(path);
			if(file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buf = new byte[10240];
				int count;
				while((count = in.read(buf)) != -1)
				{
					out.write(buf, 0, count);
				}
			}
			finally
			{
				try
				{
					out.close();
				}
				finally
				{
					in.close();
				}
			}
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/**
	 * Copies src into dir under the same name and returns the new path, or null when it fails.
	 */
	public static String copyFileToDir(String src, String dir)
	{
		try
		{
			return ScreenUtils.copyFile(src, dir + "/" + new File(src).getName());
		}
		catch(IOException e)
		{
			return null;
		}
	}

	public static boolean exists(String path)
	{
		return path != null && new File(path).exists();
	}

	public static boolean fileExists(String path) { return exists(path); }

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteFile(String path)
	{
		File file = new File(path);
		File[] children = file.listFiles();
		if(children != null)
		{
			for(File child : children)
			{
				deleteFile(child.getPath());
			}
		}
		return file.delete();
	}

	public static boolean deleteDir(String path) { return deleteFile(path); }

	public static void makeDirs(String path)
	{
		new File(path).mkdirs();
	}

	public static void recreateDir(String path)
	{
		deleteFile(path);
		makeDirs(path);
	}

	/**
	 * Makes a folder given relative to the root path.
	 */
	public static void createDir(String path)
	{
		makeDirs(getRootPath() + path);
	}

	public static boolean rename(String from, String to)
	{
		return new File(from).renameTo(new File(to));
	}

	/**
	 * The name of the first file in dir whose name ends in suffix, or null.
	 */
	public static String findFileWithSuffix(String dir, String suffix)
	{
		String[] names = new File(dir).list();
		if(names != null)
		{
			for(String name : names)
			{
				if(name.endsWith(suffix))
				{
					return name;
				}
			}
		}
		return null;
	}
}
