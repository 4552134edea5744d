/*
 * Extracts .zip archives found under a directory by handing each one to AppInfoLoader.unzip, which
 * writes into the archive's own directory. A directory is scanned one level at a time and its
 * subdirectories are recursed into. A path that is not a directory is treated as a single archive
 * and unpacked into its parent. The boolean argument decides whether each archive is deleted after
 * extraction.
 */
package cn.garmevio.archive;

import cn.garmevio.utils.AppInfoLoader;
import cn.garmevio.utils.StringTransformer;

import java.io.File;
import java.util.HashMap;

public class ZipExtractor
{
	protected static HashMap cache;
	
	/**
	 * Default resolver: it maps names to .img except .json, .bak and .aac names.
	 */
	public static StringTransformer nameResolver = new ImgPathResolver();
	
	public static void unzipAll(String dirPath, boolean convertNameToImg, StringTransformer nameResolver)
	{
		File dir = new File(dirPath);
		
		if(dirPath != null && dir.isDirectory())
		{
			File[] files = dir.listFiles();
			
			if(files != null)
			{
				for(File f:files)
				{
					if(f.isDirectory())
					{
						// Subdirectories always recurse through the three-argument overload with
						// deletion on and this default resolver, whatever this call was given.
						unzipAll(f.getPath(), true, ZipExtractor.nameResolver);
					}
					if(f.getPath().endsWith(".zip"))
					{
						AppInfoLoader.unzip(f.getPath(), dirPath, cache, true, nameResolver);
						if(convertNameToImg)
						{
							f.delete();
						}
					}
				}
			}
		}
		else
		{
			AppInfoLoader.unzip(dir.getPath(), dir.getParent(), cache, true, nameResolver);
			if(convertNameToImg)
			{
				dir.delete();
			}
		}
	}
	public static void unzipAll(String dirPath, boolean convertNameToImg, HashMap  cache, StringTransformer nameResolver)
	{
		File dir = new File(dirPath);
		
		if(dirPath != null && dir.isDirectory())
		{
			File[] files = dir.listFiles();
			
			if(files != null)
			{
				for(File f:files)
				{
					if(f.isDirectory())
					{
						// This recursion uses the static cache field, not the cache passed to this
						// overload.
						unzipAll(f.getPath(), true, ZipExtractor.nameResolver);
					}
					if(f.getPath().endsWith(".zip"))
					{
						AppInfoLoader.unzip(f.getPath(), dirPath, cache, true, nameResolver);
						if(convertNameToImg)
						{
							f.delete();
						}
					}
				}
			}
		}
		else
		{
			AppInfoLoader.unzip(dir.getPath(), dir.getParent(), cache, true, nameResolver);
			if(convertNameToImg)
			{
				dir.delete();
			}
		}
	}
}
