/*
 * Accepts only file names ending in ".img" or ".IMG"; mixed case such as ".Img" is rejected and
 * the directory is not checked.
 */
package cn.garmevio.business.ui;

import java.io.File;
import java.io.FilenameFilter;

class ImgFileFilter implements FilenameFilter
{
	final BusinessView page;

	ImgFileFilter(final BusinessView page) {
		this.page = page;
	}

	@Override
	public boolean accept(File dir, String name) {
		return (name.endsWith(".img") || name.endsWith(".IMG"));
	}
}
