/*
 * Receives a clicked item index; registered through ImagePreviewLayout.setOnItemListener.
 */
package cn.garmevio.puzzle;

public abstract interface ItemClickListener {
	public abstract void onItemClick(int paramInt);
}
