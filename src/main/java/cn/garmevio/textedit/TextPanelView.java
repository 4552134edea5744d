/*
 * Builds the text-editing screen: a frame holding a vertically scrolling view that wraps a
 * TextAddView canvas sized to the bitmap, with one starter text item placed on it. The constructor
 * only stores its inputs, so no views exist until init runs, and setListener must be called before
 * touches arrive. Touches on the scroll view go through TextTouchListener. Canvas edits come back
 * through TextPanelListener, which records the edited item's TextEffect for computeOffset.
 * isAtBottom, computeOffset and setScollViewY all work in fractions of the panel height.
 */
package cn.garmevio.textedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.effect.TextEffect;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class TextPanelView extends RelativeLayout {
	public TextAddView canvas; // 画布
	public ScrollView scrollView;

	/**
	 * Content coordinates of the last press; touchY already includes the scroll offset.
	 */
	float touchX; // 按下时的坐标
	float touchY;
	TextEffect pageInfo; // 页面信息
	/**
	 * Updated by the touch listener on move and release, and read when the starter text is placed
	 * in edit mode.
	 */
	int scrollPos = 0; // 滚动距离
	private int paddingTop = 0; // 上部空白
	private int paddingBottom = 0; // 底部空白

    private Bitmap bitmap; // 要编辑的图片数据
    private String sourceText; // 之前存储的文字数据

	Boolean editing = false; // 是否编辑
	boolean touchConsumed = false;
    private int viewWidth;
    private int viewHeight;

    protected EditCallback listener;

	/**
	 * Stores its inputs and takes the canvas size from the bitmap; the paddings are 83 and 74
	 * converted by DimenUtils.toPx.
	 */
	public TextPanelView(Context context, int _x, int _y, Bitmap bmp, String text, Boolean edit) {
		super(context);
        viewWidth = bmp.getWidth();
        viewHeight = bmp.getHeight();
		paddingTop = DimenUtils.toPx(83);
		paddingBottom = DimenUtils.toPx(74);
        bitmap = bmp;
        sourceText = text;
		editing = edit;
	}

	private void buildLayout() {
		// 根布局
		FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout rootView = new FrameLayout(getContext());
		addView(rootView, rootLp);

		FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scrollLp.gravity = Gravity.CENTER;
		// 滚动容器
		scrollView = new ScrollView(getContext());
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rootView.addView(scrollView, scrollLp);

		FrameLayout.LayoutParams canvasLp = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        canvas = new TextAddView(getContext(), viewWidth, viewHeight, editing);
        scrollView.addView(canvas, canvasLp);
		canvas.handleResId = R.drawable.rotatezoom;

		canvas.setListener(new TextPanelListener(this));
        canvas.setBackgroundImage(null, bitmap);
		// 添加文字
		if (editing) {
			// In edit mode the starter text goes a sixth of the screen height below the current
			// scroll offset; otherwise it goes at a sixth of the bitmap's height. Either way x is
			// a sixth of the width using integer division, so a 720-pixel-wide bitmap gives x=120.
			canvas.addTextAt("\u4f60\u597d\u00b7\u65f6\u5149", viewWidth / 6, (float) scrollPos + ScreenUtils.getScreenHeight() / 6);
		} else {
			canvas.addTextAt("\u4f60\u597d\u00b7\u65f6\u5149", viewWidth / 6, viewHeight / 6);
		}
		canvas.rebuildCache();
		canvas.refresh();
		scrollView.setOnTouchListener(new TextTouchListener(this));
	}

	public void init() {
		Logger.debug("zero3", "init");
		buildLayout();

	}

    public void setListener(EditCallback cb) {
        listener = cb;
    }

    // 底部在滚动条下方
    public boolean isAtBottom(float offset) {
        // True once the scroll offset plus offset times the panel height passes the largest
        // scroll, bitmap height minus viewport height. For example, with a 2000 bitmap, a 1200
        // viewport and panel, and offset 0.1, the result is true when scrollY is above 680.
        int h = viewHeight;
        int diff = h - scrollView.getHeight();
        return scrollView.getScrollY() + getHeight() * offset > diff;
    }

    /**
     * Returns the fraction of the panel height to scroll down so that the edited item's bottom
     * sits at least a twelfth of the screen height above a limit line derived from LayoutConfig
     * sizes, or 0 if it already does. pageInfo must have been set by an item change.
     */
    public float computeOffset() {
        int paddingBottom = DimenUtils.toPx(74);
        float viewBottom = pageInfo.baseY + pageInfo.offsetY;
        int editHeight = viewHeight;
        int itemBottom;
        int limit;

        if (editing) {
            // In edit mode the item's bottom is turned into a screen position by subtracting the
            // scroll offset; otherwise the bitmap is treated as centered between the top and
            // bottom padding.
            itemBottom = paddingBottom + (int) viewBottom - scrollView.getScrollY();
            limit = ScreenUtils.screenHeight - (LayoutConfig.itemSizeB + LayoutConfig.gapSmall + LayoutConfig.previewWidth + 3);
        } else {
            itemBottom = (int) viewBottom + (paddingBottom + (ScreenUtils.screenHeight - paddingBottom - paddingTop - editHeight) / 2);
            limit = ScreenUtils.screenHeight - (LayoutConfig.itemSizeB + LayoutConfig.gapSmall + LayoutConfig.previewWidth + 3);
        }
        // Example: a screen height of 1200 gives a twelfth of 100; with the limit at 900 and
        // itemBottom at 850, diff is 50 and the view must scroll 50 px, returned as
        // 50/getHeight(); with itemBottom at 950, diff is -50 and the scroll is 150 px.
        int diff = limit - itemBottom;
        float result = 0;
        if (diff >= (ScreenUtils.screenHeight / 12)) {
            // 距离足够，无需滚动
        } else if (diff >= 0) {
            int height = (ScreenUtils.screenHeight / 12) - diff;
            Logger.debug("lsj33", "height=>" + height);
            Logger.debug("lsj33", "getHeight()=>" + getHeight());
            // A panel not yet laid out has height 0, so the division is skipped and 0 is returned.
            if (getHeight() != 0) {
                result = (float) height / getHeight();
            }
        } else {
            if (diff < 0) {
                if (getHeight() != 0) {
                    result = (float) (itemBottom - limit + (ScreenUtils.screenHeight / 12)) / (float) getHeight();

                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    public int getScollViewY() {
        return scrollView.getScrollY();
    }

    /**
     * Scrolls by offset times the panel height from the current position, matching the fraction
     * that computeOffset returns; a negative offset scrolls up.
     */
    public void setScollViewY(float offset) {
        int y = scrollView.getScrollY();
        scrollView.scrollTo(0, y + (int) (getHeight() * offset));
    }
}
