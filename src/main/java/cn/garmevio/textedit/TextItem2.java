/*
 * Holds one text item's content and style for TextAddView, which keeps these in a list parallel to
 * its geometry items. The view's setters change a style field and raise the matching dirty flag.
 * drawTextItem reuses the cached paint only while no flag is set, and clears all three after
 * building a new one.
 */
package cn.garmevio.textedit;

import android.graphics.Paint;

import java.util.ArrayList;

public class TextItem2 {
	//--------------------------------------------------------------------------------
	// 成员变量
	//--------------------------------------------------------------------------------
	public String text;         // 文字内容
	public String color;        // 颜色 hex
	public float textSize;      // 字号
	public String fontName;     // 字体名
	public boolean downFont;    // 下载字体标志

	//--------------------------------------------------------------------------------
	// 缓存字段
	//--------------------------------------------------------------------------------
	public ArrayList lineList;
	public float measuredWidth;
	public ArrayList lineBuffers;
	public float cachedHeight;
	public android.graphics.Paint paint;   // 缓存的 Paint 对象

	/** 字体脏标记 */
	public boolean fontDirty;
	/** 大小脏标记 */
	public boolean sizeDirty;
	/** 颜色脏标记 */
	public boolean colorDirty;
	final TextAddView owner;
	//--------------------------------------------------------------------------------
	// 构造方法
	//--------------------------------------------------------------------------------

	public TextItem2(TextAddView owner) {
		this.owner = owner;
		downFont = false;
		lineList = new ArrayList();
		measuredWidth = -1;
		lineBuffers = new ArrayList();
		cachedHeight = -1;
		// Starts with no Paint, so the first draw always builds one.
		paint = null;
		fontDirty = false;
		sizeDirty = false;
		colorDirty = false;
	}
}
