/*
 * A custom Android view that lays out a collage of photos, each clipped to a polygon given as
 * relative 0–1 points. The photos sit on a plain color or a repeated tile pattern, with a
 * stretched background image, a foreground image, tinted sticker images and template text boxes. A
 * template comes from setTemplate and photo sources from initItems or setItems. Once the view has
 * a size, reloadTemplateImages decodes downscaled bitmaps and sets ready, and onDraw then crops
 * each photo to its polygon, optionally keeping the masked result per slot in bitmapCache.
 * dispatchTouchEvent drags, pinch-zooms and swaps photos, while renderBitmap decodes everything
 * again at an output width to build an export bitmap.
 */
package cn.garmevio.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.utils.JniUtils;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.StringUtils;
import cn.garmevio.utils.TickListener;
import cn.garmevio.log.Logger;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.effect2.ImageEffects;
import cn.garmevio.image.BitmapFilters;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

public class PuzzleView extends View
{
	/**
	 * Placeholder texts filled by initHints; renderBitmap compares each text item against them and
	 * renders a matching one as empty.
	 */
	private ArrayList<String> hints;
	/**
	 * Created on first use by onDraw or renderBitmap; it turns on anti-aliasing and bitmap
	 * filtering for every draw on the canvas it is set on.
	 */
	DrawFilter drawFilter;
	/**
	 * When true, onDraw stores each cropped photo in bitmapCache under its slot index, and every
	 * setter that changes a photo drops that slot's entry so it is cropped again.
	 */
	boolean cacheEnabled;
	/**
	 * Hex color text stored by setChangeAllColor and copied into a text item's color field when
	 * onDraw replays that item with colorChanged set.
	 */
	private String colorString;
	/**
	 * Photo offset at the start of a one-finger drag or a pinch; each move event sets the offset
	 * to this value plus the finger delta.
	 */
	private int dragStartX;
	private int dragStartY;
	/**
	 * Pinch centre measured from the photo's current offset, kept so the bitmap point under the
	 * fingers stays in place while the scale changes.
	 */
	private int pivotX;
	private int pivotY;
	/**
	 * One entry per photo slot; the array index is also the key used in bitmapCache and the value
	 * reported to the click listener.
	 */
	public TileInfo[] items;
	private float startAngle;
	/**
	 * Visible part of the view; onDraw skips tiles, items, stickers and text lines that fall
	 * wholly outside it. Null draws everything.
	 */
	private Rect clipRect;
	/**
	 * Set to (0, 0, w, h) by onSizeChanged and null before the first layout; every relative point
	 * is scaled by its width and height.
	 */
	public Rect viewRect;
	/**
	 * Id of the 150 ms callback scheduled after a tap; a pending one is cancelled before a new one
	 * is scheduled.
	 */
	int pendingTaskId;
	private ItemData template;
	/**
	 * Sticker holders, rebuilt by reloadTemplateImages only when the template has as many sticker
	 * points as sticker sources.
	 */
	private CacheHolder[] overlays;
	/**
	 * Compared by reference against template.foreground so the same object is not decoded twice in
	 * a row.
	 */
	private Object lastOverlaySource;
	/**
	 * Compared by reference against template.background, so frameBitmap is decoded again only when
	 * a different object is set.
	 */
	private Object lastBackgroundSource;
	LoadListener initializeListener;
	private IndexCallback itemClickListener;
	private RectCallback textClickListener;
	/**
	 * Pattern tile repeated across the background; it is scaled by view width / designWidth at
	 * each draw.
	 */
	private Bitmap tileBitmap;
	/**
	 * template.background decoded to about the longer view side and drawn stretched over the whole
	 * viewRect.
	 */
	private Bitmap frameBitmap;
	Bitmap overlayBitmap;
	/**
	 * Foreground drawn above the photos; overlayScaled tells onDraw whether it still needs scaling
	 * up to the view width.
	 */
	private Bitmap topBitmap;
	/**
	 * Slot chosen by the last tap, or -1; getters for the selected image and its effect read
	 * through it.
	 */
	private int selectedIndex = -1;
	/**
	 * Masked photo bitmaps keyed by slot index. All access that changes it synchronizes on the
	 * SparseArray itself, and an entry is recycled when it is replaced or removed.
	 */
	private SparseArray<Bitmap> bitmapCache = new SparseArray<>();
	/**
	 * Slot whose cache entry was just refreshed by loadBigThumbAsync; onDraw keeps cropping the
	 * focused slot every frame unless it equals this value.
	 */
	private int updatingIndex = -1;
	/**
	 * Set only at the end of renderBitmap; once true, loadBigThumbAsync stops storing results and
	 * clampItemPosition returns at once. No method here sets it back to false.
	 */
	private boolean busy = false;
	/**
	 * False while reloadTemplateImages decodes; onDraw and the touch handler do nothing until it
	 * is true again.
	 */
	private boolean ready = false;
	/**
	 * Upper bound in pixels for the sharper decode in loadBigThumbAsync and the per-image side
	 * length used by hasEnoughMemory.
	 */
	private int outputSize = 640;
	/**
	 * Slot under the finger at ACTION_DOWN, or -1; drags and pinches change only this slot's
	 * offset and scale.
	 */
	private int focusedIndex = -1;
	/**
	 * Other slot under a single dragging finger; onDraw draws it inset with a green outline and
	 * dims the foreground while it is set.
	 */
	private int swapDestIndex = -1;
	/**
	 * Bound to the thread that builds the view; scheduleRedraw posts delayedRedraw through it.
	 */
	private Handler handler = new Handler();
	private int textHitIndex = -1;
	private int colorValue = 0xffffffff;
	/**
	 * Set by setBackground before the view has a size; onDraw clears it and starts the tile render
	 * once viewRect exists.
	 */
	private boolean pendingBackgroundLoad = false;
	/**
	 * Full-view bitmap drawn at (0, 0) above the photos; while it is set, the swap outline is not
	 * drawn.
	 */
	private Bitmap topLayer = null;
	/**
	 * Second layer that renderBitmap creates when the template has a mask, and that it recycles
	 * after drawing it.
	 */
	Canvas overlayCanvas = null;
	Bitmap overlayLayerBitmap = null;
	/**
	 * True for the duration of swapItems; setItemEffect recycles an incoming effect bitmap instead
	 * of storing it while this is set.
	 */
	private boolean swapping = false;
	/**
	 * Slot index handed to delayedRedraw by scheduleRedraw.
	 */
	int pendingIndex = 0;
	private Runnable delayedRedraw = new RefreshRunnable(this);
	Object cacheLock = new Object();
	private boolean loading = false;
	/**
	 * True when the foreground is narrower than the view, so onDraw scales it with a matrix
	 * instead of drawing it 1:1.
	 */
	private boolean overlayScaled = false;
	private Thread loadThread = null;
	/**
	 * Width in pixels the tile pattern is designed for: tiles are scaled by target width /
	 * designWidth. setSize changes it.
	 */
	int designWidth = 768;
	private int touchDownX = 0;
	private int touchDownY = 0;
	/**
	 * Larger of the x and y finger distances at the start of a pinch; pinchScale is the photo's
	 * scale at that moment.
	 */
	private int pinchDistance = 0;
	private float pinchScale = 0.0f;
	private boolean pinching = false;
	private boolean dragging = false;
	/**
	 * True from ACTION_DOWN until the finger moves more than 5 px or a second finger is used; only
	 * then does lifting the finger count as a tap.
	 */
	private boolean tapCandidate = false;
	/**
	 * When false, a tap no longer tests the text boxes; setIsCanDown sets it.
	 */
	private boolean canDown = true;
	/**
	 * Set on a tap; while it is true onDraw draws the selected slot inset by 10 dp.
	 */
	public boolean clickPending = false;
	private TickListener longPressCallback = new ViewRefreshCallback(this);
	/**
	 * Chooses between the two renderBitmap calls in renderCleanItem; setScrollViewIsMove sets it.
	 */
	private boolean scrollViewMoving = false;

	public PuzzleView(Context context)
	{
		// Clickable so that the framework keeps sending the rest of a gesture to this view; the
		// drawing cache is turned off, so onDraw draws straight to the screen canvas.
		super(context);

		setClickable(true);
		if(this.isDrawingCacheEnabled())
		{
			this.destroyDrawingCache();
		}
		this.setDrawingCacheEnabled(false);
	}

	// angle of the line between two touch points
	private float angleBetween(int x1, int y1, int x2, int y2)
	{
		// Uses absolute deltas and an integer hypotenuse. For (0,0) and (10,0): dx = 10, dy = 0,
		// len = 10; x1 < x2 gives startY = endY = 0, so the second branch yields acos(1) = 0, and
		// y2 < y1 is false, so the result is 0. If y2 < y1, pi is added.
		int dx = Math.abs(x1 - x2);
		int dy = Math.abs(y1 - y2);
		int len = (int)Math.sqrt(dx * dx + dy * dy);
		int startY, endY;
		float angle;

		if(x1 < x2)
		{
			startY = y2;
			endY = y1;
		}
		else
		{
			startY = y1;
			endY = y2;
		}
		if(endY < startY)
		{
			angle = (float)(Math.PI / 2 + Math.acos((double)dy / len));
		}
		else
		{
			angle = (float)Math.acos((double)dx / len);
		}
		if (y2 < y1){
			angle = (float)(angle + Math.PI);
		}
		return angle;
	}

	/**
	 * Returns the largest value; p must hold at least one element because p[0] seeds the search.
	 */
	private float maxOf(float[] p)
	{
		float maxx = p[0];
		for(int i = 1; i < p.length; i++)
		{
			if(p[i] > maxx)
			{
				maxx = p[i];
			}
		}
		return maxx;
	}

	// draws the scaled and offset bitmap masked by the polygon
	private Bitmap cropPolygon(Bitmap bmp, Point[] pt, int offsetX, int offsetY, int degree, float scale)
	{
		// The polygon is shifted so its top-left corner is (0,0), making the mask exactly the size
		// of its bounding box. For corners (100,50) to (300,250) the shift is (100,50) and both
		// bitmaps are 200×200. The source is scaled by scale and then moved by offsetX/offsetY, so
		// a negative offset shows a part further inside the image. The result is null when the
		// polygon has no area.
		Bitmap bmpMasked = null;
		// 0x7FFFFFF serves as a start value larger than any pixel coordinate, so the first point
		// always replaces it.
		Point ptOri = new Point(0x7FFFFFF, 0x7FFFFFF);
		for(int i = 0; i < pt.length; i++)
		{
			if(pt[i].x < ptOri.x)
			{
				ptOri.x = pt[i].x;
			}
			if(pt[i].y < ptOri.y)
			{
				ptOri.y = pt[i].y;
			}
		}
		Point[] pt1 = new Point[pt.length];
		for(int i = 0; i < pt.length; i++)
		{
			pt1[i] = new Point(pt[i].x - ptOri.x, pt[i].y - ptOri.y);
		}
		Rect rect = boundsOf(pt1);
		if(rect != null)
		{
			Bitmap bmpMask = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(bmpMask);
			Path path = buildPath(pt1);
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setColor(0xffffffff);
			tempCanvas.drawPath(path, paint);

			// The output starts transparent; the scaled source is drawn into it, and
			// JniUtils.getMaskedBitmap then combines it with the white polygon mask before the
			// mask is recycled.
			bmpMasked = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
			Canvas maskedCanvas = new Canvas(bmpMasked);
			maskedCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			maskedCanvas.drawColor(0x00000000);

			Matrix m = new Matrix();
			// Scaling comes before translation, so the offsets stay in output pixels and are not
			// scaled themselves.
			m.postScale(scale, scale);
			m.postTranslate(offsetX, offsetY);
			int wt = (int)(bmp.getWidth() * scale);
			int wh = (int)(bmp.getHeight() * scale);

			Rect rect1 = new Rect();
			rect1.left = offsetX;
			rect1.right = wt + offsetX;
			rect1.top = offsetY;
			rect1.bottom = wh + offsetY;
			maskedCanvas.drawBitmap(bmp, m, paint);
			JniUtils.getMaskedBitmap(bmpMasked, bmpMask);
			bmpMask.recycle();
		}
		return bmpMasked;
	}

	/**
	 * Builds a closed outline through all points in order; it needs at least one point.
	 */
	private Path buildPath(Point[] pt)
	{
		Path path = new Path();
		path.moveTo(pt[0].x, pt[0].y);
		for(int i = 1; i < pt.length; i++)
		{
			path.lineTo(pt[i].x, pt[i].y);
		}
		// Ends at the first point so the path is closed both for filling and for the region hit
		// tests.
		path.lineTo(pt[0].x, pt[0].y);
		return path;
	}

