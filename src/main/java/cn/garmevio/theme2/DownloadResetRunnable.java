/*
 * Posted by ThumbClickListener 1500 ms after a guide-image tap, it makes the thumbnail and its
 * guide image clickable again, skipping both when the thumbnail is null.
 */
package cn.garmevio.theme2;

class DownloadResetRunnable implements Runnable {
    final ThumbClickListener owner;

    DownloadResetRunnable(ThumbClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.self != null) {
            owner.owner.self.setClickable(true);
            if (owner.owner.self.guideImage != null) {
                owner.owner.self.guideImage.setClickable(true);
            }
        }
    }
}
