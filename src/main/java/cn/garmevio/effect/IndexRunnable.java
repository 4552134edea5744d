/*
 * Renders the cached image at one fixed index of a CutView, on whatever thread runs it.
 */
package cn.garmevio.effect;

class IndexRunnable implements Runnable {
    final CutView view;
    private final int index;

    IndexRunnable(CutView cutView, int index) {
        view = cutView;
        this.index = index;
    }

    @Override
    public void run() {
        view.renderCachedImage(index);
    }
}