	/**
	 * Lays out and draws one text item, caching the lines and positions in the item.
	 */
	private void drawTextItem(Canvas canvas, int itemPosition)
	{
		// The item's text field is checked for the font file name below; label picks the
		// alignment, either "Left", "Center" or "Right".
		String text = TextStyleHelper.getItemText(template, itemPosition);
		String label = TextStyleHelper.getItemLabel(template, itemPosition);

		String itemText;
		// An extra text takes priority. Otherwise a text saved under textPath is used and written
		// back into the item, and the template's default content is used only when nothing was
		// saved.
		if(TextStyleHelper.getItemExtra(template, itemPosition) != null)
		{
			itemText = TextStyleHelper.getItemExtra(template, itemPosition);
		}
		else
		{
			String defaultText = TextStyleHelper.getItemContent(template, itemPosition);
			itemText = StringUtils.getSavedText(template.items.get(itemPosition).textPath);
			if(itemText != null)
			{
				template.items.get(itemPosition).text = itemText;
			}
			else
			{
				itemText = defaultText;
			}
		}
		TextStyleHelper.getItemColor(template, itemPosition);
		int size = TextStyleHelper.getItemFontSize(template, itemPosition);
		TextStyleHelper.getItemTextWidth(template, itemPosition);
		int itemHeight = TextStyleHelper.getItemTextHeight(template, itemPosition);
		int itemPadding = TextStyleHelper.getItemOrder(template, itemPosition);
		TextStyleHelper.getItemPoints(template, itemPosition);

		float x0 , x1,x2, x3,y0,y1,y2,y3;
		x0 = template.items.get(itemPosition).points[0].x;
		x1 = template.items.get(itemPosition).points[1].x;
		x2 = template.items.get(itemPosition).points[2].x;
		x3 = template.items.get(itemPosition).points[3].x;
		y0 = template.items.get(itemPosition).points[0].y;
		y1 = template.items.get(itemPosition).points[1].y;
		y2 = template.items.get(itemPosition).points[2].y;
		y3 = template.items.get(itemPosition).points[3].y;
		// Bounding box of the four relative corners; the text is laid out in this axis-aligned box
		// even when the corners form a tilted shape.
		float aDiff = minOf(new float[]{x0, x1, x2, x3});
		float bDiff = minOf(new float[]{y0, y1, y2, y3});
		float cDiff = maxOf(new float[]{x0, x1, x2, x3});
		float dDiff = maxOf(new float[]{y0, y1, y2, y3});

		// The paint is rebuilt when it is missing or when the style, text or font has changed.
		// Otherwise the cached paint is reused, and the shrink loop below still changes its text
		// size.
		boolean repaint = false;
		if((template.items.get(itemPosition).paint == null)
			||(template.items.get(itemPosition).styleDirty
			||template.items.get(itemPosition).textDirty
			||template.items.get(itemPosition).fontDirty
		)){
			repaint = true;
		}
		Paint paint = null;
		if(repaint)
		{
			paint = TextStyleHelper.createItemPaint(this.getContext(), template, itemPosition, viewRect.height(), viewRect.height(), itemText);
		}else{
			paint = template.items.get(itemPosition).paint;
		}

		// Box width in view pixels, used as the wrap width.
		float totalWidth = viewRect.width() * cDiff - viewRect.width() * aDiff;
		float textHeight = -paint.ascent();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		int realLine ;
		int k;
		float totalHeight = viewRect.height() * dDiff - viewRect.height() * bDiff;
		// extra spacing between lines
		float LineViewHight;
		// When getItemAlpha returns non-zero, lines get an extra gap of 20% of the font height,
		// except for texts naming ZpixEX2_EX.ttf.
		int Direction = TextStyleHelper.getItemAlpha(template, itemPosition);
		if(Direction != 0)
		{
			if(text.indexOf("ZpixEX2_EX.ttf") != -1)
			{
				LineViewHight = 0;
			}
			else
			{
				LineViewHight = (float)(fontHeight * 0.2);
			}
		}
		else
		{
			LineViewHight = 0;
		}
		// Number of whole lines that fit in the box height. Values of at least 1 are truncated:
		// 100 / (40 + 8) = 2.08 gives 2. Values below 1 round half up, so 0.6 gives 1 and 0.4
		// gives 0.
		float fontLine = totalHeight / (fontHeight + LineViewHight);

		if(fontLine < 1)
		{
			BigDecimal b = new BigDecimal(fontLine + "");
			realLine = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}
		else
		{
			realLine = (int)fontLine;
		}
		float textSizeViewHeight = (float)itemHeight / size * viewRect.height();
		// A font taller than the box whose size is more than half the template-derived size gets
		// zero lines, so nothing is drawn.
		if((fontHeight > totalHeight) && (paint.getTextSize() > textSizeViewHeight * 0.5))
		{
			realLine = 0;
		}

		float textSizeViewHeight2 = (float)itemPadding / size * viewRect.height();
		float textSizeViewHeight1 = (float)itemHeight / size * viewRect.height();
		float textSizeVHeightDiff = (textSizeViewHeight1 - textSizeViewHeight2) / 3;
		// Auto-fitting: the loop tries up to three smaller sizes in equal steps. With a template
		// height of 90 px and a padding height of 30 px the step is 20, so paint sizes go 45, 35,
		// 25, 15 and the stored textSize goes 70, 50, 30. After the third shrink the loop ends
		// without measuring the last size.
		if(!template.items.get(itemPosition).fixedSize)
		{
			// shrink the text in up to three steps until it fits
			paint.setTextSize(textSizeViewHeight1 * 0.5f);
			for(k = 0; k < 3; k++)
			{
				fontMetrics = paint.getFontMetrics();
				fontHeight = fontMetrics.bottom - fontMetrics.top;

				float fontLine1 = totalHeight / (fontHeight + LineViewHight);
				if(fontLine1 < 1)
				{
					BigDecimal b = new BigDecimal(fontLine1 + "");
					realLine = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				}
				else
				{
					realLine = (int)fontLine1;
				}

				float[] rawWidth = new float[itemText.length()];
				paint.getTextWidths(itemText, rawWidth);
				float textViewWidth = 0;

				int count = rawWidth.length;
				int lineNum = 1;
				// Wrapped lines are counted with each glyph width rounded up. A newline starts a
				// line; a glyph that overflows starts a new line carrying its own width.
				for(int i = 0; i < count; i++)
				{
					char singleText = itemText.charAt(i);
					textViewWidth = textViewWidth + (float)Math.ceil(rawWidth[i]);
					if(textViewWidth <= totalWidth)
					{
						if((singleText == '\n') || (singleText == '\r'))
						{
							lineNum++;
							textViewWidth = 0;
						}
					}
					else
					{
						if((singleText == '\n') || (singleText == '\r'))
						{
							lineNum++;
							textViewWidth = 0;
						}
						else
						{
							lineNum++;
							textViewWidth = rawWidth[i];
						}
					}
				}
				// Stops as soon as the wrapped line count fits the available lines at the current
				// size.
				if(lineNum <= realLine)
				{
					Logger.debug("lsj1", "break\u300b");
					break;
				}
				else if(lineNum > realLine)
				{
					Logger.debug("lsj1", "k=\u300b" + k);
					template.items.get(itemPosition).textSize = textSizeViewHeight1 - (k + 1) * textSizeVHeightDiff;
					paint.setTextSize((textSizeViewHeight1 - (k + 1) * textSizeVHeightDiff) * 0.5f);
					fontMetrics = paint.getFontMetrics();
					fontHeight = fontMetrics.bottom - fontMetrics.top;
					float fontLine2 = totalHeight / (fontHeight + LineViewHight);
					if(fontLine2 < 1)
					{
						BigDecimal b = new BigDecimal(fontLine2 + "");
						realLine = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
					}
					else
					{
						realLine = (int)fontLine2;
					}
					Logger.debug("lsj1", "\u6700\u7ec8realLine=\u300b" + realLine);
				}
			}
			textHeight = -paint.ascent();
		}

		// split the text into lines that fit the item width
		StringBuilder everyLineText = new StringBuilder();
		// Splits the text with the same wrapping rule used for counting; newline characters start
		// a new line but are not added to it.
		ArrayList<StringBuilder> splitLine = new ArrayList<>();
		int allRealLineNum = 1;
		float textSplitPos;
		float textSplitViewWidth;
		float[] textSplitSinglePos;

		textSplitPos = 0;
		textSplitViewWidth = 0;
		int Length = itemText.length();
		textSplitSinglePos = new float[Length];
		paint.getTextWidths(itemText, textSplitSinglePos);

		int lineCount = textSplitSinglePos.length;
		for(int i = 0; i < lineCount; i++)
		{
			char singleText = itemText.charAt(i);
			textSplitPos = (float)Math.ceil(textSplitSinglePos[i]);
			textSplitViewWidth = textSplitViewWidth + textSplitPos;
			if(textSplitViewWidth <= totalWidth)
			{
				if((singleText == '\n') || (singleText == '\r'))
				{
					allRealLineNum++;
					splitLine.add(everyLineText);
					everyLineText = new StringBuilder();
					textSplitViewWidth = 0;
				}
				else
				{
					everyLineText.append(singleText);
				}
			}
			// This is a separate check rather than an else branch. After a newline the width is
			// reset to 0, so this block runs only when the current glyph made the line overflow,
			// and that glyph becomes the start of the next line.
			if(textSplitViewWidth > totalWidth)
			{
				if((singleText == '\n') || (singleText == '\r'))
				{
					allRealLineNum++;
					splitLine.add(everyLineText);
					everyLineText = new StringBuilder();
					textSplitViewWidth = 0;
				}
				else
				{
					allRealLineNum++;
					splitLine.add(everyLineText);
					everyLineText = new StringBuilder();
					everyLineText.append(singleText);
					textSplitViewWidth = textSplitSinglePos[i];
				}
			}
		}
		// StringBuilder equality is identity, and the builder is replaced after every add, so the
		// trailing line is always appended; a text that ends in a newline gets an empty last line.
		if(!splitLine.contains(everyLineText))
		{
			splitLine.add(everyLineText);
		}
		float Left;
		Left = aDiff * viewRect.width();
		float Right;
		Right = cDiff * viewRect.width();
		float Top;
		Top = bDiff * viewRect.height();
		// The first baseline lies one ascent below the box top.
		float y = textHeight;
		float x = 0;
		// Earlier lines and x positions are cleared so the cache that onDraw replays matches this
		// layout.
		template.items.get(itemPosition).lines.clear();
		template.items.get(itemPosition).lineX.clear();
		template.items.get(itemPosition).paint = paint;
		template.items.get(itemPosition).lineSpacing = LineViewHight;
		for(int i = 0; i < splitLine.size(); i++)
		{
			// Lines beyond realLine are dropped. With realLine 0 nothing is drawn and the cached
			// lists stay empty.
			String everyLineText1 = "";
			if(realLine == 1)
			{
				// only the first line fits
				everyLineText1 = splitLine.get(0).toString();
				// With a single line only the first wrapped line is drawn, and singleLine tells
				// onDraw to replay just that one.
				int lengthLine = everyLineText1.length();
				float[] realLineWidth = new float[lengthLine];
				paint.getTextWidths(everyLineText1, realLineWidth);
				float widthLineViewWidth = 0;
				for(int t = 0; t < lengthLine; t++)
				{
					realLineWidth[t] = (float)Math.ceil(realLineWidth[t]);
					widthLineViewWidth = widthLineViewWidth + realLineWidth[t];
				}
				// Alignment inside the box: for Center with a 300 px box and a 120 px line, x =
				// 150 − 60 = 90. Any other label keeps the previous x, which starts at 0.
				if(label.equals("Left"))
				{
					x = 0;
				}
				else if(label.equals("Center"))
				{
					x = ((Right - Left) / 2) - (widthLineViewWidth / 2);
				}
				else if(label.equals("Right"))
				{
					x = (Right - Left) - widthLineViewWidth;
				}
				template.items.get(itemPosition).lines.add(everyLineText1);
				template.items.get(itemPosition).lineX.add(x + Left);
				// baselineY is always the first line's baseline; onDraw adds h × (lineHeight +
				// lineSpacing) for each later line, which matches the y used in drawText below.
				template.items.get(itemPosition).baselineY = y + Top;
				template.items.get(itemPosition).lineHeight = fontHeight;
				template.items.get(itemPosition).singleLine = true;
				canvas.drawText(everyLineText1, x + Left, y + Top, paint);
				break;
			}
			else if(i < realLine)
			{
				everyLineText1 = splitLine.get(i).toString();
				int lengthLine = everyLineText1.length();
				float[] realLineWidth = new float[lengthLine];
				paint.getTextWidths(everyLineText1, realLineWidth);
				float widthLineViewWidth = 0;
				for(int t = 0; t < lengthLine; t++)
				{
					realLineWidth[t] = (float)Math.ceil(realLineWidth[t]);
					widthLineViewWidth = widthLineViewWidth + realLineWidth[t];
				}
				if(label.equals("Left"))
				{
					x = 0;
				}
				else if(label.equals("Center"))
				{
					x = ((Right - Left) / 2) - (widthLineViewWidth / 2);
				}
				else if(label.equals("Right"))
				{
					x = (Right - Left) - widthLineViewWidth;
				}
				template.items.get(itemPosition).lines.add(everyLineText1);
				template.items.get(itemPosition).lineX.add(x + Left);
				template.items.get(itemPosition).baselineY = y + Top;
				template.items.get(itemPosition).lineHeight = fontHeight;
				template.items.get(itemPosition).singleLine = false;
				canvas.drawText(everyLineText1, x + Left, y + Top + (i * fontHeight) + (i * LineViewHight), paint);
			}
		}
	}

	/**
	 * Loads the decoration bitmap of a holder, tinted with the template color when it is valid.
	 */
	private void loadOverlayImage(CacheHolder ch, boolean reset)
	{
		// Does nothing without points, and decodes only on reset or when no bitmap is held yet.
		if(ch != null)
		{
			if(ch.points != null)
			{
				if(reset || ch.bitmap == null)
				{
					Bitmap bmp = null;
					// Target side is the longer view side divided by the sticker count (at least
					// 1). For a 1080 px view, 3 stickers and a 2000 px image: size = 360 and
					// inSampleSize = 5, which the decoder rounds down to a power of two, 4, giving
					// about 500 px.
					int wg = overlays.length;
					if(wg < 1)
					{
						wg = 1;
					}
					int size = viewRect.height() > viewRect.width() ? viewRect.height() : viewRect.width();
					size = size / wg;
					BitmapFactory.Options opt = new BitmapFactory.Options();
					Object r = ch.tag;
					// An Integer tag is a resource id. A String tag is a file path when it
					// contains the SD card path and an asset path otherwise.
					if(r instanceof Integer)
					{
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeResource(getResources(), (Integer)r, opt);
						opt.inJustDecodeBounds = false;
						int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
						opt.inSampleSize = w / size;
						bmp = BitmapFactory.decodeResource(getResources(), (Integer)r, opt);
					}
					else if(r instanceof String)
					{
						opt.inJustDecodeBounds = true;
						String p = (String)r;
						if(p.contains(FileUtils.getSdPath()))
						{
							BitmapFactory.decodeFile(p, opt);
							opt.inJustDecodeBounds = false;
							int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
							opt.inSampleSize = w / size;
							bmp = BitmapFactory.decodeFile(p, opt);
						}
						else
						{
							AssetManager am = getContext().getAssets();
							InputStream is = null;
							// The asset stream is read twice: once for the bounds only, then reset
							// and decoded for real.
							try{
								is = am.open(p);
								BitmapFactory.decodeStream(is, null, opt);
								is.reset();
								opt.inJustDecodeBounds = false;
								int w1 = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
								opt.inSampleSize = w1 / size;
								bmp = BitmapFactory.decodeStream(is, null, opt);
								if(is != null)
								{
									is.close();
								}
							}catch(IOException e){
								e.printStackTrace();
							}
						}
					}
					// stickerColor is parsed as hex. A valid value replaces the bitmap with a
					// tinted copy and recycles the untinted one; an unparseable value leaves the
					// image untinted.
					if(template.stickerColor != null)
					{
						boolean isInteger = true;
						try
						{
							Integer.parseInt(template.stickerColor, 0x10);
						}catch(NumberFormatException e){
							isInteger = false;
						}
						if(bmp != null && !bmp.isRecycled() && isInteger)
						{
							ch.bitmap = EffectUtils.tintBitmap(bmp, Integer.parseInt(template.stickerColor, 0x10));

							bmp.recycle();
						}
						else
						{
							ch.bitmap = bmp;
						}
					}
					else
					{
						ch.bitmap = bmp;
					}
				}
			}
		}
	}

	// rotates the item bitmaps by 90 degrees and refits them into the item area
	private void rotateItem90(TileInfo item)
	{
		// A null item or one without points is ignored.
		if(item == null)
		{
			return;
		}
		if(item.points == null)
		{
			return;
		}

		// A positive angle in Android's Matrix turns the image clockwise; the old bitmap is
		// recycled once the rotated copy exists.
		if(item.bitmap != null)
		{
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			Bitmap bmpSrc = item.bitmap;
			Logger.debug("RECT", "roate.oBmpW===>" + bmpSrc.getWidth());
			Logger.debug("RECT", "roate.oBmpH===>" + bmpSrc.getHeight());
			item.bitmap = Bitmap.createBitmap(
				bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
			);
			if(bmpSrc != null && !bmpSrc.isRecycled())
			{
				bmpSrc.recycle();
			}
			Logger.debug("RECT", "roate.nBmpW===>" + item.bitmap);
			Logger.debug("RECT", "roate.nBmpH===>" + item.bitmap);

			int dstMaxWidth;
			int dstMaxHeight;
			int offsetX;
			int offsetY;
			// Cover fit in item.bounds, which must be set whenever a bitmap is. For a 400×300 rect
			// (ratio 1.33) and a rotated 600×800 bitmap (ratio 0.75), the width matches: height =
			// 400 / 0.75 = 533, offsetY = (300 − 533) / 2 = −116, scale = 400 / 600 = 0.667.
			Rect rect = item.bounds;
			dstMaxWidth = rect.width();
			dstMaxHeight = rect.height();
			float sw = (float)dstMaxWidth / dstMaxHeight;
			float bw = (float)item.bitmap.getWidth() / (float)item.bitmap.getHeight();
			if(bw < sw)
			{
				dstMaxHeight = (int)(dstMaxWidth / bw);
				offsetX = 0;
				offsetY = (rect.height() - dstMaxHeight) / 2;
			}
			else
			{
				dstMaxWidth = (int)(dstMaxHeight * bw);
				offsetX = (rect.width() - dstMaxWidth) / 2;
				offsetY = 0;
			}
			item.scale = (float)dstMaxWidth / (float)item.bitmap.getWidth();
			// threshold is the smallest scale that still covers the slot; zoom and pinch never go
			// below it.
			item.threshold = item.scale;
			item.paddingX = offsetX;
			item.paddingY = offsetY;
			// Counted in quarter turns and kept in 0..270, so loadItemBitmap and the renderers can
			// reapply it with rotation % 360.
			item.rotation += 90;
			if(item.rotation >= 360)
			{
				item.rotation = 0;
			}
		}
		// The effect bitmap is turned as well so it stays aligned with the photo it is blended
		// over; this happens even when no photo bitmap is held.
		if(item.thumbnail != null)
		{
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			Bitmap bmpSrc = item.thumbnail;
			item.thumbnail = Bitmap.createBitmap(
				bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
			);
			if(bmpSrc != null && !bmpSrc.isRecycled())
			{
				bmpSrc.recycle();
			}
		}
	}

