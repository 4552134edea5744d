/*
 * Posted by ThirdPartyBindThread when the bind call returns null; it calls showBindDialog(false)
 * on the host.
 */
package cn.garmevio.shareWeibo;

class BindFailRunnable implements Runnable {
    final ThirdPartyBindThread thread;

    BindFailRunnable(ThirdPartyBindThread bindThread) {
        this.thread = bindThread;
    }

    @Override
    public void run() {
        this.thread.host.showBindDialog(false);
    }
}
