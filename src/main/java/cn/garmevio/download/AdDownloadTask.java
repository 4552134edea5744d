/*
 * Runs one ad check on a background thread. It loads the local ad bundle and, when the network is
 * available, fetches the remote one. A download starts when there is no local bundle, or when the
 * remote timestamp is valid and either the timestamp or the item count differs. Any pending bundle
 * is marked invalid before the download starts.
 */
package cn.garmevio.download;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.model.ThemeLoadState;
import cn.garmevio.utils.NetworkUtils;

class AdDownloadTask implements Runnable {

    final AdDownloadManager owner;
    volatile boolean running;

    AdDownloadTask(final AdDownloadManager manager) {
        owner = manager;
        running = false;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * running is true from startThread until this method ends, so restart can tell whether a task
     * is in progress.
     */
    @Override
    public void run() {
        running = true;
        String version = "1.4.0";

        if (AppConfig2.isDebugMode()) {
            version = "88.8.8";
        }

        // The version in the query is 88.8.8 in debug mode and 1.4.0 otherwise; owner.url keeps
        // the address for restart.
        owner.url = "http://ads.example/api/ad/get_ads2.php?ctype=android&pos=hp1,hp2,hp3,hp4,hp5,hp6,hp7,hp8,recommend,share&v=" + version;

        //直接加载本地配置表
        AdManager.getInstance().loadLocalBundle();
        ThemeLoadState state = null;
        state = AdManager.getInstance().getMainBundle();

        if (NetworkUtils.isNetworkAvailable(owner.context)) {
            ThemeLoadState net_state = AdManager.getInstance().fetchNetBundle(owner.url);

            //与搜的数据进行比较, 内容不一样的时候才开始下载

            if (state != null) {
                if (net_state != null && net_state.timestamp != -1) {

                    // Example: a local timestamp of 100 with 5 items and a remote timestamp of 100
                    // with 6 items still downloads, because either difference is enough.
                    if (net_state.timestamp != state.timestamp || net_state.items.size() != state.items.size()) {

                        if (AdManager.getInstance().getPendingBundle() != null) {
                            AdManager.getInstance().setPendingValid(false);
                        }

                        //开始下载广告 -- 统一使用ThemeLoadState处理
                        owner.downloadAds(net_state);
                    }
                }
            } else {
                // Without a local bundle the remote one is downloaded even when its timestamp is
                // -1.
                if (net_state != null) {
                    if (AdManager.getInstance().getPendingBundle() != null) {
                        AdManager.getInstance().setPendingValid(false);
                    }
                    owner.downloadAds(net_state);
                }
            }
        }
        running = false;
    }
}
