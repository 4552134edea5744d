/*
 * Posted to the main looper by LoadRunnable, this calls onStart on the view's initializeListener.
 * It checks the listener again when it runs, because the field may have been cleared after the
 * post.
 */
package cn.garmevio.effect;

class CallbackRunnable implements Runnable {
    final LoadRunnable owner;

    CallbackRunnable(LoadRunnable loadRunnable) {
        owner = loadRunnable;
    }

    @Override
    public void run() {
        if (owner.view.initializeListener != null) {
            owner.view.initializeListener.onStart();
        }
    }
}
