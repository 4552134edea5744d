/*
 * Wraps a PuzzleView (thumbList) in a BorderScrollView and serves as the single entry point the
 * edit screen uses to reach the puzzle; most methods delegate straight to thumbList. Three
 * listener objects read and write its package fields. SelectorScrollListener recomputes the
 * visible draw rect and the shadow position on each scroll, ScrollTouchListener detects when
 * scrolling settles, and BorderTouchListener reports border hits to pageListener. After a size
 * change, PanelLayouter is posted to run later. setApplyAll(true) makes the view claim every
 * touch.
 */
package cn.garmevio.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.effect.FontItem;
import cn.garmevio.ui.BorderScrollView;
import cn.garmevio.ui.OnBorderTouchListener;
import cn.garmevio.ui.OnScrollListener;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

//EffectSelectorView.java: Scrollable container around the puzzle view with a shadow overlay.
class EffectSelectorView extends FrameLayout
{
    LinearLayout contentLayout;
    View topSpacer;
    View bottomSpacer;
    /**
     * Chooses how getContentTop computes the top: from the shadow margin minus the scroll offset
     * when true, or centred in the spare height when false.
     */
    boolean isTopAligned;
    public PuzzleView thumbList;
    int marginTop;
    int marginBottom;
    BorderScrollView scrollView;
    ImageView shadowView;
    /**
     * Subtracted from the draw rect's top and bottom on every scroll. notifyScrollState reports
     * true for any non-zero value.
     */
    int scrollState;
    /**
     * Fraction of the screen width used as the shadow margin; getContentLeft doubles it.
     */
    float shadowRatio = 0.03F;
    /**
     * A value of 0 stops onSizeChanged from posting PanelLayouter.
     */
    float scale = 1.0F;
    int mode;
    OnToggleListener pageListener;
    /**
     * Reference top for the shadow: SelectorScrollListener sets the shadow's top margin to baseTop
     * minus the scroll top.
     */
    int baseTop;
    /**
     * Shadow top recorded when the panel's top was reached. It is used to lift the shadow once the
     * viewport passes the panel's bottom.
     */
    int lastTop;
    /**
     * When true, the shadow follows the scroll offset directly. When false, it stops at the
     * panel's top and bottom edges.
     */
    boolean isFixed = false;
    /**
     * Reused on every scroll: visibleRect holds the scroll view's drawing rect, hitRect holds the
     * panel's hit rect, and drawRect is replaced by their intersection.
     */
    Rect visibleRect = new Rect();
    Rect hitRect = new Rect();
    Rect drawRect = new Rect();
    private OnScrollListener scrollListener = new SelectorScrollListener(this);
    private OnTouchListener touchListener = new ScrollTouchListener(this);
    private OnBorderTouchListener borderListener = new BorderTouchListener(this);
    /**
     * Set by setApplyAll. While it is true, onInterceptTouchEvent claims every gesture.
     */
    private boolean interceptTouch = false;
    /**
     * Height reserved at the bottom. It is subtracted in getContentHeight and when centring in
     * getContentTop.
     */
    int bottomOffset;

    public EffectSelectorView(Context context, float scale, float shadowRatio, int bottomOffset)
    {
        super(context);
        this.shadowRatio = shadowRatio;
        this.scale = scale;
        this.bottomOffset = bottomOffset;
        initViews(context);
    }

    private void initViews(Context context) {
        this.scrollView = new BorderScrollView(getContext());
        // 2 is View.OVER_SCROLL_NEVER, so no over-scroll glow is drawn at either end.
        this.scrollView.setOverScrollMode(2);
        this.scrollView.setFadingEdgeLength(0);
        this.scrollView.setVerticalScrollBarEnabled(false);
        this.scrollView.setOnBorderTouchListener(this.borderListener);
        this.scrollView.setOnScrollListener(this.scrollListener);
        this.scrollView.setOnTouchListener(this.touchListener);
        this.contentLayout = new LinearLayout(getContext());
        // 1 is LinearLayout.VERTICAL.
        this.contentLayout.setOrientation(1);
        this.thumbList = new PuzzleView(getContext());

        this.shadowView = new ImageView(getContext());
        this.shadowView.setBackgroundResource(R.drawable.img_shadow);
        this.shadowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The shadow starts hidden until setShadowVisible(true) is called.
        this.shadowView.setVisibility(View.INVISIBLE);
    }

    public int getOutputWidth()
    {
        return marginTop;
    }

    /**
     * Scrolls relative to the current offset; a negative offset scrolls up.
     */
    public void applyOffset(int offset) {
        int i = scrollView.getScrollY();
        scrollView.scrollTo(0, i + offset);
    }

    public void applyEffect(int first, int second)
    {
        thumbList.setAllEffects(first, second);
    }

    public void setItemImage(int index, int effectIndex, int alpha, Bitmap bitmap)
    {
        thumbList.setEffect(index, effectIndex, alpha, bitmap);
    }

    public void setBitmap(int index, Bitmap bitmap)
    {
        thumbList.setBackground(index, bitmap);
    }

    public void setCellImage(int index, FontItem item)
    {
        thumbList.setImageSource(index, item);
    }

    public void setDrawRect(Rect rect)
    {
        this.thumbList.setViewDrawRect(rect);
    }

    public void setOnPuzzleChangeListener(OnToggleListener listener) {
        pageListener = listener;
    }

    public void setOnPuzzleEventListener(LoadStateListener listener)
    {
        this.thumbList.setInitializeListener(listener);
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener)
    {
        this.thumbList.setOnItemClickListener(listener);
    }

