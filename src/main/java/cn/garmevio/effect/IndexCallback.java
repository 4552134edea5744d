/*
 * Single-method callback that is handed an int index through onIndexChanged.
 */
package cn.garmevio.effect;

public interface IndexCallback {
   void onIndexChanged(int index);
}
