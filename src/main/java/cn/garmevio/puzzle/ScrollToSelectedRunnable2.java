/*
 * Smooth-scrolls the effect strip so the selected child's left edge sits at the strip's midpoint,
 * after checking that the index falls within the children.
 */
package cn.garmevio.puzzle;

import android.view.View;

class ScrollToSelectedRunnable2 implements Runnable {
	final ThumbHandler holder;

	ScrollToSelectedRunnable2(ThumbHandler holder) {
		this.holder = holder;
	}

	public void run() {
		if (this.holder.task.owner.selectedItem < 0) {
			return;
		}
		if (this.holder.task.owner.selectedItem >= this.holder.task.owner.effectItemsLayout.getChildCount()) {
			return;
		}
		View child = this.holder.task.owner.effectItemsLayout.getChildAt(this.holder.task.owner.selectedItem);
		int width = this.holder.task.owner.effectScrollView.getWidth();
		// e.g. a child whose left edge is at 500 in a 400-wide view scrolls the strip to 300.
		int offset = child.getLeft() - width / 2;
		this.holder.task.owner.effectScrollView.smoothScrollTo(offset, 0);
	}
}
