/*
 * A ScrollView that reports, on every scroll change, whether its first child is scrolled to the
 * bottom edge, the top edge or somewhere between, and then passes the raw scroll offsets to a
 * second listener. Touch interception can be switched off, which leaves drag gestures to the child
 * views.
 */
package cn.garmevio.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可以识别是否到达边框的ScrollView
 *
 * @see {@link cn.garmevio.ui.OnBorderTouchListener}
 */
public class BorderScrollView extends ScrollView {
    private boolean scrollEnabled = true;
    private OnBorderTouchListener borderListener;//边框回调接口
    private OnScrollListener scrollListener;

    public BorderScrollView(Context context) {
        super(context);
    }

    // 检查是否已经移动到边框
    private void checkBorder() {
        View view = getChildAt(0);
        // The bottom test comes first, so content no taller than the view reports the bottom
        // border and not the top. For example, a child 500 high in an 800-high view at scrollY 0
        // gives 500 <= 0 + 800.
        if (view != null && view.getMeasuredHeight() <= getScrollY() + getHeight()) {
            // 底部边界
            if (borderListener != null) {
                borderListener.onBottomBorder();
            }
        } else if (getScrollY() == 0) {
            // 顶部边界
            if (borderListener != null) {
                borderListener.onTopBorder();
            }
        } else {
            if (borderListener != null) {
                borderListener.onScrolling();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // With scrolling disabled, this view never claims the gesture from its children.
            return false;
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // The border callback fires before the scroll listener and before the superclass handler.
        checkBorder();
        if (scrollListener != null) {
            scrollListener.onScrollChanged(left, top, oldLeft, oldTop);
        }
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    /**
     * 设置边框回调
     *
     * @param listener 接口
     */
    public void setOnBorderTouchListener(OnBorderTouchListener listener) {
        this.borderListener = listener;
    }

    public void setOnScrollListener(OnScrollListener mListener) {
        this.scrollListener = mListener;
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
