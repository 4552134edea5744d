/*
 * Dispatches the numbered messages sent by the callbacks and worker threads, calling ShareManager
 * methods or its shareCallback. It runs on the thread whose Looper the handler was created on.
 * Several codes share one outcome; for example 0, 4 and 8 all mean share success, and 3, 7, 11,
 * 12, 15 and 8194 all call onBindError. While the host's pendingFlag is set, every message is
 * ignored.
 */
package cn.garmevio.shareWeibo;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final ShareManager host;

    MessageHandler(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!this.host.pendingFlag) {
            switch (msg.what) {
                case 0:
                case 4:
                case 8:
                    // pendingShare is set before onShareSuccess runs. A later failure code (1, 5
                    // or 9) checks this flag, so a failure that arrives after a success never
                    // reaches onShareFailed.
                    this.host.pendingShare = true;
                    this.host.onShareSuccess();
                    break;
                case 1:
                case 5:
                case 9:
                    if (!this.host.pendingShare && this.host.shareCallback != null) {
                        this.host.shareCallback.onShareFailed();
                    }
                    break;
                case 2:
                    this.host.onQzoneBindSuccess();
                    break;
                case 3:
                case 7:
                case 11:
                case 12:
                case 15:
                    this.host.onBindError();
                    break;
                case 6:
                    this.host.onSinaBindSuccess();
                    break;
                case 10:
                    this.host.onBindCancelled();
                    break;
                case 8193:
                    this.host.dispatchShare();
                    break;
                case 8194:
                    this.host.onBindError();
                    break;
                case 8195:
                    // Cases that call shareCallback check it for null first, since no listener may
                    // be set.
                    if (this.host.shareCallback != null) {
                        this.host.shareCallback.onSendStart();
                    }
                    break;
                case 8196:
                    if (this.host.shareCallback != null) {
                        this.host.shareCallback.onSendFinish();
                    }
                    break;
                case 8198:
                    if (this.host.shareCallback != null) {
                        this.host.shareCallback.onBindType(this.host.bindType);
                    }
                    break;
                case 8199:
                    // Message 8199 carries the error text in msg.obj, which is cast to String, so
                    // any sender must put a String or null there.
                    String errorMsg = (String) msg.obj;
                    if (this.host.shareCallback != null) {
                        this.host.shareCallback.onShareError(this.host.shareType, errorMsg);
                    }
                    break;
                case 13:
                    if (this.host.shareCallback != null) {
                        this.host.shareCallback.onContentRepeat();
                    }
                    break;
                case 14:
                    if (this.host.shareCallback != null) {
                        this.host.shareCallback.onShareStart();
                    }
            }

        }
    }
}
