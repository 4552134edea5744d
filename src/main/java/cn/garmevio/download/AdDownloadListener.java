/*
 * Feeds the results of an ad group download back into its AdDownloadManager. A finished group has
 * its files prepared and the retry count reset. A partial result counts one retry and starts a new
 * download thread while fewer than three retries have been counted.
 */
package cn.garmevio.download;

import cn.garmevio.http.DownloadListener2;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.FileUtils;

//广告下载监听
class AdDownloadListener extends DownloadListener2 {
    final AdDownloadManager owner;
    AdDownloadListener(final AdDownloadManager adDownloadManager) {
        owner = adDownloadManager;
    }

    @Override
    public void onProgress(long now, long total) {
        super.onProgress(now, total);
    }

    @Override
    public void onComplete(String rootPath) {
        // The app data root is prefixed here; prepareAdFiles removes "_tmp" from this path to
        // build the local picture paths.
        String str = FileUtils.getRootPath() + "PocoJane/appdata/" + rootPath;
        Logger.debug("ADOWN", "dirFile=>" + str);
        owner.prepareAdFiles(str);

        //广告完成下载, 下载重试次数重置
        owner.retryCount = 0;
        super.onComplete(rootPath);
    }

    @Override
    public void onPartialComplete(String url, int failCount, int successCount) {
        owner.retryCount++;

        // Example: the first and second partial results restart the download (counts 1 and 2); the
        // third brings the count to 3 and stops retrying until onComplete or restart resets it.
        if (owner.retryCount < 3) {
            owner.startThread();
            Logger.debug("REPEATDOWN", "重复第" + owner.retryCount + "次下载");
        }

        super.onPartialComplete(url, failCount, successCount);
    }
}
