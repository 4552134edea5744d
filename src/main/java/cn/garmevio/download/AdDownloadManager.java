/*
 * Downloads the ad pictures named in a network ad bundle and turns the bundle into one that points
 * at the local files. startThread runs an AdDownloadTask, which calls downloadAds. downloadAds
 * builds or reuses a download group and hands it to DownloadManager with the AdDownloadListener,
 * whose onComplete calls prepareAdFiles to write the local bundle and set it as pending. The
 * single instance from getInstance is shared, and its thread, task, url and retryCount are read
 * and written by the task, the listener and restart. setContext must be called first, or
 * startThread does nothing.
 */
package cn.garmevio.download;

import android.content.Context;

import cn.garmevio.http.DownloadGroup;
import cn.garmevio.http.DownloadItem;
import cn.garmevio.http.DownloadListener2;
import cn.garmevio.http.DownloadManager;
import cn.garmevio.log.Logger;
import cn.garmevio.model.AdData;
import cn.garmevio.model.ThemeLoadState;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdDownloadManager {

    private static AdDownloadManager instance = null;
    /**
     * The task most recently started; restart reads its running flag to tell whether a download is
     * in progress.
     */
    private AdDownloadTask task;
    Context context;
    public Thread thread = null;
    /**
     * Set by the task on each run; restart uses it to look up the cached network bundle whose
     * group it pauses.
     */
    public String url = null;
    /**
     * Counts partial results since the last success or restart; the listener stops retrying once
     * it reaches 3.
     */
    int retryCount = 0;

    /**
     * Created with the instance, so every group checked here reports to the same listener and
     * through it to this manager.
     */
    private DownloadListener2 listener = new AdDownloadListener(this);

    public static AdDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AdDownloadManager.class) {
                if (instance == null) {
                    instance = new AdDownloadManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * A bundle is turned into a group once and stored in state.owner, so a later call with the
     * same state reuses that group. Entries with an empty key, a null value or no picture url are
     * left out. Each picture is saved under the Adv_tmp directory as toImageName of its url.
     */
    public void downloadAds(ThemeLoadState state) {

        DownloadGroup dg = null;

        if (state.owner == null && state.items.size() > 0) {
            dg = new DownloadGroup();
            dg.setStatus(4);
            dg.name = "Adv_tmp";

            String filePath = FileUtils.getRootPath() + "PocoJane/appdata/" + dg.name + File.separator;
            Set<Map.Entry<String, AdData>> entries = state.items.entrySet();
            for (Map.Entry<String, AdData> entry : entries) {
                String key = entry.getKey();
                AdData value = entry.getValue();
                if (key != null && !key.equals("") && value != null) {
                    String imgUrl = value.pic;

                    if (imgUrl != null && !imgUrl.equals("")) {
                        DownloadItem di = new DownloadItem();
                        di.setKey(key);
                        di.setUrl(imgUrl);
                        di.setSavePath(filePath + toImageName(imgUrl));
                        di.setStatus(4);
                        dg.items.add(di);
                    }
                }
            }
            state.owner = dg;
        } else {
            dg = state.owner;
        }

        // dg is null only when the bundle had no group and no items; then a bundle holding just
        // the timestamp is saved and made pending, so the empty result is still recorded.
        if (dg != null) {
            DownloadManager.getInstance().checkGroup(dg, listener);

        } else {
            //如果组里面没有任何图片。直接保存xml配置表
            String rootFile = FileUtils.getRootPath() + "PocoJane/appdata/" + "Adv" + "_tmp" + File.separator;
            ThemeLoadState tmpState = new ThemeLoadState();
            tmpState.timestamp = state.timestamp;

            AdManager.getInstance().saveXml(rootFile + "mainad.xml", tmpState);
            AdManager.getInstance().setPendingBundle(tmpState);
        }
    }

    /**
     * Acts only when the cached network bundle's group has status 6; otherwise nothing is saved.
     * Example: rootPath ".../appdata/Adv_tmp" gives filePath ".../appdata/Adv/", so each picture
     * path points at the directory without _tmp, while mainad.xml is written into
     * ".../appdata/Adv_tmp/". Every occurrence of "_tmp" is removed, not only the last.
     */
    public void prepareAdFiles(String rootPath) {
        if (rootPath != null) {
            String filePath = rootPath;
            if (rootPath.contains("_tmp")) {
                filePath = filePath.replace("_tmp", "");
            }

            filePath = filePath + File.separator;
            rootPath += File.separator;
            Logger.debug("ADOWN", "filePath=>" + filePath);
            Logger.debug("ADOWN", "rootPath=>" + rootPath);

            //变成本地目录配置表
            ThemeLoadState net_state = AdManager.getInstance().getNetCache();
            if (net_state != null) {

                if (net_state.owner != null) {

                    if (net_state.owner.getStatus() == 6) {
                        //从网络获取的数据进行图片本地路径替换
                        ThemeLoadState copyState = new ThemeLoadState();
                        copyState.timestamp = net_state.timestamp;
                        HashMap<String, AdData> imgMap = net_state.items;

                        if (imgMap != null && imgMap.size() > 0) {
                            Iterator<Map.Entry<String, AdData>> items = imgMap.entrySet().iterator();
                            while (items.hasNext()) {
                                // Every field is carried into the copy, with pic rewritten to
                                // the local file.
                                AdData data = new AdData();
                                Map.Entry<String, AdData> next = items.next();
                                String tmpKey = next.getKey();
                                AdData value = next.getValue();
                                data.url = value.url;
                                data.adBanner = value.adBanner;
                                data.adShow = value.adShow;
                                String str = value.pic;
                                Logger.debug("ADOWN", "str=>" + str);
                                data.pic = filePath + toImageName(str);
                                Logger.debug("ADOWN", "data.pic=>" + data.pic);
                                copyState.items.put(tmpKey, data);
                            }
                        }
                        AdManager.getInstance().saveXml(rootPath + "mainad.xml", copyState);
                        AdManager.getInstance().setPendingBundle(copyState);
                    }
                }
            }
        }
    }

    /**
     * Resets the retry count first. With restartAll, a running download is stopped by pausing its
     * group and clearing the task flag, the old thread is interrupted and dropped, and a new
     * thread always starts. Without restartAll, a new thread starts only when none exists yet or
     * the last task has finished; a call while a task is running only logs.
     */
    public void restart(boolean restartAll) {
        retryCount = 0;

        if (restartAll) {
            if (thread == null) {
                startThread();
                Logger.debug("LLLLLLLL", "第一次下载");
            } else {
                if (task != null) {
                    if (task.running) {
                        //获得缓存的配置表
                        ThemeLoadState net_state = AdManager.getInstance().fetchNetBundle(url);
                        if (net_state != null) {
                            if (net_state.owner != null) {
                                DownloadManager.getInstance().pauseGroup(net_state.owner);
                                Logger.debug("LLLLLLLL", "停止正在下载");
                            }
                        }
                        task.setRunning(false);
                    }
                }

                if (thread != null) {
                    if (!thread.isInterrupted()) {
                        thread.interrupt();
                        thread = null;

                        Logger.debug("LLLLLLLL", "下载线程");
                    }
                }
                startThread();
                Logger.debug("LLLLLLLL", "强制下载");
            }
        } else {
            if (thread == null) {
                startThread();
                Logger.debug("LLLLLLLL", "第一次下载");
            } else {
                //正常下载,当前不是下载图片，
                if (task != null && !task.running) {
                    startThread();
                    Logger.debug("LLLLLLLL", "下载任务已经完成，重新下载");
                } else {
                    Logger.debug("LLLLLLLL", "下载任务正在下载");
                }
            }
        }
    }

    public String toImageName(String str) {
        String res = str;
        if (str != null) {
            int index = str.lastIndexOf("/");

            if (index != -1) {
                res = str.substring(index + 1, str.length());
            }

            if (!res.endsWith(".zip") && !res.endsWith(".json")) {
                index = res.lastIndexOf(".");
                if (index != -1) {
                    res = res.substring(0, index);
                    res += ".img";
                }
            }
        }
        return res;
    }


    public void startThread() {
        if (context != null) {
            task = new AdDownloadTask(this);
            // In progress from here, so a restart before the thread runs starts no second one.
            task.setRunning(true);
            thread = new Thread(task);
            thread.start();
        }
    }
}
