package cn.garmevio.puzzle;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One text box of a template: its area and style from the template config, the user's edits, and
 * the laid-out lines that TemplateView and PuzzleView cache for redrawing. textSize and baseline
 * stay -1 until set; a set dirty flag makes the next draw lay the text out again.
 */
public class TemplateItem
{
	public PointF[] points;
	public String font;
	public String fontColor;
	public boolean defaultColor = true;
	public String autoText;
	public String text;
	public String alignment;
	public int layoutWidth;
	public int layoutHeight;
	public int maxFontSize;
	public int minFontSize;
	public int lineSpace;
	public String textType;
	public String textKey;
	public boolean isUserName = false;
	public boolean italic = false;
	public float textSize = -1;
	public boolean fixedSize = false;

	public Paint paint;
	public ArrayList lines = new ArrayList();
	public ArrayList lineXs = new ArrayList();
	public float baseline = -1;
	public float lineHeight;
	public float lineSpacing;
	public boolean singleLine;

	public boolean textChanged;
	public boolean styleChanged;
	public boolean sizeChanged;
	public boolean layoutChanged;
	public boolean colorChanged;
}
