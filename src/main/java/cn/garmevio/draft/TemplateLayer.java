package cn.garmevio.draft;

/**
 * One template text of a draft. Numbers are kept as strings and flags as "1"/"0".
 */
public class TemplateLayer
{
	public String path;
	public String initText;
	public String color;
	public String x;
	public String y;
	public String width;
	public String height;
	public String font;
	public String content;
	public String align;
	public String text;
	public String editable;
	public String scale;
	public String nickname;
}
