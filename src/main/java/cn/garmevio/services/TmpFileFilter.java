/*
 * Filename filter that accepts only names ending in "_tmp", ignoring the directory;
 * CheckJarRunnable uses it to find leftover downloads.
 */
package cn.garmevio.services;

import java.io.File;
import java.io.FilenameFilter;

class TmpFileFilter implements FilenameFilter
{
	final CheckJarRunnable checkJar;

	TmpFileFilter(CheckJarRunnable checkJarRunnable){checkJar=checkJarRunnable;}

	@Override
	public boolean accept(File dir, String name)
	{
		return name.endsWith("_tmp");
	}
};
