/*
 * Adapter for a two-column list of theme thumbnails whose bitmaps load lazily. getView asks
 * getCachedBitmap for each slot; a miss appends an empty CacheImage to a bounded FIFO cache and
 * starts a BitmapLoadTask thread. That thread calls loadBitmap to read the image from assets, the
 * sd card or the style folder. Remote thumbnails go to thumbQueue for a ThumbDownloadTask thread.
 * Finished bitmaps are scaled to thumbWidth and posted through the Handler as BitmapSetTask, which
 * updates the visible row.
 */
package cn.garmevio.theme2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.AssetUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

public class ThemeAdapter  extends BaseAdapter {
	private Context context = null;
	private Bitmap placeholder = null;
	PullListView listView;
	private ArrayList itemList;
	private int themeFlag;
	private int themeIndex = 0;
	private ThemeSelectListener spareListener = null;
	private int thumbWidth = ScreenUtils.dpToPx(333);
	private int spacing = ScreenUtils.dpToPx(18);
	/**
	 * Screen width left after two thumbs and two outer spacings (2 × 333 + 2 × 18 = 702 dp);
	 * ThemeRowView splits it around the thumbs.
	 */
	private int sideMargin = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(702);

	/**
	 * CacheImages in insertion order, oldest at index 0, shared with the loader thread;
	 * getCachedBitmap and the loader touch it while holding its monitor.
	 */
	ArrayList cache = new ArrayList();
	private ThemeSelectListener listener = null;
	String tag = getClass().getName();
	private int cacheSize = 7;
	/**
	 * The loader adds one before reading, so -1 makes it start at index 0.
	 */
	int loadIndex = 0;
	/**
	 * Built with no arguments, so it posts to the Looper of the thread that constructs the
	 * adapter, where BitmapSetTask then runs.
	 */
	private Handler handler = new Handler();
	/**
	 * Set when a BitmapLoadTask thread is started and cleared by that thread when it finishes.
	 */
	boolean loaderRunning = false;
	private String loadBitmapName = "loadbitmap";
	private Runnable loadRunnable = new BitmapLoadTask(this);
	
	boolean thumbLoaderRunning = false;

	/**
	 * CacheImages waiting for a network thumbnail, newest at the front, guarded by its own
	 * monitor.
	 */
	ArrayList thumbQueue = new ArrayList();
	
	
	private int baseCacheSize = 6;
	private Runnable thumbRunnable = new ThumbDownloadTask(this);

	public ThemeAdapter(Context context, Bitmap placeholder, PullListView listView, int themeIndex, ThemeSelectListener listener) {
		this.context = context;
		this.placeholder = placeholder;
		this.listView = listView;
		this.themeIndex = themeIndex;
		this.listener = listener;
	}
	/**
	 * Sets cacheSize from the visible row count and memory, and returns twice the visible count.
	 * Example: rows 3 to 6 visible give 4, doubled to 8, so size is 14. If half of the smaller of
	 * max heap and available memory exceeds 30410 × 14, cacheSize becomes 14; otherwise it becomes
	 * 12 or 10 by the one-third test. With no visible rows it returns 16 and leaves cacheSize
	 * unchanged.
	 */
	private int updateCacheSize(PullListView list) {
		int visibleCount = list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1;
		

		if(visibleCount <= 0) {
			return 16;
		}

		visibleCount *= 2;
		
		int size = visibleCount + baseCacheSize;

		long maxMemory = Runtime.getRuntime().maxMemory();
		long availMemory = ScreenUtils.getAvailableMemory(context);
		if(maxMemory >= availMemory) {
			maxMemory = availMemory;
		}
		int s = 30410;

		if(maxMemory / 2 > s * size) {
			cacheSize = size;
		} else if(maxMemory / 3 > s * (size - 2)) {
			cacheSize = size - 2;
		} else {
			cacheSize = size - 4;
		}

		Logger.debug(tag, "mCacheSize--> " + cacheSize + " count--> " + visibleCount);
		return visibleCount;
	}

	/**
	 * Scales uniformly so the width equals thumbWidth: a 666 px wide image with thumbWidth 333 px
	 * gets factor 0.5 and half its height. Returns null for a null or zero-sized bitmap.
	 */
	Bitmap scaleBitmap(Bitmap bitmap) {
		Bitmap rect = null;
		if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scale = (float)thumbWidth / w;
			matrix.postScale(scale, scale);
			rect = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return rect;
	}

