package cn.garmevio.services;

public interface OnDownloadListener {
	/**
	 * 下载工作结束回调
	 * @param isSuccess 是否下载成功
	 */
	public void onDownloadFinished(boolean isSuccess);
}