	/**
	 * Decodes the slot's photo file at a size tied to the slot count, then applies source
	 * orientation, mirroring and the effect. With calcOffsetScale it computes a fresh cover fit;
	 * without it, it reapplies the user's rotation so saved offsets and scale still match.
	 */
	private void loadItemBitmap(TileInfo item, boolean calcOffsetScale)
	{
		if(item == null)
		{
			return;
		}
		if(item.points == null)
		{
			return;
		}
		// The item lock is the one onDraw holds while cropping, so a bitmap it is drawing is not
		// recycled or replaced halfway.
		synchronized(item)
		{
			// Target side is the longer view side divided by half the slot count (at least 1).
			// With 4 slots and a 1080 px view that is 540: a 3000 px photo gets inSampleSize 5,
			// decoded as 4, giving 750 px, which resizeBitmap then brings down to 540.
			int wg = items.length / 2;
			if(wg < 1)
			{
				wg = 1;
			}
			int size = viewRect.height() > viewRect.width() ? viewRect.height() : viewRect.width();
			size = size / wg;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(item.source.label, opt);

			opt.inJustDecodeBounds = false;
			// The old bitmap is replaced only when the file's bounds could be read; an unreadable
			// file leaves the current bitmap in place.
			if(opt.outWidth > 0 && opt.outHeight > 0)
			{
				if(item.bitmap != null)
				{
					if(!item.bitmap.isRecycled())
					{
						item.bitmap.recycle();
					}
					item.bitmap = null;
				}
				int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
				opt.inSampleSize = w / size;
				item.bitmap = BitmapFactory.decodeFile(item.source.label, opt);
				if(item.bitmap != null && (item.bitmap.getWidth() > size || item.bitmap.getHeight() > size))
				{
					Bitmap bmpSrc = item.bitmap;
					item.bitmap = ScreenUtils.resizeBitmap(bmpSrc, size);
					if(!bmpSrc.isRecycled())
					{
						bmpSrc.recycle();
					}
				}

				// source.weight is the image's own orientation in degrees and is applied before
				// the user's rotation.
				if(Math.abs(item.source.weight % 360) != 0)
				{
					if(item.bitmap != null)
					{
						Matrix matrix = new Matrix();
						matrix.setRotate(item.source.weight % 360);
						Bitmap bmpSrc = item.bitmap;
						item.bitmap = Bitmap.createBitmap(
							bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
						);
						if(bmpSrc != null && !bmpSrc.isRecycled())
						{
							bmpSrc.recycle();
						}
					}
				}
				// enabled means mirrored: a scale of (−1, 1) flips the bitmap horizontally.
				if(item.enabled)
				{
					Matrix matrix = new Matrix();
					matrix.setScale(-1, 1);
					Bitmap bmpSrc = item.bitmap;
					item.bitmap = Bitmap.createBitmap(
						bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
					);
					if(bmpSrc != null && !bmpSrc.isRecycled())
					{
						bmpSrc.recycle();
					}
				}

				// An effect index above 0 builds the effect bitmap from a mutable RGB_565 copy, so
				// the plain photo stays unchanged for blending.
				if(item.selectedIndex > 0)
				{
					if(item.bitmap != null)
					{
						item.thumbnail = EffectUtils.applyEffectAt(this.getContext(), item.bitmap.copy(Bitmap.Config.RGB_565, true), item.selectedIndex);
					}
				}
			}
			if(calcOffsetScale)
			{
				if(item.bitmap != null)
				{
					// A fresh fit drops any user rotation, because the newly decoded bitmap is
					// upright.
					item.rotation = 0;
					// center-crop the bitmap into the item bounds
					Rect rect1 = boundsOf(toPixelPoints(item.points, viewRect.width(), viewRect.height()));
					if(rect1 != null)
					{
						item.bounds = rect1;
						int x = 0;
						int y = 0;
						float sw = (float)rect1.width() / (float)rect1.height();
						float bw = (float)item.bitmap.getWidth() / (float)item.bitmap.getHeight();
						// Same cover rule as fitItemBitmap, except the offsets are computed from
						// the fresh bounds rather than item.bounds.
						if(bw < sw)
						{
							int h = (int)(rect1.width() / bw);
							y = (rect1.height() - h) / 2;
							float rw2 = (float)rect1.width();
							float bw2 = (float)item.bitmap.getWidth();
							item.scale = rw2 / bw2;
						}
						else
						{
							int w = (int)(rect1.height() * bw);
							x = (rect1.width() - w) / 2;
							float rh2 = (float)rect1.height();
							float bh2 = (float)item.bitmap.getHeight();
							item.scale = rh2 / bh2;
						}
						item.threshold = item.scale;
						item.paddingX = x;
						item.paddingY = y;
					}
				}
			}
			else
			{
				// Without a fresh fit the stored rotation is reapplied to both bitmaps, so
				// reloading does not undo the user's turns.
				if(item.bitmap != null && Math.abs(item.rotation % 360) != 0)
				{
					Matrix matrix = new Matrix();
					matrix.setRotate(item.rotation % 360);
					Bitmap bmpSrc = item.bitmap;
					item.bitmap = Bitmap.createBitmap(
						bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
					);
					if(bmpSrc != null && !bmpSrc.isRecycled())
					{
						bmpSrc.recycle();
					}
				}
				if(item.thumbnail != null && Math.abs(item.rotation % 360) != 0)
				{
					Matrix matrix = new Matrix();
					matrix.setRotate(item.rotation % 360);
					Bitmap bmpSrc = item.thumbnail;
					item.thumbnail = Bitmap.createBitmap(
						bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
					);
					if(bmpSrc != null && !bmpSrc.isRecycled())
					{
						bmpSrc.recycle();
					}
				}
			}
		}
	}

	/**
	 * Decoding runs on a new thread each call; reset is passed on to the runnable together with
	 * this view.
	 */
	void loadBitmapsAsync(final boolean reset)
	{
		new Thread(new LoadAllPagesRunnable(PuzzleView.this, reset)).start();
	}

	// converts relative (0-1) points to pixel points inside width x height
	private Point[] toPixelPoints(PointF[] src, int width, int height)
	{
		// A null array gives null. Each coordinate is rounded and clamped, and values past the
		// last pixel become width or height: x = 0.5 at width 1080 gives 540, and x = 1.0 gives
		// 1080.
		Point[] p = null;
		if(src != null)
		{
			p = new Point[src.length];
			for(int i = 0; i < src.length; i++)
			{
				p[i] = new Point();
				p[i].x = Math.round(src[i].x * width);
				if(p[i].x < 0)
				{
					p[i].x = 0;
				}
				if(p[i].x > width - 1)
				{
					p[i].x = width;
				}
				p[i].y = Math.round(src[i].y * height);
				if(p[i].y < 0)
				{
					p[i].y = 0;
				}
				if(p[i].y > height - 1)
				{
					p[i].y = height;
				}
			}
		}
		return p;
	}

	/**
	 * Returns the smallest value; p must hold at least one element.
	 */
	private float minOf(float[] p)
	{
		float minx = p[0];
		for(int i = 1; i < p.length; i++)
		{
			if(p[i] < minx)
			{
				minx = p[i];
			}
		}
		return minx;
	}

	// bounding rectangle of the points, or null when it is empty
	private Rect boundsOf(Point[] pt)
	{
		// The right and bottom edges are the largest coordinates, not one past them. Collinear or
		// repeated points give zero width or height and return null.
		Rect rect;
		if(pt != null)
		{
			rect = new Rect(0x7FFFFFF, 0x7FFFFFF, 0, 0);
			for(int i = 0; i < pt.length; i++)
			{
				if(pt[i].x < rect.left)
				{
					rect.left = pt[i].x;
				}
				if(pt[i].x > rect.right)
				{
					rect.right = pt[i].x;
				}
				if(pt[i].y < rect.top)
				{
					rect.top = pt[i].y;
				}
				if(pt[i].y > rect.bottom)
				{
					rect.bottom = pt[i].y;
				}
			}
			if(rect.left >= rect.right || rect.top >= rect.bottom)
			{
				rect = null;
			}
		}
		else
		{
			rect = null;
		}
		return rect;
	}

	// center-crops the item bitmap into its current rect
	private void fitItemBitmap(TileInfo item)
	{
		// Used after swapping bitmaps without a reload: the offsets and scale are recomputed from
		// item.bounds, which must be set, and the zoom falls back to the plain cover fit.
		int x = 0;
		int y = 0;
		if(item.bitmap != null)
		{
			int dstMaxWidth;
			int dstMaxHeight;
			Rect rect = item.bounds;
			dstMaxWidth = rect.width();
			dstMaxHeight = rect.height();
			float sw = (float)dstMaxWidth / dstMaxHeight;
			float bw = (float)item.bitmap.getWidth() / (float)item.bitmap.getHeight();
			if(bw < sw)
			{
				dstMaxHeight = (int)(dstMaxWidth / bw);
				x = 0;
				y = (rect.height() - dstMaxHeight) / 2;
				float dow = (float)dstMaxWidth;
				float bmpWidth = (float)item.bitmap.getWidth();
				item.scale = dow / bmpWidth;
			}
			else
			{
				dstMaxWidth = (int)(dstMaxHeight * bw);
				x = (rect.width() - dstMaxWidth) / 2;
				y = 0;
				float coh = (float)dstMaxHeight;
				float bmpHeight = (float)item.bitmap.getHeight();
				item.scale = coh / bmpHeight;
			}
			item.threshold = item.scale;
			item.paddingX = x;
			item.paddingY = y;
		}
	}

	void reloadTemplateImages(boolean reset)
	{
		// Runs the full decode pass: background, mask, foreground, photos and stickers. ready is
		// cleared first so onDraw and touch handling skip the half-loaded state, and it is set
		// again at the end; postInvalidate then redraws from any thread.
		if(items != null)
		{
			clearBitmapCache();
			ready = false;

			// background image drawn over the whole view
			if(this.template.background != null)
			{
				// type 0 means background and foreground are resource ids; any other type means
				// they are path strings.
				if(lastBackgroundSource != this.template.background)
				{
					lastBackgroundSource = this.template.background;
					if(frameBitmap != null && !frameBitmap.isRecycled())
					{
						frameBitmap.recycle();
					}
					frameBitmap = null;
					// Sampled against the longer view side, then resized when still wider than
					// that side; the pre-resize bitmap is recycled only if resizeBitmap returned a
					// new object.
					int size = viewRect.width() > viewRect.height() ? viewRect.width() : viewRect.height();
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					if(template.type == 0)
					{
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeResource(getResources(), (Integer)this.template.background, opt);
						opt.inJustDecodeBounds = false;
						int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
						opt.inSampleSize = w / size;
						frameBitmap = BitmapFactory.decodeResource(getResources(), (Integer)this.template.background, opt);
					}
					else
					{
						opt.inJustDecodeBounds = true;
						String p = (String)this.template.background;
						if(p.contains(FileUtils.getSdPath()))
						{
							BitmapFactory.decodeFile(p, opt);
							opt.inJustDecodeBounds = false;
							int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
							opt.inSampleSize = w / size;
							frameBitmap = BitmapFactory.decodeFile(p, opt);
						}
						else
						{
							AssetManager am = getContext().getAssets();
							InputStream is = null;
							try{
								is = am.open(p);
								BitmapFactory.decodeStream(is, null, opt);
								is.reset();
								opt.inJustDecodeBounds = false;
								int w1 = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
								opt.inSampleSize = w1 / size;
								frameBitmap = BitmapFactory.decodeStream(is, null, opt);
								if(is != null)
								{
									is.close();
								}
							}catch(IOException e){
								e.printStackTrace();
							}
						}
					}
					if(frameBitmap != null)
					{
						if(frameBitmap.getWidth() > size)
						{
							Bitmap oldFrame = frameBitmap;
							frameBitmap = ScreenUtils.resizeBitmap(frameBitmap, size);
							if(oldFrame != frameBitmap && !oldFrame.isRecycled())
							{
								oldFrame.recycle();
							}
						}
					}
				}
			}
			else
			{
				if(frameBitmap != null)
				{
					frameBitmap.recycle();
					frameBitmap = null;
				}
				lastBackgroundSource = null;
			}

			// mask image
			if(this.template.maskPath != null)
			{
				// The mask is decoded again on every call, sized to the longer view side.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				int size = 0;
				if(viewRect.width() > viewRect.height())
				{
					size = viewRect.width();
				}
				else
				{
					size = viewRect.height();
				}

				opt.inJustDecodeBounds = true;
				String p = this.template.maskPath;
				if(p.contains(FileUtils.getSdPath()))
				{
					BitmapFactory.decodeFile(p, opt);
					opt.inJustDecodeBounds = false;
					int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
					opt.inSampleSize = w / size;
					overlayBitmap = BitmapFactory.decodeFile(p, opt);
				}
				else
				{
					AssetManager am = getContext().getAssets();
					InputStream is = null;
					try{
						is = am.open(p);
						BitmapFactory.decodeStream(is, null, opt);
						opt.inJustDecodeBounds = false;
						int w1 = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
						opt.inSampleSize = w1 / size;
						is.reset();
						overlayBitmap = BitmapFactory.decodeStream(is, null, opt);

						if(is != null)
						{
							is.close();
						}
					}catch(IOException e){
						e.printStackTrace();
					}
				}

				if(overlayBitmap != null)
				{
					if(overlayBitmap.getWidth() > size)
					{
						overlayBitmap = ScreenUtils.resizeBitmap(overlayBitmap, size);
					}
				}
				// Once a mask is loaded, a TileRenderTask starts with the template color, no tile,
				// the view size and false.
				if(overlayBitmap != null)
				{
					new TileRenderTask(PuzzleView.this).execute(this.template.bgColor, null, viewRect.width(), viewRect.height(), false);
				}
			}
			else
			{
				if(overlayBitmap != null && !overlayBitmap.isRecycled())
				{
					overlayBitmap.recycle();
					overlayBitmap = null;
				}
			}

			// foreground image drawn above the items
			if(this.template.foreground != null)
			{
				// Sampling depends on the aspect ratio. A foreground with the view's own ratio
				// (within 0.001) is sampled by its longer side; any other is sampled by width
				// alone. For a 1080×1920 view and a 2160×3840 image, the ratios match and sampling
				// by 2 gives 1080×1920.
				if(lastOverlaySource != this.template.foreground)
				{
					lastOverlaySource = this.template.foreground;
					float renderVersion = -1f;
					float dst = (float)viewRect.width() / (float)viewRect.height();
					int size = 0;
					if(viewRect.width() > viewRect.height())
					{
						size = viewRect.width();
					}
					else
					{
						size = viewRect.height();
					}
					int vh = viewRect.width();
					BitmapFactory.Options opt = new BitmapFactory.Options();
					if(this.template.type == 0)
					{
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeResource(getResources(), (Integer)this.template.foreground, opt);

						opt.inJustDecodeBounds = false;
						renderVersion = (float)opt.outWidth / (float)opt.outHeight;
						if(Math.abs(renderVersion - dst) < 0.001f)
						{
							opt.inSampleSize = (opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight) / size;
						}
						else
						{
							opt.inSampleSize = opt.outWidth / vh;
						}
						topBitmap = BitmapFactory.decodeResource(getResources(), (Integer)this.template.foreground, opt);
					}
					else
					{
						opt.inJustDecodeBounds = true;
						String p = (String)this.template.foreground;
						if(p.contains(FileUtils.getSdPath()))
						{
							BitmapFactory.decodeFile(p, opt);
							opt.inJustDecodeBounds = false;
							renderVersion = (float)opt.outWidth / (float)opt.outHeight;
							if(Math.abs(renderVersion - dst) < 0.001f)
							{
								opt.inSampleSize = (opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight) / size;
							}
							else
							{
								opt.inSampleSize = opt.outWidth / vh;
							}
							topBitmap = BitmapFactory.decodeFile(p, opt);
						}
						else
						{
							AssetManager am = getContext().getAssets();
							InputStream is = null;
							try{
								is = am.open(p);
								BitmapFactory.decodeStream(is, null, opt);
								is.reset();
								opt.inJustDecodeBounds = false;
								renderVersion = (float)opt.outWidth / (float)opt.outHeight;
								if(Math.abs(renderVersion - dst) < 0.001f)
								{
									opt.inSampleSize = (opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight) / size;
								}
								else
								{
									opt.inSampleSize = opt.outWidth / vh;
								}
								topBitmap = BitmapFactory.decodeStream(is, null, opt);

								if(is != null)
								{
									is.close();
								}
							}catch(IOException e){
								e.printStackTrace();
							}
						}
					}

					// Only a foreground with the view's ratio is brought down to the longer view
					// side here.
					if(renderVersion > 0 && Math.abs(renderVersion - dst) < 0.001f && topBitmap != null && topBitmap.getWidth() > size)
					{
						Bitmap old = topBitmap;
						topBitmap = ScreenUtils.resizeBitmap(topBitmap, size);
						if(old != null && !old.isRecycled())
						{
							old.recycle();
						}
					}

					if(topBitmap != null)
					{
						int w = topBitmap.getWidth();
						float scale = (float)viewRect.width() / w;
						// scale = view width / bitmap width. Above 1 the bitmap is kept and scaled
						// while drawing; otherwise it is scaled down once now and the original is
						// recycled.
						if(scale > 1.0f)
						{
							// scaled up while drawing instead
							overlayScaled = true;
						}
						else
						{
							Matrix m = new Matrix();
							m.setScale(scale, scale);
							Bitmap newbmp = BitmapUtils2.scaleBitmap(topBitmap, scale, m, Bitmap.Config.ARGB_8888);
							if(topBitmap != null && !topBitmap.isRecycled())
							{
								topBitmap.recycle();
								topBitmap = null;
							}
							topBitmap = newbmp;
						}
					}
				}
			}
			else
			{
				if(topBitmap != null)
				{
					topBitmap.recycle();
					topBitmap = null;
				}
				lastOverlaySource = null;
			}
			// On reset every photo bitmap is recycled while holding that item's lock, because
			// onDraw holds the same lock while cropping.
			if(reset)
			{
				for(int i = 0; i < items.length; i++)
				{
					TileInfo item = items[i];
					if(item != null && item.points != null && item.bitmap != null)
					{
						synchronized(item)
						{
							item.bitmap.recycle();
							item.bitmap = null;
						}
					}
				}
			}
			// calcOffsetScale follows reset: a reset computes new fits, while a plain reload keeps
			// the stored offsets, scale and rotation.
			for(int i = 0; i < items.length; i++)
			{
				loadItemBitmap(items[i], reset);
			}
			// When the counts differ, the existing overlays array is left as it was.
			if(template.stickerSources.size() > 0 && template.stickerPoints.size() == template.stickerSources.size())
			{
				overlays = new CacheHolder[template.stickerSources.size()];
				for(int i = 0; i < template.stickerSources.size(); i++)
				{
					CacheHolder ch = new CacheHolder(this);
					ch.tag = template.stickerSources.get(i);
					ch.points = template.stickerPoints.get(i);
					overlays[i] = ch;
					loadOverlayImage(ch, reset);
				}
			}
			ready = true;
			postInvalidate();
		}
	}

