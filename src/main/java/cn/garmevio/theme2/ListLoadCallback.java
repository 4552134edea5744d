/*
 * Finishes a pull-to-refresh theme download. On success it posts an ApplyThemesTask to the owner's
 * scrollHandler, so the merge and the listener run on that handler's thread. On failure it only
 * clears updating, so updateListener is not called.
 */
package cn.garmevio.theme2;

import cn.garmevio.log.Logger;
import cn.garmevio.services.OnDownloadListener;

class ListLoadCallback implements OnDownloadListener {
    final PullListView owner;
    private final boolean loadSuccess;

    ListLoadCallback(PullListView owner, boolean loadSuccess) {
        this.owner = owner;
        this.loadSuccess = loadSuccess;
    }

    @Override
    public void onDownloadFinished(boolean isSuccess) {
        Logger.debug("pulla", "isSuccess " + isSuccess);
        if (isSuccess) {
            final boolean finalLoadSuccess = loadSuccess;
            Runnable task = new ApplyThemesTask(this, finalLoadSuccess);
            owner.scrollHandler.post(task);
        } else {
            owner.updating = false;
        }
    }
}
