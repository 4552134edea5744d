package cn.garmevio.draft;

import java.util.ArrayList;

/**
 * One draft in the draft box, as effect.PuzzleEditView.addDraftRecord writes it and loadTemplate
 * reads it back. Numbers are kept as strings and flags as "1"/"0", except width, height and
 * title. DraftManager saves it under DraftBox/&lt;key&gt;/&lt;key&gt;.txt.
 */
public class DraftData
{
	/** "WAG" or "JOIN" */
	public String type;
	/** the draft's name, also its folder name */
	public String key;
	/** the template's resource name */
	public String name;
	/** the draft's preview picture */
	public String thumbPath;
	public int width;
	public int height;
	/** DraftItem, one per picture */
	public ArrayList items = new ArrayList();
	/** TemplateLayer, one per template text */
	public ArrayList layers = new ArrayList();
	public String colorIndex;
	public String textureIndex;
	public String styleIndex;
	public String colorHex;
	public String fromDraft;
	public int title;
	public String subTitle;
	public String author;
	public String textScale;
	public String blendColor;
	public String vertical;
	public String userHead;
	public String showNickname;
	public String offsetX;
	public String offsetY;
	public String extraInfo;
}
