package cn.garmevio.applist;

/**
 * Told when a row of the album list is tapped; data is that album's folder (AppInfo).
 */
interface LoadingDialog
{
	void onItemClick(Object data);
}
