/*
 * Callback for a reset and for a selected template's ItemData.
 */
package cn.garmevio.effect;

public interface TemplateListener {
   void onReset();

   void onTemplateSelected(ItemData template);
}
