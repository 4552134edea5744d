package cn.garmevio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network checks.
 */
public class NetworkUtils
{
	private static NetworkInfo activeNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }

	public static boolean isWifi(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The kind of connection, faster ones higher: 6 Wi-Fi or other non-mobile, 5 5G, 4 4G, 3 3G,
	 * 2 2G, 0 none or unknown.
	 */
	public static int getNetworkType(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		if(info == null || !info.isConnected())
		{
			return 0;
		}
		if(info.getType() != ConnectivityManager.TYPE_MOBILE)
		{
			return 6;
		}
		switch(info.getSubtype())
		{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 2;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 4;
			case TelephonyManager.NETWORK_TYPE_NR:
				return 5;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return 0;
			default:
				return 3;
		}
	}
}
