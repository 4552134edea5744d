package cn.garmevio.http;

import java.util.HashMap;

/**
 * One file to download: where from, where to, and its state in DownloadManager. Callers set the
 * status as setStatus or setState and the target file as setSavePath or setLocalPath; each pair
 * writes one field, read by getStatus and getPath. Status values are those DownloadManager
 * lists.
 */
public class DownloadItem {
    private Long id = null;
    private String key = null;
    private String name = null;
    private String url = null;
    private String path = null;
    private String folder = null;
    private Integer status = Integer.valueOf(0);
    private Integer type = null;
    private HashMap<String, String> params = null;
    private boolean unzip = false;
    private String unzipDir = null;
    private Long totalBytes = Long.valueOf(0);
    private Long downloadedBytes = Long.valueOf(0);
    private DownloadRequest request = null;
    private FileResponseHandler listener = null;
    /**
     * Items of one group name are matched against each other by addTask; "" is no group.
     */
    public String group = "";

    public DownloadItem() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return this.path;
    }

    public void setSavePath(String path) {
        this.path = path;
    }

    public void setLocalPath(String path) {
        this.path = path;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setState(int status) {
        this.status = Integer.valueOf(status);
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * An item that has already received bytes (a paused or failed run) goes on from there.
     */
    public boolean isResumable() {
        return this.downloadedBytes != null && this.downloadedBytes.longValue() > 0;
    }

    public boolean isUnzip() {
        return this.unzip;
    }

    public void setUnzip(boolean unzip) {
        this.unzip = unzip;
    }

    public String getUnzipDir() {
        return this.unzipDir;
    }

    public void setUnzipDir(String dir) {
        this.unzipDir = dir;
    }

    public void setUnzipPath(String dir) {
        this.unzipDir = dir;
    }

    public Long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(Long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTotal(long totalBytes) {
        this.totalBytes = Long.valueOf(totalBytes);
    }

    public Long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public void setDownloadedBytes(Long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setDownloaded(long downloadedBytes) {
        this.downloadedBytes = Long.valueOf(downloadedBytes);
    }

    public DownloadRequest getRequest() {
        return this.request;
    }

    public void setRequest(DownloadRequest request) {
        this.request = request;
    }

    public FileResponseHandler getListener() {
        return this.listener;
    }

    public void setListener(FileResponseHandler listener) {
        this.listener = listener;
    }

    public void setResponseHandler(FileResponseHandler listener) {
        this.listener = listener;
    }

    /**
     * Forgets the progress and the request of an earlier run, so the item can be started again.
     */
    public void reset() {
        this.totalBytes = Long.valueOf(0);
        this.downloadedBytes = Long.valueOf(0);
        this.request = null;
    }
}
