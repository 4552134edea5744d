/*
 * Opens a template in the photo chooser, first attaching a ResDownloader when the template still
 * needs downloading. The runnable is its own download callback: onSuccess calls run again, and
 * onFail shows a toast.
 */
package cn.garmevio.carousel;

import android.widget.Toast;

import cn.garmevio.download.DownloadCallback2;
import cn.garmevio.download.ResDownloader;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;

class ShowTemplateRunnable implements Runnable, DownloadCallback2 {

	final HomePageView owner;
	private ThemeData template;

	public ShowTemplateRunnable(HomePageView homePageView, ThemeData theme) {
		this.owner = homePageView;
		template = theme;
	}

	/** A server template not downloaded yet is downloaded first, as the template chooser does, then opened. */
	@Override
	public void run() {
		if (template.needDown) {
			// If a downloader is already attached, run only returns; the chooser opens from
			// onSuccess.
			if (template.styleResDownloader == null) {
				template.styleResDownloader = new ResDownloader(template, this);
			}
			return;
		}
		MainActivity.instance.showPhotoChooser(template, false, null, null,
				false);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess() {
		run();
	}

	@Override
	public void onFail() {
		Toast.makeText(owner.getContext(), "下载失败!", Toast.LENGTH_SHORT).show();
	}
}
