package cn.garmevio.effect;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One text of a template, an element of ItemData.items. PuzzleView2.parseTemplate and
 * PuzzleEditView2.buildTemplate fill the style part, the edit callbacks change it, and CutView or
 * PuzzleView keep their laid-out lines and paint here. Sizes are in design pixels; textSize -1
 * means no size was chosen.
 */
public class ItemData2 {

    public PointF[] points;
    public String font;
    public String color;
    public boolean useDefaultColor = true;
    public boolean downloadedFont;
    public String autoStr;
    public String text;
    public String textType;
    public String textPath;
    public String alignment;
    public int layoutWidth;
    public int layoutHeight;
    public int maxFontSize;
    public int minFontSize;
    public int lineSpace;
    public boolean isAvatar;
    public float textSize = -1.0F;
    public boolean format;
    public int style;
    public int x;
    public int y;
    public int align;
    public boolean editable;
    public String path;

    public boolean colorAll;
    public boolean textEdited;
    public boolean scaleEdited;

    public Paint paint;
    public ArrayList<String> lines = new ArrayList<>();
    public ArrayList<Float> lineX = new ArrayList<>();
    public float baselineY = -1.0F;
    public float lineHeight;
    public float lineSpacing;
    public boolean singleLine;
    public boolean fixedSize;

    public boolean textDirty;
    public boolean fontDirty;
    public boolean styleDirty;
    public boolean layoutDirty;
    public boolean colorChanged;
}
