/*
 * Callback that receives a single int index.
 */
package cn.garmevio.effect;

public interface IndexListener {
    void onIndex(int index);
}
