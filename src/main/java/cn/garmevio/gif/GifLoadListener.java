package cn.garmevio.gif;

/**
 * Told when GifImageView has decoded the GIF it was given.
 */
public interface GifLoadListener
{
	void onGifLoaded();
}
