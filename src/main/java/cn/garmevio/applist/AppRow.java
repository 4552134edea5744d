package cn.garmevio.applist;

import java.util.ArrayList;

/**
 * One row of the photo grid. Type 1 holds up to four entries (AppEntry); type 2 is a title row
 * with a title and a subtitle.
 */
class AppRow
{
	public int type;
	public String title;
	public String subtitle;
	public ArrayList entries = new ArrayList();
}
