/*
 * Tracks list scrolling for MaterialListLayout: any scroll-state change marks it scrolling and
 * clears idleRefreshed, and reaching SCROLL_STATE_IDLE clears scrolling and calls onScrollIdle.
 */
package cn.garmevio.applist;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	ScrollListener(MaterialListLayout outer) {
		super();
		this.owner = outer;
	}

	final MaterialListLayout owner;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Set before the idle check, so even the change to idle resets idleRefreshed first.
		owner.scrolling = true;
		owner.idleRefreshed = false;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			owner.scrolling = false;
			owner.onScrollIdle();
		} 
	}
}
