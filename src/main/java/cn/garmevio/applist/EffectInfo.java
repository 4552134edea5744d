package cn.garmevio.applist;

/**
 * One picture on the device as the chooser shows it: its file, the file of its cached thumbnail
 * (null until made), its rotation in degrees, its date (order, seconds) and whether it is ticked.
 */
public class EffectInfo
{
	public String path;
	public String name;
	public String thumbnail;
	public int weight;
	public long order;
	public boolean checked;
}
