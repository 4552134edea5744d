/*
 * Main-thread runnable posted by ForcedRefreshRunnable after caching; it reports load end if a
 * listener is still set.
 */
package cn.garmevio.puzzle;

class NotifyLoadEndRunnable implements Runnable {

    final ForcedRefreshRunnable owner;

    NotifyLoadEndRunnable(ForcedRefreshRunnable forcedrefreshrunnable) {
        this.owner = forcedrefreshrunnable;
    }

    public void run() {
        if (owner.owner.initListener != null) {
            owner.owner.initListener.onLoadEnd();
        }
    }
}
