/*
 * Callback that receives a chosen template's ItemData.
 */
package cn.garmevio.effect;

public interface TemplateCallback2 {
   void onTemplateChosen(ItemData template);
}
