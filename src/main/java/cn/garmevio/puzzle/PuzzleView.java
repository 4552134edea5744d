/*
 * Lays out and renders a photo collage described by a Template. Each cell's normalized polygon is
 * scaled to the view, and its photo is panned, zoomed, rotated, mirrored and effect-blended, then
 * cut to the polygon by cropByPoints and stacked with background, frame, sticker and text layers.
 * updateFromTemplate and loadImage decode the layers at sample sizes derived from the view and set
 * ready only when done; onDraw and dispatchTouchEvent do nothing before that. Touch drags, pinches
 * and swaps cells. bitmapCache holds one cropped cell per index under its own lock, and
 * createPuzzleBitmap repeats the composition at an export width from the source files.
 */
package cn.garmevio.puzzle;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.effect.FontItem;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.effect2.ImageEffects;
import cn.garmevio.image.BitmapFilters;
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

/**
 * The view owns the bitmaps it holds. Cell photos, thumbnails, cached crops, background, template
 * background, frames, overlay and sticker bitmaps are recycled here when they are replaced. A
 * bitmap passed in through setBackground, setOverlayBitmap or setEffect therefore belongs to the
 * view from then on and must not be drawn or recycled by the caller.
 */
public class PuzzleView extends View {
    /**
     * Filled by initHintTexts during export. A text item whose resolved text equals any entry is
     * exported as an empty string, while drawTextItem still shows it on screen.
     */
    private ArrayList hintTexts;
    DrawFilter drawFilter;
    /**
     * When true, cropped cells are kept in bitmapCache between frames, and every change to a
     * cell's look must drop that cell's entry. When false, onDraw crops every visible cell again
     * on each draw.
     */
    boolean cacheEnabled;
    private String colorHex;
    private int dragStartX;
    private int dragStartY;
    private int pivotOffsetX;
    private int pivotOffsetY;
    public Rect viewRect;
    private float startAngle;
    private Rect viewDrawRect;
    /**
     * Id returned by Scheduler.schedule for the timer a tap starts. It is cancelled before a new
     * tap schedules another; zero means no timer has been scheduled yet.
     */
    int swapTimerId;
    private Template template;
    /**
     * One entry per photo cell, in template order. The position doubles as the key into
     * bitmapCache and as the index reported by hit tests and listeners.
     */
    ImageItem[] images;
    /**
     * Sticker layers rebuilt by updateFromTemplate; each holder pairs a tag (resource id, file
     * path or asset name) with the normalized points that place it.
     */
    private BitmapHolder[] stickers;
    /**
     * Last frame and last template-background objects loaded by updateFromTemplate. They are
     * compared by reference, so the same object is not decoded twice, while a different object
     * with equal content is loaded again.
     */
    private Object lastOverlayRes;
    private Object lastBgRes;
    LoadStateListener initListener;
    private OnIndexSelectedListener itemClickListener;
    private OnItemRectListener textClickListener;
    private Bitmap backgroundBitmap;
    private Bitmap templateBgBitmap;
    Bitmap frameBitmap;
    private Bitmap foregroundBitmap;
    /**
     * Cell picked by the last tap, or -1. It drives the inset highlight in onDraw and every
     * getSelected accessor.
     */
    private int selectedIndex = -1;
    /**
     * Cropped, screen-sized cell bitmaps keyed by cell index. Reads and writes take place inside
     * synchronized(bitmapCache) because renderImageCache stores into it from worker threads while
     * onDraw reads it.
     */
    private SparseArray bitmapCache = new SparseArray();
    /**
     * Cell whose cache entry renderImageCache wrote last. onDraw then draws the cached crop even
     * for the focused cell, and touch and zoom reset this to -1 so the focused cell is cropped
     * live again.
     */
    private int updatingIndex = -1;
    /**
     * Set when createPuzzleBitmap finishes. From then on renderImageCache stops storing cells and
     * clampOffset returns without clamping.
     */
    private boolean rendered = false;
    /**
     * False while updateFromTemplate decodes. onDraw and dispatchTouchEvent ignore the view until
     * it is true again.
     */
    private boolean ready = false;
    /**
     * Upper bound in pixels on the long side of a cached cell. hasEnoughMemory also uses it as the
     * side of each square bitmap it estimates.
     */
    private int outputSize = 640;
    /**
     * Cell under the finger at the last press, or -1. Drag and pinch change its offsets and scale,
     * and onDraw crops it live on each frame.
     */
    private int focusedIndex = -1;
    /**
     * Another cell that the dragging finger currently lies over, or -1. While it is set, onDraw
     * outlines that cell, insets it and draws the frame at half alpha.
     */
    private int swapIndex = -1;
    private Handler handler = new Handler();
    private int textHitIndex = -1;
    /**
     * Opaque ARGB form of colorHex, set by setChangeAllColor. onDraw applies it to a text item's
     * stored paint when it handles that item's colorChanged flag.
     */
    private int colorInt = -1;
    /**
     * Set by setBackground when the view has no size yet. The next onDraw clears it and starts the
     * DrawBitmapTask that could not be started then.
     */
    private boolean needsRefresh = false;
    private Bitmap overlayBitmap = null;
    Canvas maskCanvas = null;
    Bitmap maskBitmap = null;
    private boolean swapping = false;
    /**
     * Cell index that delayedRefresh works on; scheduleDelayed writes it just before posting the
     * runnable.
     */
    int delayedIndex = 0;
    /**
     * Posted on handler by scheduleDelayed. The Handler is created without a looper argument, so
     * it runs on the thread that constructed the view.
     */
    private Runnable delayedRefresh = new RefreshRunnable(this);
    Object bitmapLock = new Object();
    private boolean loading = false;
    /**
     * True when the decoded frame is narrower than the view. onDraw then scales the frame up with
     * a matrix instead of drawing the pre-scaled copy at its own size.
     */
    private boolean foregroundWide = false;
    private Thread loaderThread = null;
    /**
     * Reference width for the background tile. onDraw scales the tile by view width over this
     * value, so a 360 px wide view draws the tile at 360/768 = 0.46875 of its size.
     */
    int outputWidth = 768;
    private int downX = 0;
    private int downY = 0;
    /**
     * Finger spread and item scale captured on the first two-finger move of a pinch. Later moves
     * scale the item by the ratio of the current spread to startDistance.
     */
    private int startDistance = 0;
    private float startScale = 0f;
    private boolean inflating = false;
    private boolean moving = false;
    private boolean down = false;
    private boolean canDown = true;
    /**
     * Set on a tap that has a click listener. While it is true, onDraw draws the selected cell
     * inset through insetRect.
     */
    public boolean clickPending = false;
    private TickListener timerCallback = new TimerStopCallback(this);
    /**
     * Set by setScrollViewIsMove. getBitmapForSave exports without releasing the on-screen bitmaps
     * while it is true, and releases them otherwise.
     */
    private boolean scrollMove = false;


    /**
     * Makes the view clickable and turns the View drawing cache off, destroying any cache already
     * built.
     */
    public PuzzleView(Context context) {
        super(context);
        setClickable(true);
        if (isDrawingCacheEnabled()) {
            destroyDrawingCache();
        }
        setDrawingCacheEnabled(false);
    }

    /**
     * Returns an angle in radians for the line between the two points, using the acos of the
     * horizontal or vertical share of their distance and adding pi when b lies above a. For
     * a=(0,0) and b=(10,0) it returns acos(10/10) = 0. For a=(0,0) and b=(0,10) the else branch
     * sets y0=0 and y1=10, so the result is acos(0/10) = pi/2.
     */
    private float calcAngle(int ax, int ay, int bx, int by) {
        final int dw = Math.abs(ax - bx);
        final int dh = Math.abs(ay - by);
        final int dist = (int) Math.sqrt(dw * dw + dh * dh);
        int y0, y1;
        if (ax < bx) {
            y0 = by;
            y1 = ay;
        } else {
            y0 = ay;
            y1 = by;
        }
        float angle;
        if (y1 < y0) {
            angle = (float)(Math.PI / 2 + Math.acos(dh / (double)dist));
        } else {
            angle = (float)Math.acos(dw / (double)dist);
        }
        if (by < ay) {
            angle += Math.PI;
        }
        return angle;
    }

