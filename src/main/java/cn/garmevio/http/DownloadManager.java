/*
 * Singleton queue that starts DownloadItem transfers through DownloadRequest and keeps at most
 * maxConcurrent of them in activeTasks. Items move through integer status codes: 4 or 12 mark an
 * item ready to start, 2 is set when its request starts, 3 on pause, 5 on failure and 6 on
 * success. addTask appends or revives an entry in tasks and calls scheduleNext, which starts ready
 * items while slots remain. The task listeners then free the slot and call scheduleNext again, so
 * each finished transfer pulls in the next. Groups run separately: checkGroup resets paused,
 * failed or vanished items, then either posts completion to the main thread or starts them through
 * startGroup and startDownloads with a per-call active map.
 */
package cn.garmevio.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.garmevio.log.Logger;

public class DownloadManager {
    private static DownloadManager instance;
    private List tasks = new ArrayList();
    /**
     * Keyed by item id, and package-visible so the task listeners can remove finished items; its
     * size is the running count that scheduleNext compares with maxConcurrent.
     */
    Map activeTasks = new HashMap();
    private List pendingTasks = new ArrayList();
    /**
     * The cap is checked against activeTasks in scheduleNext and against the caller's map in
     * startDownloads.
     */
    private int maxConcurrent = 5;
    private List finishedTasks = new ArrayList();
    private Map taskMap = new HashMap();
    /**
     * Serialises the completedCount decrement in checkGroup.
     */
    Object lock = new Object();

    public DownloadManager() {
    }

    /**
     * Creates the shared manager lazily; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Acts only on an item that is present in activeTasks. It marks the item 3, pauses its
     * request, frees the slot and calls scheduleNext with null, so the next ready item can start
     * without anything being marked waiting. For an item that is not running, it only logs.
     */
    private void pauseTask(DownloadItem item) {
        DownloadItem task = (DownloadItem) this.activeTasks.get(item.getId());
        if (task != null) {
            Logger.debug("HTTPDOWN", "暂停下载：" + task.getName());
            task.setStatus(Integer.valueOf(3));
            if (task.getRequest() != null) {
                task.getRequest().pause();
            }

            this.activeTasks.remove(task.getId());
            this.scheduleNext((DownloadItem) null);
        } else {
            Logger.debug("HTTPDOWN", "暂停失败,原因是未知的下载状态");
        }

    }

    /**
     * Scans tasks in order and stops at the first match: for an item with a non-empty group, an
     * existing entry of the same group that is running (2) or done (6) rejects it with -1. An
     * entry of the same group that is paused (3) or failed (5) is reset and revived in place.
     * Otherwise the item is appended. For example, with tasks [A(g,2)], adding B(g) returns -1.
     * With [A(g,3)], A is reset and 0 is returned. With [A(h,2)], B(g) is appended and 1 is
     * returned.
     */
    public int addTask(DownloadItem item) {
        if (item != null) {
            synchronized (this.tasks) {
                int index = 0;
                // The outcome of the scan: 0 appends, 1 revives the entry at index, and 2 rejects.
                byte taskStatus = 0;

                while (true) {
                    if (index >= this.tasks.size()) {
                        taskStatus = 0;
                        break;
                    }

                    DownloadItem oldTask = (DownloadItem) this.tasks.get(index);
                    if (!item.group.equals("") && (
                            !oldTask.group.equals(item.group) ||
                                    oldTask.getStatus() != 2 && oldTask.getStatus() != 6)) {
                        if (oldTask.group.equals(item.group) && (oldTask.getStatus() == 3 || oldTask.getStatus() == 5)) {
                            taskStatus = 1;
                            break;
                        }

                        ++index;
                    } else {
                        taskStatus = 2;
                        break;
                    }
                }

                if (taskStatus == 0) {
                    item.setStatus(Integer.valueOf(4));
                    Logger.debug("HTTPDOWN", "添加下载=>" + item.getName());
                    this.tasks.add(item);
                    // Passing the new item lets scheduleNext mark it 12 when all slots are taken.
                    this.scheduleNext(item);
                    return this.tasks.size() - 1;
                }

                if (taskStatus == 1) {
                    DownloadItem oldTask = (DownloadItem) this.tasks.get(index);
                    Logger.debug("HTTPDOWN", "重新下载=>" + oldTask.getName());
                    oldTask.setStatus(Integer.valueOf(4));
                    oldTask.reset();
                    // The revived entry reports to the new caller's listener from now on.
                    oldTask.setListener(item.getListener());
                    this.scheduleNext(item);
                    return index;
                }

                Logger.debug("HTTPDOWN", "不能下载");
            }
        }

        return -1;
    }

