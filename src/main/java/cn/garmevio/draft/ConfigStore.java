/*
 * Holds global draft-configuration flags and an entry list, and builds a copy of a DraftData
 * template. copyTemplate takes every field of the source and gives the copy its own items and
 * layers lists, each filled with new DraftItem and TemplateLayer objects. Adding, removing or
 * editing an item or layer on the copy therefore leaves the source untouched. Object-typed fields
 * are assigned by reference, so the two drafts still share whatever objects those fields point to.
 */
package cn.garmevio.draft;

import java.util.ArrayList;

public class ConfigStore
{
	public static boolean enabled = true;
	public static boolean saved = false;
	public static boolean changed = false;
	public static boolean loading = false;
	public static ArrayList entries = new ArrayList();
	public static String lastPath = null;
	
	/**
	 * Needs non-null source, source.items and source.layers, or the first access throws
	 * NullPointerException. An empty items or layers list gives an empty new list, not a shared
	 * one. For two items and three layers, it creates two DraftItem and three TemplateLayer
	 * objects in the same order.
	 */
	public static DraftData copyTemplate(DraftData source)
	{
		DraftData d = new DraftData();
		d.key = source.key;
		d.name = source.name;
		d.type = source.type;
		d.thumbPath = source.thumbPath;
		d.blendColor = source.blendColor;
		d.userHead = source.userHead;
		// A fresh list here keeps additions and removals on the copy from reaching the source's
		// list.
		d.items = new ArrayList();
		for(int i = 0; i < source.items.size(); i++)
		{
			DraftItem item = new DraftItem();
			item.source = ((DraftItem)source.items.get(i)).source;
			item.draftPath = ((DraftItem)source.items.get(i)).draftPath;
			item.paddingX = ((DraftItem)source.items.get(i)).paddingX;
			item.paddingY = ((DraftItem)source.items.get(i)).paddingY;
			item.selectedIndex = ((DraftItem)source.items.get(i)).selectedIndex;
			item.index = ((DraftItem)source.items.get(i)).index;
			item.rotation = ((DraftItem)source.items.get(i)).rotation;
			item.scale = ((DraftItem)source.items.get(i)).scale;
			item.weight = ((DraftItem)source.items.get(i)).weight;
			item.threshold = ((DraftItem)source.items.get(i)).threshold;
			item.enabled = ((DraftItem)source.items.get(i)).enabled;
			d.items.add(item);
		}
		// Same as for items: a new list of new layer objects, built index by index so order is
		// kept.
		d.layers = new ArrayList();
		for(int i = 0; i < source.layers.size(); i++)
		{
			TemplateLayer layer = new TemplateLayer();
			layer.content = ((TemplateLayer)source.layers.get(i)).content;
			layer.initText = ((TemplateLayer)source.layers.get(i)).initText;
			layer.path = ((TemplateLayer)source.layers.get(i)).path;
			layer.text = ((TemplateLayer)source.layers.get(i)).text;
			layer.font = ((TemplateLayer)source.layers.get(i)).font;
			layer.color = ((TemplateLayer)source.layers.get(i)).color;
			layer.scale = ((TemplateLayer)source.layers.get(i)).scale;
			layer.x = ((TemplateLayer)source.layers.get(i)).x;
			layer.y = ((TemplateLayer)source.layers.get(i)).y;
			layer.width = ((TemplateLayer)source.layers.get(i)).width;
			layer.height = ((TemplateLayer)source.layers.get(i)).height;
			layer.align = ((TemplateLayer)source.layers.get(i)).align;
			layer.editable = ((TemplateLayer)source.layers.get(i)).editable;
			layer.nickname = ((TemplateLayer)source.layers.get(i)).nickname;
			d.layers.add(layer);
		}
		// Plain assignments: scalar values are duplicated, and any object values stay shared with
		// the source.
		d.width = source.width;
		d.height = source.height;
		d.textScale = source.textScale;
		d.colorHex = source.colorHex;
		d.colorIndex = source.colorIndex;
		d.textureIndex = source.textureIndex;
		d.styleIndex = source.styleIndex;
		d.title = source.title;
		d.offsetX = source.offsetX;
		d.offsetY = source.offsetY;
		d.subTitle = source.subTitle;
		d.author = source.author;
		d.vertical = source.vertical;
		d.extraInfo = source.extraInfo;
		d.showNickname = source.showNickname;
		d.fromDraft = source.fromDraft;
		return(d);
	}
}
