/*
 * Builds Paint objects for template text items and TextItem2 entries, and resolves font names to
 * Typefaces from bundled assets or downloaded files. The three paint builders share the same
 * steps: parse the hex colour and force it opaque, set the size, load the typeface and turn on
 * anti-aliasing. The getters each read one raw field of an item's ItemData2 entry.
 */
package cn.garmevio.effect;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

import java.io.IOException;

import cn.garmevio.log.Logger;
import cn.garmevio.textedit.TextItem2;
import cn.garmevio.utils.FileUtils;

public class TextStyleHelper {
   public static Paint createItemPaint(Context context, ItemData data, int index, float scale, float designScale, String tag) {
      // The data.items entry at index must be an ItemData2. The font name is trimmed before
      // lookup; the other fields are used as stored.
      String fontName = ((ItemData2)data.items.get(index)).font.trim();
      int textHeight = ((ItemData2)data.items.get(index)).maxFontSize;
      int textWidth = ((ItemData2)data.items.get(index)).layoutWidth;
      String color = ((ItemData2)data.items.get(index)).color;
      int fontSize = ((ItemData2)data.items.get(index)).layoutHeight;
      String label = ((ItemData2)data.items.get(index)).alignment;
      boolean downloadedFont = ((ItemData2)data.items.get(index)).downloadedFont;
      // For example, textSize 24, designScale 2 and scale 1.5 give 18, so the paint size becomes
      // 9.
      float customSize = ((ItemData2)data.items.get(index)).textSize / designScale * scale;
      float textSize;
      // a custom size of -1 means none was set
      if(customSize != -1.0F / designScale * scale) {
         textSize = customSize;
      } else {
         // Falls back to maxFontSize / layoutHeight * scale. For example, 60 / 30 * 1.5 = 3, while
         // a layoutHeight of 0 gives an infinite or NaN size.
         textSize = (float)textHeight / (float)fontSize * scale;
      }

      Paint paint = new Paint();
      int colorValue = color.length();
      String alphaMask = "ff000000";
      // For example, "3366cc" gives 0x3366cc + 0xff000000 = 0xff3366cc, an opaque ARGB int after
      // the cast. An eight-digit value carries into bit 32, which the cast drops, so "80ffffff"
      // gives 0x7fffffff. Non-hex text throws NumberFormatException.
      long alpha = Long.parseLong(alphaMask, 16);
      // the hex colour has no alpha, so an opaque one is added
      colorValue = (int)(alpha + Long.parseLong(color, 16));
      Paint.FontMetrics metrics = paint.getFontMetrics();
      float lineHeight = metrics.bottom - metrics.top;
      paint.setColor(colorValue);
      // Only this builder halves the computed size before applying it.
      paint.setTextSize(0.5F * textSize);
      Typeface typeface = loadTypeface(context, fontName, downloadedFont);
      paint.setTypeface(typeface);
      paint.setAntiAlias(true);
      return paint;
   }

   /**
    * Uses item.textSize as stored; the colour and typeface handling match createItemPaint.
    */
   public static Paint createPaint(Context context, TextItem2 item) {
      String fontName = item.fontName.trim();
      String color = item.color;
      float textSize = item.textSize;
      Paint paint = new Paint();
      int colorValue = color.length();
      String alphaMask = "ff000000";
      long alpha = Long.parseLong(alphaMask, 16);
      colorValue = (int)(alpha + Long.parseLong(color, 16));
      Paint.FontMetrics metrics = paint.getFontMetrics();
      float lineHeight = metrics.bottom - metrics.top;
      paint.setColor(colorValue);
      paint.setTextSize(textSize);
      Typeface typeface = loadTypeface(context, fontName, item.downFont);
      paint.setTypeface(typeface);
      paint.setAntiAlias(true);
      return paint;
   }

   /**
    * Same as createPaint, except the stored textSize is multiplied by scale; for example, 20 * 0.5
    * = 10.
    */
   public static Paint createScaledPaint(Context context, TextItem2 item, float scale) {
      String fontName = item.fontName.trim();
      String color = item.color;
      float textSize = item.textSize * scale;
      Paint paint = new Paint();
      int colorValue = color.length();
      String alphaMask = "ff000000";
      long alpha = Long.parseLong(alphaMask, 16);
      colorValue = (int)(alpha + Long.parseLong(color, 16));
      Paint.FontMetrics metrics = paint.getFontMetrics();
      float lineHeight = metrics.bottom - metrics.top;
      paint.setColor(colorValue);
      paint.setTextSize(textSize);
      Typeface typeface = loadTypeface(context, fontName, item.downFont);
      paint.setTypeface(typeface);
      paint.setAntiAlias(true);
      return paint;
   }

   /**
    * The name is not trimmed here; the three paint builders trim it before calling, and a null
    * name throws. Three names map straight to Typeface.DEFAULT, and one is renamed before lookup.
    */
   public static Typeface loadTypeface(Context context, String fontName, boolean downloaded) {
      Object typeface;
      if(!fontName.equals("lihei pro.ttf") && !fontName.equals("Heiti SC") && !fontName.equals("Default")) {
         String fileName = fontName;
         if(fontName.equals("Helvetica CE 35 Thin.ttf")) {
            fileName = "Helvetica Neue CE 35 Thin.ttf";
         }

         // Downloaded fonts are read from a fixed folder under the SD card path and bundled ones
         // from the assets Fonts/ folder, both by fileName.
         StringBuilder pathBuilder = (new StringBuilder(String.valueOf(FileUtils.getSdcardPath()))).append("PocoJane/appdata/Fonts/");
         String fontPath = pathBuilder.append(fileName).toString();
         // With Logger enabled, a bundled font missing from assets yields the default face. The
         // probe uses the renamed fileName.
         if(Logger.enabled && !downloaded) {
            try {
               context.getAssets().open("Fonts/" + fileName).close();
            } catch (IOException e) {
               Typeface fallback = Typeface.DEFAULT;
               return fallback;
            }
         }

         // Any RuntimeException while building the typeface falls back to Typeface.DEFAULT, so an
         // unreadable font yields the default face instead of an exception.
         try {
            if(downloaded) {
               typeface = Typeface.createFromFile(fontPath);
            } else {
               typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/" + fileName);
            }
         } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
         }
      } else {
         typeface = Typeface.DEFAULT;
      }

      return (Typeface)typeface;
   }

   /**
    * Each getter below casts the entry at index to ItemData2 and returns one raw field, whose name
    * can differ from the getter's; this one returns font, untrimmed. An out-of-range index or an
    * entry of another type throws.
    */
   public static String getItemText(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).font;
   }

   public static String getItemLabel(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).alignment;
   }

   public static String getItemColor(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).color;
   }

   public static String getItemContent(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).autoStr;
   }

   public static String getItemExtra(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).text;
   }

   public static int getItemFontSize(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).layoutHeight;
   }

   public static int getItemStyle(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).style;
   }

   public static int getItemTextHeight(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).maxFontSize;
   }

   public static int getItemTextWidth(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).layoutWidth;
   }

   public static int getItemOrder(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).minFontSize;
   }

   public static int getItemAlpha(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).lineSpace;
   }

   public static PointF[] getItemPoints(ItemData data, int index) {
      return ((ItemData2)data.items.get(index)).points;
   }
}
