package cn.garmevio.draft;

import java.util.ArrayList;

/**
 * All state is static and shared by every caller in the process.
 */
public class ConfigStore
{
	public static boolean enabled = true;
	public static boolean saved = false;
	public static boolean changed = false;
	public static boolean loading = false;
	public static ArrayList entries = new ArrayList();
	public static String lastPath = null;
	
	/**
	 * Builds new item and layer lists with new DraftItem and TemplateLayer objects, copying each
	 * field by plain assignment. Any object-typed field still refers to the source's object.
	 * DraftData fields not listed keep their defaults. A null source, items or layers list throws.
	 * A list element of the wrong type throws ClassCastException. Empty lists give empty lists.
	 */
	public static DraftData copyTemplate(DraftData source)
	{
		DraftData d = new DraftData();
		d.id = source.id;
		d.name = source.name;
		d.type = source.type;
		d.thumb = source.thumb;
		d.background = source.background;
		d.previewPath = source.previewPath;
		// Raw list, so each element is cast to DraftItem when read.
		d.items = new ArrayList();
		for(int i = 0; i < source.items.size(); i++)
		{
			DraftItem item = new DraftItem();
			item.id = ((DraftItem)source.items.get(i)).id;
			item.path = ((DraftItem)source.items.get(i)).path;
			item.left = ((DraftItem)source.items.get(i)).left;
			item.top = ((DraftItem)source.items.get(i)).top;
			item.right = ((DraftItem)source.items.get(i)).right;
			item.bottom = ((DraftItem)source.items.get(i)).bottom;
			item.angle = ((DraftItem)source.items.get(i)).angle;
			item.scale = ((DraftItem)source.items.get(i)).scale;
			item.offsetX = ((DraftItem)source.items.get(i)).offsetX;
			item.offsetY = ((DraftItem)source.items.get(i)).offsetY;
			item.flip = ((DraftItem)source.items.get(i)).flip;
			d.items.add(item);
		}
		// Raw list, so each element is cast to TemplateLayer when read.
		d.layers = new ArrayList();
		for(int i = 0; i < source.layers.size(); i++)
		{
			TemplateLayer layer = new TemplateLayer();
			layer.id = ((TemplateLayer)source.layers.get(i)).id;
			layer.type = ((TemplateLayer)source.layers.get(i)).type;
			layer.path = ((TemplateLayer)source.layers.get(i)).path;
			layer.text = ((TemplateLayer)source.layers.get(i)).text;
			layer.font = ((TemplateLayer)source.layers.get(i)).font;
			layer.textColor = ((TemplateLayer)source.layers.get(i)).textColor;
			layer.textSize = ((TemplateLayer)source.layers.get(i)).textSize;
			layer.left = ((TemplateLayer)source.layers.get(i)).left;
			layer.top = ((TemplateLayer)source.layers.get(i)).top;
			layer.width = ((TemplateLayer)source.layers.get(i)).width;
			layer.height = ((TemplateLayer)source.layers.get(i)).height;
			layer.angle = ((TemplateLayer)source.layers.get(i)).angle;
			layer.alpha = ((TemplateLayer)source.layers.get(i)).alpha;
			layer.zIndex = ((TemplateLayer)source.layers.get(i)).zIndex;
			d.layers.add(layer);
		}
		d.width = source.width;
		d.height = source.height;
		d.scale = source.scale;
		d.bgColor = source.bgColor;
		d.frameColor = source.frameColor;
		d.borderWidth = source.borderWidth;
		d.cornerRadius = source.cornerRadius;
		d.spacing = source.spacing;
		d.marginLeft = source.marginLeft;
		d.marginTop = source.marginTop;
		d.marginRight = source.marginRight;
		d.marginBottom = source.marginBottom;
		d.rotation = source.rotation;
		d.alpha = source.alpha;
		d.locked = source.locked;
		d.modified = source.modified;
		return(d);
	}
}
