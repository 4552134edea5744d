package cn.garmevio.draft;

/**
 * One picture of a draft: the source photo, its copy in the draft folder and where and how it
 * sits in its cell. Numbers are kept as strings and flags as "1"/"0", except index.
 */
public class DraftItem
{
	public String source;
	public String draftPath;
	public String weight;
	public String selectedIndex;
	public int index;
	public String paddingX;
	public String paddingY;
	public String scale;
	public String threshold;
	public String rotation;
	public String enabled;
}
