package cn.garmevio.utils;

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
		try
		{
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			while((entry = in.getNextEntry()) != null)
			{
				File out = new File(destDir, entry.getName());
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
				FileOutputStream fos = new FileOutputStream(out);
				byte[] buf = new byte[10240];
				int count;
				while((count = in.read(buf)) != -1)
				{
					fos.write(buf, 0, count);
				}
				fos.close();
			}
			in.close();
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}
}
