/*
 * Receives a boolean from the scroll layout: true on scrolling or when a top spacer exists, false
 * at the bottom border or when there is no spacer.
 */
package cn.garmevio.effect;

public interface ToggleListener {
    void onToggle(boolean enabled);
}
