/*
 * Single no-argument callback for reacting to a dismissal.
 */
package cn.garmevio.utils;

public interface OnDismissListener {
    void onDismiss();
}
