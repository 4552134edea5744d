/*
 * Builds a text Paint for one entry of a Template's items list. The static getters read fields of
 * the TemplateItem at an index, and several names differ from the field they return, e.g. getWidth
 * reads maxFontSize and getBaseSize reads layoutHeight. createPaint combines the size, color and
 * italic flag from these fields. loadTypeface resolves the font name to the default typeface, a
 * file on external storage or an asset, and falls back to the default on any failure.
 */
package cn.garmevio.puzzle;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;

import cn.garmevio.utils.FileUtils;

/**
 * 文本绘制
 */
public class TextPaints
{

    /**
     * 创建画笔
     */
    public static Paint createPaint(Context ctx, Template item, int index, float scale, float scale1, String text)
    {
        // The font name must be non-null, since it is trimmed.
        String typefaceName = TextPaints.getFontFile(item, index).trim();

        int baseWidth = TextPaints.getWidth(item, index);
        int baseheight = TextPaints.getHeight(item, index);
        String clr = TextPaints.getColorHex(item, index);
        int templateWidth = TextPaints.getBaseSize(item, index);
        String fontCode = TextPaints.getLabel(item, index);
        boolean offset = ((TemplateItem) item.items.get(index)).italic;
        // Text size from the template is scaled by scale/scale1: textSize 40, scale1 2 and scale
        // 1.5 give 30. A textSize of -1 equals the compared value, so the size falls back to
        // maxFontSize/layoutHeight times scale, e.g. 60/120*1.5 = 0.75.
        float height = ((TemplateItem) item.items.get(index)).textSize / scale1 * scale;
        // 未设置字号时按宽度比例计算
        float f2 = height != -1 / scale1 * scale ? height : (float) baseWidth / templateWidth * scale;
        Paint paint = new Paint();
        clr.length();
        // Adds full alpha to a six-digit hex color: ff0000 becomes ff000000 + ff0000 = ffff0000,
        // an opaque red after the int cast.
        long colorLuma = Long.parseLong("ff000000", 16);
        colorLuma += Long.parseLong(clr, 16);

        Paint.FontMetrics fm = paint.getFontMetrics();
        final float metrics = fm.bottom - fm.top;
        paint.setColor((int) colorLuma);
        // The paint uses half of the computed size.
        paint.setTextSize(f2 * 0.5F);
        paint.setTypeface(TextPaints.loadTypeface(ctx, typefaceName, offset));
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 加载字体
     */
    private static Typeface loadTypeface(Context ctx, String typefaceName, boolean offset)
    {
        Typeface typeface = null;
        // These three names use the system default typeface, and one Helvetica name is remapped to
        // another file name before loading.
        if(typefaceName.equals("lihei pro.ttf") || typefaceName.equals("Heiti SC") || typefaceName.equals("Default"))
        {
            typeface = Typeface.DEFAULT;
        }
        else
        {
            String fontFile = typefaceName;
            if(typefaceName.equals("Helvetica CE 35 Thin.ttf"))
            {
                fontFile = "Helvetica Neue CE 35 Thin.ttf";
            }
            String postfix = new StringBuilder(String.valueOf(FileUtils.getSdcardPath())).append("PocoJane/appdata/Fonts/").append(fontFile).toString();
            try
            {
                // With logging enabled and the italic flag off, the asset is opened only to check
                // that it exists; a missing asset throws and falls back to the default.
                if (cn.garmevio.log.Logger.enabled && !offset) {
                    ctx.getAssets().open("Fonts/" + fontFile).close();
                }
                // With the italic flag set, a file of that name in the fonts directory on external
                // storage is preferred; otherwise a fixed asset font is used.
                if(offset)
                {
                    File file = new File(postfix);
                    if(file.exists())
                    {
                        typeface = Typeface.createFromFile(postfix);
                    }
                    else
                    {
                        typeface = Typeface.createFromAsset(ctx.getAssets(), "Fonts/CODE Light.otf");
                    }
                }

                // Without the flag, the font comes from the assets Fonts folder. Any load failure
                // is caught and yields Typeface.DEFAULT.
                if(typeface == null)
                {
                    typeface = Typeface.createFromAsset(ctx.getAssets(), "Fonts/" + fontFile);
                }
            }
            catch (IOException e)
            {
                typeface = Typeface.DEFAULT;
            }
            catch (RuntimeException e)
            {
                typeface = Typeface.DEFAULT;
            }
        }

        return typeface;
    }

    /**
     * Each getter indexes item.items and casts the element to TemplateItem, so an index out of
     * range or another element type throws.
     */
    public static String getFontFile(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).font;
    }
    public static String getLabel(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).alignment;
    }
    public static String getColorHex(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).fontColor;
    }
    public static String getNote(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).autoText;
    }
    public static String getExtra(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).text;
    }
    public static int getBaseSize(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).layoutHeight;
    }
    public static int getOffset(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).layoutWidth;
    }
    public static int getWidth(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).maxFontSize;
    }
    public static int getHeight(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).minFontSize;
    }
    public static int getSpacing(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).lineSpace;
    }
    public static PointF[] getPoints(Template item, int index)
    {
        return ((TemplateItem) item.items.get(index)).points;
    }
}
