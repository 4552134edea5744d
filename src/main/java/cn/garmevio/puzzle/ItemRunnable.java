/*
 * Runnable that re-renders the PuzzleView image cache for one fixed index when run.
 */
package cn.garmevio.puzzle;

class ItemRunnable implements Runnable {

    final PuzzleView owner;
    private final int index;

    ItemRunnable(PuzzleView PuzzleView, int i) {
        this.owner = PuzzleView;
        this.index = i;
    }

    public void run() {
        owner.renderImageCache(index);
    }
}
