/*
 * Creator callbacks that rebuild VerticalViewPager.SavedState from a parcel with the given class
 * loader and allocate typed arrays of it, in the form the support library's ParcelableCompat
 * expects.
 */
package cn.garmevio.ui.verticalviewpager;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class SavedStateCreator
		implements ParcelableCompatCreatorCallbacks<VerticalViewPager.SavedState>
{
	public VerticalViewPager.SavedState createFromParcel(Parcel parcel, ClassLoader loader)
	{
		return new VerticalViewPager.SavedState(parcel, loader);
	}

	public VerticalViewPager.SavedState[] newArray(int size)
	{
		return new VerticalViewPager.SavedState[size];
	}
}
