/*
 * Takes the first picked path, pairs it with its EXIF rotation, and opens a ClipPage built on a
 * screen capture as an overlay page whose result goes to host.imageCallback.
 */
package cn.garmevio.puzzle;

import android.app.Activity;

import cn.garmevio.model.StyleBean;
import cn.garmevio.clip.ClipPage;
import cn.garmevio.effect.FontItem;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.utils.ScreenUtils;

class ImageSelectCallback implements PathsCallback {
	final TemplateView host;
	ImageSelectCallback(TemplateView host) {
		this.host = host;
	}
	
	public void onResult(String pageKey, String[] paths, StyleBean style) {
		// Null or empty results do nothing; the host's context must be an Activity for the capture
		// cast.
		if (paths != null && paths.length > 0) {
			FontItem font = new FontItem();
			font.label = paths[0];
			font.weight = ScreenUtils.getExifRotation(paths[0]);
			ClipPage page = new ClipPage(this.host.getContext());
			page.setImage(ScreenUtils.captureScreen((Activity)this.host.getContext()), font, this.host.imageCallback);
			MainActivity.instance.addOverlayPage(page);
		}
	}
}
