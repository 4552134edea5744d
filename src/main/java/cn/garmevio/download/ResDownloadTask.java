package cn.garmevio.download;

import android.os.AsyncTask;

import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;

/**
 * Runs ResDownloader.downloadTheme off the main thread and reports to the downloader's callback.
 * When it ends the theme forgets its downloader, so the download can be asked for again.
 */
class ResDownloadTask extends AsyncTask<ThemeData, Integer, Boolean> {
    final ResDownloader owner;

    ResDownloadTask(ResDownloader downloader) {
        owner = downloader;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (owner.callback != null) {
            owner.callback.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(ThemeData... themeDatas) {
        return ResDownloader.downloadTheme(themeDatas[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        owner.theme.styleResDownloader = null;
        if (owner.callback != null) {
            if (result) {
                owner.callback.onSuccess();
            } else {
                owner.callback.onFail();
            }
        }
        Logger.debug(owner.logTag, "id --> " + owner.theme.fileTrackingId + " result " + result);
    }
}
