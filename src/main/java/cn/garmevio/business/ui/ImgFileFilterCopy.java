/*
 * Accepts only names ending in ".img" or ".IMG", with the same rule as ImgFileFilter; other cases
 * and the directory are not checked.
 */
package cn.garmevio.business.ui;

import java.io.File;
import java.io.FilenameFilter;

class ImgFileFilterCopy implements FilenameFilter
{
	final BusinessView page;

	ImgFileFilterCopy(final BusinessView page) {
		this.page = page;
	}

	@Override
	public boolean accept(File dir, String name) {
		return (name.endsWith(".img") || name.endsWith(".IMG"));
	}
}
