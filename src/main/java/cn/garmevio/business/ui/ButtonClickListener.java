/*
 * Routes clicks to one of three actions, matching the clicked view by identity against the page's
 * views: the cancel button goes back, the downloaded image opens the text page, and the loading
 * layout retries the fetch.
 */
package cn.garmevio.business.ui;

import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business2.BusinessTemplate;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.utils.ScreenUtils;

class ButtonClickListener implements View.OnClickListener
{
	final BusinessView page;

	ButtonClickListener(final BusinessView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v)
	{
		if(v == this.page.cancelButton) {
			MainActivity.instance.onBackPressed();
			return;
		}
		if(v == this.page.downloadedImage) {
			// The text page opens only when all of these hold: an id is set, its template is in
			// the memory cache with a file list and is not marked stale, and the screen capture
			// succeeds. Otherwise the click does nothing.
			if(this.page.businessId != null && this.page.businessId.length() > 0) {
				//取本地模板
				BusinessTemplate tmp = BusinessCache.getInstance(this.page.getContext()).getBusiness(this.page.businessId);
				if(tmp != null && tmp.files != null && !tmp.stale) {
					Bitmap bgBitmap = ScreenUtils.captureScreen(MainActivity.instance);
					if(bgBitmap != null) {
						MainActivity.instance.showTextPage(bgBitmap, this.page.businessId, this.page.useThumb);
					}
				}
			}
			return;
		}
		if(v == this.page.loadingLayout) {
			//重新加载
			if(this.page.failed) {
				// Retry runs only after a failure, and clearing the flag ignores further taps
				// until failed is set to true again.
				this.page.fetchInBackground(this.page.dataUrl);
				this.page.failed = false;
			}
			return;
		}
	}
}
