/*
 * Shows a photo collage built from a template and lets the user arrange it. The template gives
 * 0..1 corner points for photo slots, decorations, a mask layer and text boxes, and viewRect turns
 * them into pixels. Each photo is decoded at about view size and cropped to its polygon. onDraw
 * paints the layers in order: tile or color, background, photos, mask, top bitmap, frame,
 * decorations and text. renderToBitmap draws the same stack again from the source files at export
 * size. Touch events move, pinch, swap and select photos. The images array and the locked
 * bitmapCache are shared with worker threads started through runnables that hold this view.
 * setTemplate must run before setImageSources, which does nothing without a template, and loading
 * starts only once onSizeChanged has set viewRect.
 */
package cn.garmevio.puzzle;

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
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.clip.ResultListener;
import cn.garmevio.effect.FontItem;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.effect2.ImageEffects;
import cn.garmevio.image.BitmapFilters;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.JniUtils;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.StringUtils;
import cn.garmevio.utils.TickListener;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fields are read by onDraw on the UI thread and written by loader threads, so anything shared
 * goes through the bitmapCache lock, the per-item lock or postInvalidate.
 */
public class TemplateView extends View {
	
	//本类用作拼图排版的时候，显示图片和背景的
	//每个图片在屏幕上会根据Template数据、渲染出合适的Bitmap
	//根据图片是否有蒙版和特效、也会产生不同的Bitmap
	//这些图片都由此类来管理、屏幕的事件响应也由类进行响应和控制

	private Template template;//模板数据
	/**
	 * One entry per photo slot. Null until setImageSources or restoreImages runs, and most methods
	 * return early while it is null. A slot whose points are null (more sources than
	 * template.effects) is skipped when drawing and hit testing.
	 */
	ImageItem[] images;//图片的数组
	/**
	 * Decoded from template.imageData by loadTemplateResources and stretched over the whole
	 * viewRect in onDraw, just above the tile or color fill.
	 */
	private Bitmap backgroundBitmap;//背景图
	/**
	 * Decoded from template.maskData. renderTiledOverlay scales it into scaledOverlay and then
	 * recycles it, so after the first scale only scaledOverlay is valid.
	 */
	private Bitmap overlayBitmap;//顶层图章
	/**
	 * Set through setTopBitmap and drawn at (0,0) over the photos and the mask. While it is
	 * non-null, the green outline around a drag target is not drawn.
	 */
	private Bitmap topBitmap = null;//顶层背景
	/**
	 * One entry per template.images source, paired by position with template.layers points.
	 * Rebuilt only when both lists have the same non-zero size.
	 */
	private TileData[] decorations;//装饰图
	/**
	 * Decoded from template.frame and stretched over viewRect above the top bitmap.
	 */
	private Bitmap frameBitmap;//边框
	/**
	 * Slot chosen by the last tap or by setSelected; -1 means nothing is selected. The
	 * getSelect... getters read the chosen slot through it.
	 */
	private int selectedIndex = -1;//选择项
	/**
	 * When false, onDraw crops every photo again on every frame, and zoomIn/zoomOut skip the
	 * delayed re-render.
	 */
	boolean cacheEnabled;//是否有缓存
	/**
	 * Maps slot index to its cropped polygon bitmap. Loader threads and the UI thread both touch
	 * it, so every read and write locks on the map itself. An entry that gets recycled must also
	 * be removed, or onDraw would skip a dead bitmap.
	 */
	private SparseArray bitmapCache = new SparseArray();
	/**
	 * Slot that renderImageToCache filled last. Touch and zoom reset it to -1, which forces onDraw
	 * to crop the pressed slot again instead of trusting the cache.
	 */
	private int cacheIndex = -1;
	/**
	 * True while renderToBitmap runs. onDraw then returns at once, and renderImageToCache does not
	 * store its result.
	 */
	private boolean rendering = false;
	/**
	 * Cleared during loadTemplateResources and set again at its end. onDraw and dispatchTouchEvent
	 * ignore the view while it is false.
	 */
	boolean templateReady = false;
	/**
	 * Holds the template.frame object last decoded. It is compared by reference, so the frame is
	 * decoded again only when a different object is set.
	 */
	private Object lastBackgroundSource;
	/**
	 * Holds the template.imageData object last decoded, compared by reference, so the background
	 * is decoded again only when the object changes.
	 */
	private Object lastFrameSource;
	/**
	 * Caps the longest side of the crops made by renderImageToCache and is the size used by
	 * hasMemoryFor. renderToBitmap takes its own outputSize parameter, which shadows this field.
	 */
	private int outputSize = 640;//输出的大小
	/**
	 * Slot hit at ACTION_DOWN. Drags and pinches change this slot's offset and scale.
	 */
	private int pressedIndex = -1;
	/**
	 * During a one-finger drag, the slot under the finger when it differs from pressedIndex. That
	 * slot is drawn inset with a green outline and is the swap target on release.
	 */
	private int touchedIndex = -1;
	/**
	 * Created on the constructing thread, so delayedAction2 runs on that thread's looper.
	 */
	private Handler delayHandler = new Handler();
	/**
	 * Index of the text box hit by the last tap, or -1.
	 */
	private int touchedTextIndex = -1;
	/**
	 * ARGB color set by setChangeAllColor and applied to the cached paint of text items flagged
	 * colorChanged.
	 */
	private int textColor = -1;
	Calendar calendar = Calendar.getInstance();
	/**
	 * The date is read once, when the view is built.
	 */
	private int day = calendar.get(Calendar.DATE);
	/**
	 * Calendar months count from 0, so 1 is added to get 1 to 12.
	 */
	private int month = calendar.get(Calendar.MONTH) + 1;
	private int year = calendar.get(Calendar.YEAR);
	/**
	 * Set by setBackground when the size is not known yet. The next onDraw starts a TileLoadTask
	 * once and clears it.
	 */
	private boolean needsRedraw = false;
	/**
	 * Pattern tiled behind everything. When it is null, template.bgColor fills the view instead.
	 */
	private Bitmap tileBitmap;//背景图案
	/**
	 * Canvas over the separate stamp layer. renderTiledOverlay and renderToBitmap both replace it
	 * with a new one.
	 */
	private Canvas tileCanvas = null;
	/**
	 * Overlay scaled to the size last asked of renderTiledOverlay and reused until recycled.
	 */
	private Bitmap scaledOverlay = null;//缩放过的顶层图章
	/**
	 * Created lazily and shared by onDraw, renderTiledOverlay and renderToBitmap. It turns on
	 * anti-aliasing and bitmap filtering.
	 */
	private DrawFilter drawFilter;
	
	/**
	 * Set through setInitializeListener.
	 */
	PreviewStateListener initializeListener;
	
	/**
	 * CutResultCallback bound to this view.
	 */
	ResultListener imageCallback = new CutResultCallback(this);
	
//==============================换图===========================================
	Rect hitRect;
	/**
	 * Given to the ChooserView that showChooser opens when a tap lands on the mask.
	 */
	private PathsCallback chooseListener = new ImageSelectCallback(this);
	ChooserView chooser;
	/**
	 * Top mask layer built from template.source and template.points by loadTemplateResources.
	 */
	TileCache maskItem;
//=============================================================================
	private boolean swapping = false;
	/**
	 * Slot that postDelayedSelect hands to delayedAction2.
	 */
	int delayedIndex = 0;
	private Runnable delayedAction2 = new RefreshRunnable2(this);
	Object lock = new Object();
	/**
	 * While true, onDraw still draws but does not store new crops in bitmapCache.
	 */
	boolean paused = false;
	/**
	 * Bound to the main looper so loadImage, when run on a worker thread, can post message 25 to
	 * the UI thread.
	 */
	Handler uiHandler = new InvalidateHandler(this, Looper.getMainLooper());
	/**
	 * The RenderAllRunnable thread is started only while this is null, so at most one such thread
	 * is started per view.
	 */
	private Thread loadThread = null;
	/**
	 * Set to (0,0,w,h) in onSizeChanged. Every 0..1 template point is scaled against its width and
	 * height.
	 */
	public Rect viewRect;
	/**
	 * Reference width for tile bitmaps, 2048 by default. In portrait it is reduced by the aspect
	 * ratio before the tile scale is worked out.
	 */
	private int maxSize = 2048;
	private ItemClickListener itemClickListener;
	private TextClickListener textClickListener;
	/**
	 * Set on a tap while an item listener exists. Together with selectedIndex it makes that slot
	 * draw inset.
	 */
	public boolean longPressed = false;
	/**
	 * Hex string last passed to setChangeAllColor, copied into fontColor of the text items it
	 * repaints.
	 */
	private String allColorHex;
	/**
	 * Id returned by Scheduler.schedule. Any earlier id is cancelled before a new tap schedules
	 * another.
	 */
	int timerId;
	
	/**
	 * Made clickable so the View touch pipeline delivers full gestures. The drawing cache is
	 * destroyed and turned off so no snapshot bitmap is kept next to the layers this view draws
	 * itself.
	 */
	public TemplateView(Context context) {
		super(context);
		setClickable(true);
		if(isDrawingCacheEnabled()) destroyDrawingCache();
		setDrawingCacheEnabled(false);
	}
	
	/**
	 * Angle in radians of the line between the two pointers, used only to seed pinchAngle. For
	 * (0,0)-(10,0): x1 < x2 swaps the y values, both are 0, acos(10/10) gives 0, and y2 >= y1 so
	 * the result is 0. For (0,0)-(0,10): no swap, tempY2 10 is not below tempY1 0, acos(0/10)
	 * gives π/2.
	 */
	private float computeAngle(int x1, int y1, int x2, int y2)
	{
		int offset1 = Math.abs(x1 - x2);
		int offset2 = Math.abs(y1 - y2);
		// Integer distance. It truncates, so acos gets ratios from the rounded length.
		int distance = (int)Math.sqrt(offset1 * offset1 + offset2 * offset2);
		int tempY1;
		int tempY2;
		if(x1 < x2)
		{
			tempY1 = y2;
			tempY2 = y1;
		}
		else
		{
			tempY1 = y1;
			tempY2 = y2;
		}
		float angle;
		if(tempY2 < tempY1)
		{
			angle = (float)(Math.PI/2 + Math.acos((double)offset2 /distance));
		}
		else
		{
			angle = (float)(Math.acos((double) offset1 / distance));
		}
		// Adds π when the second point is higher on screen, giving the other half-turn.
		if(y2 < y1)
		{
			angle +=Math.PI;
		}
		return angle;
	}
	
	/**
	 * Largest value in a non-empty array. Index 0 is read unchecked. Used to find a text box's
	 * right and bottom edges from its four corners.
	 */
	private float maxValue(float[] value)
	{
		float temp = value[0];
		for (int i = 1; i < value.length; i++) 
		{
			//大于0说明，value[i] >初始值
			if((value[i] - temp) > 0 ) temp = value[i];
		}
		return temp;
	}
	
