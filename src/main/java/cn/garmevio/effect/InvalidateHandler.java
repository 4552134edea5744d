/*
 * Redraws the CutView on its looper for any message. It first removes pending messages with code
 * 25, so a burst of them collapses into fewer redraws.
 */
package cn.garmevio.effect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InvalidateHandler extends Handler {

    final CutView view;

    InvalidateHandler(CutView cutView, Looper looper) {
        super(looper);
        view = cutView;
    }

    @Override
    public void handleMessage(Message message) {
        removeMessages(25);
        view.invalidate();
    }
}
