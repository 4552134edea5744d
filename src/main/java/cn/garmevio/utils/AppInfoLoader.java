package cn.garmevio.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public class AppInfoLoader
{
	/**
	 * Unpacks the archive zip into destDir, keeping its folders. With renameEntries, each file name
	 * is passed through nameResolver first (e.g. "a.png" is written as "a.img"). cache is not
	 * needed for this. Returns false when the archive cannot be read.
	 */
	public static boolean unzip(String zip, String destDir, HashMap cache, boolean renameEntries, StringTransformer nameResolver)
	{
		ZipInputStream in = null;
		FileOutputStream fos = null;
		try
		{
			String destPath = new File(destDir).getCanonicalPath() + File.separator;
			in = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			while((entry = in.getNextEntry()) != null)
			{
				File out = new File(destDir, entry.getName());
				if(!out.getCanonicalPath().startsWith(destPath))
				{
					throw new IOException("Entry outside destination folder: " + entry.getName());
				}
				if(entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				if(renameEntries && nameResolver != null)
				{
					out = new File(out.getParentFile(), nameResolver.apply(out.getName()));
				}
				out.getParentFile().mkdirs();
				fos = new FileOutputStream(out);
				byte[] buf = new byte[10240];
				int count;
				while((count = in.read(buf)) != -1)
				{
					fos.write(buf, 0, count);
				}
				fos.close();
				fos = null;
			}
			in.close();
			in = null;
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
		finally
		{
			closeQuietly(fos);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c)
	{
		if(c != null)
		{
			try
			{
				c.close();
			}
			catch(IOException ignored)
			{
			}
		}
	}
}
