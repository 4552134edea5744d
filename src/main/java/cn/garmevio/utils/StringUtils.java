package cn.garmevio.utils;

public class StringUtils
{
	/**
	 * The text saved in the file at path, or null when there is none.
	 */
	public static String getSavedText(String path)
	{
		return path == null ? null : FileUtils.readFile(path);
	}
}
