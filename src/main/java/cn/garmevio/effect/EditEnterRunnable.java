/*
 * Deferred step of EditTextCallback's animated path: once EditEnterAnimListener's slide has ended,
 * it opens text input on the PuzzleEditView with the stored item, index and bounds.
 */
package cn.garmevio.effect;

import android.graphics.Rect;

class EditEnterRunnable implements Runnable
{
	private final ItemData item;
	private final int index;
	private final Rect bounds;
	final EditEnterAnimListener owner;

	EditEnterRunnable(EditEnterAnimListener paramEditEnterAnimListener, ItemData paramItemData, int paramInt, Rect paramRect)
	{
		this.owner = paramEditEnterAnimListener;
		this.item = paramItemData;
		this.index = paramInt;
		this.bounds = paramRect;
	}

	@Override
	public void run() {
		this.owner.owner.owner.showTextInput(this.item, this.index, this.bounds);
	}
}
