/*
 * Listens to the slide started in EditTextCallback.onItemClick. When that slide ends, it posts an
 * EditEnterRunnable with the clicked item, index and bounds to the editor's mainHandler, so text
 * input opens afterwards.
 */
package cn.garmevio.effect;

import android.graphics.Rect;
import android.view.animation.Animation;

class EditEnterAnimListener implements Animation.AnimationListener
{
	private final ItemData item;
	private final int index;
	private final Rect bounds;
	final EditTextCallback owner;

	EditEnterAnimListener(EditTextCallback paramEditTextCallback, ItemData paramItemData, int paramInt, Rect paramRect)
	{
		this.owner = paramEditTextCallback;
		this.item = paramItemData;
		this.index = paramInt;
		this.bounds = paramRect;
	}

	public void onAnimationEnd(Animation a)
	{
		this.owner.owner.mainHandler.post(new EditEnterRunnable(this, this.item, this.index, this.bounds));
	}

	public void onAnimationRepeat(Animation a)
	{
	}

	public void onAnimationStart(Animation a)
	{
	}
}
