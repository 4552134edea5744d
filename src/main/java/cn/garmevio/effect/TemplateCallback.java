/*
 * Callback contract in which onReset signals a reset and onTemplateSelected passes the chosen
 * ItemData.
 */
package cn.garmevio.effect;

public interface TemplateCallback {
    void onReset();

    void onTemplateSelected(ItemData template);
}
