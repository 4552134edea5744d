/*
 * Runs the deferred step of EditEnterCallback's animated path: it reaches back through its
 * listener to the PuzzleEditView and opens text input with the stored item, index and bounds.
 */
package cn.garmevio.effect;

import android.graphics.Rect;

class EditEnterAnimEndRunnable implements Runnable
{
	private final ItemData item;
	private final int index;
	private final Rect bounds;
	final /* synthetic */ EditEnterAnimEndListener owner;

	EditEnterAnimEndRunnable(EditEnterAnimEndListener editEnterAnimEndListener, ItemData itemData, int i, Rect rect)
	{
		this.owner = editEnterAnimEndListener;
		this.item = itemData;
		this.index = i;
		this.bounds = rect;
	}

	public void run()
	{
		this.owner.owner.owner.showTextInput(this.item, this.index, this.bounds);
	}
}
