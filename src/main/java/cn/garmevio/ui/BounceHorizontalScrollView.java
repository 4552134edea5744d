/*
 * A HorizontalScrollView that bounces its child when it is dragged past either end. At the left or
 * right limit, each move shifts the child's layout by half the finger step, and lifting the finger
 * animates the child back. normalRect holds the child's original bounds and stays empty while no
 * bounce is in progress.
 */
package cn.garmevio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import cn.garmevio.log.Logger;

/**
 * 回弹的HorizontalScrollView
 */

public class BounceHorizontalScrollView extends HorizontalScrollView{
	private View innerView;// 孩子节点

	/**
	 * Previous touch X, updated on DOWN and on each MOVE so that every MOVE uses only the latest
	 * step.
	 */
	private float lastX;// 滑动最后一个x
	// 内部View的正常布局位置，开始回弹移动时记录，抬起手指后用来恢复
	private Rect normalRect = new Rect();

	public BounceHorizontalScrollView(Context context) {
		super(context);
	}


	/**
	 * 手指抬起后的动画实现
	 */
	public void animateBack() {
		// 开启移动动画
		TranslateAnimation trans = new TranslateAnimation(innerView.getLeft(), normalRect.left, 0, 0);
		Logger.debug("DEBUG", "TranAnimation inner.getLeft()=" + innerView.getLeft() + ";normal.left=" + normalRect.left);
		trans.setDuration(200);
		// The animation starts before the layout is reset, and runs from the child's current left
		// to normalRect.left as X deltas over 200 ms.
		innerView.startAnimation(trans);
		// 设置回到正常的layout
		innerView.layout(normalRect.left, normalRect.top,
				normalRect.right, normalRect.bottom);
		Logger.debug("DEBUG", "normal.left=" + normalRect.left + ";" +
				"normal.top=" + normalRect.top + ";normal.right=" + normalRect.right + ";normal" +
				".bottom=" + normalRect.bottom);

		// An empty rect marks the bounce as over, so the next bounce records fresh bounds.
		normalRect.setEmpty();
	}


	/**
	 * 手势的识别等
	 */
	public void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				Logger.debug("DEBUG", "ACTION_DOWN x=" + lastX);
				break;
			case MotionEvent.ACTION_MOVE:
				// 此处的 deltaX 缩小了两倍
				float preX = lastX;
				Logger.debug("DEBUG", "ACTION_MOVE preX=" + preX);
				float nowX = ev.getX();
				Logger.debug("DEBUG", "ACTION_MOVE nowX=" + nowX);
				// For example, lastX 300 and nowX 260 give (int)40 / 2 = 20, so the child shifts
				// 20 px left.
				int deltaX = (int) (preX - nowX) / 2;// 滚动距离
				Logger.debug("DEBUG", "ACTION_MOVE deltaX=" + deltaX);
				lastX = nowX;
				Logger.debug("DEBUG", "ACTION_MOVE x=" + lastX);
				//滚动,设置内部View的偏移量。通过这种方式来实现滚动，实际是我们滚动的是内部的View,而不是ScrollView本身
				if (isNeedMove()) {
					// 初始化正常的布局
					if (normalRect.isEmpty()) {
						normalRect.set(innerView.getLeft(), innerView.getTop(), innerView.getRight(), innerView.getBottom());
						Logger.debug("DEBUG", "ACTION_MOVE inner.getLeft()=" + innerView.getLeft() + ";inner.getTop()=" + innerView.getTop() + ";inner.getRight()=" + innerView.getRight() + ";inner.getBottom()=" + innerView.getBottom());
						// The first move at an edge only records the bounds; shifting starts on
						// the next move.
						break;
					}
					int xx = innerView.getLeft() - deltaX;
					Logger.debug("DEBUG", "ACTION_MOVE xx=" + xx);
					innerView.layout(xx, innerView.getTop(),
							innerView.getRight() - deltaX, innerView.getBottom());
					Logger.debug("DEBUG", "ACTION_MOVE xx=" + xx + ";inner.getTop()=" + innerView.getTop() + ";inner" +
							".getRight() - deltaX=" + (innerView.getRight() - deltaX) + ";inner.getBottom()=" + innerView.getBottom());
				}
				break;
			case MotionEvent.ACTION_UP:
				if (hasMoved()) {
					Logger.debug("DEBUG", "ACTION_UP TranAnimation");
					animateBack();
				}
				break;
		}
	}

	public void setInnerView(View view) {
		innerView = view;

	}

	public boolean hasMoved() {
		return !normalRect.isEmpty();
	}

	/**
	 * 判断是否需要移动
	 */
	public boolean isNeedMove() {
		boolean flag = false;
		// A child 1200 wide in a 1000-wide view gives offset 200, so bouncing is allowed at
		// scrollX 0 or 200. A child that fits in the view never bounces.
		int offset = innerView.getMeasuredWidth() - getWidth();
		Logger.debug("DEBUG", "isNeedMove offset=" + offset);
		if (offset > 0) {
			int scrl = getScrollX();
			Logger.debug("DEBUG", "isNeedMove scrollX=" + scrl);
			if (scrl == 0 || scrl == offset) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 重写该方法，获取内部View
	 */
	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0)
			innerView = getChildAt(0);
	}


	/**
	 * 重写该方法，让灵魂注入
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret;
		if (innerView == null) {
			ret = super.onTouchEvent(ev);
		} else {
			// The superclass still receives every event after the bounce handling.
			handleTouch(ev);
			ret = super.onTouchEvent(ev);
		}
		return ret;
	}
}
