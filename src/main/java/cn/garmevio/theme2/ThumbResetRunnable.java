/*
 * Posted by ThumbClickListener after a thumbnail tap, it re-enables clicks on the thumbnail and
 * guide image after 1500 ms, skipping both when the thumbnail is null.
 */
package cn.garmevio.theme2;

class ThumbResetRunnable implements Runnable {
    final ThumbClickListener owner;

    ThumbResetRunnable(ThumbClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.self != null) {
            owner.owner.self.setClickable(true);
            if (owner.owner.guideImage != null) {
                owner.owner.guideImage.setClickable(true);
            }
        }
    }
}
