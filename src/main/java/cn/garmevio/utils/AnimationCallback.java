/*
 * Start, repeat and end notifications forwarded from an Android animation listener.
 */
package cn.garmevio.utils;

public interface AnimationCallback {
    void onStart();
    void onRepeat();
    void onEnd();
}
