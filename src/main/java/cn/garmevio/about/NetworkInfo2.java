package cn.garmevio.about;

import android.os.Build;

/**
 * Facts about the device's system.
 */
public class NetworkInfo2
{
	/**
	 * The device's API level.
	 */
	public int getApiLevel()
	{
		return Build.VERSION.SDK_INT;
	}
}
