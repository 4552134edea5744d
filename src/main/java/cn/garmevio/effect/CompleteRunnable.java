/*
 * Posted to the main looper by ProcessRunnable, this calls onFinish on the view's
 * initializeListener. It checks the listener again when it runs, because the field may have
 * changed since the post.
 */
package cn.garmevio.effect;

class CompleteRunnable implements Runnable {
    final ProcessRunnable owner;

    CompleteRunnable(ProcessRunnable processRunnable) {
        owner = processRunnable;
    }

    @Override
    public void run() {
        if (owner.view.initializeListener != null) {
            owner.view.initializeListener.onFinish();
        }
    }
}
