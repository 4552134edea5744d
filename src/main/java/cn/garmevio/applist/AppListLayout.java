/*
 * Shows app entries in a tiled-background ListView and loads their thumbnails off the UI thread.
 * loadItems shows a spinner and runs ListLoadRunnable on a new thread, and buildItems wraps each
 * AppInfo from EffectManager in an Album for the adapter. getThumb keeps a first-in-first-out list
 * of at most maxCacheSize slots, queues entries it has not seen and starts ThumbnailLoader.
 * setThumb pushes a finished bitmap into the visible row for its entry. Flags such as
 * thumbLoading, prefetchDone and listLoading stop a task from being started again while set, and
 * onIdleScroll only starts list work when none of them is set.
 */
package cn.garmevio.applist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.phpshop.universal.postermaster.R;

import java.util.ArrayList;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.utils.ScreenUtils;

public class AppListLayout extends RelativeLayout implements PageLifecycle {
	private ListView listView;
	GridAdapter adapter;
	boolean loading = false;
	LoadingDialog itemClickListener;
	ProgressDialog loadingDialog;
	
	private boolean pendingLoad = false;
	boolean scrolled = false;
	/**
	 * Row height used by getItemCount, scaled from 172 by ScreenUtils.
	 */
	private int itemSize = ScreenUtils.scaleSize(172);
	View.OnClickListener clickListener = new ItemClickListener(this);
	/**
	 * Holds LoadTask2 slots in insertion order, oldest at index 0; getThumb reads and changes it
	 * only inside synchronized (slots).
	 */
	ArrayList slots = new ArrayList();
	/**
	 * Built with the layout, so posted work runs on the thread that constructed it.
	 */
	Handler handler = new Handler();
	/**
	 * Set when a ThumbnailLoader thread starts; while true, startThumbLoad starts no second
	 * loader.
	 */
	boolean thumbLoading = false;
	int overflow = 0;
	boolean prefetching = false;
	private Runnable thumbTask = new ThumbnailLoader(this);
	/**
	 * Set once a prefetch thread starts; while true, startPrefetch does nothing and onIdleScroll
	 * starts no work.
	 */
	boolean prefetchDone = false;
	private Runnable prefetchTask = new PreloadRunnable(this);
    int lastVisible = 0;
    boolean reloading = false;
    boolean listLoading = false;
    private Runnable listTask = new CacheWarmRunnable(this);
    
    /**
     * Static, so the position restored in onResume is shared by every AppListLayout.
     */
    static int selectedIndex = 0;
	/**
	 * Thumbnails per row; setThumb maps index i to cell columns - 1 - i.
	 */
	static int columns = 3;
	/**
	 * Upper bound on slots; getThumb evicts the oldest slot before it would add one past this
	 * size.
	 */
	private int maxCacheSize = 10;
    
	/**
	 * Static list shared by all instances; clearCache empties it.
	 */
	static ArrayList sharedCache = new ArrayList();
	
	public AppListLayout(Context context) {
		super(context);
		this.init(context);
	}

	/**
	 * Static forwarder to the private getThumb, so code holding a layout reference can call it.
	 */
	static Bitmap access$2400(AppListLayout layout, Album entry, int index) {
		return layout.getThumb(entry, index);
	}

	/**
	 * Static forwarder to the private instance setThumb of the same name.
	 */
	static void setThumb(AppListLayout layout, Album entry, Bitmap bitmap, int index) {
		layout.setThumb(entry, bitmap, index);
	}
	
	private void init(Context context) {
		// The background is decoded once and tiled in both directions so it fills any layout size.
		Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.pics_bar_bg);
		BitmapDrawable bd2 = new BitmapDrawable(getResources(), bmp2);
		bd2.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.setBackgroundDrawable(bd2);
		
		
		adapter = new GridAdapter(this);
		
