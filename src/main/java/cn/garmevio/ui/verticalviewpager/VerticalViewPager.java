package cn.garmevio.ui.verticalviewpager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A pager that turns pages vertically. The adapter's pages (this package's PagerAdapter) lie one
 * page height apart; the current page and its two neighbours are kept, the others are destroyed. A
 * vertical drag moves the pages, and on release a fling, or a drag past half a page, turns to the
 * next or previous page.
 */
public class VerticalViewPager extends ViewGroup
{
	static final int[] LAYOUT_ATTRS = new int[] {android.R.attr.layout_gravity};

	/**
	 * PagerAdapter.getItemPosition answers: the page is where it was, or it is gone.
	 */
	private static final int POSITION_UNCHANGED = -1;
	private static final int POSITION_NONE = -2;

	private final ArrayList items = new ArrayList();
	private final ItemInfoComparator comparator = new ItemInfoComparator();
	private PagerAdapter adapter;
	private PagerObserver observer;
	private int curItem;
	private int restoredCurItem = -1;
	private Parcelable restoredAdapterState;
	private ClassLoader restoredClassLoader;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minimumVelocity;
	private int maximumVelocity;
	private float initialMotionY;
	private float lastMotionY;
	private boolean beingDragged;

	public VerticalViewPager(Context context)
	{
		super(context);
		init(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		scroller = new Scroller(context, new QuinticInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(PagerAdapter newAdapter)
	{
		if(adapter != null)
		{
			adapter.unregisterDataSetObserver(observer);
			adapter.startUpdate(this);
			for(int i = 0; i < items.size(); i++)
			{
				ItemInfo ii = (ItemInfo)items.get(i);
				adapter.destroyItem(this, ii.position, ii.object);
			}
			adapter.finishUpdate(this);
			items.clear();
			removeAllViews();
			curItem = 0;
			scrollTo(0, 0);
		}
		adapter = newAdapter;
		if(adapter != null)
		{
			if(observer == null) observer = new PagerObserver(this);
			adapter.registerDataSetObserver(observer);
			if(restoredCurItem >= 0)
			{
				adapter.restoreState(restoredAdapterState, restoredClassLoader);
				setCurrentItemInternal(restoredCurItem, false);
				restoredCurItem = -1;
				restoredAdapterState = null;
				restoredClassLoader = null;
			}
			else
			{
				populate();
			}
		}
	}

	public void setCurrentItem(int item)
	{
		setCurrentItemInternal(item, true);
	}

	public int getCurrentItem()
	{
		return curItem;
	}

	private void setCurrentItemInternal(int item, boolean smooth)
	{
		if(adapter == null || adapter.getCount() <= 0) return;
		curItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
		populate();
		int destY = curItem * getClientHeight();
		if(smooth)
		{
			scroller.startScroll(0, getScrollY(), 0, destY - getScrollY(), 400);
			invalidate();
		}
		else
		{
			scroller.abortAnimation();
			scrollTo(0, destY);
		}
	}

	/**
	 * Keeps the pages from curItem - 1 to curItem + 1 and destroys the others.
	 */
	void populate()
	{
		if(adapter == null) return;
		adapter.startUpdate(this);
		int start = Math.max(0, curItem - 1);
		int end = Math.min(adapter.getCount() - 1, curItem + 1);
		for(int i = items.size() - 1; i >= 0; i--)
		{
			ItemInfo ii = (ItemInfo)items.get(i);
			if(ii.position < start || ii.position > end)
			{
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for(int pos = start; pos <= end; pos++)
		{
			if(infoForPosition(pos) == null)
			{
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = adapter.instantiateItem(this, pos);
				items.add(ii);
			}
		}
		Collections.sort(items, comparator);
		ItemInfo current = infoForPosition(curItem);
		if(current != null) adapter.setPrimaryItem(this, curItem, current.object);
		adapter.finishUpdate(this);
		requestLayout();
	}

	/**
	 * The adapter's data changed: pages that moved take their new positions, pages that are gone
	 * are destroyed, and the missing ones are made.
	 */
	void dataSetChanged()
	{
		int count = adapter.getCount();
		int newCurItem = curItem;
		for(int i = items.size() - 1; i >= 0; i--)
		{
			ItemInfo ii = (ItemInfo)items.get(i);
			int newPos = adapter.getItemPosition(ii.object);
			if(newPos == POSITION_UNCHANGED) continue;
			if(newPos == POSITION_NONE)
			{
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
				continue;
			}
			if(ii.position == curItem) newCurItem = newPos;
			ii.position = newPos;
		}
		Collections.sort(items, comparator);
		setCurrentItemInternal(Math.min(newCurItem, count - 1), false);
	}

	private ItemInfo infoForPosition(int position)
	{
		for(int i = 0; i < items.size(); i++)
		{
			ItemInfo ii = (ItemInfo)items.get(i);
			if(ii.position == position) return ii;
		}
		return null;
	}

	private ItemInfo infoForChild(View child)
	{
		for(int i = 0; i < items.size(); i++)
		{
			ItemInfo ii = (ItemInfo)items.get(i);
			if(adapter.isViewFromObject(child, ii.object)) return ii;
		}
		return null;
	}

	private int getClientHeight()
	{
		return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getClientHeight(), MeasureSpec.EXACTLY);
		for(int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.abortAnimation();
		scrollTo(0, curItem * getClientHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for(int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if(ii == null) continue;
			VerticalLayoutParams lp = (VerticalLayoutParams)child.getLayoutParams();
			lp.position = ii.position;
			int top = getPaddingTop() + ii.position * getClientHeight();
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	public void computeScroll()
	{
		if(!scroller.isFinished() && scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if(action == MotionEvent.ACTION_DOWN)
		{
			initialMotionY = lastMotionY = ev.getY();
			beingDragged = !scroller.isFinished();
		}
		else if(action == MotionEvent.ACTION_MOVE)
		{
			if(Math.abs(ev.getY() - initialMotionY) > touchSlop) beingDragged = true;
			lastMotionY = ev.getY();
		}
		else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			beingDragged = false;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(adapter == null || adapter.getCount() == 0) return false;
		if(velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		int height = getClientHeight();
		switch(ev.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				scroller.abortAnimation();
				initialMotionY = lastMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if(!beingDragged && Math.abs(ev.getY() - initialMotionY) > touchSlop) beingDragged = true;
				if(beingDragged)
				{
					float scrollY = getScrollY() + lastMotionY - ev.getY();
					scrollY = Math.max(0, Math.min(scrollY, (adapter.getCount() - 1) * height));
					scrollTo(0, (int)scrollY);
				}
				lastMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if(beingDragged && height > 0)
				{
					velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
					float velocity = velocityTracker.getYVelocity();
					int page = getScrollY() / height;
					float offset = (float)(getScrollY() - page * height) / height;
					// A fling up turns to the next page, a fling down stays on the page above.
					int next = Math.abs(velocity) > minimumVelocity ? (velocity < 0 ? page + 1 : page) : (offset > 0.5f ? page + 1 : page);
					setCurrentItemInternal(next, true);
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				if(beingDragged) setCurrentItemInternal(curItem, true);
				endDrag();
				break;
		}
		return true;
	}

	private void endDrag()
	{
		beingDragged = false;
		if(velocityTracker != null)
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		return new VerticalLayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		return generateDefaultLayoutParams();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		return p instanceof VerticalLayoutParams;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new VerticalLayoutParams(getContext(), attrs);
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.position = curItem;
		if(adapter != null) ss.adapterState = adapter.saveState();
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		if(!(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());
		if(adapter != null)
		{
			adapter.restoreState(ss.adapterState, ss.loader);
			setCurrentItemInternal(ss.position, false);
		}
		else
		{
			restoredCurItem = ss.position;
			restoredAdapterState = ss.adapterState;
			restoredClassLoader = ss.loader;
		}
	}

	/**
	 * The current page and the adapter's own state.
	 */
	public static class SavedState extends View.BaseSavedState
	{
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

		public SavedState(Parcelable superState)
		{
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader)
		{
			super(in);
			if(loader == null) loader = getClass().getClassLoader();
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}
	}
}
