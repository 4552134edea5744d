package cn.garmevio.draftlist;

/**
 * A picture of a reopened draft: its path and its index.
 */
public class ImageInfo
{
	public String path;
	public int index;
}