    /**
     * Pauses the item first so its activeTasks slot is freed and the queue advances, then drops it
     * from tasks. Later indexes shift down by one, so indexes returned earlier by addTask no
     * longer match. A negative index does nothing, and an index past the end makes get throw.
     */
    public void removeTask(int index) {
        if (index >= 0) {
            synchronized (this.tasks) {
                DownloadItem task = (DownloadItem) this.tasks.get(index);
                if (task != null) {
                    this.pauseTask(task);
                    this.tasks.remove(index);
                }

            }
        }
    }

    /**
     * Running items (2) become 3 and have their requests paused; ready items (4 or 12) only become
     * 3, so startDownloads and scheduleNext skip them. Finished or failed items are left as they
     * are, and the group's callback reference is dropped.
     */
    public void pauseGroup(DownloadGroup group) {
        List items = group.items;

        for (int i = 0; i < items.size(); ++i) {
            DownloadItem item = (DownloadItem) items.get(i);
            if (item.getStatus().intValue() == 2) {
                Logger.debug("UUUUU", "停止正在下载==>" + item.getName());
                item.setStatus(Integer.valueOf(3));
                if (item.getRequest() != null) {
                    item.getRequest().pause();
                }
            } else if (item.getStatus().intValue() == 4 || item.getStatus().intValue() == 12) {
                Logger.debug("UUUUU", "停止下载==>" + item.getName());
                item.setStatus(Integer.valueOf(3));
            }
        }
        group.setCallback(null);
    }

    public void startGroup(final DownloadGroup group, DownloadListener2 listener) {
        List items = group.items;
        group.callback = listener;
        if (items != null) {
            // A fresh map per call means the concurrency cap counts only items started by this
            // call, not those in activeTasks.
            HashMap activeTaskMap = new HashMap();
            this.startDownloads(group, activeTaskMap);
        }

    }

    /**
     * Starts ready items (4 or 12) in list order until activeTaskMap holds maxConcurrent entries;
     * the remaining ready items keep their status. For example, with 8 ready items and a cap of 5,
     * the first five become 2 and three stay ready. Each handler gets the manager, item, group and
     * map, and resumable items also pass the total byte count.
     */
    public void startDownloads(final DownloadGroup group, final Map activeTaskMap) {
        final List items = group.items;
        int len = items.size();

        for (int i = 0; i < len; ++i) {
            if ((((DownloadItem) items.get(i)).getStatus().intValue() == 4 || ((DownloadItem) items.get(i)).getStatus().intValue() == 12) && activeTaskMap.size() < this.maxConcurrent) {
                final DownloadItem item = (DownloadItem) items.get(i);
                item.setStatus(Integer.valueOf(2));
                // A random 64-bit id gives the item a key for the active map.
                if (item.getId() == null) {
                    item.setId(Long.valueOf(UUID.randomUUID().getLeastSignificantBits()));
                }

                if (item.getId() != null) {
                    activeTaskMap.put(item.getId(), item);
                }

                DownloadRequest request = new DownloadRequest();
                // An unzip directory is passed only when the item asks for unzipping.
                request.setUnzipDir(item.isUnzip() ? item.getUnzipDir() : null);
                if (item.isResumable()) {
                    request.start(item.getUrl(), item.getPath(), item.getTotalBytes(), item.isResumable(), new FileDownloadHandler(this, item, group, activeTaskMap));
                } else {
                    request.start(item.getUrl(), item.getPath(), new FileDownloadHandlerAlt(this, item, group, activeTaskMap));
                }

                if (item.getListener() != null) {
                    request.setListener(item.getListener());
                }

                item.setRequest(request);
            }
        }

    }

