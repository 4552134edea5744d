/*
 * Runnable that hides the progress bar of the PreviewLayout reached through its
 * PreviewGifLoadListener.
 */
package cn.garmevio.imageview;

import android.view.View;

class HideProgressTask implements Runnable {
    final PreviewGifLoadListener owner;
    HideProgressTask(PreviewGifLoadListener binding) {
        owner = binding;
    }
    @Override
    public void run() {
        owner.owner.progressBar.setVisibility(View.GONE);
    }
}
