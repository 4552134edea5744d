/*
 * Background loop that claims slots in round-robin order through loader.overflow, decodes up to
 * three thumbnails for each claimed album, and posts each one to the main thread. It runs until
 * every slot is claimed or the layout is flagged as loading, then clears thumbLoading and calls
 * onIdleScroll. While it runs, thumbLoading shows whether the item just decoded lacked a cached
 * thumbnail.
 */
package cn.garmevio.applist;

import android.graphics.Bitmap;

class ThumbnailLoader implements Runnable
{
	final AppListLayout loader;

	ThumbnailLoader(AppListLayout loader)
	{
		super();
		this.loader = loader;
	}

	@Override
	public void run()
	{
		this.loader.scrolled = false;

		do
		{
			LoadTask2 task = null;
			synchronized(loader.slots)
			{
				boolean idle = true;
				for(int i = 0, size = loader.slots.size(); i < size; i++)
				{
					LoadTask2 t = (LoadTask2)loader.slots.get(i);
					if(!t.loading)
					{
						idle = false;
						break;
					}
				}
				// every slot has already been handled
				if(idle) break;
				// overflow advances one step per pass and wraps around; with 4 slots it goes 0, 1,
				// 2, 3, 0. A slot that is already claimed fails the check below, and the next pass
				// tries the following slot. With no slots, the idle check breaks first, so this
				// modulo never divides by zero.
				loader.overflow = (loader.overflow + 1) % loader.slots.size();
				task = (LoadTask2)loader.slots.get(loader.overflow);
			}
			if(!task.loading)
			{
				task.loading = true;
				Album entry = task.entry;
				// Stops at three bitmaps, at the album's item count, or when data is null; an
				// album without data posts nothing.
				for(int i = 0, size = task.bitmaps.length; i < size && entry.data != null && i < entry.data.items.size(); i++)
				{
					if(entry.data != null && entry.data.items.size() > 0)
					{
						EffectInfo effect = (EffectInfo)entry.data.items.get(i);
						if(effect.thumbnail == null)
						{
							loader.thumbLoading = true;
						}
						else
						{
							loader.thumbLoading = false;
						}
						task.bitmaps[i] = EffectManager.decodeThumb(this.loader.getContext(), effect);
					}
					Bitmap bitmap = task.bitmaps[i];
					loader.handler.post(new ThumbnailPostRunnable(this, entry, bitmap, i));
					try
					{
						Thread.sleep(10);
					}
					catch(InterruptedException e)
					{
					}
				}
			}
		}
		while(!loader.loading);
		loader.thumbLoading = false;
		this.loader.onIdleScroll();
	}
}