	private void scheduleRedraw(int i, int delay)
	{
		// Posts one delayed redraw and removes any pending one first, so a burst of zoom taps runs
		// delayedRedraw once, 500 ms after the last tap.
		pendingIndex = i;
		handler.removeCallbacks(delayedRedraw);
		handler.postDelayed(delayedRedraw, delay);
	}

	// index of the topmost item under (x, y), or -1
	private int hitItemIndex(int x, int y)
	{
		// Searches from the last slot down, so a later slot, which is drawn on top, wins an
		// overlap. Slots without a bitmap can't be hit.
		int hitIndex = -1;
		if(items != null)
		{
			for(int i = items.length - 1; i >= 0; i--)
			{
				TileInfo item = items[i];
				if(item != null)
				{
					if(item.points != null)
					{
						if(item.bitmap != null)
						{
							Point[] points = toPixelPoints(item.points, viewRect.width(), viewRect.height());
							Path path = buildPath(points);
							Rect rect = boundsOf(points);
							if(rect != null)
							{
								// The region is clipped to the polygon's bounding box and then set
								// from the path, so contains() tests the polygon itself.
								Region region = new Region();
								region.set(rect);
								region.setPath(path, region);
								if(region.contains(x, y))
								{
									hitIndex = i;
									break;
								}
							}
						}
					}
				}
			}
		}
		return hitIndex;
	}

	/**
	 * Returns the topmost text box under the point, or -1, and on a hit calls textClickListener
	 * with the index, the template and the view rect.
	 */
	private int hitTextIndex(int x, int y)
	{
		int hitIndex = -1;
		for(int i = template.items.size() - 1; i >= 0; i--)
		{
			PointF[] dstItem = template.items.get(i).points;
			if(dstItem != null)
			{
				Point[] points = toPixelPoints(dstItem, viewRect.width(), viewRect.height());
				Path path = buildPath(points);
				Rect rect = boundsOf(points);
				if(rect != null)
				{
					Region region = new Region();
					region.set(rect);
					region.setPath(path, region);
					if(region.contains(x, y))
					{
						hitIndex = i;
						if(textClickListener != null)
						{
							textClickListener.onItemRect(i, template, viewRect);
						}
						break;
					}
				}
			}
		}
		return hitIndex;
	}

	// placeholder texts that are left out of the rendered image
	private void initHints()
	{
		// Rebuilt on every render that has text items.
		hints = new ArrayList<>();
		hints.add("\u6dfb\u52a0\u7528\u9910\u5730\u70b9");
		hints.add("\u6dfb\u52a0\u4e00\u8d77\u7528\u9910\u7684\u5c0f\u4f19\u4f34\u7684\u540d\u5b57");
		hints.add("\u6dfb\u52a0\u7f8e\u98df\u540d\u79f0");
		hints.add("\u8272/\u9999/\u5473/\u610f/\u5f62 \uff0c\u4eab\u7528\u7f8e\u5473\u540c\u65f6\u522b\u5fd8\u4e86\u6dfb\u52a0\u7f8e\u98df\u8bc4\u4ef7\u3002");
		hints.add("\u8bf7\u6dfb\u52a0\u6587\u5b57\u63cf\u8ff0,\u901b\u8857/\u626b\u8d27/\u54c1\u5473\u22ef\u22ef\u6700\u65b0\u7684\u65f6\u5c1a\u5143\u7d20\u5355\u54c1\uff0c\u8bb0\u5f55\u7cbe\u5fc3\u63a8\u8350\uff01");
		hints.add("\u6dfb\u52a0\u56fe\u7247\u6807\u9898");
		hints.add("\u8f93\u5165\u56fe\u7247\u63cf\u8ff0\uff0c\u8ba9\u56fe\u7247\u548c\u6545\u4e8b\u6781\u7b80\u7ec4\u5408\uff0c\u66f4\u80fd\u5448\u73b0\u56fe\u7247\u7684\u5185\u6db5\u3002");
	}

	private void updateViewRect(int w, int h)
	{
		// A saved template reloads with fresh fits; otherwise the stored offsets and scales are
		// kept.
		viewRect = new Rect(0, 0, w, h);
		if(items != null)
		{
			if(template.saved)
			{
				loadBitmapsAsync(true);
			}
			else
			{
				loadBitmapsAsync(false);
			}
		}
	}

	/**
	 * Decoding runs on a new thread; setItemImage starts it when caching is on.
	 */
	final void updateBigThumb(final int index)
	{
		new Thread(new LoadPageRunnable(PuzzleView.this, index)).start();
	}

