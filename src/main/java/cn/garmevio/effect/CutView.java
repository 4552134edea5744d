/*
 * Composes a collage of photos on screen and can render the same collage again at a chosen export
 * size. A template (ItemData) supplies normalized polygons for the photo tiles, plus a background,
 * mask, foreground, decor layer, stickers and text items. imageInfos holds each tile's photo, pan
 * offset, scale, rotation, mirror flag and effect, and onDraw clips every tile to its polygon with
 * cutBitmap over a color or tiled fill. Touch input pans and pinch-zooms the pressed tile, swaps
 * tiles when one is dropped on another, and reports taps on tiles, text and the decor layer.
 * Decoding runs partly on new threads, which reach the UI through uiHandler and postInvalidate;
 * setTemplate must come before setImages or initImages, loading starts once onSizeChanged sets
 * viewRect, and renderToBitmap sets busy so onDraw stays idle while it decodes.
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
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.clip.ResultListener;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.effect2.ImageEffects;
import cn.garmevio.image.BitmapFilters;
import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.JniUtils;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.StringUtils;
import cn.garmevio.utils.TickListener;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class CutView extends View
{
    /**
     * Mask decoded by applyTemplate from template.maskPath, no wider than the view's longer side.
     * renderMaskedBackground scales it once into scaledOverlay and then recycles it; when the
     * requested size already matches, both fields point to the same bitmap instead.
     */
    private Bitmap overlayBitmap;
    /**
     * Foreground decoded from template.foreground. onDraw stretches it over viewRect above the
     * tiles and the front bitmap, at half alpha while a drag hovers over another tile.
     */
    private Bitmap frameBitmap;
    private DrawFilter drawFilter;
    /**
     * When set, onDraw keeps each tile's clipped result in cacheBitmaps and reuses it on later
     * frames. The effect, swap, zoom and setImage paths then drop the stale entry for each tile
     * they change, and zoom and setImage start a sharper render.
     */
    boolean cacheEnabled;
    /**
     * Bounds of the decor polygon after it is shifted to the origin, so left and top are 0.
     * loadDecorBitmap uses its width and height as the decode and fit target.
     */
    Rect pathBounds;
    /**
     * Hex text given to setChangeAllColor. onDraw copies it into a text item's color when it
     * applies a pending color change.
     */
    private String allColorText;
    /**
     * One entry per photo slot. points is the normalized polygon and bounds its rectangle in view
     * pixels; bitmap is the preview decode and thumbnail the full-size effect result. scale and
     * paddingX/Y place the bitmap inside bounds, and threshold is the lowest scale that zooming
     * allows. rotation is the user angle and enabled the mirror flag; selectedIndex picks the
     * effect and index is its blend amount.
     */
    public TileInfo[] imageInfos;
    /**
     * paddingX/Y of the pressed tile when the current drag or pinch began. Pan deltas and zoom
     * corrections are added to these saved values rather than to the current ones, so rounding
     * does not build up over many move events.
     */
    private int dragStartX;
    private int dragStartY;
    /**
     * Pinch centre measured from the scaled picture's top-left corner, in screen pixels, at the
     * moment the pinch began. The zoom correction keeps this point under the fingers.
     */
    private int zoomOffsetX;
    private int zoomOffsetY;
    /**
     * Angle from angleBetween, recorded when a pinch begins.
     */
    private float gestureAngle;
    /**
     * (0, 0, width, height) from the last onSizeChanged. It is null before the first layout, and
     * most methods return early or defer their work while it is null.
     */
    public Rect viewRect;
    ChooserView chooseView;
    /**
     * Id returned by Scheduler.schedule for the 150 ms timer that a tap starts. A new tap cancels
     * the old timer first, so at most one is pending.
     */
    int timerId;
    /**
     * Template in use. Several methods read it without a null check, so setTemplate or
     * setTemplate1 must run before images are set or drawn.
     */
    ItemData template;
    /**
     * Built by applyTemplate only when the template lists as many sticker point sets as sticker
     * sources.
     */
    private ImageEntry2[] stickers;
    /**
     * Decor layer built from template.headPath and template.points. A tap inside its polygon opens
     * the chooser.
     */
    ImageEntry decorLayer;
    /**
     * Last template.foreground object decoded into frameBitmap. It is compared by identity, so
     * passing the same object again skips the decode.
     */
    private Object lastOverlayKey;
    /**
     * Last template.background object decoded into backgroundBitmap, compared by identity in the
     * same way.
     */
    private Object lastFrameKey;
    ActionListener initializeListener;
    private IndexListener itemClickListener;
    private ItemClickListener2 textClickListener;
    /**
     * When this is null, onDraw and renderToBitmap fill with template.bgColor instead of tiling.
     */
    private Bitmap tileBitmap;//背景色平铺图片
    /**
     * Background picture decoded in applyTemplate. onDraw draws it stretched over viewRect right
     * after the fill and before the tiles.
     */
    private Bitmap backgroundBitmap;
    /**
     * Tile picked by the last tap, or -1. While pendingClick is also set, onDraw draws that tile
     * inset as press feedback.
     */
    private int selectedIndex = -1;
    private SparseArray cacheBitmaps = new SparseArray(); // 保存图片缓存
    /**
     * Index that renderCachedImage last stored, or -1. onDraw rebuilds the pressed tile's clip
     * whenever this differs from pressedIndex. Resetting it to -1 therefore makes the tile under
     * the finger follow every change live.
     */
    private int renderedIndex = -1;
    /**
     * True while renderToBitmap runs. During that time onDraw returns at once and
     * renderCachedImage discards its result instead of caching it.
     */
    private boolean busy = false;
    /**
     * False while applyTemplate reloads the layers. During that time onDraw draws nothing and
     * dispatchTouchEvent only forwards events to the base class.
     */
    private boolean ready = false;
    /**
     * Caps the longer side that renderCachedImage decodes for a tile. It is also the per-image
     * side length in the hasMemoryFor estimate.
     */
    private int outputSize = 640;
    /**
     * Tile under the first finger at ACTION_DOWN, or -1. Panning, pinching and the release clamp
     * all act on this tile.
     */
    private int pressedIndex = -1;
    /**
     * Tile that a one-finger drag is currently over, when it differs from the pressed one, or -1.
     * onDraw outlines it in green and fades the frame.
     */
    private int hoverIndex = -1;
    private Handler handler = new Handler();
    /**
     * Text item hit by the last tap, or -1.
     */
    private int touchedTextIndex = -1;
    /**
     * Opaque ARGB color from setChangeAllColor. onDraw paints it into text items that have
     * colorChanged set.
     */
    private int allColor = 0XFFFFFFFF;
    Calendar calendar = Calendar.getInstance();
    /**
     * Current day, month and year, read once when the view is created. The month is made 1-based,
     * so January is 1.
     */
    private int dayOfMonth = calendar.get(Calendar.DATE);
    private int monthOfYear = calendar.get(Calendar.MONTH) + 1;
    private int yearValue = calendar.get(Calendar.YEAR);
    /**
     * Set when setBackgroundImage runs before the size is known. The next onDraw then starts the
     * ProcessTask that was skipped.
     */
    private boolean pendingBackground = false;
    /**
     * Bitmap from setFrontBitmap, drawn at the top-left over the tiles and decor. While it is set,
     * no hover outline is drawn.
     */
    private Bitmap frontBitmap = null;
    /**
     * Canvas over the masked fill being built. renderMaskedBackground and renderToBitmap each
     * assign it a new canvas.
     */
    private Canvas overlayCanvas = null;
    /**
     * Overlay scaled to the requested size on the first renderMaskedBackground call and reused by
     * every later call.
     */
    private Bitmap scaledOverlay = null;
    ResultListener imageListener = new CutBitmapListener(this);
    private PathsCallback chooseListener = new ShareResultListener(this);
    /**
     * True while swapImages runs. setImageEffect then recycles the bitmap it is given and returns
     * without changing any tile.
     */
    private boolean swapping = false;
    /**
     * Tile index read by clearTouchRunnable. scheduleDelayed writes it just before posting the
     * runnable.
     */
    int delayedIndex = 0;
    private Runnable clearTouchRunnable = new RefreshRunnable2(this);
    Object lock = new Object();
    /**
     * When true, onDraw neither reads nor writes cacheBitmaps, even with cacheEnabled set, so
     * every tile is clipped again on each frame.
     */
    boolean cacheDisabled = false;
    /**
     * Handler bound to the main looper. loadImage sends it message 25 after changing a tile's
     * bitmap or fit, which can happen on a worker thread.
     */
    Handler uiHandler = new InvalidateHandler(this, Looper.getMainLooper());
    /**
     * Thread running ProcessRunnable; applyTemplate starts one only while this field is null.
     */
    private Thread loadThread = null;
    /**
     * Reference width for the tiled fill. The tile image is scaled by the view width over this
     * value, reduced in proportion for portrait views; setSize changes it.
     */
    private int maxSize = 2048;
    /**
     * Set by a tap that selects a tile. Together with selectedIndex it makes onDraw draw that tile
     * inset.
     */
    public boolean pendingClick = false;
    /**
     * Finger position when the current drag started. With dragStartX/Y it turns finger motion into
     * a pan offset.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    /**
     * Finger span and tile scale when the current pinch began. The new scale is the base scale
     * times the ratio of the current span to this one.
     */
    private int zoomBaseSpan = 0;
    private float zoomBaseScale = 0.0f;
    /**
     * Pinch in progress. The first two-finger move only records the base values and does not
     * change the scale.
     */
    private boolean zooming = false;
    /**
     * One-finger drag in progress. It is set by the first move, so that first move does not shift
     * the picture.
     */
    private boolean dragging = false;
    /**
     * True from ACTION_DOWN until a move of more than 5 px or a second finger. On release it turns
     * the gesture into a tap.
     */
    private boolean clickCandidate = false;
    /**
     * It gates only the text and decor hit tests on a tap; tile selection and the listener call
     * still happen when it is false.
     */
    private boolean canDown = true;//是否能响应跳转
    /**
     * Callback run by the 150 ms tap timer.
     */
    private TickListener timerCallback = new ClickTickListener(this);
    private Scheduler scheduler = new Scheduler();

    /**
     * Being clickable makes the base onTouchEvent claim ACTION_DOWN, so the moves and the release
     * that follow still reach dispatchTouchEvent. The drawing cache is destroyed and switched off.
     */
    public CutView(Context context)
    {
        super(context);
        setClickable(true);
        if(this.isDrawingCacheEnabled())
        {
            this.destroyDrawingCache();
        }
        this.setDrawingCacheEnabled(false);
    }

    /**
     * Angle in radians of the line through two touch points, built from acos of the side ratios,
     * with span the integer-truncated distance. For (0,0) and (10,10): dx = dy = 10 and span = 14;
     * x1 < x2, so startY = 10 and endY = 0. Since endY < startY the angle is π/2 + acos(10/14) ≈
     * 1.571 + 0.775 = 2.346, and y2 is not above y1, so 2.346 is returned. When both points
     * coincide, span is 0 and the result is NaN.
     */
    private float angleBetween(int x1, int y1, int x2, int y2)
    {
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        int span = (int)Math.sqrt(dx * dx + dy * dy);
        int startY;
        int endY;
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
        float angle;
        if(endY < startY)
        {
            angle = (float)(Math.PI / 2.0d + Math.acos((double)dy / span));
        }
        else
        {
            angle = (float)Math.acos((double)dx / span);
        }
        return y2 < y1 ? (float)(angle + Math.PI) : angle;
    }

    /**
     * Largest element found by a linear scan. The array needs at least one element, because index
     * 0 is read first.
     */
    private float maxValue(float array[]){
        float mostX = array[0];
        for (int i = 1; i < array.length; i++){
            if (array[i] > mostX) {
                mostX = array[i];
            }
        }
        return mostX;
    }

    /**
     * Returns the part of bitmap that falls inside the polygon, sized to the polygon's bounding
     * box, with transparent pixels outside it. The points are shifted so the box starts at 0,0 and
     * the polygon is filled into a mask. The source is then drawn scaled by scale and moved by
     * offsetX/Y. Example: corners (100,50) and (300,250) become a 200x200 box, and a 400x300
     * source at scale 0.5 with offset (0,25) covers 200x150 starting 25 px down. It returns null
     * when the points enclose no area.
     */
    private Bitmap cutBitmap(Bitmap bitmap, Point externalPoints[], int offsetX, int offsetY, int angle, float scale)
    {
        Bitmap ret = null;
        // 2^27 - 1 serves as a starting minimum larger than any pixel coordinate, so the first
        // point always replaces it.
        int minX = (1 << 27) - 1;
        int minY = (1 << 27) - 1;
        int i = 0;
        for(i = 0; i < externalPoints.length; i++)
        {
            if(externalPoints[i].x < minX)
            {
                minX = externalPoints[i].x;
            }
            if(externalPoints[i].y < minY)
            {
                minY = externalPoints[i].y;
            }
        }
        Point points[] = new Point[externalPoints.length];
        for(i = 0; i < externalPoints.length; i++)
        {
            points[i] = new Point(externalPoints[i].x - minX, externalPoints[i].y - minY);
        }
        Rect bounds = boundsOf(points);
        if(bounds == null)
        {
            return null;
        }

        // The mask is opaque inside the polygon, with anti-aliased edges, and transparent
        // elsewhere.
        Bitmap pathBmp = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas pathCanvas = new Canvas(pathBmp);
        Path path = buildPath(points);

        Paint methodPaint = new Paint();
        methodPaint.setFilterBitmap(true);
        methodPaint.setAntiAlias(true);
        methodPaint.setColor(0xffff0000);
        pathCanvas.drawPath(path, methodPaint);

        ret = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        retCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // A transparent start keeps pixels empty wherever the scaled source does not reach, for
        // example when offsets leave a gap.
        retCanvas.drawColor(0x00000000);
        Matrix m = new Matrix();
        // The scale is applied before the translation, so offsetX/Y are in output pixels, not
        // source pixels.
        m.postScale(scale, scale);
        m.postTranslate((float)offsetX, (float)offsetY);
        retCanvas.drawBitmap(bitmap, m, methodPaint);

        // 用路径图的透明度裁剪图片
        JniUtils.getMaskedBitmap(ret, pathBmp);
        // The mask is freed here. The caller owns the returned bitmap and must recycle it.
        pathBmp.recycle();

        return ret;
    }

    /**
     * Closed outline through the points in their given order; at least one point is required.
     */
    private Path buildPath(Point points[])
    {
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for(int i = 1; i < points.length; i++)
        {
            path.lineTo(points[i].x, points[i].y);
        }
        path.lineTo(points[0].x, points[0].y);
        return path;
    }

    /**
     * Smallest element; the array needs at least one element.
     */
    private float minValue(float array[]){
        float mostX = array[0];
        for (int i = 1; i < array.length; i++){
            if (array[i]<mostX){
                mostX = array[i];
            }
        }
        return mostX;
    }

    /**
     * Lays out text item i in the bounding box of its four normalized corners and draws it. It
     * stores the wrapped lines, their x positions, the baseline, line height, spacing and paint on
     * the item, so onDraw can redraw them without a new layout. Unless the item has fixedSize, the
     * text starts at half the template font height and shrinks in up to three steps until the
     * wrapped line count fits the box.
     */
    private void drawTextItem(Canvas canvas, int i)
    {
        TextStyleHelper.getItemColor(template, i);
        int fontSize = TextStyleHelper.getItemFontSize(template, i);
        TextStyleHelper.getItemTextWidth(template, i);
        int itemHeight = TextStyleHelper.getItemTextHeight(template, i);
        int padding = TextStyleHelper.getItemOrder(template, i);
        TextStyleHelper.getItemStyle(template, i);
        String fontName = TextStyleHelper.getItemText(template, i);
        String label = TextStyleHelper.getItemLabel(template, i);

        // Uses corners 0 to 3 of the item; every text item needs at least four points.
        float array[] = {template.items.get(i).points[0].x, template.items.get(i).points[1].x, template.items.get(i).points[2].x, template.items.get(i).points[3].x};
        float array2[] = {template.items.get(i).points[0].y, template.items.get(i).points[1].y, template.items.get(i).points[2].y, template.items.get(i).points[3].y};
        float minViewX = minValue(array);
        float maxViewX = maxValue(array);
        float minViewY = minValue(array2);
        float maxViewY = maxValue(array2);

        String text;
        // Text source in order of priority: the item's extra text, then saved text read from
        // textPath, then the template content with two fixed substitutions.
        if (TextStyleHelper.getItemExtra(template, i) != null){
            text = TextStyleHelper.getItemExtra(template, i);
        }else {
            String fontText = TextStyleHelper.getItemContent(template, i);
            // Content containing all three of these characters is replaced by a fixed string with
            // four leading line breaks, so its visible text starts four lines down.
            if (fontText.contains("第")&&fontText.contains("6")&&fontText.contains("回")){
                fontText = "\n\n\n\n第6回";
            }
            String defaultText = fontText.contains("味")&&fontText.contains("之")&&fontText.contains("选") ? "味之选" : fontText;
            text = StringUtils.getSavedText(template.items.get(i).textPath);
            if (text!=null){
                template.items.get(i).text=text;
            }else {
                text = defaultText;
            }
        }

        Paint paint;
        // The stored paint is reused unless the style, text or font has changed. textSize holds
        // the full size and the paint gets half of it, the same halving used when the size is
        // computed below.
        if (template.items.get(i).paint != null && !template.items.get(i).styleDirty && !template.items.get(i).textDirty && !template.items.get(i).fontDirty) {
            paint = template.items.get(i).paint;
            if (template.items.get(i).textSize != -1f) {
                paint.setTextSize(template.items.get(i).textSize * 0.5f);
            }
        } else {
            paint = TextStyleHelper.createItemPaint(this.getContext(), this.template, i, this.viewRect.height(), this.viewRect.height(), text);
        }

        // Box size in view pixels from the normalized extremes, with x scaled by width and y by
        // height.
        float itemWidth = viewRect.width()*maxViewX - viewRect.width()*minViewX;
        float ascent = -paint.ascent();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top;
        float boxHeight = viewRect.height()*maxViewY - viewRect.height()*minViewY;
        float offsetY;
        // Adds spacing of 20% of the line height between lines. There is none when the item alpha
        // is 0 or the font name contains ZpixEX2_EX.ttf.
        if (TextStyleHelper.getItemAlpha(template, i)!=0){
            if (fontName.indexOf("ZpixEX2_EX.ttf")!=-1){
                offsetY=0;
            }else {
                offsetY= (float) (lineHeight *0.2);
            }
        }else {
            offsetY=0;
        }

        int lineCount;
        float lineCountF = boxHeight / (lineHeight + offsetY);
        if(lineCountF<1){
            BigDecimal b = new BigDecimal(lineCountF+"");
            lineCount = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        }else {
            lineCount = (int) lineCountF;
        }

        // Template font height scaled to the view. Example: itemHeight 60 with fontSize 600 on a
        // 1000 px tall view gives 100, and the paint then gets size 50.
        float fontHeight = (float)itemHeight / fontSize * viewRect.height();
        // A line taller than the box, while the paint is still above half the template height,
        // gives a line count of 0, so nothing is drawn.
        if (lineHeight > boxHeight && paint.getTextSize() > fontHeight * 0.5){
            lineCount=0;
        }
        // Shrink step, a third of the gap between the template height and the height derived from
        // getItemOrder. With 100 and 50 the sizes tried are 100, 83.3, 66.7 and 50, each halved
        // for the paint.
        float everyChangeW = (fontHeight - (float)padding / fontSize * viewRect.height()) / 3.0f;//缩放时的步长
        if (!template.items.get(i).fixedSize){
            paint.setTextSize(0.5f * fontHeight);
            // 最多缩小3次, 直到文字能放下
            for (int count = 0; count < 3; count++) {
                Paint.FontMetrics fm1 = paint.getFontMetrics();
                lineHeight = fm1.bottom - fm1.top;
                float lineCountF1 = boxHeight / (lineHeight + offsetY);
                if(lineCountF1<1){
                    BigDecimal b1 = new BigDecimal(lineCountF1+"");
                    lineCount = b1.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }else {
                    lineCount = (int) lineCountF1;
                }
                int maxWidth = text.length();
                float breadth[] = new float[maxWidth];
                paint.getTextWidths(text, breadth);
                int currentLineCount = 1;
                float paintWidth = 0;
                for (int j = 0; j < maxWidth; j++) {
                    char c = text.charAt(j);
                    // Each character width is rounded up before it is summed, so wrapping errs
                    // toward breaking early. The drawing pass below uses the same rounding, so
                    // both passes agree.
                    paintWidth = paintWidth + (float) Math.ceil(breadth[j]);
                    if (paintWidth <= itemWidth) {
                        if (c == '\n' || c == '\r') {
                            currentLineCount ++;
                            paintWidth = 0;
                        }
                    } else if (c != '\n' && c != '\r') {
                        currentLineCount ++;
                        paintWidth = breadth[j];
                    } else {
                        currentLineCount ++;
                        paintWidth = 0;
                    }
                }
                if (currentLineCount <= lineCount){
                    break;
                }
                // textSize keeps the full size and the paint gets half of it, matching the rule
                // used when the stored paint is reused.
                template.items.get(i).textSize = fontHeight - (count + 1) * everyChangeW;
                paint.setTextSize((fontHeight - (count + 1) * everyChangeW) * 0.5f);
                Paint.FontMetrics fm2 = paint.getFontMetrics();
                lineHeight = fm2.bottom - fm2.top;
                float lineCountF2 = boxHeight / (lineHeight + offsetY);
                if(lineCountF2<1){
                    BigDecimal b2 = new BigDecimal(lineCountF2+"");
                    lineCount = b2.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }else {
                    lineCount = (int) lineCountF2;
                }
            }
            // ascent is taken again at the final size, because the first baseline is placed from
            // it.
            ascent = -paint.ascent();
        }

        // This second pass splits the text into the lines actually drawn, using the same rules as
        // the measuring loop. Line break characters are not copied into any line.
        StringBuilder str = new StringBuilder();
        ArrayList<StringBuilder> list = new ArrayList<>();
        int maxWidth = text.length();
        float array3[] = new float[maxWidth];
        paint.getTextWidths(text, array3);
        float value = 0;
        int currentLineCount = 1;
        for (int j = 0; j < maxWidth; j++) {
            char c = text.charAt(j);
            value = value + (float) Math.ceil(array3[j]);
            if (value <= itemWidth) {
                if (c != '\n' && c != '\r') {
                    str.append(c);
                } else {
                    currentLineCount ++;
                    list.add(str);
                    str = new StringBuilder();
                    value = 0;
                }
            } else if (c != '\n' && c != '\r') {
                currentLineCount ++;
                list.add(str);
                str = new StringBuilder();
                str.append(c);
                value = array3[j];
            } else {
                currentLineCount ++;
                list.add(str);
                str = new StringBuilder();
                value = 0;
            }
        }
        // StringBuilder compares by identity, and str is a fresh builder after every break. The
        // last line is therefore always added, even when it is empty after a trailing line break.
        if (!list.contains(str)) {
            list.add(str);
        }

        float leftX_px = minViewX*viewRect.width();
        float rightX_px = maxViewX*viewRect.width();
        float topY_px= minViewY*viewRect.height();
        // The stored layout is rebuilt from scratch on every full layout.
        template.items.get(i).lines.clear();
        template.items.get(i).lineX.clear();
        template.items.get(i).paint = paint;
        template.items.get(i).lineSpacing = offsetY;

        float widthCount = 0f;
        for (int m = 0; m < list.size(); m++) {
            // When the box holds one line, only the first wrapped line is drawn. The method
            // records singleLine and returns, so lines holds a single entry.
            if (lineCount == 1) {
                String s3 = list.get(0).toString();
                int length = s3.length();
                float widths[] = new float[length];
                paint.getTextWidths(s3, widths);
                float width1 = 0;
                for (int n = 0; n < length; n++) {
                    width1 = width1 + (float) Math.ceil(widths[n]);
                }
                // Alignment offset inside the box. With left 100, right 400 and a 120 px line:
                // Left gives 0, Center gives 150 - 60 = 90, and Right gives 300 - 120 = 180. Any
                // other label keeps 0.
                if (label.equals("Left")) {   ///左对齐
                    widthCount = 0;
                } else if (label.equals("Center")) {   ///居中
                    widthCount = (rightX_px - leftX_px) / 2 - width1 / 2;
                } else if (label.equals("Right")) {  ///右对齐
                    widthCount = rightX_px-leftX_px-width1;
                }
                template.items.get(i).lines.add(s3);
                template.items.get(i).lineX.add(widthCount+leftX_px);
                template.items.get(i).baselineY = ascent + topY_px;
                template.items.get(i).lineHeight = lineHeight;
                template.items.get(i).singleLine = true;
                canvas.drawText(s3, widthCount+leftX_px, ascent + topY_px, paint);
                return;
            }
            // Lines at or beyond lineCount are neither drawn nor stored, so a count of 0 leaves
            // the item blank.
            if (m < lineCount) {
                String s3 = list.get(m).toString();
                int length = s3.length();
                float widths[] = new float[length];
                paint.getTextWidths(s3, widths);
                float width1 = 0;
                for (int n = 0; n < length; n++) {
                    width1 = width1 + (float) Math.ceil(widths[n]);
                }
                // Here a label that matches none of the three keeps the offset of the previous
                // line.
                if (label.equals("Left")) {   ///左对齐
                    widthCount = 0;
                } else if (label.equals("Center")) {   ///居中
                    widthCount = (rightX_px - leftX_px) / 2 - width1 / 2;
                } else if (label.equals("Right")) {   ///右对齐
                    widthCount = rightX_px-leftX_px-width1;
                }

                template.items.get(i).lines.add(s3);
                template.items.get(i).lineX.add(widthCount+leftX_px);
                // baselineY is the first line's baseline. Line m sits m × (lineHeight + spacing)
                // lower, which is how onDraw redraws the stored lines.
                template.items.get(i).baselineY = ascent + topY_px;
                template.items.get(i).lineHeight = lineHeight;
                template.items.get(i).singleLine = false;
                canvas.drawText(s3, widthCount+leftX_px, ascent + topY_px+m*lineHeight+m*offsetY, paint);
            }
        }
    }

    /**
     * Turns the tile's preview and effect bitmap a quarter turn clockwise. It then refits the
     * preview to cover the tile bounds, centred, and resets the zoom floor to that fit. Example: a
     * 400x300 preview becomes 300x400; in 200x200 bounds its ratio 0.75 is below 1, so w = 200,
     * scale = 200/300 ≈ 0.667 and offsetY = (200 - 266)/2 = -33. rotation advances by 90 and wraps
     * to 0 at 360, and the fresh decodes in renderCachedImage and renderToBitmap apply it.
     */
    private void rotateImage90(TileInfo imageInfo)
    {
        if(imageInfo != null && imageInfo.points != null)
        {
            if(imageInfo.bitmap != null)
            {
                Matrix m = new Matrix();
                m.setRotate(90);
                Bitmap tmp = imageInfo.bitmap;
                imageInfo.bitmap = Bitmap.createBitmap(tmp, 0, 0,
                        tmp.getWidth(), tmp.getHeight(), m, false);
                if(tmp != null && tmp.isRecycled() == false)
                {
                    tmp.recycle();
                }

                // bounds must already be set, as loadImage does when called with temp.
                Rect bounds = imageInfo.bounds;
                float bmpRatio = (float)imageInfo.bitmap.getWidth() / imageInfo.bitmap.getHeight();
                int w;
                int offsetX;
                int offsetY;
                // Cover fit: the side with the smaller ratio fills the bounds and the other side
                // overflows equally at both ends. The padding is therefore zero or negative.
                if(bmpRatio < (float)bounds.width() / bounds.height())
                {
                    w = bounds.width();
                    offsetY = (bounds.height() - (int)(w / bmpRatio)) / 2;
                    offsetX = 0;
                }
                else
                {
                    w = (int)(bounds.height() * bmpRatio);
                    offsetX = (bounds.width() - w) / 2;
                    offsetY = 0;
                }
                imageInfo.scale = (float)w / imageInfo.bitmap.getWidth();
                imageInfo.threshold = imageInfo.scale;

                imageInfo.paddingX = offsetX;
                imageInfo.paddingY = offsetY;
                imageInfo.rotation += 90;
                if(imageInfo.rotation >= 360)
                {
                    imageInfo.rotation = 0;
                }
            }

            if(imageInfo.thumbnail != null)
            {
                Matrix m = new Matrix();
                m.setRotate(90);
                Bitmap tmp = imageInfo.thumbnail;
                imageInfo.thumbnail = Bitmap.createBitmap(tmp, 0, 0,
                        tmp.getWidth(), tmp.getHeight(), m, false);
                if(tmp != null && tmp.isRecycled() == false)
                {
                    tmp.recycle();
                }
            }
        }
    }

    /**
     * Decodes the tile's source file at a size suited to the screen, then applies the source's own
     * angle (source.weight) and the mirror flag. Optionally it refits the picture to the tile or
     * recomputes the effect thumbnail. size is the view's longer side divided by half the tile
     * count, at least 1; a 1080x1440 view with 4 tiles gives 720. With temp, the fit is recomputed
     * and rotation reset to 0; without it, the stored fit is kept and the saved rotation is baked
     * into the preview.
     */
    void loadImage(TileInfo info, boolean temp, boolean refreshEffect)
    {
        if(info != null && info.points != null)
        {
            int len = imageInfos.length / 2;
            if(len < 1)
            {
                len = 1;
            }
            int size = (viewRect.height() > viewRect.width() ? viewRect.height() : viewRect.width()) / len;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions. For an unreadable file outWidth stays at
            // 0 or below, and the existing bitmap is kept.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(info.source.label, options);
            options.inJustDecodeBounds = false;
            if(options.outWidth > 0 && options.outHeight > 0)
            {
                if(info.bitmap != null)
                {
                    if(info.bitmap.isRecycled() == false)
                    {
                        info.bitmap.recycle();
                    }
                    info.bitmap = null;
                }
                int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                // Integer subsampling: 4000 px over 720 gives 5. The decoder only subsamples by
                // powers of two, so the result can still be larger than size and is scaled down
                // below.
                options.inSampleSize = max / size;
                info.bitmap = BitmapFactory.decodeFile(info.source.label, options);

                if(info.bitmap != null && (info.bitmap.getWidth() > size || info.bitmap.getHeight() > size))
                {
                    Bitmap tmp = info.bitmap;
                    info.bitmap = ScreenUtils.scaleToMax(tmp, size);
                    if(tmp.isRecycled() == false)
                    {
                        tmp.recycle();
                    }
                }

                // source.weight is applied as a rotation in degrees; a multiple of 360 skips the
                // copy.
                if(Math.abs(info.source.weight % 360) != 0 && info.bitmap != null)
                {
                    Matrix m = new Matrix();
                    m.setRotate(info.source.weight % 360);
                    Bitmap tmp = info.bitmap;
                    info.bitmap = Bitmap.createBitmap(tmp, 0, 0,
                            tmp.getWidth(), tmp.getHeight(), m, false);
                    if(tmp != null && tmp.isRecycled() == false)
                    {
                        tmp.recycle();
                    }
                }
                // enabled mirrors the picture horizontally.
                if(info.enabled){
                    Matrix m = new Matrix();
                    m.setScale(-1,1);
                    Bitmap tmp = info.bitmap;
                    info.bitmap = Bitmap.createBitmap(tmp, 0, 0,
                            tmp.getWidth(), tmp.getHeight(), m, false);
                    if(tmp != null && tmp.isRecycled() == false)
                    {
                        tmp.recycle();
                    }
                }
            }

            if(temp)
            {
                if(info.bitmap != null)
                {
                    info.rotation = 0;
                    // Polygon in view pixels. The bounds are stored in view coordinates, so
                    // bounds.left and bounds.top are the tile's position on screen.
                    Point externalPoints[] = toPoints(info.points, viewRect.width(), viewRect.height());
                    Rect bounds = boundsOf(externalPoints);
                    if(bounds == null)
                    {
                        return;
                    }
                    info.bounds = bounds;
                    int offsetX = 0;
                    int offsetY = 0;
                    float bmpRatio = (float)info.bitmap.getWidth() / info.bitmap.getHeight();
                    float viewRatio = (float)bounds.width() / bounds.height();
                    // Cover fit. Example: a 720x540 picture (ratio 1.333) in 300x400 bounds (0.75)
                    // gives h = 400, w = 533, offsetX = (300 - 533)/2 = -116 and scale = 400/540 ≈
                    // 0.741.
                    if(bmpRatio < viewRatio)
                    {
                        int w = bounds.width();
                        int h = (int)((float)w / bmpRatio);
                        offsetY = (bounds.height() - h) / 2;
                        info.scale = (float)w / info.bitmap.getWidth();
                    }
                    else
                    {
                        int h = bounds.height();
                        int w = (int)(h * bmpRatio);
                        offsetX = (bounds.width() - w) / 2;
                        info.scale = (float)h / info.bitmap.getHeight();
                    }

                    // threshold becomes the cover scale, so zooming out can never leave gaps
                    // inside the tile.
                    info.threshold = info.scale;

                    info.paddingX = offsetX;
                    info.paddingY = offsetY;
                    if(uiHandler != null)
                    {
                        uiHandler.obtainMessage(25).sendToTarget();
                    }
                    if(refreshEffect)
                    {
                        // Effect 0 means none. For any other effect, a copy of the preview is
                        // passed to the effect and the result becomes the thumbnail.
                        if(info.selectedIndex > 0 && info.bitmap != null)
                        {
                            Bitmap original = info.bitmap.copy(Bitmap.Config.RGB_565, true);
                            info.thumbnail = EffectUtils.applyEffectAt(getContext(), original, info.selectedIndex);
                        }
                        if(uiHandler != null)
                        {
                            uiHandler.obtainMessage(25).sendToTarget();
                        }
                    }
                }
            }
            else
            {
                // A saved layout keeps its scale and padding, and the user rotation is baked into
                // the preview instead.
                if(info.bitmap != null && Math.abs(info.rotation % 360) != 0 && info.bitmap != null)
                {
                    Matrix m = new Matrix();
                    m.setRotate(info.rotation % 360);
                    Bitmap tmp = info.bitmap;
                    info.bitmap = Bitmap.createBitmap(tmp, 0, 0,
                            tmp.getWidth(), tmp.getHeight(), m, false);
                    if(tmp != null && tmp.isRecycled() == false)
                    {
                        tmp.recycle();
                    }
                }
                if(uiHandler != null)
                {
                    uiHandler.obtainMessage(25).sendToTarget();
                }

                if(refreshEffect)
                {
                    // On this path the effect thumbnail is computed only when none exists yet.
                    if(info.selectedIndex > 0 && info.bitmap != null && info.thumbnail == null)
                    {
                        Bitmap original = info.bitmap.copy(Bitmap.Config.RGB_565, true);
                        info.thumbnail = EffectUtils.applyEffectAt(getContext(), original, info.selectedIndex);
                    }
                    if(uiHandler != null)
                    {
                        uiHandler.obtainMessage(25).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Decodes the decor image from a resource id, a file under the storage directory or an asset,
     * and fits it to the decor polygon's bounds in RGB_565. It runs when temp is set or no bitmap
     * is loaded yet. A degenerate polygon returns early and keeps the old bitmap.
     */
    private void loadDecorBitmap(ImageEntry entry, boolean temp)
    {
        if(entry != null && entry.points != null && (temp || entry.bitmap == null))
        {
            Point externalPoints[] = toPoints(entry.points, viewRect.width(), viewRect.height());
            Point points[] = new Point[externalPoints.length];
            int minX = (1 << 27) - 1;
            int minY = (1 << 27) - 1;
            int i = 0;
            for(i = 0; i < externalPoints.length; i++)
            {
                if(externalPoints[i].x < minX)
                {
                    minX = externalPoints[i].x;
                }
                if(externalPoints[i].y < minY)
                {
                    minY = externalPoints[i].y;
                }
            }
            for(i = 0; i < externalPoints.length; i++)
            {
                points[i] = new Point(externalPoints[i].x - minX, externalPoints[i].y - minY);
            }
            pathBounds = boundsOf(points);
            if(pathBounds == null)
            {
                return;
            }
            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if(entry.source instanceof Integer)
            {
                BitmapFactory.decodeResource(getContext().getResources(), (Integer)entry.source, options);
                options.inJustDecodeBounds = false;
                int scale = 0;
                // Subsamples by the smaller integer ratio, so neither side drops below the bounds.
                // Example: 1200x800 into 300x300 gives 4 and 2, so 2. A source smaller than the
                // bounds gives 0, which becomes 1.
                if(options.outWidth / pathBounds.width() < options.outHeight / pathBounds.height())
                {
                    scale = options.outWidth / pathBounds.width();
                }
                else
                {
                    scale = options.outHeight / pathBounds.height();
                }
                if(scale <= 0)
                {
                    options.inSampleSize = 1;
                }
                else
                {
                    options.inSampleSize = scale;
                }
                Bitmap tmp = BitmapFactory.decodeResource(getContext().getResources(), (Integer)entry.source, options);
                entry.bitmap = BitmapUtils2.fitBitmap(tmp, pathBounds.width(), pathBounds.height(), Bitmap.Config.RGB_565);
                if(tmp != null && tmp.isRecycled() == false)
                {
                    tmp.recycle();
                }
            }
            else if(entry.source instanceof String)
            {
                Bitmap tmp = null;
                String path = (String)entry.source;
                // Paths containing the storage directory are read as files; every other string is
                // opened as an asset path.
                if(path.contains(FileUtils.getStorageDir()))
                {
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;
                    int scale = 0;
                    if(options.outWidth / pathBounds.width() < options.outHeight / pathBounds.height())
                    {
                        scale = options.outWidth / pathBounds.width();
                    }
                    else
                    {
                        scale = options.outHeight / pathBounds.height();
                    }
                    if(scale <= 0)
                    {
                        options.inSampleSize = 1;
                    }
                    else
                    {
                        options.inSampleSize = scale;
                    }
                    tmp = BitmapFactory.decodeFile(path, options);
                }
                else
                {
                    AssetManager am = getContext().getAssets();
                    try
                    {
                        InputStream stream = am.open(path);
                        BitmapFactory.decodeStream(stream, null, options);
                        // After the bounds pass, the same stream is reset and read again for the
                        // real decode.
                        stream.reset();
                        options.inJustDecodeBounds = false;
                        int scale = 0;
                        if(options.outWidth / pathBounds.width() < options.outHeight / pathBounds.height())
                        {
                            scale = options.outWidth / pathBounds.width();
                        }
                        else
                        {
                            scale = options.outHeight / pathBounds.height();
                        }
                        if(scale <= 0)
                        {
                            options.inSampleSize = 1;
                        }
                        else
                        {
                            options.inSampleSize = scale;
                        }

                        tmp = BitmapFactory.decodeStream(stream, null, options);
                        if(stream != null)
                        {
                            stream.close();
                        }
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Only a successful decode replaces the entry's bitmap, which is fitted to the
                // bounds.
                if(tmp != null && tmp.isRecycled() == false)
                {
                    entry.bitmap = BitmapUtils2.fitBitmap(tmp, pathBounds.width(), pathBounds.height(), Bitmap.Config.RGB_565);
                    tmp.recycle();
                }
            }
        }
    }

    /**
     * Decodes a sticker from a resource, file or asset. Its target side is the view's longer side
     * over half the sticker count, at least 1, as for tiles. It tints the sticker when
     * template.stickerColor is valid hex.
     */
    private void loadStickerBitmap(ImageEntry2 entry, boolean temp)
    {
        if(entry != null && entry.points != null && (temp || entry.bitmap == null))
        {
            int len = stickers.length / 2;
            if(len < 1)
            {
                len = 1;
            }
            int size = (viewRect.height() > viewRect.width() ? viewRect.height() : viewRect.width()) / len;
            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            Bitmap tmp = null;
            if(entry.source instanceof Integer)
            {
                int max;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), (Integer)entry.source, options);
                options.inJustDecodeBounds = false;
                max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                // A source smaller than size gives 0, which the decoder treats as no subsampling.
                options.inSampleSize = max / size;
                tmp = BitmapFactory.decodeResource(getResources(), (Integer)entry.source, options);
            }
            else if(entry.source instanceof String)
            {
                int max;
                options.inJustDecodeBounds = true;
                String path = (String)entry.source;
                if(path.contains(FileUtils.getStorageDir()))
                {
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;
                    max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                    options.inSampleSize = max / size;
                    tmp = BitmapFactory.decodeFile(path, options);
                }
                else
                {
                    AssetManager am = getContext().getAssets();
                    try
                    {
                        InputStream stream = am.open(path);
                        BitmapFactory.decodeStream(stream, null, options);
                        stream.reset();
                        options.inJustDecodeBounds = false;
                        max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                        options.inSampleSize = max / size;
                        tmp = BitmapFactory.decodeStream(stream, null, options);
                        if(stream != null)
                        {
                            stream.close();
                        }
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            boolean shouldTint = false;
            // Tinting needs a color that parses as a hex int. Eight-digit values with the top bit
            // set, such as ff000000, exceed the int range and throw, so the sticker stays
            // untinted.
            if(template.stickerColor != null)
            {
                try
                {
                    Integer.parseInt(template.stickerColor, 16);
                    shouldTint = true;
                }
                catch(NumberFormatException e)
                {
                    shouldTint = false;
                }
            }
            if(tmp != null && tmp.isRecycled() == false && shouldTint)
            {
                entry.bitmap = EffectUtils.tintBitmap(tmp, Integer.parseInt(template.stickerColor, 16));
                tmp.recycle();
            }
            else
            {
                entry.bitmap = tmp;
            }
        }
    }

    /**
     * Starts LoadRunnable with temp on a new thread on every call. Calls are not merged, so two
     * quick calls start two threads.
     */
    private void startLoadThread(final boolean temp)
    {
        Thread thread = new Thread(new LoadRunnable(this, temp));
        thread.start();
    }

    /**
     * Converts normalized points to pixels, rounded and clamped to [0, width] and [0, height].
     * Example: (0.25, 1.1) on 800x600 gives (200, 600). Null input gives null.
     */
    private Point[] toPoints(PointF points[], int width, int height)
    {
        if(points != null)
        {
            int i = 0;
            Point ret[] = new Point[points.length];
            for(i = 0; i < points.length; i++)
            {
                ret[i] = new Point();
                ret[i].x = Math.round(points[i].x * width);
                if(ret[i].x < 0)
                {
                    ret[i].x = 0;
                }
                if(ret[i].x > width)
                {
                    ret[i].x = width;
                }
                ret[i].y = Math.round(points[i].y * height);
                if(ret[i].y < 0)
                {
                    ret[i].y = 0;
                }
                if(ret[i].y > height)
                {
                    ret[i].y = height;
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * Axis-aligned bounding rectangle whose right and bottom are the largest coordinates
     * themselves. It returns null for null input or when every point shares one x or one y, and
     * callers skip such a polygon.
     */
    private Rect boundsOf(Point points[])
    {
        if(points != null)
        {
            // Starts from an inverted rectangle, with left and top huge and right and bottom 0, so
            // the first point sets all four edges.
            Rect ret = new Rect((1 << 27) - 1, (1 << 27) - 1, 0, 0);
            for(int i = 0; i < points.length; i++)
            {
                if(points[i].x < ret.left)
                {
                    ret.left = points[i].x;
                }
                if(points[i].x > ret.right)
                {
                    ret.right = points[i].x;
                }
                if(points[i].y < ret.top)
                {
                    ret.top = points[i].y;
                }
                if(points[i].y > ret.bottom)
                {
                    ret.bottom = points[i].y;
                }
            }
            if(ret.left >= ret.right || ret.top >= ret.bottom)
            {
                ret = null;
            }
            return ret;
        }
        return null;
    }

    /**
     * Cover-fits the current preview into the tile's polygon, as loadImage does, without changing
     * bounds or rotation. A light swap uses it so each picture fills its new shape. The polygon
     * must have area, because the bounds are used directly.
     */
    private void fitImageRect(TileInfo info)
    {
        if(info.bitmap != null)
        {
            Point externalPoints[] = toPoints(info.points, viewRect.width(), viewRect.height());
            Point points[] = new Point[externalPoints.length];
            int minX = (1 << 27) - 1;
            int minY = (1 << 27) - 1;
            int i = 0;
            for(i = 0; i < externalPoints.length; i++)
            {
                if(externalPoints[i].x < minX)
                {
                    minX = externalPoints[i].x;
                }
                if(externalPoints[i].y < minY)
                {
                    minY = externalPoints[i].y;
                }
            }
            for(i = 0; i < externalPoints.length; i++)
            {
                points[i] = new Point(externalPoints[i].x - minX, externalPoints[i].y - minY);
            }
            Rect bounds = boundsOf(points);
            int offsetX = 0;
            int offsetY = 0;
            float bmpRatio = (float)info.bitmap.getWidth() / info.bitmap.getHeight();
            float viewRatio = (float)bounds.width() / bounds.height();
            if(bmpRatio < viewRatio)
            {
                int w = bounds.width();
                int h = (int)((float)w / bmpRatio);
                offsetY = (bounds.height() - h) / 2;
                info.scale = (float)w / info.bitmap.getWidth();
            }
            else
            {
                int h = bounds.height();
                int w = (int)(h * bmpRatio);
                offsetX = (bounds.width() - w) / 2;
                info.scale = (float)h / info.bitmap.getHeight();
            }

            info.threshold = info.scale;

            info.paddingX = offsetX;
            info.paddingY = offsetY;
        }
    }

    /**
     * Loads the template's layers for the current view size: background, mask, foreground, decor
     * and stickers. With refreshEffect it also drops every tile preview. ready stays false during
     * the work, so drawing and touch pause, and is set again before the load thread starts and a
     * redraw is posted. It does nothing when imageInfos is null, and it needs viewRect.
     */
    void applyTemplate(boolean refreshEffect)
    {
        if(this.imageInfos != null)
        {
            // Cached clips belong to the previous layout, so they are all freed.
            recycleCache();
            this.ready = false;

            if(this.template.background != null)
            {
                // Identity check: passing the same background object keeps the bitmap already
                // decoded.
                if(lastFrameKey != template.background)
                {
                    lastFrameKey = template.background;
                    int maxLen = viewRect.width() > viewRect.height() ? viewRect.width() : viewRect.height();
                    BitmapFactory.Options options;
                    options = new BitmapFactory.Options();
                    // A type of 0 means the background and foreground are resource ids; any other
                    // type means they are paths.
                    if(template.type == 0)
                    {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(getResources(), (Integer)template.background, options);
                        options.inJustDecodeBounds = false;
                        int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                        // Subsamples against the view's longer side, and scaleToMax below only
                        // runs when the decoded width is still larger. Example: 3000x2000 with
                        // maxLen 1920 gives inSampleSize 1, a full decode, then a scale to 1920
                        // wide.
                        options.inSampleSize = max / maxLen;
                        backgroundBitmap = BitmapFactory.decodeResource(getResources(), (Integer)template.background, options);
                    }
                    else
                    {
                        options.inJustDecodeBounds = true;
                        String path = (String)template.background;
                        if(path.contains(FileUtils.getStorageDir()))
                        {
                            BitmapFactory.decodeFile(path, options);
                            options.inJustDecodeBounds = false;
                            int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                            options.inSampleSize = max / maxLen;
                            backgroundBitmap = BitmapFactory.decodeFile(path, options);
                        }
                        else
                        {
                            AssetManager am = getContext().getAssets();
                            try
                            {
                                InputStream stream = am.open(path);
                                BitmapFactory.decodeStream(stream, null, options);
                                stream.reset();
                                options.inJustDecodeBounds = false;
                                int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                                options.inSampleSize = max / maxLen;
                                backgroundBitmap = BitmapFactory.decodeStream(stream, null, options);
                                if(stream != null)
                                {
                                    stream.close();
                                }
                            }
                            catch(IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    if(backgroundBitmap != null && backgroundBitmap.getWidth() > maxLen)
                    {
                        backgroundBitmap = ScreenUtils.scaleToMax(backgroundBitmap, maxLen);
                    }
                }
            }
            else
            {
                if(this.backgroundBitmap != null)
                {
                    this.backgroundBitmap.recycle();
                    this.backgroundBitmap = null;
                }
                lastFrameKey = null;
            }

            if(this.template.maskPath != null)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                int maxLen = viewRect.width() > viewRect.height() ? viewRect.width() : viewRect.height();
                options.inJustDecodeBounds = true;
                String uri = this.template.maskPath;
                if(uri.contains(FileUtils.getStorageDir()))
                {
                    BitmapFactory.decodeFile(uri, options);
                    options.inJustDecodeBounds = false;
                    int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                    options.inSampleSize = max / maxLen;
                    overlayBitmap = BitmapFactory.decodeFile(uri, options);
                }
                else
                {
                    AssetManager am = getContext().getAssets();
                    try
                    {
                        InputStream stream = am.open(uri);
                        BitmapFactory.decodeStream(stream, null, options);
                        options.inJustDecodeBounds = false;
                        int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                        options.inSampleSize = max / maxLen;
                        stream.reset();
                        this.overlayBitmap = BitmapFactory.decodeStream(stream, null, options);
                        if(stream != null)
                        {
                            stream.close();
                        }
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if(overlayBitmap != null && overlayBitmap.getWidth() > maxLen)
                {
                    overlayBitmap = ScreenUtils.scaleToMax(overlayBitmap, maxLen);
                }
                if(overlayBitmap != null)
                {
                    // The mask is passed on to DecodeRunnable on a new thread, together with the
                    // template color and the view size.
                    Thread thread = new Thread(new DecodeRunnable(this, template.bgColor, null, viewRect.width(), viewRect.height(), false));
                    thread.start();
                }
            }
            else
            {
                if(overlayBitmap != null && overlayBitmap.isRecycled() == false)
                {
                    overlayBitmap.recycle();
                    overlayBitmap = null;
                }
            }

            if(this.template.foreground != null)
            {
                if(lastOverlayKey != template.foreground)
                {
                    lastOverlayKey = template.foreground;
                    int maxLen = viewRect.width() > viewRect.height() ? viewRect.width() : viewRect.height();
                    BitmapFactory.Options options;
                    options = new BitmapFactory.Options();
                    if(template.type == 0)
                    {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(getResources(), (Integer)template.foreground, options);
                        options.inJustDecodeBounds = false;
                        int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                        options.inSampleSize = max / maxLen;
                        frameBitmap = BitmapFactory.decodeResource(getResources(), (Integer)template.foreground, options);
                    }
                    else
                    {
                        options.inJustDecodeBounds = true;
                        String path = (String)template.foreground;
                        if(path.contains(FileUtils.getStorageDir()))
                        {
                            BitmapFactory.decodeFile(path, options);
                            options.inJustDecodeBounds = false;
                            int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                            options.inSampleSize = max / maxLen;
                            frameBitmap = BitmapFactory.decodeFile(path, options);
                        }
                        else
                        {
                            AssetManager am = getContext().getAssets();
                            try
                            {
                                InputStream stream = am.open(path);
                                BitmapFactory.decodeStream(stream, null, options);
                                stream.reset();
                                options.inJustDecodeBounds = false;
                                int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                                options.inSampleSize = max / maxLen;
                                frameBitmap = BitmapFactory.decodeStream(stream, null, options);
                                if(stream != null)
                                {
                                    stream.close();
                                }
                            }
                            catch(IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    if(frameBitmap != null && frameBitmap.getWidth() > maxLen)
                    {
                        frameBitmap = ScreenUtils.scaleToMax(frameBitmap, maxLen);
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
                lastOverlayKey = null;
            }

            if(this.template.headPath != null && this.template.points != null)
            {
                this.decorLayer = new ImageEntry(this);
                this.decorLayer.source = this.template.headPath;
                this.decorLayer.points = this.template.points;
                // The decor layer is rebuilt on every call, and refreshEffect doubles as its temp
                // flag, which forces a new decode.
                loadDecorBitmap(this.decorLayer, refreshEffect);
            }
            if(refreshEffect)
            {
                // Previews are freed so that tiles pick up the new template. onDraw skips any tile
                // whose bitmap is null.
                for(int i = 0; i < imageInfos.length; i++)
                {
                    TileInfo info = imageInfos[i];
                    if(info != null && info.points != null && info.bitmap != null)
                    {
                        info.bitmap.recycle();
                        info.bitmap = null;
                    }
                }
            }
            // Stickers are built only when sources and points match one to one; otherwise the
            // previous stickers stay.
            if(this.template.stickerSources.size() > 0 && this.template.stickerPoints.size() == this.template.stickerSources.size())
            {
                this.stickers = new ImageEntry2[this.template.stickerSources.size()];
                for(int i = 0; i < this.template.stickerSources.size(); i++)
                {
                    ImageEntry2 im = new ImageEntry2(this);
                    im.source = this.template.stickerSources.get(i);
                    im.points = (PointF[])this.template.stickerPoints.get(i);
                    this.stickers[i] = im;
                    loadStickerBitmap(im, refreshEffect);
                }
            }
            // ready is set before the load thread starts, so drawing and touch resume while
            // ProcessRunnable runs.
            this.ready = true;
            if(loadThread == null)
            {
                this.loadThread = new Thread(new ProcessRunnable(this, refreshEffect));
                this.loadThread.start();
            }
            this.postInvalidate();
        }
    }

    /**
     * Debounce: each call cancels the pending clearTouchRunnable and posts it again. After a burst
     * of zoom steps it therefore runs once, ms after the last step, for delayedIndex.
     */
    private void scheduleDelayed(final int index, int ms)
    {
        delayedIndex = index;
        handler.removeCallbacks(clearTouchRunnable);
        handler.postDelayed(clearTouchRunnable, ms);
    }

    /**
     * Returns the index of the tile whose polygon contains (x, y), or -1. It scans from the last
     * tile down, so where polygons overlap the tile drawn last wins. Tiles without a preview
     * bitmap cannot be hit.
     */
    private int hitTestImage(final int x, final int y)
    {
        int ret = -1;
        if(imageInfos != null)
        {
            for(int i = imageInfos.length - 1; i >= 0; i--)
            {
                TileInfo info = imageInfos[i];
                if(info != null && info.points != null && info.bitmap != null)
                {
                    Point externalPoints[] = toPoints(info.points, viewRect.width(), viewRect.height());
                    Path path = this.buildPath(externalPoints);
                    Rect bounds = boundsOf(externalPoints);
                    if(bounds == null)
                    {
                        continue;
                    }
                    // Region.setPath needs a clip region; the bounds rectangle serves as that
                    // clip, leaving exactly the polygon's pixels.
                    Region reg = new Region();
                    reg.set(bounds);
                    reg.setPath(path, reg);
                    if(reg.contains(x, y))
                    {
                        ret = i;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Frees every cached clip and empties the map while holding its lock. onDraw creates new clips
     * for the tiles it draws.
     */
    private void recycleCache()
    {
        synchronized(cacheBitmaps)
        {
            for(int i = 0; i < cacheBitmaps.size(); i++)
            {
                Bitmap bitmap = (Bitmap)cacheBitmaps.valueAt(i);
                if(bitmap != null && bitmap.isRecycled() == false)
                {
                    bitmap.recycle();
                }
            }
            cacheBitmaps.clear();
        }
    }

    /**
     * True when the point lies inside the decor polygon and the decor bitmap is loaded.
     */
    private boolean hitTestDecor(final int x, final int y)
    {
        if(decorLayer != null && decorLayer.points != null && decorLayer.bitmap != null)
        {
            Point externalPoints[] = toPoints(decorLayer.points, viewRect.width(), viewRect.height());
            Path path = this.buildPath(externalPoints);
            Rect bounds = boundsOf(externalPoints);
            if(bounds == null)
            {
                return false;
            }
            Region reg = new Region();
            reg.set(bounds);
            reg.setPath(path, reg);
            if(reg.contains(x, y))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the last text item whose polygon contains the point. It reports the item to
     * textClickListener before returning its index, and returns -1 when nothing matches.
     */
    private int hitTestText(final int x, final int y)
    {
        for(int i = this.template.items.size() - 1; i >= 0; i--)
        {
            PointF[] points = template.items.get(i).points;
            if(points != null)
            {
                Point[] externalPoints = toPoints(points, viewRect.width(), viewRect.height());
                Path path = this.buildPath(externalPoints);
                Rect bounds = boundsOf(externalPoints);
                if(bounds == null)
                {
                    continue;
                }
                Region reg = new Region();
                reg.set(bounds);
                reg.setPath(path, reg);
                if(reg.contains(x, y))
                {
                    if(this.textClickListener != null)
                    {
                        this.textClickListener.onItemClick(i, this.template, this.viewRect);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Records the new size and, when images are set, starts a load whose temp flag equals
     * template.saved.
     */
    private void setViewSize(int width, int height)
    {
        viewRect = new Rect(0, 0, width, height);
        if(this.imageInfos != null)
        {
            if(this.template.saved)
            {
                this.startLoadThread(true);
            }
            else
            {
                this.startLoadThread(false);
            }
        }
    }

    /**
     * Runs IndexRunnable for one tile on a new thread.
     */
    final void renderImageAsync(int index)
    {
        Thread thread = new Thread(new IndexRunnable(this, index));
        thread.start();
    }

    /**
     * Builds a sharper clip of one tile for the cache. It decodes the source again, applies the
     * source angle, mirror, effect blend and user rotation, and cuts the result with the fit shown
     * on screen. The clip is stored unless renderToBitmap is running.
     */
    final void renderCachedImage(int index)
    {
        if(this.imageInfos != null && index >= 0 && index < this.imageInfos.length)
        {
            TileInfo info = this.imageInfos[index];
            if(info != null && info.points != null && info.bitmap != null)
            {
                int viewWidth = viewRect.width();
                int viewHeight = viewRect.height();
                int originWidth = info.bitmap.getWidth();
                int originHeight = info.bitmap.getHeight();
                Point externalPoints[] = toPoints(info.points, viewWidth, viewHeight);

                // Displayed size of the preview. The larger side, capped at outputSize, becomes
                // the decode target. Example: a 1440x1080 preview at scale 0.5 shows 720x540, so
                // 720, capped to 640.
                int scaleWidth = (int)(info.scale * originWidth);
                int targetSize = (int)(info.scale * originHeight);
                if(scaleWidth > targetSize)
                {
                    targetSize = scaleWidth;
                }
                if(targetSize > this.outputSize)
                {
                    targetSize = this.outputSize;
                }
                // 内存不足时缩小一半重试
                for(int n = 0; n < 2; n++)
                {
                    // The first pass divides by 1 and the retry by 2, so 640 becomes 320 after an
                    // out-of-memory error.
                    targetSize = targetSize / (n + 1);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    BitmapFactory.decodeFile(info.source.label, options);
                    options.inJustDecodeBounds = false;
                    int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                    options.inSampleSize = max / targetSize;
                    Bitmap effectBmp = null;
                    Bitmap tmp2;
                    Bitmap tmp = null;
                    try
                    {
                        tmp2 = BitmapFactory.decodeFile(info.source.label, options);
                        if(tmp2 == null)
                        {
                            // An undecodable file ends the method with nothing cached.
                            return;
                        }
                    }
                    catch(OutOfMemoryError error)
                    {
                        continue;
                    }
                    try
                    {
                        int size = tmp2.getWidth() > tmp2.getHeight() ? tmp2.getWidth() : tmp2.getHeight();
                        // A decode within 20 px of the target is kept as it is, which skips a
                        // scaling copy.
                        if(size > targetSize + 20)
                        {
                            tmp = ScreenUtils.scaleToMax(tmp2, targetSize);
                            if(tmp2 != null)
                            {
                                tmp2.recycle();
                                tmp2 = null;
                            }
                        }
                        else
                        {
                            tmp = tmp2;
                            tmp2 = null;
                        }
                    }
                    catch(OutOfMemoryError error)
                    {
                        Logger.print("out of memory");
                        if(tmp2 != null)
                        {
                            tmp2.recycle();
                        }
                        continue;
                    }
                    try
                    {
                        // Source angle and mirror are applied first, in the same order loadImage
                        // uses, so the picture matches the preview.
                        if(Math.abs(info.source.weight % 360) != 0 || info.enabled)
                        {
                            if(Math.abs(info.source.weight % 360) != 0 && tmp != null)
                            {
                                Matrix m = new Matrix();
                                m.setRotate(info.source.weight % 360);
                                Bitmap tmpBitmap = Bitmap.createBitmap(tmp, 0, 0,
                                        tmp.getWidth(), tmp.getHeight(), m, false);
                                tmp.recycle();
                                tmp = tmpBitmap;
                            }
                            if(info.enabled){
                                Matrix m = new Matrix();
                                m.setScale(-1,1);
                                Bitmap tmpBitmap = Bitmap.createBitmap(tmp, 0, 0,
                                        tmp.getWidth(), tmp.getHeight(), m, false);
                                tmp.recycle();
                                tmp = tmpBitmap;
                            }
                        }
                    }
                    catch(OutOfMemoryError error)
                    {
                        Logger.print("out of memory");
                        if(tmp != null)
                        {
                            tmp.recycle();
                        }
                        continue;
                    }
                    try
                    {
                        // The effect is computed from a copy before the user rotation, and both
                        // bitmaps are then rotated by the same angle.
                        if(info.selectedIndex > 0){
                            effectBmp = EffectUtils.applyEffectAt(this.getContext(), tmp.copy(Bitmap.Config.RGB_565, true), info.selectedIndex);
                        }
                    }
                    catch(OutOfMemoryError error)
                    {
                        Logger.print("out of memory");
                        continue;
                    }
                    if(tmp != null && Math.abs(info.rotation % 360) != 0 && tmp != null)
                    {
                        Matrix m = new Matrix();
                        m.setRotate(info.rotation % 360);
                        Bitmap tmpBitmap = Bitmap.createBitmap(tmp, 0, 0,
                                tmp.getWidth(), tmp.getHeight(), m, false);
                        if(tmp != null && tmp.isRecycled() == false)
                        {
                            tmp.recycle();
                        }
                        tmp = tmpBitmap;
                    }
                    if(effectBmp != null && Math.abs(info.rotation % 360) != 0 && effectBmp != null){
                        Matrix m = new Matrix();
                        m.setRotate(info.rotation % 360);
                        Bitmap effectChangeBmp = Bitmap.createBitmap(effectBmp, 0, 0,
                                effectBmp.getWidth(), effectBmp.getHeight(), m, false);
                        if(effectBmp != null && effectBmp.isRecycled() == false){
                            effectBmp.recycle();
                        }
                        effectBmp = effectChangeBmp;
                    }
                    // Maps the larger decode onto the displayed width, so paddingX/Y, which are in
                    // view pixels, still apply. Example: 720 shown over a 1280-wide decode gives
                    // 0.5625. The clip then matches the tile's bounds on screen.
                    float scale = (float)scaleWidth / tmp.getWidth();
                    Bitmap retBmp;
                    // The effect is blended only when its amount is above 0; otherwise the plain
                    // picture is cut.
                    if(effectBmp != null && effectBmp.isRecycled() == false && info.index > 0)
                    {
                        Bitmap blendedBitmap = ImageEffects.blendWithAlpha(tmp, effectBmp, info.index, Bitmap.Config.RGB_565);
                        if(tmp != null && tmp.isRecycled() == false)
                        {
                            tmp.recycle();
                        }
                        if(effectBmp != null && effectBmp.isRecycled() == false)
                        {
                            effectBmp.recycle();
                        }
                        retBmp = cutBitmap(blendedBitmap, externalPoints, info.paddingX, info.paddingY, info.rotation, scale);
                        Logger.debug("CACHE", "cacheBmp.cutH.bmpW=>" + retBmp.getWidth());
                        Logger.debug("CACHE", "cacheBmp.cutH.bmpH=>" + retBmp.getHeight());
                        if(blendedBitmap != null && blendedBitmap.isRecycled() == false)
                        {
                            blendedBitmap.recycle();
                        }
                    }
                    else
                    {
                        retBmp = cutBitmap(tmp, externalPoints, info.paddingX, info.paddingY, info.rotation, scale);
                        Logger.debug("CACHE", "cacheBmp.cut.bmpW=>" + retBmp.getWidth());
                        Logger.debug("CACHE", "cacheBmp.cut.bmpH=>" + retBmp.getHeight());
                        if(tmp != null && tmp.isRecycled() == false)
                        {
                            tmp.recycle();
                        }
                    }

                    // Results made while busy are dropped, so no cached clip is stored during an
                    // export.
                    if(this.busy == false)
                    {
                        synchronized(cacheBitmaps)
                        {
                            // Marks this tile as cached, so onDraw stops rebuilding it even while
                            // it is pressed.
                            renderedIndex = index;
                            Bitmap bmp = (Bitmap)cacheBitmaps.get(index);
                            if(bmp != null)
                            {
                                bmp.recycle();
                            }
                            cacheBitmaps.put(index, retBmp);
                            this.postInvalidate();
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Builds a background of size by size2, filled with bgColor or tiled with frameBmp when one is
     * given, and passes it with the scaled overlay to BitmapFilters.shapeMatting. It returns null
     * when no overlay is loaded and none has been scaled yet, or when a size is 0. The caller owns
     * the returned bitmap.
     */
    public Bitmap renderMaskedBackground(int bgColor, Bitmap frameBmp, int size, int size2)
    {
        if(this.scaledOverlay == null)
        {
            if(this.overlayBitmap == null || size == 0 || size2 == 0)
            {
                return null;
            }
            if(size == this.overlayBitmap.getWidth() && size2 == this.overlayBitmap.getHeight())
            {
                // At the same size the overlay is used directly, and overlayBitmap still points to
                // it.
                scaledOverlay = this.overlayBitmap;
            }
            else
            {
                // The unscaled overlay is freed once scaled, so later calls rely on scaledOverlay
                // alone.
                scaledOverlay = Bitmap.createScaledBitmap(this.overlayBitmap, size, size2, true);
                if(this.overlayBitmap != null && this.overlayBitmap.isRecycled() == false)
                {
                    this.overlayBitmap.recycle();
                    this.overlayBitmap = null;
                }
            }
        }
        Bitmap backBitmap = Bitmap.createBitmap(size, size2, Bitmap.Config.ARGB_8888);
        if(drawFilter == null)
        {
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        overlayCanvas = new Canvas(backBitmap);
        overlayCanvas.setDrawFilter(drawFilter);
        if(frameBmp == null)
        {
            overlayCanvas.drawColor(bgColor);
        }
        else
        {
            Logger.debug("Mask", "循环画Bitmap");
            Bitmap tileSrc;
            // Tile scale from the 2048 reference, reduced for portrait views. Example: 1080x1920
            // gives 2048 × 1080 / 1920 = 1152, so the scale is 1080 / 1152 = 0.9375.
            int calcedSize = maxSize;
            if(viewRect.width() < viewRect.height())
            {
                calcedSize = maxSize * viewRect.width() / viewRect.height();
            }
            float scale = (float)viewRect.width() / calcedSize;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            tileSrc = BitmapUtils2.scaleBitmap(frameBmp, scale, matrix, Bitmap.Config.ARGB_8888);
            if(tileSrc != null)
            {
                // rowCount is the number of tiles across and colCount the number down, each
                // rounded up so the last partial tile reaches the edge. Example: 1000 px wide with
                // 300 px tiles needs 4.
                int rowCount = (tileSrc.getWidth() + size - 1) / tileSrc.getWidth();
                int colCount = (tileSrc.getHeight() + size2 - 1) / tileSrc.getHeight();
                for(int r = 0; r < colCount; r++)
                {
                    for(int c = 0; c < rowCount; c++)
                    {
                        overlayCanvas.drawBitmap(tileSrc, tileSrc.getWidth() * c, tileSrc.getHeight() * r, null);
                    }
                }
                if(tileSrc != null && tileSrc.isRecycled() == false)
                {
                    tileSrc.recycle();
                }
            }
        }
        Logger.debug("Mask", "调用底层");
        BitmapFilters.shapeMatting(backBitmap, scaledOverlay);
        return backBitmap;
    }

    /**
     * Renders the whole collage into a new bitmap, decoding every layer again at output scale
     * instead of reusing the previews. The longer side is size, or the width is size with
     * customSize. Layers go in this order: fill, background, tiles, decor, masked fill,
     * foreground, stickers, text. With recycled, previews and layer bitmaps are freed first, so
     * onDraw skips them until they are loaded again. The caller owns the result.
     */
    public Bitmap renderToBitmap(int size, boolean recycled, boolean customSize)
    {
        if(viewRect == null || imageInfos == null)
        {
            return null;
        }
        busy = true;
        recycleCache();
        // Preview sizes are recorded before anything is freed, because the on-screen fit (scale ×
        // preview size) places each tile at output size. A tile without a preview keeps 0x0 and is
        // skipped.
        ArrayList<Point> sizeList = new ArrayList<Point>();
        for(int i = 0; i < imageInfos.length; i++)
        {
            Point p = new Point();
            TileInfo info = imageInfos[i];
            if(info != null && info.points != null && info.bitmap != null)
            {
                p.x = info.bitmap.getWidth();
                p.y = info.bitmap.getHeight();
                if(recycled)
                {
                    info.bitmap.recycle();
                    info.bitmap = null;
                }
            }
            if(info != null && info.thumbnail != null && info.thumbnail.isRecycled() == false && recycled)
            {
                info.thumbnail.recycle();
                info.thumbnail = null;
            }
            sizeList.add(p);
        }
        if(recycled)
        {
            if(backgroundBitmap != null)
            {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if(overlayBitmap != null)
            {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            if(frontBitmap != null && frontBitmap.isRecycled() == false)
            {
                frontBitmap.recycle();
                frontBitmap = null;
            }
            if(frameBitmap != null)
            {
                frameBitmap.recycle();
                frameBitmap = null;
            }
            if(scaledOverlay != null && scaledOverlay.isRecycled() == false)
            {
                scaledOverlay.recycle();
                scaledOverlay = null;
            }
        }
        int width;
        int height;
        // Example: a 1080x1920 view with size 2048 gives 1152x2048. With customSize it gives 2048
        // wide and 1920 × 2048 / 1080 = 3640 high.
        if(customSize)
        {
            height = viewRect.height() * size / viewRect.width();
            width = size;
        }
        else if(viewRect.width() < viewRect.height())
        {
            width = viewRect.width() * size / viewRect.height();
            height = size;
        }
        else
        {
            height = viewRect.height() * size / viewRect.width();
            width = size;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if(output.isMutable() == false)
        {
            output = output.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(output);
        if(drawFilter == null)
        {
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        canvas.setDrawFilter(drawFilter);
        Bitmap maskedBitmap = null;
        // With a mask, the same fill is also drawn into maskedBitmap. That copy is later cut by
        // the mask and laid over the tiles.
        if(this.template.maskPath != null)
        {
            maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.overlayCanvas = new Canvas(maskedBitmap);
            overlayCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        if(tileBitmap == null)
        {
            canvas.drawColor(this.template.bgColor);
            if(this.template.maskPath != null)
            {
                overlayCanvas.drawColor(this.template.bgColor);
            }
        }
        else
        {
            Bitmap tileSrc;
            // Tile scale relative to a 2048 reference, so an output whose longer side is 2048 uses
            // the tile image at its own size.
            float rate = (float)(height > width ? height : width) / 2048;
            Matrix matrix = new Matrix();
            matrix.setScale(rate, rate);
            tileSrc = BitmapUtils2.scaleBitmap(tileBitmap, rate, matrix, Bitmap.Config.ARGB_8888);
            if(tileSrc != null)
            {
                int rowCount = (tileSrc.getWidth() + width - 1) / tileSrc.getWidth();
                int colCount = (tileSrc.getHeight() + height - 1) / tileSrc.getHeight();
                for(int r = 0; r < colCount; r++)
                {
                    for(int c = 0; c < rowCount; c++)
                    {
                        canvas.drawBitmap(tileSrc, tileSrc.getWidth() * c, tileSrc.getHeight() * r, null);
                        if(this.template.maskPath != null)
                        {
                            overlayCanvas.drawBitmap(tileSrc, tileSrc.getWidth() * c, tileSrc.getHeight() * r, null);
                        }
                    }
                }
                if(tileSrc != null && tileSrc.isRecycled() == false)
                {
                    tileSrc.recycle();
                }
            }
        }

        if(this.template.background != null)
        {
            Bitmap frameSrc = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if(this.template.type == 0)
            {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), (Integer)this.template.background, options);
                options.inJustDecodeBounds = false;
                int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                // Backgrounds are subsampled against size and then stretched over the whole
                // output.
                options.inSampleSize = max / size;
                frameSrc = BitmapFactory.decodeResource(getResources(), (Integer)this.template.background, options);
            }
            else
            {
                options.inJustDecodeBounds = true;
                String path = (String)this.template.background;
                if(path.contains(FileUtils.getStorageDir()))
                {
                    BitmapFactory.decodeFile((String)this.template.background, options);
                    options.inJustDecodeBounds = false;
                    int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                    options.inSampleSize = max / size;
                    frameSrc = BitmapFactory.decodeFile((String)this.template.background, options);
                }
                else
                {
                    AssetManager am = getContext().getAssets();
                    try
                    {
                        InputStream stream = am.open(path);
                        BitmapFactory.decodeStream(stream, null, options);
                        stream.reset();
                        options.inJustDecodeBounds = false;
                        int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                        options.inSampleSize = max / size;
                        frameSrc = BitmapFactory.decodeStream(stream, null, options);
                        if(stream != null)
                        {
                            stream.close();
                        }
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            if(frameSrc != null && frameSrc.isRecycled() == false)
            {
                canvas.drawBitmap(frameSrc, null, new Rect(0, 0, width, height), null);
                frameSrc.recycle();
            }
        }
        for(int i = 0; i < imageInfos.length; i++)
        {
            TileInfo info = imageInfos[i];
            Point size3 = (Point)sizeList.get(i);
            // Skips tiles with no polygon, no source, or no preview size recorded.
            if(info == null || info.points == null || info.source == null || size3.x <= 0 || size3.y <= 0)
            {
                continue;
            }
            Point externalPoints[] = toPoints(info.points, width, height);
            Rect bounds = boundsOf(externalPoints);
            if(bounds == null)
            {
                continue;
            }

            // Displayed size in view pixels, scaled to the output. Example: a 720x540 preview at
            // scale 0.741 shows 533x400; an output of 1152x2048 over a 1080x1920 view scales both
            // by about 1.067, giving 569 by 427.
            int roundWidth = Math.round(info.scale * size3.x);
            int roundHeight = Math.round(size3.y * info.scale);
            float scaledW = (float)roundWidth * width / viewRect.width();
            float scaledH = (float)roundHeight * height / viewRect.height();
            int scaleWidth;
            int scaleHeight;
            // The smaller side is snapped to the bounds when within 1 px, so rounding cannot leave
            // a one-pixel gap along the edge that the picture fills.
            if(scaledW < scaledH)
            {
                scaleWidth = Math.abs(scaledW - bounds.width()) < 1.0f ? bounds.width() : Math.round(scaledW);
                scaleHeight = Math.round(scaledH);
            }
            else
            {
                scaleWidth = Math.round(scaledW);
                if(Math.abs(scaledH - bounds.height()) < 1.0f)
                {
                    scaleHeight = bounds.height();
                }
                else
                {
                    scaleHeight = Math.round(scaledH);
                }
            }

            // The decode target is the larger side, capped at size.
            if(scaleWidth > scaleHeight)
            {
                scaleHeight = scaleWidth;
            }
            if(scaleHeight > size)
            {
                scaleHeight = size;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(info.source.label, options);
            options.inJustDecodeBounds = false;
            int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
            options.inSampleSize = max / scaleHeight;
            Bitmap tmp = BitmapFactory.decodeFile(info.source.label, options);
            if(tmp != null)
            {
                if(Math.abs(info.source.weight % 360) != 0)
                {
                    Matrix m = new Matrix();
                    m.setRotate(info.source.weight % 360);
                    Bitmap tmpBitmap = Bitmap.createBitmap(tmp, 0, 0,
                            tmp.getWidth(), tmp.getHeight(), m, false);
                    tmp.recycle();
                    tmp = tmpBitmap;
                }
                if(info.enabled){
                    Matrix m = new Matrix();
                    m.setScale(-1,1);
                    Bitmap newBmp = Bitmap.createBitmap(tmp, 0, 0,
                            tmp.getWidth(), tmp.getHeight(), m, false);
                    tmp.recycle();
                    tmp = newBmp;
                }
                // Here the user rotation is applied with filtering, and the effect is then
                // computed on the rotated picture.
                if(tmp != null && Math.abs(info.rotation % 360) != 0 && tmp != null)
                {
                    Matrix m = new Matrix();
                    m.setRotate(info.rotation % 360);
                    Bitmap tmpBitmap = Bitmap.createBitmap(tmp, 0, 0,
                            tmp.getWidth(), tmp.getHeight(), m, true);
                    if(tmp != null && tmp.isRecycled() == false)
                    {
                        tmp.recycle();
                    }
                    tmp = tmpBitmap;
                }
                Bitmap effectBmp = null;
                if(tmp != null && info.selectedIndex > 0)
                {
                    effectBmp = EffectUtils.applyEffectAt(this.getContext(), tmp.copy(Bitmap.Config.RGB_565, true), info.selectedIndex);
                }
                // As in renderCachedImage, scale2 maps the decode onto the displayed width. The
                // padding is scaled by the output-to-view ratio, so the tile keeps the crop seen
                // on screen.
                float scale2 = (float)scaleWidth / tmp.getWidth();
                int eX = info.paddingX * width / viewRect.width();
                int eY = info.paddingY * height / viewRect.height();

                if(effectBmp != null && effectBmp.isRecycled() == false && info.index > 0)
                {
                    Bitmap blendedBitmap = ImageEffects.blendWithAlpha(tmp, effectBmp, info.index, Bitmap.Config.RGB_565);
                    if(tmp != null && tmp.isRecycled() == false)
                    {
                        tmp.recycle();
                    }
                    if(effectBmp != null && effectBmp.isRecycled() == false)
                    {
                        effectBmp.recycle();
                    }
                    Bitmap retBmp = cutBitmap(blendedBitmap, externalPoints, eX, eY, info.rotation, scale2);
                    if(blendedBitmap != null && blendedBitmap.isRecycled() == false)
                    {
                        blendedBitmap.recycle();
                    }
                    if(retBmp != null && retBmp.isRecycled() == false)
                    {
                        // shrinkAndRecycle takes ownership of retBmp; the bitmap it returns is
                        // drawn into the bounds and then freed.
                        Bitmap drawBmp = EffectUtils.shrinkAndRecycle(retBmp);
                        canvas.drawBitmap(drawBmp, null, bounds, null);
                        drawBmp.recycle();
                    }
                }
                else
                {
                    Bitmap retBmp = cutBitmap(tmp, externalPoints, eX, eY, info.rotation, scale2);
                    if(tmp != null && tmp.isRecycled() == false)
                    {
                        tmp.recycle();
                    }
                    if(retBmp != null && retBmp.isRecycled() == false)
                    {
                        Bitmap drawBmp = EffectUtils.shrinkAndRecycle(retBmp);
                        canvas.drawBitmap(drawBmp, null, bounds, null);
                        drawBmp.recycle();
                    }
                }
            }
        }
        if(decorLayer != null && decorLayer.points != null && decorLayer.source != null)
        {
            // The decor is fitted to its bounds at output size and cut by its own polygon, with no
            // offset and scale 1.
            Point externalPoints[] = toPoints(decorLayer.points, width, height);
            Rect bounds = boundsOf(externalPoints);
            Bitmap temp = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if(decorLayer.source instanceof Integer)
            {
                BitmapFactory.decodeResource(getContext().getResources(), (Integer)decorLayer.source, options);
                options.inJustDecodeBounds = false;
                int scale2 = 0;
                if(options.outWidth / bounds.width() < options.outHeight / bounds.height())
                {
                    scale2 = options.outWidth / bounds.width();
                }
                else
                {
                    scale2 = options.outHeight / bounds.height();
                }
                if(scale2 <= 0)
                {
                    options.inSampleSize = 1;
                }
                else
                {
                    options.inSampleSize = scale2;
                }
                Bitmap tmp = BitmapFactory.decodeResource(getContext().getResources(), (Integer)decorLayer.source, options);
                temp = BitmapUtils2.fitBitmap(tmp, bounds.width(), bounds.height(), Bitmap.Config.RGB_565);
                if(tmp != null && tmp.isRecycled() == false)
                {
                    tmp.recycle();
                }
            }
            else if(decorLayer.source instanceof String)
            {
                Bitmap tmp = null;
                String path = (String)decorLayer.source;
                if(path.contains(FileUtils.getStorageDir()))
                {
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;
                    int scale2 = 0;
                    if(options.outWidth / bounds.width() < options.outHeight / bounds.height())
                    {
                        scale2 = options.outWidth / bounds.width();
                    }
                    else
                    {
                        scale2 = options.outHeight / bounds.height();
                    }
                    if(scale2 <= 0)
                    {
                        options.inSampleSize = 1;
                    }
                    else
                    {
                        options.inSampleSize = scale2;
                    }
                    tmp = BitmapFactory.decodeFile(path, options);
                }
                else
                {
                    AssetManager am = getContext().getAssets();
                    try
                    {
                        InputStream stream = am.open(path);
                        BitmapFactory.decodeStream(stream, null, options);
                        stream.reset();
                        options.inJustDecodeBounds = false;
                        int scale2 = 0;
                        if(options.outWidth / bounds.width() < options.outHeight / bounds.height())
                        {
                            scale2 = options.outWidth / bounds.width();
                        }
                        else
                        {
                            scale2 = options.outHeight / bounds.height();
                        }
                        if(scale2 <= 0)
                        {
                            options.inSampleSize = 1;
                        }
                        else
                        {
                            options.inSampleSize = scale2;
                        }

                        tmp = BitmapFactory.decodeStream(stream, null, options);
                        if(stream != null)
                        {
                            stream.close();
                        }
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if(tmp != null && tmp.isRecycled() == false)
                {
                    temp = BitmapUtils2.fitBitmap(tmp, bounds.width(), bounds.height(), Bitmap.Config.RGB_565);
                    tmp.recycle();
                }
            }
            if(temp != null)
            {
                Bitmap decorTmp = this.cutBitmap(temp, externalPoints, 0, 0, 0, 1.0f);
                canvas.drawBitmap(decorTmp, null, bounds, null);
                temp.recycle();
                if(decorTmp != null && decorTmp.isRecycled() == false)
                {
                    decorTmp.recycle();
                }
            }
        }

        // The mask is decoded near output size, scaled to it exactly and used to cut maskedBitmap.
        // The cut fill is then drawn over the tiles and decor.
        if(this.template.maskPath != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            String uri = this.template.maskPath;
            Bitmap tmp = null;
            if(uri.contains(FileUtils.getStorageDir()))
            {
                BitmapFactory.decodeFile(uri, options);
                options.inJustDecodeBounds = false;
                int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                options.inSampleSize = max / size;
                tmp = BitmapFactory.decodeFile(uri, options);
            }
            else
            {
                AssetManager am = getContext().getAssets();
                try
                {
                    InputStream stream = am.open(uri);
                    BitmapFactory.decodeStream(stream, null, options);
                    options.inJustDecodeBounds = false;
                    int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                    options.inSampleSize = max / size;
                    stream.reset();
                    tmp = BitmapFactory.decodeStream(stream, null, options);
                    if(stream != null)
                    {
                        stream.close();
                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            Bitmap scaledMask = Bitmap.createScaledBitmap(tmp, width, height, true);
            BitmapFilters.shapeMatting(maskedBitmap, scaledMask);
            canvas.drawBitmap(maskedBitmap, 0, 0, null);
            if(scaledMask != null && scaledMask.isRecycled() == false)
            {
                scaledMask.recycle();
            }
            if(maskedBitmap != null && maskedBitmap.isRecycled() == false)
            {
                maskedBitmap.recycle();
            }
        }
        if(this.template.foreground != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap tmpBitmap = null;
            if(this.template.type == 0)
            {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), (Integer)this.template.foreground, options);
                options.inJustDecodeBounds = false;
                int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                options.inSampleSize = max / size;
                tmpBitmap = BitmapFactory.decodeResource(getResources(), (Integer)this.template.foreground, options);
            }
            else
            {
                options.inJustDecodeBounds = true;
                String path = (String)this.template.foreground;
                if(path.contains(FileUtils.getStorageDir()))
                {
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;
                    int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                    options.inSampleSize = max / size;
                    tmpBitmap = BitmapFactory.decodeFile(path, options);
                }
                else
                {
                    AssetManager am = getContext().getAssets();
                    try
                    {
                        InputStream stream = am.open(path);
                        BitmapFactory.decodeStream(stream, null, options);
                        stream.reset();
                        options.inJustDecodeBounds = false;
                        int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                        options.inSampleSize = max / size;
                        tmpBitmap = BitmapFactory.decodeStream(stream, null, options);
                        if(stream != null)
                        {
                            stream.close();
                        }
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // A foreground wider than size is shrunk first and then stretched over the output.
            if(tmpBitmap != null && tmpBitmap.getWidth() > size)
            {
                Bitmap temp = tmpBitmap;
                tmpBitmap = ScreenUtils.scaleToMax(tmpBitmap, size);
                if(temp != tmpBitmap)
                {
                    temp.recycle();
                }
            }

            if(tmpBitmap != null && tmpBitmap.isRecycled() == false)
            {
                canvas.drawBitmap(tmpBitmap, null, new Rect(0, 0, width, height), null);
                tmpBitmap.recycle();
            }
        }
        boolean stroke = false;
        int strokeColor = 0;

        // Follows the same hex rule as loadStickerBitmap; a value that does not parse leaves the
        // stickers untinted.
        if(this.template.stickerColor != null)
        {
            try
            {
                strokeColor = Integer.parseInt(this.template.stickerColor, 16);
                stroke = true;
            }
            catch(NumberFormatException e)
            {
                strokeColor = 0;
            }
        }
        if(this.stickers != null)
        {
            for(int m = 0; m < this.stickers.length; m++)
            {
                ImageEntry2 tmpSticker = this.stickers[m];
                if(tmpSticker != null && tmpSticker.source != null && tmpSticker.points != null)
                {
                    Rect tempR = boundsOf(toPoints(tmpSticker.points, width, height));
                    // Sticker decode target: the output's longer side over half the sticker count,
                    // at least 1.
                    int len = this.stickers.length / 2;
                    int stickerSize = (height > width ? height : width) / (len < 1 ? 1 : len);
                    BitmapFactory.Options options;
                    options = new BitmapFactory.Options();
                    Bitmap temp = null;
                    if(tmpSticker.source instanceof Integer)
                    {
                        int max;
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(getResources(), (Integer)tmpSticker.source, options);
                        options.inJustDecodeBounds = false;
                        max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                        options.inSampleSize = max / stickerSize;
                        temp = BitmapFactory.decodeResource(getResources(), (Integer)tmpSticker.source, options);
                    }
                    else if(tmpSticker.source instanceof String)
                    {
                        options.inJustDecodeBounds = true;
                        String path = (String)tmpSticker.source;
                        if(path.contains(FileUtils.getStorageDir()))
                        {
                            BitmapFactory.decodeFile(path, options);
                            options.inJustDecodeBounds = false;
                            int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                            options.inSampleSize = max / stickerSize;
                            temp = BitmapFactory.decodeFile(path, options);
                        }
                        else
                        {
                            AssetManager am = getContext().getAssets();
                            try
                            {
                                InputStream stream = am.open(path);
                                BitmapFactory.decodeStream(stream, null, options);
                                stream.reset();
                                options.inJustDecodeBounds = false;
                                int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                                options.inSampleSize = max / stickerSize;
                                temp = BitmapFactory.decodeStream(stream, null, options);
                                stream.close();
                            }
                            catch(IOException e)
                            {
                                e.printStackTrace();
                                temp = null;
                            }
                        }
                    }
                    if(temp != null && temp.isRecycled() == false && stroke)
                    {
                        Bitmap temp2 = temp;
                        temp = EffectUtils.tintBitmap(temp2, strokeColor);
                        temp2.recycle();
                    }
                    if(temp != null && temp.isRecycled() == false)
                    {
                        canvas.drawBitmap(temp, null, tempR, null);
                        temp.recycle();
                    }
                }
            }
        }
        // Text is laid out again at output size with a fresh paint, without the shrink steps that
        // drawTextItem uses. Wrapping, line count and alignment follow the same rules.
        if(this.template.items.size() > 0)
        {
            for (int i = 0; i < this.template.items.size(); i++) {
                String fontName = TextStyleHelper.getItemText(this.template, i);
                String label = TextStyleHelper.getItemLabel(this.template, i);
                String text;
                if (TextStyleHelper.getItemExtra(this.template, i)!= null){
                    text = TextStyleHelper.getItemExtra(this.template, i);
                    // Extra text equal to this literal is drawn as an empty string.
                    if (text.equals("昵称")) {
                        text = "";
                    }
                }else {
                    String fontText = TextStyleHelper.getItemContent(this.template, i);
                    if (fontText.contains("第")&&fontText.contains("6")&&fontText.contains("回")){
                        fontText = "\n\n\n\n第6回";
                    }
                    if (fontText.contains("味")&&fontText.contains("之")&&fontText.contains("选")){
                        fontText = "味之选";
                    }
                    String defaultText = fontText.equals("昵称") ? "" : fontText;
                    text = StringUtils.getSavedText(this.template.items.get(i).textPath);
                    if (text!=null){
                        this.template.items.get(i).text=text;
                    }else {
                        text = defaultText;
                    }
                }

                TextStyleHelper.getItemColor(this.template, i);
                int fontSize = TextStyleHelper.getItemFontSize(this.template, i);
                TextStyleHelper.getItemTextWidth(this.template, i);
                int itemHeight = TextStyleHelper.getItemTextHeight(this.template, i);
                TextStyleHelper.getItemOrder(this.template, i);
                TextStyleHelper.getItemStyle(this.template, i);

                float array[] = {this.template.items.get(i).points[0].x, this.template.items.get(i).points[1].x, this.template.items.get(i).points[2].x, this.template.items.get(i).points[3].x};
                float array2[] = {this.template.items.get(i).points[0].y, this.template.items.get(i).points[1].y, this.template.items.get(i).points[2].y, this.template.items.get(i).points[3].y};
                float minViewX = minValue(array);
                float minViewY = minValue(array2);
                float maxViewX = maxValue(array);
                float maxViewY = maxValue(array2);
                Paint paint = TextStyleHelper.createItemPaint(this.getContext(), this.template, i, height, this.viewRect.height(), text);

                float ItemWidth = width*maxViewX - width*minViewX;  ///计算Item宽度
                float ascent = -paint.ascent();
                Paint.FontMetrics fm = paint.getFontMetrics();
                float lineHeight = fm.bottom - fm.top;
                float offY;//行高系数
                if (TextStyleHelper.getItemAlpha(this.template, i)!=0){
                    if (fontName.indexOf("ZpixEX2_EX.ttf")!=-1){
                        offY=0;
                    }else {
                        offY= (float) (lineHeight*0.2);
                    }
                }else {
                    offY=0;
                }
                float ItemHeight = height*maxViewY - height*minViewY;  ///计算Item高度

                int lineCount;
                float lineCountF =  ItemHeight/ (lineHeight+offY);
                if(lineCountF<1){
                    BigDecimal b = new BigDecimal(lineCountF+"");
                    lineCount = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }else {
                    lineCount = (int) lineCountF;
                }

                // As in drawTextItem, a line taller than the box, while the paint is above half
                // the template height, means nothing is drawn.
                if (lineHeight > ItemHeight && paint.getTextSize() > (float)itemHeight / fontSize * height * 0.5){
                    lineCount=0;
                }

                StringBuilder str = new StringBuilder();
                ArrayList<StringBuilder> list = new ArrayList<StringBuilder>();
                float value = 0;
                int maxLength = text.length();
                float charSize[] = new float[maxLength];//每个字符宽度
                paint.getTextWidths(text, charSize);

                int currentLineCount = 1;
                for (int g = 0; g < maxLength; g++) {
                    char c = text.charAt(g);
                    value = value + (float) Math.ceil(charSize[g]);
                    if (value <= ItemWidth){
                        if (c == '\n' || c == '\r') {
                            currentLineCount ++;
                            list.add(str);
                            str = new StringBuilder();
                            value = 0;
                            continue;
                        }else {
                            str.append(c);
                        }
                    }
                    // A character that pushes the line past the width starts a new line; a line
                    // break past the width only ends the line.
                    if (value > ItemWidth){
                        if (c == '\n' || c == '\r') {
                            currentLineCount ++;
                            list.add(str);
                            str = new StringBuilder();
                            value = 0;
                            continue;
                        }
                        currentLineCount ++;
                        list.add(str);
                        str = new StringBuilder();
                        str.append(c);
                        value = charSize[g];
                    }
                }
                if (!list.contains(str)) {
                    list.add(str);
                }

                float leftX_px = minViewX*width;
                float rightX_px = maxViewX*width;
                float topY_px= minViewY*height;
                float widthCount = 0f;

                for (int m = 0; m < list.size(); m++) {
                    // One line: only the first wrapped line is drawn and the loop ends. An unknown
                    // label starts at the left edge of the box.
                    if (lineCount == 1) {     ///只有一行
                        String s1 = list.get(0).toString();
                        int length = s1.length();
                        float widths[] = new float[length];
                        paint.getTextWidths(s1, widths);
                        float lineWidth = 0;
                        for (int n = 0; n < length; n++) {
                            lineWidth = lineWidth + (float) Math.ceil(widths[n]);
                        }
                        float startX;
                        if (label.equals("Left")) {   ///左对齐
                            startX = 0;
                        } else if (label.equals("Center")) {   ///居中
                            startX = (rightX_px - leftX_px) / 2 - lineWidth / 2;
                        } else if (label.equals("Right")) {  ///右对齐
                            startX = rightX_px-leftX_px-lineWidth;
                        } else {
                            startX = widthCount;
                        }
                        canvas.drawText(s1, startX + leftX_px, ascent + topY_px, paint);
                        break;
                    }
                    if (m < lineCount) {
                        String s1 = list.get(m).toString();
                        int length = s1.length();
                        float widths[] = new float[length];
                        paint.getTextWidths(s1, widths);
                        float lineWidth = 0;
                        for (int n = 0; n < length; n++) {
                            lineWidth = lineWidth + (float) Math.ceil(widths[n]);
                        }
                        if (label.equals("Left")) {   ///左对齐
                            widthCount = 0;
                        } else if (label.equals("Center")) {   ///居中
                            widthCount = (rightX_px - leftX_px) / 2 - lineWidth / 2;
                        } else if (label.equals("Right")) {   ///右对齐
                            widthCount = rightX_px-leftX_px-lineWidth;
                        }

                        // Line m's baseline is m × (line height + spacing) below the first
                        // baseline.
                        canvas.drawText(s1, widthCount+leftX_px, ascent + topY_px + m * lineHeight + m * offY, paint);
                    }
                }
            }
        }
        // Clears busy so onDraw and renderCachedImage resume, and redraws what was skipped.
        busy = false;
        postInvalidate();
        return output;
    }

    /**
     * Bounding box of a tile's polygon in view pixels. Returns null for a bad index, a missing
     * polygon, no size yet, or a zero-area polygon.
     */
    public Rect getImageRect(int index)
    {
        Rect ret = null;
        if(this.imageInfos != null && viewRect != null && index >= 0 && index < this.imageInfos.length)
        {
            TileInfo info = this.imageInfos[index];
            if(info != null && info.points != null)
            {
                Point externalPoints[] = toPoints(info.points, viewRect.width(), viewRect.height());
                ret = boundsOf(externalPoints);
            }
        }
        return ret;
    }

    //缩小image选取框的范围
    public Rect insetRect(Rect source)
    {
        // Moves each edge 10 dp inward. At a density of 3 that is 30 px, so a rectangle 60 px or
        // less wide or high gives null, as does null input.
        if(source != null)
        {
            Rect newRect = new Rect();
            newRect.left = source.left + ScreenUtils.dpToPx(10);
            newRect.top = source.top + ScreenUtils.dpToPx(10);
            newRect.right = source.right - ScreenUtils.dpToPx(10);
            newRect.bottom = source.bottom - ScreenUtils.dpToPx(10);
            if(newRect.left < newRect.right && newRect.top < newRect.bottom)
                return newRect;
        }
        return null;
    }

    /**
     * Opens a ChooserView in mode 0 as an overlay page of the activity held in
     * MainActivity.instance. The choice comes back through chooseListener.
     */
    public void showChooser()
    {
        chooseView = new ChooserView(this.getContext());
        chooseView.setOnChooseListener(this.chooseListener);
        chooseView.setMode(0);
        chooseView.init();
        MainActivity.instance.addOverlayPage(chooseView);
    }

    /**
     * Stores a tile's blend amount and drops its cached clip, so the next draw blends again. An
     * out-of-range index only redraws. It calls invalidate, so it belongs on the UI thread.
     */
    public void setImageEffectAlpha(int index, int alpha)
    {
        if(imageInfos != null && index >= 0 && index < imageInfos.length)
        {
            imageInfos[index].index = alpha;
            if(cacheEnabled)
            {
                synchronized(this.cacheBitmaps)
                {
                    Bitmap bmp = (Bitmap)cacheBitmaps.get(index);
                    if(bmp != null && bmp.isRecycled() == false)
                    {
                        bmp.recycle();
                        this.cacheBitmaps.remove(index);
                    }
                }
            }
        }
        this.invalidate();
    }

    /**
     * Installs bmp as a tile's effect result and takes ownership of it: the old result is
     * recycled, and bmp itself is recycled if a swap is running. Effect index and blend amount
     * change only when effectIndex is within EffectUtils.effectItems; the thumbnail is replaced
     * either way. It locks the tile object, the same monitor onDraw holds while blending.
     */
    public void setImageEffect(final int index, final int effectIndex, final int auto, Bitmap bmp)
    {
        if(swapping)
        {
            if(bmp != null && bmp.isRecycled() == false)
            {
                bmp.recycle();
            }
            return;
        }
        if(imageInfos != null && index >= 0 && index < imageInfos.length)
        {
            synchronized(imageInfos[index])
            {
                Bitmap old = imageInfos[index].thumbnail;
                if(old != null && old.isRecycled() == false)
                {
                    old.recycle();
                }
                imageInfos[index].thumbnail = bmp;
                if(effectIndex >= 0 && effectIndex < EffectUtils.effectItems.size())
                {
                    imageInfos[index].selectedIndex = effectIndex;
                    imageInfos[index].index = auto;
                }
            }
            if(cacheEnabled)
            {
                synchronized(this.cacheBitmaps)
                {
                    Bitmap bmp1 = (Bitmap)cacheBitmaps.get(index);
                    if(bmp1 != null && bmp1.isRecycled() == false)
                    {
                        bmp1.recycle();
                        this.cacheBitmaps.remove(index);
                    }
                }
            }
            this.invalidate();
        }
    }

    /**
     * Swaps the picture, effect, angle and mirror between two tiles; points, bounds and scale stay
     * with the tile. swapping blocks setImageEffect for the duration. imageInfos must not be null.
     */
    public void swapImages(int index1, int index2, boolean full)
    {
        this.swapping = true;
        if(index1 >= 0 && index1 < this.imageInfos.length && index2 >= 0 && index2 < this.imageInfos.length)
        {
            FontItem item = this.imageInfos[index1].source;
            int effectAlpha = this.imageInfos[index1].index;
            int effectIndex = this.imageInfos[index1].selectedIndex;
            int angle = this.imageInfos[index1].rotation;
            boolean mirror = this.imageInfos[index1].enabled;
            this.imageInfos[index1].source = this.imageInfos[index2].source;
            this.imageInfos[index1].enabled = this.imageInfos[index2].enabled;
            this.imageInfos[index1].index = this.imageInfos[index2].index;
            this.imageInfos[index1].selectedIndex = this.imageInfos[index2].selectedIndex;
            this.imageInfos[index1].rotation = this.imageInfos[index2].rotation;
            this.imageInfos[index2].source = item;
            this.imageInfos[index2].index = effectAlpha;
            this.imageInfos[index2].selectedIndex = effectIndex;
            this.imageInfos[index2].rotation = angle;
            this.imageInfos[index2].enabled = mirror;
            if(cacheEnabled)
            {
                synchronized(this.cacheBitmaps)
                {
                    Bitmap bmp = (Bitmap)cacheBitmaps.get(index1);
                    if(bmp != null && bmp.isRecycled() == false)
                    {
                        bmp.recycle();
                        this.cacheBitmaps.remove(index1);
                    }
                    bmp = (Bitmap)cacheBitmaps.get(index2);
                    if(bmp != null && bmp.isRecycled() == false)
                    {
                        bmp.recycle();
                        this.cacheBitmaps.remove(index2);
                    }
                }
            }

            // A full swap frees both previews and effect results and decodes them again on this
            // thread with temp true. That resets rotation to 0 and refits each picture to its new
            // tile.
            if(full)
            {
                Bitmap tmp = this.imageInfos[index1].bitmap;
                if(tmp != null && tmp.isRecycled() == false)
                {
                    tmp.recycle();
                }
                Bitmap tmpE = this.imageInfos[index1].thumbnail;
                if(tmpE != null && tmpE.isRecycled() == false)
                {
                    tmpE.recycle();
                }
                tmp = this.imageInfos[index2].bitmap;
                if(tmp != null && tmp.isRecycled() == false)
                {
                    tmp.recycle();
                }
                tmpE = this.imageInfos[index2].thumbnail;
                if(tmpE != null && tmpE.isRecycled() == false)
                {
                    tmpE.recycle();
                }
                this.loadImage(this.imageInfos[index1], full, true);
                this.loadImage(this.imageInfos[index2], full, true);
            }
            else
            {
                // A light swap exchanges the loaded bitmaps and refits each one to its new shape,
                // resetting scale and padding to the cover fit.
                Bitmap tmp = this.imageInfos[index1].bitmap;
                Bitmap tmpE = this.imageInfos[index1].thumbnail;
                this.imageInfos[index1].bitmap = this.imageInfos[index2].bitmap;
                this.imageInfos[index1].thumbnail = this.imageInfos[index2].thumbnail;
                this.imageInfos[index2].bitmap = tmp;
                this.imageInfos[index2].thumbnail = tmpE;
                this.fitImageRect(this.imageInfos[index1]);
                this.fitImageRect(this.imageInfos[index2]);
            }
            this.invalidate();
        }
        // The flag is cleared even when an index is out of range and nothing was swapped.
        this.swapping = false;
    }

    /**
     * Stores the color and the tile bitmap, taking ownership of bmp and recycling the previous
     * one, then starts ProcessTask with the view size. Before the first layout it only sets
     * pendingBackground, and onDraw starts the task later with color -1.
     */
    @SuppressWarnings("unchecked")
    public void setBackgroundImage(int color, Bitmap bmp)
    {
        this.template.bgColor = color;
        if(this.tileBitmap != null && this.tileBitmap.isRecycled() == false)
        {
            this.tileBitmap.recycle();
            this.tileBitmap = null;
        }

        this.tileBitmap = bmp;
        if(this.viewRect == null)
        {
            this.pendingBackground = true;
            this.postInvalidate();
            return;
        }

        new ProcessTask(this).execute(color, bmp, viewRect.width(), viewRect.height(), true);
    }

    /**
     * Replaces a tile's source and frees its preview, effect result and cached clip. It then
     * decodes the new picture on the calling thread with a fresh fit and effect, and with the
     * cache on it also starts a sharper render. imageInfos must be set.
     */
    public void setImage(int selectedIndex, FontItem item)
    {
        Bitmap cachedBitmap = (Bitmap)cacheBitmaps.get(selectedIndex);
        if(selectedIndex >= 0 && selectedIndex < this.imageInfos.length)
        {
            if(cacheEnabled && cachedBitmap != null && cachedBitmap.isRecycled() == false)
            {
                cachedBitmap.recycle();
                this.cacheBitmaps.remove(selectedIndex);
            }

            TileInfo tInfo = this.imageInfos[selectedIndex];
            if(tInfo != null)
            {
                tInfo.source = item;
                if(tInfo.bitmap != null && tInfo.bitmap.isRecycled() == false)
                {
                    tInfo.bitmap.recycle();
                    tInfo.bitmap = null;
                }
                if(tInfo.thumbnail != null && tInfo.thumbnail.isRecycled() == false)
                {
                    tInfo.thumbnail.recycle();
                    tInfo.thumbnail = null;
                }
                synchronized(this.cacheBitmaps)
                {
                    cachedBitmap = (Bitmap)cacheBitmaps.get(selectedIndex);
                    if(cachedBitmap != null && cachedBitmap.isRecycled() == false)
                    {
                        cachedBitmap.recycle();
                        this.cacheBitmaps.remove(selectedIndex);
                    }
                }
                loadImage(tInfo, true, true);
                if(cacheEnabled)
                {
                    renderImageAsync(selectedIndex);
                }
                this.postInvalidate();
            }
        }
    }

    /**
     * Takes ownership of newBmp and recycles the previous front bitmap; with update it posts a
     * redraw.
     */
    public void setFrontBitmap(Bitmap newBmp, boolean update)
    {
        if(frontBitmap != null && frontBitmap.isRecycled() == false)
        {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        frontBitmap = newBmp;
        if(update)
        {
            this.postInvalidate();
        }
    }

    /**
     * Copies the layout and effect fields of each given TileInfo into fresh entries, without
     * bitmaps, to restore a saved collage. The load keeps the copied fit (temp false) and starts
     * now only if the size is known. A null infos falls back to initImages with save true.
     */
    public void setImages(TileInfo infos[], FontItem srcImages[], boolean save)
    {
        if(infos != null)
        {
            this.pressedIndex = -1;
            this.selectedIndex = -1;
            this.template.saved = save;
            this.imageInfos = new TileInfo[infos.length];
            if(imageInfos != null && infos != null)
            {
                for(int i = 0; i < imageInfos.length; i++)
                {
                    TileInfo tInfo = new TileInfo();
                    tInfo.source = infos[i].source;
                    tInfo.points = infos[i].points;
                    tInfo.bounds = infos[i].bounds;
                    tInfo.selectedIndex = infos[i].selectedIndex;
                    tInfo.index = infos[i].index;
                    tInfo.paddingX = infos[i].paddingX;
                    tInfo.paddingY = infos[i].paddingY;
                    tInfo.rotation = infos[i].rotation;
                    tInfo.scale = infos[i].scale;
                    tInfo.threshold = infos[i].threshold;
                    tInfo.enabled = infos[i].enabled;
                    this.imageInfos[i] = tInfo;
                }
            }
            if(this.viewRect != null)
            {
                startLoadThread(false);
            }
        }
        else
        {
            initImages(srcImages, true);
        }
    }

    /**
     * Creates one entry per source, taking polygons from template.imagePoints by position. Sources
     * beyond that list get no polygon and are skipped in drawing and hit tests. With a saved
     * template, the template's effect and blend amount go to every tile, and the load runs with
     * temp true. With a null srcImages or template it only logs.
     */
    public void initImages(FontItem srcImages[], boolean save)
    {
        if(srcImages != null && template != null)
        {
            this.pressedIndex = -1;
            this.selectedIndex = -1;
            this.template.saved = save;
            this.imageInfos = new TileInfo[srcImages.length];
            for(int i = 0; i < srcImages.length; i++)
            {
                TileInfo tInfo = new TileInfo();
                tInfo.source = srcImages[i];
                if(template != null && i < template.imagePoints.size())
                {
                    tInfo.points = (PointF[])template.imagePoints.get(i);
                }
                if(template.saved && template.selectedIndex >= 0)
                {
                    tInfo.selectedIndex = template.selectedIndex;
                    tInfo.index = template.index;
                }
                this.imageInfos[i] = tInfo;
            }
            if(this.viewRect != null)
            {
                startLoadThread(true);
            }
            return;
        }
        Logger.debug("startby", "images == null || mTemplate == null");
    }

    /**
     * Frees the fill tile, background, mask, front bitmap, foreground, scaled overlay, every tile
     * preview and effect result, the sticker bitmaps and the clip cache, then destroys any drawing
     * cache.
     */
    public void recycleAll()
    {
        if(this.tileBitmap != null && this.tileBitmap.isRecycled() == false)
        {
            this.tileBitmap.recycle();
            this.tileBitmap = null;
        }
        if(this.backgroundBitmap != null && this.backgroundBitmap.isRecycled() == false)
        {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        if(this.overlayBitmap != null && this.overlayBitmap.isRecycled() == false)
        {
            this.overlayBitmap.recycle();
            this.overlayBitmap = null;
        }
        if(frontBitmap != null && frontBitmap.isRecycled() == false)
        {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        if(frameBitmap != null && frameBitmap.isRecycled() == false)
        {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if(scaledOverlay != null && scaledOverlay.isRecycled() == false)
        {
            scaledOverlay.recycle();
            scaledOverlay = null;
        }
        if(imageInfos != null && imageInfos.length > 0)
        {
            for(int i = 0; i < imageInfos.length; i++)
            {
                TileInfo info = imageInfos[i];
                if(info != null && info.bitmap != null && info.bitmap.isRecycled() == false)
                {
                    info.bitmap.recycle();
                    info.bitmap = null;
                }
                if(info != null && info.thumbnail != null && info.thumbnail.isRecycled() == false)
                {
                    info.thumbnail.recycle();
                    info.thumbnail = null;
                }
            }
        }

        if(this.stickers != null && this.stickers.length > 0)
        {
            for(int i = 0; i < this.stickers.length; i++)
            {
                ImageEntry2 bmp = this.stickers[i];
                if(bmp != null && bmp.bitmap != null && bmp.bitmap.isRecycled() == false)
                {
                    bmp.bitmap.recycle();
                    bmp.bitmap = null;
                }
            }
        }
        this.recycleCache();
        if(this.isDrawingCacheEnabled())
        {
            this.destroyDrawingCache();
        }
    }

    /**
     * Drops the tile's cached clip and turns its picture a quarter turn with rotateImage90, which
     * also refits it. Setting renderedIndex to -1 makes the pressed tile redraw live. imageInfos
     * must be set.
     */
    public void recycleImage(int index)
    {
        if(index >= 0 && index < this.imageInfos.length)
        {
            TileInfo info = this.imageInfos[index];
            if(info != null)
            {
                this.renderedIndex = -1;
                synchronized(this.cacheBitmaps)
                {
                    Bitmap bmp = (Bitmap)cacheBitmaps.get(index);
                    if(bmp != null && bmp.isRecycled() == false)
                    {
                        bmp.recycle();
                    }
                    cacheBitmaps.remove(index);
                }
                this.rotateImage90(info);
                this.invalidate();
            }
        }
    }

    /**
     * Gives every tile the same effect and blend amount while holding the imageInfos array's lock.
     * Each effect result and cached clip is freed; no new thumbnails are made here. Every entry
     * must be non-null.
     */
    public void setEffectForAll(int effectIndex, int auto)
    {
        if(this.imageInfos != null && this.imageInfos.length > 0)
        {
            synchronized(this.imageInfos)
            {
                for(int i = 0; i < this.imageInfos.length; i++)
                {
                    TileInfo info = this.imageInfos[i];
                    if(info.thumbnail != null && info.thumbnail.isRecycled() == false)
                    {
                        info.thumbnail.recycle();
                        info.thumbnail = null;
                    }
                    if(this.cacheEnabled)
                    {
                        synchronized(this.cacheBitmaps)
                        {
                            Bitmap bmp = (Bitmap)cacheBitmaps.get(i);
                            if(bmp != null && bmp.isRecycled() == false)
                            {
                                bmp.recycle();
                                this.cacheBitmaps.remove(i);
                            }
                        }
                    }
                    info.selectedIndex = effectIndex;
                    info.index = auto;
                }
            }
            this.invalidate();
        }
    }

    /**
     * Raises the tile's scale by 0.05 while keeping the point at the centre of its bounds still.
     * baseX is that centre's distance from the picture's left edge; it grows with the scale ratio,
     * and the padding moves back by the growth. Example: width 300, paddingX -100 and scale 0.5 to
     * 0.55 give baseX 250, growth 25, and paddingX -125. With the cache on, a sharper render is
     * debounced by 500 ms.
     */
    public void zoomIn(int index)
    {
        if(index >= 0 && index < this.imageInfos.length)
        {
            TileInfo info = this.imageInfos[index];
            Rect bounds = info.bounds;
            if(bounds != null)
            {
                float preScale = info.scale;
                int baseX = bounds.width() / 2 - info.paddingX;
                int baseY = bounds.height() / 2 - info.paddingY;
                int originX = info.paddingX;
                int originY = info.paddingY;
                info.scale += 0.05;
                if(info.scale < info.threshold)
                {
                    info.scale = info.threshold;
                }
                info.paddingX = originX - (int)((float)baseX * info.scale / preScale - baseX);
                info.paddingY = originY - (int)((float)baseY * info.scale / preScale - baseY);
            }
            this.renderedIndex = -1;
            this.invalidate();
            if(this.cacheEnabled)
            {
                scheduleDelayed(index, 500);
            }
        }
    }

    public boolean isCacheDisabled()
    {
        return this.cacheDisabled;
    }

    public void redraw()
    {
        this.invalidate();
    }

    /**
     * Same as zoomIn with a step of -0.05. The scale stops at threshold, so the picture keeps
     * covering its tile.
     */
    public void zoomOut(int index)
    {
        if(index >= 0 && index < this.imageInfos.length)
        {
            TileInfo info = this.imageInfos[index];
            Rect bounds = info.bounds;
            if(bounds != null)
            {
                float preScale = info.scale;
                int baseX = bounds.width() / 2 - info.paddingX;
                int baseY = bounds.height() / 2 - info.paddingY;
                int originX = info.paddingX;
                int originY = info.paddingY;
                info.scale -= 0.05;
                if(info.scale < info.threshold)
                {
                    info.scale = info.threshold;
                }
                info.paddingX = originX - (int)((float)baseX * info.scale / preScale - baseX);
                info.paddingY = originY - (int)((float)baseY * info.scale / preScale - baseY);
            }
            this.renderedIndex = -1;
            this.invalidate();
            if(this.cacheEnabled)
            {
                scheduleDelayed(index, 500);
            }
        }
    }

    /**
     * Drives the tile gestures. Down picks the pressed tile; one-finger moves pan it or mark a
     * drop target; two-finger moves pinch-zoom it around the fingers' midpoint. Release swaps
     * tiles, reports a tap, or clamps the pan. Events arriving before images, size and ready are
     * all set are only forwarded.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        if(imageInfos != null && viewRect != null && this.ready)
        {
            int action = event.getAction();
            int x = (int)event.getX();
            int y = (int)event.getY();
            // getAction keeps the pointer index in bits 8 and up, so 0x106 is pointer-up for
            // pointer 1, while ACTION_POINTER_UP matches only pointer 0.
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == 0x106)   ////// 手指弹起
            {
                // Releasing a drag over another tile clears the selection and light-swaps the two
                // pictures. When hitTestImage gives -1, swapImages changes nothing.
                if(dragging)
                {
                    int index = hitTestImage(x, y);
                    if(index != this.pressedIndex)
                    {
                        this.selectedIndex = -1;
                        if(this.itemClickListener != null)
                        {
                            itemClickListener.onIndex(this.selectedIndex);
                        }
                        swapImages(this.pressedIndex, index, false);
                    }
                }
                // A tap selects the tile under the finger, or -1 outside all tiles. It sets
                // pendingClick, restarts the 150 ms tap timer and notifies the listener.
                if(clickCandidate)
                {
                    this.selectedIndex = hitTestImage(x, y);
                    if(itemClickListener != null)
                    {
                        pendingClick = true;
                        if(timerId != 0)
                        {
                            Scheduler.cancel(timerId);
                        }
                        timerId = Scheduler.schedule(timerCallback, 150);
                        itemClickListener.onIndex(this.selectedIndex);
                    }
                    // Runs the text and decor hit tests; a hit on the decor opens the chooser.
                    if(canDown){
                        this.touchedTextIndex = this.hitTestText(x, y);
                        if (this.hitTestDecor(x, y)){
                            this.showChooser();
                        }
                    }
                }
                zooming = false;
                dragging = false;

                // 松手后把图片限制在框内
                if(action == MotionEvent.ACTION_UP &&
                        this.pressedIndex >= 0 &&
                        this.pressedIndex < this.imageInfos.length)
                {
                    TileInfo info = this.imageInfos[pressedIndex];
                    Rect bounds = info.bounds;
                    // Clamps the padding to [bounds.width - scaled width, 0]. Example: with bounds
                    // 300 wide and a picture scaled to 533, -300 becomes -233 and 20 becomes 0.
                    // The vertical axis uses the same rule.
                    if(info.paddingX > 0)
                    {
                        info.paddingX = 0;
                    }
                    if(info.paddingX < bounds.width() - info.bitmap.getWidth() * info.scale)
                    {
                        info.paddingX = (int)(bounds.width() - info.bitmap.getWidth() * info.scale);
                    }
                    if(info.paddingY > 0)
                    {
                        info.paddingY = 0;
                    }
                    if(info.paddingY < bounds.height() - info.bitmap.getHeight() * info.scale)
                    {
                        info.paddingY = (int)(bounds.height() - info.bitmap.getHeight() * info.scale);
                    }
                }
                this.invalidate();
                clickCandidate = false;
                this.hoverIndex = -1;
            }
            else if(action == MotionEvent.ACTION_DOWN)    ////// 第一根手指按下
            {
                this.hoverIndex = -1;
                // Setting renderedIndex to -1 makes onDraw rebuild this tile's clip on every frame
                // while it is moved.
                this.pressedIndex = this.hitTestImage(x, y);
                this.renderedIndex = -1;
                this.invalidate();
                this.zooming = false;
                this.dragging = false;
                this.clickCandidate = true;
            }
            else if(action == MotionEvent.ACTION_MOVE)
            {
                int pointerNum = event.getPointerCount();

                if(this.pressedIndex >= 0 && this.pressedIndex < this.imageInfos.length)
                {
                    TileInfo info = this.imageInfos[pressedIndex];
                    Rect bounds = info.bounds;
                    if(pointerNum == 1)
                    {
                        this.hoverIndex = -1;
                        // While the finger is over another tile, that tile becomes the drop target
                        // and is outlined.
                        int index = hitTestImage(x, y);
                        if(index != this.pressedIndex)
                        {
                            this.hoverIndex = index;
                        }
                        this.zooming = false;
                        if(this.dragging)
                        {
                            // The pan is the finger's total motion since the drag began, added to
                            // the padding saved at that moment.
                            int dx = x - this.touchDownX;
                            int dy = y - this.touchDownY;
                            info.paddingX = this.dragStartX + dx;
                            info.paddingY = this.dragStartY + dy;
                            // A move of more than 5 px in either direction stops the gesture from
                            // counting as a tap.
                            if(Math.abs(dx) > 5 || Math.abs(dy) > 5)
                            {
                                this.clickCandidate = false;
                            }
                        }
                        // The first move only records the anchors, so the pan is measured from
                        // here.
                        if(this.dragging == false)
                        {
                            this.dragStartX = info.paddingX;
                            this.dragStartY = info.paddingY;
                            this.touchDownX = x;
                            this.touchDownY = y;
                            this.dragging = true;
                        }
                    }
                    else     ////// 两根手指的移动事件
                    {
                        this.hoverIndex = -1;
                        this.clickCandidate = false;
                        this.dragging = false;
                        int x1 = (int)event.getX(0);
                        int y1 = (int)event.getY(0);
                        int x2 = (int)event.getX(1);
                        int y2 = (int)event.getY(1);
                        int dx = Math.abs(x1 - x2);
                        int dy = Math.abs(y1 - y2);
                        // The span is the larger of the x and y distances, not the diagonal.
                        int span = dx > dy ? dx : dy;
                        float angle = angleBetween(x1, y1, x2, y2);
                        if(this.zooming)
                        {
                            // Example: base span 200, span 300 and base scale 0.5 give 0.75,
                            // raised to threshold if that is higher.
                            info.scale = this.zoomBaseScale * (float)span / this.zoomBaseSpan;
                            if(info.scale < info.threshold)
                            {
                                info.scale = info.threshold;
                            }
                            // The pinch centre's offset grows with the scale ratio, and the
                            // padding shifts back by the growth. Example: zoomOffsetX 100 at 1.5
                            // times gives 50, so paddingX = dragStartX - 50.
                            info.paddingX = this.dragStartX - (int)((float)this.zoomOffsetX * info.scale / this.zoomBaseScale - this.zoomOffsetX);
                            info.paddingY = this.dragStartY - (int)((float)this.zoomOffsetY * info.scale / this.zoomBaseScale - this.zoomOffsetY);
                        }
                        if(this.zooming == false)
                        {
                            this.zooming = true;
                            this.zoomBaseSpan = span;
                            this.zoomBaseScale = info.scale;
                            ////////////////////计算缩放中心相对于图片左上角的偏移量zoomOffsetX/Y
                            int px;
                            int py;
                            if(x1 < x2)
                            {
                                px = dx / 2 + x1;
                            }
                            else
                            {
                                px = dx / 2 + x2;
                            }

                            if(y1 < y2)
                            {
                                py = dy / 2 + y1;
                            }
                            else
                            {
                                py = dy / 2 + y2;
                            }
                            // bounds are in view coordinates, so subtracting bounds.left and
                            // paddingX gives the midpoint's position on the scaled picture.
                            this.zoomOffsetX = px - bounds.left - info.paddingX;
                            this.zoomOffsetY = py - bounds.top - info.paddingY;
                            this.dragStartX = info.paddingX;
                            this.dragStartY = info.paddingY;
                            this.gestureAngle = angle;
                        }
                    }
                    this.invalidate();
                }
            }
            else if(action == 0x0005 || action == 0x0105)   ///第二根手指落下
            {
                // When a second finger lands, the hover target is cleared and the pressed tile is
                // rebuilt live.
                this.hoverIndex = -1;
                this.renderedIndex = -1;
                this.invalidate();
            }
            // The base view still receives every event, so its click handling keeps working.
            ret = super.dispatchTouchEvent(event);
        }
        else
        {
            ret = super.dispatchTouchEvent(event);
        }
        return ret;
    }

    /**
     * Returns the tile's own preview bitmap, not a copy, so recycling it affects drawing.
     */
    public Bitmap getImageBitmap(int index)
    {
        Bitmap ret = null;
        if(this.imageInfos != null && index >= 0 && index < this.imageInfos.length)
        {
            synchronized(imageInfos)
            {
                ret = imageInfos[index].bitmap;
            }
        }
        return ret;
    }

    public int getImageEffectIndex(int index)
    {
        int ret = -1;
        if(this.imageInfos != null && index >= 0 && index < this.imageInfos.length)
        {
            ret = imageInfos[index].selectedIndex;
        }
        return ret;
    }

    public int getImageEffectAlpha(int index)
    {
        int ret = 0;
        if(this.imageInfos != null && index >= 0 && index < this.imageInfos.length)
        {
            ret = imageInfos[index].index;
        }
        return ret;
    }

    /**
     * Returns the cached clips in key order. The array can be shorter than the tile count, and the
     * map is read without its lock.
     */
    public Bitmap[] getCacheBitmaps()
    {
        Bitmap bitmaps[] = null;
        if(cacheBitmaps != null)
        {
            bitmaps = new Bitmap[cacheBitmaps.size()];
            for(int i = 0; i < bitmaps.length; i++)
            {
                bitmaps[i] = (Bitmap)cacheBitmaps.get(cacheBitmaps.keyAt(i));
            }
        }

        return bitmaps;
    }

    /**
     * Returns the source of every tile; every entry must be non-null.
     */
    public FontItem[] getImages()
    {
        if(this.imageInfos != null)
        {
            FontItem[] ret = new FontItem[imageInfos.length];
            for(int i = 0; i < imageInfos.length; i++)
            {
                ret[i] = imageInfos[i].source;
            }
            return ret;
        }
        return null;
    }

    /**
     * Returns a snapshot of each tile's layout and effect settings, without bitmaps, in the form
     * setImages accepts. The points and bounds objects are shared with the live entries, not
     * copied.
     */
    public TileInfo[] getImagesInfo()
    {
        if(this.imageInfos != null && imageInfos.length > 0)
        {
            TileInfo[] ret = new TileInfo[imageInfos.length];
            for(int i = 0; i < imageInfos.length; i++)
            {
                TileInfo info = new TileInfo();
                info.source = imageInfos[i].source;
                info.points = imageInfos[i].points;
                info.bounds = imageInfos[i].bounds;
                info.selectedIndex = imageInfos[i].selectedIndex;
                info.index = imageInfos[i].index;
                info.paddingX = imageInfos[i].paddingX;
                info.paddingY = imageInfos[i].paddingY;
                info.rotation = imageInfos[i].rotation;
                info.scale = imageInfos[i].scale;
                info.threshold = imageInfos[i].threshold;
                info.enabled = imageInfos[i].enabled;
                ret[i] = info;
            }
            return ret;
        }

        return null;
    }

    /**
     * With no selection, the alpha getter returns 0 and the index getter returns -1.
     */
    public int getSelectImageEffectAlph()
    {
        return this.getImageEffectAlpha(this.selectedIndex);
    }

    public int getSelectImageEffectIndex()
    {
        return this.getImageEffectIndex(this.selectedIndex);
    }

    public int getSelected()
    {
        return this.selectedIndex;
    }

    public String getSelectedImage()
    {
        String ret = null;
        if(this.imageInfos != null && this.selectedIndex >= 0 && this.selectedIndex < this.imageInfos.length)
        {
            ret = this.imageInfos[this.selectedIndex].source.label;
        }
        return ret;
    }

    public Bitmap getSelectedImageBitmap()
    {
        Bitmap bmp = null;
        if(this.imageInfos != null && this.selectedIndex >= 0 && this.selectedIndex < this.imageInfos.length)
        {
            bmp = this.imageInfos[this.selectedIndex].bitmap;
        }
        return bmp;
    }

    public ItemData getTemplate()
    {
        return this.template;
    }

    /**
     * viewRect must already be set.
     */
    public int getViewUIHeight()
    {
        return this.viewRect.height();
    }

    public int getViewUIWidth()
    {
        return this.viewRect.width();
    }

    /**
     * Checks whether imageCount square images of side outputSize, at 4 bytes per pixel, fit in a
     * quarter of the smaller of the heap limit and the device memory. Example: a 512 MB heap and 4
     * GB of device memory give 128 MB; nine 640x640 images need about 14.7 MB, so the result is
     * true.
     */
    public boolean hasMemoryFor(int imageCount)
    {
        long mem1 = Runtime.getRuntime().maxMemory();
        long mem2 = ScreenUtils.getTotalMemory(this.getContext());
        long memory = (mem1 < mem2 ? mem1 : mem2) / 4L;
        return memory > (long)this.outputSize * this.outputSize * imageCount * 4L;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Draws nothing without a size or images, while an export is running, or while
        // applyTemplate is loading.
        if(this.viewRect == null || imageInfos == null || this.busy || this.ready == false)
        {
            return;
        }
        Paint p = new Paint();
        p.setColor(0xff000000);
        p.setAntiAlias(true);
        if(this.drawFilter == null)
        {
            this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        canvas.setDrawFilter(this.drawFilter);
        // The canvas is cleared first, because the fill color may be translucent.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if(tileBitmap == null)
        {
            canvas.drawColor(template.bgColor);
        }
        else
        {
            Bitmap tileSrc;
            int calcedSize = maxSize;
            if(viewRect.width() < viewRect.height())
            {
                calcedSize = maxSize * viewRect.width() / viewRect.height();
            }
            float scale = (float)viewRect.width() / calcedSize;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            tileSrc = BitmapUtils2.scaleBitmap(tileBitmap, scale, matrix, Bitmap.Config.ARGB_8888);
            if(tileSrc != null)
            {
                // Tile counts are rounded up: a 1080 px wide view with 1012 px tiles needs 2
                // across.
                int rowCount = (viewRect.width() + tileSrc.getWidth() - 1) / tileSrc.getWidth();
                int colCount = (viewRect.height() + tileSrc.getHeight() - 1) / tileSrc.getHeight();

                for(int r = 0; r < colCount; r++)
                {
                    for(int c = 0; c < rowCount; c++)
                    {
                        canvas.drawBitmap(tileSrc, tileSrc.getWidth() * c, tileSrc.getHeight() * r, null);
                    }
                }
                if(tileSrc != null && tileSrc.isRecycled() == false)
                {
                    tileSrc.recycle();
                }
            }
        }
        if(backgroundBitmap != null)
        {
            canvas.drawBitmap(backgroundBitmap, null, viewRect, p);
        }

        for(int i = 0; i < this.imageInfos.length; i++)
        {
            TileInfo info = this.imageInfos[i];
            if(info == null || info.points == null || info.bitmap == null)
            {
                continue;
            }
            Point points[] = toPoints(info.points, viewRect.width(), viewRect.height());
            Rect bounds = info.bounds;
            Bitmap bmp = null;
            if(this.cacheEnabled && this.cacheDisabled == false)
            {
                synchronized(cacheBitmaps)
                {
                    bmp = (Bitmap)cacheBitmaps.get(i);
                }
            }
            // The clip is rebuilt for the touched tile until renderCachedImage has stored it, and
            // for any tile without a cache entry. Without caching, that means every tile on every
            // frame.
            if(this.pressedIndex == i && this.renderedIndex != i || bmp == null)
            {
                synchronized(info)
                {
                    // The effect is blended again from preview and thumbnail, and the blended copy
                    // is freed once it has been cut.
                    if(info.thumbnail != null && info.thumbnail.isRecycled() == false && info.index > 0)
                    {
                        Bitmap effectBmp = ImageEffects.blendWithAlpha(info.bitmap, info.thumbnail, info.index, Bitmap.Config.RGB_565);
                        bmp = cutBitmap(effectBmp, points, info.paddingX, info.paddingY, info.rotation, info.scale);
                        if(effectBmp != null && effectBmp.isRecycled() == false)
                        {
                            effectBmp.recycle();
                        }
                    }
                    else
                    {
                        bmp = cutBitmap(info.bitmap, points, info.paddingX, info.paddingY, info.rotation, info.scale);
                    }
                }
                if(this.cacheEnabled && this.cacheDisabled == false)
                {
                    synchronized(cacheBitmaps)
                    {
                        Bitmap oldCache = (Bitmap)cacheBitmaps.get(i);
                        // The old entry is freed unless it is the same bitmap.
                        if(oldCache != null && oldCache != bmp && oldCache.isRecycled() == false)
                        {
                            oldCache.recycle();
                        }
                        cacheBitmaps.put(i, bmp);
                    }
                }
            }
            if(bmp != null && bmp.isRecycled() == false)
            {
                // The drop target, and a freshly tapped tile, are drawn inset by 10 dp on each
                // side as feedback.
                Rect drawRect = this.hoverIndex != i && (this.selectedIndex != i || this.pendingClick == false) ? bounds : insetRect(bounds);
                try
                {
                    canvas.drawBitmap(bmp, null, drawRect, null);
                }
                catch(Exception e)
                {
                }
            }

            // 拖动到其它图片上时描出目标框
            if(this.frontBitmap == null && this.hoverIndex == i)
            {
                // Draws a green 2 px outline along the polygon edges, closing back to the first
                // point. p keeps these settings for the frame draw below.
                p.setColor(0xff00ff00);
                p.setStrokeWidth(2f);
                p.setStyle(Paint.Style.STROKE);
                for(int j = 0; j < points.length; j++)
                {
                    if(j != points.length - 1)
                    {
                        canvas.drawLine(points[j].x, points[j].y, points[j + 1].x, points[j + 1].y, p);
                    }
                    else
                    {
                        canvas.drawLine(points[j].x, points[j].y, points[0].x, points[0].y, p);
                    }
                }
            }
        }

        if(decorLayer != null && decorLayer.points != null && decorLayer.bitmap != null)
        {
            Point pointArr[] = toPoints(decorLayer.points, viewRect.width(), viewRect.height());
            Rect bounds = this.boundsOf(pointArr);
            // The decor clip is created on every frame.
            Bitmap tmp = this.cutBitmap(decorLayer.bitmap, pointArr, 0, 0, 0, 1.0f);
            if(tmp != null && bounds != null)
            {
                canvas.drawBitmap(tmp, null, bounds, null);
            }
        }

        if(frontBitmap != null)
        {
            canvas.drawBitmap(frontBitmap, 0, 0, null);
        }
        if(this.frameBitmap != null)
        {
            // The frame is drawn at half alpha while a drop target is shown.
            if(this.hoverIndex != -1)
            {
                p.setAlpha(0x80);
            }
            canvas.drawBitmap(frameBitmap, null, viewRect, p);
        }
        if(this.stickers != null)
        {
            for(int i = 0; i < this.stickers.length; i++)
            {
                ImageEntry2 tmpSticker = this.stickers[i];
                if(tmpSticker != null && tmpSticker.points != null && tmpSticker.bitmap != null)
                {
                    Rect tempR = boundsOf(toPoints(tmpSticker.points, viewRect.width(), viewRect.height()));
                    canvas.drawBitmap(tmpSticker.bitmap, null, tempR, null);
                }
            }
        }

        if(template.items.size() > 0)
        {
            for(int i = 0; i < template.items.size(); i++)
            {
                // Text items never laid out, with no line positions and baselineY still -1, get a
                // full layout.
                if(this.template.items.get(i).lineX.size() == 0 && this.template.items.get(i).baselineY == -1)
                {
                    drawTextItem(canvas, i);
                }
                else if(!this.template.items.get(i).textDirty && !this.template.items.get(i).fontDirty && !this.template.items.get(i).layoutDirty && !this.template.items.get(i).styleDirty)
                {
                    // A pending color change recolors the stored paint once and copies
                    // allColorText into the item before the stored lines are drawn.
                    if(this.template.items.get(i).colorChanged)
                    {
                        if(this.template.items.get(i).lines.size() > 0)
                        {
                            float cellHeight = this.template.items.get(i).lineHeight;
                            float height = this.template.items.get(i).baselineY;
                            Paint paint1 = this.template.items.get(i).paint;
                            float offY = this.template.items.get(i).lineSpacing;//行高系数
                            paint1.setColor(allColor);
                            this.template.items.get(i).color = allColorText;
                            boolean singleLine = this.template.items.get(i).singleLine;
                            for(int m = 0; m < this.template.items.get(i).lines.size(); m++)
                            {
                                canvas.drawText(this.template.items.get(i).lines.get(m), this.template.items.get(i).lineX.get(m), m * cellHeight + height + m * offY, paint1);
                                if (singleLine){
                                    break;
                                }
                            }
                        }
                        this.template.items.get(i).colorChanged = false;
                    }
                    else if(this.template.items.get(i).lines.size() > 0)
                    {
                        float cellHeight = this.template.items.get(i).lineHeight;
                        float height = this.template.items.get(i).baselineY;
                        Paint paint1 = this.template.items.get(i).paint;
                        boolean singleLine = this.template.items.get(i).singleLine;
                        float offY = this.template.items.get(i).lineSpacing;//行高系数
                        for(int m = 0; m < this.template.items.get(i).lines.size(); m++)
                        {
                            canvas.drawText(this.template.items.get(i).lines.get(m), this.template.items.get(i).lineX.get(m), m * cellHeight + height + m * offY, paint1);
                            if (singleLine){
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // Items with any dirty flag are laid out again and all four flags cleared. If
                    // only layoutDirty was set, drawTextItem reuses the stored paint.
                    drawTextItem(canvas, i);
                    this.template.items.get(i).textDirty = false;
                    this.template.items.get(i).fontDirty = false;
                    this.template.items.get(i).layoutDirty = false;
                    this.template.items.get(i).styleDirty = false;
                }
            }
        }

        // Starts the background task that setBackgroundImage deferred, passing color -1.
        if (pendingBackground) {
            pendingBackground = false;
            if (tileBitmap != null && !tileBitmap.isRecycled()) {
                new ProcessTask(this).execute(-1, tileBitmap, viewRect.width(), viewRect.height(), true);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change records viewRect and reloads the images.
        this.setViewSize(w, h);
    }

    /**
     * Sets the text color from hex digits with full alpha added: "ff0000" gives 0xffff0000. When
     * stickers exist and tiles are set, a valid hex also becomes template.stickerColor. Each
     * loaded sticker is then tinted again in place and its old bitmap freed.
     */
    public void setChangeAllColor(String stringColor){
        this.allColor = (int) (Long.parseLong("ff000000", 16) + Long.parseLong(stringColor, 16));
        this.allColorText = stringColor;
        if(this.stickers != null && this.imageInfos.length > 0)
        {
            boolean is = false;
            if (stringColor != null) {
                try {
                    Integer.parseInt(stringColor, 16);
                    this.template.stickerColor = stringColor;
                    is = true;
                } catch (NumberFormatException e) {
                    is = false;
                }
            }
            int color = is ? Integer.parseInt(stringColor, 16) : 0;
            for (int i = 0; i < stickers.length && is; i++) {
                ImageEntry2 es = stickers[i];
                Bitmap b = es.bitmap;
                if (b != null && b.isRecycled() == false) {
                    es.bitmap = EffectUtils.tintBitmap(b, color);
                    if (b != null && b.isRecycled() == false) {
                        b.recycle();
                    }
                }
            }
        }
    }

    /**
     * Applies per-tile settings, using width as the effect index and height as the blend amount.
     * settings must be at least as long as imageInfos. Saved templates are left unchanged.
     */
    public void setImagesEffect(Size settings[])
    {
        if(imageInfos != null && settings != null && !template.saved)
        {
            for(int i = 0; i < imageInfos.length; i++)
            {
                imageInfos[i].selectedIndex = settings[i].width;
                imageInfos[i].index = settings[i].height;
            }
        }
    }

    public void setInitializeListener(ActionListener l)
    {
        this.initializeListener = l;
    }

    /**
     * When false, taps no longer hit text items or open the chooser from the decor.
     */
    public void setIsCanDown(boolean b)
    {
        this.canDown = b;
    }

    public void setOnItemClickListener(IndexListener l)
    {
        itemClickListener = l;
    }

    public void setOnTextClickListener(ItemClickListener2 l)
    {
        textClickListener = l;
    }

    /**
     * Affects later cached renders and the hasMemoryFor estimate.
     */
    public void setOutputSize(int size)
    {
        this.outputSize = size;
    }

    /**
     * An out-of-range index clears the selection; nothing happens before images are set.
     */
    public void setSelected(int index)
    {
        if(imageInfos != null)
        {
            if(index < imageInfos.length && index >= 0)
            {
                selectedIndex = index;
            }
            else
            {
                selectedIndex = -1;
            }
            this.invalidate();
        }
    }

    /**
     * Changes the reference width used to scale the tiled fill on screen and in
     * renderMaskedBackground.
     */
    public void setSize(int size)
    {
        maxSize = size;
    }

    /**
     * Switches to template i and clears the pressed tile. If a tile was selected, the selection is
     * cleared and -1 is reported. Null is ignored, and images are not reloaded.
     */
    public void setTemplate(ItemData i)
    {
        if(i != null)
        {
            this.pressedIndex = -1;
            if(selectedIndex != -1)
            {
                selectedIndex = -1;
                if(itemClickListener != null)
                {
                    itemClickListener.onIndex(selectedIndex);
                }
            }
            this.template = i;
        }
    }

    /**
     * Does what setTemplate does, then gives existing tiles the new template's polygons by
     * position. When the size is known, it reloads with temp true so each picture is refit to its
     * new shape.
     */
    public void setTemplate1(ItemData i)
    {
        if(i != null)
        {
            this.pressedIndex = -1;
            if(selectedIndex != -1)
            {
                selectedIndex = -1;
                if(itemClickListener != null)
                {
                    itemClickListener.onIndex(selectedIndex);
                }
            }
            this.template = i;
            if(this.imageInfos != null)
            {
                for(int i1 = 0; i1 < this.imageInfos.length; i1++)
                {
                    TileInfo info = this.imageInfos[i1];
                    if(info != null && i1 < this.template.imagePoints.size())
                    {
                        info.points = (PointF[])this.template.imagePoints.get(i1);
                    }
                }
                if(viewRect != null)
                {
                    startLoadThread(true);
                }
            }
        }
    }
}
