/*
 * Forwards the canvas's selection-cleared and item-changed events to the panel's EditCallback, and
 * does nothing when no callback is set.
 */
package cn.garmevio.textedit;

import cn.garmevio.effect.TextEffect;
import cn.garmevio.log.Logger;

class TextPanelListener implements TextAddListener {
	final TextPanelView owner;
	
	TextPanelListener( TextPanelView _owner )
	{
		owner = _owner;
	}
	
	@Override
	public void onSelectionCleared() {
		if (owner.listener != null) owner.listener.onClick();
	}

	@Override
	public void onItemRemoved(int index) {
	}

	@Override
	public void onItemChanged(TextItem2 item, TextEffect info) {
		if (owner.listener != null) {
			// The edited item's effect is stored before notifying, so computeOffset can read the
			// position of the item that just changed; it is stored only when a callback exists.
			owner.pageInfo = info;
			Logger.debug("zero3", "34343434343");
			owner.listener.onDataChanged(item);

		}
	}
}