	/**
	 * Resolves thumb120 in one of three ways. A bundled theme with no download task reads an
	 * asset, and a path on the sd card is decoded from disk. A URL containing "http:" only queues
	 * a download and returns null.
	 */
	private Bitmap loadThumb(CacheImage ci, ThemeData themeData) {
		Bitmap bitmap = null;
		if(themeData != null && themeData.thumb120 != null) {
			Logger.debug(tag, "id- " + themeData.fileTrackingId + "  thumb_120-->" + themeData.thumb120);
			if(themeData.isAssert && themeData.downloadTask == null) { //asset
				bitmap = AssetUtils.loadBitmap(context,themeData.thumb120);
			} else if(themeData.thumb120.contains(FileUtils.getSdcardPath())) {
				File file = new File(themeData.thumb120);
				Logger.debug(tag, "id- " + themeData.fileTrackingId + "file.length() --" + file.length());
				if(!file.exists() || file.length() <= 0) {
					// local thumbnail missing or empty: take the paths from the local json data and download again
					Logger.debug(tag, "file.exists() && file.length() <=0 ");
					String jsonPath = FileUtils.getSdcardPath() +"PocoJane/appdata/Resource/NewStyle/new_model_json.obj";
					List<ThemeData>  jsonDatalist = ThemeData.readThemeDatasFromFile(jsonPath);
	 				ThemeData jsonThemeData = ThemeDataLoader.removeThemeById(themeData.fileTrackingId, jsonDatalist);
	 				if(jsonThemeData != null) {
	 					Logger.debug(tag, "jsonThemeData!=null " + jsonThemeData.fileTrackingId);
	 					themeData.thumb120 =  jsonThemeData.thumb120;
	 					themeData.thumb80 = jsonThemeData.thumb80;
	 					enqueueThumb(ci);
	 				}
				}
				// Runs even after a re-queue; a missing file decodes to null, and the download
				// later posts the bitmap.
				bitmap = BitmapFactory.decodeFile(themeData.thumb120);
				
			} else if(themeData.thumb120.contains("http:")) {
				enqueueThumb(ci);
			}
		}
		return bitmap;
	}

	/**
	 * Returns the bitmap of the slot whose entry is this one by identity, which is null until the
	 * loader fills it. On a miss it evicts the oldest slot when the cache is full and appends an
	 * empty slot. It then aims loadIndex at the newer part of the cache, ensures the loader is
	 * running and returns null.
	 */
	private Bitmap getCachedBitmap(CacheEntry entry) {
		synchronized (cache) {
			int len = cache.size();
			for(int j = 0; j < len; j++) {
				CacheImage cacheImage = (CacheImage) cache.get(j);
				if(cacheImage.entry == entry) {
					return cacheImage.bitmap;
				}
			}

			if(cache.size() >= cacheSize) {
				CacheImage ci = (CacheImage) cache.get(0);
				if(ci.bitmap != null && ci.bitmap.isRecycled()) {
					ci.bitmap.recycle();
					ci.bitmap = null;
				}
				cache.remove(0);
			}

			// With 10 slots before the append and updateCacheSize returning 8, loadIndex is 2, so
			// the loader first reads index 3. The call also resets cacheSize for the next
			// eviction.
			loadIndex = cache.size() - updateCacheSize(listView);

			if(loadIndex < 0) {
				loadIndex = -1;
			}

			CacheImage ci = new CacheImage();
			ci.entry = entry;
			cache.add(ci);

			startLoader();
		}
		return null;
	}

	/**
	 * Front insertion makes the latest request download first; a slot already queued is not added
	 * again.
	 */
	private void enqueueThumb(CacheImage ci) {
		synchronized (thumbQueue) {
			if(!thumbQueue.contains(ci)) thumbQueue.add(0, ci);
		}
		if(!thumbLoaderRunning) {
			thumbLoaderRunning = true;
			Thread t = new Thread(thumbRunnable);
			t.start();
		}
	}

	void postBitmap(CacheEntry entry, Bitmap bitmap) {
		handler.post(new BitmapSetTask(this, entry, bitmap));
	}

