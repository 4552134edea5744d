/*
 * Holds one parsed effect entry: an effect name and an integer opacity.
 */
package cn.garmevio.model;

public class EffectItem {

    public String effectName;
    public int opacity;
}
