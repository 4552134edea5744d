/*
 * Decides how a BusinessView gets its template by comparing the memory-cached template with one
 * fetched from the URL. It then updates in place, starts a download, or reports failure, posting
 * toast (10), loading (11) and failure (12) messages through the page's handler.
 */
package cn.garmevio.business.ui;

import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business2.BusinessTemplate;
import cn.garmevio.utils.NetworkUtils;

class LoadTemplateRunnable implements Runnable
{
	final BusinessView page;
	private final String downloadUrl;

	LoadTemplateRunnable(final BusinessView page, final String url) {
		this.page = page;
		this.downloadUrl = url;
	}

	@Override
	public void run()
	{
		BusinessTemplate tmp = BusinessCache.getInstance(this.page.getContext()).getBusiness(this.page.businessId);
		// With no network but a local template present, the task does nothing and the cached
		// template stays in use.
		if(NetworkUtils.isNetworkAvailable(this.page.getContext())) {
			//有网络，判断是否联网更新
			if(tmp != null) {
				//本地有模板，远程更新本地模板
				BusinessTemplate remote = BusinessCache.getInstance(this.page.getContext()).loadFromUrl(this.page.businessId, this.downloadUrl, this.page.useThumb);
				if(remote != null) {
					// Same numeric id and same file count count as unchanged, and the remote data
					// is merged through updateBusinessData. Any difference marks the local
					// template stale, which stops ButtonClickListener from opening it, and
					// downloads the remote one.
					if(tmp.businessId == remote.businessId && tmp.files.size() == remote.files.size()) {
						this.page.updateBusinessData(tmp, remote);
					}
					else {
						//版本更新
						tmp.stale = true;
						//重新下载
						this.page.handler.obtainMessage(11).sendToTarget();
						this.page.startDownload(remote);
					}
				}
			}
			else {
				//本地无模板，远程加本地
				this.page.handler.obtainMessage(11).sendToTarget();
				// With no local template, the loading state is shown before the blocking fetch; a
				// null result produces a toast and the failure screen.
				tmp = BusinessCache.getInstance(this.page.getContext()).loadFromUrl(this.page.businessId, this.downloadUrl, this.page.useThumb);
				if(tmp != null) {
					this.page.startDownload(tmp);
					this.page.handler.obtainMessage(11).sendToTarget();
				}
				else {
					//取不到数据
					this.page.handler.obtainMessage(10, "下载失败,请检查网络是否连通").sendToTarget();
					//显示重新加载界面
					this.page.handler.obtainMessage(12).sendToTarget();
				}
			}
		}
		else if(tmp == null) {
			//无网络，本地也无
			this.page.handler.obtainMessage(10, "无网络连接，无法下载模板").sendToTarget();
			this.page.handler.obtainMessage(12).sendToTarget();
		}
	}
}
