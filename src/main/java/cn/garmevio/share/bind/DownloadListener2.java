/*
 * Receives download events for one TemplateDownloadView and writes the results straight back into
 * that view's package-private fields. Up to 90 percent, the byte counts drive the label and bar.
 * Beyond that, the view's tickListener is scheduled once, guarded by timerId, and it nudges the
 * display forward instead. On success the listener looks in the folder named by the template's
 * fileTrackingId for an entry starting with "Template". It stores that name under "info", saves
 * the template id to the business cache and passes the full path to the callback. Success and
 * failure both cancel the ticker, set downloading to true and remove the task from the download
 * manager.
 */
package cn.garmevio.share.bind;

import android.widget.Toast;

import cn.garmevio.business2.BusinessCache;
import cn.garmevio.http.DownloadManager;
import cn.garmevio.http.FileResponseHandler;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.Scheduler;

import java.io.File;
import java.io.FilenameFilter;

class DownloadListener2 extends FileResponseHandler {

    final TemplateDownloadView owner;
    private final String dirPath;

    DownloadListener2(TemplateDownloadView tdv, String path) {
        super();
        this.owner = tdv;
        this.dirPath = path;
    }

    @Override
    public void onStart() {
        owner.downloading = false;
    }

    @Override
    public void onProgress(long totalSize, long currentSize) {
        Logger.debug("7777", "总共字节==>" + totalSize + "\n" + "已经下载字节数" + currentSize);
        // Percent done as an int: 450 of 1000 bytes gives 45. When totalSize is 0, the double
        // division gives NaN or infinity, so the cast yields 0 or Integer.MAX_VALUE; the latter
        // falls into the ticker branch.
        int progress = (int) (((double) currentSize) / ((double) totalSize) * 100);
        Logger.debug("6666", "总共下载==>" + (totalSize == 0 ? 0 : currentSize / totalSize));
        // Past 90, byte counts stop driving the display. A timerId of -1 means no ticker is
        // scheduled, so only the first call past 90 schedules one, and it stays until success or
        // failure cancels it.
        if (progress <= 90) {
            owner.percentText.setText(progress + "");
            owner.progressBar.setProgress(progress);
        } else {
            if (owner.timerId == -1) {
                owner.timerId = Scheduler.schedule(owner.tickListener, 500);
            }
        }
    }

    @Override
    public void onSuccess(File file) {
        // Cancel the ticker and put timerId back to -1, the value onProgress reads as "none
        // scheduled".
        if (owner.timerId != -1) {
            Scheduler.cancel(owner.timerId);
            owner.timerId = -1;
        }
        owner.downloading = true;
        FilenameFilter filenameFilter = new TemplateFileFilter(this);
        File templateDir = new File(this.dirPath + owner.templateInfo.fileTrackingId);
        // File.list returns null when the folder is missing, and it returns names in no specified
        // order. Only the first name returned is used.
        String[] fileNames = templateDir.list(filenameFilter);
        String s = "";
        if ((fileNames != null) && (fileNames.length > 0)) {
            s = fileNames[0];
        }
        // No match, or a file that does not exist, is reported as an error with status -1.
        if ((s == null) || s.equals("") || !FileUtils.exists(templateDir.getPath() + File.separator + s)) {
            if (owner.downloadCallback != null) {
                owner.downloadCallback.onError(new Exception("res change Erro"), -1, "res change Erro");
            }
            Toast.makeText(owner.getContext(), "下载失败", 250).show();
        } else {
            // Overwrites the URL that startDownload read from "info" with the matched file name.
            owner.templateInfo.resArr.put("info", s);
            BusinessCache.getInstance(owner.getContext()).saveBusiness(owner.templateId);
            if (owner.downloadCallback != null)
                owner.downloadCallback.onSuccess(owner.templateId,
                        this.dirPath + owner.templateInfo.fileTrackingId + File.separator + s);
        }
        // Runs on both branches above, so the task is removed whether or not a template file was
        // found.
        DownloadManager.getInstance().removeTask(owner.taskId);
    }

    @Override
    public void onFailure(Throwable throwable, int statusCode, String errCode) {
        if (owner.timerId != -1) {
            Scheduler.cancel(owner.timerId);
            owner.timerId = -1;
        }
        owner.downloading = true;
        DownloadManager.getInstance().removeTask(owner.taskId);
        if (owner.downloadCallback != null) {
            owner.downloadCallback.onError(throwable, statusCode, errCode);
        }
        Toast.makeText(owner.getContext(), "下载失败", 250).show();
    }
}
