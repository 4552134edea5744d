/*
 * Sends one empty message to the owner's scrollHandler, whose handler decides what follows.
 */
package cn.garmevio.theme2;

class PostMessageTask implements Runnable {
    final PullListView owner;

    PostMessageTask(PullListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.scrollHandler.obtainMessage().sendToTarget();
    }
}
