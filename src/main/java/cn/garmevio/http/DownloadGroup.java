/*
 * Holds a named batch of DownloadItem objects that DownloadManager starts, pauses and checks as
 * one unit, along with the group status code and finished-item count it updates.
 */
package cn.garmevio.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadGroup {
    public String name = "";
    private Integer status = Integer.valueOf(0);
    public List items = new ArrayList();
    public Map itemMap = new HashMap();
    /**
     * DownloadManager.checkGroup lowers this, without going below zero, when a finished item's
     * file is missing, and treats the group as done once it reaches items.size().
     */
    public int completedCount = 0;
    public DownloadListener2 callback = null;

    public DownloadGroup() {
    }

    public DownloadListener2 getCallback() {
        return this.callback;
    }

    public void setCallback(DownloadListener2 cb) {
        this.callback = cb;
    }

    public void setStatus(Integer value) {
        this.status = value;
    }

    public String getName() {
        return this.name;
    }

    public Integer getStatus() {
        return this.status;
    }
}
