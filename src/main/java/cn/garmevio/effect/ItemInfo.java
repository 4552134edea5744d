/*
 * Mutable text-style record; its defaults are not bold, size -1, and no font file or typeface
 * name.
 */
package cn.garmevio.effect;

public class ItemInfo {
   public boolean bold = false;
   public String color;
   public String fontFile = null;
   public float size = -1.0F;
   public String text;
   public String content;
   public String typefaceName = null;

}