    /**
     * Walks the whole tasks list and starts each ready item (4 or 12) while activeTasks has room.
     * Once the cap is hit, each further ready item found marks the passed item 12; with null,
     * nothing is marked. For example, with a cap of 5, four active items and two ready ones, the
     * first ready item starts, making five. The second stays ready, and a non-null item becomes
     * 12.
     */
    public void scheduleNext(DownloadItem item) {
        for (int j = this.tasks.size(), i = 0; i < j; ++i) {
            if (((DownloadItem) this.tasks.get(i)).getStatus().intValue() == 4 || ((DownloadItem) this.tasks.get(i)).getStatus().intValue() == 12) {
                if (this.activeTasks.size() < this.maxConcurrent) {
                    final DownloadItem newTask = (DownloadItem) this.tasks.get(i);
                    newTask.setStatus(Integer.valueOf(2));
                    if (newTask.getId() == null) {
                        newTask.setId(Long.valueOf(UUID.randomUUID().getLeastSignificantBits()));
                    }

                    if (newTask.getId() != null) {
                        this.activeTasks.put(newTask.getId(), newTask);
                    }

                    DownloadRequest request = new DownloadRequest();
                    request.setUnzipDir(newTask.isUnzip() ? newTask.getUnzipDir() : null);
                    if (newTask.isResumable()) {
                        // Unlike startDownloads, the resumable start here also passes the bytes
                        // already downloaded, so a revived item can continue from where it
                        // stopped.
                        request.start(newTask.getUrl(), newTask.getPath(), newTask.getTotalBytes(), newTask.isResumable(), newTask.getDownloadedBytes(), new ReportingTaskListener(this, newTask));
                    } else {
                        request.start(newTask.getUrl(), newTask.getPath(), new SimpleTaskListener(this, newTask));
                    }

                    if (newTask.getListener() != null) {
                        request.setListener(newTask.getListener());
                    }

                    newTask.setRequest(request);
                } else if (item != null) {
                    item.setStatus(Integer.valueOf(12));
                }
            }
        }

    }

    /**
     * Paused (3) and failed (5) items go back to 4. A finished item (6) whose file no longer
     * exists also goes back to 4 and lowers completedCount. For example, in a group of three
     * finished items with completedCount 3, deleting one file leaves the count at 2, so startGroup
     * restarts that item. If nothing was deleted, completion is posted instead. A null listener
     * always leads to startGroup.
     */
    public void checkGroup(final DownloadGroup group, DownloadListener2 listener) {
        if (group != null && group.items != null) {
            List items = group.items;

            for (int item = 0; item < items.size(); ++item) {
                final DownloadItem newTask = (DownloadItem) items.get(item);
                if (newTask.getStatus().intValue() == 3 || newTask.getStatus().intValue() == 5) {
                    Logger.debug("UUUUU", "重新下载==>" + newTask.getName());
                    if (newTask.getStatus().intValue() == 5) {
                        Logger.debug("UUUUU", "失败开始下载==>" + newTask.getName());
                    }

                    newTask.setStatus(Integer.valueOf(4));
                } else if (newTask.getStatus().intValue() == 6 && !new File(newTask.getPath()).exists()) {
                    newTask.setStatus(Integer.valueOf(4));
                    // The guard keeps the count from going below zero.
                    if (group.completedCount > 0) {
                        synchronized (this.lock) {
                            group.completedCount--;
                        }
                    }
                }
            }

            if (listener != null && group.completedCount >= group.items.size()) {
                group.setStatus(Integer.valueOf(6));
                group.callback = listener;
                // Everything is already downloaded: report it on the main thread.
                new Handler(Looper.getMainLooper()).post(new SelfCallbackTask(this, listener, group));
            } else {
                this.startGroup(group, listener);
            }
        }
    }
}
