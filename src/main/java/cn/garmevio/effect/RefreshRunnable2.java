/*
 * Renders asynchronously the index held in view.delayedIndex when this runs, not when it was
 * built.
 */
package cn.garmevio.effect;

class RefreshRunnable2 implements Runnable {
    final CutView view;

    RefreshRunnable2(CutView cutView) {
        view = cutView;
    }

    @Override
    public void run() {
        view.renderImageAsync(view.delayedIndex);
    }
}
