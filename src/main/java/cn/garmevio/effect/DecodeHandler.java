/*
 * Delivers a decoded bitmap to CutView.setFrontBitmap on the looper it is given. Messages whose
 * what is not 1 are ignored.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DecodeHandler extends Handler {
    final DecodeRunnable owner;

    DecodeHandler(DecodeRunnable decodeRunnable, Looper looper) {
        super(looper);
        owner = decodeRunnable;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            Bitmap bitmap = (Bitmap) message.obj;
            // flag is read from the owning DecodeRunnable when the message is handled.
            owner.view.setFrontBitmap(bitmap, owner.flag);
        }
    }
}