    /**
     * Returns the largest value. The array must hold at least one element because values[0] seeds
     * the result.
     */
    private float maxOf(float[] values) {
        float max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
            }
        }
        return max;
    }

    /**
     * Cuts a cell out of a photo. The polygon is moved to the origin and drawn as an opaque,
     * anti-aliased white path into a mask the size of its bounds. The photo is then drawn into a
     * transparent bitmap of the same size, scaled by scale and moved by offsetX and offsetY. Both
     * bitmaps go to JniUtils.getMaskedBitmap before the mask is recycled. The caller owns the
     * returned bitmap. The result is null when the polygon has no area.
     */
    private Bitmap cropByPoints(Bitmap bitmap, Point[] points, int offsetX, int offsetY, int angle, float scale) {
        // Large start values let the first point lower them. The minima are the shift that moves
        // the polygon to the origin.
        int minX = 134217727;
        int minY = 134217727;
        for (int i = 0; i < points.length; i++) {
            if (points[i].x < minX) {
                minX = points[i].x;
            }
            if (points[i].y < minY) {
                minY = points[i].y;
            }
        }
        // Points (100,50), (300,50) and (300,250) shift by (100,50) to (0,0), (200,0) and
        // (200,200), so the mask and the result are both 200x200.
        Point[] localPoints = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            localPoints[i] = new Point(points[i].x - minX, points[i].y - minY);
        }
        Rect rect = boundsOf(localPoints);
        Bitmap result = null;
        if (rect == null) {
            return null;
        }
        Bitmap maskBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        Path path = buildPath(localPoints);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setColor(-1);
        maskCanvas.drawPath(path, paint);
        result = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        canvas.drawColor(0);
        // The scale is applied before the translation, so the offsets are in cell pixels. A 400 px
        // photo at scale 0.5 with offsetX -20 covers x from -20 to 180 in the cell.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((float) offsetX, (float) offsetY);
        int srcWidth = (int) (bitmap.getWidth() * scale);
        int srcHeight = (int) (bitmap.getHeight() * scale);
        Rect srcRect = new Rect();
        srcRect.left = offsetX;
        srcRect.right = srcWidth + offsetX;
        srcRect.top = offsetY;
        srcRect.bottom = srcHeight + offsetY;
        canvas.drawBitmap(bitmap, matrix, paint);
        JniUtils.getMaskedBitmap(result, maskBitmap);
        maskBitmap.recycle();
        return result;
    }

    /**
     * Joins the points in order and returns to the first one, which closes the path. The array
     * must not be empty.
     */
    private Path buildPath(Point[] points) {
        Path path = new Path();
        path.moveTo((float) points[0].x, (float) points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo((float) points[i].x, (float) points[i].y);
        }
        path.lineTo((float) points[0].x, (float) points[0].y);
        return path;
    }

    /**
     * Lays out and draws one text item on screen. It records the layout in the item's TemplateItem
     * (lines, lineXs, baseline, lineHeight, lineSpacing, singleLine and paint) so later onDraw
     * calls can redraw without measuring. The box is the bounding rectangle of the item's four
     * normalized points scaled to the view. Text is wrapped greedily by measured character widths
     * and cut to as many lines as fit the box height.
     */
    private void drawTextItem(Canvas canvas, int index) {
        String fontFile = TextPaints.getFontFile(this.template, index);
        String label = TextPaints.getLabel(this.template, index);
        String extra;
        // Text source precedence: the extra text if present, otherwise the saved text for textKey,
        // which is also stored back into text. If there is none, the note is used. Later
        // steps assume the result is not null.
        if (TextPaints.getExtra(this.template, index) != null) {
            extra = TextPaints.getExtra(this.template, index);
        } else {
            String note = TextPaints.getNote(this.template, index);
            extra = StringUtils.getSavedText(((TemplateItem) this.template.items.get(index)).textKey);
            if (extra != null) {
                ((TemplateItem) this.template.items.get(index)).text = extra;
            } else {
                extra = note;
            }
        }
        TextPaints.getColorHex(this.template, index);
        int baseSize = TextPaints.getBaseSize(this.template, index);
        TextPaints.getOffset(this.template, index);
        int width = TextPaints.getWidth(this.template, index);
        int height = TextPaints.getHeight(this.template, index);
        TextPaints.getPoints(this.template, index);
        // Exactly four corner points are read, so each text item's points array must hold at least
        // four entries.
        float[] xPoints = new float[]{((TemplateItem) this.template.items.get(index)).points[0].x, ((TemplateItem) this.template.items.get(index)).points[1].x, ((TemplateItem) this.template.items.get(index)).points[2].x, ((TemplateItem) this.template.items.get(index)).points[3].x};
        float[] yPoints = new float[]{((TemplateItem) this.template.items.get(index)).points[0].y, ((TemplateItem) this.template.items.get(index)).points[1].y, ((TemplateItem) this.template.items.get(index)).points[2].y, ((TemplateItem) this.template.items.get(index)).points[3].y};
        float minX = minOf(xPoints);
        float minY = minOf(yPoints);
        float maxX = maxOf(xPoints);
        float maxY = maxOf(yPoints);
        Paint paint;
        // A new paint is built when none is stored or when the text, style or size flag is set.
        // Otherwise the paint kept from the last layout is reused, with whatever text size the fit
        // loop last left on it.
        if (((TemplateItem) this.template.items.get(index)).paint == null || ((TemplateItem) this.template.items.get(index)).textChanged || ((TemplateItem) this.template.items.get(index)).styleChanged || ((TemplateItem) this.template.items.get(index)).sizeChanged) {
            paint = TextPaints.createPaint(getContext(), this.template, index, this.viewRect.height(), this.viewRect.height(), extra);
        } else {
            paint = ((TemplateItem) this.template.items.get(index)).paint;
        }
        // Box width in view pixels. A box spanning 0.1 to 0.6 on a 720 px wide view is 360 px.
        float boxWidth = (this.viewRect.width() * maxX) - (this.viewRect.width() * minX);
        float fontActual = -paint.ascent();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float fontHeight = metrics.bottom - metrics.top;
        float boxHeight = (this.viewRect.height() * maxY) - (this.viewRect.height() * minY);
        // Extra gap between lines: 20 percent of the font height when the template asks for
        // spacing, except for the one font file named in the check, which gets none. With a 50 px
        // font height the gap is 10 px, so each line takes 60 px.
        float lineSpacing;
        if (TextPaints.getSpacing(this.template, index) != 0) {
            if (fontFile.indexOf("ZpixEX2_EX.ttf") != -1) {
                lineSpacing = 0f;
            } else {
                lineSpacing = (float) (fontHeight * 0.2d);
            }
        } else {
            lineSpacing = 0f;
        }
        // Number of lines the box height holds. A 130 px box with 60 px lines gives 2.16, which
        // truncates to 2. Below one line the value is rounded instead, so 0.6 allows one line and
        // 0.4 allows none.
        float lineCount = boxHeight / (fontHeight + lineSpacing);
        // rounding mode 4 is ROUND_HALF_UP
        int maxLines = lineCount < 1.0f ? new BigDecimal(String.valueOf(lineCount)).setScale(0, 4).intValue() : (int) lineCount;
        // For a fixed-size item, a font taller than the box with a text size above half the
        // width-derived size sets maxLines to 0, and the draw loop below then draws no line. For
        // other items the fit loop recomputes maxLines anyway.
        float maxTextSize = (float) width / baseSize * this.viewRect.height();
        if (fontHeight > boxHeight && paint.getTextSize() > maxTextSize * 0.5d) {
            maxLines = 0;
        }
        // Size range for auto-fitting, taken from the template's width and height numbers relative
        // to baseSize and scaled by the view height. With width 40, height 16, baseSize 640 and a
        // 1280 px view, maxSize is 80, minSize is 32 and step is 16.
        float minSize = (float) height / baseSize * this.viewRect.height();
        float maxSize = (float) width / baseSize * this.viewRect.height();
        float step = (maxSize - minSize) / 3.0f;
        if (!((TemplateItem) this.template.items.get(index)).fixedSize) {
            // Auto-fit starts at half of maxSize and shrinks by one step per round. With the
            // numbers above the paint goes 40, 32, 24 and 16 while textSize records 64, 48 and 32.
            // The loop stops at the first measured size whose wrapped line count fits maxLines.
            // After a third shrink the size 16 is kept without being measured.
            paint.setTextSize(0.5f * maxSize);
            // shrink the text in up to three steps until it fits the box
            for (int k = 0; k < 3; k++) {
                metrics = paint.getFontMetrics();
                fontHeight = metrics.bottom - metrics.top;
                lineCount = boxHeight / (fontHeight + lineSpacing);
                if (lineCount < 1.0f) {
                    maxLines = new BigDecimal(String.valueOf(lineCount)).setScale(0, 4).intValue();
                } else {
                    maxLines = (int) lineCount;
                }
                int stringLength = extra.length();
                float[] widths = new float[stringLength];
                paint.getTextWidths(extra, widths);
                int realLine = 1;
                float charWidthSum = 0f;
                // Counts wrapped lines the same way the layout below splits them. Widths are
                // rounded up and summed, and a newline starts a new line. A character that pushes
                // the sum past boxWidth also starts a new line whose sum is that character's
                // width. With a 100 px box and 30 px characters, the fourth character brings the
                // sum to 120 and begins line two at 30.
                for (int i = 0; i < stringLength; i++) {
                    char charAt = extra.charAt(i);
                    charWidthSum += (float) Math.ceil((double)widths[i]);
                    if (charWidthSum <= boxWidth) {
                        if (charAt == '\n' || charAt == '\r') {
                            realLine++;
                            charWidthSum = 0f;
                        }
                    } else if (charAt != '\n' && charAt != '\r') {
                        realLine++;
                        charWidthSum = widths[i];
                    } else {
                        realLine++;
                        charWidthSum = 0f;
                    }
                }
                if (realLine <= maxLines) {
                    Logger.debug("fit1", "break》");
                    break;
                }
                if (realLine > maxLines) {
                    Logger.debug("fit1", "k=》" + k);
                    ((TemplateItem) this.template.items.get(index)).textSize = maxSize - (k + 1) * step;
                    paint.setTextSize((maxSize - (k + 1) * step) * 0.5f);
                    metrics = paint.getFontMetrics();
                    fontHeight = metrics.bottom - metrics.top;
                    lineCount = boxHeight / (fontHeight + lineSpacing);
                    if (lineCount < 1.0f) {
                        maxLines = new BigDecimal(String.valueOf(lineCount)).setScale(0, 4).intValue();
                    } else {
                        maxLines = (int) lineCount;
                    }
                    Logger.debug("fit1", "最终realLine=》" + maxLines);
                }
            }
            // The ascent is read again after the text size has changed, because the first baseline
            // is placed one ascent below the box top.
            fontActual = -paint.ascent();
        }
        // Splits the text into the lines that will be drawn. Newline characters are dropped and
        // end the current line, and an overflowing character opens the next line, as in the count
        // above.
        StringBuilder builder = new StringBuilder();
        ArrayList lines = new ArrayList();
        int extraLength = extra.length();
        float[] extraWidths = new float[extraLength];
        paint.getTextWidths(extra, extraWidths);
        float charWidthSum = 0f;
        int realLine = 1;
        for (int i = 0; i < extraLength; i++) {
            char charAt = extra.charAt(i);
            charWidthSum += (float) Math.ceil((double)extraWidths[i]);
            if (charWidthSum <= boxWidth) {
                if (charAt != '\n' && charAt != '\r') {
                    builder.append(charAt);
                } else {
                    realLine++;
                    lines.add(builder);
                    builder = new StringBuilder();
                    charWidthSum = 0f;
                }
            }
            if (charWidthSum > boxWidth) {
                if (charAt != '\n' && charAt != '\r') {
                    realLine++;
                    lines.add(builder);
                    builder = new StringBuilder();
                    builder.append(charAt);
                    charWidthSum = extraWidths[i];
                } else {
                    realLine++;
                    lines.add(builder);
                    builder = new StringBuilder();
                    charWidthSum = 0f;
                }
            }
        }
        // StringBuilder does not override equals, so contains compares identity. Each add above is
        // followed by a new builder, so the last builder is always appended, as an empty line when
        // the text is empty or ends with a newline.
        if (!lines.contains(builder)) {
            lines.add(builder);
        }
        // Left edge, right edge and top of the box in view pixels.
        float startX = this.viewRect.width() * minX;
        float endX = this.viewRect.width() * maxX;
        float startY = this.viewRect.height() * minY;
        ((TemplateItem) this.template.items.get(index)).lines.clear();
        ((TemplateItem) this.template.items.get(index)).lineXs.clear();
        ((TemplateItem) this.template.items.get(index)).paint = paint;
        ((TemplateItem) this.template.items.get(index)).lineSpacing = lineSpacing;
        // Each line's offset inside the box comes from the label: 0 for Left, half the free width
        // for Center, and all of it for Right. A 60 px line in a 200 px box gets 70 for Center and
        // 140 for Right. Any other label keeps the offset of the previous line, which starts at 0.
        float alignOffset = 0f;
        for (int i = 0; i < lines.size(); i++) {
            // When only one line fits, just the first wrapped line is drawn and stored, flagged
            // singleLine, and the method returns. Text that wrapped onto later lines is not shown.
            if (maxLines == 1) {
                String text = ((StringBuilder) lines.get(0)).toString();
                int lineLength = text.length();
                float[] lineWidths = new float[lineLength];
                paint.getTextWidths(text, lineWidths);
                float charWidth = 0f;
                for (int j = 0; j < lineLength; j++) {
                    charWidth += (float) Math.ceil((double)lineWidths[j]);
                }
                if (label.equals("Left")) {
                    alignOffset = 0f;
                } else if (label.equals("Center")) {
                    alignOffset = ((endX - startX) / 2.0f) - (charWidth / 2.0f);
                } else if (label.equals("Right")) {
                    alignOffset = (endX - startX) - charWidth;
                }
                ((TemplateItem) this.template.items.get(index)).lines.add(text);
                ((TemplateItem) this.template.items.get(index)).lineXs.add(Float.valueOf(alignOffset + startX));
                ((TemplateItem) this.template.items.get(index)).baseline = fontActual + startY;
                ((TemplateItem) this.template.items.get(index)).lineHeight = fontHeight;
                ((TemplateItem) this.template.items.get(index)).singleLine = true;
                canvas.drawText(text, alignOffset + startX, fontActual + startY, paint);
                return;
            }
            if (i < maxLines) {
                String text = ((StringBuilder) lines.get(i)).toString();
                int lineLength = text.length();
                float[] lineWidths = new float[lineLength];
                paint.getTextWidths(text, lineWidths);
                float charWidth = 0f;
                for (int j = 0; j < lineLength; j++) {
                    charWidth += (float) Math.ceil((double)lineWidths[j]);
                }
                if (label.equals("Left")) {
                    alignOffset = 0.0f;
                } else if (label.equals("Center")) {
                    alignOffset = ((endX - startX) / 2.0f) - (charWidth / 2.0f);
                } else if (label.equals("Right")) {
                    alignOffset = (endX - startX) - charWidth;
                }
                ((TemplateItem) this.template.items.get(index)).lines.add(text);
                ((TemplateItem) this.template.items.get(index)).lineXs.add(Float.valueOf(alignOffset + startX));
                ((TemplateItem) this.template.items.get(index)).baseline = fontActual + startY;
                ((TemplateItem) this.template.items.get(index)).lineHeight = fontHeight;
                ((TemplateItem) this.template.items.get(index)).singleLine = false;
                canvas.drawText(text, alignOffset + startX, fontActual + startY + i * fontHeight + i * lineSpacing, paint);
            }
        }
    }

    /**
     * Returns the smallest value. The array must hold at least one element because values[0] seeds
     * the result.
     */
    private float minOf(float[] values) {
        float min = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] < min) {
                min = values[i];
            }
        }
        return min;
    }

    /**
     * Decodes a sticker's image when it has none yet or force is set. The tag picks the source: an
     * Integer is a resource id, a String containing the sd card path is a file, and any other
     * String is an asset name. The target long side is the view's longer side divided by the
     * sticker count, so a 1280 px view with 4 stickers aims at 320 px. A 2000 px image then gets
     * inSampleSize 6, which the decoder rounds down to a power of two.
     */
    private void loadStickerBitmap(BitmapHolder holder, boolean force) {
        boolean hasTint = true;
        if (holder != null && holder.points != null && (force || holder.bitmap == null)) {
            int stickerCount = this.stickers.length;
            if (stickerCount < 1) {
                stickerCount = 1;
            }
            int maxSide = viewRect.height() > viewRect.width() ? viewRect.height() : viewRect.width();
            int sampleSize = maxSide / stickerCount;
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = null;
            Object tag = holder.tag;
            if (tag instanceof Integer) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(this.getResources(), ((Integer) tag).intValue(), options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                bitmap = BitmapFactory.decodeResource(this.getResources(), ((Integer) tag).intValue(), options);
            } else if (tag instanceof String) {
                options.inJustDecodeBounds = true;
                String token = (String) tag;
                if (token.contains(FileUtils.sdcardPath())) {
                    BitmapFactory.decodeFile(token, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                    bitmap = BitmapFactory.decodeFile(token, options);
                } else {
                    AssetManager assets = this.getContext().getAssets();
                    try {
                        InputStream stream = assets.open(token);
                        BitmapFactory.decodeStream(stream, null, options);
                        // The first decode only reads the bounds. reset is called so that the
                        // second decode reads the asset again. An IOException from opening or
                        // resetting is printed, and the bitmap stays null.
                        stream.reset();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                        bitmap = BitmapFactory.decodeStream(stream, null, options);
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A template text that parses as hexadecimal is used as the tint value, so ff0000
            // tints with 16711680. A null or unparsable text leaves the decoded bitmap untinted.
            // After tinting, the untinted decode is recycled.
            if (this.template.text != null) {
                try {
                    Integer.parseInt(this.template.text, 16);
                } catch (NumberFormatException e) {
                    hasTint = false;
                }
            } else {
                hasTint = false;
            }
            if (bitmap != null && !bitmap.isRecycled() && hasTint) {
                holder.bitmap = EffectUtils.tintBitmap(bitmap, Integer.parseInt(this.template.text, 16));
                bitmap.recycle();
            } else {
                holder.bitmap = bitmap;
            }
        }
    }

    /**
     * Turns a cell's photo and its effect thumbnail a further 90 degrees, recycling the replaced
     * bitmaps. It then refits the photo to the cell bounds, which must already be set, and adds 90
     * to rotation, wrapping 360 back to 0. A 400x300 photo becomes 300x400. In a 200x200 cell its
     * ratio 0.75 is below 1, so it fills the width at scale 200/300 and gets offsetY (200-266)/2 =
     * -33.
     */
    private void rotateImage90(ImageItem imageItem) {
        if (imageItem != null && imageItem.points != null) {
            if (imageItem.bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90.0f);
                Bitmap oldBitmap = imageItem.bitmap;
                Logger.debug("RECT", "roate.oBmpW===>" + oldBitmap.getWidth());
                Logger.debug("RECT", "roate.oBmpH===>" + oldBitmap.getHeight());
                imageItem.bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, false);
                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
                Logger.debug("RECT", "roate.nBmpW===>" + imageItem.bitmap);
                Logger.debug("RECT", "roate.nBmpH===>" + imageItem.bitmap);
                Rect bounds = imageItem.bounds;
                float ratio = ((float) imageItem.bitmap.getWidth()) / ((float) imageItem.bitmap.getHeight());
                int scaledWidth;
                int offsetY;
                int offsetX;
                if (ratio < (((float) bounds.width()) / ((float) bounds.height()))) {
                    scaledWidth = bounds.width();
                    offsetY = (bounds.height() - ((int) (((float) scaledWidth) / ratio))) / 2;
                    offsetX = 0;
                } else {
                    scaledWidth = (int) (((float) bounds.height()) * ratio);
                    offsetX = (bounds.width() - scaledWidth) / 2;
                    offsetY = 0;
                }
                imageItem.scale = ((float) scaledWidth) / ((float) imageItem.bitmap.getWidth());
                // The fitted scale becomes the lower limit that zoom and pinch clamp to, so the
                // photo can be enlarged but never shrunk below covering the cell.
                imageItem.threshold = imageItem.scale;
                imageItem.offsetX = offsetX;
                imageItem.offsetY = offsetY;
                imageItem.rotation += 90;
                if (imageItem.rotation >= 360) {
                    imageItem.rotation = 0;
                }
            }
            if (imageItem.thumbnail != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90.0f);
                Bitmap thumbnail = imageItem.thumbnail;
                imageItem.thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, false);
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
            }
        }
    }

    /**
     * Decodes a cell's photo from source.label and prepares it for drawing. The target long side
     * is the view's longer side divided by half the cell count, with a minimum of 1, so a 1440 px
     * view with 4 cells aims at 720 px. The source rotation and, when enabled, a horizontal mirror
     * are baked into the bitmap, and a positive groupIndex fills thumbnail. With force the photo
     * is refit; without it the stored rotation is applied again.
     */
    private void loadImage(ImageItem imageItem, boolean force) {
        if (imageItem != null && imageItem.points != null) {
            // The item lock is the one onDraw holds while cropping, so a bitmap it is drawing is
            // not recycled or replaced halfway.
            synchronized (imageItem) {
                int imageCount = this.images.length / 2;
                if (imageCount < 1) {
                    imageCount = 1;
                }
                int maxSide = viewRect.height() > viewRect.width() ? viewRect.height() : viewRect.width();
                int sampleSize = maxSide / imageCount;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeFile(imageItem.source.label, options);
                options.inJustDecodeBounds = false;
                // When the bounds pass finds no image, the old bitmap is kept and only the fit or
                // rotation steps below run.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    if (imageItem.bitmap != null) {
                        if (!imageItem.bitmap.isRecycled()) {
                            imageItem.bitmap.recycle();
                        }
                        imageItem.bitmap = null;
                    }
                    options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                    imageItem.bitmap = BitmapFactory.decodeFile(imageItem.source.label, options);
                    // Sampling divides only by powers of two, so a 3000 px photo with a 720 px
                    // target decodes at 750 and is resized to 720 here; the larger copy is
                    // recycled.
                    if (imageItem.bitmap != null && (imageItem.bitmap.getWidth() > sampleSize || imageItem.bitmap.getHeight() > sampleSize)) {
                        Bitmap oldBitmap = imageItem.bitmap;
                        imageItem.bitmap = ScreenUtils.resizeBitmap(oldBitmap, sampleSize);
                        if (!oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    }
                    // source.weight is used as a rotation in degrees, and only its remainder
                    // modulo 360 is applied, so 450 turns the photo by 90.
                    if (Math.abs(imageItem.source.weight % 360) != 0 && imageItem.bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(imageItem.source.weight % 360);
                        Bitmap oldBitmap = imageItem.bitmap;
                        imageItem.bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, false);
                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    }
                    // enabled mirrors the photo horizontally with an x scale of -1, after the
                    // source rotation.
                    if (imageItem.enabled) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(-1.0f, 1.0f);
                        Bitmap oldBitmap = imageItem.bitmap;
                        imageItem.bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, false);
                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    }
                    // A positive groupIndex renders that effect on a copy of the finished photo
                    // into thumbnail. onDraw later blends thumbnail over the photo using index as
                    // the alpha.
                    if (imageItem.groupIndex > 0 && imageItem.bitmap != null) {
                        imageItem.thumbnail = EffectUtils.applyEffectAt(this.getContext(), imageItem.bitmap.copy(Bitmap.Config.RGB_565, true), imageItem.groupIndex);
                    }
                }
                // force resets the user rotation and fits the photo to bounds recomputed from the
                // current view size. Without force the cell keeps its offsets and scale, and only
                // the stored rotation is applied again, because a fresh decode carries just the
                // source rotation.
                if (force) {
                    if (imageItem.bitmap != null) {
                        imageItem.rotation = 0;
                        Rect bounds = boundsOf(scalePoints(imageItem.points, viewRect.width(), viewRect.height()));
                        int offsetY;
                        int offsetX;
                        if (bounds != null) {
                            offsetY = 0;
                            offsetX = 0;
                            imageItem.bounds = bounds;
                            float ratio = ((float) imageItem.bitmap.getWidth()) / ((float) imageItem.bitmap.getHeight());
                            int scaledWidth;
                            if (ratio < (((float) bounds.width()) / ((float) bounds.height()))) {
                                scaledWidth = bounds.width();
                                offsetY = (bounds.height() - ((int) (((float) scaledWidth) / ratio))) / 2;
                                imageItem.scale = ((float) scaledWidth) / ((float) imageItem.bitmap.getWidth());
                            } else {
                                scaledWidth = (int) (((float) bounds.height()) * ratio);
                                offsetX = (bounds.width() - scaledWidth) / 2;
                                imageItem.scale = ((float) bounds.height()) / ((float) imageItem.bitmap.getHeight());
                            }
                            imageItem.threshold = imageItem.scale;
                            imageItem.offsetX = offsetX;
                            imageItem.offsetY = offsetY;
                        }
                    }
                } else {
                    if (imageItem.bitmap != null && Math.abs(imageItem.rotation % 360) != 0 && imageItem.bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(imageItem.rotation % 360);
                        Bitmap oldBitmap = imageItem.bitmap;
                        imageItem.bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, false);
                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    }
                    if (imageItem.thumbnail != null && Math.abs(imageItem.rotation % 360) != 0 && imageItem.thumbnail != null) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(imageItem.rotation % 360);
                        Bitmap thumbnail = imageItem.thumbnail;
                        imageItem.thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, false);
                        if (thumbnail != null && !thumbnail.isRecycled()) {
                            thumbnail.recycle();
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a new thread running ForcedRefreshRunnable with the fit flag on each call.
     */
    private void reloadImagesAsync(boolean fit) {
        new Thread(new ForcedRefreshRunnable(this, fit)).start();
    }

    /**
     * Converts normalized points to view pixels by multiplying by the size and rounding, and
     * raises negative results to 0. On a 720x960 view, (0.5, 0.25) becomes (360, 240). A null
     * array gives null.
     */
    private Point[] scalePoints(PointF[] points, int width, int height) {
        if (points != null) {
            Point[] targetPoints = new Point[points.length];
            int i = 0;
            while (i < points.length) {
                Point point = new Point();
                targetPoints[i] = point;
                point.x = Math.round(points[i].x * ((float) width));
                if (targetPoints[i].x < 0) {
                    targetPoints[i].x = 0;
                }
                if (targetPoints[i].x > width - 1) {
                    targetPoints[i].x = width;
                }
                targetPoints[i].y = Math.round(points[i].y * ((float) height));
                if (targetPoints[i].y < 0) {
                    targetPoints[i].y = 0;
                }
                if (targetPoints[i].y > height - 1) {
                    targetPoints[i].y = height;
                }
                i++;
            }
            return targetPoints;
        }
        return null;
    }

    /**
     * Bounding rectangle of the points, or null when the array is null or the points span no width
     * or no height. Right and bottom start at 0, so the points are expected to be non-negative, as
     * scalePoints produces.
     */
    private Rect boundsOf(Point[] points) {
        int i;
        if (points != null) {
            Rect rect = new Rect(134217727, 134217727, 0, 0);
            for (i = 0; i < points.length; i++) {
                if (points[i].x < rect.left) {
                    rect.left = points[i].x;
                }
                if (points[i].x > rect.right) {
                    rect.right = points[i].x;
                }
                if (points[i].y < rect.top) {
                    rect.top = points[i].y;
                }
                if (points[i].y > rect.bottom) {
                    rect.bottom = points[i].y;
                }
            }
            if (rect.left < rect.right && rect.top < rect.bottom) {
                return rect;
            }
        }
        return null;
    }

    /**
     * Fits the photo to the bounds already stored in the item so that it covers the cell with its
     * aspect kept. A photo relatively narrower than the cell fills the width and is centred
     * vertically; any other photo fills the height and is centred horizontally. A 600x300 photo in
     * a 200x200 cell fills the height at scale 200/300 and gets offsetX (200-400)/2 = -100.
     * threshold takes the fitted scale.
     */
    private void fitImage(ImageItem imageItem) {
        int offsetY;
        int offsetX = 0;
        if (imageItem.bitmap != null) {
            Rect bounds = imageItem.bounds;
            float ratio = ((float) imageItem.bitmap.getWidth()) / ((float) imageItem.bitmap.getHeight());
            if (ratio < (((float) bounds.width()) / ((float) bounds.height()))) {
                int scaledWidth = bounds.width();
                offsetY = (bounds.height() - ((int) (((float) scaledWidth) / ratio))) / 2;
                imageItem.scale = ((float) scaledWidth) / ((float) imageItem.bitmap.getWidth());
            } else {
                int scaledHeight = bounds.height();
                offsetX = (bounds.width() - ((int) (((float) scaledHeight) * ratio))) / 2;
                offsetY = 0;
                imageItem.scale = ((float) scaledHeight) / ((float) imageItem.bitmap.getHeight());
            }
            imageItem.threshold = imageItem.scale;
            imageItem.offsetX = offsetX;
            imageItem.offsetY = offsetY;
        }
    }

    /**
     * Reloads every layer for the current template and view size: template background, mask frame,
     * overlay frame, each cell photo and the stickers. ready is false meanwhile, so drawing and
     * touches are ignored. viewRect must already be set. Background and frame sources are skipped
     * when the same object was loaded last time. It runs on the calling thread and ends with
     * postInvalidate, which may be called off the UI thread. force recycles every cell photo
     * first, so loadImage decodes and refits each one.
     */
    void updateFromTemplate(boolean force) {
        if (this.images != null) {
            // Cached crops are dropped first because they were cut for the previous layout.
            recycleCache();
            this.ready = false;
            if (this.template.imageData != null) {
                if (lastBgRes != this.template.imageData) {
                    lastBgRes = this.template.imageData;
                    if (templateBgBitmap != null && !templateBgBitmap.isRecycled()) {
                        templateBgBitmap.recycle();
                    }
                    templateBgBitmap = null;
                    int maxSide;
                    if (viewRect.width() > viewRect.height()) {
                        maxSide = viewRect.width();
                    } else {
                        maxSide = viewRect.height();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // selectedIndex 0 means imageData is a resource id. Any other value means a
                    // String: a file path when it contains the sd card path, and an asset name
                    // otherwise. The same rule picks the source of frame below.
                    if (this.template.selectedIndex == 0) {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(getResources(), ((Integer) this.template.imageData).intValue(), options);
                        options.inJustDecodeBounds = false;
                        // inSampleSize is the image's long side divided by the view's long side,
                        // so a 2160 px image on a 1080 px view decodes at half size. A result
                        // still wider than the view is resized, and the wider copy is recycled.
                        options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                        templateBgBitmap = BitmapFactory.decodeResource(getResources(), ((Integer) this.template.imageData).intValue(), options);
                    } else {
                        options.inJustDecodeBounds = true;
                        String str = (String) this.template.imageData;
                        if (str.contains(FileUtils.sdcardPath())) {
                            BitmapFactory.decodeFile(str, options);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                            templateBgBitmap = BitmapFactory.decodeFile(str, options);
                        } else {
                            AssetManager assets = getContext().getAssets();
                            try {
                                InputStream stream = assets.open(str);
                                BitmapFactory.decodeStream(stream, null, options);
                                stream.reset();
                                options.inJustDecodeBounds = false;
                                options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                                templateBgBitmap = BitmapFactory.decodeStream(stream, null, options);
                                if (stream != null) {
                                    stream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (templateBgBitmap != null && templateBgBitmap.getWidth() > maxSide) {
                        Bitmap oldBg = templateBgBitmap;
                        templateBgBitmap = ScreenUtils.resizeBitmap(templateBgBitmap, maxSide);
                        if (oldBg != templateBgBitmap && !oldBg.isRecycled()) {
                            oldBg.recycle();
                        }
                    }
                }
            } else {
                if (templateBgBitmap != null) {
                    templateBgBitmap.recycle();
                    templateBgBitmap = null;
                }
                lastBgRes = null;
            }
            // The mask frame is decoded as ARGB_8888 so it keeps its alpha. When it decodes, it is
            // handed with the template colour and the view size to a DrawBitmapTask. Without a
            // mask, any previous frameBitmap is recycled.
            if (this.template.maskData != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                int sampleSize;
                if (viewRect.width() > viewRect.height()) {
                    sampleSize = viewRect.width();
                } else {
                    sampleSize = viewRect.height();
                }
                options.inJustDecodeBounds = true;
                String str = this.template.maskData;
                if (str.contains(FileUtils.sdcardPath())) {
                    BitmapFactory.decodeFile(str, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                    frameBitmap = BitmapFactory.decodeFile(str, options);
                } else {
                    AssetManager assets = getContext().getAssets();
                    try {
                        InputStream stream = assets.open(str);
                        BitmapFactory.decodeStream(stream, null, options);
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                        stream.reset();
                        frameBitmap = BitmapFactory.decodeStream(stream, null, options);
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (frameBitmap != null && frameBitmap.getWidth() > sampleSize) {
                    frameBitmap = ScreenUtils.resizeBitmap(frameBitmap, sampleSize);
                }
                if (frameBitmap != null) {
                    new DrawBitmapTask(this).execute(new Object[]{Integer.valueOf(this.template.bgColor), null, Integer.valueOf(viewRect.width()), Integer.valueOf(viewRect.height()), Boolean.valueOf(false)});
                }
            } else if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
                frameBitmap = null;
            }
            // 添加覆盖蒙板
            if (this.template.frame != null) {
                if (lastOverlayRes != this.template.frame) {
                    lastOverlayRes = this.template.frame;
                    // An overlay frame whose aspect is within 0.001 of the view's is sampled by
                    // long sides, as above. Any other aspect is sampled by width only, so a 2160
                    // px wide frame on a 1080 px view gets inSampleSize 2 whatever its height.
                    float fileRatio = -1f;
                    float viewRatio = ((float) viewRect.width()) / ((float) viewRect.height());
                    int maxSide;
                    if (viewRect.width() > viewRect.height()) {
                        maxSide = viewRect.width();
                    } else {
                        maxSide = viewRect.height();
                    }
                    int viewWidth = viewRect.width();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if (this.template.selectedIndex == 0) {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(getResources(), ((Integer) this.template.frame).intValue(), options);
                        options.inJustDecodeBounds = false;
                        fileRatio = ((float) options.outWidth) / ((float) options.outHeight);
                        if (Math.abs(fileRatio - viewRatio) < 0.001f) {
                            options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                        } else {
                            options.inSampleSize = options.outWidth / viewWidth;
                        }
                        foregroundBitmap = BitmapFactory.decodeResource(getResources(), ((Integer) this.template.frame).intValue(), options);
                    } else {
                        options.inJustDecodeBounds = true;
                        String str = (String) this.template.frame;
                        if (str.contains(FileUtils.sdcardPath())) {
                            BitmapFactory.decodeFile(str, options);
                            options.inJustDecodeBounds = false;
                            fileRatio = ((float) options.outWidth) / ((float) options.outHeight);
                            if (Math.abs(fileRatio - viewRatio) < 0.001f) {
                                options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                            } else {
                                options.inSampleSize = options.outWidth / viewWidth;
                            }
                            foregroundBitmap = BitmapFactory.decodeFile(str, options);
                        } else {
                            AssetManager assets = getContext().getAssets();
                            try {
                                InputStream stream = assets.open(str);
                                BitmapFactory.decodeStream(stream, null, options);
                                stream.reset();
                                options.inJustDecodeBounds = false;
                                fileRatio = ((float) options.outWidth) / ((float) options.outHeight);
                                if (Math.abs(fileRatio - viewRatio) < 0.001f) {
                                    options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                                } else {
                                    options.inSampleSize = options.outWidth / viewWidth;
                                }
                                foregroundBitmap = BitmapFactory.decodeStream(stream, null, options);
                                if (stream != null) {
                                    stream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (fileRatio > 0f && Math.abs(fileRatio - viewRatio) < 0.001f && foregroundBitmap != null && foregroundBitmap.getWidth() > maxSide) {
                        Bitmap bitmap = foregroundBitmap;
                        foregroundBitmap = ScreenUtils.resizeBitmap(foregroundBitmap, maxSide);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    // A frame narrower than the view sets foregroundWide and is scaled up at draw
                    // time. A frame at least as wide as the view is scaled down now to the view
                    // width, and the original is recycled.
                    if (foregroundBitmap != null) {
                        int foreWidth = foregroundBitmap.getWidth();
                        float scale = ((float) viewRect.width()) / ((float) foreWidth);
                        if (scale > 1f) {
                            this.foregroundWide = true;
                        } else {
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            Bitmap scaledFrame = BitmapUtils2.scaleBitmap(foregroundBitmap, scale, matrix, Bitmap.Config.ARGB_8888);
                            if (foregroundBitmap != null && !foregroundBitmap.isRecycled()) {
                                foregroundBitmap.recycle();
                                foregroundBitmap = null;
                            }
                            foregroundBitmap = scaledFrame;
                        }
                    }
                }
            } else {
                if (foregroundBitmap != null) {
                    foregroundBitmap.recycle();
                    foregroundBitmap = null;
                }
                lastOverlayRes = null;
            }
            // Photos are recycled under each item's lock, the same lock that onDraw and loadImage
            // hold while they use the bitmap.
            if (force) {
                for (int index = 0; index < this.images.length; index++) {
                    ImageItem item = this.images[index];
                    if (item != null && item.points != null && item.bitmap != null) {
                        synchronized (item) {
                            item.bitmap.recycle();
                            item.bitmap = null;
                        }
                    }
                }
            }
            for (int index = 0; index < this.images.length; index++) {
                loadImage(this.images[index], force);
            }
            // Stickers are rebuilt only when the template has as many point sets in layers as it
            // has sticker images; the i-th image goes with the i-th point set. Otherwise the
            // previous sticker array stays.
            if (this.template.images.size() > 0 && this.template.layers.size() == this.template.images.size()) {
                this.stickers = new BitmapHolder[this.template.images.size()];
                for (int i = 0; i < this.template.images.size(); i++) {
                    BitmapHolder holder = new BitmapHolder(this);
                    holder.tag = this.template.images.get(i);
                    holder.points = (PointF[]) this.template.layers.get(i);
                    this.stickers[i] = holder;
                    loadStickerBitmap(holder, force);
                }
            }
            // ready is set before the redraw request, so the next onDraw sees the new layers.
            this.ready = true;
            this.postInvalidate();
        }
    }

    /**
     * Debounces delayedRefresh. Any pending run is removed and a new one is posted delay ms later.
     * Zoom steps 100 ms apart therefore trigger one run 500 ms after the last step, for the index
     * of that last call.
     */
    private void scheduleDelayed(int index, int delay) {
        this.delayedIndex = index;
        this.handler.removeCallbacks(this.delayedRefresh);
        this.handler.postDelayed(this.delayedRefresh, (long) delay);
    }

    /**
     * Returns the index of the cell whose polygon contains the point, or -1. Cells are tried from
     * last to first, so where polygons overlap, the one drawn last and on top wins. Cells without
     * points or a decoded photo are ignored. The polygon becomes a Region by clipping the path to
     * its bounding rectangle.
     */
    private int hitTestImage(int x, int y) {
        int i = -1;
        if (this.images != null) {
            for (int n = this.images.length - 1; n >= 0; n--) {
                ImageItem imageItem = this.images[n];
                if (imageItem != null && imageItem.points != null && imageItem.bitmap != null) {
                    Point[] targetPoints = scalePoints(imageItem.points, viewRect.width(), viewRect.height());
                    Path path = buildPath(targetPoints);
                    Rect rect = boundsOf(targetPoints);
                    if (rect != null) {
                        Region p = new Region();
                        p.set(rect);
                        p.setPath(path, p);
                        if (p.contains(x, y)) {
                            i = n;
                            break;
                        }
                    }
                }
            }
        }
        return i;
    }

    /**
     * Applies the same polygon test to text items, last first. A hit reports the item index,
     * template and view rectangle to textClickListener before the index is returned.
     */
    private int hitTestText(int x, int y) {
        for (int i = this.template.items.size() - 1; i >= 0; i--) {
            PointF[] pointFs = ((TemplateItem) this.template.items.get(i)).points;
            if (pointFs != null) {
                Point[] targetPoints = scalePoints(pointFs, viewRect.width(), viewRect.height());
                Path path = buildPath(targetPoints);
                Rect rect = boundsOf(targetPoints);
                if (rect != null) {
                    Region region = new Region();
                    region.set(rect);
                    region.setPath(path, region);
                    if (region.contains(x, y)) {
                        if (this.textClickListener != null) {
                            this.textClickListener.onItemRect(i, this.template, this.viewRect);
                        }
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds the list of texts that createPuzzleBitmap exports as empty; it runs on each export
     * that has text items.
     */
    private void initHintTexts() {
        this.hintTexts = new ArrayList();
        this.hintTexts.add("添加用餐地点");
        this.hintTexts.add("添加一起用餐的小伙伴的名字");
        this.hintTexts.add("添加美食名称");
        this.hintTexts.add("色/香/味/意/形 ，享用美味同时别忘了添加美食评价。");
        this.hintTexts.add("请添加文字描述,逛街/扫货/品味⋯⋯最新的时尚元素单品，记录精心推荐！");
        this.hintTexts.add("添加图片标题");
        this.hintTexts.add("输入图片描述，让图片和故事极简组合，更能呈现图片的内涵。");
    }

    /**
     * Stores the new size as viewRect and, when cells exist, reloads them on a worker thread with
     * template.visible as the fit flag. onSizeChanged calls it, so viewRect stays null until the
     * first layout.
     */
    private void setViewSize(int width, int height) {
        this.viewRect = new Rect(0, 0, width, height);
        if (this.images != null) {
            if (this.template.visible) {
                reloadImagesAsync(true);
            } else {
                reloadImagesAsync(false);
            }
        }
    }

    /**
     * Starts a new thread running ItemRunnable for the given cell index.
     */
    final void updateCacheAsync(int index) {
        new Thread(new ItemRunnable(this, index)).start();
    }

    /**
     * Builds a cached crop for one cell by decoding the source file again instead of cropping
     * item.bitmap. The target long side is the cell's on-screen size, capped at outputSize. The
     * source rotation, mirror, effect, user rotation and alpha blend are repeated, and the result
     * is cropped and stored with updatingIndex set. An out-of-memory error retries once at half
     * size. A second failure or an undecodable file leaves the cache unchanged.
     */
    final void renderImageCache(int index) {
        if (this.images != null && index >= 0 && index < this.images.length) {
            ImageItem item = this.images[index];
            if (item != null && item.points != null && item.bitmap != null) {
                int outWidth = this.viewRect.width();
                int outHeight = this.viewRect.height();
                int width = item.bitmap.getWidth();
                int height = item.bitmap.getHeight();
                Point[] targetPoints = scalePoints(item.points, outWidth, outHeight);
                // On-screen photo size. A 1000x750 photo at scale 0.3 shows 300x225, so longSide
                // is 300. A 900 px side would be capped at an outputSize of 640.
                int tempWidth = (int) (item.scale * width);
                int longSide = (int) (item.scale * height);
                if (tempWidth > longSide) {
                    longSide = tempWidth;
                }
                if (longSide > this.outputSize) {
                    longSide = this.outputSize;
                }
                // k=0 divides longSide by 1 and k=1 by 2. The second pass is reached only through
                // an out-of-memory continue and decodes at half the first target, 640 then 320.
                for (int k = 0; k < 2; k++) {
                    longSide /= k + 1;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    BitmapFactory.decodeFile(item.source.label, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / longSide;
                    Bitmap effected = null;
                    Bitmap decoded;
                    Bitmap resized;
                    try {
                        decoded = BitmapFactory.decodeFile(item.source.label, options);
                        resized = null;
                        if (decoded == null) {
                            return;
                        }
                    } catch (OutOfMemoryError e) {
                        Logger.print("out of memory");
                        continue;
                    }
                    // which bitmap an out-of-memory error releases depends on the step that failed
                    boolean recycleDecoded = false;
                    try {
                        int decodedMax = decoded.getWidth() > decoded.getHeight() ? decoded.getWidth() : decoded.getHeight();
                        recycleDecoded = true;
                        // A decode within 20 px of the target is used as it is. A larger one is
                        // resized and the decoded original recycled.
                        if (decodedMax > longSide + 20) {
                            resized = ScreenUtils.resizeBitmap(decoded, longSide);
                            if (decoded != null) {
                                decoded.recycle();
                                decoded = null;
                            }
                        } else {
                            resized = decoded;
                            decoded = null;
                        }
                        if (Math.abs(item.source.weight % 360) != 0 || item.enabled) {
                            if (Math.abs(item.source.weight % 360) != 0) {
                                Matrix matrix = new Matrix();
                                matrix.setRotate(item.source.weight % 360);
                                recycleDecoded = false;
                                Bitmap rotated = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix, false);
                                resized.recycle();
                                decoded = null;
                                resized = rotated;
                                recycleDecoded = true;
                            }
                            if (item.enabled) {
                                recycleDecoded = false;
                                Matrix matrix = new Matrix();
                                matrix.setScale(-1.0f, 1.0f);
                                Bitmap flipped = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix, false);
                                resized.recycle();
                                decoded = null;
                                resized = flipped;
                                recycleDecoded = true;
                            }
                        }
                        if (item.groupIndex > 0) {
                            Logger.debug("EFFVIEW", "here");
                            effected = EffectUtils.applyEffectAt(getContext(), resized.copy(Bitmap.Config.RGB_565, true), item.groupIndex);
                            Logger.debug("CACHE", "cacheBmp.bmpEff.bmpW=>" + effected.getWidth());
                            Logger.debug("CACHE", "cacheBmp.bmpEff.bmpH=>" + effected.getHeight());
                        }
                    } catch (OutOfMemoryError e) {
                        if (recycleDecoded) {
                            resized = decoded;
                        }
                        Logger.print("out of memory");
                        if (resized != null) {
                            resized.recycle();
                        }
                        continue;
                    }
                    Bitmap rotatedItemBitmap;
                    // The user rotation is applied last, matching item.bitmap, which loadImage and
                    // rotateImage90 also carry in that rotation.
                    if (resized != null && Math.abs(item.rotation % 360) != 0 && resized != null) {
                        Matrix matrix2 = new Matrix();
                        matrix2.setRotate(item.rotation % 360);
                        rotatedItemBitmap = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix2, false);
                        if (resized != null && !resized.isRecycled()) {
                            resized.recycle();
                        }
                    } else {
                        rotatedItemBitmap = resized;
                    }
                    Bitmap rotatedEffectBitmap;
                    if (effected != null && Math.abs(item.rotation % 360) != 0 && effected != null) {
                        Matrix matrix2 = new Matrix();
                        matrix2.setRotate(item.rotation % 360);
                        rotatedEffectBitmap = Bitmap.createBitmap(effected, 0, 0, effected.getWidth(), effected.getHeight(), matrix2, false);
                        if (effected != null && !effected.isRecycled()) {
                            effected.recycle();
                        }
                    } else {
                        rotatedEffectBitmap = effected;
                    }
                    // scaleCell maps the cached bitmap onto the on-screen width. If tempWidth is
                    // 360 and the rotated bitmap is 640 wide, cropByPoints scales by 0.5625, so
                    // offsets taken from the screen photo still line up.
                    float scaleCell = ((float) tempWidth) / ((float) rotatedItemBitmap.getWidth());
                    Bitmap cellBitmap;
                    // The effect is mixed in only when an effect bitmap exists and the alpha index
                    // is positive. Both inputs are recycled once the mix exists.
                    if (rotatedEffectBitmap != null && !rotatedEffectBitmap.isRecycled() && item.index > 0) {
                        Bitmap effectMixedBitmap = ImageEffects.blendWithAlpha(rotatedItemBitmap, rotatedEffectBitmap, item.index, Bitmap.Config.RGB_565);
                        if (rotatedItemBitmap != null && !rotatedItemBitmap.isRecycled()) {
                            rotatedItemBitmap.recycle();
                        }
                        if (rotatedEffectBitmap != null && !rotatedEffectBitmap.isRecycled()) {
                            rotatedEffectBitmap.recycle();
                        }
                        cellBitmap = cropByPoints(effectMixedBitmap, targetPoints, item.offsetX, item.offsetY, item.rotation, scaleCell);
                        if (effectMixedBitmap != null && !effectMixedBitmap.isRecycled()) {
                            effectMixedBitmap.recycle();
                        }
                    } else {
                        cellBitmap = cropByPoints(rotatedItemBitmap, targetPoints, item.offsetX, item.offsetY, item.rotation, scaleCell);
                        if (rotatedItemBitmap != null && !rotatedItemBitmap.isRecycled()) {
                            rotatedItemBitmap.recycle();
                        }
                    }
                    // Stores the crop only while no export has run. The old entry for the index is
                    // recycled and replaced under the cache lock, and the redraw is requested from
                    // this thread.
                    if (!this.rendered) {
                        synchronized (this.bitmapCache) {
                            this.updatingIndex = index;
                            Bitmap old = (Bitmap) this.bitmapCache.get(index);
                            if (old != null) {
                                old.recycle();
                            }
                            this.bitmapCache.put(index, cellBitmap);
                            this.postInvalidate();
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Renders the collage at the given width for saving, re-decoding each source at export size.
     * The layers go background, template background, cells, mask, overlay frame, stickers and
     * text. With release the on-screen photos, thumbnails, template background and frames are
     * recycled first, and cells without a photo stay blank on screen until reloaded. ratio916 can
     * give a portrait export a 9:16 height. Returns null without a view size or cells.
     */
    public Bitmap createPuzzleBitmap(int width, boolean release, boolean ratio916) {
        if (this.viewRect != null && this.images != null) {
            recycleCache();
            // Each cell's on-screen photo size is saved before any release, because the layout
            // below needs it after the bitmaps are gone. A cell without a photo records 0x0 and is
            // skipped.
            ArrayList sizes = new ArrayList();
            for (int i = 0; i < this.images.length; i++) {
                Point size = new Point();
                ImageItem imageItem = this.images[i];
                if (imageItem != null && imageItem.points != null && imageItem.bitmap != null) {
                    size.x = imageItem.bitmap.getWidth();
                    size.y = imageItem.bitmap.getHeight();
                    if (release) {
                        imageItem.bitmap.recycle();
                        imageItem.bitmap = null;
                    }
                }
                if (imageItem != null && imageItem.thumbnail != null && !imageItem.thumbnail.isRecycled() && release) {
                    imageItem.thumbnail.recycle();
                    imageItem.thumbnail = null;
                }
                sizes.add(size);
            }
            if (release) {
                if (templateBgBitmap != null) {
                    templateBgBitmap.recycle();
                    templateBgBitmap = null;
                }
                if (frameBitmap != null) {
                    frameBitmap.recycle();
                    frameBitmap = null;
                }
                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    overlayBitmap.recycle();
                    overlayBitmap = null;
                }
                if (foregroundBitmap != null) {
                    foregroundBitmap.recycle();
                    foregroundBitmap = null;
                }
            }
            // Export height keeps the view's aspect, so a 720x960 view exported at 1080 gives
            // 1440. With ratio916, width / height is integer division, which is 0 for any portrait
            // export, so such a bitmap gets 1080 / 0.5625 = 1920 rows. A square or landscape
            // export keeps its height.
            int height = viewRect.height() * width / viewRect.width();
            Bitmap bitmap = Bitmap.createBitmap(width, ratio916 ? width / height <= 0.5625 ? (int) (width / 0.5625) : height : height, Bitmap.Config.ARGB_8888);
            if (!bitmap.isMutable()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas canvas = new Canvas(bitmap);
            if (drawFilter == null) {
                drawFilter = new PaintFlagsDrawFilter(0, 3);
            }
            canvas.setDrawFilter(drawFilter);
            // When the template has a mask, a second export-sized canvas receives the same
            // background so the mask step can combine it with the mask image.
            if (this.template.maskData != null) {
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                }
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);
                maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            }
            if (backgroundBitmap == null) {
                canvas.drawColor(template.bgColor);
                if (template.maskData != null) {
                    maskCanvas.drawColor(template.bgColor);
                }
            } else {
                // The background tile is scaled by width over 768 and repeated from the top-left,
                // so a 1080 px export scales it by 1.40625. A 281 px wide scaled tile is drawn
                // (281+1079)/281 = 4 times across, the ceiling of 1080/281.
                float scale = ((float) width) / 768;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap backgroundScaled = BitmapUtils2.scaleBitmap(backgroundBitmap, scale, matrix, Bitmap.Config.ARGB_8888);
                if (backgroundBitmap != null) {
                    int xCount = (backgroundScaled.getWidth() + width - 1) / backgroundScaled.getWidth();
                    int yCount = (backgroundScaled.getHeight() + height - 1) / backgroundScaled.getHeight();
                    for (int y = 0; y < yCount; y++) {
                        for (int x = 0; x < xCount; x++) {
                            canvas.drawBitmap(backgroundScaled, (float) (backgroundScaled.getWidth() * x), (float) (backgroundScaled.getHeight() * y), null);
                            if (this.template.maskData != null) {
                                maskCanvas.drawBitmap(backgroundScaled, (float) (backgroundScaled.getWidth() * x), (float) (backgroundScaled.getHeight() * y), null);
                            }
                        }
                    }
                    if (backgroundScaled != null && !backgroundScaled.isRecycled()) {
                        backgroundScaled.recycle();
                    }
                }
            }
            Bitmap templateBg = null;
            if (this.template.imageData != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (this.template.selectedIndex == 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), ((Integer) this.template.imageData).intValue(), options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / width;
                    templateBg = BitmapFactory.decodeResource(getResources(), ((Integer) this.template.imageData).intValue(), options);
                } else {
                    options.inJustDecodeBounds = true;
                    String str = (String) this.template.imageData;
                    if (str.contains(FileUtils.sdcardPath())) {
                        BitmapFactory.decodeFile((String) this.template.imageData, options);
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / width;
                        templateBg = BitmapFactory.decodeFile((String) this.template.imageData, options);
                    } else {
                        AssetManager assets = getContext().getAssets();
                        try {
                            InputStream stream = assets.open(str);
                            BitmapFactory.decodeStream(stream, null, options);
                            stream.reset();
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / width;
                            templateBg = BitmapFactory.decodeStream(stream, null, options);
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (templateBg != null && !templateBg.isRecycled()) {
                    canvas.drawBitmap(templateBg, null, new Rect(0, 0, width, height), null);
                    templateBg.recycle();
                }
            }
            for (int i = 0; i < this.images.length; i++) {
                ImageItem imageItem = this.images[i];
                Point size = (Point) sizes.get(i);
                // Each cell's on-screen size is mapped to export pixels: a 720 px photo at scale
                // 0.5 shows 360 px, which becomes 540 when a 720 px view is exported at 1080. A
                // size within 1 px of the cell bounds snaps to them. The larger side, capped at
                // the export width, is the decode target.
                if (imageItem != null && imageItem.points != null && imageItem.source != null && size.x > 0 && size.y > 0) {
                    Point[] targetPoints = scalePoints(imageItem.points, width, height);
                    Rect bounds = boundsOf(targetPoints);
                    if (bounds != null) {
                        int localX = Math.round(imageItem.scale * size.x);
                        int localY = Math.round(size.y * imageItem.scale);
                        float localWidth = (float) localX * width / viewRect.width();
                        float localHeight = (float) localY * height / viewRect.height();
                        int drawWidth;
                        int inSize;
                        if (localWidth < localHeight) {
                            drawWidth = Math.abs(localWidth - bounds.width()) < 1.0f ? bounds.width() : Math.round(localWidth);
                            inSize = Math.round(localHeight);
                        } else {
                            drawWidth = Math.round(localWidth);
                            if (Math.abs(localHeight - bounds.height()) < 1.0f) {
                                inSize = bounds.height();
                            } else {
                                inSize = Math.round(localHeight);
                            }
                        }
                        if (drawWidth > inSize) {
                            inSize = drawWidth;
                        }
                        if (inSize > width) {
                            inSize = width;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        BitmapFactory.decodeFile(imageItem.source.label, options);
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / inSize;
                        Bitmap decoded = BitmapFactory.decodeFile(imageItem.source.label, options);
                        if (decoded != null) {
                            // The same source rotation, mirror and user rotation as on screen are
                            // baked in, this time with filtering for the user rotation, before the
                            // effect and alpha blend.
                            if (Math.abs(imageItem.source.weight % 360) != 0) {
                                Matrix matrix2 = new Matrix();
                                matrix2.setRotate(imageItem.source.weight % 360);
                                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix2, false);
                                decoded.recycle();
                                decoded = rotated;
                            }
                            if (imageItem.enabled) {
                                Matrix matrix2 = new Matrix();
                                matrix2.setScale(-1.0f, 1.0f);
                                Bitmap flipped = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix2, false);
                                decoded.recycle();
                                decoded = flipped;
                            }
                            Bitmap rotatedBitmap;
                            if (decoded != null && Math.abs(imageItem.rotation % 360) != 0 && decoded != null) {
                                Matrix matrix2 = new Matrix();
                                matrix2.setRotate(imageItem.rotation % 360);
                                rotatedBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix2, true);
                                if (decoded != null && !decoded.isRecycled()) {
                                    decoded.recycle();
                                }
                            } else {
                                rotatedBitmap = decoded;
                            }
                            Bitmap effectBitmap = null;
                            if (rotatedBitmap != null && imageItem.groupIndex > 0) {
                                effectBitmap = EffectUtils.applyEffectAt(getContext(), rotatedBitmap.copy(Bitmap.Config.RGB_565, true), imageItem.groupIndex);
                            }
                            // Offsets are scaled by the export-to-view ratio, so -20 px on a 720
                            // px view becomes -30 px at 1080.
                            float scaleCell = ((float) drawWidth) / ((float) rotatedBitmap.getWidth());
                            int cropOffsetX = (imageItem.offsetX * width) / viewRect.width();
                            int cropOffsetY = (imageItem.offsetY * height) / viewRect.height();
                            if (effectBitmap != null && !effectBitmap.isRecycled() && imageItem.index > 0) {
                                Logger.debug("EFFVIEW", "合成大图的透明度==>" + imageItem.index);
                                Bitmap effectMixedBitmap = ImageEffects.blendWithAlpha(rotatedBitmap, effectBitmap, imageItem.index, Bitmap.Config.RGB_565);
                                if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                                    rotatedBitmap.recycle();
                                }
                                if (effectBitmap != null && !effectBitmap.isRecycled()) {
                                    effectBitmap.recycle();
                                }
                                Bitmap croppedBitmap = cropByPoints(effectMixedBitmap, targetPoints, cropOffsetX, cropOffsetY, imageItem.rotation, scaleCell);
                                if (effectMixedBitmap != null && !effectMixedBitmap.isRecycled()) {
                                    effectMixedBitmap.recycle();
                                }
                                if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                                    canvas.drawBitmap(croppedBitmap, (Rect) null, bounds, (Paint) null);
                                    croppedBitmap.recycle();
                                }
                            } else {
                                Bitmap croppedBitmap = cropByPoints(rotatedBitmap, targetPoints, cropOffsetX, cropOffsetY, imageItem.rotation, scaleCell);
                                if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                                    rotatedBitmap.recycle();
                                }
                                if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                                    canvas.drawBitmap(croppedBitmap, (Rect) null, bounds, (Paint) null);
                                    croppedBitmap.recycle();
                                }
                            }
                        }
                    }
                }
            }
            // The mask image is scaled to the export size and passed to BitmapFilters.shapeMatting
            // with maskBitmap, which holds the background. maskBitmap is then drawn over
            // everything so far and released.
            if (maskBitmap != null && this.template.maskData != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = true;
                String maskFile = this.template.maskData;
                Bitmap maskSource;
                if (maskFile.contains(FileUtils.sdcardPath())) {
                    BitmapFactory.decodeFile(maskFile, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / width;
                    maskSource = BitmapFactory.decodeFile(maskFile, options);
                } else {
                    AssetManager assets = getContext().getAssets();
                    maskSource = null;
                    try {
                        InputStream stream = assets.open(maskFile);
                        BitmapFactory.decodeStream(stream, null, options);
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / width;
                        stream.reset();
                        maskSource = BitmapFactory.decodeStream(stream, null, options);
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Bitmap bitmapResized = Bitmap.createScaledBitmap(maskSource, width, height, true);
                BitmapFilters.shapeMatting(maskBitmap, bitmapResized);
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, null);
                bitmapResized.recycle();
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                }
            }
            // The overlay frame is decoded with the same aspect rule as in updateFromTemplate,
            // scaled to the export width and drawn at the top-left.
            if (this.template.frame != null) {
                float fileRatio = -1f;
                float viewRatio = ((float) width) / ((float) height);
                int maxSide;
                if (width > height) {
                    maxSide = width;
                } else {
                    maxSide = height;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap overlay;
                if (this.template.selectedIndex == 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), ((Integer) this.template.frame).intValue(), options);
                    options.inJustDecodeBounds = false;
                    fileRatio = ((float) options.outWidth) / ((float) options.outHeight);
                    if (Math.abs(fileRatio - viewRatio) < 0.001f) {
                        options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                    } else {
                        options.inSampleSize = options.outWidth / width;
                    }
                    overlay = BitmapFactory.decodeResource(getResources(), ((Integer) this.template.frame).intValue(), options);
                } else {
                    options.inJustDecodeBounds = true;
                    String overlayPath = (String) this.template.frame;
                    if (overlayPath.contains(FileUtils.sdcardPath())) {
                        BitmapFactory.decodeFile(overlayPath, options);
                        options.inJustDecodeBounds = false;
                        fileRatio = ((float) options.outWidth) / ((float) options.outHeight);
                        if (Math.abs(fileRatio - viewRatio) < 0.001f) {
                            options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                        } else {
                            options.inSampleSize = options.outWidth / width;
                        }
                        overlay = BitmapFactory.decodeFile(overlayPath, options);
                    } else {
                        AssetManager assets = getContext().getAssets();
                        overlay = null;
                        try {
                            InputStream stream = assets.open(overlayPath);
                            BitmapFactory.decodeStream(stream, null, options);
                            stream.reset();
                            options.inJustDecodeBounds = false;
                            fileRatio = ((float) options.outWidth) / ((float) options.outHeight);
                            if (Math.abs(fileRatio - viewRatio) < 0.001f) {
                                options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / maxSide;
                            } else {
                                options.inSampleSize = options.outWidth / width;
                            }
                            overlay = BitmapFactory.decodeStream(stream, null, options);
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Bitmap overlaySource;
                if (fileRatio > 0f && Math.abs(fileRatio - viewRatio) < 0.001f && overlay != null && overlay.getWidth() > height) {
                    overlaySource = ScreenUtils.resizeBitmap(overlay, width);
                    if (overlay != overlaySource) {
                        overlay.recycle();
                    }
                } else {
                    overlaySource = overlay;
                }
                if (overlaySource != null) {
                    int overlayWidth = overlaySource.getWidth();
                    Matrix matrix = new Matrix();
                    float scale = ((float) width) / ((float) overlayWidth);
                    matrix.setScale(scale, scale);
                    Bitmap scaledOverlay = BitmapUtils2.scaleBitmap(overlaySource, scale, matrix, Bitmap.Config.ARGB_8888);
                    if (overlaySource != null && !overlaySource.isRecycled()) {
                        overlaySource.recycle();
                    }
                    if (scaledOverlay != null) {
                        canvas.drawBitmap(scaledOverlay, 0.0f, 0.0f, null);
                    }
                    if (scaledOverlay != null && !scaledOverlay.isRecycled()) {
                        scaledOverlay.recycle();
                    }
                }
            }
            // A template text that parses as hexadecimal becomes the tint for every exported
            // sticker, as on screen.
            int color = 0;
            boolean hasColor = false;
            if (this.template.text != null) {
                try {
                    color = Integer.parseInt(this.template.text, 16);
                    hasColor = true;
                } catch (NumberFormatException e) {
                    color = 0;
                }
            }
            // Stickers are decoded again for export, aiming at the export's longer side divided by
            // half the sticker count with a minimum of 1. Each one is drawn stretched into the
            // bounds of its points.
            if (this.stickers != null) {
                for (int i = 0; i < this.stickers.length; i++) {
                    BitmapHolder sticker = this.stickers[i];
                    if (sticker != null && sticker.tag != null && sticker.points != null) {
                        Rect stickerRect = boundsOf(scalePoints(sticker.points, width, height));
                        int count = this.stickers.length / 2;
                        if (count < 1) {
                            count = 1;
                        }
                        int maxSide = height > width ? height : width;
                        int sampleSize = maxSide / count;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Object tag = sticker.tag;
                        Bitmap stickerBitmap;
                        if (tag instanceof Integer) {
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeResource(getResources(), ((Integer) tag).intValue(), options);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                            stickerBitmap = BitmapFactory.decodeResource(getResources(), ((Integer) tag).intValue(), options);
                        } else if (tag instanceof String) {
                            options.inJustDecodeBounds = true;
                            String str = (String) tag;
                            if (str.contains(FileUtils.sdcardPath())) {
                                BitmapFactory.decodeFile(str, options);
                                options.inJustDecodeBounds = false;
                                options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                                stickerBitmap = BitmapFactory.decodeFile(str, options);
                            } else {
                                AssetManager assets = getContext().getAssets();
                                stickerBitmap = null;
                                try {
                                    InputStream stream = assets.open(str);
                                    BitmapFactory.decodeStream(stream, null, options);
                                    stream.reset();
                                    options.inJustDecodeBounds = false;
                                    options.inSampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / sampleSize;
                                    stickerBitmap = BitmapFactory.decodeStream(stream, null, options);
                                    if (stream != null) {
                                        stream.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            stickerBitmap = null;
                        }
                        Bitmap tinted;
                        if (stickerBitmap != null && !stickerBitmap.isRecycled() && hasColor) {
                            tinted = EffectUtils.tintBitmap(stickerBitmap, color);
                            stickerBitmap.recycle();
                        } else {
                            tinted = stickerBitmap;
                        }
                        if (tinted != null && !tinted.isRecycled()) {
                            canvas.drawBitmap(tinted, null, stickerRect, null);
                            tinted.recycle();
                        }
                    }
                }
            }
            // Text is laid out again at export scale with a paint sized from the export height.
            // Unlike drawTextItem there is no auto-fit loop, and nothing is stored back except the
            // saved text.
            if (this.template.items.size() > 0) {
                initHintTexts();
                for (int i = 0; i < this.template.items.size(); i++) {
                    String fontPath = TextPaints.getFontFile(this.template, i);
                    String textStyle = TextPaints.getLabel(this.template, i);
                    String text;
                    if (TextPaints.getExtra(this.template, i) == null) {
                        String note = TextPaints.getNote(this.template, i);
                        text = StringUtils.getSavedText(((TemplateItem) this.template.items.get(i)).textKey);
                        if (text != null) {
                            ((TemplateItem) this.template.items.get(i)).text = text;
                        } else {
                            text = note;
                        }
                        // An item whose saved or note text equals a hint text is exported empty.
                        // Extra text is not compared.
                        for (int l = 0; l < this.hintTexts.size(); l++) {
                            if (text.equals(this.hintTexts.get(l))) {
                                text = "";
                                break;
                            }
                        }
                    } else {
                        text = TextPaints.getExtra(this.template, i);
                    }
                    TextPaints.getColorHex(this.template, i);
                    int baseSize = TextPaints.getBaseSize(this.template, i);
                    TextPaints.getOffset(this.template, i);
                    int textWidth = TextPaints.getWidth(this.template, i);
                    TextPaints.getHeight(this.template, i);
                    TextPaints.getPoints(this.template, i);
                    float[] xPoints = new float[]{((TemplateItem) this.template.items.get(i)).points[0].x, ((TemplateItem) this.template.items.get(i)).points[1].x, ((TemplateItem) this.template.items.get(i)).points[2].x, ((TemplateItem) this.template.items.get(i)).points[3].x};
                    float[] yPoints = new float[]{((TemplateItem) this.template.items.get(i)).points[0].y, ((TemplateItem) this.template.items.get(i)).points[1].y, ((TemplateItem) this.template.items.get(i)).points[2].y, ((TemplateItem) this.template.items.get(i)).points[3].y};
                    float minX = minOf(xPoints);
                    float minY = minOf(yPoints);
                    float maxX = maxOf(xPoints);
                    float maxY = maxOf(yPoints);
                    Paint localPaint = TextPaints.createPaint(getContext(), this.template, i, height, viewRect.height(), text);
                    // The box is measured in export pixels, so a box spanning 0.1 to 0.6 on a 1080
                    // px export is 540 px wide.
                    float eachLineWidth = width * maxX - width * minX;
                    float fontActual = -localPaint.ascent();
                    Paint.FontMetrics fontMetrics = localPaint.getFontMetrics();
                    float fontHeight = fontMetrics.bottom - fontMetrics.top;
                    float lineSpacing;
                    if (TextPaints.getSpacing(this.template, i) != 0) {
                        if (fontPath.indexOf("ZpixEX2_EX.ttf") != -1) {
                            lineSpacing = 0f;
                        } else {
                            lineSpacing = (float) (fontHeight * 0.2d);
                        }
                    } else {
                        lineSpacing = 0f;
                    }
                    float boxHeight = height * maxY - height * minY;
                    float lineCount = boxHeight / (fontHeight + lineSpacing);
                    int maxLines = lineCount < 1.0f ? new BigDecimal(String.valueOf(lineCount)).setScale(0, 4).intValue() : (int) lineCount;
                    if (fontHeight > boxHeight && localPaint.getTextSize() > (float) textWidth / baseSize * height * 0.5d) {
                        maxLines = 0;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    ArrayList lineList = new ArrayList();
                    int length = text.length();
                    float[] textWidths = new float[length];
                    localPaint.getTextWidths(text, textWidths);
                    float charWidthSum = 0f;
                    int lines = 1;
                    for (int j = 0; j < length; j++) {
                        char currentChar = text.charAt(j);
                        charWidthSum += (float) Math.ceil((double)textWidths[j]);
                        if (charWidthSum <= eachLineWidth) {
                            if (currentChar != '\n' && currentChar != '\r') {
                                stringBuilder.append(currentChar);
                            } else {
                                lines++;
                                lineList.add(stringBuilder);
                                stringBuilder = new StringBuilder();
                                charWidthSum = 0f;
                            }
                        }
                        if (charWidthSum > eachLineWidth) {
                            if (currentChar != '\n' && currentChar != '\r') {
                                lines++;
                                lineList.add(stringBuilder);
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(currentChar);
                                charWidthSum = textWidths[j];
                            } else {
                                lines++;
                                lineList.add(stringBuilder);
                                stringBuilder = new StringBuilder();
                                charWidthSum = 0f;
                            }
                        }
                    }
                    if (!lineList.contains(stringBuilder)) {
                        lineList.add(stringBuilder);
                    }
                    float startX = minX * width;
                    float endX = maxX * width;
                    float startY = minY * height;
                    float alignOffset = 0f;
                    for (int j = 0; j < lineList.size(); j++) {
                        if (maxLines == 1) {
                            String line = ((StringBuilder) lineList.get(0)).toString();
                            int lineLength = line.length();
                            float[] lineWidths = new float[lineLength];
                            localPaint.getTextWidths(line, lineWidths);
                            float charWidth = 0f;
                            for (int m = 0; m < lineLength; m++) {
                                charWidth += (float) Math.ceil((double)lineWidths[m]);
                            }
                            if (textStyle.equals("Left")) {
                                alignOffset = 0.0f;
                            } else if (textStyle.equals("Center")) {
                                alignOffset = (endX - startX) / 2.0f - charWidth / 2.0f;
                            } else if (textStyle.equals("Right")) {
                                alignOffset = endX - startX - charWidth;
                            }
                            canvas.drawText(line, alignOffset + startX, fontActual + startY, localPaint);
                            break;
                        }
                        if (j < maxLines) {
                            String line = ((StringBuilder) lineList.get(j)).toString();
                            int lineLength = line.length();
                            float[] lineWidths = new float[lineLength];
                            localPaint.getTextWidths(line, lineWidths);
                            float charWidth = 0f;
                            for (int m = 0; m < lineLength; m++) {
                                charWidth += (float) Math.ceil((double)lineWidths[m]);
                            }
                            if (textStyle.equals("Left")) {
                                alignOffset = 0.0f;
                            } else if (textStyle.equals("Center")) {
                                alignOffset = (endX - startX) / 2.0f - charWidth / 2.0f;
                            } else if (textStyle.equals("Right")) {
                                alignOffset = endX - startX - charWidth;
                            }
                            canvas.drawText(line, alignOffset + startX, fontActual + startY + j * fontHeight + j * lineSpacing, localPaint);
                        }
                    }
                }
            }
            // From here on renderImageCache no longer stores crops and clampOffset returns early.
            rendered = true;
            return bitmap;
        }
        return null;
    }

    /**
     * Pixel bounds of a cell's polygon in the current view. Returns null for a bad index, missing
     * geometry or a polygon with no area.
     */
    public Rect getImageRect(int index) {
        if (this.images == null || this.viewRect == null || index < 0 || index >= this.images.length) {
            return null;
        }
        ImageItem item = this.images[index];
        if (item == null || item.points == null) {
            return null;
        }
        Rect rect = boundsOf(scalePoints(item.points, viewRect.width(), viewRect.height()));
        if (rect != null) {
            return rect;
        }
        return null;
    }

    /**
     * Shrinks a rectangle by ScreenUtils.dp(10) on every side for the tap and swap highlight.
     * Returns null when rect is null or too small to keep any area.
     */
    public Rect insetRect(Rect rect) {
        if (rect != null) {
            Rect inset = new Rect();
            inset.left = rect.left + ScreenUtils.dp(10);
            inset.top = rect.top + ScreenUtils.dp(10);
            inset.right = rect.right - ScreenUtils.dp(10);
            inset.bottom = rect.bottom - ScreenUtils.dp(10);
            if (inset.left < inset.right && inset.top < inset.bottom) {
                return inset;
            }
        }
        return null;
    }

    /**
     * Recycles and nulls the background, template background, frames, overlay, each cell photo and
     * each sticker bitmap, then destroys any drawing cache and empties the crop cache.
     */
    public void recycleAll() {
        int i;
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        if (this.templateBgBitmap != null && !this.templateBgBitmap.isRecycled()) {
            this.templateBgBitmap.recycle();
            this.templateBgBitmap = null;
        }
        if (this.frameBitmap != null && !this.frameBitmap.isRecycled()) {
            this.frameBitmap.recycle();
            this.frameBitmap = null;
        }
        if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
            this.overlayBitmap.recycle();
            this.overlayBitmap = null;
        }
        if (this.foregroundBitmap != null && !this.foregroundBitmap.isRecycled()) {
            this.foregroundBitmap.recycle();
            this.foregroundBitmap = null;
        }
        if (this.images != null && this.images.length > 0) {
            i = 0;
            while (i < this.images.length) {
                if (this.images[i] != null && this.images[i].bitmap != null && !this.images[i].bitmap.isRecycled()) {
                    this.images[i].bitmap.recycle();
                    this.images[i].bitmap = null;
                }
                i++;
            }
        }
        if (this.stickers != null && this.stickers.length > 0) {
            i = 0;
            while (i < this.stickers.length) {
                if (this.stickers[i] != null && this.stickers[i].bitmap != null && !this.stickers[i].bitmap.isRecycled()) {
                    this.stickers[i].bitmap.recycle();
                    this.stickers[i].bitmap = null;
                }
                i++;
            }
        }
        if (isDrawingCacheEnabled()) {
            destroyDrawingCache();
        }
        recycleCache();
    }

    /**
     * Stores the blend alpha for one cell and drops its cached crop so the next draw blends again.
     * An out-of-range index only invalidates.
     */
    public void setEffectAlpha(int index, int num) {
        if (!(this.images == null || index < 0 || index >= this.images.length)) {
            this.images[index].index = num;
            if (this.cacheEnabled) {
                synchronized (this.bitmapCache) {
                    Bitmap cacheBmp = (Bitmap) this.bitmapCache.get(index);
                    if (cacheBmp != null && !cacheBmp.isRecycled()) {
                        cacheBmp.recycle();
                        this.bitmapCache.remove(index);
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Installs a new effect thumbnail, group and alpha for a cell and drops its cached crop. The
     * view takes the thumbnail either way: the previous one is recycled, and during a swap the
     * given one is recycled instead of used. An effectIndex outside EffectUtils.effectItems still
     * installs the thumbnail but keeps the old group and alpha.
     */
    public void setEffect(int index, int effectIndex, int alpha, Bitmap thumbnail) {
        if (!this.swapping) {
            if (this.images == null || index < 0 || index >= this.images.length) {
                return;
            }
            synchronized (this.images[index]) {
                Bitmap current = this.images[index].thumbnail;
                if (current != null && !current.isRecycled()) {
                    current.recycle();
                }
                this.images[index].thumbnail = thumbnail;
                if (effectIndex >= 0 && effectIndex < EffectUtils.effectItems.size()) {
                    this.images[index].groupIndex = effectIndex;
                    this.images[index].index = alpha;
                }
            }
            if (this.cacheEnabled) {
                synchronized (this.bitmapCache) {
                    Bitmap cacheBmp = (Bitmap) this.bitmapCache.get(index);
                    if (cacheBmp != null && !cacheBmp.isRecycled()) {
                        cacheBmp.recycle();
                        this.bitmapCache.remove(index);
                    }
                }
            }
            invalidate();
        } else if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
    }

    /**
     * Exchanges what two cells show, not where they are. Source, mirror flag, alpha, group and
     * rotation move, while points, bounds, offsets and scale stay with each cell. With
     * reloadMemoryMode both photos are recycled and decoded again with force, which refits them.
     * Otherwise bitmaps and thumbnails are exchanged and refit by fitImage. swapping makes
     * setEffect refuse changes meanwhile. An index out of range, such as -1 from a miss, changes
     * nothing.
     */
    public void swapImages(int index1, int index2, boolean reloadMemoryMode) {
        this.swapping = true;
        if (index1 >= 0 && index1 < this.images.length && index2 >= 0 && index2 < this.images.length) {
            FontItem image = this.images[index1].source;
            int temp2 = this.images[index1].index;
            int temp3 = this.images[index1].groupIndex;
            int temp4 = this.images[index1].rotation;
            boolean temp5 = this.images[index1].enabled;
            this.images[index1].source = this.images[index2].source;
            this.images[index1].enabled = this.images[index2].enabled;
            this.images[index1].index = this.images[index2].index;
            this.images[index1].groupIndex = this.images[index2].groupIndex;
            this.images[index1].rotation = this.images[index2].rotation;
            this.images[index2].source = image;
            this.images[index2].index = temp2;
            this.images[index2].groupIndex = temp3;
            this.images[index2].rotation = temp4;
            this.images[index2].enabled = temp5;
            if (this.cacheEnabled) {
                synchronized (this.bitmapCache) {
                    Bitmap cacheBmp = (Bitmap) this.bitmapCache.get(index1);
                    if (cacheBmp != null && !cacheBmp.isRecycled()) {
                        cacheBmp.recycle();
                        this.bitmapCache.remove(index1);
                    }
                    cacheBmp = (Bitmap) this.bitmapCache.get(index2);
                    if (cacheBmp != null && !cacheBmp.isRecycled()) {
                        cacheBmp.recycle();
                        this.bitmapCache.remove(index2);
                    }
                }
            }
            if (reloadMemoryMode) {
                Bitmap bitmap1 = this.images[index1].bitmap;
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    bitmap1.recycle();
                }
                Bitmap thumbnail1 = this.images[index1].thumbnail;
                if (thumbnail1 != null && !thumbnail1.isRecycled()) {
                    thumbnail1.recycle();
                }
                Bitmap bitmap2 = this.images[index2].bitmap;
                if (bitmap2 != null && !bitmap2.isRecycled()) {
                    bitmap2.recycle();
                }
                Bitmap thumbnail2 = this.images[index2].thumbnail;
                if (thumbnail2 != null && !thumbnail2.isRecycled()) {
                    thumbnail2.recycle();
                }
                loadImage(this.images[index1], reloadMemoryMode);
                loadImage(this.images[index2], reloadMemoryMode);
            } else {
                Bitmap cacheBitmap = this.images[index1].bitmap;
                Bitmap cacheThumbnail = this.images[index1].thumbnail;
                this.images[index1].bitmap = this.images[index2].bitmap;
                this.images[index1].thumbnail = this.images[index2].thumbnail;
                this.images[index2].bitmap = cacheBitmap;
                this.images[index2].thumbnail = cacheThumbnail;
                fitImage(this.images[index1]);
                fitImage(this.images[index2]);
            }
            invalidate();
        }
        this.swapping = false;
    }

    /**
     * Sets the background colour and takes ownership of the tile bitmap, recycling the previous
     * one. Before the view has a size, the DrawBitmapTask is deferred to the next onDraw through
     * needsRefresh.
     */
    public void setBackground(int color, Bitmap bitmap) {
        this.template.bgColor = color;
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        this.backgroundBitmap = bitmap;
        if (this.viewRect == null) {
            this.needsRefresh = true;
            postInvalidate();
        } else {
            new DrawBitmapTask(this).execute(new Object[]{Integer.valueOf(color), bitmap, Integer.valueOf(this.viewRect.width()), Integer.valueOf(this.viewRect.height()), Boolean.valueOf(true)});
        }
    }

    /**
     * Replaces one cell's source and reloads it with force on the calling thread, so the photo is
     * refit. The old photo, thumbnail and cached crop are recycled first. When caching is on, the
     * cache entry is rebuilt on a worker thread.
     */
    public void setImageSource(int index, FontItem source) {
        Bitmap cacheBmp = (Bitmap) this.bitmapCache.get(index);
        if (index >= 0 && index < this.images.length) {
            if (this.cacheEnabled && cacheBmp != null && !cacheBmp.isRecycled()) {
                cacheBmp.recycle();
                this.bitmapCache.remove(index);
            }
            ImageItem item = this.images[index];
            if (item != null) {
                item.source = source;
                if (item.bitmap != null && !item.bitmap.isRecycled()) {
                    item.bitmap.recycle();
                    item.bitmap = null;
                }
                if (item.thumbnail != null && !item.thumbnail.isRecycled()) {
                    item.thumbnail.recycle();
                    item.thumbnail = null;
                }
                synchronized (this.bitmapCache) {
                    cacheBmp = (Bitmap) this.bitmapCache.get(index);
                    if (cacheBmp != null && !cacheBmp.isRecycled()) {
                        cacheBmp.recycle();
                        this.bitmapCache.remove(index);
                    }
                }
                loadImage(item, true);
                if (this.cacheEnabled) {
                    updateCacheAsync(index);
                }
                this.postInvalidate();
            }
        }
    }

    /**
     * Takes ownership of the overlay drawn over the cells, recycling the previous one. With
     * invalidate false the redraw is left to the caller.
     */
    public void setOverlayBitmap(Bitmap bitmap, boolean invalidate) {
        if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
            this.overlayBitmap.recycle();
            this.overlayBitmap = null;
        }

        this.overlayBitmap = bitmap;
        if (invalidate) {
            this.postInvalidate();
        }
    }

    /**
     * Creates a fresh ImageItem per source and takes its polygon from template.effects at the same
     * index. Sources beyond that list get no points and are neither drawn nor hit. With op true
     * and a non-negative template.index, every cell starts with that group and with
     * template.position as alpha. setTemplate must have run first, since template.visible is
     * written before any null check. Photos load on a worker thread once the view has a size.
     */
    public void setImages(FontItem[] images, boolean op) {
        if (images != null) {
            this.focusedIndex = -1;
            this.selectedIndex = -1;
            this.template.visible = op;

            this.images = new ImageItem[images.length];

            for (int i = 0; i < images.length; i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.source = images[i];

                if (this.template != null && i < this.template.effects.size()) {
                    imageItem.points = (PointF[]) this.template.effects.get(i);
                }

                if (this.template.visible && this.template.index >= 0) {
                    imageItem.groupIndex = this.template.index;
                    imageItem.index = this.template.position;
                }

                this.images[i] = imageItem;
            }

            if (this.viewRect != null) {
                this.reloadImagesAsync(true);
            }
        }
    }

    /**
     * Restores cell state saved by getImagesInfo. Source, geometry, effect, offsets, scale,
     * rotation and mirror are copied into new items without bitmaps, and the reload runs with fit
     * false so the saved pan and zoom remain. A null array falls back to setImages(images2, true).
     */
    public void setImagesInfo(ImageItem[] images, FontItem[] images2, boolean op) {
        if (images != null) {
            this.focusedIndex = -1;
            this.selectedIndex = -1;
            this.template.visible = op;
            this.images = new ImageItem[images.length];

            // Cell state is copied into the new array.
            if (this.images != null && images != null) {
                for (int i = 0; i < this.images.length; i++) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.source = images[i].source;
                    imageItem.points = images[i].points;

                    imageItem.bounds = images[i].bounds;
                    imageItem.groupIndex = images[i].groupIndex;

                    imageItem.index = images[i].index;

                    imageItem.offsetX = images[i].offsetX;
                    imageItem.offsetY = images[i].offsetY;
                    imageItem.rotation = images[i].rotation;
                    imageItem.scale = images[i].scale;
                    imageItem.threshold = images[i].threshold;
                    imageItem.enabled = images[i].enabled;

                    this.images[i] = imageItem;
                }
            }

            if (this.viewRect != null) {
                this.reloadImagesAsync(false);
            }
        } else {
            setImages(images2, true);
        }
    }

    /**
     * Recycles and removes every cached crop under the cache lock.
     */
    public void recycleCache() {
        int i = 0;
        synchronized (this.bitmapCache) {
            while (i < this.bitmapCache.size()) {
                Bitmap bitmap = (Bitmap) this.bitmapCache.valueAt(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                i++;
            }
            this.bitmapCache.clear();
        }
    }

    /**
     * Turns one cell a further 90 degrees. Its cached crop is dropped and updatingIndex cleared so
     * that the next draw crops the rotated photo.
     */
    public void refreshImage(int index) {
        if (index >= 0) {
            if (index < this.images.length) {
                if (this.images[index] != null) {
                    this.updatingIndex = -1;
                    synchronized (this.bitmapCache) {
                        Bitmap bmp = (Bitmap) this.bitmapCache.get(index);
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        this.bitmapCache.remove(index);
                    }
                    rotateImage90(this.images[index]);
                    invalidate();
                }
            }
        }
    }

    /**
     * Applies one effect group and alpha to every cell, recycling existing thumbnails and cached
     * crops. No new thumbnail is made here. onDraw blends only when a thumbnail exists, and
     * loadImage creates one for a positive group.
     */
    public void setAllEffects(int groupIndex, int effectAlpha) {
        if (this.images != null && this.images.length > 0) {
            // Locks the images array, the same lock getImageBitmap takes.
            synchronized (this.images) {
                int i = 0;
                while (i < this.images.length) {
                    ImageItem item = this.images[i];
                    if (!(item.thumbnail == null || item.thumbnail.isRecycled())) {
                        item.thumbnail.recycle();
                        item.thumbnail = null;
                    }
                    if (this.cacheEnabled) {
                        synchronized (this.bitmapCache) {
                            Bitmap cacheBmp = (Bitmap) this.bitmapCache.get(i);
                            if (cacheBmp != null && !cacheBmp.isRecycled()) {
                                cacheBmp.recycle();
                                this.bitmapCache.remove(i);
                            }
                        }
                    }
                    item.groupIndex = groupIndex;
                    item.index = effectAlpha;
                    i++;
                }
            }
            invalidate();
        }
    }

    /**
     * Raises one cell's scale by 0.05 and moves the offsets so the photo point at the cell centre
     * stays put. It then redraws and, with caching on, schedules a refresh 500 ms later. With a
     * 200 px wide cell, offsetX -20 and scale going from 0.5 to 0.55, the centre lies 120 px into
     * the shown photo and would move to 132, so offsetX becomes -32.
     */
    public void zoomIn(int index) {
        if (index >= 0 && index < this.images.length) {
            ImageItem item = this.images[index];
            Rect bounds = item.bounds;

            if (bounds != null) {
                float previousScale = item.scale;
                int lastOffsetX = (bounds.width() / 2) - item.offsetX;
                int currentOffsetY = (bounds.height() / 2) - item.offsetY;
                int offsetX = item.offsetX;
                int offsetY = item.offsetY;

                item.scale = (float) (item.scale + 0.05d);
                if (item.scale < item.threshold) {
                    item.scale = item.threshold;
                }
                item.offsetX = offsetX - (int) (lastOffsetX * item.scale / previousScale - lastOffsetX);
                item.offsetY = offsetY - (int) (currentOffsetY * item.scale / previousScale - currentOffsetY);
            }

            this.updatingIndex = -1;
            invalidate();
            if (this.cacheEnabled) {
                scheduleDelayed(index, 500);
            }
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Estimates whether itemCount square ARGB_8888 bitmaps with side outputSize fit in memory. The
     * smaller of the VM heap limit and ScreenUtils.getAvailableMemory is divided by memoryFactor
     * and compared with side squared times count times 4 bytes. At 640 px each bitmap needs
     * 1,638,400 bytes, so 9 need 14,745,600.
     */
    public boolean hasEnoughMemory(int itemCount, int memoryFactor) {
        long maxMemSize = Runtime.getRuntime().maxMemory();
        long remainMem = ScreenUtils.getAvailableMemory(this.getContext());
        long freeMem = maxMemSize < remainMem ? maxMemSize : remainMem;
        Logger.debug("CACHE", "memory1=>" + freeMem);
        freeMem /= memoryFactor;
        Logger.debug("CACHE", "memSize=>" + maxMemSize);
        Logger.debug("CACHE", "remainMem=>" + remainMem);
        Logger.debug("CACHE", "memory2=>" + freeMem);
        long neededMem = (((long) this.outputSize) * ((long) this.outputSize)) * ((long) itemCount) * 4L;
        Logger.debug("CACHE", "pic_Mem=>" + neededMem);
        return freeMem > neededMem;
    }

    /**
     * Keeps the focused photo covering its cell by clamping each offset to at most 0 and at least
     * the cell size minus the scaled photo size. With a 200 px cell and a 400 px photo at scale
     * 0.6, offsetX stays between -40 and 0. The focused item needs a photo. Does nothing after an
     * export.
     */
    public void clampOffset() {
        if (this.focusedIndex >= 0 && this.focusedIndex < this.images.length && !this.rendered) {
            ImageItem item = this.images[this.focusedIndex];
            Rect bounds = boundsOf(scalePoints(item.points, viewRect.width(), viewRect.height()));
            if (item.offsetX > 0) {
                item.offsetX = 0;
            }
            if (item.offsetX < bounds.width() - (item.bitmap.getWidth() * item.scale)) {
                item.offsetX = (int) ((float) (bounds.width() - (item.bitmap.getWidth() * item.scale)));
            }
            if (item.offsetY > 0) {
                item.offsetY = 0;
            }
            if (item.offsetY < bounds.height() - (item.bitmap.getHeight() * item.scale)) {
                item.offsetY = (int) ((float) (bounds.height() - (item.bitmap.getHeight() * item.scale)));
            }
        }
    }

    /**
     * Works like zoomIn with a 0.05 decrease. The scale stops at threshold, the fitted size, so
     * once it is reached further calls leave scale and offsets unchanged.
     */
    public void zoomOut(int index) {
        if (index >= 0 && index < this.images.length) {
            ImageItem item = this.images[index];
            Rect bounds = item.bounds;

            if (bounds != null) {
                float previousScale = item.scale;

                int lastOffsetX = (bounds.width() / 2) - item.offsetX;
                int currentOffsetY = (bounds.height() / 2) - item.offsetY;
                int offsetX = item.offsetX;
                int offsetY = item.offsetY;

                item.scale = (float) (item.scale - 0.05d);
                if (item.scale < item.threshold) {
                    item.scale = item.threshold;
                }
                item.offsetX = offsetX - (int) (lastOffsetX * item.scale / previousScale - lastOffsetX);
                item.offsetY = offsetY - (int) (currentOffsetY * item.scale / previousScale - currentOffsetY);
            }
            this.updatingIndex = -1;
            invalidate();
            if (this.cacheEnabled) {
                scheduleDelayed(index, 500);
            }
        }
    }

    /**
     * Handles gestures before normal dispatch, only once the view is ready and has cells and a
     * size. A press records the focused cell. One-finger moves drag it and mark another cell under
     * the finger as the swap target, and two-finger moves pinch-zoom around the fingers' midpoint.
     * A release swaps cells after a drag, reports a tap, and clamps the focused photo. The event
     * is passed on to super in both branches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean returnValue;
        if (this.images != null && viewRect != null && this.ready) {
            int action = event.getAction();
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            // Codes 1, 6 and 262 are MotionEvent's up, pointer-up and second-pointer-up actions,
            // so lifting any finger ends the gesture.
            if (action == 1 || action == 6 || action == 262) {
                int hitIndex;
                ImageItem focusedItem;
                // A drag that ends over a different cell clears the selection, reports -1 and
                // exchanges the two cells' contents. Ending over no cell gives -1, which
                // swapImages ignores.
                if (this.moving) {
                    hitIndex = hitTestImage(eventX, eventY);
                    if (hitIndex != this.focusedIndex) {
                        this.selectedIndex = -1;
                        if (this.itemClickListener != null) {
                            this.itemClickListener.onIndexSelected(this.selectedIndex);
                        }
                        swapImages(this.focusedIndex, hitIndex, false);
                    }
                }
                // down is still true only if no move of more than 5 px in any direction and no second
                // finger happened. That case counts as a tap: it selects the cell, starts the 150
                // ms press highlight and reports the selection.
                if (this.down) {
                    this.selectedIndex = hitTestImage(eventX, eventY);
                    if (this.itemClickListener != null) {
                        this.clickPending = true;
                        if (this.swapTimerId != 0) {
                            Scheduler.cancel(this.swapTimerId);
                        }
                        this.swapTimerId = Scheduler.schedule(this.timerCallback, 150);
                        this.itemClickListener.onIndexSelected(this.selectedIndex);
                    }
                    if (this.canDown) {
                        this.textHitIndex = hitTestText(eventX, eventY);
                    }
                }
                this.inflating = false;
                this.moving = false;
                // Only on the final up is the focused photo clamped to cover its cell, by the same
                // rule as clampOffset. The focused item must have bounds and a photo.
                if (action == 1 && this.focusedIndex >= 0 && this.focusedIndex < this.images.length) {
                    focusedItem = this.images[this.focusedIndex];
                    Rect bounds = focusedItem.bounds;
                    if (focusedItem.offsetX > 0) {
                        focusedItem.offsetX = 0;
                    }
                    if (focusedItem.offsetX < bounds.width() - (focusedItem.bitmap.getWidth() * focusedItem.scale)) {
                        focusedItem.offsetX = (int) ((float) (bounds.width() - (focusedItem.bitmap.getWidth() * focusedItem.scale)));
                    }
                    if (focusedItem.offsetY > 0) {
                        focusedItem.offsetY = 0;
                    }
                    if (focusedItem.offsetY < bounds.height() - (focusedItem.bitmap.getHeight() * focusedItem.scale)) {
                        focusedItem.offsetY = (int) ((float) (bounds.height() - (focusedItem.bitmap.getHeight() * focusedItem.scale)));
                    }
                }
                invalidate();
                this.down = false;
                this.swapIndex = -1;
                Logger.debug("PUZZLESVIEW", "mInflating=" + this.inflating + "mMoving=" + this.moving + "mSwapDestIndex=" + this.swapIndex);
            } else if (action == 0) {
                this.swapIndex = -1;
                this.focusedIndex = hitTestImage(eventX, eventY);
                this.updatingIndex = -1;
                invalidate();
                this.inflating = false;
                this.moving = false;
                this.down = true;
                Logger.debug("PUZZLESVIEW", "ACTION_DOWN: mSwapDestIndex=" + this.swapIndex + "\nmFocusedIndex=" + this.focusedIndex + "\nmUpdatingBigThumbIndex=" + this.updatingIndex + "\nmInflating=" + this.inflating + "\nmMoving=" + this.moving + "\nmDown=" + this.down);
            } else if (action == 5 || action == 261) {
                this.swapIndex = -1;
                this.updatingIndex = -1;
                invalidate();
                Logger.debug("PUZZLESVIEW", "ACTION_POINTER_1_DOWN|ACTION_POINTER_2_DOWN:mSwapDestIndex=" + this.swapIndex + "mUpdatingBigThumbIndex=" + this.updatingIndex);
            } else if (action == 2) {
                int pc = event.getPointerCount();
                Logger.debug("PUZZLESVIEW", "ACTION_MOVE:getPointerCount" + pc);
                if (this.focusedIndex >= 0 && this.focusedIndex < this.images.length) {
                    ImageItem focusedItem = this.images[this.focusedIndex];
                    Rect bounds = boundsOf(scalePoints(focusedItem.points, viewRect.width(), viewRect.height()));
                    // With one finger, the offsets follow the finger from where the drag began.
                    // The first move only records the start, and later moves add the delta. Any
                    // move of more than 5 px either way turns the gesture from a tap into a drag.
                    if (pc == 1) {
                        this.swapIndex = -1;
                        int hitIndex = hitTestImage(eventX, eventY);
                        if (hitIndex != this.focusedIndex) {
                            this.swapIndex = hitIndex;
                            Logger.debug("PUZZLESVIEW", "mSwapDestIndex = hitIndex");
                        }
                        this.inflating = false;
                        if (this.moving) {
                            final int deltaX = eventX - this.downX;
                            final int deltaY = eventY - this.downY;

                            focusedItem.offsetX = this.dragStartX + deltaX;
                            focusedItem.offsetY = this.dragStartY + deltaY;

                            if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
                                down = false;
                            }
                            Logger.debug("PUZZLESVIEW", "mMoving == true");
                        }
                        if (!this.moving) {
                            this.dragStartX = focusedItem.offsetX;
                            this.dragStartY = focusedItem.offsetY;
                            this.downX = eventX;
                            this.downY = eventY;
                            this.moving = true;
                            Logger.debug("PUZZLESVIEW", "mMoving == false");
                        }
                        Logger.debug("PUZZLESVIEW", "ACTION_MOVE:pc = 1mSwapDestIndex=" + this.swapIndex + "hitIndex=" + hitIndex + "mInflating=" + this.inflating);
                    } else {
                        // With two fingers, the spread is the larger of the x and y distances
                        // between the first two pointers. The first such move records spread,
                        // scale, offsets and a pivot. Later moves scale by the spread ratio, never
                        // below threshold, and shift the offsets so the pivot stays under the
                        // fingers. Spreading from 100 to 150 px at scale 0.5 gives 0.75.
                        this.swapIndex = -1;
                        this.down = false;
                        this.moving = false;
                        int event0X = (int) event.getX(0);
                        int event0Y = (int) event.getY(0);
                        int event1X = (int) event.getX(1);
                        int event1Y = (int) event.getY(1);
                        int deltaXAbs0_1 = Math.abs(event0X - event1X);
                        int deltaYAbs0_1 = Math.abs(event0Y - event1Y);
                        int deltaDistance0_1 = deltaXAbs0_1 > deltaYAbs0_1 ? deltaXAbs0_1 : deltaYAbs0_1;
                        float angle0_1 = this.calcAngle(event0X, event0Y, event1X, event1Y);
                        if (this.inflating) {
                            focusedItem.scale = this.startScale * deltaDistance0_1 / this.startDistance;

                            if (focusedItem.scale < focusedItem.threshold) {
                                focusedItem.scale = focusedItem.threshold;
                            }
                            focusedItem.offsetX = this.dragStartX - (int) (this.pivotOffsetX * focusedItem.scale / this.startScale - this.pivotOffsetX);
                            focusedItem.offsetY = this.dragStartY - (int) (this.pivotOffsetY * focusedItem.scale / this.startScale - this.pivotOffsetY);
                        }
                        if (!this.inflating) {
                            int midX;
                            int midY;
                            this.inflating = true;
                            this.startDistance = deltaDistance0_1;
                            this.startScale = focusedItem.scale;
                            if (event0X < event1X) {
                                midX = event0X;
                            } else {
                                midX = event1X;
                            }
                            if (event0Y < event1Y) {
                                midY = event0Y;
                            } else {
                                midY = event1Y;
                            }
                            // The pivot is the fingers' midpoint relative to the cell's top-left.
                            // Fingers at x 100 and 300 over a cell starting at x 50 give 150, and
                            // subtracting offsetX makes it relative to the photo's origin.
                            midX = (midX + (deltaXAbs0_1 / 2)) - bounds.left;
                            midY = (midY + (deltaYAbs0_1 / 2)) - bounds.top;
                            this.pivotOffsetX = midX - focusedItem.offsetX;
                            this.pivotOffsetY = midY - focusedItem.offsetY;
                            this.dragStartX = focusedItem.offsetX;
                            this.dragStartY = focusedItem.offsetY;
                            this.startAngle = angle0_1;
                        }
                    }
                    invalidate();
                }
            }
            returnValue = super.dispatchTouchEvent(event);
        } else {
            returnValue = super.dispatchTouchEvent(event);
        }
        return returnValue;
    }

    /**
     * Returns the cell's live photo, not a copy. The view may recycle it later.
     */
    public Bitmap getImageBitmap(int position) {
        Bitmap bitmap;
        if (this.images == null || position < 0 || position >= this.images.length) {
            bitmap = null;
        } else {
            synchronized (this.images) {
                bitmap = this.images[position].bitmap;
            }
        }
        return bitmap;
    }

    public void invalidateView() {
        postInvalidate();
    }

    public int getEffectIndex(int index) {
        return (this.images == null || index < 0 || index >= this.images.length) ? -1 : this.images[index].groupIndex;
    }

    public int getEffectAlpha(int index) {
        return (this.images == null || index < 0 || index >= this.images.length) ? 0 : this.images[index].index;
    }

    /**
     * Returns the cached crops themselves in key order. They stay owned by the view and are
     * recycled when their cell changes.
     */
    public Bitmap[] getCacheBitmaps() {
        if (this.bitmapCache == null) {
            return null;
        }
        Bitmap[] bitmaps = new Bitmap[this.bitmapCache.size()];

        for (int i = 0; i < this.bitmapCache.size(); i++) {
            bitmaps[i] = (Bitmap) this.bitmapCache.get(this.bitmapCache.keyAt(i));
        }

        return bitmaps;
    }

    public FontItem[] getImages() {
        if (this.images == null) {
            return null;
        }
        FontItem[] imagesArray = new FontItem[this.images.length];
        for (int i = 0; i < this.images.length; i++) {
            imagesArray[i] = this.images[i].source;
        }
        return imagesArray;
    }

    /**
     * Snapshot of each cell's state for setImagesInfo, without bitmaps. points and bounds are the
     * same objects as in the live items.
     */
    public ImageItem[] getImagesInfo() {
        if (this.images == null || this.images.length <= 0) {
            return null;
        }
        ImageItem[] tempImages = new ImageItem[this.images.length];

        for (int i = 0; i < this.images.length; i++) {
            ImageItem item = new ImageItem();
            item.source = this.images[i].source;
            item.points = this.images[i].points;
            item.bounds = this.images[i].bounds;
            item.groupIndex = this.images[i].groupIndex;
            item.index = this.images[i].index;
            item.offsetX = this.images[i].offsetX;
            item.offsetY = this.images[i].offsetY;
            item.rotation = this.images[i].rotation;
            item.scale = this.images[i].scale;
            item.threshold = this.images[i].threshold;
            item.enabled = this.images[i].enabled;
            tempImages[i] = item;
        }
        return tempImages;
    }

    public int getSelectImageEffectAlph() {
        return getEffectAlpha(this.selectedIndex);
    }

    public int getSelectImageEffectIndex() {
        return getEffectIndex(this.selectedIndex);
    }

    public int getSelected() {
        return this.selectedIndex;
    }

    /**
     * Source path of the selected cell, or null when nothing is selected.
     */
    public String getSelectedImage() {
        return (this.images == null || this.selectedIndex < 0 || this.selectedIndex >= this.images.length) ? null : this.images[this.selectedIndex].source.label;
    }

    public Bitmap getSelectedImageBitmap() {
        return (this.images == null || this.selectedIndex < 0 || this.selectedIndex >= this.images.length) ? null : this.images[this.selectedIndex].bitmap;
    }

    public Template getTemplate() {
        return this.template;
    }

    /**
     * Exports without releasing the on-screen bitmaps while scrollMove is set, and with release
     * otherwise.
     */
    public Bitmap getBitmapForSave(int width) {
        Bitmap bitmap;
        if (scrollMove) {
            Logger.debug("MOVE", "不清理图片");
            bitmap = createPuzzleBitmap(width, false, false);
        } else {
            Logger.debug("MOVE", "清理图片");
            bitmap = createPuzzleBitmap(width, true, false);
        }
        return bitmap;
    }

    /**
     * Draws the screen in layers. The canvas is cleared, then come the background colour or tiled
     * background, the template background stretched over the view, each cell, the caller's
     * overlay, the frame, the stickers and the text items. When viewDrawRect is set, tiles, cells,
     * stickers and text that lie fully outside its vertical range are skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint extPaint;
        if (this.viewRect != null && this.images != null && this.ready) {
            // 绘制画布背景
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            if (this.drawFilter == null) {
                this.drawFilter = new PaintFlagsDrawFilter(0, 3);
            }
            canvas.setDrawFilter(this.drawFilter);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            if (this.backgroundBitmap == null) {
                if (this.viewDrawRect == null) {
                    canvas.drawColor(this.template.bgColor);
                } else {
                    extPaint = new Paint();
                    extPaint.setColor(this.template.bgColor);
                    canvas.drawRect(this.viewDrawRect, extPaint);
                }
            } else {
                // Tiles are scaled by view width over outputWidth and drawn from the top-left. The
                // count is a ceiling division, so a 300 px tile on a 720 px view gives
                // (720+299)/300 = 3 columns. The scaled copy is made and recycled on each draw.
                float scale = ((float) this.viewRect.width()) / ((float) this.outputWidth);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap cacheBmp = BitmapUtils2.scaleBitmap(this.backgroundBitmap, scale, matrix, Bitmap.Config.RGB_565);
                if (cacheBmp != null) {
                    Rect rect;
                    int l = ((this.viewRect.width() + cacheBmp.getWidth()) - 1) / cacheBmp.getWidth();
                    int b = ((this.viewRect.height() + cacheBmp.getHeight()) - 1) / cacheBmp.getHeight();
                    for (int j = 0; j < b; j++) {
                        for (int k = 0; k < l; k++) {
                            rect = new Rect();
                            rect.left = cacheBmp.getWidth() * k;
                            rect.top = cacheBmp.getHeight() * j;
                            rect.right = (cacheBmp.getWidth() * k) + cacheBmp.getWidth();
                            rect.bottom = (cacheBmp.getHeight() * j) + cacheBmp.getHeight();
                            if (this.viewDrawRect == null) {
                                canvas.drawBitmap(cacheBmp, (float) (cacheBmp.getWidth() * k), (float) (cacheBmp.getHeight() * j), null);
                            } else if (rect.bottom >= this.viewDrawRect.top && rect.top < this.viewDrawRect.bottom) {
                                canvas.drawBitmap(cacheBmp, (float) (cacheBmp.getWidth() * k), (float) (cacheBmp.getHeight() * j), null);
                            }
                        }
                    }
                    if (cacheBmp != null && !cacheBmp.isRecycled()) {
                        cacheBmp.recycle();
                        cacheBmp = null;
                    }
                }
            }
            // 绘制模板背景
            if (this.templateBgBitmap != null) {
                canvas.drawBitmap(this.templateBgBitmap, null, this.viewRect, paint);
            }
            // 绘制子图片
            for (int i = 0; i < this.images.length; i++) {
                ImageItem item = this.images[i];
                // Cells lacking a polygon, a photo or bounds are skipped. In this class bounds is
                // set by loadImage with force and by setImagesInfo.
                if (!(item == null || item.points == null || item.bitmap == null || item.bounds == null)) {
                    Point[] targetPoints = this.scalePoints(item.points, this.viewRect.width(), this.viewRect.height());
                    Rect bounds = item.bounds;
                    if (this.viewDrawRect == null || bounds == null || (bounds.bottom >= this.viewDrawRect.top && bounds.top <= this.viewDrawRect.bottom)) {
                        Bitmap cacheBmp = null;
                        if (this.cacheEnabled) {
                            synchronized (this.bitmapCache) {
                                cacheBmp = (Bitmap) this.bitmapCache.get(i);
                            }
                        }

                        // A cell is cropped live when it is focused and is not the one
                        // renderImageCache just stored, or when no cached crop exists. Otherwise
                        // the cached crop is drawn. With caching on, a live crop replaces the
                        // cache entry and the old one is recycled.
                        if ((this.focusedIndex == i && this.updatingIndex != i) || cacheBmp == null) {
                            synchronized (item) {
                                // An effect thumbnail with a positive alpha index is blended over
                                // the photo before cropping. The blend is recycled unless it is
                                // the crop itself.
                                if (item.thumbnail != null && !item.thumbnail.isRecycled() && item.index > 0) {
                                    Bitmap mixedBitmap = ImageEffects.blendWithAlpha(item.bitmap, item.thumbnail, item.index, Bitmap.Config.RGB_565);
                                    cacheBmp = cropByPoints(mixedBitmap, targetPoints, item.offsetX, item.offsetY, item.rotation, item.scale);
                                    if (mixedBitmap != null && !mixedBitmap.isRecycled() && !cacheBmp.equals(mixedBitmap)) {
                                        mixedBitmap.recycle();
                                    }
                                } else {
                                    cacheBmp = cropByPoints(item.bitmap, targetPoints, item.offsetX, item.offsetY, item.rotation, item.scale);
                                }
                            }
                            if (this.cacheEnabled) {
                                synchronized (this.bitmapCache) {
                                    Bitmap oldCache = (Bitmap) this.bitmapCache.get(i);
                                    if (oldCache != null && oldCache != cacheBmp && !oldCache.isRecycled()) {
                                        oldCache.recycle();
                                    }
                                    this.bitmapCache.put(i, cacheBmp);
                                }
                            }
                        }

                        if (cacheBmp != null && !cacheBmp.isRecycled() && (this.viewDrawRect == null || bounds.bottom >= this.viewDrawRect.top && bounds.top <= this.viewDrawRect.bottom)) {
                            // The selected cell during a pending tap, and the current swap target,
                            // are drawn into the smaller rectangle from insetRect.
                            Rect rect = this.swapIndex != i && (this.selectedIndex != i || !this.clickPending) ? bounds : this.insetRect(bounds);
                            try {
                                canvas.drawBitmap(cacheBmp, null, rect, null);
                            } catch (Exception e) {
                            }
                        }

                        // The swap target gets a 2 px stroke along its polygon edges, closing back
                        // to the first point, but only when no overlay is set.
                        if (this.overlayBitmap == null && this.swapIndex == i) {
                            paint.setColor(-16711936);
                            paint.setStrokeWidth(2.0f);
                            paint.setStyle(Paint.Style.STROKE);
                            for (int j = 0; j < targetPoints.length; j++) {
                                if (j != targetPoints.length - 1) {
                                    canvas.drawLine((float) targetPoints[j].x, (float) targetPoints[j].y, (float) targetPoints[j + 1].x, (float) targetPoints[j + 1].y, paint);
                                } else {
                                    canvas.drawLine((float) targetPoints[j].x, (float) targetPoints[j].y, (float) targetPoints[0].x, (float) targetPoints[0].y, paint);
                                }
                            }
                        }
                    }
                }
            }

            // 绘制覆盖背景/前景
            if (this.overlayBitmap != null) {
                canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, null);
            }
            if (this.foregroundBitmap != null) {
                // The frame is drawn at half alpha while a swap target is marked, so the cells
                // underneath show through it.
                if (this.swapIndex != -1) {
                    paint.setAlpha(128);
                } else {
                    paint.setAlpha(0xFF);
                }

                int foreWidth = this.foregroundBitmap.getWidth();
                float scale = ((float) this.viewRect.width()) / ((float) foreWidth);
                if (this.viewDrawRect != null) {
                    if (!(this.foregroundBitmap.getHeight() * scale < this.viewDrawRect.top) && this.viewDrawRect.bottom >= 0) {
                        if (this.foregroundWide) {
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            canvas.drawBitmap(this.foregroundBitmap, matrix, paint);
                        } else {
                            canvas.drawBitmap(this.foregroundBitmap, 0.0f, 0.0f, paint);
                        }
                    }
                } else if (this.foregroundWide) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    canvas.drawBitmap(this.foregroundBitmap, matrix, paint);
                } else {
                    canvas.drawBitmap(this.foregroundBitmap, 0.0f, 0.0f, paint);
                }
            }
            // 贴纸
            if (this.stickers != null) {
                for (int i = 0; i < this.stickers.length; i++) {
                    BitmapHolder holder = this.stickers[i];
                    if (!(holder == null || holder.points == null || holder.bitmap == null)) {
                        Rect rect = boundsOf(scalePoints(holder.points, this.viewRect.width(), this.viewRect.height()));
                        if (!(this.viewDrawRect == null || rect.bottom >= this.viewDrawRect.top && rect.top <= this.viewDrawRect.bottom)) {
                            continue;
                        }
                        canvas.drawBitmap(holder.bitmap, null, rect, null);
                    }
                }
            }
            // 文字
            if (this.template.items.size() > 0) {
                // Each text item takes one of four paths. An item never laid out (no line
                // positions and a baseline of -1), or one flagged for a text, style, size or
                // layout change, goes through drawTextItem, and the flags are then cleared. A
                // colour change redraws the stored lines with the stored paint recoloured to
                // colorInt and records colorHex. Any other item redraws its stored lines
                // unchanged.
                for (int i = 0; i < this.template.items.size(); i++) {
                    if (((TemplateItem) this.template.items.get(i)).lineXs.size() == 0 && ((TemplateItem) this.template.items.get(i)).baseline == -1.0f) {
                        drawTextItem(canvas, i);
                    } else if (((TemplateItem) this.template.items.get(i)).styleChanged || ((TemplateItem) this.template.items.get(i)).sizeChanged || ((TemplateItem) this.template.items.get(i)).layoutChanged || ((TemplateItem) this.template.items.get(i)).textChanged) {
                        drawTextItem(canvas, i);
                        ((TemplateItem) this.template.items.get(i)).styleChanged = false;
                        ((TemplateItem) this.template.items.get(i)).sizeChanged = false;
                        ((TemplateItem) this.template.items.get(i)).layoutChanged = false;
                        ((TemplateItem) this.template.items.get(i)).textChanged = false;
                    } else if (((TemplateItem) this.template.items.get(i)).colorChanged) {
                        if (((TemplateItem) this.template.items.get(i)).lines.size() > 0) {
                            float lineHeight = ((TemplateItem) this.template.items.get(i)).lineHeight;
                            float baseY = ((TemplateItem) this.template.items.get(i)).baseline;
                            extPaint = ((TemplateItem) this.template.items.get(i)).paint;
                            float lineGap = ((TemplateItem) this.template.items.get(i)).lineSpacing;
                            extPaint.setColor(this.colorInt);
                            ((TemplateItem) this.template.items.get(i)).fontColor = this.colorHex;
                            boolean singleLine = ((TemplateItem) this.template.items.get(i)).singleLine;
                            // Lines are drawn while the text block overlaps viewDrawRect
                            // vertically. Line j sits j line heights plus j gaps below the stored
                            // baseline, and a single-line item draws only its first line.
                            for (int j = 0; j < ((TemplateItem) this.template.items.get(i)).lines.size() && (this.viewDrawRect == null
                                    || !((((TemplateItem) this.template.items.get(i)).lines.size() * lineHeight) + baseY - (-extPaint.ascent()) < this.viewDrawRect.top)
                                    && !(baseY > this.viewDrawRect.bottom)); j++) {
                                if (singleLine) {
                                    canvas.drawText((String) ((TemplateItem) this.template.items.get(i)).lines.get(0), ((Float) ((TemplateItem) this.template.items.get(i)).lineXs.get(0)).floatValue(), baseY, extPaint);
                                    break;
                                }
                                canvas.drawText((String) ((TemplateItem) this.template.items.get(i)).lines.get(j), ((Float) ((TemplateItem) this.template.items.get(i)).lineXs.get(j)).floatValue(), j * lineHeight + baseY + j * lineGap, extPaint);
                            }
                        }
                        ((TemplateItem) this.template.items.get(i)).colorChanged = false;
                    } else if (((TemplateItem) this.template.items.get(i)).lines.size() > 0) {
                        float lineHeight = ((TemplateItem) this.template.items.get(i)).lineHeight;
                        float baseY = ((TemplateItem) this.template.items.get(i)).baseline;
                        extPaint = ((TemplateItem) this.template.items.get(i)).paint;
                        float lineGap = ((TemplateItem) this.template.items.get(i)).lineSpacing;
                        boolean singleLine = ((TemplateItem) this.template.items.get(i)).singleLine;
                        for (int j = 0; j < ((TemplateItem) this.template.items.get(i)).lines.size() && (this.viewDrawRect == null
                                || !((((TemplateItem) this.template.items.get(i)).lines.size() * lineHeight) + baseY - (-extPaint.ascent()) < this.viewDrawRect.top)
                                && !(baseY > this.viewDrawRect.bottom)); j++) {
                            if (singleLine) {
                                canvas.drawText((String) ((TemplateItem) this.template.items.get(i)).lines.get(0), ((Float) ((TemplateItem) this.template.items.get(i)).lineXs.get(0)).floatValue(), baseY, extPaint);
                                break;
                            }
                            canvas.drawText((String) ((TemplateItem) this.template.items.get(i)).lines.get(j), ((Float) ((TemplateItem) this.template.items.get(i)).lineXs.get(j)).floatValue(), j * lineHeight + baseY + j * lineGap, extPaint);
                        }
                    }
                }
            }
            // A background set before the view had a size is now handed to DrawBitmapTask, with -1
            // as the colour argument and the current view size.
            if (this.needsRefresh) {
                this.needsRefresh = false;
                new DrawBitmapTask(this).execute(new Object[]{Integer.valueOf(-1), this.backgroundBitmap, Integer.valueOf(this.viewRect.width()), Integer.valueOf(this.viewRect.height()), Boolean.valueOf(true)});
            }
        }
    }


    /**
     * Each size change, the first layout included, stores the new view rectangle and reloads the
     * cells through setViewSize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setViewSize(w, h);
    }

    /**
     * Sets the shared text colour from a hex string without alpha; adding ff000000 makes it
     * opaque, so ff0000 becomes 0xFFFF0000. When stickers exist and the view has cells, a valid
     * hex string also becomes template.text, and each sticker bitmap is replaced by a tinted copy
     * with the old one recycled.
     */
    public void setChangeAllColor(String color) {
        this.colorInt = (int) (Long.parseLong("ff000000", 16) + Long.parseLong(color, 16));
        this.colorHex = color;
        if (this.stickers != null && this.images.length > 0) {
            boolean hasTextColor = false;
            if (color != null) {
                try {
                    Integer.parseInt(color, 16);
                    this.template.text = color;
                    hasTextColor = true;
                } catch (NumberFormatException e) {
                }
            }
            int nCI = hasTextColor ? Integer.parseInt(color, 16) : 0;
            for (int i = 0; i < this.stickers.length && hasTextColor; i++) {
                BitmapHolder holder = this.stickers[i];
                Bitmap bitmap = holder.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.bitmap = EffectUtils.tintBitmap(bitmap, nCI);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    public void setInitializeListener(LoadStateListener l) {
        this.initListener = l;
    }

    public void setIsCanDown(boolean isCan) {
        this.canDown = isCan;
    }

    public void setOnItemClickListener(OnIndexSelectedListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnTextClickListener(OnItemRectListener listener) {
        this.textClickListener = listener;
    }

    public void setOutputSize(int size) {
        this.outputSize = size;
    }

    public void setScrollViewIsMove(boolean isMove) {
        this.scrollMove = isMove;
    }

    /**
     * Stores the selection and maps any out-of-range index to -1. Does nothing before cells exist.
     */
    public void setSelected(int index) {
        if (this.images != null) {
            if (index >= this.images.length || index < 0) {
                index = -1;
            }
            this.selectedIndex = index;
            invalidate();
        }
    }

    public void setSize(int size) {
        this.outputWidth = size;
    }

    /**
     * Switches to a new template and ignores null. Focus is cleared, and an existing selection is
     * cleared and reported as -1. Each existing cell takes its polygon from the template's effects
     * list at its index. Once the view has a size, the photos are reloaded and refit on a worker
     * thread.
     */
    public void setTemplate(Template tp) {
        if (tp != null) {
            this.focusedIndex = -1;
            if (this.selectedIndex != -1) {
                this.selectedIndex = -1;
                if (this.itemClickListener != null) {
                    this.itemClickListener.onIndexSelected(this.selectedIndex);
                }
            }
            this.template = tp;
            if (this.images != null) {
                for (int i = 0; i < this.images.length; i++) {
                    ImageItem item = this.images[i];
                    if (item != null && i < this.template.effects.size()) {
                        item.points = (PointF[]) this.template.effects.get(i);
                    }
                }
                if (this.viewRect != null) {
                    reloadImagesAsync(true);
                }
            }
        }
    }

    /**
     * Sets the vertical window that onDraw limits drawing to. null means the whole current
     * viewRect, held as that same Rect object.
     */
    public void setViewDrawRect(Rect rect) {
        if (rect == null) {
            this.viewDrawRect = this.viewRect;
        } else {
            this.viewDrawRect = rect;
        }
    }
}
