/*
 * Keeps process-wide static state for the recommendation screen: one item list and one ItemCache
 * loader for each of the categories 1, 2 and 3, plus a shared list of cached bitmaps. currentType
 * decides which list and loader getCurrentList and getCurrentLoader return. Each list and loader
 * is created lazily on first access, and release empties and drops them so the next access builds
 * new ones.
 */
package cn.garmevio.recommend;

import android.graphics.Bitmap;

import java.util.ArrayList;

import cn.garmevio.imageloader.CachedBitmap;
import cn.garmevio.imageloader.ItemCache;

public class RecommendManager {
	public static ItemCache thirdLoader = null;
	public static ItemCache secondLoader = null;
	public static ItemCache firstLoader = null;
	public static ArrayList bitmapCache = null;
	public static ArrayList thirdList = null;
	public static ArrayList secondList = null;
	public static ArrayList firstList = null;
	public static int currentType = 1;

	/**
	 * Scans the whole list and keeps the last entry whose key matches url, ignoring case. With
	 * keys a.png then A.PNG and url a.png, the second entry's bitmap is returned. No match, or a
	 * null url, gives null.
	 */
	public static Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		for (int i = 0; i < getBitmapList().size(); i++) {
			bitmap = ((CachedBitmap) bitmapCache.get(i)).getKey()
					.equalsIgnoreCase(url) ? ((CachedBitmap) bitmapCache.get(i))
					.getBitmap() : bitmap;
		}
		return bitmap;
	}

	public static void release() {
		thirdLoader = null;
		secondLoader = null;
		firstLoader = null;
		// Clearing before dropping also empties the list for any code that still holds it, such as
		// an adapter given it through setItems.
		if (null != bitmapCache) {
			bitmapCache.clear();
			bitmapCache = null;
		}
		if (null != thirdList) {
			thirdList.clear();
			thirdList = null;
		}
		if (null != secondList) {
			secondList.clear();
			secondList = null;
		}
		if (null != firstList) {
			firstList.clear();
			firstList = null;
		}
	}

	public static void setCurrentType(int type) {
		currentType = type;
	}

	public static void addItem(RecommendItem item) {
		// Category 2 goes to the second list. A value outside 1 to 3 is dropped, and a null or
		// non-numeric category throws NumberFormatException.
		switch (Integer.parseInt(item.getCategory())) {
		case 2:
			getSecondList().add(item);
			break;
		case 3:
			getThirdList().add(item);
			break;
		case 1:
			getFirstList().add(item);
			break;
		}
	}

	public static ArrayList getBitmapList() {
		if (bitmapCache == null) {
			bitmapCache = new ArrayList();
		}
		return bitmapCache;
	}

	public static ArrayList getCurrentList() {
		ArrayList ar = null;
		switch (currentType) {
		case 1:
			ar = getFirstList();
			break;
		case 2:
			ar = getSecondList();
			break;
		case 3:
			ar = getThirdList();
			break;
		// Any other type falls back to the second list, whereas getCurrentLoader falls back to the
		// third loader.
		default:
			ar = getSecondList();
		}
		return ar;
	}

	public static ArrayList getFirstList() {
		if (firstList == null) {
			firstList = new ArrayList();
		}
		return firstList;
	}

	public static ArrayList getSecondList() {
		if (secondList == null) {
			secondList = new ArrayList();
		}
		return secondList;
	}

	public static ArrayList getThirdList() {

		if (thirdList == null) {
			thirdList = new ArrayList();
		}
		return thirdList;
	}

	public static ItemCache getCurrentLoader() {
		ItemCache loader = null;
		switch (currentType) {
		case 1:
			loader = getFirstLoader();
			break;
		case 2:
			loader = getSecondLoader();
			break;
		case 3:
			loader = getThirdLoader();
			break;
		default:
			loader = getThirdLoader();
		}
		return loader;
	}

	private static ItemCache getSecondLoader() {
		if (null != secondLoader) {
			return secondLoader;
		} else {
			secondLoader = new ItemCache();
			return secondLoader;
		}
	}

	private static ItemCache getFirstLoader() {
		if (null != firstLoader) {
			return firstLoader;
		} else {
			firstLoader = new ItemCache();
			return firstLoader;
		}

	}

	private static ItemCache getThirdLoader() {

		if (null != thirdLoader) {
			return thirdLoader;
		} else {
			thirdLoader = new ItemCache();
			return thirdLoader;
		}
	}
}
