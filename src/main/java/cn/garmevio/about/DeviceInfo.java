package cn.garmevio.about;

import android.os.Build;

/**
 * The device details that the feedback page gets besides the model: maker, brand, hardware and
 * CPU types.
 */
public class DeviceInfo
{
	public String[] collect()
	{
		return new String[] {Build.MANUFACTURER, Build.BRAND, Build.HARDWARE, Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null};
	}

	/**
	 * The non-empty details joined with ", "; empty when there are none.
	 */
	public static String format(String[] info)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < info.length; i++)
		{
			if(info[i] == null || info[i].length() == 0) continue;
			if(sb.length() > 0) sb.append(", ");
			sb.append(info[i]);
		}
		return sb.toString();
	}
}