    public void setPageChangeListener(OnItemRectListener listener)
    {
        this.thumbList.setOnTextClickListener(listener);
    }

    public void setTemplate(Template template)
    {
        this.thumbList.setTemplate(template);
    }

    public void setShadowVisible(boolean visible)
    {
        if (visible)
        {
            this.shadowView.setVisibility(View.VISIBLE);
            return;
        }
        this.shadowView.setVisibility(View.INVISIBLE);
    }

    public void restoreItems(FontItem[] items, boolean flag)
    {
        this.thumbList.setImages(items, flag);
    }

    public void setItems(ImageItem[] infos, FontItem[] items, boolean flag) {
        this.thumbList.setImagesInfo(infos, items, flag);
    }

    public int getOutputHeight()
    {
        return marginBottom;
    }

    public void setEffectAlpha(int first, int second)
    {
        thumbList.setEffectAlpha(first, second);
    }

    public void setIdle(boolean enabled)
    {
        scrollView.setScroll(enabled);
    }

    /**
     * True when scrolling by offset would pass the last reachable position, which is the panel
     * height minus the viewport height. For example, a 1200-high panel in an 800-high viewport
     * scrolled to 350, with an offset of 60, gives 410 > 400, so the result is true.
     */
    public boolean shouldAnimateOffset(int offset)
    {
        int i = this.thumbList.getHeight() - this.scrollView.getHeight();
        return this.scrollView.getScrollY() + offset > i;
    }

    public int getContentLeft()
    {
        // For example, a ratio of 0.03 on a 1080-pixel-wide screen gives 2 × 0.03 × 1080 = 64.8,
        // truncated to 64.
        return (int)(2.0F * this.shadowRatio * ScreenUtils.getScreenWidth());
    }

    public Rect getCellRect(int index)
    {
        return this.thumbList.getImageRect(index);
    }

    public void resetSelection(boolean refresh)
    {
        // With refresh true, a scroll to the current offset is issued again; with false, nothing
        // happens.
        if (refresh)
        {
            int i = this.scrollView.getScrollY();
            this.scrollView.scrollTo(0, i);
        }
    }

    public int getScrollOffset()
    {
        return this.scrollView.getScrollY();
    }

    public void startScaleRotate(int index)
    {
        this.thumbList.refreshImage(index);
    }

    public void setTouchEnabled(boolean canDown)
    {
        this.thumbList.setIsCanDown(canDown);
    }

    public int getContentTop() {
        // When top-aligned, the result is the shadow margin minus the scroll, e.g. 0.03 × 1080 =
        // 32 minus a scroll of 10 gives 22. Otherwise the scroll view is centred in the height
        // above bottomOffset, e.g. (1600 − 1200 − 100) / 2 = 150.
        if (isTopAligned)
        {
            return (int)(this.shadowRatio * ScreenUtils.getScreenWidth()) - this.scrollView.getScrollY();
        }
        return (getHeight() - this.scrollView.getHeight() - bottomOffset) / 2;
    }

    public void setSelectedIndex(int index) {
        thumbList.setSelected(index);
    }

    public void setApplyAll(boolean intercept)
    {
        this.interceptTouch = intercept;
    }

    public int getContentHeight()
    {
        return getHeight() - this.bottomOffset;
    }

    public Bitmap getItemBitmap(int index) {
        return this.thumbList.getImageBitmap(index);
    }

    public float getSizeRatio() {
        return this.scale;
    }

    public void zoomIn(int index) {
        this.thumbList.zoomIn(index);
    }

    public void zoomOut(int index) {
        this.thumbList.zoomOut(index);
    }

    public ImageItem[] getImageItems()
    {
        return this.thumbList.getImagesInfo();
    }

    public Bitmap createOutputBitmap(int index) {
        return this.thumbList.getBitmapForSave(index);
    }

    public Template getTemplate()
    {
        return this.thumbList.getTemplate();
    }

    public void notifyScrollState()
    {
        // Does nothing without a listener. Any non-zero scrollState reports true and zero reports
        // false.
        if (this.pageListener != null)
        {
            if (this.scrollState != 0) {
                this.pageListener.onStateChanged(true);
                return;
            }
            this.pageListener.onStateChanged(false);
        }
    }

    public FontItem[] getItems()
    {
        return this.thumbList.getImages();
    }

    public int getSelectedIndex()
    {
        return this.thumbList.getSelected();
    }

    public Bitmap getPuzzleBitmap()
    {
        return this.thumbList.getSelectedImageBitmap();
    }

    public int getEffectIndex()
    {
        return this.thumbList.getSelectImageEffectIndex();
    }

    public boolean isLoaded()
    {
        return this.thumbList.isLoading();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning true sends the gesture to this view's own onTouchEvent instead of its
        // children.
        if (this.interceptTouch) {
            return this.interceptTouch;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        // The Handler binds to the calling thread's looper, so PanelLayouter runs after this size
        // change returns rather than during it.
        Handler handler = new Handler();
        if (this.scale != 0.0F) {
            handler.post(new PanelLayouter(this));
        }
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public int getEffectAlpha()
    {
        return this.thumbList.getSelectImageEffectAlph();
    }

    public void cancelTasks() {
        thumbList.recycleAll();
    }

    public void destroy() {
        thumbList.invalidateView();
    }

    public void setSaving(boolean saving) {
        thumbList.setScrollViewIsMove(saving);
    }
}
