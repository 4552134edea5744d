/*
 * When the GIF finishes loading, posts a HideProgressTask through a Handler on the calling
 * thread's looper to hide the spinner.
 */
package cn.garmevio.imageview;

import android.os.Handler;

import cn.garmevio.gif.GifLoadListener;

class PreviewGifLoadListener implements GifLoadListener {
    final PreviewLayout owner;
    PreviewGifLoadListener(PreviewLayout binding) {
        owner = binding;
    }
    @Override
    public void onGifLoaded() {
        new Handler().post(new HideProgressTask(this));
    }
}
