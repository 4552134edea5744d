package cn.garmevio.draft;

import cn.garmevio.effect.EffectItem;

/**
 * Holds a named group of EffectItem entries; visible starts as false.
 */
public class SectionInfo
{
	public boolean visible = false;
	public String name;
	public EffectItem[] items;
}
