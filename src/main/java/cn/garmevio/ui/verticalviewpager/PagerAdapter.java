/*
 * Base adapter that supplies pages to the vertical pager. Each callback comes in a View form and a
 * ViewGroup form; the ViewGroup forms cast and forward to the View forms, so a subclass may
 * override either one. instantiateItem and destroyItem throw unless overridden, while the update,
 * primary-item and state methods do nothing by default.
 */
package cn.garmevio.ui.verticalviewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter
{
	private DataSetObservable observable = new DataSetObservable();

	public void destroyItem(View container, int position, Object object)
	{
		// Reached only when neither destroyItem overload is overridden.
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public void destroyItem(ViewGroup container, int position, Object object)
	{
		destroyItem((View)container, position, object);
	}

	public void finishUpdate(View container) {}

	public void finishUpdate(ViewGroup container)
	{
		finishUpdate((View)container);
	}

	public abstract int getCount();

	public int getItemPosition(Object object)
	{
		return -1;
	}

	/**
	 * Page offset and page width both default to 1.0 for every position.
	 */
	public float getPageOffset(int position)
	{
		return 1.0F;
	}

	public float getPageWidth(int position)
	{
		return 1.0F;
	}

	public Object instantiateItem(View container, int position)
	{
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public Object instantiateItem(ViewGroup container, int position)
	{
		return instantiateItem((View)container, position);
	}

	public abstract boolean isViewFromObject(View view, Object object);

	/**
	 * This is package-private, so only classes in this package can register; PagerObserver is one
	 * such observer type.
	 */
	void registerDataSetObserver(DataSetObserver observer)
	{
		this.observable.registerObserver(observer);
	}

	public void restoreState(Parcelable state, ClassLoader loader) {}

	public Parcelable saveState()
	{
		return null;
	}

	public void setPrimaryItem(View container, int position, Object object) {}

	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		setPrimaryItem((View)container, position, object);
	}

	public void startUpdate(View container) {}

	public void startUpdate(ViewGroup container)
	{
		startUpdate((View)container);
	}

	void unregisterDataSetObserver(DataSetObserver observer)
	{
		this.observable.unregisterObserver(observer);
	}
}
