/*
 * Reacts to the end of a template download for a BusinessView. On full success it saves the
 * template and tells the page it loaded. On a partial result it shows an error toast and the
 * failure state.
 */
package cn.garmevio.business.ui;

import android.widget.Toast;

import cn.garmevio.log.Logger;
import cn.garmevio.http.DownloadListener2;
import cn.garmevio.utils.FileUtils;

class DownloadCallback extends DownloadListener2
{
	final BusinessView page;

	DownloadCallback(final BusinessView page) {
		super();
		this.page = page;
	}

	@Override
	public void onProgress(long loaded, long total) {
		super.onProgress(loaded, total);
	}

	@Override
	public void onComplete(String filePath) {
		Toast.makeText(page.getContext(), "下载模板成功", 250).show();
		Logger.debug("EEEEE", "MutilHttpCallBack.onSuccess");
		Logger.debug("EEEEE", "id==>"+filePath);
		// filePath is taken as a name relative to the Business folder under the storage path, and
		// that full path reaches saveBusiness before onLoadSuccess.
		String businessPath = FileUtils.getStoragePath()+"PocoJane/appdata/Business/"+filePath;
		this.page.saveBusiness(businessPath);
		this.page.onLoadSuccess();
		super.onComplete(filePath);
	}

	@Override
	public void onPartialComplete(String filePath, int total, int failed) {
		Toast.makeText(page.getContext(), "下载网络模板失败，请检查网络连接", 250).show();
		this.page.showFailure();
		super.onPartialComplete(filePath, total, failed);
	}
}
