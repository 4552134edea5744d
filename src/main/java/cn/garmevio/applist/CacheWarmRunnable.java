/*
 * Walks AppListLayout.sharedCache once as a ring, starting at owner.lastVisible, and preloads the
 * first item of each album that has no thumbnail yet. The walk stops early when owner.loading is
 * set or owner.scrolled is false. owner.reloading is set only when the whole ring has been
 * covered, and owner.listLoading is cleared on every exit.
 */
package cn.garmevio.applist;

class CacheWarmRunnable implements Runnable
{
	final AppListLayout owner;

	CacheWarmRunnable(AppListLayout owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void run()
	{
		int i = 0, pos = owner.lastVisible;
		while(true)
		{
			if(pos >= 0 && pos < owner.sharedCache.size())
			{
				Album album = (Album)owner.sharedCache.get(pos);
				if(album.data != null && album.data.items.size() > 0)
				{
					EffectInfo item = (EffectInfo)album.data.items.get(0);
					if(item.thumbnail == null)
					{
						EffectManager.preload(this.owner.getContext(), item);
					}
				}
			}
			i++;
			// With an empty cache this is already true after the first pass, so reloading is set
			// and the modulo below is never reached.
			if(i >= AppListLayout.sharedCache.size())
			{
				this.owner.reloading = true;
				break;
			}
			pos = (pos + 1) % AppListLayout.sharedCache.size();
			if(this.owner.loading || !this.owner.scrolled) break;
			try
			{
				Thread.sleep(1);
			}
			catch(InterruptedException e)
			{
			}
		}
		this.owner.listLoading = false;
	}
}
