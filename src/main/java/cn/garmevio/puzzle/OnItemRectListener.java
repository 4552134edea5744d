package cn.garmevio.puzzle;

import android.graphics.Rect;

/**
 * 子项矩形回调
 */
public interface OnItemRectListener
{
	/**
	 * 回调
	 * @param index	所选对象的索引值
	 * @param item	所选对象的模板
	 * @param rect	所选对象所使用区域的边界
	 */
	public void onItemRect(int index, Template item, Rect rect);
}
