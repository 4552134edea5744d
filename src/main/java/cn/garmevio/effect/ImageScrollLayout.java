/*
 * A FrameLayout that shows a PuzzleView inside a vertically scrolling BorderScrollView, with
 * optional top and bottom spacers and a shadow image behind the content. The constructor only
 * creates the views and wires three helper listeners. Nothing is attached until a size change
 * posts a LayoutInitRunnable, which measures the content and adds the shadow, scroll view, spacers
 * and content. After that, ContentScrollListener keeps the visible rectangle and the shadow in
 * step with scrolling, ScrollStopDetector reports when scrolling stops, and EdgeListener drives
 * the ToggleListener. Most public methods pass straight through to the content view.
 */
package cn.garmevio.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.ui.BorderScrollView;
import cn.garmevio.ui.OnBorderTouchListener;
import cn.garmevio.ui.OnScrollListener;
import cn.garmevio.utils.ScreenUtils;

class ImageScrollLayout extends FrameLayout {
    public PuzzleView contentView;
    /**
     * The fraction of screen width used for margins. LayoutInitRunnable rescales it on screens at
     * least 1080px wide, so its value can change during the first layout.
     */
    float marginRatio = 0.03F;
    int footerHeight;
    /**
     * Content width divided by content height. The content height is computed as contentWidth /
     * aspectRatio, and onSizeChanged skips setup when this is zero.
     */
    float aspectRatio = 1.0F;
    int contentWidth;
    int contentHeight;
    BorderScrollView scrollView;
    LinearLayout scrollContent;
    /**
     * The height of the invisible view above the content. It is non-zero only in the top-aligned
     * layout, and ContentScrollListener subtracts it to turn scroll coordinates into content
     * coordinates.
     */
    int topSpacerHeight;
    int bottomSpacerHeight;
    View topSpacer;
    View bottomSpacer;
    /**
     * True when the content plus the top margin and the footer does not fit the layout height. The
     * content then scrolls from the top instead of being centered vertically.
     */
    boolean alignTop;
    /**
     * Scratch rectangles reused on every scroll by ContentScrollListener. There, visibleRect is
     * replaced by the result of RectUtils.intersect.
     */
    Rect drawRect;
    Rect hitRect;
    Rect visibleRect;
    ImageView shadowView;
    /**
     * The shadow's top margin, set during top-aligned setup; scroll handling offsets the shadow
     * from this value.
     */
    int shadowTop;
    /**
     * The shadow margin captured when its top stops following the scroll; it is the base for the
     * bottom-edge adjustment.
     */
    int shadowOffset;
    /**
     * Set only in the top-aligned case when the content is no taller than the layout. It selects
     * the simpler shadow tracking in ContentScrollListener.
     */
    boolean fitsHeight;
    ToggleListener toggleListener;
    private OnScrollListener scrollListener;
    private View.OnTouchListener touchListener;
    private OnBorderTouchListener borderListener;
    /**
     * While true, onInterceptTouchEvent claims every touch, so children, including the scroll
     * view, stop receiving events.
     */
    private boolean interceptTouch;

    public ImageScrollLayout(Context context, float ratio, float margin, int footerHeight) {
        super(context);
        this.drawRect = new Rect();
        this.hitRect = new Rect();
        this.visibleRect = new Rect();
        this.shadowView = null;
        this.shadowTop = 0;
        this.shadowOffset = 0;
        this.fitsHeight = false;
        this.scrollListener = new ContentScrollListener(this);
        this.touchListener = new ScrollStopDetector(this);
        this.borderListener = new EdgeListener(this);
        this.interceptTouch = false;
        this.marginRatio = margin;
        this.aspectRatio = ratio;
        this.footerHeight = footerHeight;
        // The listeners must be created first, because initViews hands them to the scroll view.
        this.initViews(context);
    }

