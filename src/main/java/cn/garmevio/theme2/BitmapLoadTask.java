/*
 * Background loop that loads bitmaps for cache slots not yet marked ready. It visits them
 * round-robin from the adapter's loadIndex under the cache lock and loads each one outside the
 * lock. It clears loaderRunning once every non-null slot is ready.
 */
package cn.garmevio.theme2;

class BitmapLoadTask implements Runnable {
	final ThemeAdapter adapter;

	BitmapLoadTask(ThemeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		while(true){
			CacheImage ci = null;

			synchronized (adapter.cache) {
				int len = adapter.cache.size();
				boolean loaded = true;
				for(int i = 0; i < len; ++i) {
					CacheImage cacheImage = (CacheImage) adapter.cache.get(i);
					if(cacheImage != null && !cacheImage.ready) {
						loaded = false;
						break;
					}
				}
				if(loaded) {
					break;
				}

				adapter.loadIndex = (adapter.loadIndex + 1) % adapter.cache.size();

				ci = (CacheImage) adapter.cache.get(adapter.loadIndex);

			}
			if(ci != null && !ci.ready) {

				// Marked before loading so later passes skip this slot.
				ci.ready = true;
				CacheEntry entry = ci.entry;
				adapter.loadBitmap(ci);

				try {
					Thread.sleep(1);
				} catch (InterruptedException ie) {
				}
			}
		}
		adapter.loaderRunning = false;
	}

}
