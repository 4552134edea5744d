package cn.garmevio.puzzle;

/**
 * 索引选中事件
 */
public interface OnIndexSelectedListener
{
	/**
	 * 选中的索引改变
	 * @param index 索引值
	 */
	public void onIndexSelected(int index);
}
