/*
 * Loads the PuzzleView's big thumbnail for pendingIndex as read when the runnable runs, not when
 * it was posted.
 */
package cn.garmevio.effect;

class RefreshRunnable implements Runnable {
    final PuzzleView owner;

    RefreshRunnable(PuzzleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.loadBigThumbAsync(this.owner.pendingIndex);
    }
}
