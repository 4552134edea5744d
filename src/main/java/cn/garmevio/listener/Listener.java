/*
 * Four no-argument lifecycle callbacks for implementers; nothing here enforces their order.
 */
package cn.garmevio.listener;

public interface Listener {
    
    void onInit();

    void onRelease();

    void onUpdate();

    void onFinish();
}
