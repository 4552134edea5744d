/*
 * Pairs a frame with its delay; the worker thread sets bitmap before the main handler reads it.
 */
package cn.garmevio.utils;

import android.graphics.Bitmap;

public class QueuedFrame {
    public Frame frame;                   //用来保存传过来的帧
    public long delay;                    //这个参数用来决定帧的时间间隔
    public Bitmap bitmap;                 //这个参数用来保存图片

    public QueuedFrame(Frame f, long delay) {
        frame = f;
        this.delay = delay;
    }
}
