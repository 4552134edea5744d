/*
 * Receives the puzzle view's current Template when the background color is to be changed.
 */
package cn.garmevio.puzzle;

public interface EffectCallback
{
   void onEffectChanged(Template info);
}