	/**
	 * 按多边形区域裁出缩放平移后的图片
	 */
	private Bitmap cropToPolygon(Bitmap image, Point[] clipPoints, int offsetX, int offsetY, int imageRotation, float imageScale)
	{
		// Crops image to the polygon. The polygon is moved so its smallest x and y become 0, the
		// image is drawn scaled by imageScale and then shifted by (offsetX, offsetY) into a bitmap
		// the size of the polygon's bounds, and the masking is done by JniUtils. The caller owns
		// the result, and a degenerate polygon returns null. Example: corners
		// (100,50),(300,50),(300,250),(100,250) give a 200x200 bitmap. With scale 0.5 and offset
		// (-20,0), source pixel (40,0) lands at (0,0).
		int zeroX = 0x07FFFFFF;
        // Start values larger than any view coordinate, so the first point always replaces them.
        int zeroY = 0x07FFFFFF;
        for(int index = 0; index < clipPoints.length; index++)
        {
            if(clipPoints[index].x < zeroX)
            {
            	zeroX = clipPoints[index].x;
            }
            if(clipPoints[index].y < zeroY)
            {
            	zeroY = clipPoints[index].y;
            }
        }
        Point[] points = new Point[clipPoints.length];
        for(int index = 0; index < clipPoints.length; index++)
        {
        	points[index] = new Point(clipPoints[index].x - zeroX , clipPoints[index].y - zeroY);
        }
        // The shifted points start at 0, so these bounds are exactly the polygon's width and
        // height.
        Rect rect = this.boundsOf(points);
        if(rect == null) return null;
        // The mask is opaque inside the polygon and transparent elsewhere. It has the same size as
        // bmpResult, and both go to JniUtils.getMaskedBitmap.
        Bitmap bmpMask = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas mask = new Canvas(bmpMask);
        Path path = buildPolygonPath(points);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF0000);
        mask.drawPath(path, paint);
        Bitmap bmpResult = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas result = new Canvas(bmpResult);
        result.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        result.drawColor(0x00000000);
        // Scale comes before translate, so offsets are in view pixels, not source pixels. That
        // lets touch deltas be added to offsetX and offsetY directly.
        Matrix matrix = new Matrix();
        matrix.postScale(imageScale, imageScale);
        matrix.postTranslate(offsetX, offsetY);
        result.drawBitmap(image, matrix, paint);
		// Works on bmpResult in place. The mask is no longer needed after this and is recycled.
		JniUtils.getMaskedBitmap(bmpResult, bmpMask);
		bmpMask.recycle();
        return bmpResult;
	}
	
	/**
	 * Closed path through the points in order. It needs at least one point and returns to the
	 * first one to close the outline.
	 */
	private Path buildPolygonPath(Point[] points)
	{
		Path path = new Path();
         path.moveTo(points[0].x, points[0].y);
         for(int index = 1; index < points.length; index++)
         {
         	path.lineTo(points[index].x, points[index].y);
         }
         path.lineTo(points[0].x, points[0].y);
         return path;
	}
	
	/**
	 * Lays out text item i inside its box in view pixels and draws it. The font is auto-shrunk
	 * unless fixedSize is set, text wraps at the box width and each line is aligned by the item's
	 * label. Lines, x positions, baseline, line height, spacing and paint are stored on the item,
	 * so onDraw can draw them again without layout.
	 */
	private void drawTextItem(Canvas canvas, int i)
	{
		TextPaints.getColorHex(template, i);
		int fontSize = TextPaints.getBaseSize(template, i);
		TextPaints.getOffset(template, i);
		int textWidth = TextPaints.getWidth(template, i);
		int textHeight = TextPaints.getHeight(template, i);
		TextPaints.getPoints(template, i);
		String typeface = TextPaints.getFontFile(template,i);
		String picName = TextPaints.getLabel(template,i);
		// Exactly four corners are read. The box is their axis-aligned bounds in 0..1 template
		// units.
		float[] positionX = new float[]{((TemplateItem)template.items.get(i)).points[0].x,
										((TemplateItem)template.items.get(i)).points[1].x,
										((TemplateItem)template.items.get(i)).points[2].x,
										((TemplateItem)template.items.get(i)).points[3].x};
		
		float[] positionY = new float[]{((TemplateItem)template.items.get(i)).points[0].y,
										((TemplateItem)template.items.get(i)).points[1].y,
										((TemplateItem)template.items.get(i)).points[2].y,
										((TemplateItem)template.items.get(i)).points[3].y};
		float textLeftX = minValue(positionX);
		float textRightX = maxValue(positionX);
		float textTopY = minValue(positionY);
		float textBottomY = maxValue(positionY);
		String text;
		// Extra text takes priority over the note, and only the note path gets the fixed rewrites
		// and the saved text.
		if(TextPaints.getExtra(template, i) != null)
		{
			text = TextPaints.getExtra(template, i);
		}
		else
		{
			text = TextPaints.getNote(template, i);
		    // A note holding these three characters is replaced by a fixed string that starts with
		    // four newlines, which pushes it down to the fifth line.
		    if(text.contains("第") && text.contains("6") && text.contains("回"))
			{
				text = "\n\n\n\n第6回";
			}
		    if(text.contains("味") && text.contains("之") && text.contains("选"))
		    {
		    	text = "味之选";
		    }
		    // Text saved under the item's textKey overrides the note and is written back to
		    // item.text.
		    String name = StringUtils.getSavedText(((TemplateItem)template.items.get(i)).textKey);
		    if(name != null)
		    {
		    	text = name;
		    	((TemplateItem)template.items.get(i)).text = name;
		    }
			
		}

		Paint textsPaints = null;
		// The stored paint is reused only when text, style and size are unchanged. A stored
		// textSize is twice the paint size (see the shrink loop), so it is halved here.
		if(((TemplateItem)template.items.get(i)).paint != null && !((TemplateItem)template.items.get(i)).textChanged && !((TemplateItem)template.items.get(i)).styleChanged && !((TemplateItem)template.items.get(i)).sizeChanged)
		{
			textsPaints = ((TemplateItem)template.items.get(i)).paint;
			if(((TemplateItem)template.items.get(i)).textSize != -1)
			{
				textsPaints.setTextSize(((TemplateItem)template.items.get(i)).textSize*0.5f);
			}
		}
		else
		{
			// Any change builds a new paint, which loses the size shrunk earlier.
			textsPaints = TextPaints.createPaint(getContext(),template, i, viewRect.height(), viewRect.height(), text);
		}
		float needWidth = viewRect.width()*textRightX - viewRect.width()*textLeftX;
		// Negative ascent is the distance from the box top to the first baseline.
		float pixY = -textsPaints.ascent();
		Paint.FontMetrics fm = textsPaints.getFontMetrics();
		float lineHeight = fm.bottom - fm.top;
		float needHeight = viewRect.height()*textBottomY - viewRect.height()*textTopY;
		int lineNum = 1;
		float sp = 0f;
		// Spacing between lines is 20% of the line height, except 0 when the font file name
		// contains that pixel font.
		if(TextPaints.getSpacing(template, i) != 0)
		{
			if(typeface.indexOf("ZpixEX2_EX.ttf") != -1)
			{
				sp =  0;
			}
			else
			{
				sp = (float)(lineHeight*0.2);
			}
		}
		// How many lines fit in the box. Values of 1 or more are truncated. Values below 1 are
		// rounded half up through BigDecimal, so 0.6 gives 1 and 0.4 gives 0. Example: box height
		// 90, line height 40, spacing 8 gives 90/48 = 1.875, so 1 line.
		float lineNumF = needHeight / (lineHeight + sp);
		if(lineNumF < 1.0f) lineNum = new BigDecimal(lineNumF + "").setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		else lineNum = (int)lineNumF;
		// Full font size in pixels: the template width per base size times view height. The paint
		// gets half of it. A third of the gap down to the template height is the shrink step.
		// Example: width 60, base 30, height 45, view height 400 gives 800, a gap of 200 and a
		// step of about 66.7, so the paint tries 400, then 366.7, 333.3 and 300.
		float recongizeSize = (float)textWidth/fontSize*viewRect.height();
		float heightSize = recongizeSize - (float)textHeight/fontSize*viewRect.height();
		float dis = heightSize / 3f;
		// If even one line is taller than the box and the paint is over half the full size,
		// lineNum becomes 0 and the multi-line branch draws nothing.
		if(lineHeight > needHeight)
		{
			if(textsPaints.getTextSize() > recongizeSize*0.5)
			{
				lineNum = 0;
			}
		}
		// Auto-fit: at each of up to three steps, wrap the text as a trial and shrink one step if
		// it needs more lines than fit.
		if(!((TemplateItem)template.items.get(i)).fixedSize)
		{
			textsPaints.setTextSize(recongizeSize*0.5f);
			for (int k = 0; k < 3; k++) {
				
				fm = textsPaints.getFontMetrics();
				lineHeight = fm.bottom - fm.top;
				
				lineNumF = needHeight / (lineHeight + sp);
				if(lineNumF < 1.0f) lineNum = new BigDecimal(lineNumF + "").setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				else lineNum = (int)lineNumF;
				int l = text.length();
				float[] widths = new float[l];
				textsPaints.getTextWidths(text, widths);
				float width = 0;
				int numberOfLine = 1;//分行
				// Trial wrap. Each glyph width is rounded up. A newline starts a new line at width
				// 0. Overflow starts a new line whose width begins at the overflowing glyph.
				for (int i1 = 0; i1 < l; i1++)
				{
					char c = text.charAt(i1);
					width += (float)Math.ceil(widths[i1]);
					if (width  <= needWidth)
					{
						if (c == '\n' || c == '\r')
						{
							numberOfLine ++;
							width = 0;
						}
					}
					else//超出宽度时换行，新行从当前字符的宽度算起
					{
						if (c != '\n' && c != '\r')
						{
							numberOfLine++;
							width = widths[i1];
						}
						else
						{
							numberOfLine++;
							width = 0;
						}
					}
				}
				// Stops once the wrapped line count fits the box.
				if(numberOfLine <= lineNum) break;
				if(numberOfLine > lineNum)
				{
					((TemplateItem)this.template.items.get(i)).textSize = recongizeSize - (k+1) * dis;  
					// The full-size value goes to item.textSize and half of it to the paint, the
					// same 2:1 ratio the reuse branch above undoes.
					textsPaints.setTextSize((recongizeSize - (k+1) * dis)*0.5f);//大小从新设定
					fm = textsPaints.getFontMetrics();
					lineHeight = fm.bottom - fm.top;
					
					lineNumF = needHeight / (lineHeight + sp);
					if(lineNumF < 1.0f) lineNum = new BigDecimal(lineNumF + "").setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
					else lineNum = (int)lineNumF;
				}
			}
			 // Baseline taken again from the final, possibly smaller, paint.
			 pixY = -textsPaints.ascent();
			 
			
		}
		
		//重新换行
		StringBuilder sb = new StringBuilder();
		// Real wrap with the final paint. Same rules as the trial, but the characters are
		// collected into line builders.
		ArrayList sbs = new ArrayList();	
		int l = text.length();
		float[] widths = new float[l];
		textsPaints.getTextWidths(text, widths);
		float width = 0;
		int numberOfLine = 1;//分行
		for (int i1 = 0; i1 < l; i1++)
		{
			char c = text.charAt(i1);
			width += (float)Math.ceil(widths[i1]);
			if (width  <= needWidth)
			{
				if (c == '\n' || c == '\r')
				{
					numberOfLine ++;  
					sbs.add(sb);
					sb = new StringBuilder();
					width = 0;
				}
				else
				{
					sb.append(c); 
				}
			}
			else//超出宽度时换行，新行从当前字符的宽度算起
			{
				if (c != '\n' && c != '\r')
				{
					numberOfLine++; 
					sbs.add(sb);
					sb = new StringBuilder();
					sb.append(c); 
					width = widths[i1];
				}
				else
				{
					numberOfLine++; 
					sbs.add(sb);
					sb = new StringBuilder();
					width = 0;
				}
			}
		}
		// Builders compare by identity, and sb is replaced after each add, so the last builder is
		// always appended, even when empty.
		if(!sbs.contains(sb))
		{
			sbs.add(sb);
		}
		
		float startX = textLeftX*viewRect.width();
		float endX = textRightX*viewRect.width();
		float startY = textTopY*viewRect.height();
		((TemplateItem)template.items.get(i)).lines.clear();
	    ((TemplateItem)template.items.get(i)).lineXs.clear();
	    ((TemplateItem)template.items.get(i)).paint = textsPaints;
		((TemplateItem)template.items.get(i)).lineSpacing = sp;
		// Old lines on the item were cleared just above, so the stored lines match this layout
		// only.
		for (int j = 0; j < sbs.size(); j++)
		{
			float ty = 0;
			float measureTextWidth = 0;
			// Single-line case: only the first line is drawn and stored, with singleLine set, and
			// the method returns.
			if(lineNum == 1)
			{
				String str  = ((StringBuilder)sbs.get(0)).toString();
				int length = str.length();
				float[] textReciver = new float[length];
				textsPaints.getTextWidths(str, textReciver);
				float mWidth = 0;
				for (int i1 = 0; i1 < length; i1++)
				{
					mWidth += (float)Math.ceil(textReciver[i1]);
				}
				measureTextWidth = mWidth;
				
				// Label Left puts the line at the box left, Center at half the free width, Right
				// at the full free width. Any other label leaves it at the left. Example: a 200 px
				// box with 120 px of text gives 40 for Center and 80 for Right.
				if(picName.equals("Left"))
				{
					ty = 0;
				}
				else if(picName.equals("Center"))
				{
					ty = (endX - startX)/2  - measureTextWidth/2;
				}
				else if(picName.equals("Right"))
				{
					ty = endX - startX - measureTextWidth;
				}
					
				((TemplateItem)template.items.get(i)).lines.add(str);
				((TemplateItem)template.items.get(i)).lineXs.add(Float.valueOf(ty + startX));
				((TemplateItem)template.items.get(i)).baseline = pixY + startY;
				((TemplateItem)template.items.get(i)).lineHeight = lineHeight;
				((TemplateItem)template.items.get(i)).singleLine = true;
				canvas.drawText(str, ty + startX , pixY + startY, textsPaints);
				return;
				
			}
			else
			{
				// Multi-line case: only the first lineNum lines are drawn. Line j sits at baseline
				// + j × (lineHeight + spacing), the same formula onDraw uses for cached lines.
				if(j < lineNum)
				{
					String str  = ((StringBuilder)sbs.get(j)).toString();
					int length = str.length();
					float[] textReciver = new float[length];
					textsPaints.getTextWidths(str, textReciver);
					float p = 0;
					for (int i1 = 0; i1 < length; i1++)
					{
						p += (float)Math.ceil(textReciver[i1]);
					}
					measureTextWidth = p;
					if(picName.equals("Left"))
					{
						ty = 0;
					}
					else if(picName.equals("Center"))
					{
						ty = (endX - startX)/2  - measureTextWidth/2;
					}
					else if(picName.equals("Right"))
					{
						ty = endX - startX - measureTextWidth;
					}
					((TemplateItem)template.items.get(i)).lines.add(str);
					((TemplateItem)template.items.get(i)).lineXs.add(Float.valueOf(ty + startX));
					((TemplateItem)template.items.get(i)).baseline = pixY + startY;
					((TemplateItem)template.items.get(i)).lineHeight = lineHeight;
					((TemplateItem)template.items.get(i)).singleLine = false;
					canvas.drawText(str, ty + startX, pixY + startY + j * lineHeight + j*sp, textsPaints);
				}
			}
		}
	}
	
	/**
	 * Turns the slot's bitmap and thumbnail by 90°, recycling each old bitmap, and fits the new
	 * bitmap to cover item.bounds, centred on the overflowing axis. Example: bounds 200x100 and a
	 * rotated bitmap 300x400: the bitmap is narrower, so the width fits, scale = 200/300 ≈ 0.667,
	 * the height is 266 and offsetY = (100−266)/2 = −83. item.bounds must already be set by
	 * loadImage.
	 */
	private void rotateImage(ImageItem imgItem) {
		if (imgItem == null || imgItem.points == null) return;
		if (imgItem.bitmap != null) {
			int newW;
			int newH;
			int offsetX;
			int offsetY;
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			Bitmap rotated = Bitmap.createBitmap(imgItem.bitmap, 0, 0, imgItem.bitmap.getWidth(), imgItem.bitmap.getHeight(), matrix, false);
			if (imgItem.bitmap != null && !imgItem.bitmap.isRecycled()) {
				imgItem.bitmap.recycle();
			}
			imgItem.bitmap = rotated;
			Rect clipBounds = imgItem.bounds;
			float bWH = (float)imgItem.bitmap.getWidth()/(float)imgItem.bitmap.getHeight();
			float vWH = (float)clipBounds.width()/(float)clipBounds.height();
			if (bWH < vWH) {
				newW = clipBounds.width();
				newH = (int)(newW/bWH);
				offsetX = 0;
				offsetY = (clipBounds.height() - newH)/2;
			} else {
				newH = clipBounds.height();
				newW = (int)(newH*bWH);
				offsetX = (clipBounds.width() - newW)/2;
				offsetY = 0;
			}
			// The cover scale also becomes threshold, the smallest scale that zoom and pinch
			// allow.
			imgItem.scale = (float)newW/(float)imgItem.bitmap.getWidth();
			imgItem.threshold = imgItem.scale;
			imgItem.offsetX = offsetX;
			imgItem.offsetY = offsetY;
			// Counts in quarter turns and wraps 360 back to 0. renderImageToCache and
			// renderToBitmap apply this angle to the freshly decoded source.
			imgItem.rotation += 90;
			if (imgItem.rotation >= 360) {
				imgItem.rotation = 0;
			}
		}
		if (imgItem.thumbnail != null) {
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			Bitmap tempB = Bitmap.createBitmap(imgItem.thumbnail, 0, 0, imgItem.thumbnail.getWidth(), imgItem.thumbnail.getHeight(), matrix, false);
			if (imgItem.thumbnail != null && !imgItem.thumbnail.isRecycled()) {
				imgItem.thumbnail.recycle();
			}
			imgItem.thumbnail = tempB;
		}
	}
	
	/**
	 * Decodes the slot's source file at about the view size, then applies the source rotation
	 * (source.weight) and a horizontal mirror when enabled. With current set, it fits the image to
	 * cover the slot's pixel bounds and resets rotation. Otherwise it applies the saved rotation
	 * to the new bitmap. With includeCache set, it also builds the effect thumbnail. Message 25
	 * goes to the UI handler after loading.
	 */
	void loadImage(ImageItem imgItem, boolean current, boolean includeCache) {
		int w;
		if (imgItem == null || imgItem.points == null) {
			return;
		}
		// Size cap per photo: the longer view side divided by half the slot count, with at least
		// 1. Example: 4 slots in 1080x1440 give step 2 and max 720.
		int step = images.length/2;
		if (step < 1) step = 1;
		w = (viewRect.height() > viewRect.width())?viewRect.height():viewRect.width();
		int max = w/step;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// Bounds-only decode. If the file cannot be read, outWidth stays non-positive and the old
		// bitmap is kept.
		BitmapFactory.decodeFile(imgItem.source.label, opts);
		opts.inJustDecodeBounds = false;
		if (opts.outWidth > 0 && opts.outHeight > 0) {
			if (imgItem.bitmap != null) {
				if (!imgItem.bitmap.isRecycled()) {
					imgItem.bitmap.recycle();
				}
				imgItem.bitmap = null;
			}
			step = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
			// Integer ratio. A 4000x3000 photo against max 720 gives 5, which the decoder rounds
			// down to a power of two, 4, so it decodes 1000x750. Photos smaller than max give 0,
			// which the decoder treats as 1.
			opts.inSampleSize = step/max;
			imgItem.bitmap = BitmapFactory.decodeFile(imgItem.source.label, opts);
			// The sample size can still leave the image over max, so it is scaled down to max
			// exactly and the larger decode is recycled.
			if (imgItem.bitmap != null && (imgItem.bitmap.getWidth() > max || imgItem.bitmap.getHeight() > max)) {
				Bitmap old = imgItem.bitmap;
				imgItem.bitmap = ScreenUtils.scaleBitmap(old, max);
				if (!old.isRecycled()) {
					old.recycle();
				}
			}
			if (Math.abs(imgItem.source.weight%360) != 0 && imgItem.bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.setRotate(imgItem.source.weight%360);
				Bitmap now = imgItem.bitmap;
				imgItem.bitmap = Bitmap.createBitmap(imgItem.bitmap, 0, 0, imgItem.bitmap.getWidth(), imgItem.bitmap.getHeight(), matrix, false);
				if (now != null && !now.isRecycled()){
					now.recycle();
				}
			}
			// enabled means mirror horizontally: scale x by −1.
			if (imgItem.enabled) {
				Matrix matrix = new Matrix();
				matrix.setScale(-1, 1);
				Bitmap now = imgItem.bitmap;
				imgItem.bitmap = Bitmap.createBitmap(imgItem.bitmap, 0, 0, imgItem.bitmap.getWidth(), imgItem.bitmap.getHeight(), matrix, false);
				if (now != null && !now.isRecycled()){
					now.recycle();
				}
			}
		}
		if (current) {
			if (imgItem.bitmap != null) {
				imgItem.rotation = 0;
				int offsetX = 0;
				int offsetY = 0;
				// Bounds are stored in view pixels. onDraw uses them as the target rectangle, and
				// touch release uses them as clamp limits.
				Point[] clipPoints = scalePoints(imgItem.points, viewRect.width(), viewRect.height());
				Rect clipBounds = boundsOf(clipPoints);
				if (clipBounds != null)
				{
					imgItem.bounds = clipBounds;
					float bWH = (float)imgItem.bitmap.getWidth()/(float)imgItem.bitmap.getHeight();
					float vWH = (float)clipBounds.width()/(float)clipBounds.height();
					// Cover fit. A narrower image fills the width and is centred vertically with a
					// negative offsetY. A wider image fills the height and is centred
					// horizontally.
					if (bWH < vWH) {
						w = clipBounds.width();
						int h = (int)(w/bWH);
						offsetY = (clipBounds.height() - h)/2;
						imgItem.scale = (float)w/(float)imgItem.bitmap.getWidth();
					} else {
						int h = clipBounds.height();
						w = (int)(h*bWH);
						offsetX = (clipBounds.width() - w)/2;
						imgItem.scale = (float)h/(float)imgItem.bitmap.getHeight();
					}
					imgItem.threshold = imgItem.scale;
					imgItem.offsetX = offsetX;
					imgItem.offsetY = offsetY;
					if (uiHandler != null) {
						uiHandler.obtainMessage(25).sendToTarget();
					}
					if (includeCache) {
						// groupIndex above 0 selects an effect. The effect is applied to an
						// RGB_565 copy, so the plain bitmap stays untouched for blending.
						if (imgItem.groupIndex > 0 && imgItem.bitmap != null) {
							imgItem.thumbnail = EffectUtils.applyEffectAt(getContext(), imgItem.bitmap.copy(Bitmap.Config.RGB_565, true), imgItem.groupIndex);
						}
						if (uiHandler != null) {
							uiHandler.obtainMessage(25).sendToTarget();
						}
					}
				}
			}
		} else {
			if (imgItem.bitmap != null) {
				if (Math.abs(imgItem.rotation%360) != 0 && imgItem.bitmap != null) {
					Matrix matrix = new Matrix();
					matrix.setRotate(imgItem.rotation%360);
					Bitmap now = imgItem.bitmap;
					imgItem.bitmap = Bitmap.createBitmap(imgItem.bitmap, 0, 0, imgItem.bitmap.getWidth(), imgItem.bitmap.getHeight(), matrix, false);
					if (now != null && !now.isRecycled()){
						now.recycle();
					}
				}
			}
			if (uiHandler != null) {
				uiHandler.obtainMessage(25).sendToTarget();
			}
			if (includeCache) {
				// On the non-current path an existing thumbnail is kept and only a missing one is
				// built.
				if (imgItem.groupIndex > 0 && imgItem.bitmap != null && imgItem.thumbnail == null) {
					imgItem.thumbnail = EffectUtils.applyEffectAt(getContext(), imgItem.bitmap.copy(Bitmap.Config.RGB_565, true), imgItem.groupIndex);
				}
				if (uiHandler != null) {
					uiHandler.obtainMessage(25).sendToTarget();
				}
			}
		}
	}
	
	/**
	 * Decodes the top mask image and fits it to the mask polygon's bounds. Without includeCache, a
	 * mask that is already loaded is left alone. data is either a resource id or a path string.
	 */
	private void loadMask(TileCache maskI, boolean includeCache)
	{
		if(maskI == null || maskI.points == null)
		{
			return;
		}
		if(!includeCache)
		{
			if(maskI.bitmap != null)
			{
				return;
			}
		}
		Point[] clipPoints = scalePoints(maskI.points, viewRect.width(), viewRect.height());
		Point[] points = new Point[clipPoints.length];
		int zeroX = 0x07FFFFFF;
		int zeroY = 0x07FFFFFF;
		for(int index = 0; index < clipPoints.length; index++)
        {
            if(clipPoints[index].x < zeroX)
            {
            	zeroX = clipPoints[index].x;
            }
            if(clipPoints[index].y < zeroY)
            {
            	zeroY = clipPoints[index].y;
            }
        }
		 for(int index = 0; index < clipPoints.length; index++)
	        {
	        	points[index] = new Point(clipPoints[index].x - zeroX , clipPoints[index].y - zeroY);
	        }
		// hitRect is measured on the polygon moved to the origin, so its size is the polygon's
		// extent. An empty polygon stops the load.
		hitRect = this.boundsOf(points);
		if(hitRect == null)
		{
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		if(maskI.data instanceof Integer)
		{
			BitmapFactory.decodeResource(getContext().getResources(), (Integer)maskI.data, opts);
			opts.inJustDecodeBounds = false;
			// Sample size is the smaller of the width and height ratios, so the decode stays at
			// least box-sized on one side before fitBitmap. Example: a 1200x800 image into a
			// 300x400 box gives ratios 4 and 2, so 2, decoding 600x400.
			int w = opts.outWidth / hitRect.width();
			int h = opts.outHeight / hitRect.height();
			int sampleSize = 0;
			if(w < h)
			{
				sampleSize = opts.outWidth / hitRect.width();
			}
			else
			{
				sampleSize = opts.outHeight / hitRect.height();
			}
			// A ratio of 0 (image smaller than the box) is raised to 1.
			if(sampleSize <= 0)
			{
				opts.inSampleSize = 1;
			}
			else
			{
				opts.inSampleSize = sampleSize;
			}
			Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), (Integer)maskI.data, opts);
			maskI.bitmap = BitmapUtils2.fitBitmap(bmp, hitRect.width(), hitRect.height(), Bitmap.Config.RGB_565);
			if(bmp != null && !bmp.isRecycled())
			{
				bmp.recycle();
			}
			
		}
		else if(maskI.data instanceof String)
		{
			String file = (String)maskI.data;
			Bitmap bmp = null;
			// Paths containing the external storage root are read as files. Any other string is
			// opened as an asset name. The same rule is used for every string source in this
			// class.
			if (file.contains(FileUtils.getSdcardPath()))
			{
				BitmapFactory.decodeFile(file, opts);
				opts.inJustDecodeBounds = false;
				int sampleSize = 0;
				int w = opts.outWidth / hitRect.width();
				int h = opts.outHeight / hitRect.height();
				if(w < h)
				{
					sampleSize = opts.outWidth / hitRect.width();
				}
				else
				{
					sampleSize = opts.outHeight / hitRect.height();
				}
				if(sampleSize <= 0)
				{
					opts.inSampleSize = 1;
				}
				else
				{
					opts.inSampleSize = sampleSize;
				}
				bmp = BitmapFactory.decodeFile(file, opts);
			}
			else
			{
				AssetManager am = getContext().getAssets();
				InputStream is;
				try {
					is = am.open(file);
					BitmapFactory.decodeStream(is, null, opts);
					is.reset();
					opts.inJustDecodeBounds = false;
					int sampleSize = 0;
					int w = opts.outWidth / hitRect.width();
					int h = opts.outHeight / hitRect.height();
					if(w < h)
					{
						sampleSize = opts.outWidth / hitRect.width();
					}
					else
					{
						sampleSize = opts.outHeight / hitRect.height();
					}
					if(sampleSize <= 0)
					{
						opts.inSampleSize = 1;
					}
					else
					{
						opts.inSampleSize = sampleSize;
					}
					bmp = BitmapFactory.decodeStream(is, null, opts);
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bmp != null && !bmp.isRecycled())
			{
				maskI.bitmap = BitmapUtils2.fitBitmap(bmp, hitRect.width(), hitRect.height(), Bitmap.Config.RGB_565);
				bmp.recycle();
			}
			
		}
	}
	
	/**
	 * Decodes one decoration at the same per-item cap loadImage uses, but counting decorations. If
	 * template.text is a hex string, the decoded bitmap is replaced by a tinted copy.
	 */
	private void loadDecoration(TileData decItem, boolean includeCache)
	{
		if (decItem == null || decItem.points == null) {
			return;
		}
		if (!includeCache) {
			if (decItem.bitmap != null) {
				return;
			}
		}
		// Example: 6 decorations on a 1080x1920 view give step 3 and max 640, so a 2000 px source
		// gets inSampleSize 3.
		int step = this.decorations.length/2;
		if (step < 1) step = 1;
		int w = (viewRect.height() > viewRect.width())?viewRect.height():viewRect.width();
		int max = w/step;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Object source = decItem.data;
		Bitmap original = null;
		if (source instanceof Integer) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), (Integer)source, opts);
			opts.inJustDecodeBounds = false;
			step = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
			opts.inSampleSize = step/max;
			original = BitmapFactory.decodeResource(getResources(), (Integer)source, opts);
		} else if (source instanceof String) {
			opts.inJustDecodeBounds = true;
			String file = (String)source;
			if (file.contains(FileUtils.getSdcardPath())) {
				BitmapFactory.decodeFile(file, opts);
				opts.inJustDecodeBounds = false;
				step = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
				opts.inSampleSize = step/max;
				original = BitmapFactory.decodeFile(file, opts);
			} else {
				AssetManager am = getContext().getAssets();
				InputStream is;
				try {
					is = am.open(file);
					BitmapFactory.decodeStream(is, null, opts);
					is.reset();
					opts.inJustDecodeBounds = false;
					step = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
					opts.inSampleSize = step/max;
					original = BitmapFactory.decodeStream(is, null, opts);
		            if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Tinting happens only when template.text parses as base-16. "FF0000" gives 16711680 with
		// no alpha byte, and that value goes to tintBitmap.
		boolean isChangeColor = false;
		if(template.text != null)
		{
			try {
				Integer.parseInt(template.text, 16);
				isChangeColor = true;
			} catch (NumberFormatException e) {
				isChangeColor = false;
			}
		}
		if (original != null && !original.isRecycled() && isChangeColor) {
			int mColor = Integer.parseInt(template.text, 16);
			decItem.bitmap = EffectUtils.tintBitmap(original, mColor);
			original.recycle();
		} else {
			decItem.bitmap = original;
		}
	}
	
	/**
	 * Loads every slot on a new LoadAllRunnable thread, so decoding stays off the caller's thread.
	 * includeCache is passed to it.
	 */
	private void loadImagesAsync(boolean includeCache)
	{
		new Thread(new LoadAllRunnable(this, includeCache)).start();
	}
	
	/**
	 * 
	 * @param clipPoints 裁减区域各顶点的相对位置(0~1)
	 * @param w 区域宽度
	 * @param h 区域高度
	 * @return 裁减区域各顶点的像素位置
	 */
	private Point[] scalePoints(PointF[] clipPoints, int w, int h)
	{
		// Converts 0..1 points to pixels by rounding and clamps each into [0,w] and [0,h].
		// Example: (0.5, 1.2) on 1080x1440 gives (540, 1728), clamped to (540, 1440). A null array
		// returns null.
		if(clipPoints != null)
		{
			Point[] result = new Point[clipPoints.length];
			for(int index = 0; index < clipPoints.length; index++)
			{
				result[index] = new Point();
				result[index].x = Math.round(w * clipPoints[index].x);
				if(result[index].x < 0)
				{
					result[index].x = 0;
				}
				if(result[index].x > w)
				{
					result[index].x = w;
				}
				result[index].y = Math.round(h * clipPoints[index].y);
				if(result[index].y < 0)
				{
					result[index].y = 0;
				}
				if(result[index].y > h)
				{
					result[index].y = h;
				}
			}
			return result;
		}
		return null;
	}
	
	/**
	 * Smallest value in a non-empty array. Index 0 is read unchecked.
	 */
	private float minValue(float[] value)
	{
		float temp = value[0];
		for (int i = 1; i < value.length; i++) 
		{
			//小于0说明，value[i] <初始值
			if((value[i] - temp) < 0 ) temp = value[i];
		}
		return temp;
	}
	
	/**
	 * 寻找裁减区域各顶点的极值
	 * @param clipPoints 各顶点的像素位置
	 * @return 外接矩形，无效时为null
	 */
	private Rect boundsOf(Point[] clipPoints) 
	{
		// Bounds of the points. right and bottom hold the largest coordinate, so the width is max
		// − min. The start values assume coordinates of 0 or more, which scalePoints ensures.
		// Fewer than two distinct x or y values give null.
		if(clipPoints != null)
		{
	        Rect result = new Rect(0x07FFFFFF, 0x07FFFFFF, 0, 0);
	        for(int index = 0; index < clipPoints.length; index++)
	        {
	            if(clipPoints[index].x < result.left)
	            {
	            	result.left = clipPoints[index].x;
	            }
	            if(clipPoints[index].x > result.right)
	            {
	            	result.right = clipPoints[index].x;
	            }
	            if(clipPoints[index].y < result.top)
	            {
	            	result.top = clipPoints[index].y;
	            }
	            if(clipPoints[index].y > result.bottom)
	            {
	            	result.bottom = clipPoints[index].y;
	            }
	        }
	        if(result.left >= result.right || result.top >= result.bottom)
	        {
	            return null;
	        }
	        return result;
	    }
		return null;
	}
	
	/**
	 * Same cover fit as loadImage, but measured on the polygon moved to the origin, and
	 * item.bounds is not updated. Used after swapImages moves bitmaps between slots without
	 * decoding. The polygon must not be degenerate, because the bounds are used without a null
	 * check.
	 */
	private void fitImageToRect(ImageItem imgItem) {
		int h;
		if (imgItem.bitmap == null) return;
		Point[] clipPoints = scalePoints(imgItem.points, viewRect.width(), viewRect.height());
		Point[] result = new Point[clipPoints.length];
		int i1 = 0x07FFFFFF;
        int j = 0x07FFFFFF;
        for(int k = 0; k < clipPoints.length; k++)
        {
            if(clipPoints[k].x < i1)
            {
                i1 = clipPoints[k].x;
            }
            if(clipPoints[k].y < j)
            {
                j = clipPoints[k].y;
            }
        }
        for(int k = 0; k < clipPoints.length; k++)
        {
            result[k] = new Point(clipPoints[k].x - i1, clipPoints[k].y - j);
        }
        Rect clipBounds = this.boundsOf(result);
        int w;
        int offsetX = 0;
        int offsetY = 0;
		float bWH = imgItem.bitmap.getWidth()/(float)imgItem.bitmap.getHeight();
		float vWH = clipBounds.width()/(float)clipBounds.height();
		if (bWH < vWH) {
			w = clipBounds.width();
			h = (int)(w/bWH);
			offsetY = (clipBounds.height() - h)/2;
			imgItem.scale = (float)w/(float)imgItem.bitmap.getWidth();
		} else {
			h = clipBounds.height();
			w = (int)(h*bWH);
			offsetX = (clipBounds.width() - w)/2;
			imgItem.scale = (float)h/(float)imgItem.bitmap.getHeight();
		}
		imgItem.threshold = imgItem.scale;
		imgItem.offsetX = offsetX;
		imgItem.offsetY = offsetY;
	}
	
	void loadTemplateResources(boolean imageFirst) {
		//注意 图片和背景均需要照viewRect宽高的最大值来取得图片
	    	int max;
	    // Reloads everything that depends on the template. The crop cache is cleared and
	    // templateReady stays false until the end, so onDraw and touch skip the view meanwhile.
	    // The background, overlay, frame, mask and decorations are decoded at the longer view
	    // side, and then one RenderAllRunnable thread is started.
	    if(images != null)
	    {
	    	recycleCache();
	    	templateReady = false;
	    	if(template.imageData != null)
	    	{
	    		if(lastFrameSource != template.imageData) {
	    		       lastFrameSource = template.imageData;
	    		           if(backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
	    		           	backgroundBitmap.recycle();
	    		           }
	    		           backgroundBitmap = null;
	    		           if(viewRect.width() > viewRect.height()) max = viewRect.width();
	    		           else max = viewRect.height();
	    		           BitmapFactory.Options opts = new BitmapFactory.Options();
	    		           // template.selectedIndex 0 means imageData and frame are resource ids.
	    		           // Any other value means they are path strings.
	    		           if(template.selectedIndex == 0)
	    		           {
	    		               opts.inJustDecodeBounds = true;
	    		               BitmapFactory.decodeResource(getResources(), (Integer)template.imageData, opts);
	    		               opts.inJustDecodeBounds = false;
	    		               int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
	    		               // Longest source side over the longer view side. Example: 3000 over
	    		               // 1440 gives 2.
	    		               int j = s / max;

	    		               opts.inSampleSize = j;
	    		               backgroundBitmap = BitmapFactory.decodeResource(getResources(), (Integer)template.imageData, opts); //底层
	    		           }
	    		           else
	    		           {
	    		               opts.inJustDecodeBounds = true;
	    		               String file = (String)template.imageData;
	    		               if (file.contains(FileUtils.getSdcardPath())) {
	    		            	   BitmapFactory.decodeFile(file, opts);
	    		            	   opts.inJustDecodeBounds = false;
	    		            	   int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
	    			               int j = s / max;
	    			               opts.inSampleSize = j;
	    			               backgroundBitmap = BitmapFactory.decodeFile(file, opts);
	    		               } else {
	    		            	   AssetManager am = getContext().getAssets();
	    		            	   InputStream is;
	    		            	   try {
									is = am.open(file);
									BitmapFactory.decodeStream(is, null, opts);
		    		            	   is.reset();
		    		            	   opts.inJustDecodeBounds = false;
		    		            	   int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
		    			               int j = s / max;
		    			               opts.inSampleSize = j;
		    			               backgroundBitmap = BitmapFactory.decodeStream(is, null, opts); //底层
		    			               if (is != null) {
		    								is.close();
		    							}
	    		            	   } catch (IOException e) {
										e.printStackTrace();
									}
	    		               }
	    		           }
	    		           // Only width is checked against max. The old bitmap is recycled only if
	    		           // scaleBitmap returned a new object.
	    		           if(backgroundBitmap != null && backgroundBitmap.getWidth() > max)
	    		           {
	    		        	   Bitmap oldBackground = backgroundBitmap;
	    		        	   backgroundBitmap = ScreenUtils.scaleBitmap(backgroundBitmap, max);
	    		        	   if(oldBackground != backgroundBitmap && !oldBackground.isRecycled()) {
	    		        	   	oldBackground.recycle();
	    		        	   }
	    		           }
	    		       }
	    	}
	    	else
	    	{
	    		if(backgroundBitmap != null) {
					backgroundBitmap.recycle();
					backgroundBitmap = null;
				}
	    		lastFrameSource = null;
	    	}
	    	
	    	// The overlay has its own ARGB_8888 options because shapeMatting uses it as a shaped
	    	// layer.
	    	if(template.maskData != null)
	    	{
	    		BitmapFactory.Options opts = new BitmapFactory.Options();
	    		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    		if(viewRect.width() > viewRect.height()) max = viewRect.width();
	    		else max = viewRect.height();
	    		opts.inJustDecodeBounds = true;
	    		String file = template.maskData;
	    		if (file.contains(FileUtils.getSdcardPath())) {
	    			BitmapFactory.decodeFile(file, opts);
	    			opts.inJustDecodeBounds = false;
	    			int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
	    			opts.inSampleSize = s/max;
	    			overlayBitmap = BitmapFactory.decodeFile(file, opts);
	    		} else {
	    			AssetManager am = getContext().getAssets();
	    			InputStream is;
	    			try {
						is = am.open(file);
						BitmapFactory.decodeStream(is, null, opts);
						opts.inJustDecodeBounds = false;
						int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
						opts.inSampleSize = s/max;
						is.reset();
						overlayBitmap = BitmapFactory.decodeStream(is, null, opts);
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
	    		}
				if(overlayBitmap != null && overlayBitmap.getWidth() > max)
				{
					overlayBitmap = ScreenUtils.scaleBitmap(overlayBitmap, max);
				}
				
				// A TileLoadRunnable thread builds the stamped tile layer from bgColor at view
				// size once the overlay exists.
				if(overlayBitmap != null) {
					Thread tileThread = new Thread(new TileLoadRunnable(this, template.bgColor, null, viewRect.width(), viewRect.height(), false));
					tileThread.start();
				}
	    	} else {
				if(overlayBitmap != null && !overlayBitmap.isRecycled()) {
					overlayBitmap.recycle();
					overlayBitmap = null;
				}
			}
	    	if(template.frame != null) { //边框
				if(lastBackgroundSource != template.frame) {
					lastBackgroundSource = template.frame;
					if(viewRect.width() > viewRect.height()) max = viewRect.width();
					else max = viewRect.height();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					if(template.selectedIndex == 0) {
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeResource(getResources(), (Integer)template.frame, opts);
						opts.inJustDecodeBounds = false;
						int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
						int j = s / max;

						opts.inSampleSize = j;
						frameBitmap = BitmapFactory.decodeResource(getResources(), (Integer)template.frame, opts);

					} else {
						opts.inJustDecodeBounds = true;
						String file = (String)template.frame;
						if (file.contains(FileUtils.getSdcardPath())) {
							BitmapFactory.decodeFile(file, opts);
							opts.inJustDecodeBounds = false;
							int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
							int j = s / max;
							opts.inSampleSize = j;

							frameBitmap = BitmapFactory.decodeFile(file, opts);
						} else {
							AssetManager am = getContext().getAssets();
							InputStream is;
							try {
								is = am.open(file);
								BitmapFactory.decodeStream(is, null, opts);
								is.reset();
								opts.inJustDecodeBounds = false;
								int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
								int j = s / max;
								opts.inSampleSize = j;
								frameBitmap = BitmapFactory.decodeStream(is, null, opts);
								if (is != null) {
									is.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					if(frameBitmap != null && frameBitmap.getWidth() > max)
					{
						frameBitmap = ScreenUtils.scaleBitmap(frameBitmap, max);
					}
				}
			} else {
				if(frameBitmap != null) {
					frameBitmap.recycle();
					frameBitmap = null;
				}
				lastBackgroundSource = null;
			}
			// A new mask item is built on each reload. imageFirst decides whether loadMask decodes
			// again.
			if(template.source != null && template.points != null){
				maskItem = new TileCache(this);//顶层蒙版
				maskItem.data = template.source;
				maskItem.points = template.points;
				loadMask(maskItem, imageFirst);
			}
			
	    	// With imageFirst, the decoded slot bitmaps are recycled and set to null. Slots
	    	// without points keep theirs.
	    	if (imageFirst) {
				for (int i = 0; i < images.length; i++) {
					ImageItem imgItem = images[i];
					if (imgItem != null && imgItem.points != null && imgItem.bitmap != null) {
						imgItem.bitmap.recycle();
						imgItem.bitmap = null;
					}
				}
			}
			
	    	int decSize = template.images.size();
			// Decorations are rebuilt only when sources and layer points pair one to one.
			// Otherwise the previous array stays.
			if(decSize > 0 && template.layers.size() == decSize) {
				decorations = new TileData[decSize];//装饰图
				for(int i = 0; i < decSize; i++) {
					TileData decItem = new TileData(this);
					
					decItem.data = template.images.get(i);
					
					decItem.points = (PointF[])template.layers.get(i);
					decorations[i] = decItem;
					loadDecoration(decItem, imageFirst);

				}
			}
			
	    	templateReady = true;
	    	// loadThread is never cleared, so later reloads do not start another render thread.
	    	if(loadThread == null) {
				loadThread = new Thread(new RenderAllRunnable(this, imageFirst));
				loadThread.start();
			}
	    	// postInvalidate is used because this method can run off the UI thread.
	    	postInvalidate();
	    }
	}
	
	private void postDelayedSelect(int index, int delay)
	{
		delayedIndex = index;
		delayHandler.removeCallbacks(delayedAction2);
		delayHandler.postDelayed(delayedAction2, delay);
	}
	
	/**
	 * 根据触摸的位置,判断哪个图区域被触摸触
	 * @param x 触摸的x坐标
	 * @param y 触摸的y坐标 
	 * @return 被触摸的图片的索引，-1表示没有被触摸到
	 */
	private int hitTestImage(int x, int y)
	{
		// Returns the slot whose polygon contains the point, checking from the last slot back.
		// onDraw paints later slots on top, so the topmost slot wins. Slots without a decoded
		// bitmap can't be hit.
		int hitIndex = -1;
		if(images != null) { //从后往前遍历
			for(int index = images.length - 1; index >= 0; index--) {
				ImageItem imgItem = images[index];
				if(imgItem != null && imgItem.points != null && imgItem.bitmap != null) {
					Point[] points = scalePoints(imgItem.points, viewRect.width(), viewRect.height());
					Path path = buildPolygonPath(points);
					Rect bound = this.boundsOf(points);
					if(bound != null) {
						Region clip = new Region();
	               		// Region.setPath needs a clip region. The polygon's own bounds serve so
	               		// the whole shape is kept.
	               		clip.set(bound);
	               		clip.setPath(path, clip);
	               		if(clip.contains(x, y)) {
	               			hitIndex = index;
	               			break;
	               		}
					}
				}
			}
		}
		return hitIndex;
	}
	
	private void recycleCache() {
		// Recycles and removes every cached crop under the cache lock, so no thread is left with a
		// half-cleared map.
		synchronized(bitmapCache) {
			int size = bitmapCache.size();
			for(int index = 0; index < size; index++) {
				// valueAt() walks entries by position, so every cached bitmap is reached whatever
				// its key.
				Bitmap bmp = (Bitmap)bitmapCache.valueAt(index);
				if(bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			bitmapCache.clear();
		}
	}
	
	private boolean hitTestMask(int x, int y)
	{
		// Only a mask whose bitmap is loaded takes taps. The test is exact point-in-polygon.
		if(maskItem != null && maskItem.points != null && maskItem.bitmap != null)
		{
			Point[] points = scalePoints(maskItem.points, viewRect.width(), viewRect.height());
			Path path = buildPolygonPath(points);
			Rect bound = this.boundsOf(points);
			if(bound != null)
			{
				Region clip = new Region();
	       		clip.set(bound);
	       		clip.setPath(path, clip);
	       		if(clip.contains(x, y))
	       		{
	       			return true;
	       		}
			}
		}
		
		return false;
	}
	
	private int hitTestText(int x, int y)
	{
		// Checks text boxes from last to first. The first hit notifies textClickListener with the
		// index, template and viewRect, and then returns the index.
		for(int index = template.items.size() - 1; index >= 0; index--)
		{
			PointF[] pointF = ((TemplateItem)this.template.items.get(index)).points;
			if(pointF != null)
			{
				Point[] points = scalePoints(pointF, viewRect.width(), viewRect.height());
				Path path = buildPolygonPath(points);
				Rect bound = this.boundsOf(points);
				if(bound != null)
				{
					Region clip = new Region();
		       		clip.set(bound);
		       		clip.setPath(path, clip);
		       		if(clip.contains(x, y))
		       		{
		       			if(textClickListener != null)
		       			{
		       				textClickListener.onTextClick(index, template, viewRect);
		       			}
		       			return index;
		       		}
				}
			}
		}
		return -1;
	}
	
	private void updateViewRect(int w, int h)
	{
		// Runs on every size change. With images set, all slots reload in the background.
		// template.visible decides includeCache.
		viewRect = new Rect(0, 0, w, h);
		if(images != null)
		{
			if(template.visible)
			{
				loadImagesAsync(true);
			}
			else
			{
				loadImagesAsync(false);
			}
		}
	}
	
	final void loadImageAsync(int index)
	{
		// Rebuilds one slot's cached crop on a new thread, through ItemRedrawRunnable.
		new Thread(new ItemRedrawRunnable(this, index)).start();
	}
	
	final void renderImageToCache(int index)
	{
		int w;
		int h;
		// Builds a high-quality crop for one slot from the source file, up to outputSize, and
		// stores it in bitmapCache. It tries twice, halving the target size the second time,
		// whenever a step runs out of memory. A source that fails to decode ends the method.
		if(images == null ||  index < 0 || index >= images.length)
		{
			return;
		}
		ImageItem imgItem = images[index];
		if(imgItem == null || imgItem.points == null || imgItem.bitmap == null)
		{
			return;
		}
		w = viewRect.width();
		h = viewRect.height();
		int orgWidth = imgItem.bitmap.getWidth();
		int orgHeight = imgItem.bitmap.getHeight();
		Point[] points = scalePoints(imgItem.points, w, h);
		// sw and sh are the photo's displayed size in view pixels.
		int sw = (int)(imgItem.scale * orgWidth);
		int sh = (int)(imgItem.scale * orgHeight);
		int step = (sw > sh)?sw:sh;
		if(step > outputSize) {
			step = outputSize;
		}
		for(int counter = 0; counter < 2; counter++) {
			// step/(counter+1) keeps the size on the first pass and halves it on the second.
			// Example: sw 900 with outputSize 640 gives 640, then 320.
			step = step / (counter + 1);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(imgItem.source.label, opts);
			opts.inJustDecodeBounds = false;
			int step2 = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
			opts.inSampleSize = step2/step;
			Bitmap decoded;
			try {
				decoded = BitmapFactory.decodeFile(imgItem.source.label, opts);
				if(decoded == null)
				{
					return;
				}
			} catch (OutOfMemoryError e) {
				continue;
			}
			Bitmap clipImage;
			try {
				// A decode within 20 px of the target is kept as is. Larger ones are scaled to
				// step and the original recycled.
				if((decoded.getWidth() > decoded.getHeight() ? decoded.getWidth() : decoded.getHeight()) > (step+20))
				{
					clipImage = ScreenUtils.scaleBitmap(decoded, step);
					decoded.recycle();
				}
				else
				{
					clipImage = decoded;
				}
			} catch (OutOfMemoryError e) {
				Logger.print("out of memory");
				decoded.recycle();
				continue;
			}
			try {
				if(Math.abs(imgItem.source.weight%360) != 0 && clipImage != null)
				{
					Matrix matrix = new Matrix();
					matrix.setRotate(imgItem.source.weight%360);
					Bitmap rotated = Bitmap.createBitmap(clipImage, 0, 0, clipImage.getWidth(), clipImage.getHeight(), matrix, false);
					clipImage.recycle();
					clipImage = rotated;
				}
				if(imgItem.enabled)
				{
					Matrix matrix = new Matrix();
					matrix.setScale(-1, 1);
					Bitmap flipped = Bitmap.createBitmap(clipImage, 0, 0, clipImage.getWidth(), clipImage.getHeight(), matrix, false);
					clipImage.recycle();
					clipImage = flipped;
				}
			} catch (OutOfMemoryError e) {
				Logger.print("out of memory");
				if(clipImage != null) clipImage.recycle();
				continue;
			}
			Bitmap bmpResult = null;
			try {
				if(imgItem.groupIndex > 0)
				{
					// The effect result is a separate bitmap, blended with the plain image below
					// by the slot's index amount.
					bmpResult = EffectUtils.applyEffectAt(getContext(), clipImage.copy(Bitmap.Config.RGB_565, true),imgItem.groupIndex);
				}
			} catch (OutOfMemoryError e) {
				Logger.print("out of memory");
				continue;
			}
			
			// The preview rotation is applied to both the plain and the effect bitmap, so their
			// sizes still match when blended.
			if(clipImage != null &&  Math.abs(imgItem.rotation%360) != 0)
			{
				Matrix matrix = new Matrix();
				matrix.setRotate(imgItem.rotation%360);//逆时针旋转角度
				Bitmap rotated = Bitmap.createBitmap(clipImage, 0, 0, clipImage.getWidth(), clipImage.getHeight(), matrix, false);
				if(clipImage != null && !clipImage.isRecycled()) {
					clipImage.recycle();
				}
				clipImage = rotated;
			}
			
			if(bmpResult != null && Math.abs(imgItem.rotation%360) != 0)
			{
				Matrix matrix = new Matrix();
				matrix.setRotate(imgItem.rotation%360);//逆时针旋转角度
				Bitmap rotated = Bitmap.createBitmap(bmpResult, 0, 0, bmpResult.getWidth(), bmpResult.getHeight(), matrix, false);
				if(bmpResult != null && !bmpResult.isRecycled()) {
					bmpResult.recycle();
				}
				bmpResult = rotated;
			}
			
			// Maps the decoded width onto the displayed width, so the view-pixel offsets line up
			// exactly as in onDraw. Example: sw 900 and a 640 px decode give 1.406.
			float smx = (float)sw/(float)clipImage.getWidth();
			Bitmap cacheBmp;
			if(bmpResult != null && !bmpResult.isRecycled() && imgItem.index > 0)
			{
				Bitmap temp = ImageEffects.blendWithAlpha(clipImage, bmpResult, imgItem.index, Bitmap.Config.RGB_565);
				if(clipImage != null && !clipImage.isRecycled()) {
					clipImage.recycle();
				}
				if(bmpResult != null && !bmpResult.isRecycled()) {
					bmpResult.recycle();
				}
				cacheBmp = cropToPolygon(temp, points, imgItem.offsetX, imgItem.offsetY, imgItem.rotation, smx);
				Logger.debug("CACHE", "cacheBmp.cutH.bmpW=>"+cacheBmp.getWidth());
				Logger.debug("CACHE", "cacheBmp.cutH.bmpH=>"+cacheBmp.getHeight());
				if(temp != null && !temp.isRecycled())
				{
					temp.recycle();
				}
			}
			else
			{
				cacheBmp = cropToPolygon(clipImage, points, imgItem.offsetX, imgItem.offsetY, imgItem.rotation, smx);
				Logger.debug("CACHE", "cacheBmp.cut.bmpW=>"+cacheBmp.getWidth());
				Logger.debug("CACHE", "cacheBmp.cut.bmpH=>"+cacheBmp.getHeight());
				if(clipImage != null && !clipImage.isRecycled()) {
					clipImage.recycle();
				}
			}
			// The crop is stored only when no export is running, replacing and recycling the old
			// entry under the cache lock.
			if(!rendering) {
				synchronized(bitmapCache) {
					// Marks this slot as freshly cached, so onDraw uses the cache even while the
					// slot is pressed.
					cacheIndex = index;
					Bitmap old = (Bitmap)bitmapCache.get(index);
					if(old != null) {
						old.recycle();
					}
					bitmapCache.put(index, cacheBmp);
					postInvalidate();
				}
			}
			return;
		}
	}

	
	/**
	 * 绘制带有图章的背景
	 * @param w 绘图的宽
	 * @param h 绘图的高
	 * @return 背景
	 */
	public Bitmap renderTiledOverlay(int backgroundColor, Bitmap frameBmp, int w, int h)
	{
		// Makes a w×h layer filled with backgroundColor, or tiled with frameBmp scaled the way
		// onDraw scales tiles, and shapes it with the overlay through BitmapFilters.shapeMatting.
		// It returns null when there is no overlay or a size is 0. The overlay is scaled once and
		// its original recycled, so later calls rely on scaledOverlay.
		if(scaledOverlay == null)
		{
			if(overlayBitmap == null || w == 0 || h == 0)
			{
				return null;
			}
			if(overlayBitmap.getWidth() == w && overlayBitmap.getHeight() == h)
			{
				scaledOverlay = overlayBitmap;
			}
			else
			{
				scaledOverlay = Bitmap.createScaledBitmap(overlayBitmap, w, h, true);
				if(overlayBitmap != null && !overlayBitmap.isRecycled()) {
					overlayBitmap.recycle();
					overlayBitmap = null;
				}
			}
		}
		
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if(drawFilter == null)
		{
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
		tileCanvas = new Canvas(result);
		tileCanvas.setDrawFilter(drawFilter);
		
		if(frameBmp == null)
		{
			int color = backgroundColor;
			if(color == 0xFFFFFFFF)
			{
				color = 0xFFFFFFFF;
			}
			tileCanvas.drawColor(color);
		}
		else
		{
			Logger.debug("Mask", "循环画Bitmap");
			int s;
			if(viewRect.width() < viewRect.height())
			{
				// Portrait views shrink the reference width by the aspect ratio, so a tile covers
				// the same share of the view in either orientation.
				s = maxSize * viewRect.width() / viewRect.height();
			}
			else
			{
				s = maxSize;
			}
			float scale = (float)viewRect.width() / s;
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			Bitmap bmp = BitmapUtils2.scaleBitmap(frameBmp, scale, matrix, Bitmap.Config.ARGB_8888);
			if(bmp != null)
			{
				// Ceiling division: a 300 px tile over 1080 px gives (300+1079)/300 = 4 columns.
				int xCount = (bmp.getWidth() + w - 1) / bmp.getWidth();
				int yCount = (bmp.getHeight() + h - 1) / bmp.getHeight();
				for(int y1 = 0; y1 < yCount; y1++) {
					for(int x1 = 0; x1 < xCount; x1++) {
						tileCanvas.drawBitmap(bmp, bmp.getWidth() * x1, bmp.getHeight() * y1, null);
					}
				}
				if(bmp != null && !bmp.isRecycled())
				{
					bmp.recycle();
				}
			}
		}
		Logger.debug("Mask", "调用底层");
		BitmapFilters.shapeMatting(result, scaledOverlay);
		return result;
	}
	
	public Bitmap renderToBitmap(int outputSize, boolean recycle, boolean useSquarePhoto)
	{
		// Draws the whole collage at output size from the source files. Preview sizes are recorded
		// first, then preview bitmaps are recycled if recycle is set. rendering blocks onDraw and
		// cache writes meanwhile. The result is owned by the caller.
		if(viewRect == null || images == null) return null;
		rendering = true;
		recycleCache();
		
		// Preview bitmap sizes are needed because item.scale is relative to them. A slot without a
		// preview bitmap records (0,0) and is skipped below.
		ArrayList imageSize = new ArrayList();
		for(int index = 0; index < images.length; index++)
		{
			Point size = new Point();
			ImageItem imgItem = images[index];
			if(imgItem != null && imgItem.points != null && imgItem.bitmap != null)
			{
				size.x = imgItem.bitmap.getWidth();
				size.y = imgItem.bitmap.getHeight();
				if(recycle) {
					imgItem.bitmap.recycle();
					imgItem.bitmap = null;
				}
			}
			
			if(imgItem != null && imgItem.thumbnail != null)
			{
				if(!imgItem.thumbnail.isRecycled() && recycle)
				{
					imgItem.thumbnail.recycle();
					imgItem.thumbnail = null;
				}
			}
			imageSize.add(size);
		}
		if(recycle) {
			if(backgroundBitmap != null) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			if(overlayBitmap != null) {
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
			if(topBitmap != null && !topBitmap.isRecycled())
			{
				topBitmap.recycle();
				topBitmap = null;
			}
			if(frameBitmap != null) {
				frameBitmap.recycle();
				frameBitmap = null;
			}
			if(scaledOverlay != null && !scaledOverlay.isRecycled()) {
				scaledOverlay.recycle();
				scaledOverlay = null;
			}
		}
		
		int rW;
		int rH;
		// useSquarePhoto fixes the width at outputSize. Otherwise the longer side gets outputSize.
		// Example: a 1080x1440 view at 2048 gives 1536x2048.
		if(useSquarePhoto)
		{
			rH = viewRect.height() * outputSize / viewRect.width();
			rW = outputSize;
		}
		else
		{
			if(viewRect.width() < viewRect.height())
			{
				rH = outputSize;
				rW = viewRect.width() * outputSize / viewRect.height();
			}
			else
			{
				rW = outputSize;
				rH = viewRect.height() * outputSize / viewRect.width();
			}
		}
		
		Bitmap bitmap = Bitmap.createBitmap(rW, rH, Bitmap.Config.ARGB_8888);
		if(!bitmap.isMutable())
		{
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(bitmap);
		if(drawFilter == null)
		{
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
		canvas.setDrawFilter(drawFilter);
		
		Bitmap frame = null;
		// With a stamp, a second layer receives the same background so shapeMatting can cut it out
		// and lay it on top later.
		if(template.maskData != null)
		{
			frame = Bitmap.createBitmap(rW, rH, Bitmap.Config.ARGB_8888);
			tileCanvas = new Canvas(frame);
			tileCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}
		if(tileBitmap == null)
		{
			canvas.drawColor(template.bgColor);
			if(template.maskData != null)
			{
				tileCanvas.drawColor(template.bgColor);
			}
		}
		else
		{

			// Tiles scale by the longer output side over 2048, a fixed reference here instead of
			// maxSize.
			float s = 0;
			if(rH > rW)
			{
				s = (float)rH / 2048;
			}
			else
			{
				s = (float)rW / 2048;
			}
			Matrix matrix = new Matrix();
			matrix.setScale(s, s);
			Bitmap bmp = BitmapUtils2.scaleBitmap(tileBitmap, s, matrix, Bitmap.Config.ARGB_8888);
			if(bmp != null)
			{
				int xCount = (bmp.getWidth() + rW - 1) / bmp.getWidth();
				int yCount = (bmp.getHeight() + rH - 1) / bmp.getHeight();
				for(int y1 = 0; y1 < yCount; y1++) {
					for(int x1 = 0; x1 < xCount; x1++) {
						canvas.drawBitmap(bmp, bmp.getWidth() * x1, bmp.getHeight() * y1, null);
						if(template.maskData != null)
						{
							tileCanvas.drawBitmap(bmp, bmp.getWidth() * x1, bmp.getHeight() * y1, null);
						}

					}
				}
				if(bmp != null && !bmp.isRecycled())
				{
					bmp.recycle();
				}
			}
		}
		//底层
		Bitmap bottomBmp = null;
		if(template.imageData != null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if(template.selectedIndex == 0)//是否是资源文件
			{
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), (Integer)template.imageData, opts);
				opts.inJustDecodeBounds = false;
				int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
				// Sample size against the longest output side. The background is then stretched to
				// the full output.
				opts.inSampleSize = s / outputSize;
				bottomBmp = BitmapFactory.decodeResource(getResources(), (Integer)template.imageData, opts); //底层
			}
			else
			{
				opts.inJustDecodeBounds = true;
				String file = (String)template.imageData;
				if (file.contains(FileUtils.getSdcardPath())) {
					BitmapFactory.decodeFile(file, opts);
					opts.inJustDecodeBounds = false;
					int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
					opts.inSampleSize = s / outputSize;
					bottomBmp = BitmapFactory.decodeFile(file, opts);
				} else {
					AssetManager am = getContext().getAssets();
					InputStream is;
					try {
						is = am.open(file);
						BitmapFactory.decodeStream(is, null, opts);
						is.reset();
						opts.inJustDecodeBounds = false;
						int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
						opts.inSampleSize = s / outputSize;
						bottomBmp = BitmapFactory.decodeStream(is, null, opts); //底层
		            	if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if(bottomBmp != null && !bottomBmp.isRecycled())
			{
				canvas.drawBitmap(bottomBmp, null, new Rect(0, 0, rW, rH), null);
				bottomBmp.recycle();
			}
		}
//=================================================================================================
		
		for(int index = 0; index < images.length; index++) {
			ImageItem imgItem = images[index];
			Point size = (Point)imageSize.get(index);
			if(imgItem == null || imgItem.points == null || imgItem.source == null || size.x <= 0 || size.y <= 0)
			{
				continue;
			}
			Point[] points = scalePoints(imgItem.points, rW, rH);
			Rect bound = this.boundsOf(points);
			if(bound == null)
			{
				continue;
			}
			// Displayed size is preview size × scale, in view pixels, and is then mapped to output
			// pixels per axis. Example: 720x960 at 0.5 is 360x480, and with a view width of 1080
			// and rW 1536 the width becomes 512.
			int imageWidth = Math.round(imgItem.scale * size.x);
			int imageHeight = Math.round(size.y * imgItem.scale);
			float s2 = (float)imageWidth * rW / viewRect.width();
			float s3 = (float)imageHeight * rH / viewRect.height();
			// The side that covers the box snaps to the box size when within 1 px, so rounding
			// leaves no gap at the edge.
			if(s2 < s3)
			{
				if(Math.abs(s2 - bound.width()) < 1)
				{
					imageWidth = bound.width();
				}
				else
				{
					imageWidth = Math.round(s2);
				}
				imageHeight = Math.round(s3);
			}
			else
			{
				imageWidth = Math.round(s2);
				if(Math.abs(s3 - bound.height()) < 1)
				{
					imageHeight = bound.height();
				}
				else
				{
					imageHeight = Math.round(s3);
				}
			}
			
			// Target size for decoding is the longer output side of the photo, capped at
			// outputSize.
			int step = (imageWidth > imageHeight)?imageWidth:imageHeight;
			if(step > outputSize)
			{
				step = outputSize;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(imgItem.source.label, opts);
			opts.inJustDecodeBounds = false;
			int step2 = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
			opts.inSampleSize = step2/step;
			Bitmap clipImage = BitmapFactory.decodeFile(imgItem.source.label, opts);
			//==========旋转装置==================
			if(clipImage == null) continue;
			if(Math.abs(imgItem.source.weight%360) != 0)
			{
				Matrix matrix = new Matrix();
				matrix.setRotate(imgItem.source.weight%360);//逆时针旋转角度
				Bitmap rotated = Bitmap.createBitmap(clipImage, 0, 0, clipImage.getWidth(), clipImage.getHeight(), matrix, false);
				clipImage.recycle();
				clipImage = rotated;
			}
			if(imgItem.enabled)
			{
				Matrix matrix = new Matrix();
				matrix.setScale(-1, 1);
				Bitmap flipped = Bitmap.createBitmap(clipImage, 0, 0, clipImage.getWidth(), clipImage.getHeight(), matrix, false);
				clipImage.recycle();
				clipImage = flipped;
			}
			Bitmap rotatedImage;
			if(clipImage != null &&  Math.abs(imgItem.rotation%360) != 0)
			{
				Matrix matrix = new Matrix();
				matrix.setRotate(imgItem.rotation%360);//逆时针旋转角度
				// Unlike the preview paths, this rotation uses filtering.
				rotatedImage = Bitmap.createBitmap(clipImage, 0, 0, clipImage.getWidth(), clipImage.getHeight(), matrix, true);
				if(clipImage != null && !clipImage.isRecycled()) {
					clipImage.recycle();
				}
			}
			else
			{
				rotatedImage = clipImage;
			}
			//=========特效============
			Bitmap bmpResult = null;
			if(rotatedImage != null && imgItem.groupIndex > 0)
			{
				bmpResult = EffectUtils.applyEffectAt(getContext(), rotatedImage.copy(Bitmap.Config.RGB_565, true), imgItem.groupIndex);
			}
			// Scale that maps the decoded width onto the output width. The offsets below are
			// scaled by the same output/view ratio.
			float s4 = (float)imageWidth/ rotatedImage.getWidth();
			
			//============ 偏移按输出尺寸换算 =============
			int offsetX = imgItem.offsetX * rW / viewRect.width();
			int offsetY = imgItem.offsetY * rH / viewRect.height();
			
			//===========边框合成==============
			if (bmpResult != null && !bmpResult.isRecycled() && imgItem.index > 0) {
				Bitmap tempBmp = ImageEffects.blendWithAlpha(rotatedImage, bmpResult, imgItem.index, Bitmap.Config.RGB_565);
				if (rotatedImage != null && !rotatedImage.isRecycled()) {
					rotatedImage.recycle();
				}
				if (bmpResult != null && !bmpResult.isRecycled()) {
					bmpResult.recycle();
				}
				Bitmap cacheBmp = cropToPolygon(tempBmp, points, offsetX, offsetY, imgItem.rotation, s4);
				if(tempBmp != null && !tempBmp.isRecycled())
				{
					tempBmp.recycle();
				}
				if(cacheBmp != null && !cacheBmp.isRecycled()) {
					// cacheBmp goes to EffectUtils.shrinkAndRecycle, and only the bitmap it
					// returns is drawn into bound and recycled.
					Bitmap shrunk = EffectUtils.shrinkAndRecycle(cacheBmp);
					canvas.drawBitmap(shrunk, null, bound, null);
					shrunk.recycle();
				}
			} else {
				Bitmap cacheBmp = cropToPolygon(rotatedImage, points, offsetX, offsetY, imgItem.rotation, s4);
				if (rotatedImage != null && !rotatedImage.isRecycled()) {
					rotatedImage.recycle();
				}
				if(cacheBmp != null && !cacheBmp.isRecycled()) {
					Bitmap shrunk = EffectUtils.shrinkAndRecycle(cacheBmp);
					canvas.drawBitmap(shrunk, null, bound, null);
					shrunk.recycle();
				}
			}
			
		}
		//顶层蒙版===================================================	
		if(maskItem != null && maskItem.points != null && maskItem.data != null) {
			
			Point[] points = scalePoints(maskItem.points, rW, rH);
			Rect bound = this.boundsOf(points);
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			Bitmap bmp = null;
			if(maskItem.data instanceof Integer)
			{
				BitmapFactory.decodeResource(getContext().getResources(), (Integer)maskItem.data, opts);
				opts.inJustDecodeBounds = false;
				int w = opts.outWidth / bound.width();
				int h = opts.outHeight / bound.height();
				int sampleSize = 0;
				if(w < h)
				{
					sampleSize = opts.outWidth / bound.width();
				}
				else
				{
					sampleSize = opts.outHeight / bound.height();
				}
				if(sampleSize <= 0)
				{
					opts.inSampleSize = 1;
				}
				else
				{
					opts.inSampleSize = sampleSize;
				}
				Bitmap bmp2 = BitmapFactory.decodeResource(getContext().getResources(), (Integer)maskItem.data, opts);
				bmp = BitmapUtils2.fitBitmap(bmp2, bound.width(), bound.height(), Bitmap.Config.RGB_565);
				if(bmp2 != null && !bmp2.isRecycled())
				{
					bmp2.recycle();
				}
			}
			else if(maskItem.data instanceof String)
			{
				String file = (String)maskItem.data;
				Bitmap bmp2 = null;
				if (file.contains(FileUtils.getSdcardPath()))
				{
					BitmapFactory.decodeFile(file, opts);
					opts.inJustDecodeBounds = false;
					int sampleSize = 0;
					int w = opts.outWidth / bound.width();
					int h = opts.outHeight / bound.height();
					if(w < h)
					{
						sampleSize = opts.outWidth / bound.width();
					}
					else
					{
						sampleSize = opts.outHeight / bound.height();
					}
					if(sampleSize <= 0)
					{
						opts.inSampleSize = 1;
					}
					else
					{
						opts.inSampleSize = sampleSize;
					}
					bmp2 = BitmapFactory.decodeFile(file, opts);
				}
				else
				{
					AssetManager am = getContext().getAssets();
					InputStream is;
					try {
						is = am.open(file);
						BitmapFactory.decodeStream(is, null, opts);
						is.reset();
						opts.inJustDecodeBounds = false;
						int sampleSize = 0;
						int w = opts.outWidth / bound.width();
						int h = opts.outHeight / bound.height();
						if(w < h)
						{
							sampleSize = opts.outWidth / bound.width();
						}
						else
						{
							sampleSize = opts.outHeight / bound.height();
						}
						if(sampleSize <= 0)
						{
							opts.inSampleSize = 1;
						}
						else
						{
							opts.inSampleSize = sampleSize;
						}
						bmp2 = BitmapFactory.decodeStream(is, null, opts);
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(bmp2 != null && !bmp2.isRecycled())
				{
					bmp = BitmapUtils2.fitBitmap(bmp2, bound.width(), bound.height(), Bitmap.Config.RGB_565);
					bmp2.recycle();
				}
			}
			if(bmp != null)
			{
				Bitmap _img = cropToPolygon(bmp, points, 0, 0, 0, 1);
				canvas.drawBitmap(_img, null, bound, null);
				bmp.recycle();
				if(_img != null && !_img.isRecycled())
				{
					_img.recycle();
				}
			}
		}
		//顶层图章================================
		if(template.maskData != null)
		{
			Bitmap zImage = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inJustDecodeBounds = true;
			String file = template.maskData;
			if (file.contains(FileUtils.getSdcardPath()))
			{
				BitmapFactory.decodeFile(file, opts);
				opts.inJustDecodeBounds = false;
				int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
				opts.inSampleSize = s / outputSize;
				zImage = BitmapFactory.decodeFile(file, opts);
			} else {
				AssetManager am = getContext().getAssets();
				InputStream is;
				try {
					is = am.open(file);
					BitmapFactory.decodeStream(is, null, opts);
					opts.inJustDecodeBounds = false;
					int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
					opts.inSampleSize = s / outputSize;
					is.reset();
					zImage = BitmapFactory.decodeStream(is, null, opts);
	        	    if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(zImage != null && !zImage.isRecycled())
			{
				Bitmap _img = Bitmap.createScaledBitmap(zImage, rW, rH, true);
				BitmapFilters.shapeMatting(frame, _img);
				canvas.drawBitmap(frame, 0, 0, null);
				if(_img != null && !_img.isRecycled()) {
					_img.recycle();
				}
				if(frame != null && !frame.isRecycled())
				{
					frame.recycle();
				}
			}
		}
		
		// The frame is decoded again at output size. Only width is checked before scaling down,
		// and it is stretched over the full output.
		if(template.frame != null) //边框
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			Bitmap frameBmp = null;
			if(template.selectedIndex == 0) {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), (Integer)template.frame, opts);
				opts.inJustDecodeBounds = false;
				int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
				opts.inSampleSize = s / outputSize;
				frameBmp = BitmapFactory.decodeResource(getResources(), (Integer)template.frame, opts);

			} else {
				opts.inJustDecodeBounds = true;
				String file = (String)template.frame;
				if (file.contains(FileUtils.getSdcardPath())) {
					BitmapFactory.decodeFile(file, opts);
					opts.inJustDecodeBounds = false;
					int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
					opts.inSampleSize = s / outputSize;
					frameBmp = BitmapFactory.decodeFile(file, opts);
				} else {
					AssetManager am = getContext().getAssets();
					InputStream is;
					try {
						is = am.open(file);
						BitmapFactory.decodeStream(is, null, opts);
						is.reset();
						opts.inJustDecodeBounds = false;
						int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
						opts.inSampleSize = s / outputSize;
						frameBmp = BitmapFactory.decodeStream(is, null, opts);
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}	
			
			if(frameBmp != null && frameBmp.getWidth() > outputSize)
			{
				Bitmap old = frameBmp;
				frameBmp = ScreenUtils.scaleBitmap(frameBmp, outputSize);
				if(old != frameBmp)
				{
					old.recycle();
				}
			}
			
			if(frameBmp != null && !frameBmp.isRecycled())
			{
				canvas.drawBitmap(frameBmp, null, new Rect(0, 0, rW, rH), null);
				frameBmp.recycle();
			}
			
		}
		
		//画装饰图
		int decColor;
		boolean isChangeColor;
		if(template.text != null)
		{
			isChangeColor = false;
			try {
				decColor = Integer.parseInt(template.text, 16);
				isChangeColor = true;
			} catch (NumberFormatException e) {
				decColor = 0;
			}
		}
		else
		{
			decColor = 0;
			isChangeColor = false;
		}
		if(decorations != null)
		{
			for(int index = 0; index < decorations.length; index++)
			{
				TileData decItem = decorations[index];
				if(decItem != null && decItem.data != null && decItem.points != null)
				{
					// Each decoration uses the same per-item cap as loadDecoration, with output
					// size in place of view size.
					Rect bound = boundsOf(scalePoints(decItem.points, rW, rH));
					int stepCount = decorations.length/2;
					int max = ((rH > rW)?rH:rW) / (stepCount < 1 ? 1 : stepCount);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					Object source = decItem.data;
					Bitmap original;
					if(source instanceof Integer)
					{
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeResource(getResources(), (Integer)source, opts);
						opts.inJustDecodeBounds = false;
						int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
						opts.inSampleSize = s / max;
						original = BitmapFactory.decodeResource(getResources(), (Integer)source, opts);
					}
					else if(source instanceof String)
					{
						opts.inJustDecodeBounds = true;
						String file = (String)source;
						if (file.contains(FileUtils.getSdcardPath())) {
							BitmapFactory.decodeFile(file, opts);
							opts.inJustDecodeBounds = false;
							int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
							opts.inSampleSize = s / max;
							original = BitmapFactory.decodeFile(file, opts);
						} else {
							AssetManager am = getContext().getAssets();
							try {
								InputStream is = am.open(file);
								BitmapFactory.decodeStream(is, null, opts);
								is.reset();
								opts.inJustDecodeBounds = false;
								int s = (opts.outWidth > opts.outHeight)?opts.outWidth:opts.outHeight;
								opts.inSampleSize = s / max;
								original = BitmapFactory.decodeStream(is, null, opts);
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
								original = null;
							}
						}
					}
					else
					{
						original = null;
					}
					Bitmap decBmp;
					if(original != null && !original.isRecycled() && isChangeColor)
					{
						decBmp = EffectUtils.tintBitmap(original, decColor);
						original.recycle();
					}
					else
					{
						decBmp = original;
					}
					if(decBmp != null && !decBmp.isRecycled())
					{
						canvas.drawBitmap(decBmp, null, bound, null);
						decBmp.recycle();
					}
				}
			}
		}

//============================画文字=================
		if(template.items.size() > 0) {
			// Text is laid out again at output scale with the same wrap and alignment rules as
			// drawTextItem, but without auto-shrink. A value equal to the fixed placeholder string
			// prints empty.
			for (int j = 0; j < template.items.size(); j++)
			{
				String typeface = TextPaints.getFontFile(template,j);
				String picName = TextPaints.getLabel(template,j);
				String text;
				if(TextPaints.getExtra(template, j) != null)
				{
					text = TextPaints.getExtra(template, j);
					if(text.equals("昵称"))
					{
						text = "";
					}
				}
				else
				{
					String note = TextPaints.getNote(template, j);
					if(note.contains("第") && note.contains("6") && note.contains("回"))
					{
						note = "\n\n\n\n第6回";
					}
					if(note.contains("味") && note.contains("之") && note.contains("选"))
					{
						note = "味之选";
					}
					String note2 = note;
					if(note.equals("昵称"))
					{
						note2 = "";
					}
					String name = StringUtils.getSavedText(((TemplateItem)template.items.get(j)).textKey);
					if(name != null)
					{
						note2 = name;
						((TemplateItem)template.items.get(j)).text = name;
					}
					text = note2;
					
				}
			
				TextPaints.getColorHex(template,j);
				int fontSize = TextPaints.getBaseSize(template, j);
				TextPaints.getOffset(template, j);
				int textWidth = TextPaints.getWidth(template, j);
				TextPaints.getHeight(template, j);
				TextPaints.getPoints(template,j);
				
				float[] positionX = new float[]{((TemplateItem)template.items.get(j)).points[0].x,
												((TemplateItem)template.items.get(j)).points[1].x,
												((TemplateItem)template.items.get(j)).points[2].x,
												((TemplateItem)template.items.get(j)).points[3].x};
												
				float[] positionY = new float[]{((TemplateItem)template.items.get(j)).points[0].y,
												((TemplateItem)template.items.get(j)).points[1].y,
												((TemplateItem)template.items.get(j)).points[2].y,
												((TemplateItem)template.items.get(j)).points[3].y};
				float textLeftX = minValue(positionX);
				float textTopY = minValue(positionY);
				float textRightX = maxValue(positionX);
				float textBottomY = maxValue(positionY);
				
				// Paint sized from the output height, with the view height passed as reference.
				Paint textsPaints = TextPaints.createPaint(getContext(),template, j, rH, viewRect.height(), text);
				
				float needWidth = rW*textRightX - rW*textLeftX;
				float pixY = -textsPaints.ascent();
				Paint.FontMetrics fm = textsPaints.getFontMetrics();
				float lineHeight = fm.bottom - fm.top;
				
				float needHeight = rH*textBottomY - rH*textTopY;
				int lineNum = 1;
				float sp = 0f;
				if(TextPaints.getSpacing(template, j) != 0)
				{
					if(typeface.indexOf("ZpixEX2_EX.ttf") != -1)
					{
						sp =  0;
					}
					else
					{
						sp = (float)(lineHeight*0.2);
					}
				}
				float lineNumF = needHeight / (lineHeight + sp);
				if(lineNumF < 1.0f) lineNum = new BigDecimal(lineNumF + "").setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				else lineNum = (int)lineNumF;
				if(lineHeight > needHeight)
				{
					// Same zero-line rule as drawTextItem, computed inline from the template
					// width, base size and output height.
					if(textsPaints.getTextSize() > (float)textWidth/fontSize * rH * 0.5)
					{
						lineNum = 0;
					}
				}
				//重新换行
				StringBuilder sb = new StringBuilder();
				ArrayList sbs = new ArrayList();	
				
				int l = text.length();
				float[] widths = new float[l];
				textsPaints.getTextWidths(text, widths);
				float width = 0;
				int numberOfLine = 1;//分行
				for (int i1 = 0; i1 < l; i1++)
				{
					char c = text.charAt(i1);
					width += (float)Math.ceil(widths[i1]);
					if (width  <= needWidth)
					{
						if (c == '\n' || c == '\r')
						{
							numberOfLine ++;  
							sbs.add(sb);
							sb = new StringBuilder();
							width = 0;
						}
						else
						{
							sb.append(c); 
						}
					}
					// Overflow is tested as a separate if, after any newline has reset the width
					// to 0.
					if (width > needWidth) //超出宽度时换行，新行从当前字符的宽度算起
					{
						if (c != '\n' && c != '\r')
						{
							numberOfLine++; 
							sbs.add(sb);
							sb = new StringBuilder();
							sb.append(c); 
							width = widths[i1];
						}
						else
						{
							numberOfLine++; 
							sbs.add(sb);
							sb = new StringBuilder();
							width = 0;
						}
					}
				}
				if(!sbs.contains(sb))
				{
					sbs.add(sb);
				}
				
				float startX = textLeftX*rW;
				float endX = textRightX*rW;
				float startY = textTopY*rH;
				float ty = 0;
				for (int j2 = 0; j2 < sbs.size(); j2++)
				{
					float measureTextWidth = 0;

						// A single fitting line draws only the first builder and leaves the line
						// loop.
						if(lineNum == 1)
						{
							String str  = ((StringBuilder)sbs.get(0)).toString();
							int length = str.length();
							float[] textReciver = new float[length];
							textsPaints.getTextWidths(str, textReciver);
							float mWidth = 0;
							for (int i1 = 0; i1 < length; i1++)
							{
								mWidth += (float)Math.ceil(textReciver[i1]);
							}
							measureTextWidth = mWidth;
							
							if(picName.equals("Left"))
							{
								ty = 0;
							}
							else if(picName.equals("Center"))
							{
								ty = (endX - startX)/2  - measureTextWidth/2;
							}
							else if(picName.equals("Right"))
							{
								ty = endX - startX - measureTextWidth;
							}
							canvas.drawText(str, ty + startX , pixY + startY , textsPaints);
							break;
							
						}
						else
						{
							if(j2 < lineNum)
							{
								String str  = ((StringBuilder)sbs.get(j2)).toString();
								int length = str.length();
								float[] textReciver = new float[length];
								textsPaints.getTextWidths(str, textReciver);
								float p = 0;
								for (int i1 = 0; i1 < length; i1++)
								{
									p += (float)Math.ceil(textReciver[i1]);
								}
								measureTextWidth = p;
								if(picName.equals("Left"))
								{
									ty = 0;
								}
								else if(picName.equals("Center"))
								{
									ty = (endX - startX)/2  - measureTextWidth/2;
								}
								else if(picName.equals("Right"))
								{
									ty = endX - startX - measureTextWidth;
								}
								canvas.drawText(str, ty + startX, pixY + startY + j2 * lineHeight + j2*sp, textsPaints);
							}
						}
				}
			}
		}
		
		// Drawing is allowed again and a redraw is posted, because the preview bitmaps may have
		// been recycled above.
		rendering = false;
		postInvalidate();
		return bitmap;
	}
	
	/**
	 * Pixel bounds of a slot's polygon in view space, or null for a bad index, no points, no view
	 * size or a degenerate shape.
	 */
	public Rect getImageRect(int index) {
		Rect srcRect = null;
		if (images != null && viewRect != null && index >= 0 && index < images.length) {
			ImageItem imgItem = images[index];
			if (imgItem != null && imgItem.points != null) {
				Point[] points = scalePoints(imgItem.points, viewRect.width(), viewRect.height());
				Rect bound = boundsOf(points);
				if (bound != null) {
					srcRect = bound;
				}
			}
		}
		return srcRect;
	}
	
	/**
	 * Shrinks the rect by 10 device-scaled pixels on every side. The result is null when nothing
	 * is left. onDraw uses it for the pressed look.
	 */
	public Rect insetRect(Rect rect) {
		Rect result = null;
		if (rect != null) {
			result = new Rect();
			result.left = rect.left + ScreenUtils.getRealPixel(10);
			result.top = rect.top + ScreenUtils.getRealPixel(10);
			result.right = rect.right - ScreenUtils.getRealPixel(10);
			result.bottom = rect.bottom - ScreenUtils.getRealPixel(10);
			if (result.left >= result.right || result.top >= result.bottom) {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Opens a ChooserView in mode 0 as an overlay page of the running activity, reporting picks
	 * through chooseListener.
	 */
	public void showChooser() {
		chooser = new ChooserView(getContext());
		chooser.setOnChooseListener(chooseListener);
		chooser.setMode(0);
		chooser.init();
		MainActivity.instance.addOverlayPage(chooser);
	}
	
	public void setImageAlpha(int index, int value) {
		// index on a slot is the effect blend amount. Dropping the cached crop makes the next
		// onDraw crop again with the new blend.
		if (images != null && index >= 0 && index < images.length) {
			images[index].index = value;
			if (cacheEnabled) {
				synchronized (bitmapCache) {
					Bitmap bmp = (Bitmap)bitmapCache.get(index);
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
						bitmapCache.remove(index);
					}
				}
			}
		}
		invalidate();
	}
	
	public void setImageMask(int index, int maskID, int alpha, Bitmap originalB) {
		// Takes ownership of originalB as the slot's effect thumbnail. During a swap it is
		// recycled and ignored.
		if (swapping) {
			if (originalB != null && !originalB.isRecycled()) {
				originalB.recycle();
			}
			return;
		}
		if (images != null && index >= 0 && index < images.length) {
			// Locked on the item, the same monitor onDraw holds while blending, so the thumbnail
			// is not recycled mid-draw.
			synchronized (images[index]) {
				Bitmap old = images[index].thumbnail;
				if (old != null && !old.isRecycled()) {
					old.recycle();
				}
				images[index].thumbnail = originalB;
				// Effect id and blend amount change only when maskID is a valid effect index. The
				// thumbnail is replaced in any case.
				if (maskID >= 0 && maskID < EffectUtils.effectItems.size()) {
					images[index].groupIndex = maskID;
					images[index].index = alpha;
				}
			}
			if (cacheEnabled) {
				synchronized (bitmapCache) {
					Bitmap bmp = (Bitmap)bitmapCache.get(index);
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
						bitmapCache.remove(index);
					}
				}
			}
			invalidate();
		}
	}
	
	/**
	 * Swaps source, effect, rotation and flip; offsets and scale stay with the area and are then
	 * refitted. swapping stays set for the whole call so setImageMask ignores updates.
	 * Out-of-range indices change nothing.
	 */
	public void swapImages(int index1, int index2, boolean reloadBmp) {
		// The flag is set before the range check and cleared after it, so it is reset even when
		// nothing is swapped.
		swapping = true;
		if (index1 >= 0 && index1 < images.length && index2 >= 0 && index2 < images.length) {
			FontItem fontItem = images[index1].source;
			int iAlpha = images[index1].index;
			int iMask = images[index1].groupIndex;
			int iRotate = images[index1].rotation;
			boolean bFlip = images[index1].enabled;
			images[index1].source = images[index2].source;
			images[index1].enabled = images[index2].enabled;
			images[index1].index = images[index2].index;
			images[index1].groupIndex = images[index2].groupIndex;
			images[index1].rotation = images[index2].rotation;
			images[index2].source = fontItem;
			images[index2].index = iAlpha;
			images[index2].groupIndex = iMask;
			images[index2].rotation = iRotate;
			images[index2].enabled = bFlip;
			if (cacheEnabled) {
				synchronized(bitmapCache) {
					Bitmap bmp = (Bitmap)bitmapCache.get(index1);
					if(bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
						bitmapCache.remove(index1);
					}
					Bitmap bmp2 = (Bitmap)bitmapCache.get(index2);
					if(bmp2 != null && !bmp2.isRecycled()) {
						bmp2.recycle();
						bitmapCache.remove(index2);
					}
				}
			}
			// With reloadBmp, both slots' bitmaps are recycled and decoded again from their new
			// sources with current = true, which fits them afresh.
			if (reloadBmp) {
				Bitmap origin = images[index1].bitmap;
				if (origin != null && !origin.isRecycled()) {
					origin.recycle();
				}
				origin = images[index1].thumbnail;
				if (origin != null && !origin.isRecycled()) {
					origin.recycle();
				}
				origin = images[index2].bitmap;
				if (origin != null && !origin.isRecycled()) {
					origin.recycle();
				}
				origin = images[index2].thumbnail;
				if (origin != null && !origin.isRecycled()) {
					origin.recycle();
				}
				loadImage(images[index1], reloadBmp, true);
				loadImage(images[index2], reloadBmp, true);
			} else {
				// Without reloadBmp, the decoded bitmaps move with their sources and are refitted
				// to their new slot's shape.
				Bitmap oldBmp = images[index1].bitmap;
				Bitmap oldBmp2 = images[index1].thumbnail;
				images[index1].bitmap = images[index2].bitmap;
				images[index1].thumbnail = images[index2].thumbnail;
				images[index2].bitmap = oldBmp;
				images[index2].thumbnail = oldBmp2;
				fitImageToRect(images[index1]);
				fitImageToRect(images[index2]);
			}
			invalidate();
		}
		swapping = false;
	}
	
	/**
	 * Takes ownership of bitmap as the tile and recycles the previous tile. Until the size is
	 * known, the tile work is deferred to the next onDraw through needsRedraw.
	 */
	public void setBackground(int color, Bitmap bitmap) {
		template.bgColor = color;
		if (tileBitmap != null && !tileBitmap.isRecycled()) {
			tileBitmap.recycle();
			tileBitmap = null;
		}
		tileBitmap = bitmap;
		if (viewRect == null) {
			needsRedraw = true;
			postInvalidate();
		} else {
			TileLoadTask task = new TileLoadTask(this);
			task.execute(Integer.valueOf(color), bitmap, Integer.valueOf(viewRect.width()), Integer.valueOf(viewRect.height()), Boolean.valueOf(true));
		}
	}
	
	public void replaceImage(int index, FontItem fontItem) {
		ImageItem imgItem;
		// The cache is read before the index is checked. SparseArray returns null for a missing
		// key.
		Bitmap cacheBmp = (Bitmap)bitmapCache.get(index);
		if (index >= 0 && index < images.length) {
			if(cacheEnabled && cacheBmp != null && !cacheBmp.isRecycled()) {
				cacheBmp.recycle();
				bitmapCache.remove(index);
			}
			// Swaps in the new source, frees the old decoded bitmaps and decodes the new one at
			// once on the calling thread. With caching on, the high-quality crop is then built on
			// a worker thread.
			imgItem = images[index];
			if (imgItem != null) {
				imgItem.source = fontItem;
				if (imgItem.bitmap != null && !imgItem.bitmap.isRecycled()) {
					imgItem.bitmap.recycle();
					imgItem.bitmap = null;
				}
				if (imgItem.thumbnail != null && !imgItem.thumbnail.isRecycled()) {
					imgItem.thumbnail.recycle();
					imgItem.thumbnail = null;
				}
				synchronized(bitmapCache) {
					Bitmap old = (Bitmap)bitmapCache.get(index);
					if(old != null && !old.isRecycled()) {
						old.recycle();
						bitmapCache.remove(index);
					}
				}
				loadImage(imgItem, true, true);
				if (cacheEnabled) {
					loadImageAsync(index);
				}
				postInvalidate();
			}
		}
	}
	
	public void setTopBitmap(Bitmap top, boolean render) {
		// Takes ownership of top and recycles the previous top bitmap.
		if (topBitmap != null && !topBitmap.isRecycled()) {
			topBitmap.recycle();
			topBitmap = null;
		}
		topBitmap = top;
		if (render) {
			postInvalidate();
		}
	}
	
	public void setImageSources(FontItem[] sources, boolean newBorder) {
		// Builds fresh slots, one per source, each taking its polygon by position from
		// template.effects. Slots beyond that list get null points and are never drawn. With
		// newBorder and template.index >= 0, every slot gets the template effect and blend amount.
		if (sources == null || (template == null)) {
			Logger.debug("startby", "images == null || mTemplate == null");
		} else {
			pressedIndex = -1;
			selectedIndex = -1;
			template.visible = newBorder;
			images = new ImageItem[sources.length];
			for(int counter = 0; counter < sources.length; ++counter) {
				ImageItem imgItem = new ImageItem();
				imgItem.source = sources[counter];
				if(template != null && counter < template.effects.size()) {
					imgItem.points = (PointF[])template.effects.get(counter);
				}
				if(template.visible && template.index >= 0) {
					imgItem.groupIndex = template.index;
					imgItem.index = template.position;
				}
				images[counter] = imgItem;
			}
			// Loading waits for onSizeChanged when there is no size yet.
			if (viewRect != null) {
				loadImagesAsync(true);
			}
		}
	}
	
	public void restoreImages(ImageItem[] items, FontItem[] sources, boolean newBorder) {
		ImageItem temp;
		// A null items array falls back to fresh slots. Otherwise, when not visible, the saved
		// placement (offsets, scale, rotation, effect, flip) is copied. When visible, only sources
		// are kept and placement comes from the template.
		if (items == null) {
			setImageSources(sources, true);
		} else {
			pressedIndex = -1;
			selectedIndex = -1;
			template.visible = newBorder;
			images = new ImageItem[items.length];
			if(images != null && items != null) {
				if(!template.visible) {
					for(int counter = 0; counter < images.length; ++counter) {
						temp = new ImageItem();
						temp.source = items[counter].source;
						temp.points = items[counter].points;
						temp.bounds = items[counter].bounds;
						temp.groupIndex = items[counter].groupIndex;
						temp.index = items[counter].index;
						temp.offsetX = items[counter].offsetX;
						temp.offsetY = items[counter].offsetY;
						temp.rotation = items[counter].rotation;
						temp.scale = items[counter].scale;
						temp.threshold = items[counter].threshold;
						temp.enabled = items[counter].enabled;
						images[counter] = temp;
					}
				} else {
					for(int counter = 0; counter < images.length; ++counter) {
						temp = new ImageItem();
						temp.source = items[counter].source;
						if(counter < template.effects.size()) {
							temp.points = (PointF[])template.effects.get(counter);
						}
						if(template.index >= 0) {
							temp.groupIndex = template.index;
							temp.index = template.position;
						}
						images[counter] = temp;
					}
				}
			}
			if (viewRect != null) {
				loadImagesAsync(template.visible);
			}
		}
	}
	
	public void recycleAll() {
		// Recycles every bitmap this view holds, including slot and decoration bitmaps and the
		// crop cache. The view needs a reload before it can draw photos again.
		if (tileBitmap != null && !tileBitmap.isRecycled()) {
			tileBitmap.recycle();
			tileBitmap = null;
		}
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		if (topBitmap != null && !topBitmap.isRecycled()) {
			topBitmap.recycle();
			topBitmap = null;
		}
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
		if (scaledOverlay != null && !scaledOverlay.isRecycled()) {
			scaledOverlay.recycle();
			scaledOverlay = null;
		}
		if (images != null && images.length > 0) {
			for (int i = 0; i < images.length; i++) {
				ImageItem imgItem = images[i];
				if (imgItem != null && imgItem.bitmap != null && !imgItem.bitmap.isRecycled()) {
					imgItem.bitmap.recycle();
					imgItem.bitmap = null;
				}
				if (imgItem != null && imgItem.thumbnail != null && !imgItem.thumbnail.isRecycled()) {
					imgItem.thumbnail.recycle();
					imgItem.thumbnail = null;
				}
			}
		}
		if (decorations != null && decorations.length > 0) {
			for (int i = 0; i < decorations.length; i++) {
				TileData data = decorations[i];
				if (data != null && data.bitmap != null && !data.bitmap.isRecycled()) {
					data.bitmap.recycle();
					data.bitmap = null;
				}
			}
		}
		recycleCache();
		if (isDrawingCacheEnabled()) {
			destroyDrawingCache();
		}
	}
	
	public void refreshImage(int index) {
		// Rotates one slot by 90° and drops its cached crop so onDraw crops it again.
		if (index >= 0 && index < images.length) {
			ImageItem imgItem = images[index];
			if (imgItem != null) {
				cacheIndex = -1;
				synchronized(bitmapCache) {
					Bitmap bmp = (Bitmap)bitmapCache.get(index);
					if(bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
					bitmapCache.remove(index);
				}
				rotateImage(imgItem);
				invalidate();
			}
		}
	}
	
	public void setAllImageMask(int maskID, int alpha) {
		// Clears every slot's effect thumbnail and cached crop and sets one effect and blend
		// amount on all of them. Slots must be non-null.
		if (images != null && images.length > 0) {
			synchronized (images) {
				for (int i = 0; i < images.length; i++) {
					ImageItem imgItem = images[i];
					if (imgItem.thumbnail != null && !imgItem.thumbnail.isRecycled()) {
						imgItem.thumbnail.recycle();
						imgItem.thumbnail = null;
					}
					if (cacheEnabled) {
						synchronized(bitmapCache) {
							Bitmap bmp = (Bitmap)bitmapCache.get(i);
							if(bmp != null && !bmp.isRecycled()) {
								bmp.recycle();
								bitmapCache.remove(i);
							}
						}
					}
					imgItem.groupIndex = maskID;
					imgItem.index = alpha;
				}
			}
			invalidate();
		}
	}
	
	/**
	 * Adds 0.05 to the scale, never going below threshold, and moves the offset so the image point
	 * at the box centre stays put. Example: box width 200, offsetX −50, scale 0.5 gives c1 = 150,
	 * and at 0.55 the new offset is −50 − (150×0.55/0.5 − 150) = −65. Source x 300 stays at the
	 * centre.
	 */
	public void zoomIn(int index) {
		if (index >= 0 && index < images.length) {
			ImageItem imgItem = images[index];
			Rect clipRect = imgItem.bounds;
			if (clipRect != null) {
				float oldK = imgItem.scale;
				int c1 = clipRect.width()/2 - imgItem.offsetX;
				int c2 = clipRect.height()/2 - imgItem.offsetY;
				int offsetX = imgItem.offsetX;
				int offsetY = imgItem.offsetY;
				imgItem.scale += 0.05;
				if (imgItem.scale < imgItem.threshold) {
					imgItem.scale = imgItem.threshold;
				}
				imgItem.offsetX = offsetX - (int)((c1*imgItem.scale)/oldK - c1);
				imgItem.offsetY = offsetY - (int)((c2*imgItem.scale)/oldK - c2);
			}
			cacheIndex = -1;
			invalidate();
			if (cacheEnabled) {
				// With caching on, a quality crop is rebuilt 500 ms after the last zoom step.
				postDelayedSelect(index, 500);
			}
		}
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public void refresh() {
		invalidate();
	}
	
	/**
	 * Same centre-anchored step as zoomIn but smaller, stopping at threshold so the image still
	 * covers the box.
	 */
	public void zoomOut(int index) {
		if (index >= 0 && index < images.length) {
			ImageItem imgItem = images[index];
			Rect clipRect = imgItem.bounds;
			if (clipRect != null) {
				float oldK = imgItem.scale;
				int c1 = clipRect.width()/2 - imgItem.offsetX;
				int c2 = clipRect.height()/2 - imgItem.offsetY;
				int offsetX = imgItem.offsetX;
				int offsetY = imgItem.offsetY;
				imgItem.scale -= 0.05;
				if (imgItem.scale < imgItem.threshold) {
					imgItem.scale = imgItem.threshold;
				}
				imgItem.offsetX = offsetX - (int)((c1*imgItem.scale)/oldK - c1);
				imgItem.offsetY = offsetY - (int)((c2*imgItem.scale)/oldK - c2);
			}
			cacheIndex = -1;
			invalidate();
			if (cacheEnabled) {
				postDelayedSelect(index, 500);
			}
		}
	}
	
	/**
	 * Offset at the start of a drag, or the anchor offset for a pinch.
	 */
	private int dragStartX;
	private int dragStartY;
	/**
	 * Finger position when the current drag began.
	 */
	private int dragDownX = 0;
	private int dragDownY = 0;
	/**
	 * Pointer span and scale when the current pinch began. The scale then follows the span ratio.
	 */
	private int pinchStartDistance = 0;
	private float pinchStartScale = 0f;
	/**
	 * Finger midpoint relative to the image origin, kept fixed on screen while pinching.
	 */
	private int pinchOffsetX;
	private int pinchOffsetY;
	private float pinchAngle;
	private boolean pinching = false;
	private boolean dragging = false;
	private boolean tapping = false;
	private boolean touchEnabled = true;
	/**
	 * Runs 150 ms after a tap through Scheduler.
	 */
	private TickListener timerCallback = new ResourceCallback(this);
	private Scheduler scheduler = new Scheduler();
	
	/**
	 * Edits the pressed slot's placement directly from raw pointer events and still passes each
	 * event on to super. Up events end up in the release handling below.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (images == null || viewRect == null || !templateReady) {
			return super.dispatchTouchEvent(event);
		}
		ImageItem imgItem;
		Rect clipBounds;
		int evAct = event.getAction();
		int evX = (int)event.getX();
		int evY = (int)event.getY();
		if (evAct != MotionEvent.ACTION_UP && evAct != MotionEvent.ACTION_POINTER_UP && evAct != MotionEvent.ACTION_POINTER_2_UP) {
			if (evAct == MotionEvent.ACTION_DOWN) {
				touchedIndex = -1;
				// A new gesture picks the slot under the finger and resets the drag and pinch
				// state. It starts as a possible tap.
				pressedIndex = hitTestImage(evX, evY);
				cacheIndex = -1;
				invalidate();
				pinching = false;
				dragging = false;
				tapping = true;
			} else if (evAct == MotionEvent.ACTION_POINTER_2_DOWN || evAct == MotionEvent.ACTION_POINTER_DOWN) {
				touchedIndex = -1;
				cacheIndex = -1;
				invalidate();
			} else if (evAct == MotionEvent.ACTION_MOVE) {
				int actCount = event.getPointerCount();
				if (pressedIndex < 0 || pressedIndex >= images.length) {
					return super.dispatchTouchEvent(event);
				}
				imgItem = images[pressedIndex];
				clipBounds = imgItem.bounds;
				int mX;
				int mY;
				// The first one-finger MOVE only records the anchors. Later moves set offset =
				// start + finger delta, and more than 5 px on either axis cancels the tap.
				if (actCount == 1) {
					touchedIndex = -1;
					int moveIndex = hitTestImage(evX, evY);
					if (moveIndex != pressedIndex) {
						touchedIndex = moveIndex;
					}
					pinching = false;
					if (dragging) {
						mX = evX - dragDownX;
						mY = evY - dragDownY;
						imgItem.offsetX = dragStartX + mX;
						imgItem.offsetY = dragStartY + mY;
						if (Math.abs(mX) > 5 || Math.abs(mY) > 5) {
							tapping = false;
						}
					}
					if (!dragging) {
						dragStartX = imgItem.offsetX;
						dragStartY = imgItem.offsetY;
						dragDownX = evX;
						dragDownY = evY;
						dragging = true;
					}
				} else {
					touchedIndex = -1;
					tapping = false;
					dragging = false;
					int ptr1X = (int)event.getX(0);
					int ptr1Y = (int)event.getY(0);
					int ptr2X = (int)event.getX(1);
					int ptr2Y = (int)event.getY(1);
					mX = Math.abs(ptr1X - ptr2X);
					mY = Math.abs(ptr1Y - ptr2Y);
					int minSpan;
					if (mX > mY) {
						minSpan = mX;
					} else {
						minSpan = mY;
					}
					float angle = computeAngle(ptr1X, ptr1Y, ptr2X, ptr2Y);
					if (pinching) {
						imgItem.scale = (pinchStartScale*minSpan)/pinchStartDistance;
						if (imgItem.scale < imgItem.threshold) {
							imgItem.scale = imgItem.threshold;
						}
						imgItem.offsetX = dragStartX - (int)((pinchOffsetX*imgItem.scale)/pinchStartScale - pinchOffsetX);
						imgItem.offsetY = dragStartY - (int)((pinchOffsetY*imgItem.scale)/pinchStartScale - pinchOffsetY);
					}
					if (!pinching) {
						pinching = true;
						pinchStartDistance = minSpan;
						pinchStartScale = imgItem.scale;
						int ptr1MinX = (ptr1X >= ptr2X) ? ptr2X : ptr1X;
						int ptr2MinY = (ptr1Y < ptr2Y) ? ptr1Y : ptr2Y;
						// Midpoint between the fingers, in the slot's box coordinates.
						int fingerMiddleX = (mX/2) + ptr1MinX - clipBounds.left;
						int fingerMiddleY = ptr2MinY + (mY/2) - clipBounds.top;
						pinchOffsetX = fingerMiddleX - imgItem.offsetX;
						pinchOffsetY = fingerMiddleY - imgItem.offsetY;
						dragStartX = imgItem.offsetX;
						dragStartY = imgItem.offsetY;
						pinchAngle = angle;
					}
				}
				invalidate();
			}
			return super.dispatchTouchEvent(event);
		}
		// Releasing a drag over another slot clears the selection and swaps the two slots without
		// decoding. Over empty space hitPos is −1 and swapImages changes nothing.
		if (dragging) {
			int hitPos = hitTestImage(evX, evY);
			if (hitPos != pressedIndex) {
				selectedIndex = -1;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(selectedIndex);
				}
				swapImages(pressedIndex, hitPos, false);
			}
		}
		// A tap selects the slot under the finger, marks it long-pressed for the inset look and
		// schedules the timer. When touch is enabled it also hit-tests the text boxes, and a tap
		// on the mask opens the chooser.
		if (tapping) {
			selectedIndex = hitTestImage(evX, evY);
			if (itemClickListener != null) {
				longPressed = true;
				if (timerId != 0) {
					Scheduler.cancel(timerId);
				}
				timerId = Scheduler.schedule(timerCallback, 150);
				itemClickListener.onItemClick(selectedIndex);
			}
//==============================================
			if(touchEnabled)
			{
				touchedTextIndex = hitTestText(evX, evY);
				
				if(hitTestMask(evX, evY))
				{
					showChooser();
				}
			}
//==============================================
		}
		pinching = false;
		dragging = false;
		// Only the final ACTION_UP clamps the offsets, so the scaled image still covers its box.
		// Example: box width 200 and a displayed width of 300 limit offsetX to [−100, 0].
		if (evAct == MotionEvent.ACTION_UP) {
			if (pressedIndex >= 0 && pressedIndex < images.length) {
				
				//图片被挪动的时候在这里
				imgItem = images[pressedIndex];
				clipBounds = imgItem.bounds;
				if (imgItem.offsetX > 0) {
					imgItem.offsetX = 0;
				}
				if (imgItem.offsetX < clipBounds.width() - imgItem.bitmap.getWidth()*imgItem.scale) {
					imgItem.offsetX = (int)(clipBounds.width() - imgItem.bitmap.getWidth()*imgItem.scale);
				}
				if (imgItem.offsetY > 0) {
					imgItem.offsetY = 0;
				}
				if (imgItem.offsetY < clipBounds.height() - imgItem.bitmap.getHeight()*imgItem.scale) {
					imgItem.offsetY = (int)(clipBounds.height() - imgItem.bitmap.getHeight()*imgItem.scale);
				}
			}
		}
		invalidate();
		tapping = false;
		touchedIndex = -1;
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Returns the slot's live bitmap. The view may recycle it on reload or export.
	 */
	public Bitmap getImageBitmap(int index) {
		if(images == null || index < 0 || index >= images.length) {
			return null;
		}
		synchronized(images) {
			return images[index].bitmap;
		}
	}
	
	public int getImageMaskIndex(int index) {
		if(images == null || index < 0 || index >= images.length) {
			return -1;
		} else {
			return images[index].groupIndex;
		}
	}
	
	public int getImageAlpha(int index) {
		if (images == null || index < 0 || index >= images.length) {
			return 0;
		} else {
			return images[index].index;
		}
	}
	
	/**
	 * Returns the cached crops in ascending key order. The bitmaps are still owned by the cache.
	 */
	public Bitmap[] getCacheBitmaps() {
		if (bitmapCache != null) {
			int size = bitmapCache.size();
			Bitmap[] newBmps = new Bitmap[size];
			for(int i = 0; i < size; ++i) {
				Object cached = bitmapCache.get(bitmapCache.keyAt(i));
				newBmps[i] = (Bitmap)cached;
			}
			return newBmps;
		} else {
			return null;
		}
	}
	
	public FontItem[] getImages() {
		if (images != null) {
			FontItem[] fontItems = new FontItem[images.length];
			for(int counter = 0; counter < images.length; ++counter) {
				fontItems[counter] = images[counter].source;
			}
			return fontItems;
		} else {
			return null;
		}
	}
	
	/**
	 * Copies every slot's placement and effect settings without bitmaps. restoreImages can take
	 * the copy back.
	 */
	public ImageItem[] getImagesInfo() {
		if(images == null || images.length <= 0) {
			return null;
		} else {
			ImageItem[] items = new ImageItem[images.length];
			for(int counter = 0; counter < images.length; ++counter) {
				ImageItem temp = new ImageItem();
				temp.source = images[counter].source;
				temp.points = images[counter].points;
				temp.bounds = images[counter].bounds;
				temp.groupIndex = images[counter].groupIndex;
				temp.index = images[counter].index;
				temp.offsetX = images[counter].offsetX;
				temp.offsetY = images[counter].offsetY;
				temp.rotation = images[counter].rotation;
				temp.scale = images[counter].scale;
				temp.threshold = images[counter].threshold;
				temp.enabled = images[counter].enabled;
				items[counter] = temp;
			}
			return items;
		}
	}
	
	/**
	 * −1 for no selection yields 0 here and −1 from getSelectImageEffectIndex.
	 */
	public int getSelectImageEffectAlph() {
		return getImageAlpha(selectedIndex);
	}
	
	public int getSelectImageEffectIndex() {
		return getImageMaskIndex(selectedIndex);
	}
	
	public int getSelected() {
		return selectedIndex;
	}
	
	public String getSelectedImage() {
		if(images == null || selectedIndex < 0 || selectedIndex >=  images.length) {
			return null;
		} else {
			return images[selectedIndex].source.label;
		}
	}
	
	public Bitmap getSelectedImageBitmap() {
		if(images == null || selectedIndex < 0 || selectedIndex >= images.length) {
			return null;
		} else {
			return images[selectedIndex].bitmap;
		}
	}
	
	public Template getTemplate() {
		return template;
	}
	
	/**
	 * viewRect must already be set by onSizeChanged.
	 */
	public int getViewUIHeight() {
		return viewRect.height();
	}
	
	public int getViewUIWidth() {
		return viewRect.width();
	}
	
	/**
	 * Budget is a quarter of the smaller of the heap limit and device memory. Need is outputSize²
	 * × size × 4 bytes of ARGB_8888. Example: 640, 3 images gives 4,915,200 bytes.
	 */
	public boolean hasMemoryFor(int size) {
		long maxRAM = Runtime.getRuntime().maxMemory();
		long RAM = ScreenUtils.getTotalMemory(getContext());
		long freeRAM = ((maxRAM >= RAM) ? RAM : maxRAM)/4L;
		long needRAM = (long)outputSize * outputSize * size * 4L;
		return freeRAM > needRAM;
	}
	

	/**
	 * Paints the layers bottom to top: clear, tile or bgColor, background, photo crops, mask, top
	 * bitmap, frame, decorations, then text. It draws nothing while an export runs or the template
	 * is reloading.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		int i;
		if(viewRect == null || images == null || rendering || !templateReady) return;
	
		Paint paint = new Paint();
		paint.setColor(0xFF000000);
		paint.setAntiAlias(true);
		if(drawFilter == null)
		{
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
		canvas.setDrawFilter(drawFilter);
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		if(tileBitmap == null)
		{
			canvas.drawColor(template.bgColor);
		}
		else
		{
			// The tile is scaled again on every frame. Example: portrait 1080x1920 with maxSize
			// 2048 gives s = 1152 and scale 0.9375.
			int s;
			if(viewRect.width() < viewRect.height())
			{
				s = maxSize * viewRect.width() / viewRect.height();
			}
			else
			{
				s = maxSize;
			}
			float scale = (float)viewRect.width() / s;
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			Bitmap bmp = BitmapUtils2.scaleBitmap(tileBitmap, scale, matrix, Bitmap.Config.ARGB_8888);
			if(bmp != null)
			{
				int xCount = (viewRect.width() + bmp.getWidth() - 1) / bmp.getWidth();
				int yCount = (viewRect.height() + bmp.getHeight() - 1) / bmp.getHeight();
				for(int y = 0; y < yCount; y++) {
					for(int x = 0; x < xCount; x++) {
						canvas.drawBitmap(bmp, bmp.getWidth() * x, bmp.getHeight() * y, null);
					}
				}
				if(bmp != null && !bmp.isRecycled())
				{
					bmp.recycle();
				}
			}
		}
		if(backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, null, viewRect, paint);
		}
		
		for(int index = 0; index < images.length; index++) {
			ImageItem imgItem = images[index];
			if(imgItem == null || imgItem.points == null || imgItem.bitmap == null) {
				continue;
			}
			Point[] points = scalePoints(imgItem.points, viewRect.width(), viewRect.height());
			Rect bound = imgItem.bounds;
			Bitmap cacheBmp = null;
			if (cacheEnabled) {
				synchronized(bitmapCache) {
					cacheBmp = (Bitmap)bitmapCache.get(index);
				}
			}
			// A slot is cropped again when it is pressed and not just filled by
			// renderImageToCache, or when it has no cache. This way drags and pinches show live on
			// the low-resolution bitmap.
			if ((pressedIndex == index && cacheIndex != index) || cacheBmp == null) {
				synchronized(imgItem) {
					// Blends the effect thumbnail over the plain bitmap only for a positive blend
					// amount.
					if(imgItem.thumbnail != null && !imgItem.thumbnail.isRecycled() && imgItem.index > 0) { //画出特效
						Bitmap temp = ImageEffects.blendWithAlpha(imgItem.bitmap, imgItem.thumbnail, imgItem.index, Bitmap.Config.RGB_565);
						cacheBmp = cropToPolygon(temp, points, imgItem.offsetX, imgItem.offsetY, imgItem.rotation, imgItem.scale);
						if(temp != null && !temp.isRecycled()) {
							temp.recycle();
						}
					} else {
						cacheBmp = cropToPolygon(imgItem.bitmap, points, imgItem.offsetX, imgItem.offsetY, imgItem.rotation, imgItem.scale);
					}
					
				}
				// New crops enter the cache unless paused. The replaced entry is recycled unless
				// it is the same bitmap.
				if(cacheEnabled && !paused) {
					synchronized(bitmapCache) { //放到缓存里
						Bitmap oldCache = (Bitmap)bitmapCache.get(index);
						if(oldCache != null && oldCache != cacheBmp && !oldCache.isRecycled()) {
							oldCache.recycle();
						}
						bitmapCache.put(index, cacheBmp);
					}
				}
			}
			if(cacheBmp != null && !cacheBmp.isRecycled()) { //画出这个拼图
				Rect rect;
				// The slot under a dragging finger, or the selected slot after a tap, is drawn
				// inset by insetRect.
				if (touchedIndex == index || (selectedIndex == index && longPressed)) {
					rect = insetRect(bound);
				} else {
					rect = bound;
				}
				try {
					canvas.drawBitmap(cacheBmp, null, rect, null);
				} catch (Exception e) {

				}
			}
			// Outlines the drag target polygon in 2 px green, but only when no top bitmap is
			// shown.
			if (topBitmap == null && touchedIndex == index) {
				paint.setColor(0xFF00FF00);
				paint.setStrokeWidth(2);
				paint.setStyle(Paint.Style.STROKE);
				for(i = 0; i < points.length; ++i) {
					if(i != points.length - 1) {
						canvas.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, paint);
					} else {
						canvas.drawLine(points[i].x, points[i].y, points[0].x, points[0].y, paint);
					}
				}
			}
		}
		//顶层蒙版
		if(maskItem != null && maskItem.points != null && maskItem.bitmap != null) {
			Point[] points = scalePoints(maskItem.points, viewRect.width(), viewRect.height());
			Rect bound = boundsOf(points);
			Bitmap img = cropToPolygon(maskItem.bitmap, points, 0, 0, 0, 1);
			if(img != null) {
				if(bound != null) {
					canvas.drawBitmap(img, null, bound, null);
				}
			}
		}
		//顶层透明图章
		if(topBitmap != null) {
			canvas.drawBitmap(topBitmap, 0, 0, null);
		}
		//框
		if(frameBitmap != null) {
			// While a drag is over another slot, the frame is drawn at alpha 128 of 255.
			if(touchedIndex != -1) {
				paint.setAlpha(128);
			}
			canvas.drawBitmap(frameBitmap, null, viewRect, paint);
		}
		//画装饰图
		if (decorations != null) {
			for(i = 0; i < decorations.length; i++) {
				TileData decItem = decorations[i];
				if (decItem != null && decItem.points != null && decItem.bitmap != null) {
					Point[] points = scalePoints(decItem.points, viewRect.width(), viewRect.height());
					Rect bound = boundsOf(points);
					canvas.drawBitmap(decItem.bitmap, null, bound, null);
				}
			}
		}
		// Text: first layout when nothing is cached (no lines, baseline −1). Full layout again
		// when text, style, size or layout changed, after which the flags are cleared. A colour
		// change only recolours the cached paint. Otherwise the cached lines are drawn.
		if(template.items.size() > 0) {
			for(i = 0; i < template.items.size(); ++i) {
				if (((TemplateItem)template.items.get(i)).lineXs.size() == 0 && ((TemplateItem)template.items.get(i)).baseline == -1) {
					drawTextItem(canvas, i);
				} else if (((TemplateItem)template.items.get(i)).styleChanged || ((TemplateItem)template.items.get(i)).sizeChanged || ((TemplateItem)template.items.get(i)).layoutChanged || ((TemplateItem)template.items.get(i)).textChanged) {
					drawTextItem(canvas, i);
					((TemplateItem)template.items.get(i)).styleChanged = false;
					((TemplateItem)template.items.get(i)).sizeChanged = false;
					((TemplateItem)template.items.get(i)).layoutChanged = false;
					((TemplateItem)template.items.get(i)).textChanged = false;
				} else if(((TemplateItem)template.items.get(i)).colorChanged) {
					// Recolours the cached paint with textColor and draws the stored lines at
					// baseline + k × (lineHeight + spacing). Single-line items stop after the
					// first line.
					if (((TemplateItem)template.items.get(i)).lines.size() > 0) {
						float offset = ((TemplateItem)template.items.get(i)).lineHeight;
						float offsets = ((TemplateItem)template.items.get(i)).baseline;
						Paint textsPaint = ((TemplateItem)template.items.get(i)).paint;
						float sp = ((TemplateItem)template.items.get(i)).lineSpacing;
						textsPaint.setColor(textColor);
						((TemplateItem)template.items.get(i)).fontColor = allColorHex;
						boolean lineStyle = ((TemplateItem)template.items.get(i)).singleLine;
						for(int k = 0; k < ((TemplateItem)template.items.get(i)).lines.size(); ++k) {
							canvas.drawText((String)((TemplateItem)template.items.get(i)).lines.get(k), ((Float)((TemplateItem)template.items.get(i)).lineXs.get(k)).floatValue(), offset * k + offsets + k * sp, textsPaint);
							if(lineStyle) {
								break;
							}
						}
					}
					((TemplateItem)template.items.get(i)).colorChanged = false;
				} else if (((TemplateItem)template.items.get(i)).lines.size() > 0) {
					float offset = ((TemplateItem)template.items.get(i)).lineHeight;
					float offsets = ((TemplateItem)template.items.get(i)).baseline;
					Paint textsPaint = ((TemplateItem)template.items.get(i)).paint;
					boolean lineStyle = ((TemplateItem)template.items.get(i)).singleLine;
					float sp = ((TemplateItem)template.items.get(i)).lineSpacing;
					for(int k = 0; k < ((TemplateItem)template.items.get(i)).lines.size(); ++k) {
						canvas.drawText((String)((TemplateItem)template.items.get(i)).lines.get(k), ((Float)((TemplateItem)template.items.get(i)).lineXs.get(k)).floatValue(), offset * k + offsets + k * sp, textsPaint);
						if(lineStyle) {
							break;
						}
					}
				}
			}
		}
		// Deferred tile work from setBackground starts once, here where viewRect is known, passing
		// −1 as the colour.
		if(needsRedraw) {
			needsRedraw = false;
			if(tileBitmap != null && !tileBitmap.isRecycled()) {
				TileLoadTask task = new TileLoadTask(this);
				task.execute(Integer.valueOf(-1), tileBitmap, Integer.valueOf(viewRect.width()), Integer.valueOf(viewRect.height()), Boolean.valueOf(true));
			}
		}
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Every size change rebuilds viewRect and reloads the slots.
		super.onSizeChanged(w, h, oldw, oldh);
		updateViewRect(w, h);
	}
	
	public void setChangeAllColor(String color)
	{
		// The text color gets a full alpha byte: FF0000 becomes 0xFFFF0000. Decorations are tinted
		// only when they exist and there are images, and the color is also saved to
		// template.text for export.
		int mColor = (int)(0xFF000000L + Long.parseLong(color, 16));
		textColor = mColor;
		allColorHex = color;
		boolean isChangeColor = false;
		// Decorations are tinted only when the colour is valid hex. Each bitmap is replaced by a
		// tinted copy and the old one recycled.
		if(decorations != null && images.length > 0) {
			if (color != null) {
				try {
					Integer.parseInt(color, 16);
					template.text = color;
					isChangeColor = true;
				} catch (NumberFormatException e) {
					isChangeColor = false;
				}
			}
			int origin = isChangeColor ? Integer.parseInt(color, 16) : 0;
			// The loop condition stops at once when the colour did not parse.
			for(int i = 0; i < decorations.length && isChangeColor; i++) {
				TileData data = decorations[i];
				Bitmap oldBmp = data.bitmap;
				if (oldBmp != null && !oldBmp.isRecycled()) {
					data.bitmap = EffectUtils.tintBitmap(oldBmp, origin);
					if (oldBmp != null && !oldBmp.isRecycled()) {
						oldBmp.recycle();
					}
				}
			}
		}
	}
	
	public void setInitializeListener(PreviewStateListener initListener) {
		initializeListener = initListener;
	}
	
	public void setIsCanDown(boolean canDown)
	{
		touchEnabled = canDown;
	}
	
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setOnTextClickListener(TextClickListener textClickListener)
	{
		this.textClickListener = textClickListener;
	}
	
	/**
	 * Changes the cap for cache crops and memory checks. renderToBitmap takes its size as a
	 * parameter.
	 */
	public void setOutputSize(int size) {
		outputSize = size;
	}
	
	/**
	 * Out-of-range values clear the selection instead of failing.
	 */
	public void setSelected(int index) {
		if(images != null) {
			if(index >= images.length || index < 0) {
				selectedIndex = -1;
			} else {
				selectedIndex = index;
			}
			invalidate();
		}
	}
	
	/**
	 * Sets the reference width for tiles in onDraw and renderTiledOverlay.
	 */
	public void setSize(int size) {
		maxSize = size;
	}
	
	/**
	 * Swaps only the template. Slots keep their old polygons and nothing reloads. A cleared
	 * selection is reported to the listener as −1.
	 */
	public void setTemplate(Template n_template) {
		if(n_template != null) {
			pressedIndex = -1;
			if (selectedIndex != -1) {
				selectedIndex = -1;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(selectedIndex);
				}
			}
			template = n_template;
		}
	}
	
	/**
	 * Like setTemplate, but also rebinds each slot to its polygon in the new template by position
	 * and reloads all slots once the size is known.
	 */
	public void setTemplate1(Template n_template) {
		if(n_template != null) {
			pressedIndex = -1;
			if (selectedIndex != -1) {
				selectedIndex = -1;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(selectedIndex);
				}
			}
			template = n_template;
			if(images != null)
			{
				for(int index = 0; index < images.length; index++)
				{
					ImageItem imgItem = images[index];
					if(imgItem != null && index < template.effects.size())
					{
						imgItem.points = (PointF[])template.effects.get(index);
					}
				}
				if(viewRect != null)
				{
					loadImagesAsync(true);
				}
			}
		}
	}
}
