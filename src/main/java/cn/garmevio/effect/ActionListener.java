/*
 * Callback with a start and a finish notification, neither taking arguments.
 */
package cn.garmevio.effect;

public interface ActionListener {
    void onStart();
    void onFinish();
}
