package cn.garmevio.draft;

import cn.garmevio.effect.FontItem;

/**
 * Holds a named group of FontItem entries; visible starts as false.
 */
public class SectionInfo
{
	public boolean visible = false;
	public String name;
	public FontItem[] items;
}