	private void startLoader() {
		if(!loaderRunning) {
			Thread th = new Thread(loadRunnable);
			th.start();
			loaderRunning = true;
		}
	}

	/**
	 * Runs on the loader thread. An entry holds either a ThemeData or a StyleBean wrapping one.
	 * For a StyleBean the path is styleJsonPath plus the thumbs value keyed by themeIndex as a
	 * string; it is read from assets for bundled themes or from disk when needDown is false.
	 * Otherwise, or when that yields null, loadThumb is tried, and the scaled result, possibly
	 * null, is stored and posted.
	 */
	final void loadBitmap(CacheImage ci) {
		CacheEntry entry = ci.entry;

		StyleBean styleBean = null;
		ThemeData themeData = null;
		if(entry.value != null) {
			if(entry.value instanceof cn.garmevio.model.ThemeData) {
				themeData = (cn.garmevio.model.ThemeData ) entry.value;
			} else if(entry.value instanceof cn.garmevio.model.StyleBean) {
				styleBean = (cn.garmevio.model.StyleBean) entry.value;
				themeData = styleBean.themeData;
			}
		}
		Bitmap bitmap = null;
		if(styleBean != null) {
			if(themeData.isAssert && themeData.downloadTask == null) {
				bitmap = AssetUtils.loadBitmap(context,themeData.styleJsonPath + styleBean.thumbs.get(themeIndex + ""));
			} else if(!themeData.needDown) {
				bitmap = BitmapFactory.decodeFile(themeData.styleJsonPath + styleBean.thumbs.get(themeIndex + ""));
			}
		}

		if(bitmap == null && themeData != null) {
			bitmap = loadThumb(ci, themeData);
		}

		ci.bitmap = scaleBitmap(bitmap);
		postBitmap(entry, ci.bitmap);
	}

	public void clear() {
		CacheImage.recycleCacheImages(cache);
		cache.clear();
	}

	public void setThemeItems(ArrayList itemList, int themeFlag) {
		Logger.debug("themeBtn", "33333333setListItemInfo themeFlag --> " + themeFlag);
		this.itemList = itemList;
		this.themeFlag = themeFlag;
		ThemeThumbView.grayThumbItem = null;
	}

	@Override
	public int getCount() {
		return itemList == null?0:itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Logger.debug("taglog", " " + position);
		ThemeRowView view = null;
		// A new row stores itself as its tag, so recycled views are read back from the tag.
		if(convertView == null) {
			view = new ThemeRowView(context, placeholder, listener);			
			view.setTag(view);
			convertView = view; 
		} else {
			view = (ThemeRowView) convertView.getTag();
		}

		// Header, empty, footer and spacer views are returned unbound.
		if(view != null &&  view != listView.headerView &&  view != listView.emptyContainer && view != listView.footerView && view != listView.bottomSpacer) {
			ItemInfo itemInfo = (ItemInfo) itemList.get(position);
			view.setListItemInfo(itemInfo);

			// Each row has two slots; a slot past the item count is hidden with INVISIBLE, so it
			// keeps its width and the other thumb stays in place.
			for(int i = 0; i < 2; i++) {
				ThemeThumbView thumbView = view.thumbViews[i];
				if(i < itemInfo.items.size()) {
					thumbView.setVisibility(View.VISIBLE);
					Logger.debug("taglog", " " + i);
					CacheEntry entry = (CacheEntry) itemInfo.items.get(i);
					ThemeData data = null;
					if(entry.value != null) {
						if(entry.value instanceof cn.garmevio.model.ThemeData) {
							data = (cn.garmevio.model.ThemeData ) entry.value;
						} else if(entry.value instanceof cn.garmevio.model.StyleBean) {
							data = ((cn.garmevio.model.StyleBean) entry.value).themeData;
						}
					}
					if(data != null) {
						Logger.debug("taglog", " " + i +  " " + data.fileTrackingId);
						thumbView.setThumbItemInfo(data, themeFlag, i);
						Bitmap bitmap = getCachedBitmap(entry);
						thumbView.setImageBitmap(bitmap);
					}else {
						Logger.debug("taglog", " " + i + " themeData -- null ");
					}
				} else {
					thumbView.setVisibility(View.INVISIBLE);
					Logger.debug("taglog", " " + i);
				}
			}
		}
		return convertView;
	}

}
