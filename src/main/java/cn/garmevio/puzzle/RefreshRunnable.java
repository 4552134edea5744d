/*
 * Runnable that asks PuzzleView to refresh its cache asynchronously for delayedIndex, read when
 * run.
 */
package cn.garmevio.puzzle;

class RefreshRunnable implements Runnable {

    final PuzzleView owner;

    RefreshRunnable(PuzzleView puzzleview) {
        this.owner = puzzleview;
    }

    public void run() {
        owner.updateCacheAsync(owner.delayedIndex);
    }
}
