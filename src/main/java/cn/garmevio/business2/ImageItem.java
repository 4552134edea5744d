/*
 * Pairs an image path with a size; toString of BusinessTemplate prints only the path.
 */
package cn.garmevio.business2;

public class ImageItem
{
	public String imagePath;
	public long size;
}
