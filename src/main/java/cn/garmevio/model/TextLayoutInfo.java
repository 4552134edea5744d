package cn.garmevio.model;

/**
 * Layout of a text box from a style's "nameTextDic"; every value is kept as the JSON string.
 */
public class TextLayoutInfo {
    public String layoutWidth;
    public String layoutHeight;
    public String font;
    public String fontColor;
    public String lineSpace;
    public String maxFontSize;
    public String minFontSize;
    public String alignment;
    public String autoStr;
    public String maxHeight;
    public String frame;
    public String topLineDistance;
}
