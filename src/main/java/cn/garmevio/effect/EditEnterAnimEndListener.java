/*
 * When the slide-up animation started by EditEnterCallback ends, posts an EditEnterAnimEndRunnable
 * to the editor's mainHandler. The runnable carries the located item, its index and its bounds, so
 * text input opens for that item.
 */
package cn.garmevio.effect;

import android.graphics.Rect;
import android.view.animation.Animation;

class EditEnterAnimEndListener implements Animation.AnimationListener
{
	private final ItemData item;
	private final int index;
	private final Rect bounds;
	final /* synthetic */ EditEnterCallback owner;

	EditEnterAnimEndListener(EditEnterCallback editEnterCallback, ItemData itemData, int i, Rect rect)
	{
		this.owner = editEnterCallback;
		this.item = itemData;
		this.index = i;
		this.bounds = rect;
	}

	public void onAnimationEnd(Animation anim)
	{
		this.owner.owner.mainHandler.post(new EditEnterAnimEndRunnable(this, this.item, this.index, this.bounds));
	}

	public void onAnimationRepeat(Animation anim)
	{
	}

	public void onAnimationStart(Animation anim)
	{
	}
}
