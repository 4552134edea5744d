package cn.garmevio.applist;

import java.util.ArrayList;

/**
 * One folder of pictures: its name (label) and its pictures (EffectInfo), newest first.
 */
class AppInfo
{
	public String label;
	public ArrayList items = new ArrayList();
}