	/**
	 * Decodes a larger version of the item and stores the masked result in the cache.
	 */
	final void loadBigThumbAsync(int index)
	{
		// Nothing happens for an out-of-range index or a slot without points or a bitmap.
		if(items != null && index >= 0 && index < items.length)
		{
			TileInfo item = items[index];
			if(item != null && item.points != null && item.bitmap != null)
			{
				int rw = viewRect.width();
				int rh = viewRect.height();
				int size = item.bitmap.getWidth();
				int size2 = item.bitmap.getHeight();
				Point[] points = toPixelPoints(item.points, rw, rh);
				// Target side is the slot's on-screen size, scale × the bitmap's longer side,
				// capped at outputSize. A 540×720 bitmap at scale 1.5 gives 810×1080, so 1080,
				// capped to 640.
				int dstMaxWidth = (int)(item.scale * size);
				int dst2 = (int)(item.scale * size2);
				if(dstMaxWidth > dst2)
				{
					dst2 = dstMaxWidth;
				}
				if(dst2 > outputSize)
				{
					dst2 = outputSize;
				}

				// At most two attempts: k = 0 decodes at dst2 and k = 1 at half of it (640, then
				// 320). Running out of memory moves on to the next attempt; a decode that returns
				// null ends the method.
				for(int k = 0; k < 2; k++)
				{
					dst2 = dst2 / (k + 1);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					BitmapFactory.decodeFile(item.source.label, opt);
					opt.inJustDecodeBounds = false;
					opt.inSampleSize = (opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight) / dst2;
					Bitmap bmp;
					Bitmap middle = null;
					Bitmap middleEffect = null;
					try{
						bmp = BitmapFactory.decodeFile(item.source.label, opt);
						if(bmp == null)
						{
							return;
						}
					}catch(OutOfMemoryError er){
						Logger.print("out of memory");
						continue;
					}
					// bitmap released when memory runs out in the steps below
					Bitmap release = null;
					// release holds whichever bitmap would be left behind if memory runs out
					// between creating a copy and recycling its source, so the handler can free
					// it.
					try{
						int maxSide = bmp.getWidth() > bmp.getHeight() ? bmp.getWidth() : bmp.getHeight();
						// Resized only when the decode is more than 20 px larger than the target.
						if(maxSide > dst2 + 20)
						{
							release = bmp;
							middle = ScreenUtils.resizeBitmap(bmp, dst2);
							bmp.recycle();
						}
						else
						{
							middle = bmp;
						}
						release = null;
						if(Math.abs(item.source.weight % 360) != 0 || item.enabled)
						{
							if(Math.abs(item.source.weight % 360) != 0)
							{
								Matrix matrix = new Matrix();
								matrix.setRotate(item.source.weight % 360);
								release = middle;
								Bitmap middle2 = Bitmap.createBitmap(middle, 0, 0, middle.getWidth(), middle.getHeight(), matrix, false);
								middle.recycle();
								middle = middle2;
								release = null;
							}
							if(item.enabled)
							{
								release = middle;
								Matrix matrix2 = new Matrix();
								matrix2.setScale(-1, 1);
								Bitmap middle2 = Bitmap.createBitmap(middle, 0, 0, middle.getWidth(), middle.getHeight(), matrix2, false);
								middle.recycle();
								middle = middle2;
								release = null;
							}
						}

						if(item.selectedIndex > 0)
						{
							Logger.debug("EFFVIEW", "here");
							middleEffect = EffectUtils.applyEffectAt(this.getContext(), middle.copy(Bitmap.Config.RGB_565, true), item.selectedIndex);
							Logger.debug("CACHE", "cacheBmp.bmpEff.bmpW=>" + middleEffect.getWidth());
							Logger.debug("CACHE", "cacheBmp.bmpEff.bmpH=>" + middleEffect.getHeight());
						}
					}catch(OutOfMemoryError er){
						Logger.print("out of memory");
						if(release != null)
						{
							release.recycle();
						}
						continue;
					}
					if(middle != null && Math.abs(item.rotation % 360) != 0)
					{
						Matrix matrix = new Matrix();
						matrix.setRotate(item.rotation % 360);
						Bitmap bmpSrc = middle;
						middle = Bitmap.createBitmap(
							bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
						);
						if(bmpSrc != null && !bmpSrc.isRecycled())
						{
							bmpSrc.recycle();
						}
					}
					if(middleEffect != null && Math.abs(item.rotation % 360) != 0)
					{
						Matrix matrix = new Matrix();
						matrix.setRotate(item.rotation % 360);
						Bitmap bmpSrc = middleEffect;
						middleEffect = Bitmap.createBitmap(
							bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
						);
						if(bmpSrc != null && !bmpSrc.isRecycled())
						{
							bmpSrc.recycle();
						}
					}
					// dstMaxWidth is the uncapped on-screen width, so the crop is scaled to the
					// slot's screen size even when the decode was smaller. With a width of 810 and
					// a 480 px decode, dstScale = 1.6875.
					float dstScale = (float)dstMaxWidth / middle.getWidth();
					Bitmap result;
					// item.index is the effect strength; above 0 the effect bitmap is blended over
					// the photo with it, and both inputs are recycled.
					if(middleEffect != null && !middleEffect.isRecycled() && item.index > 0)
					{
						Bitmap blendeds = ImageEffects.blendWithAlpha(middle, middleEffect, item.index, Bitmap.Config.RGB_565);
						if(middle != null && !middle.isRecycled())
						{
							middle.recycle();
						}
						if(middleEffect != null && !middleEffect.isRecycled())
						{
							middleEffect.recycle();
						}
						result = cropPolygon(blendeds, points, item.paddingX, item.paddingY, item.rotation, dstScale);
						if(blendeds != null && !blendeds.isRecycled())
						{
							blendeds.recycle();
						}
					}
					else
					{
						result = cropPolygon(middle, points, item.paddingX, item.paddingY, item.rotation, dstScale);
						if(middle != null && !middle.isRecycled())
						{
							middle.recycle();
						}
					}

					// After a render has set busy, results are dropped. Otherwise the entry is
					// replaced under the cache lock, and updatingIndex lets onDraw use it even for
					// the focused slot.
					if(!busy)
					{
						synchronized(this.bitmapCache)
						{
							this.updatingIndex = index;
							Bitmap bitmap = this.bitmapCache.get(index);
							if(bitmap != null)
							{
								bitmap.recycle();
							}
							this.bitmapCache.put(index, result);
							this.postInvalidate();
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * Renders the whole puzzle into a new bitmap of the given width.
	 */
	public Bitmap renderBitmap(int m, boolean beAsync, boolean includeBackground)
	{
		// m is the output width. beAsync recycles the view's own bitmaps first to free memory,
		// after which onDraw skips those slots until they are decoded again. includeBackground
		// permits the 9:16 cut and the zigzag edge.
		if(viewRect == null)
		{
			return null;
		}
		if(items == null)
		{
			return null;
		}
		this.clearBitmapCache();
		// The view bitmap sizes are recorded before any recycling, because the output geometry is
		// derived from them; a slot without a bitmap keeps (0,0) and is skipped below.
		Point[] sizes = new Point[items.length];
		for(int k = 0; k < items.length; k++)
		{
			sizes[k] = new Point();
			TileInfo item = items[k];
			if(item != null)
			{
				if(item.points != null)
				{
					if(item.bitmap != null)
					{
						sizes[k].x = item.bitmap.getWidth();
						sizes[k].y = item.bitmap.getHeight();
						if(beAsync)
						{
							item.bitmap.recycle();
							item.bitmap = null;
						}
					}
				}
			}
			if(item == null)
			{
				continue;
			}
			if(item.thumbnail == null)
			{
				continue;
			}
			if(item.thumbnail.isRecycled())
			{
				continue;
			}
			if(beAsync)
			{
				item.thumbnail.recycle();
				item.thumbnail = null;
			}
		}
		if(beAsync)
		{
			if(frameBitmap != null)
			{
				frameBitmap.recycle();
				frameBitmap = null;
			}
			if(overlayBitmap != null)
			{
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
			if(topLayer != null && !topLayer.isRecycled())
			{
				topLayer.recycle();
				topLayer = null;
			}
			if(topBitmap != null)
			{
				topBitmap.recycle();
				topBitmap = null;
			}
		}

		// Height that keeps the view's ratio: a 1080×1920 view with m = 720 gives hm = 1280.
		int hm = viewRect.height() * m / viewRect.width();
		int outH;
		if(includeBackground)
		{
			if((float)m / hm <= 0.5625)
			{
				// A view at least as tall as 9:16 is cut to a 9:16 height, so m = 1080 gives
				// outH = 1920. The tiles, background image, mask layer and items are still laid out
				// on the top hm rows, and the rows below outH are left out.
				outH = (int)(m / 0.5625);
			}
			else
			{
				outH = hm;
			}
		}
		else
		{
			outH = hm;
		}

		// Some platform versions can hand back an immutable bitmap here, and a Canvas needs a
		// mutable one, hence the copy.
		Bitmap bmpMain = Bitmap.createBitmap(m, outH, Bitmap.Config.ARGB_8888);
		boolean mutable = bmpMain.isMutable();
		if(!mutable)
		{
			bmpMain = bmpMain.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(bmpMain);
		if(drawFilter == null)
		{
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
		canvas.setDrawFilter(drawFilter);
		// a second layer that the mask is applied to
		if(this.template.maskPath != null)
		{
			// The second layer receives only the background color or tiles; after the photos are
			// drawn, it is masked and painted over them.
			if(overlayLayerBitmap != null)
			{
				if(!overlayLayerBitmap.isRecycled())
				{
					overlayLayerBitmap.recycle();
					overlayLayerBitmap = null;
				}
			}
			overlayLayerBitmap = Bitmap.createBitmap(m, hm, Bitmap.Config.ARGB_8888);
			overlayCanvas = new Canvas(overlayLayerBitmap);
			overlayCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}
		if(tileBitmap == null)
		{
			canvas.drawColor(template.bgColor);
			if(template.maskPath != null)
			{
				overlayCanvas.drawColor(template.bgColor);
			}
		}
		else
		{
			// tile the background pattern
			float f1 = (float)m / designWidth;
			// Tiles are drawn at the design width's scale, so with the default 768 px, m = 1080
			// scales them by 1.40625.
			Matrix matrix = new Matrix();
			// Ceiling division gives the repeat counts: a 200 px tile and m = 1080 give (200 +
			// 1079) / 200 = 6 columns.
			matrix.setScale(f1, f1);
			Bitmap b = BitmapUtils2.scaleBitmap(tileBitmap, f1, matrix, Bitmap.Config.ARGB_8888);
			if(tileBitmap != null)
			{
				int horizontalRepeat = (b.getWidth() + m - 1) / b.getWidth();
				int verticalRepeat = (b.getHeight() + hm - 1) / b.getHeight();
				for(int t = 0; t < verticalRepeat; t++)
				{
					for(int i = 0; i < horizontalRepeat; i++)
					{
						canvas.drawBitmap(b, (b.getWidth() * i), (b.getHeight() * t), null);
						if(template.maskPath != null)
						{
							overlayCanvas.drawBitmap(b, (b.getWidth() * i), (b.getHeight() * t), null);
						}
					}
				}
				if(b != null && !b.isRecycled())
				{
					b.recycle();
				}
			}
		}
		Bitmap b = null;
		if(this.template.background != null)
		{
			// The background is sampled against m and stretched over the top hm rows.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			int size = m;
			if(template.type == 0)
			{
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), (Integer)this.template.background, opt);
				opt.inJustDecodeBounds = false;
				int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
				opt.inSampleSize = w / size;
				b = BitmapFactory.decodeResource(getResources(), (Integer)this.template.background, opt);
			}
			else
			{
				opt.inJustDecodeBounds = true;
				String p = (String)this.template.background;
				if(p.contains(FileUtils.getSdPath()))
				{
					BitmapFactory.decodeFile((String)this.template.background, opt);
					opt.inJustDecodeBounds = false;
					int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
					opt.inSampleSize = w / size;
					b = BitmapFactory.decodeFile((String)this.template.background, opt);
				}
				else
				{
					AssetManager am = getContext().getAssets();
					InputStream is = null;
					try{
						is = am.open(p);
						BitmapFactory.decodeStream(is, null, opt);
						is.reset();
						opt.inJustDecodeBounds = false;
						int w1 = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
						opt.inSampleSize = w1 / size;
						b = BitmapFactory.decodeStream(is, null, opt);
						if(is != null)
						{
							is.close();
						}
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}

			if(b != null && !b.isRecycled())
			{
				canvas.drawBitmap(b, null, new Rect(0, 0, m, hm), null);
				b.recycle();
			}
		}

		// items, decoded again at the output resolution
		for(int k = 0; k < items.length; k++)
		{
			// Each photo is decoded again from its file at output resolution instead of scaling up
			// the view bitmap.
			TileInfo item = items[k];
			Point point = sizes[k];
			if(item != null && item.points != null && item.source != null && point.x > 0 && point.y > 0)
			{
				Point[] points = this.toPixelPoints(item.points, m, hm);
				Rect rect = this.boundsOf(points);
				if(rect != null)
				{
					// The on-screen size is imgW = scale × bitmap width, converted to output
					// pixels: a 540 px bitmap at scale 2 in a 1080 px view gives 1080, and 2160 at
					// m = 2160. A value within 1 px of the slot size snaps to it so rounding
					// leaves no gap.
					int imgW = Math.round(item.scale * point.x);
					int imgH = Math.round(point.y * item.scale);
					float goalW = (float)imgW * m / viewRect.width();
					float goalH = (float)imgH * hm / viewRect.height();
					int bmpW1;
					int bmpH1;
					if(goalW < goalH)
					{
						if(Math.abs(goalW - rect.width()) < 1f)
						{
							bmpW1 = rect.width();
						}
						else
						{
							bmpW1 = Math.round(goalW);
						}
						bmpH1 = Math.round(goalH);
					}
					else
					{
						bmpW1 = Math.round(goalW);
						if(Math.abs(goalH - rect.height()) < 1f)
						{
							bmpH1 = rect.height();
						}
						else
						{
							bmpH1 = Math.round(goalH);
						}
					}

					// The decode target is the larger side, capped at the output width.
					int dstMaxWidth = bmpH1;
					if(bmpW1 > dstMaxWidth)
					{
						dstMaxWidth = bmpW1;
					}
					if(dstMaxWidth > m)
					{
						dstMaxWidth = m;
					}
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					BitmapFactory.decodeFile(item.source.label, opt);
					opt.inJustDecodeBounds = false;
					opt.inSampleSize = (opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight) / dstMaxWidth;
					Bitmap bmp = BitmapFactory.decodeFile(item.source.label, opt);
					if(bmp != null)
					{
						// Same order as on screen: source orientation, then mirroring, then the
						// user's rotation, so the offsets measured on the view still line up.
						if(Math.abs(item.source.weight % 360) != 0)
						{
							Matrix matrix = new Matrix();
							matrix.setRotate(item.source.weight % 360);
							Bitmap bmpSrc = bmp;
							bmp = Bitmap.createBitmap(
								bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, false
							);
							bmpSrc.recycle();
						}
						if(item.enabled)
						{
							Matrix matrix2 = new Matrix();
							matrix2.setScale(-1, 1);
							Bitmap bmpSrc = bmp;
							bmp = Bitmap.createBitmap(
								bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix2, false
							);
							bmpSrc.recycle();
						}
						if(bmp != null && Math.abs(item.rotation % 360) != 0)
						{
							Matrix matrix = new Matrix();
							matrix.setRotate(item.rotation % 360);
							Bitmap bmpSrc = bmp;
							bmp = Bitmap.createBitmap(
								bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, true
							);
							if(bmpSrc != null && !bmpSrc.isRecycled())
							{
								bmpSrc.recycle();
							}
						}

						Bitmap middleEffect = null;
						if(bmp != null && item.selectedIndex > 0)
						{
							middleEffect = EffectUtils.applyEffectAt(this.getContext(), bmp.copy(Bitmap.Config.RGB_565, true), item.selectedIndex);
						}

						// dstScale maps the decoded bitmap to the output display width, and the
						// view offsets are scaled by m / view width and hm / view height.
						float dstScale = (float)bmpW1 / (float)bmp.getWidth();
						// item offsets scaled to the output size
						int x = item.paddingX * m / viewRect.width();
						int y = item.paddingY * hm / viewRect.height();
						if(middleEffect != null && !middleEffect.isRecycled() && item.index > 0)
						{
							Logger.debug("EFFVIEW", "\u5408\u6210\u5927\u56fe\u7684\u900f\u660e\u5ea6==>" + item.index);
							Bitmap blendeds = ImageEffects.blendWithAlpha(bmp, middleEffect, item.index, Bitmap.Config.RGB_565);
							if(bmp != null && !bmp.isRecycled())
							{
								bmp.recycle();
							}
							if(middleEffect != null && !middleEffect.isRecycled())
							{
								middleEffect.recycle();
							}
							Bitmap result = cropPolygon(blendeds, points, x, y, item.rotation, dstScale);
							if(blendeds != null && !blendeds.isRecycled())
							{
								blendeds.recycle();
							}
							if(result != null && !result.isRecycled())
							{
								// The crop covers the polygon's bounding box, so drawing it into
								// rect keeps it at 1:1.
								canvas.drawBitmap(result, null, rect, null);
								result.recycle();
							}
						}
						else
						{
							Bitmap result1 = cropPolygon(bmp, points, x, y, item.rotation, dstScale);
							if(bmp != null && !bmp.isRecycled())
							{
								bmp.recycle();
							}

							if(result1 != null && !result1.isRecycled())
							{
								canvas.drawBitmap(result1, null, rect, null);
								result1.recycle();
							}
						}
					}
				}
			}
		}

		// apply the mask to the second layer and draw it on top
		if(overlayLayerBitmap != null && this.template.maskPath != null)
		{
			// The mask is decoded at the output width, scaled to m×hm and applied to the second
			// layer by BitmapFilters.shapeMatting; the result is drawn over everything so far, and
			// both temporaries are recycled.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inJustDecodeBounds = true;

			Bitmap ovBmp = null;
			String p = this.template.maskPath;
			if(p.contains(FileUtils.getSdPath()))
			{
				BitmapFactory.decodeFile(p, opt);
				opt.inJustDecodeBounds = false;
				int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
				opt.inSampleSize = w / m;
				ovBmp = BitmapFactory.decodeFile(p, opt);
			}
			else
			{
				AssetManager am = getContext().getAssets();
				InputStream is = null;
				try{
					is = am.open(p);
					BitmapFactory.decodeStream(is, null, opt);
					opt.inJustDecodeBounds = false;
					int w1 = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
					opt.inSampleSize = w1 / m;
					is.reset();
					ovBmp = BitmapFactory.decodeStream(is, null, opt);
					if(is != null)
					{
						is.close();
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			Bitmap b2 = Bitmap.createScaledBitmap(ovBmp, m, hm, true);
			BitmapFilters.shapeMatting(overlayLayerBitmap, b2);
			canvas.drawBitmap(overlayLayerBitmap, 0, 0, null);
			b2.recycle();
			if(overlayLayerBitmap != null && !overlayLayerBitmap.isRecycled())
			{
				overlayLayerBitmap.recycle();
				overlayLayerBitmap = null;
			}
		}

		// foreground image
		if(this.template.foreground != null)
		{
			// Same ratio rule as reloadTemplateImages but measured against m and hm; the
			// foreground is then scaled to exactly m wide and drawn at (0,0).
			float renderVersion = -1;
			Bitmap bmp = null;
			float dst = (float)m / (float)hm;
			int size = 0;
			if(m > hm)
			{
				size = m;
			}
			else
			{
				size = hm;
			}
			int wg = m;
			BitmapFactory.Options opt = new BitmapFactory.Options();

			if(template.type == 0)
			{
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), (Integer)this.template.foreground, opt);
				opt.inJustDecodeBounds = false;
				renderVersion = (float)opt.outWidth / (float)opt.outHeight;
				if(Math.abs(renderVersion - dst) < 0.001f)
				{
					opt.inSampleSize = (opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight) / size;
				}
				else
				{
					opt.inSampleSize = opt.outWidth / wg;
				}
				bmp = BitmapFactory.decodeResource(getResources(), (Integer)this.template.foreground, opt);
			}
			else
			{
				opt.inJustDecodeBounds = true;
				String p = (String)this.template.foreground;
				if(p.contains(FileUtils.getSdPath()))
				{
					BitmapFactory.decodeFile(p, opt);
					opt.inJustDecodeBounds = false;
					renderVersion = (float)opt.outWidth / (float)opt.outHeight;
					if(Math.abs(renderVersion - dst) < 0.001f)
					{
						opt.inSampleSize = (opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight) / size;
					}
					else
					{
						opt.inSampleSize = opt.outWidth / wg;
					}
					bmp = BitmapFactory.decodeFile(p, opt);
				}
				else
				{
					AssetManager am = getContext().getAssets();
					InputStream is = null;
					try{
						is = am.open(p);
						BitmapFactory.decodeStream(is, null, opt);
						is.reset();
						opt.inJustDecodeBounds = false;
						renderVersion = (float)opt.outWidth / (float)opt.outHeight;
						if(Math.abs(renderVersion - dst) < 0.001f)
						{
							opt.inSampleSize = (opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight) / size;
						}
						else
						{
							opt.inSampleSize = opt.outWidth / wg;
						}
						bmp = BitmapFactory.decodeStream(is, null, opt);
						if(is != null)
						{
							is.close();
						}
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}

			if(renderVersion > 0 && Math.abs(renderVersion - dst) < 0.001f && bmp != null && bmp.getWidth() > hm)
			{
				Bitmap old = bmp;
				bmp = ScreenUtils.resizeBitmap(bmp, m);
				if(old != bmp)
				{
					old.recycle();
				}
			}

			if(bmp != null)
			{
				int w = bmp.getWidth();
				Matrix matrix = new Matrix();
				float scale = (float)m / w;
				matrix.setScale(scale, scale);
				Bitmap b2 = BitmapUtils2.scaleBitmap(bmp, scale, matrix, Bitmap.Config.ARGB_8888);
				if(bmp != null && !bmp.isRecycled())
				{
					bmp.recycle();
				}
				if(b2 != null)
				{
					canvas.drawBitmap(b2, 0, 0, null);
				}
				if(b2 != null && !b2.isRecycled())
				{
					b2.recycle();
				}
			}
		}

		// decoration tint color
		int tintColor;
		// The sticker tint comes from stickerColor as hex; an unparseable value draws the stickers
		// untinted.
		boolean isOKGetColor;
		if(template.stickerColor != null)
		{
			isOKGetColor = false;
			try
			{
				tintColor = Integer.parseInt(template.stickerColor, 0x10);
				isOKGetColor = true;
			}catch(NumberFormatException e){
				tintColor = 0;
			}
		}
		else
		{
			tintColor = 0;
			isOKGetColor = false;
		}
		if(overlays != null)
		{
			for(int i = 0; i < overlays.length; i++)
			{
				CacheHolder ch = overlays[i];
				if(ch != null && ch.tag != null && ch.points != null)
				{
					Rect rect = boundsOf(toPixelPoints(ch.points, m, hm));
					Bitmap bmp = null;
					// Unlike loadOverlayImage, the target side here divides by half the sticker
					// count.
					int wg = overlays.length / 2;
					int size = (hm > m ? hm : m) / (wg < 1 ? 1 : wg);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					Object r = ch.tag;
					if(r instanceof Integer)
					{
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeResource(getResources(), (Integer)r, opt);
						opt.inJustDecodeBounds = false;
						int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
						opt.inSampleSize = w / size;
						bmp = BitmapFactory.decodeResource(getResources(), (Integer)r, opt);
					}
					else if(r instanceof String)
					{
						opt.inJustDecodeBounds = true;
						String p = (String)r;
						if(p.contains(FileUtils.getSdPath()))
						{
							BitmapFactory.decodeFile(p, opt);
							opt.inJustDecodeBounds = false;
							int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
							opt.inSampleSize = w / size;
							bmp = BitmapFactory.decodeFile(p, opt);
						}
						else
						{
							AssetManager am = getContext().getAssets();
							InputStream is = null;
							try{
								is = am.open(p);
								BitmapFactory.decodeStream(is, null, opt);
								is.reset();
								opt.inJustDecodeBounds = false;
								int w = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
								opt.inSampleSize = w / size;
								bmp = BitmapFactory.decodeStream(is, null, opt);
								if(is != null)
								{
									is.close();
								}
							}catch(IOException e){
								e.printStackTrace();
							}
						}
					}
					if(bmp != null && !bmp.isRecycled() && isOKGetColor)
					{
						Bitmap b2 = EffectUtils.tintBitmap(bmp, tintColor);
						bmp.recycle();
						bmp = b2;
					}
					if(bmp != null && !bmp.isRecycled())
					{
						canvas.drawBitmap(bmp, null, rect, null);
						bmp.recycle();
					}
				}
			}
		}

		// texts
		if(this.template.items.size() > 0)
		{
			// Same layout as drawTextItem, but measured in output pixels and without the shrink
			// loop. The paint is built for this render and not stored in the item, and an
			// untouched placeholder renders as an empty string.
			initHints();
			for(int i = 0; i < this.template.items.size(); i++)
			{
				String text = TextStyleHelper.getItemText(template, i);
				String label = TextStyleHelper.getItemLabel(template, i);

				String itemText;
				if(TextStyleHelper.getItemExtra(this.template, i) == null)
				{
					String defaultText = TextStyleHelper.getItemContent(this.template, i);
					itemText = StringUtils.getSavedText(template.items.get(i).textPath);
					if(itemText != null)
					{
						template.items.get(i).text = itemText;
					}
					else
					{
						itemText = defaultText;
					}
					for(int k = 0; k < hints.size(); k++)
					{
						if(itemText.equals(hints.get(k)))
						{
							itemText = "";
							break;
						}
					}
				}
				else
				{
					itemText = TextStyleHelper.getItemExtra(this.template, i);
				}
				TextStyleHelper.getItemColor(template, i);
				int size = TextStyleHelper.getItemFontSize(template, i);
				TextStyleHelper.getItemTextWidth(this.template, i);
				int itemHeight = TextStyleHelper.getItemTextHeight(this.template, i);
				TextStyleHelper.getItemOrder(this.template, i);
				TextStyleHelper.getItemPoints(template, i);

				float x0, y0, x1, y1, x2, y2, x3, y3;
				x0 = this.template.items.get(i).points[0].x;
				x1 = this.template.items.get(i).points[1].x;
				x2 = this.template.items.get(i).points[2].x;
				x3 = this.template.items.get(i).points[3].x;
				y0 = this.template.items.get(i).points[0].y;
				y1 = this.template.items.get(i).points[1].y;
				y2 = this.template.items.get(i).points[2].y;
				y3 = this.template.items.get(i).points[3].y;
				float aDiff = this.minOf(new float[]{x0, x1, x2, x3});
				float bDiff = this.minOf(new float[]{y0, y1, y2, y3});
				float cDiff = this.maxOf(new float[]{x0, x1, x2, x3});
				float dDiff = this.maxOf(new float[]{y0, y1, y2, y3});

				// The paint receives the output height together with the view height, so font
				// sizes scale with the output.
				Paint paint = TextStyleHelper.createItemPaint(this.getContext(), this.template, i, hm, viewRect.height(), itemText);

				float TotalWidth = m * cDiff - m * aDiff;

				int realLine = 0;

				float textHeight = -paint.ascent();
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				float fontHeight = fontMetrics.bottom - fontMetrics.top;

				float LineViewHight;
				int Direction = TextStyleHelper.getItemAlpha(template, i);
				if(Direction != 0)
				{
					if(text.indexOf("ZpixEX2_EX.ttf") != -1)
					{
						LineViewHight = 0;
					}
					else
					{
						LineViewHight = (float)(fontHeight * 0.2);
					}
				}
				else
				{
					LineViewHight = 0;
				}

				float TotalHeight = hm * dDiff - hm * bDiff;
				float fontLine = TotalHeight / (fontHeight + LineViewHight);
				if(fontLine < 1)
				{
					BigDecimal b1 = new BigDecimal(fontLine + "");
					realLine = b1.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				}
				else
				{
					realLine = (int)fontLine;
				}
				if((fontHeight > TotalHeight) && (paint.getTextSize() > (float)itemHeight / size * hm * 0.5))
				{
					realLine = 0;
				}

				int k;
				StringBuilder EveryLineText = new StringBuilder();
				ArrayList<StringBuilder> SplitLine = new ArrayList<StringBuilder>();
				int AllRealLineNum = 1;
				float TextSplitPos;
				float TextSplitViewWidth;
				float[] TextSplitSinglePos;

				TextSplitPos = 0;
				TextSplitViewWidth = 0;

				int Length = itemText.length();
				TextSplitSinglePos = new float[Length];
				paint.getTextWidths(itemText, TextSplitSinglePos);

				int count = TextSplitSinglePos.length;
				for(k = 0; k < count; k++)
				{
					char singleText = itemText.charAt(k);
					TextSplitPos = (float)Math.ceil(TextSplitSinglePos[k]);
					TextSplitViewWidth = TextSplitViewWidth + TextSplitPos;
					if(TextSplitViewWidth <= TotalWidth)
					{
						if((singleText == '\n') || (singleText == '\r'))
						{
							AllRealLineNum++;
							SplitLine.add(EveryLineText);
							EveryLineText = new StringBuilder();
							TextSplitViewWidth = 0;
						}
						else
						{
							EveryLineText.append(singleText);
						}
					}
					if(TextSplitViewWidth > TotalWidth)
					{
						if((singleText == '\n') || (singleText == '\r'))
						{
							AllRealLineNum++;
							SplitLine.add(EveryLineText);
							EveryLineText = new StringBuilder();
							TextSplitViewWidth = 0;
						}
						else
						{
							AllRealLineNum++;
							SplitLine.add(EveryLineText);
							EveryLineText = new StringBuilder();
							EveryLineText.append(singleText);
							TextSplitViewWidth = TextSplitSinglePos[k];
						}
					}
				}
				if(!SplitLine.contains(EveryLineText))
				{
					SplitLine.add(EveryLineText);
				}

				float Left;
				Left = aDiff * m;
				float Right;
				Right = cDiff * m;
				float Top;
				Top = bDiff * hm;
				String everyLineText;
				float x = 0;
				float y = textHeight;

				for(int j = 0; j < SplitLine.size(); j++)
				{
					everyLineText = "";
					if(realLine == 1)
					{
						everyLineText = SplitLine.get(0).toString();
						int lengthLine = everyLineText.length();
						float[] realLineWidth = new float[lengthLine];
						paint.getTextWidths(everyLineText, realLineWidth);
						float widthLineViewWidth = 0;
						for(int t = 0; t < lengthLine; t++)
						{
							realLineWidth[t] = (float)Math.ceil(realLineWidth[t]);
							widthLineViewWidth = widthLineViewWidth + realLineWidth[t];
						}
						if(label.equals("Left"))
						{
							x = 0;
						}
						else if(label.equals("Center"))
						{
							x = ((Right - Left) / 2) - (widthLineViewWidth / 2);
						}
						else if(label.equals("Right"))
						{
							x = (Right - Left) - widthLineViewWidth;
						}
						canvas.drawText(everyLineText, x + Left, y + Top, paint);
						break;
					}
					else if(j < realLine)
					{
						everyLineText = SplitLine.get(j).toString();
						int lengthLine = everyLineText.length();
						float[] realLineWidth = new float[lengthLine];
						paint.getTextWidths(everyLineText, realLineWidth);
						float widthLineViewWidth = 0;
						for(int t = 0; t < lengthLine; t++)
						{
							realLineWidth[t] = (float)Math.ceil(realLineWidth[t]);
							widthLineViewWidth = widthLineViewWidth + realLineWidth[t];
						}
						if(label.equals("Left"))
						{
							x = 0;
						}
						else if(label.equals("Center"))
						{
							x = ((Right - Left) / 2) - (widthLineViewWidth / 2);
						}
						else if(label.equals("Right"))
						{
							x = (Right - Left) - widthLineViewWidth;
						}
						canvas.drawText(everyLineText, x + Left, y + Top + (j * fontHeight) + (j * LineViewHight), paint);
					}
				}
			}
		}

		// From here on the view stops accepting sharper crops and position clamping.
		busy = true;
		// zigzag edge cleared along the bottom where a tall view is cut
		if(includeBackground && outH != hm)
		{
			// CLEAR makes the filled teeth transparent. The sizes come from the view width: at
			// 1080 each step is 38 px wide and 35 px high, the 20 points zigzag up to outH − 35,
			// and filling closes the path along outH, so about 760 px of the bottom edge is cut.
			Paint paint = new Paint();
			paint.reset();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paint.setStyle(Paint.Style.FILL);
			Path path = new Path();
			path.moveTo(0, outH);
			int waveWidth = (int)(viewRect.width() * 0.0355);
			int waveHeight = (int)(viewRect.width() * 0.03259);
			for(int i = 1; i <= 20; i++)
			{
				path.lineTo(waveWidth * i, (i % 2 != 0 ? -1 : 0) * waveHeight + outH);
			}
			canvas.drawPath(path, paint);
		}

		return bmpMain;
	}

	public Rect getItemRect(int index)
	{
		// Pixel bounding box of a slot, or null for an invalid index, an empty slot or a polygon
		// without area.
		if(items != null && viewRect != null && index >= 0 && index < items.length)
		{
			TileInfo item = items[index];
			if(item != null && item.points != null)
			{
				Rect rect = boundsOf(toPixelPoints(item.points, viewRect.width(), viewRect.height()));
				if(rect != null)
				{
					return rect;
				}
			}
		}
		return null;
	}

	public Rect insetRect(Rect rect)
	{
		// Shrinks a rect by 10 dp on each side, or returns null when that leaves nothing; onDraw
		// uses it to draw the tapped or swap-target slot smaller.
		Rect r;
		if(rect != null)
		{
			r = new Rect();
			r.left = rect.left + ScreenUtils.dp(10);
			r.top = rect.top + ScreenUtils.dp(10);
			r.right = rect.right - ScreenUtils.dp(10);
			r.bottom = rect.bottom - ScreenUtils.dp(10);
			if(r.left >= r.right || r.top >= r.bottom)
			{
				r = null;
			}
		}
		else
		{
			r = null;
		}
		return r;
	}

	public void recycleAll()
	{
		// Releases the view's decoded bitmaps and clears the cache. A bitmap that is already
		// recycled keeps its non-null field.
		if(tileBitmap != null)
		{
			if(!tileBitmap.isRecycled())
			{
				tileBitmap.recycle();
				tileBitmap = null;
			}
		}
		if(frameBitmap != null)
		{
			if(!frameBitmap.isRecycled())
			{
				frameBitmap.recycle();
				frameBitmap = null;
			}
		}
		if(overlayBitmap != null)
		{
			if(!overlayBitmap.isRecycled())
			{
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
		}
		if(topLayer != null && !topLayer.isRecycled())
		{
			topLayer.recycle();
			topLayer = null;
		}
		if(topBitmap != null && !topBitmap.isRecycled())
		{
			topBitmap.recycle();
			topBitmap = null;
		}

		if(items != null && items.length > 0)
		{
			for(int i = 0; i < items.length; i++)
			{
				TileInfo item = items[i];
				if(item != null)
				{
					if(item.bitmap != null)
					{
						if(!item.bitmap.isRecycled())
						{
							item.bitmap.recycle();
							item.bitmap = null;
						}
					}
				}
			}
		}
		if(overlays != null && overlays.length > 0)
		{
			for(int i = 0; i < overlays.length; i++)
			{
				CacheHolder ch = overlays[i];
				if(ch != null)
				{
					if(ch.bitmap != null)
					{
						if(!ch.bitmap.isRecycled())
						{
							ch.bitmap.recycle();
							ch.bitmap = null;
						}
					}
				}
			}
		}
		if(this.isDrawingCacheEnabled())
		{
			this.destroyDrawingCache();
		}
		clearBitmapCache();
	}

	public void setItemAlpha(int index, int value)
	{
		// Sets the effect strength, which is stored in item.index, and drops the cached crop so
		// the next draw blends with the new value.
		if(items != null && index >= 0 && index < items.length)
		{
			items[index].index = value;
			if(cacheEnabled)
			{
				synchronized(this.bitmapCache)
				{
					Bitmap b = this.bitmapCache.get(index);
					if(b != null && !b.isRecycled())
					{
						b.recycle();
						this.bitmapCache.remove(index);
					}
				}
			}
		}
		invalidate();
	}

	public void setItemEffect(int index, int effect, int alpha, Bitmap effectBmp)
	{
		// The view takes ownership of effectBmp: it replaces the slot's effect bitmap under the
		// item lock and recycles the old one. The effect index and strength are stored only when
		// the index exists in EffectUtils.effectItems.
		if(!swapping)
		{
			if(items != null && index >= 0 && index < items.length)
			{
				synchronized(items[index])
				{
					Bitmap oldEffect = items[index].thumbnail;
					if(oldEffect != null)
					{
						if(!oldEffect.isRecycled())
						{
							oldEffect.recycle();
						}
					}
					items[index].thumbnail = effectBmp;
					if(effect >= 0 && effect < EffectUtils.effectItems.size())
					{
						items[index].selectedIndex = effect;
						items[index].index = alpha;
					}
				}
				if(cacheEnabled)
				{
					synchronized(this.bitmapCache)
					{
						Bitmap b = this.bitmapCache.get(index);
						if(b != null && !b.isRecycled())
						{
							b.recycle();
							this.bitmapCache.remove(index);
						}
					}
				}
				invalidate();
			}
		}
		else
		{
			// During a swap the incoming bitmap is not stored, so it is recycled here.
			if(effectBmp != null)
			{
				if(!effectBmp.isRecycled())
				{
					effectBmp.recycle();
				}
			}
		}
	}

	public void swapItems(int srcIndex, int dstIndex, boolean reload)
	{
		// Out-of-range indices change nothing; the flag is still set and cleared.
		swapping = true;
		if(srcIndex >= 0 && srcIndex < items.length && dstIndex >= 0 && dstIndex < items.length)
		{
			// Only the image, its mirror flag, the effect settings and the degree move between the
			// two slots. Points, rect, offsets and scale stay with the slot.
			FontItem tempItem = items[srcIndex].source;
			// Only the image, its mirror flag, the effect settings and the degree move; points,
			// bounds, offsets and scale stay with the slot.
			int tempFEi = items[srcIndex].index;
			int tempFEn = items[srcIndex].selectedIndex;
			int tempDegree = items[srcIndex].rotation;
			boolean tempMirror = items[srcIndex].enabled;
			items[srcIndex].source = items[dstIndex].source;
			items[srcIndex].enabled = items[dstIndex].enabled;
			items[srcIndex].index = items[dstIndex].index;
			items[srcIndex].selectedIndex = items[dstIndex].selectedIndex;
			items[srcIndex].rotation = items[dstIndex].rotation;
			items[dstIndex].source = tempItem;
			items[dstIndex].index = tempFEi;
			items[dstIndex].selectedIndex = tempFEn;
			items[dstIndex].rotation = tempDegree;
			items[dstIndex].enabled = tempMirror;

			if(cacheEnabled)
			{
				synchronized(this.bitmapCache)
				{
					Bitmap b = this.bitmapCache.get(srcIndex);
					if(b != null && !b.isRecycled())
					{
						b.recycle();
						this.bitmapCache.remove(srcIndex);
					}
					Bitmap b2 = this.bitmapCache.get(dstIndex);
					if(b2 != null && !b2.isRecycled())
					{
						b2.recycle();
						this.bitmapCache.remove(dstIndex);
					}
				}
			}

			// reload decodes both slots again with fresh fits. Otherwise the decoded bitmaps are
			// exchanged and refitted to their new slots' bounds.
			if(reload)
			{
				if(items[srcIndex].bitmap != null && !items[srcIndex].bitmap.isRecycled())
				{
					items[srcIndex].bitmap.recycle();
				}
				if(items[srcIndex].thumbnail != null && !items[srcIndex].thumbnail.isRecycled())
				{
					items[srcIndex].thumbnail.recycle();
				}
				if(items[dstIndex].bitmap != null && !items[dstIndex].bitmap.isRecycled())
				{
					items[dstIndex].bitmap.recycle();
				}
				if(items[dstIndex].thumbnail != null && !items[dstIndex].thumbnail.isRecycled())
				{
					items[dstIndex].thumbnail.recycle();
				}
				loadItemBitmap(items[srcIndex], reload);
				loadItemBitmap(items[dstIndex], reload);
			}
			else
			{
				Bitmap temp = items[srcIndex].bitmap;
				Bitmap tempEffect = items[srcIndex].thumbnail;
				items[srcIndex].bitmap = items[dstIndex].bitmap;
				items[srcIndex].thumbnail = items[dstIndex].thumbnail;
				items[dstIndex].bitmap = temp;
				items[dstIndex].thumbnail = tempEffect;
				fitItemBitmap(items[srcIndex]);
				fitItemBitmap(items[dstIndex]);
			}
			invalidate();
		}
		swapping = false;
	}

	public void setBackground(int color, Bitmap tileBmp)
	{
		// The view takes ownership of tileBmp and recycles the previous tile. Before the view has
		// a size the tile render waits for onDraw; afterwards a TileRenderTask starts with the
		// color, the tile and the view size.
		template.bgColor = color;
		if(tileBitmap != null)
		{
			if(!tileBitmap.isRecycled())
			{
				tileBitmap.recycle();
				tileBitmap = null;
			}
		}
		tileBitmap = tileBmp;
		if(viewRect == null)
		{
			// rendered once the view has a size
			pendingBackgroundLoad = true;
			this.postInvalidate();
		}
		else
		{
			new TileRenderTask(PuzzleView.this).execute(color, tileBmp, viewRect.width(), viewRect.height(), true);
		}
	}

	public void setItemImage(int index, FontItem font)
	{
		// Replaces a slot's photo: the cache entry and both bitmaps are dropped, and the new
		// source is decoded on the calling thread with a fresh fit. A sharper copy follows in the
		// background when caching is on.
		Bitmap b1 = this.bitmapCache.get(index);
		if(index >= 0 && index < items.length)
		{
			if(cacheEnabled)
			{
				if(b1 != null && !b1.isRecycled())
				{
					b1.recycle();
					this.bitmapCache.remove(index);
				}
			}
			TileInfo item = items[index];
			if(item != null)
			{
				item.source = font;
				if(item.bitmap != null)
				{
					if(!item.bitmap.isRecycled())
					{
						item.bitmap.recycle();
						item.bitmap = null;
					}
				}
				if(item.thumbnail != null)
				{
					if(!item.thumbnail.isRecycled())
					{
						item.thumbnail.recycle();
						item.thumbnail = null;
					}
				}

				synchronized(this.bitmapCache)
				{
					Bitmap b = this.bitmapCache.get(index);
					if(b != null)
					{
						if(!b.isRecycled())
						{
							b.recycle();
							this.bitmapCache.remove(index);
						}
					}
				}

				loadItemBitmap(item, true);
				if(cacheEnabled)
				{
					updateBigThumb(index);
				}
				postInvalidate();
			}
		}
	}

	public void setTopLayer(Bitmap topBmp, boolean invalidate)
	{
		// The view takes ownership of topBmp; the previous layer is recycled.
		if(topLayer != null)
		{
			if(!topLayer.isRecycled())
			{
				topLayer.recycle();
				topLayer = null;
			}
		}
		topLayer = topBmp;
		if(invalidate)
		{
			postInvalidate();
		}
	}

	public void setItems(TileInfo[] tIs, FontItem[] fonts, boolean doEffect)
	{
		// Copies the layout fields of the given slots into new objects without their bitmaps, so
		// the stored offsets and scales are reused by the reload with reset false. The points and
		// bounds objects are shared, not copied. A null array falls back to initItems(fonts,
		// true).
		if(tIs != null)
		{
			this.focusedIndex = -1;
			this.selectedIndex = -1;
			template.saved = doEffect;
			items = new TileInfo[tIs.length];
			if(items != null)
			{
				if(tIs != null)
				{
					for(int i = 0; i < items.length; i++)
					{
						TileInfo item = new TileInfo();
						item.source = tIs[i].source;
						item.points = tIs[i].points;
						item.bounds = tIs[i].bounds;
						item.selectedIndex = tIs[i].selectedIndex;
						item.index = tIs[i].index;
						item.paddingX = tIs[i].paddingX;
						item.paddingY = tIs[i].paddingY;
						item.rotation = tIs[i].rotation;
						item.scale = tIs[i].scale;
						item.threshold = tIs[i].threshold;
						item.enabled = tIs[i].enabled;
						items[i] = item;
					}
				}
			}
			if(viewRect != null)
			{
				loadBitmapsAsync(false);
			}
		}
		else
		{
			initItems(fonts, true);
		}
	}

	public void initItems(FontItem[] fonts, boolean doEffect)
	{
		// Builds one slot per source with points taken from the template by index; extra sources
		// get null points and are never drawn. A saved template with an effect gives every slot
		// that effect and strength.
		if(fonts != null)
		{
			this.focusedIndex = -1;
			this.selectedIndex = -1;
			template.saved = doEffect;

			items = new TileInfo[fonts.length];

			for(int i = 0; i < fonts.length; i++)
			{
				TileInfo item = new TileInfo();
				item.source = fonts[i];
				if((template != null) && (i < template.imagePoints.size()))
				{
					item.points = template.imagePoints.get(i);
				}
				if((template.saved) && (template.selectedIndex >= 0))
				{
					item.selectedIndex = template.selectedIndex;
					item.index = template.index;
				}
				items[i] = item;
			}
			if(viewRect != null)
			{
				loadBitmapsAsync(true);
			}
		}
	}

	public void clearBitmapCache()
	{
		// Recycles every cached crop and empties the cache under its lock.
		synchronized(this.bitmapCache)
		{
			for(int i = 0; i < this.bitmapCache.size(); i++)
			{
				Bitmap bmp = this.bitmapCache.valueAt(i);
				if(bmp != null)
				{
					if(!bmp.isRecycled())
					{
						bmp.recycle();
					}
				}
			}
			this.bitmapCache.clear();
		}
	}

	public void rotateItem(int index)
	{
		// Drops the slot's cached crop and resets updatingIndex so onDraw crops the turned bitmap
		// again.
		if(index >= 0 && index < items.length)
		{
			TileInfo item = items[index];
			if(item != null)
			{
				updatingIndex = -1;
				synchronized(bitmapCache)
				{
					Bitmap b = bitmapCache.get(index);
					if(b != null && !b.isRecycled())
					{
						b.recycle();
					}
					bitmapCache.remove(index);
				}
				rotateItem90(item);
				this.invalidate();
			}
		}
	}

	public void setAllItemEffects(int effect, int alpha)
	{
		// Gives every slot the same effect index and strength. The old effect bitmaps are recycled
		// and not rebuilt here, so onDraw shows the plain photos until new effect bitmaps are set.
		if(items != null && items.length > 0)
		{
			synchronized(this.items)
			{
				for(int i = 0; i < items.length; i++)
				{
					TileInfo item = items[i];
					if(item.thumbnail != null)
					{
						if(!item.thumbnail.isRecycled())
						{
							item.thumbnail.recycle();
							item.thumbnail = null;
						}
					}
					if(cacheEnabled)
					{
						synchronized(this.bitmapCache)
						{
							Bitmap b = this.bitmapCache.get(i);
							if(b != null)
							{
								if(!b.isRecycled())
								{
									b.recycle();
									this.bitmapCache.remove(i);
								}
							}
						}
					}

					item.selectedIndex = effect;
					item.index = alpha;
				}
			}
			invalidate();
		}
	}

	public void zoomIn(int index)
	{
		if(index >= 0 && index < items.length)
		{
			TileInfo item = items[index];
			Rect cr = item.bounds;
			if(cr != null)
			{
				// Zooms by 0.05 around the slot's centre. With a 400 px wide slot, paddingX = −100
				// and scale 1.0: ax1 = 300 and the new paddingX = −100 − (315 − 300) = −115, so
				// bitmap pixel 300 stays under the centre (315 / 1.05 = 300).
				float old = item.scale;
				int ax1 = cr.width() / 2 - item.paddingX;
				int ay1 = cr.height() / 2 - item.paddingY;
				int hl = item.paddingX;
				int bm = item.paddingY;
				item.scale += 0.05;
				if(item.scale < item.threshold)
				{
					item.scale = item.threshold;
				}
				// keep the center of the item area in place
				item.paddingX = hl - (int)(ax1 * item.scale / old - ax1);
				item.paddingY = bm - (int)(ay1 * item.scale / old - ay1);
			}
			this.updatingIndex = -1;
			this.invalidate();
			// The sharper cached copy is redrawn only after 500 ms without further zoom steps.
			if(cacheEnabled)
			{
				scheduleRedraw(index, 500);
			}
		}
	}

	public boolean isLoading()
	{
		return loading;
	}

	public boolean hasEnoughMemory(int count, int divisor)
	{
		long memory1;
		long memSize = Runtime.getRuntime().maxMemory();
		long remainMem = ScreenUtils.getAvailableMemory(getContext());
		if(memSize < remainMem)
		{
			memory1 = memSize;
		}
		else
		{
			memory1 = remainMem;
		}
		Logger.debug("CACHE", "memory1=>" + memory1);
		long memory2 = memory1 / divisor;
		Logger.debug("CACHE", "memSize=>" + memSize);
		Logger.debug("CACHE", "remainMem=>" + remainMem);
		Logger.debug("CACHE", "memory2=>" + memory2);
		long pic_Mem = (long)outputSize * outputSize * count * 4L;
		Logger.debug("CACHE", "pic_Mem=>" + pic_Mem);
		return memory2 > pic_Mem;
	}

	public void clampItemPosition()
	{
		// Keeps the focused photo covering its polygon's bounding box, with paddingX between rect
		// width − drawn width and 0. For a 400 px rect and a 600 px bitmap at scale 1, that range
		// is −200 to 0.
		if(focusedIndex >= 0 && focusedIndex < items.length && !busy)
		{
			TileInfo item = items[focusedIndex];
			Rect cr = boundsOf(toPixelPoints(item.points, viewRect.width(), viewRect.height()));
			if(item.paddingX > 0)
			{
				item.paddingX = 0;
			}
			if(item.paddingX < cr.width() - item.bitmap.getWidth() * item.scale)
			{
				item.paddingX = (int)(cr.width() - item.bitmap.getWidth() * item.scale);
			}
			if(item.paddingY > 0)
			{
				item.paddingY = 0;
			}
			if(item.paddingY < cr.height() - item.bitmap.getHeight() * item.scale)
			{
				item.paddingY = (int)(cr.height() - item.bitmap.getHeight() * item.scale);
			}
		}
	}

	public void zoomOut(int index)
	{
		// Zooming out stops at threshold, so the photo never becomes smaller than its cover fit.
		if(index >= 0 && index < items.length)
		{
			TileInfo item = items[index];
			Rect cr = item.bounds;
			if(cr != null)
			{
				float old = item.scale;
				int ax1 = cr.width() / 2 - item.paddingX;
				int ay1 = cr.height() / 2 - item.paddingY;
				int hl = item.paddingX;
				int bm = item.paddingY;
				item.scale -= 0.05;
				if(item.scale < item.threshold)
				{
					item.scale = item.threshold;
				}
				item.paddingX = hl - (int)(ax1 * item.scale / old - ax1);
				item.paddingY = bm - (int)(ay1 * item.scale / old - ay1);
			}

			this.updatingIndex = -1;
			this.invalidate();

			if(cacheEnabled)
			{
				scheduleRedraw(index, 500);
			}
		}
	}

	/**
	 * Acts only when slots, a size and a finished load all exist. Raw getAction() values are
	 * compared, so POINTER_DOWN and POINTER_2_DOWN cover the first two extra fingers. The event is
	 * always passed on to super, so the normal click handling still runs.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if(items != null && viewRect != null && ready)
		{
			int action = event.getAction();
			int x = (int)event.getX();
			int y = (int)event.getY();
			if(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_POINTER_2_UP)
			{
				if(action == MotionEvent.ACTION_DOWN)
				{
					// A new gesture focuses the slot under the finger and resets the drag, pinch
					// and tap state.
					swapDestIndex = -1;
					focusedIndex = hitItemIndex(x, y);
					updatingIndex = -1;
					invalidate();
					pinching = false;
					dragging = false;
					tapCandidate = true;
					Logger.debug("PUZZLESVIEW",
						"ACTION_DOWN: mSwapDestIndex=" + swapDestIndex + "\nmFocusedIndex=" + focusedIndex + "\nmUpdatingBigThumbIndex="
						+ updatingIndex + "\nmInflating=" + pinching + "\nmMoving=" + dragging + "\nmDown=" + tapCandidate);
				}
				else if(action != MotionEvent.ACTION_POINTER_DOWN && action != MotionEvent.ACTION_POINTER_2_DOWN)
				{
					if(action == MotionEvent.ACTION_MOVE)
					{
						int pointerCount = event.getPointerCount();
						Logger.debug("PUZZLESVIEW", "ACTION_MOVE:getPointerCount" + pointerCount);
						if(focusedIndex >= 0 && focusedIndex < items.length)
						{
							TileInfo item = items[focusedIndex];
							Rect rect = boundsOf(toPixelPoints(item.points, viewRect.width(), viewRect.height()));
							if(pointerCount == 1)
							{
								// drag the image inside its item, or mark a swap target
								swapDestIndex = -1;
								// A one-finger drag marks the slot under the finger as the swap
								// target when it differs from the focused one, and -1 when the
								// finger is outside all slots.
								int hitIndex = hitItemIndex(x, y);
								if(hitIndex != focusedIndex)
								{
									swapDestIndex = hitIndex;
									Logger.debug("PUZZLESVIEW", "mSwapDestIndex = hitIndex");
								}
								pinching = false;
								if(dragging)
								{
									int dx = x - touchDownX;
									int dy = y - touchDownY;
									item.paddingX = dragStartX + dx;
									item.paddingY = dragStartY + dy;
									if(Math.abs(dx) > 5 || Math.abs(dy) > 5)
									{
										tapCandidate = false;
									}
									Logger.debug("PUZZLESVIEW", "mMoving == true");
								}
								// The first move only records the start offset and finger
								// position; later moves set the offset to the start plus the
								// finger delta.
								if(!dragging)
								{
									dragStartX = item.paddingX;
									dragStartY = item.paddingY;
									touchDownX = x;
									touchDownY = y;
									dragging = true;
									Logger.debug("PUZZLESVIEW", "mMoving == false");
								}
								Logger.debug("PUZZLESVIEW",
									"ACTION_MOVE:pc = 1mSwapDestIndex=" + swapDestIndex + "hitIndex=" + hitIndex + "mInflating=" + pinching);
							}
							else
							{
								// pinch zoom around the center of the two fingers
								swapDestIndex = -1;
								// For distance the larger axis gap is used, not the straight-line
								// length.
								tapCandidate = false;
								dragging = false;
								int px0 = (int)event.getX(0);
								int py0 = (int)event.getY(0);
								int px1 = (int)event.getX(1);
								int py1 = (int)event.getY(1);
								int dx = Math.abs(px0 - px1);
								int dy = Math.abs(py0 - py1);
								int distance;
								if(dx > dy)
								{
									distance = dx;
								}
								else
								{
									distance = dy;
								}
								float angle = angleBetween(px0, py0, px1, py1);
								// Scale follows the finger spread: a start scale of 1 and a spread
								// growing from 200 to 300 give 1.5. The offset is shifted so the
								// pivot stays put: for pivotX 250, paddingX = start − (250 × 1.5 −
								// 250) = start − 125.
								if(pinching)
								{
									item.scale = pinchScale * distance / pinchDistance;
									if(item.scale < item.threshold)
									{
										item.scale = item.threshold;
									}
									item.paddingX = dragStartX - (int)(pivotX * item.scale / pinchScale - pivotX);
									item.paddingY = dragStartY - (int)(pivotY * item.scale / pinchScale - pivotY);
								}
								if(!pinching)
								{
									pinching = true;
									pinchDistance = distance;
									pinchScale = item.scale;
									int minX = px0 >= px1 ? px1 : px0;
									int minY = py0 < py1 ? py0 : py1;
									int centerX = dx / 2 + minX - rect.left;
									int centerY = minY + dy / 2 - rect.top;
									pivotX = centerX - item.paddingX;
									pivotY = centerY - item.paddingY;
									dragStartX = item.paddingX;
									dragStartY = item.paddingY;
									startAngle = angle;
								}
							}
							invalidate();
						}
					}
				}
				else
				{
					swapDestIndex = -1;
					updatingIndex = -1;
					invalidate();
					Logger.debug("PUZZLESVIEW",
						"ACTION_POINTER_1_DOWN|ACTION_POINTER_2_DOWN:mSwapDestIndex=" + swapDestIndex
						+ "mUpdatingBigThumbIndex=" + updatingIndex);
				}
			}
			else
			{
				// Releasing a drag over another slot clears the selection and swaps the two images
				// without decoding again; over no slot the index is -1, which swapItems ignores.
				if(dragging)
				{
					int hitIndex = hitItemIndex(x, y);
					if(hitIndex != focusedIndex)
					{
						selectedIndex = -1;
						if(itemClickListener != null)
						{
							itemClickListener.onIndexChanged(selectedIndex);
						}
						swapItems(focusedIndex, hitIndex, false);
					}
				}
				if(tapCandidate)
				{
					// A tap selects the slot under the finger, marks it for the inset drawing,
					// schedules the 150 ms callback and tells the listener.
					selectedIndex = hitItemIndex(x, y);
					if(itemClickListener != null)
					{
						clickPending = true;
						if(pendingTaskId != 0)
						{
							Scheduler.cancel(pendingTaskId);
						}
						pendingTaskId = Scheduler.schedule(longPressCallback, 150);
						itemClickListener.onIndexChanged(selectedIndex);
					}
					if(canDown)
					{
						textHitIndex = hitTextIndex(x, y);
					}
				}
				pinching = false;
				dragging = false;
				if(action == MotionEvent.ACTION_UP && focusedIndex >= 0 && focusedIndex < items.length)
				{
					// keep the image covering its item area
					TileInfo item = items[focusedIndex];
					// On final release the offsets are clamped as in clampItemPosition, but
					// against item.bounds; the focused slot had a bitmap when it was hit.
					Rect rect = item.bounds;
					if(item.paddingX > 0)
					{
						item.paddingX = 0;
					}
					if(item.paddingX < rect.width() - item.bitmap.getWidth() * item.scale)
					{
						item.paddingX = (int)(rect.width() - item.bitmap.getWidth() * item.scale);
					}
					if(item.paddingY > 0)
					{
						item.paddingY = 0;
					}
					if(item.paddingY < rect.height() - item.bitmap.getHeight() * item.scale)
					{
						item.paddingY = (int)(rect.height() - item.bitmap.getHeight() * item.scale);
					}
				}
				invalidate();
				tapCandidate = false;
				swapDestIndex = -1;
				Logger.debug("PUZZLESVIEW", "mInflating=" + pinching + "mMoving=" + dragging + "mSwapDestIndex=" + swapDestIndex);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	public Bitmap getItemBitmap(int index)
	{
		// Returns the live bitmap held by the slot, which the view may recycle on the next reload.
		Bitmap b = null;
		if(items != null && index >= 0 && index < items.length)
		{
			synchronized(items)
			{
				b = items[index].bitmap;
			}
		}
		return b;
	}

	public void invalidateView()
	{
		postInvalidate();
	}

	public int getItemEffectIndex(int index)
	{
		int effID = -1;
		if(items != null && index >= 0 && index < items.length)
		{
			effID = items[index].selectedIndex;
		}
		return effID;
	}

	public int getItemEffectAlpha(int index)
	{
		int effAlpha = 0;
		if(items != null && index >= 0 && index < items.length)
		{
			effAlpha = items[index].index;
		}
		return effAlpha;
	}

	public Bitmap[] getCacheBitmaps()
	{
		// Snapshot of the cached bitmaps in key order, taken without the cache lock.
		Bitmap[] bmpCache = null;
		if(bitmapCache != null)
		{
			bmpCache = new Bitmap[bitmapCache.size()];
			for(int i = 0; i < bmpCache.length; i++)
			{
				bmpCache[i] = bitmapCache.get(bitmapCache.keyAt(i));
			}
		}
		return bmpCache;
	}

	public FontItem[] getImages()
	{
		FontItem[] f = null;
		if(items != null)
		{
			f = new FontItem[items.length];
			for(int i = 0; i < items.length; i++)
			{
				f[i] = items[i].source;
			}
		}
		return f;
	}

	public TileInfo[] getImagesInfo()
	{
		// Copies each slot's layout fields without bitmaps, in the form setItems accepts.
		TileInfo[] Infos = null;
		if(items != null && items.length > 0)
		{
			Infos = new TileInfo[items.length];
			for(int i = 0; i < items.length; i++)
			{
				TileInfo item = new TileInfo();
				item.source = items[i].source;
				item.points = items[i].points;
				item.bounds = items[i].bounds;
				item.selectedIndex = items[i].selectedIndex;
				item.index = items[i].index;
				item.paddingX = items[i].paddingX;
				item.paddingY = items[i].paddingY;
				item.rotation = items[i].rotation;
				item.scale = items[i].scale;
				item.threshold = items[i].threshold;
				item.enabled = items[i].enabled;
				Infos[i] = item;
			}
		}
		return Infos;
	}

	public int getSelectImageEffectAlph()
	{
		return getItemEffectAlpha(selectedIndex);
	}

	public int getSelectImageEffectIndex()
	{
		return getItemEffectIndex(selectedIndex);
	}

	public int getSelected()
	{
		return selectedIndex;
	}

	public String getSelectedImage()
	{
		return items != null && selectedIndex >= 0 && selectedIndex < items.length ? items[selectedIndex].source.label : null;
	}

	public Bitmap getSelectedImageBitmap()
	{
		return items != null && selectedIndex >= 0 && selectedIndex < items.length ? items[selectedIndex].bitmap : null;
	}

	public ItemData getTemplate()
	{
		return template;
	}

	/**
	 * Renders the output image; the view bitmaps are only released while the scroll view is not moving.
	 */
	public Bitmap renderCleanItem(int outputWidth)
	{
		// includeBackground is false here, so the output keeps the view's ratio and gets no zigzag
		// edge.
		Bitmap b = null;
		if(scrollViewMoving)
		{
			Logger.debug("MOVE", "\u4e0d\u6e05\u7406\u56fe\u7247");
			b = renderBitmap(outputWidth, false, false);
		}
		else
		{
			Logger.debug("MOVE", "\u6e05\u7406\u56fe\u7247");
			b = renderBitmap(outputWidth, true, false);
		}
		return b;
	}

	/**
	 * Draws in layers: cleared canvas, background color or tiles, background image, photos, top
	 * layer, foreground, stickers, then text. Photos come from the cache when it is on, except the
	 * focused slot, which is cropped again each frame until a sharper copy for it arrives.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(viewRect == null || items == null || !ready)
		{
			return;
		}
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		paint.setAntiAlias(true);
		if(drawFilter == null)
		{
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
		canvas.setDrawFilter(drawFilter);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if(tileBitmap == null)
		{
			if(clipRect == null)
			{
				canvas.drawColor(template.bgColor);
			}
			else
			{
				Paint bgPaint = new Paint();
				bgPaint.setColor(template.bgColor);
				canvas.drawRect(clipRect, bgPaint);
			}
		}
		else
		{
			// tile the background pattern, skipping tiles outside the clip rect
			float f1 = (float)viewRect.width() / designWidth;
			Matrix matrix = new Matrix();
			matrix.setScale(f1, f1);
			// The tile is scaled anew on each draw and recycled after the loop; tiles that do not
			// reach the clip rect are skipped.
			Bitmap b = BitmapUtils2.scaleBitmap(tileBitmap, f1, matrix, Bitmap.Config.RGB_565);
			if(b != null)
			{
				int horizontalRepeat = (viewRect.width() + b.getWidth() - 1) / b.getWidth();
				int verticalRepeat = (viewRect.height() + b.getHeight() - 1) / b.getHeight();
				for(int t = 0; t < verticalRepeat; t++)
				{
					for(int i = 0; i < horizontalRepeat; i++)
					{
						Rect r = new Rect();
						r.left = (b.getWidth() * i);
						r.top = (b.getHeight() * t);
						r.right = (b.getWidth() * i + b.getWidth());
						r.bottom = (b.getHeight() * t + b.getHeight());
						if(clipRect == null || r.bottom >= clipRect.top && r.top < clipRect.bottom)
						{
							canvas.drawBitmap(b, (b.getWidth() * i), (b.getHeight() * t), null);
						}
					}
				}
				if(b != null && !b.isRecycled())
				{
					b.recycle();
				}
			}
		}

		if(frameBitmap != null)
		{
			canvas.drawBitmap(frameBitmap, null, viewRect, paint);
		}
		for(int i = 0; i < items.length; i++)
		{
			TileInfo item = items[i];
			if(item != null && item.points != null && item.bitmap != null && item.bounds != null)
			{
				Point[] points = this.toPixelPoints(item.points, viewRect.width(), viewRect.height());
				Rect rect = item.bounds;
				if(clipRect == null || rect == null || rect.bottom >= clipRect.top && rect.top <= clipRect.bottom)
				{
					Bitmap bmpMasked = null;
					if(cacheEnabled)
					{
						synchronized(this.bitmapCache)
						{
							bmpMasked = this.bitmapCache.get(i);
						}
					}
					// Cropping happens under the item lock so a background load can't recycle the
					// bitmap midway.
					if((focusedIndex == i && updatingIndex != i) || bmpMasked == null)
					{
						synchronized(item)
						{
							if(item.thumbnail != null && (!item.thumbnail.isRecycled()) && item.index > 0)
							{
								Bitmap blendeds = ImageEffects.blendWithAlpha(item.bitmap, item.thumbnail, item.index, Bitmap.Config.RGB_565);
								bmpMasked = cropPolygon(blendeds, points, item.paddingX, item.paddingY, item.rotation, item.scale);

								// blendeds is recycled only when the crop is a different object.
								if(blendeds != null && !blendeds.isRecycled()
									&& !bmpMasked.equals(blendeds)
									)
								{
									blendeds.recycle();
								}
							}
							else
							{
								bmpMasked = cropPolygon(item.bitmap, points, item.paddingX, item.paddingY, item.rotation, item.scale);
							}
						}
						// The new crop replaces the cached one, which is recycled unless it is the
						// same bitmap.
						if(cacheEnabled)
						{
							synchronized(this.bitmapCache)
							{
								Bitmap oldCache = this.bitmapCache.get(i);
								if(oldCache != null && oldCache != bmpMasked && !oldCache.isRecycled())
								{
									oldCache.recycle();
								}
								this.bitmapCache.put(i, bmpMasked);
							}
						}
					}
					if(bmpMasked != null && !bmpMasked.isRecycled()
						&& (clipRect == null || rect.bottom >= clipRect.top && rect.top <= clipRect.bottom))
					{
						Rect toDraw;
						// The swap target and the tapped slot are drawn inset by insetRect.
						if((swapDestIndex == i) || (selectedIndex == i && clickPending))
						{
							toDraw = insetRect(rect);
						}
						else
						{
							toDraw = rect;
						}
						try
						{
							canvas.drawBitmap(bmpMasked, null, toDraw, null);
						}catch(Exception e){

						}
					}

					if(topLayer == null)
					{
						// outline of the swap target
						if(swapDestIndex == i)
						{
							paint.setColor(0xff00ff00);
							paint.setStrokeWidth(2);
							paint.setStyle(Paint.Style.STROKE);
							for(int k = 0; k < points.length; k++)
							{
								if(k != (points.length - 1))
								{
									canvas.drawLine(points[k].x, points[k].y, points[k + 1].x, points[k + 1].y, paint);
								}
								else
								{
									canvas.drawLine(points[k].x, points[k].y, points[0].x, points[0].y, paint);
								}
							}
						}
					}
				}
			}
		}

		if(topLayer != null)
		{
			canvas.drawBitmap(topLayer, 0, 0, null);
		}
		if(topBitmap != null)
		{
			// half transparent while a swap is in progress
			if(swapDestIndex != -1)
			{
				// The foreground is drawn at half alpha during a drag onto another slot, so the
				// target shows through.
				paint.setAlpha(128);
			}
			else
			{
				paint.setAlpha(0xff);
			}
			int w = topBitmap.getWidth();
			float scale = (float)viewRect.width() / w;
			if(clipRect != null)
			{
				// With a clip rect the foreground is skipped only when its scaled height ends
				// above the clip top.
				if(!(topBitmap.getHeight() * scale < clipRect.top) && clipRect.bottom >= 0)
				{
					if(overlayScaled)
					{
						Matrix matrix = new Matrix();
						matrix.setScale(scale, scale);
						canvas.drawBitmap(topBitmap, matrix, paint);
					}
					else
					{
						canvas.drawBitmap(topBitmap, 0, 0, paint);
					}
				}
			}
			else
			{
				if(overlayScaled)
				{
					Matrix matrix = new Matrix();
					matrix.setScale(scale, scale);
					canvas.drawBitmap(topBitmap, matrix, paint);
				}
				else
				{
					canvas.drawBitmap(topBitmap, 0, 0, paint);
				}
			}
		}
		if(this.overlays != null)
		{
			for(int i = 0; i < this.overlays.length; i++)
			{
				CacheHolder ch = this.overlays[i];
				if(ch != null && ch.points != null && ch.bitmap != null)
				{
					Rect rect = boundsOf(toPixelPoints(ch.points, viewRect.width(), viewRect.height()));
					if(clipRect == null || rect.bottom >= clipRect.top && rect.top <= clipRect.bottom)
					{
						canvas.drawBitmap(ch.bitmap, null, rect, null);
					}
				}
			}
		}

		if(this.template.items.size() > 0)
		{
			for(int i = 0; i < this.template.items.size(); i++)
			{
				// An item that has never been laid out (no line positions and a baselineY of -1)
				// is laid out and drawn by drawTextItem.
				if(this.template.items.get(i).lineX.size() == 0 && this.template.items.get(i).baselineY == -1)
				{
					// not laid out yet
					drawTextItem(canvas, i);
				}
				else
				{
					// Any dirty flag triggers a fresh layout; all four flags are cleared
					// afterwards, so later frames replay the cache.
					if((this.template.items.get(i).textDirty)
						|| (this.template.items.get(i).fontDirty)
						|| (this.template.items.get(i).layoutDirty)
						|| (this.template.items.get(i).styleDirty)
					)
					{
						drawTextItem(canvas, i);
						this.template.items.get(i).textDirty = false;
						this.template.items.get(i).fontDirty = false;
						this.template.items.get(i).layoutDirty = false;
						this.template.items.get(i).styleDirty = false;
					}
					else
					{
						// A color change reuses the cached layout: the shared color value is set
						// on the item's paint and its color text is stored, then the flag is
						// cleared.
						if(this.template.items.get(i).colorChanged)
						{
							if(template.items.get(i).lines.size() > 0){
								float itemHeight = template.items.get(i).lineHeight;
								float itemTop = template.items.get(i).baselineY;
								Paint itemPaint = template.items.get(i).paint;
								float singleLineSpace = template.items.get(i).lineSpacing;
								itemPaint.setColor(colorValue);
								template.items.get(i).color = colorString;
								boolean one = template.items.get(i).singleLine;
								for(int h = 0;h<template.items.get(i).lines.size();h++){
									if(clipRect != null){
										// The whole block is skipped when it ends above the clip
										// top, and the loop stops when the first baseline lies
										// below the clip bottom.
										if((template.items.get(i).lines.size()*itemHeight) + itemTop - (-itemPaint.ascent()) < clipRect.top){
											continue;
										}

										if(itemTop > clipRect.bottom){
											break;
										}
									}
									if(one){
										canvas.drawText(template.items.get(i).lines.get(0),
										template.items.get(i).lineX.get(0),itemTop,itemPaint);
										break;
									}else{
										canvas.drawText(template.items.get(i).lines.get(h),
										template.items.get(i).lineX.get(h),
										itemTop + (h*itemHeight)+(h*singleLineSpace),itemPaint);
									}
								}
							}
							template.items.get(i).colorChanged = false;
						}
						else
						{
							if(template.items.get(i).lines.size() > 0){
								float itemHeight = template.items.get(i).lineHeight;
								float itemTop = template.items.get(i).baselineY;
								Paint itemPaint = template.items.get(i).paint;
								float singleLineSpace = template.items.get(i).lineSpacing;
								boolean one = template.items.get(i).singleLine;
								for(int h = 0;h<template.items.get(i).lines.size();h++){
									if(clipRect != null){
										if((template.items.get(i).lines.size()*itemHeight) + itemTop - (-itemPaint.ascent()) < clipRect.top){
											continue;
										}

										if(itemTop > clipRect.bottom){
											break;
										}
									}
									if(one){
										canvas.drawText(template.items.get(i).lines.get(0),
										template.items.get(i).lineX.get(0),itemTop,itemPaint);
										break;
									}else{
										canvas.drawText(template.items.get(i).lines.get(h),
										template.items.get(i).lineX.get(h),
										itemTop + (h*itemHeight)+(h*singleLineSpace),itemPaint);
									}
								}
							}
						}
					}
				}
			}
		}

		if(pendingBackgroundLoad)
		{
			// The deferred tile render runs once, with color -1 and the stored tile.
			pendingBackgroundLoad = false;
			new TileRenderTask(PuzzleView.this).execute(-1, tileBitmap, viewRect.width(), viewRect.height(), true);
		}
	}

	/**
	 * Each size change rebuilds viewRect and decodes everything again for the new size.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		updateViewRect(w, h);
	}

	public void setChangeAllColor(String color)
	{
		// color is six hex digits without alpha; adding ff000000 makes it opaque, so "00ff00"
		// becomes 0xff00ff00. The first parse is outside the try, so text that is not hex throws
		// from this line.
		int pColor = (int)(Long.parseLong("ff000000", 16) + Long.parseLong(color, 16));
		colorValue = pColor;
		colorString = color;
		// Stickers are tinted again in place, and stickerColor is stored so later reloads tint
		// them the same way.
		if(overlays != null && items.length > 0)
		{
			boolean isOKGetColor = false;
			if(color != null)
			{
				try
				{
					Integer.parseInt(color, 0x10);
					template.stickerColor = color;
					isOKGetColor = true;
				}catch(NumberFormatException e){

				}
			}
			int pGreent = isOKGetColor ? Integer.parseInt(color, 0x10) : 0;
			for(int i = 0; i < overlays.length && isOKGetColor; i++)
			{
				CacheHolder cacheHolder = overlays[i];
				Bitmap oldBitmap = cacheHolder.bitmap;

				if(oldBitmap != null && !oldBitmap.isRecycled())
				{
					cacheHolder.bitmap = EffectUtils.tintBitmap(oldBitmap, pGreent);
					if(oldBitmap != null && !oldBitmap.isRecycled())
					{
						oldBitmap.recycle();
					}
				}
			}
		}
	}

	public void setImagesEffect(Size[] fes)
	{
		// Each Size carries an effect index in width and a strength in height; fes must hold at
		// least one entry per slot. A saved template ignores the call.
		if(items != null && fes != null && !template.saved)
		{
			for(int i = 0; i < items.length; i++)
			{
				items[i].selectedIndex = fes[i].width;
				items[i].index = fes[i].height;
			}
		}
	}

	public void setInitializeListener(LoadListener initializeListener)
	{
		this.initializeListener = initializeListener;
	}

	public void setIsCanDown(boolean b)
	{
		canDown = b;
	}

	public void setOnItemClickListener(IndexCallback itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	public void setOnTextClickListener(RectCallback callback)
	{
		this.textClickListener = callback;
	}

	public void setOutputSize(int outputSize)
	{
		this.outputSize = outputSize;
	}

	public void setScrollViewIsMove(boolean scrollViewIsMove)
	{
		this.scrollViewMoving = scrollViewIsMove;
	}

	public void setSelected(int index)
	{
		// An out-of-range index clears the selection instead of failing.
		if(this.items != null)
		{
			if(index >= this.items.length || index < 0)
			{
				this.selectedIndex = -1;
			}
			else
			{
				this.selectedIndex = index;
			}
			invalidate();
		}
	}

	public void setSize(int size)
	{
		// Sets the width the tile pattern is designed for; later draws scale tiles by target width
		// / this value.
		designWidth = size;
	}

	public void setTemplate(ItemData itemData)
	{
		// A new template clears focus and any selection, telling the listener. Each slot takes its
		// points from the template by index and, once the view has a size, everything is reloaded
		// with fresh fits.
		if(itemData != null)
		{
			focusedIndex = -1;
			if(this.selectedIndex != -1)
			{
				this.selectedIndex = -1;
				if(itemClickListener != null)
				{
					itemClickListener.onIndexChanged(this.selectedIndex);
				}
			}

			this.template = itemData;
			if(items != null)
			{
				for(int i = 0; i < items.length; i++)
				{
					TileInfo item = items[i];
					if(item != null && i < this.template.imagePoints.size())
					{
						item.points = this.template.imagePoints.get(i);
					}
				}
				if(viewRect != null)
				{
					loadBitmapsAsync(true);
				}
			}
		}
	}

	public void setViewDrawRect(Rect rect)
	{
		// Null makes the clip equal to the current viewRect object, or null before the first
		// layout, which draws everything.
		if(rect == null)
		{
			clipRect = viewRect;
		}
		else
		{
			clipRect = rect;
		}
	}
}
