/*
 * Callbacks TextAddView makes when selection clears, an item is removed, or one is added or
 * tapped.
 */
package cn.garmevio.textedit;

import cn.garmevio.effect.TextEffect;

public interface TextAddListener {
	public void onSelectionCleared();

	public void onItemRemoved(int index);

	public void onItemChanged(TextItem2 textItem, TextEffect textEffect);
}
