package cn.garmevio.utils;

import android.net.Uri;

/**
 * Helpers for the business API addresses.
 */
public class HttpUtils
{
	/**
	 * The id of the business an API address asks for, its channel_value, which also names the
	 * business's folder under PocoJane/appdata/Business/.
	 */
	public static String urlToId(String url)
	{
		return Uri.parse(url).getQueryParameter("channel_value");
	}
}
