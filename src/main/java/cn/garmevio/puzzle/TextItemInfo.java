/*
 * Plain data for one selectable pattern item: title, description, weight, icon path, code and a
 * selection flag.
 */
package cn.garmevio.puzzle;

/**
 * 单个图案项描述
 */
public class TextItemInfo
{

    public String title;

    /**
     * 描述文本
     */
    public String description = null;

    /**
     * 权值
     */
    public float weight = -1;

    /**
     * 图标路径
     */
    public String icon = null;

    public boolean selected = false;

    public String code;
}
