package cn.garmevio.applist;

/**
 * One row of the album list: the folder it shows.
 */
class Album
{
	public AppInfo data;
}
