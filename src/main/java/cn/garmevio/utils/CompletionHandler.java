/*
 * Main-thread half of FramePlayer's handshake: each non-null message means a frame's bitmap load
 * finished, clearing one pending completion.
 */
package cn.garmevio.utils;

import android.os.Handler;
import android.os.Message;

class CompletionHandler extends Handler {
    final FramePlayer player;

    CompletionHandler(FramePlayer p) {
        this.player = p;
    }

    @Override
    public void handleMessage(Message m) {
        if (m.obj == null) return;
        player.pending--;
        player.onFrameDone();
    }
}