    private void initViews(Context context) {
        this.scrollView = new BorderScrollView(this.getContext());
        this.scrollView.setOverScrollMode(2);
        this.scrollView.setFadingEdgeLength(0);
        this.scrollView.setVerticalScrollBarEnabled(false);
        this.scrollView.setOnBorderTouchListener(this.borderListener);
        this.scrollView.setOnScrollListener(this.scrollListener);
        this.scrollView.setOnTouchListener(this.touchListener);
        this.scrollContent = new LinearLayout(this.getContext());
        this.scrollContent.setOrientation(LinearLayout.VERTICAL);
        this.contentView = new PuzzleView(this.getContext());
        this.shadowView = new ImageView(this.getContext());
        this.shadowView.setBackgroundResource(R.drawable.img_shadow);
        this.shadowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.shadowView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The handler binds to the calling thread, and setup runs after this callback returns,
        // when getWidth and getHeight report the new size.
        Handler h2 = new Handler();
        if(this.aspectRatio != 0.0F) {
            h2.post(new LayoutInitRunnable(this));
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true while interception is on, and otherwise falls back to FrameLayout's default
        // decision.
        return this.interceptTouch?this.interceptTouch:super.onInterceptTouchEvent(ev);
    }

    public int getMarginPx() {
        // Twice the margin ratio times the screen width. For example, ratio 0.03 on a 720px screen
        // gives (int)43.2 = 43.
        return (int)((float)2 * this.marginRatio * (float)ScreenUtils.getScreenWidth());
    }

    public int getAvailableHeight() {
        // Before the first layout the height is 0, so this returns minus the footer height.
        return this.getHeight() - this.footerHeight;
    }

    public int getAlignOffset() {
        // When top-aligned, this is the margin in pixels minus the current scroll offset, so it
        // shrinks as the content scrolls; for example, ratio 0.03, width 720 and scrollY 10 give
        // 21 - 10 = 11. When centered, it is half the space left after the scroll view and the
        // footer.
        return this.alignTop?(int)(this.marginRatio * (float)ScreenUtils.getScreenWidth()) - this.scrollView.getScrollY():(this.getHeight() - this.scrollView.getHeight() - this.footerHeight) / 2;
    }

    public void selectItem(int index) {
        this.contentView.setSelected(index);
    }

    public void setVisibleRect(Rect rect) {
        this.contentView.setViewDrawRect(rect);
    }

    public void setItemState(int index, int state) {
        this.contentView.setAllItemEffects(index, state);
    }

    public void replaceItemBitmap(int oldIndex, int index, int effectIndex, Bitmap bitmap) {
        this.contentView.setItemEffect(oldIndex, index, effectIndex, bitmap);
    }

    public void setItemBitmap(int index, Bitmap bitmap) {
        this.contentView.setBackground(index, bitmap);
    }

    public void removeItem(int index) {
        this.contentView.rotateItem(index);
    }

    public void setItemData(int index, FontItem item) {
        this.contentView.setItemImage(index, item);
    }

    public void refreshItems() {
        this.contentView.invalidateView();
    }

    public Rect getRectAt(int index) {
        return this.contentView.getItemRect(index);
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setInitListener(LoadListener l) {
        this.contentView.setInitializeListener(l);
    }

    public void setItemClickListener(IndexCallback listener) {
        this.contentView.setOnItemClickListener(listener);
    }

    public void setTextClickListener(RectCallback listener) {
        this.contentView.setOnTextClickListener(listener);
    }

    public void setTemplate(ItemData tpl) {
        this.contentView.setTemplate(tpl);
    }

    public ItemData getTemplate() {
        return this.contentView.getTemplate();
    }

    public Bitmap getItemBitmap(int index) {
        return this.contentView.getItemBitmap(index);
    }

    public float getAspectRatio() {
        return this.aspectRatio;
    }

    public void setShadowVisible(boolean shown) {
        if(shown) {
            this.shadowView.setVisibility(View.VISIBLE);
        } else {
            this.shadowView.setVisibility(View.INVISIBLE);
        }

    }

    public void setImages(TileInfo[] tiles, FontItem[] images, boolean isRatio) {
        this.contentView.setItems(tiles, images, isRatio);
    }

    public FontItem[] getImages() {
        return this.contentView.getImages();
    }

    public void setImageList(FontItem[] images, boolean isRatio) {
        this.contentView.initItems(images, isRatio);
    }

    public int getContentHeight() {
        return this.contentHeight;
    }

    /**
     * Sends true when a top spacer exists, which is only set in the top-aligned case, and false
     * otherwise. It does nothing without a listener.
     */
    public void updateShadow() {
        if(this.toggleListener != null) {
            if(this.topSpacerHeight != 0) {
                this.toggleListener.onToggle(true);
            } else {
                this.toggleListener.onToggle(false);
            }
        }

    }

    public void setEffectIndex(int effect) {
        this.contentView.zoomIn(effect);
    }

    public void setImageIndex(int index) {
        this.contentView.zoomOut(index);
    }

    public TileInfo[] getImageInfos() {
        return this.contentView.getImagesInfo();
    }

    public int getSelected() {
        return this.contentView.getSelected();
    }

    public Bitmap getSelectedBitmap() {
        return this.contentView.getSelectedImageBitmap();
    }

    public int getEffectIndex() {
        return this.contentView.getSelectImageEffectIndex();
    }

    public int getSelectAlpha() {
        return this.contentView.getSelectImageEffectAlph();
    }

    public void setCanDown(boolean canDown) {
        this.contentView.setIsCanDown(canDown);
    }

    public boolean isEffectReady() {
        return this.contentView.isLoading();
    }

    public void clearItems() {
        this.contentView.clearBitmapCache();
    }

    public Bitmap getScaledBitmap(int outW, boolean lowQ, boolean canRound) {
        return this.contentView.renderBitmap(outW, lowQ, canRound);
    }

    public void updateItem(int index, int speed) {
        this.contentView.setItemAlpha(index, speed);
    }

    public int getContentWidth() {
        return this.contentWidth;
    }

    public void scrollBy(int scrollY) {
        // Moves relative to the current offset; for example, at offset 120, scrollBy(-30) scrolls
        // to 90.
        int offsetY = this.scrollView.getScrollY();
        this.scrollView.scrollTo(0, offsetY + scrollY);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollView.setScroll(enabled);
    }

    public int getScrollOffset() {
        return this.scrollView.getScrollY();
    }

    public boolean isBeyondBottom(int deltaY) {
        // The largest offset is the content height minus the scroll view's height. For example,
        // 1500 and 1000 give 500, so from offset 480 a delta of 30 returns true.
        int maxOffset = this.contentView.getHeight() - this.scrollView.getHeight();
        return this.scrollView.getScrollY() + deltaY > maxOffset;
    }

    public void refreshScroll(boolean shallRefresh) {
        if(shallRefresh) {
            int offsetY = this.scrollView.getScrollY();
            this.scrollView.scrollTo(0, offsetY);
        }

    }

    public void recycleItems() {
        this.contentView.recycleAll();
    }

    public Bitmap getImageAt(int index) {
        return this.contentView.renderCleanItem(index);
    }

    public void setInterceptTouch(boolean intercept) {
        this.interceptTouch = intercept;
    }
}
