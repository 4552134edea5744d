/*
 * Runs after a frame's delay and clears the timer's pending completion.
 */
package cn.garmevio.utils;

class ReleaseRunnable implements Runnable {
    final FramePlayer player;

    ReleaseRunnable(FramePlayer p) {
        this.player = p;
    }

    @Override
    public void run() {
        player.pending--;
        player.onFrameDone();
    }
}
