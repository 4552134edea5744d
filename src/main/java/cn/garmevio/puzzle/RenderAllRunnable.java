/*
 * Loads every image, then builds an effect thumbnail for each item with a groupIndex above 0,
 * keeping host.paused true throughout. Each thumbnail sends message 25, which InvalidateHandler
 * turns into a redraw; completion is reported through RenderDoneRunnable on the main thread.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.effect2.EffectUtils;

class RenderAllRunnable implements Runnable
{
	private boolean useCache = false;
	
	final TemplateView host;
	
	public RenderAllRunnable(TemplateView host, boolean useCache)
	{
		this.host = host;
		this.useCache = useCache;
	}
	public void run()
	{
		host.paused = true;
		for(int i = 0; i < host.images.length; ++i)
		{
			ImageItem item = host.images[i];
			host.loadImage(item, this.useCache, false);
		}
		for(int i = 0; i < host.images.length; ++i)
		{
			ImageItem item = host.images[i];
			if(item != null)
			{
				if(item.groupIndex > 0)
				{
					if(item.bitmap != null)
					{
						Bitmap copy = item.bitmap.copy(Bitmap.Config.RGB_565, true);
						item.thumbnail = EffectUtils.applyEffectAt(host.getContext(), copy, item.groupIndex);
						
						if(host.uiHandler != null)
							host.uiHandler.obtainMessage(25).sendToTarget();
					}
				}
			}
		}
		
		if(host.initializeListener != null)
		{
			new Handler(Looper.getMainLooper()).post(new RenderDoneRunnable(this));
		}
		// A final message 25 after 200 ms; the handler clears any still queued, so a burst yields
		// one redraw.
		if(host.uiHandler != null)
			host.uiHandler.sendEmptyMessageDelayed(25, 200);
		host.paused = false;
	}
}