		RelativeLayout.LayoutParams lp =
			new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT
				);
		
		this.listView = new ListView(context);
		
		this.listView.setVerticalFadingEdgeEnabled(false);
	
		// Overscroll glow and bounce are turned off, as is the fading edge above.
		this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		this.listView.setVerticalScrollBarEnabled(true);
		
		this.listView.setAdapter(adapter);
		
		Drawable line = getResources().getDrawable(R.drawable.pics_listitem_line);
		this.listView.setDivider(line);
		
		this.addView(this.listView, lp);		
	}

	/**
	 * Returns null when EffectManager yields null, keeping that case apart from an empty list;
	 * otherwise each AppInfo becomes one Album, in the same order.
	 */
	final ArrayList buildItems()
	{
		ArrayList items = EffectManager.loadApps(getContext());
		int length;
		if (items != null) {
			ArrayList contents = new ArrayList();
			length = items.size();
			
			for (int i = 0; i < length; i++) {
			    AppInfo info = (AppInfo)items.get(i);
				Album album = new Album();
				album.data = info;
				contents.add(album);
			}
			
			return contents;
		}
		
		return null;
	}
	
	public static void clearCache() {
		if(sharedCache != null) {
			sharedCache.clear();
		}
	}

	
	// Returns the cached thumbnail of an entry, or queues the entry for loading.
	private Bitmap getThumb(Album entry, int index)
	{
		int length;
		
		synchronized (slots) {
			length = slots.size();
			for (int i = 0; i < length; i++) {
				LoadTask2 slot = (LoadTask2)slots.get(i);
				// Matches by reference, so only the same Album object hits the cache.
				if (slot.entry == entry) {
					// A known entry is never queued twice: its bitmap comes back if index is in
					// range and loaded, otherwise null.
					if ((index >= 0) && (index < slot.bitmaps.length) && (slot.bitmaps[index] != null))
					{
						return slot.bitmaps[index];
					}
					else
					{
						return null;
					}
				}
			}
			
			// FIFO eviction keeps at most maxCacheSize slots: with 10 already held, a new entry
			// clears slot 0's bitmaps and removes it before its own slot is appended.
			if (slots.size() >= maxCacheSize) {
				LoadTask2 old = (LoadTask2)slots.get(0);
				for (int i = 0; i < old.bitmaps.length; i++) {
					old.bitmaps[i] = null;
				}
				
				slots.remove(0);
			}
			
			overflow = slots.size() - getItemCount();
			if (overflow < 0) {
				overflow = 0;
			} 
			
			// New slots hold no bitmap yet, so this path always returns null.
			LoadTask2 slot = new LoadTask2(this);
			slot.entry = entry;
			slots.add(slot);
			// ThumbnailLoader clears thumbLoading when its pass ends.
			startThumbLoad();
			
			// Prefetch starts only when prefetching is enabled and the entry's first effect has a
			// cached thumbnail.
			if(prefetching && entry.data != null && entry.data.items.size() > 0 ) {
			   EffectInfo effect = (EffectInfo)entry.data.items.get(0);
			   if(effect.thumbnail != null) {
				   startPrefetch();
			   }
			}
		}
		
		return null;
	}

	private void setThumb(Album entry, Bitmap bitmap, int index)
	{
		// Only rows currently attached to the ListView are searched; if none shows this entry,
		// nothing changes. Every child is cast to ItemRowView.
		ItemRowView rowView = null;
		int length = this.listView.getChildCount(); 

		for (int i = 0; i < length; i++) {
			rowView = (ItemRowView)this.listView.getChildAt(i);
			if (rowView.getAlbum() == entry) {
				// The column is mirrored: with columns = 3, index 0 goes to cell 2 and index 2 to
				// cell 0.
				rowView.setThumb(bitmap, (columns - 1) - index);
				break;
			}
		}
	}
	
	
    private int getItemCount()
    {
        // Whole rows that fit on the longest screen side: a 1280-pixel side with itemSize 172
        // gives 1280 / 172 = 7.
        return ScreenUtils.getMaxScreenSize()/ itemSize;
    }
    
	private void startThumbLoad() {
		if (!thumbLoading) {
			Thread thread = new Thread(this.thumbTask);
			thread.start();
			thumbLoading = true;
		}
	}
	
	private void startPrefetch() {
		// A prefetch thread starts at most once while prefetchDone stays set.
		if(!prefetchDone) {
			Thread thread = new Thread(prefetchTask);
			thread.start();
			prefetchDone = true;
		}
	}

	final void onIdleScroll() {
		// Work starts only when no thumbnail pass or prefetch has started and the page is neither
		// paused nor waiting on a load; the last visible position is saved before the list thread
		// starts.
		if (!thumbLoading && !prefetchDone && !this.loading && !this.pendingLoad)
		{ 
			scrolled = true;
			lastVisible = listView.getLastVisiblePosition();
			startListLoad();
		}
	}
	
	
	private void startListLoad() {
		// reloading blocks a new thread as well as listLoading.
		if (!listLoading && !reloading) {
			Thread thread = new Thread(listTask);
			thread.start();
			listLoading = true;
		}
	}
	
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}
	
	
	@Override
	public boolean onStop() {
		return false;
	}

	public boolean onRestart() {
		return false;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public boolean onPause() {
		// Marks the page as loading so onIdleScroll starts no background work; onResume does not
		// reset it.
		this.loading = true;
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void release() {
		// Same effect as onPause: onIdleScroll starts nothing afterwards.
		this.loading = true;
	}

	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public boolean onResume() {
		// Rebinds all rows, then jumps to the shared selectedIndex.
		this.adapter.notifyDataSetChanged();
		
		this.listView.setSelection(selectedIndex);
		return false;
	}

	
	public void loadItems() {
		// A dialog from an earlier call is dismissed first so only one spinner shows at a time.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		    }

		this.loadingDialog = ProgressDialog.show(this.getContext(), "", "正在加载图片列表...");
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.show();
		// Each call starts a fresh ListLoadRunnable thread.
		ListLoadRunnable task = new ListLoadRunnable(this);
		Thread thread = new Thread(task);
		thread.start();
	}

	public void setOnItemClickListener(LoadingDialog value) {
		this.itemClickListener = value;
	}

}
