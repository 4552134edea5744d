/*
 * Background loop that claims an unclaimed slot whose album's first thumbnail is already cached.
 * It decodes up to three item thumbnails of that album and posts each one to the main thread. It
 * stops when no such slot remains or when the layout is flagged as loading, then clears
 * prefetchDone and calls onIdleScroll.
 */
package cn.garmevio.applist;

import android.graphics.Bitmap;

class PreloadRunnable implements Runnable
{
	final AppListLayout loader;

	PreloadRunnable(AppListLayout loader)
	{
		super();
		this.loader = loader;
	}


	@Override
	public void run()
	{
		LoadTask2 availableSlot = null;
		// CacheWarmRunnable ends its walk when it sees scrolled as false.
		this.loader.scrolled = false;
		do
		{
			synchronized(this.loader.slots)
			{
				// look for an unhandled slot whose first thumbnail is already cached
				boolean allLoading = true;
				for(int i = 0, size = loader.slots.size(); i < size; i++)
				{
					LoadTask2 task = (LoadTask2)loader.slots.get(i);
					EffectInfo effect = null;
					if(task.entry.data != null && task.entry.data.items.size() > 0)
					{
						effect = (EffectInfo)task.entry.data.items.get(0);
					}
					if(!task.loading && effect != null && effect.thumbnail != null)
					{
						allLoading = false;
						availableSlot = task;
						break;
					}
				}
				if(allLoading) break;
			}
			if(availableSlot == null) break;
			LoadTask2 task = availableSlot;
			// Decoding below runs outside the lock on slots, so the lock is held only while
			// scanning.
			if(!task.loading)
			{
				task.loading = true;
				Album entry = task.entry;
				// The loop is bounded by both the three bitmap slots and the album's item count;
				// an album with 2 items decodes indices 0 and 1.
				for(int i = 0, size = task.bitmaps.length; i < size && i < entry.data.items.size(); i++)
				{
					task.bitmaps[i] = EffectManager.decodeThumb(this.loader.getContext(), (EffectInfo)entry.data.items.get(i));
					Bitmap bitmap = task.bitmaps[i];
					loader.handler.post(new PreloadPostRunnable(this, entry, bitmap, i));
					try
					{
						// Pauses 10 ms between decodes; an interrupt is ignored and the loop
						// carries on.
						Thread.sleep(10);
					}
					catch(InterruptedException e)
					{
					}
				}
			}
		}
		while(!this.loader.loading);
		loader.prefetchDone = false;
		this.loader.onIdleScroll();
	}
}
