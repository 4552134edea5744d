/*
 * Draws a horizontal carousel of page images from a sliding window of two or three bitmaps,
 * scaling and dimming each by its distance from the screen centre, with a row of indicator dots
 * below. setData stores the image map and runs initView, which loads the window and builds the
 * auto-scroll timer; until then scroller is null and drawing does nothing. Each onDraw runs
 * onScrollFrame, which moves the slot offsets and calls drawItems; drawItems records bounds in
 * ItemHolder objects and may switch currentIndex through pendingScroll and loadWindow. Redraws
 * chain through CarouselHandler messages, and message 1 calls snapToNearest, which tweens the
 * current item's centre onto the screen centre. Touches drag, fling through startScroll, or report
 * a tap to OnItemClickListener.
 */
package cn.garmevio.business;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.garmevio.about.NetworkInfo2;
import cn.garmevio.anim.RepeatingTimer;
import cn.garmevio.anim.Tween;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarouselView extends View {

	private Context context;

	private Resources resources; // 资源
	private DrawFilter drawFilter; // 抗锯齿
	/**
	 * Held per view; release() recycles what it holds.
	 */
	private List visibleBitmaps; // 视图中使用的bitmap
	/**
	 * Built by loadWindow, then handed straight to visibleBitmaps and set back to null.
	 */
	private List tempBitmaps; // 待更新视图中使用的bitmap
	/**
	 * Values are PageImageData; loadWindow reads keys 0 to itemCount-1.
	 */
	private HashMap imageDataMap; // 页面图片数据,key=Integer
	private Bitmap currentBitmap; // 当前处理的bitmap
	/**
	 * Drawn scaled up behind the current item.
	 */
	private Bitmap shadowBitmap;
	/**
	 * Index 0 marks the current item and index 1 marks every other item.
	 */
	private Bitmap[] dotBitmaps = new Bitmap[2]; // 滑动指示点

	// key=Integer(页面索引), value=Bitmap
	private HashMap bitmapCache;

	// key=Integer(页面索引), value=ItemHolder
	private HashMap itemHolders;

	private final String logTag = this.getClass().getName();

	private boolean animating; // 动画是否处理中
	/**
	 * Step count for a startScroll run; 0 means a drag, which onScrollFrame handles with
	 * holdFrames.
	 */
	private int animFrames; // 动画帧数
	private int frameCount = 0; // 已显示帧数
	/**
	 * +1 shifts items right, toward earlier items; -1 shifts them left, toward later ones.
	 */
	private int scrollDirection = 0; // 滚动方向
	/**
	 * Left x of the dot row; 0 means not yet computed.
	 */
	private float startX = 0;

	/**
	 * When set, the end of the animation posts message 1, which runs snapToNearest.
	 */
	private boolean snapping; // 是否置位中
	/**
	 * When true, onMeasure narrows itemWidth by a further factor of 0.9.
	 */
	private boolean noMenuKey = false;

	/**
	 * Amount subtracted from the scale factor of an item at or beyond centerX distance.
	 */
	private float scaleStep = 0.1f;
	private float downX;
	private float downY;
	private float dragStartX = 0f;
	private float dragDistance;

	private float lastMoveX; // 手势移动最后一次X坐标

	private float moveX;
	private float upX;
	private float moveDistance;

	private float defaultSpacing = ScreenUtils.getRealPixel(20); // 默认每帧位移
	private float currentSpacing = defaultSpacing; // 当前每帧位移
	/**
	 * -10000 tells drawItems to lay out the first slot from scratch.
	 */
	private float currentOffset = -10000; // 槽位X坐标

	/**
	 * Left edge of the first drawn item in the last frame; each new frame's offset starts from it.
	 */
	private float prevOffset;
	/**
	 * Centre x of the current item when a snap begins.
	 */
	private float targetOffset;

	/**
	 * Used by startScroll's frame estimate and to shift the first item left before its distance is
	 * known.
	 */
	private float itemOffset;
	/**
	 * 0 means the snap tween has not been sampled yet.
	 */
	private float lastScrollPos; // 上一次滚动位置

	private Handler handler = new CarouselHandler(this); // 消息data

	private float itemWidth; // 中心项宽度
	private float itemHeight; // 中心项高度

	private float centerX; // 屏幕X轴中点
	/**
	 * Static, so it is shared by all instances; it stays 0 until the first onMeasure.
	 */
	private static float screenWidth; // 屏幕宽度
	private float screenHeight; // 屏幕高度
	private float quarterWidth; // 1/4屏幕宽度
	private float scaleRatio = 0.62f; // 中心项宽度占屏幕比例

	/**
	 * Static and set only once, from the first layout, after which startScroll reads it.
	 */
	private static float firstItemX = -1f; // 第一个槽位X坐标

	/**
	 * currentIndex as it was when the last drawItems started; loadWindow compares the new centre
	 * with it.
	 */
	private int midIndex = 0;
	private float dotWidth = 0;

	// 延时滚动
	private int[] pendingScroll; // [index, left]
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();
	private Paint maskPaint; // 手势触摸时,黑色半透明遮罩效果
	private Bitmap maskBitmap;
	private int itemCount; // 小轮播图数量
	int currentIndex = 0; // 当前项

	private boolean autoScrolling; // 正在自动滚动
	/**
	 * Null before setData and after release, so onScrollFrame draws nothing.
	 */
	private Tween scroller;
	private int itemGap = 30; // 槽位间距
	/**
	 * One-shot alpha for the current item; the next draw of that item uses it and then clears it.
	 */
	private int highlightAlpha = 0; // 中心项对齐时亮度
	/**
	 * True for the first frame only; onDraw clears it and starts the timer.
	 */
	private boolean justInitialized; // true表示刚初始化
	int lastIndex; // 最后一项索引
	/**
	 * Nonzero stops updateItemDistance from queuing a switch; setData sets it and drawItems clears
	 * it after one frame.
	 */
	private int lockedIndex = 0; // 锁定的中心项索引
	int firstIndex = 0; // 第一项索引
	private ItemHolder currentHolder; // 当前槽位相关信息
	private float nextItemX; // 下一个指示点X坐标
	boolean highDensity; // 高密度分辨率

	private int windowCount = 0; // 滑动窗口中页面个数
	private int windowStart = 0; // 窗口起始索引
	/**
	 * windowLow and windowHigh are only computed when itemCount is above 5.
	 */
	private int windowLow = 0; // 假定滑动窗口中最小索引
	private int windowHigh = 0; // 假定滑动窗口中最大索引

	private boolean maskMode = false; // 黑色半透明遮罩模式
	private RepeatingTimer timer; // 自动滚动定时器
	private OnItemClickListener itemListener; // 点击回调
	private int itemTop; // 滑动指示点顶部
	/**
	 * Set by a tap and cleared by ClickResetTask 300 ms later; while set, ACTION_MOVE is ignored.
	 */
	boolean clickBlocked = false;

	/**
	 * Read when a timer is built; AutoScrollListener raises 5000 to 8000.
	 */
	static int timerPeriod = 8000;

	public CarouselView(Context context) {
		super(context);
		this.context = context;
	}

	// 百分比适配
	public static int scaleByScreen(int val) {
		// Scales a length designed for a 720 px wide screen: with 100 on a 1080 px width, 100 /
		// 720 × 1080 gives 150. Returns 0 before onMeasure has run.
		return (int) (val / 720f * screenWidth);
	}

	private Bitmap loadResourceBitmap(Resources resources, int resId) {
		Bitmap loadBmp = BitmapFactory.decodeResource(resources, resId);
		return loadBmp;
	}

	/**
	 * An Integer is a resource id, a String starting with "/" is a file path, and any other
	 * non-empty String is an asset path. Null, an empty string or another type yields null, and
	 * callers then leave that index out of the cache.
	 */
	private Bitmap loadBitmap(Resources resources, Object data) {

		Bitmap loadBmp = null;
		if (null != data) {

			if (data instanceof Integer) {
				int resId = (Integer) data;
				loadBmp = loadResourceBitmap(resources, resId);
			} else if (data instanceof String) {
				if (!data.toString().equals("")) {
					String filePath = (String) data;
					if (filePath.startsWith("/")) {
						loadBmp = loadFileBitmap(filePath);
					} else {
						loadBmp = loadAssetBitmap(resources, filePath);
					}
				}

			}
		}
		return loadBmp;
	}

	private Bitmap loadAssetBitmap(Resources resources, String filePath) {
		Bitmap loadBmp = null;
		InputStream inputStream = null;
		// An IOException is printed and null is returned; the stream is closed in finally either
		// way.
		try {
			inputStream = resources.getAssets().open(filePath);
			if (null != inputStream) {
				loadBmp = BitmapFactory.decodeStream(inputStream);

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return loadBmp;

	}

	private Bitmap loadFileBitmap(String filePath) {
		Bitmap loadBmp = null;
		loadBmp = BitmapFactory.decodeFile(filePath);

		return loadBmp;
	}



	/**
	 * Stores the absolute distance between the item's centre and centerX in its holder and keeps a
	 * running minimum across frames, queuing the nearest non-current item in pendingScroll.
	 * Example: with a width of 1080, quarterWidth is 270 and threshold is 240. If the current
	 * item's centre reaches 290, its distance is 250, so minDistance resets and a closer neighbour
	 * can be queued.
	 */
	private void updateItemDistance(int index, float left, float width) {
		int itemCenter = (int) (left + width / 2);
		int distance = (int) Math.abs(itemCenter - centerX);

		((ItemHolder) itemHolders.get(index)).setPosition(distance);

		float threshold = quarterWidth - 30;
		if (index == currentIndex && distance > threshold) {
			minDistance = 10000;
		}

		// 相距越小越接近中心项
		if (distance < minDistance) {
			minDistance = distance;

			if (index != currentIndex && lockedIndex == 0) {
				pendingScroll[0] = index;
				pendingScroll[1] = (int) left;
			}
		}
	}

	/**
	 * Not reset per frame; only the current item drifting past the threshold resets it.
	 */
	private int minDistance = 10000;

	/**
	 * Starts a timed step scroll in the given direction. It estimates frames as (span ×
	 * frameMultiple − msPerFrame) / spacing, where span is centerX − firstItemX + itemGap +
	 * itemOffset/2. Example: centerX 540, firstItemX 205, itemGap 30, itemOffset 500, msPerFrame
	 * 75 and spacing 20 give (615 − 75) / 20 = 27 frames. It sets snapping so the scroll ends with
	 * a snap, and sends message 0 to start the redraw loop.
	 */
	void startScroll(int direction, float msPerFrame, int frameMultiple) {
		// 滚动方向
		scrollDirection = direction;
		// 恢复默认每帧位移
		currentSpacing = defaultSpacing;
		// 帧数根据:每帧位移,项宽度 + 间隔,多余宽度 粗略计算
		animFrames = (int) (((centerX - firstItemX + (itemGap + itemOffset / 2)) * frameMultiple - msPerFrame) / currentSpacing);
		// 正在动画
		animating = true;
		// 动画结束后置位
		snapping = true;
		// 发消息刷新
		handler.sendEmptyMessage(0);
	}

	// 方法1,拖动手势
	// 方法2,定时器触发,进行正向或者反向滚动
	private void onScrollFrame(Canvas canvas) {
		// Without a scroller (no setData yet, or after release) the frame is skipped and no
		// further message is sent.
		if (null == scroller) {
			return;
		}

		// On the first frame the offset stays as initialised, so items draw at their initial
		// slots.
		if (!justInitialized) {
			if (autoScrolling) {

				// The tween has reached the centre, so this is the last tween-driven frame.
				if (lastScrollPos == centerX) {
					autoScrolling = false;
				}

				// 第一次滚动的时候
				if (lastScrollPos == 0) {
					// The first frame after snapToNearest samples the tween here, so that frame
					// moves by zero.
					lastScrollPos = scroller.getValue();
				}

				// 自动滚动时,确保亮度最大
				float scrollDistance = Math.abs(centerX - scroller.getValue());
				// Half of quarterWidth, i.e. an eighth of the width.
				float quarterScreenWidth = quarterWidth / 2;
				if (scrollDistance < quarterScreenWidth) {
					// 接近屏幕中点时,中心项使用最大亮度
					highlightAlpha = 255;
				}

				// Per-frame shift follows the tween delta: a tween going from 610 to 590 gives
				// −20, moving items 20 px left.
				float offset = scroller.getValue() - lastScrollPos;
				currentSpacing = offset;
				currentOffset = (int) (prevOffset + currentSpacing);
				lastScrollPos = scroller.getValue();
			} else {
				// 默认滚动速度
				currentSpacing = defaultSpacing;

				// 滚动次数等于0,说明开始或者停止滚动
				if (animFrames == 0 && holdFrames < 1) {
					// A drag (animFrames 0) applies dragDistance once; on the next frame
					// holdFrames is 1, so the else path runs one step in scrollDirection and ends
					// the animation.
					holdFrames++;
					currentOffset = (int) (prevOffset + dragDistance);
				} else {
					if (holdFrames == 1) {
						holdFrames = 0;
					}

					// 这里处理正向或者反向滚动+1
					if (frameCount > animFrames || animFrames == 0) {
						animating = false;
						animFrames = 0;
						frameCount = 0;
					} else {
						frameCount++;
					}

					// 可能是+1，也可能是-1
					int offset = scrollDirection;
					currentOffset = (int) (prevOffset + currentSpacing * offset);
				}
			}
		}

		drawItems(canvas);

		// While animating or while the tween runs, message 0 asks for another frame; otherwise a
		// pending snap is posted as message 1.
		if (!animating && scroller.isFinished()) {
			if (snapping) {
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	private int holdFrames = 0;

	/**
	 * Lays out the window left to right from currentOffset, scaling and dimming each item by its
	 * stored centre distance, then draws the dots and applies any queued switch of the current
	 * item.
	 */
	private void drawItems(Canvas canvas) {
		if (null == drawFilter) {
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);
		}
		canvas.setDrawFilter(drawFilter);

		canvas.save();
		// Snapshot taken before applyPendingScroll may change currentIndex; loadWindow uses it to
		// pick the bitmap to recycle.
		midIndex = currentIndex;
		// 绘制当前窗口中全部项
		for (int i = 0; windowCount != 0 && i < windowCount; i++) {
			currentBitmap = null;
			// Stops at the first missing or recycled bitmap, for example one that failed to load.
			if (visibleBitmaps == null || i >= visibleBitmaps.size()) {
				break;
			}
			currentBitmap = (Bitmap) visibleBitmaps.get(i);

			// 图片已被释放时停止绘制
			if (currentBitmap == null || currentBitmap.isRecycled()) {
				break;
			}
			paint.reset();

			int distance = 0;
			// Absolute item index of window slot i.
			int editIndex = windowStart + i;
			// A new holder starts with the screen width as its distance, which marks it as not yet
			// measured.
			if (!itemHolders.containsKey(editIndex)) {
				itemHolders
						.put(editIndex, new ItemHolder(this, ScreenUtils.getScreenWidth()));
			}

			// 获取对应pager索引中的position,可以参考updateItemDistance(int pos, float left, float width);
			distance = ((ItemHolder) itemHolders.get(editIndex))
					.getPosition();
			// On the first frame the item to be centred counts as distance 0. That is slot 0 when
			// starting at item 0, and slot 1 otherwise, because the window then starts one item
			// earlier.
			if (justInitialized && i == 0 && currentIndex == 0) {
				distance = 0;
			}

			if (justInitialized && i == 1 && currentIndex != 0) {
				distance = 0;
			}

			// 首项尚未计算过距离时,左移一个项偏移
			if (i == 0) {
				// The holder still carries the screen width as its distance, so the item is
				// shifted left by itemOffset.
				if (distance == ScreenUtils.getScreenWidth()) {
					currentOffset -= itemOffset;
				}
			}

			float thresholdX = quarterWidth / 2.0f;

			// Alpha is 255 within an eighth of the width, falls linearly to 100 at a quarter, and
			// is 100 beyond. With quarterWidth 270 and distance 202.5, delta is 155 × 0.5 = 77.5,
			// giving alpha 177.
			int colorAlpha = 255; // 设置透明度
			if (distance <= thresholdX) {
				colorAlpha = 255;
			} else if (distance <= (quarterWidth)) {
				float delta = 155f * ((distance - (quarterWidth / 2.0f)) / (quarterWidth / 2.0f));
				colorAlpha = (int) (255 - delta);
			} else {
				colorAlpha = 100;
			}

			// When starting at item 0, the second item starts dimmed and fully shrunk.
			if (justInitialized && currentIndex == 0 && i == 1) {
				colorAlpha = 100;
				distance = (int) screenWidth;
			}

			if (editIndex == currentIndex && highlightAlpha != 0) {
				// 槽位对齐时或许能到达255
				colorAlpha = highlightAlpha;
				highlightAlpha = 0;
			}

			paint.setAlpha(colorAlpha);

			// 图片高宽等比例拉伸
			itemHeight = (itemWidth * currentBitmap.getHeight())
					/ currentBitmap.getWidth();
			// sx and sy come out equal, because itemHeight was derived from the bitmap's aspect
			// ratio.
			float sx = itemWidth / currentBitmap.getWidth();
			float sy = itemHeight / currentBitmap.getHeight();

			// 默认缩放比例
			if (distance > centerX) {
				// The reduction grows with distance up to scaleStep. With centerX 540 and distance
				// 270, it is 0.05, so a 0.8 scale becomes 0.75.
				sx = sx - scaleStep;
				sy = sy - scaleStep;
			} else { // 距离中点越远缩得越小
				sx = sx - distance / centerX * scaleStep;
				sy = sy - distance / centerX * scaleStep;
			}

			// 缩放bitmap
			float scaledWidth = sx * currentBitmap.getWidth();
			float scaledHeight = sy * currentBitmap.getHeight();
			// Centres the item vertically.
			float scaledTop = (screenHeight - scaledHeight) / 2;

			if (currentOffset == -10000) {
				// 初始化第1项的槽位
				itemOffset = currentBitmap.getWidth() * (sx - scaleStep);
				// The first drawn item is centred horizontally.
				currentOffset = (screenWidth - scaledWidth) / 2;
				if (firstItemX == -1) {
					firstItemX = currentOffset;
				}

				// 切换为后续项时
				if (currentIndex != 0) {
					// When starting past item 0, the first drawn item is the previous one. It is
					// placed so that its right edge plus itemGap meets the left edge of a centred
					// item of itemWidth, for example 540 − 334.8 − 30 − 600 = −424.8.
					itemOffset = scaledWidth;
					currentOffset = (centerX - itemWidth / 2 - itemGap - scaledWidth);

				}

				// Top of the dot row, for example (600 × 2.7 + 400) / 4 = 505.
				itemTop = (int) ((screenHeight * 2.7f + itemHeight) / 4);
			}

			// This is the window's first item, and its left edge becomes next frame's base offset.
			int firstDotIndex = currentIndex - 1 < 0 ? 0 : currentIndex - 1;
			if (editIndex == firstDotIndex) {
				prevOffset = currentOffset;
			}

			// The shadow is drawn first so it sits behind the item. It is scaled to 1.5 × width
			// and 1.48 × height and shifted up and left by a quarter of the item.
			if (editIndex == currentIndex) {
				matrix.reset();
				matrix.postScale(((3 * scaledWidth / 2)
								/ (float) (shadowBitmap.getWidth())),
						((2.96f * scaledHeight / 2) / (float) (shadowBitmap.getHeight())));
				matrix.postTranslate(currentOffset - scaledWidth / 4,
						scaledTop - scaledHeight / 4);
				canvas.drawBitmap(shadowBitmap, matrix, paint);

			}

			matrix.reset();
			matrix.postScale(sx, sy);
			matrix.postTranslate(currentOffset, scaledTop);

			if (!maskMode) {
				matrix.preSkew(0, 0);
			}

			// 图片矩阵化
			canvas.drawBitmap(currentBitmap, matrix, paint);

			// The mask uses the same matrix as the item, so it covers exactly the current item. It
			// is created at the current source bitmap size.
			if ((maskMode) && (editIndex == currentIndex)) {
				recycleMask();
				if (maskBitmap == null) {

					// The paint is created once: black at alpha 128.
					if (maskPaint == null) {
						maskPaint = new Paint();
						maskPaint.setColor(Color.BLACK);
						maskPaint.setAlpha(128);
					}

					maskBitmap = Bitmap.createBitmap(
							currentBitmap.getWidth(),
							currentBitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas bitmapCanvas = new Canvas(maskBitmap);
					bitmapCanvas.drawPaint(maskPaint);
				}

				matrix.reset();
				matrix.postScale(sx, sy);
				matrix.postTranslate(currentOffset, scaledTop);
				matrix.preSkew(0, 0);
				canvas.drawBitmap(maskBitmap, matrix, null);
			}

			// update item holders
			((ItemHolder) itemHolders.get(editIndex)).setBounds(editIndex,
					currentOffset, scaledTop, currentOffset + scaledWidth,
					scaledTop + scaledHeight, currentSpacing);

			// update distance
			updateItemDistance(editIndex, currentOffset, scaledWidth);

			// The next slot starts after this item's scaled width plus the gap, so spacing varies
			// with each item's scale.
			currentOffset += itemGap + scaledWidth;
		}

		drawDots(canvas);

		// Runs after the loop, so currentIndex and visibleBitmaps change only between frames.
		applyPendingScroll();

		// Any lock from setData lasts only one drawn frame.
		lockedIndex = 0;
		canvas.restore();
	}

	/**
	 * With 5 or fewer items, every bitmap is loaded once and kept. With more, the cache holds at
	 * most centre ±2 and recycles the one that leaves. Example: moving from midIndex 4 to 5
	 * recycles item 2 and keeps 3 to 7.
	 */
	private void loadWindow(int centerIdx) {
		// 确保bitmapCache中没有多余的
		if (itemCount <= 5) {
			if (bitmapCache.isEmpty()) {
				// 加载全部页面图片
				for (int i = 0; i < itemCount; i++) {
					PageImageData imgData = (PageImageData) imageDataMap.get(i);
					Bitmap bmp = loadBitmap(resources, imgData.getPicture());
					if (bmp != null) {
						bitmapCache.put(i, bmp);
					}
				}
			}
		} else {
			// No bitmap is recycled while the centre is within two items of either end.
			if (centerIdx > 1 && centerIdx < itemCount - 2) {
				// 发生滚动时，清除窗口之外的无用Bitmap
				int rmvIndex = -1;
				if (centerIdx > midIndex) {
					rmvIndex = midIndex - 2;
				} else if (centerIdx < midIndex) {
					rmvIndex = midIndex + 2;
				}

				if (bitmapCache.containsKey(rmvIndex)) {
					((Bitmap) bitmapCache.get(rmvIndex)).recycle();
					bitmapCache.remove(rmvIndex);
				}
			}

			// 计算窗口上下限范围
			windowLow = centerIdx - 2;
			windowHigh = centerIdx + 2;
			if (windowLow < 0) {
				windowLow = 0;
			}
			if (windowHigh > itemCount - 1) {
				windowHigh = itemCount - 1;
			}

			// 装入上下边界范围内所在图片
			for (int i = windowLow; i <= windowHigh; i++) {
				// Only missing indices are loaded, so cached bitmaps are reused.
				if (!bitmapCache.containsKey(i)) {
					PageImageData imgData = (PageImageData) imageDataMap.get(i);
					Bitmap bmp = loadBitmap(resources, imgData.getPicture());
					if (bmp != null) {
						bitmapCache.put(i, bmp);
					}
				}
			}
		}

		// At either end the window holds 2 items and otherwise 3. For example, with 6 items and
		// centre 5, windowStart is 4.
		if (centerIdx == 0) {
			// 刚刚进入第1个时,窗口中会包含2个bitamp
			windowCount = 2;
			windowStart = centerIdx;
		} else if (centerIdx == itemCount - 1) {
			// 刚刚进入最后一个时,窗口中会包含2个bitamp
			windowCount = 2;
			windowStart = centerIdx - 1;
		} else {
			// 默认是查看中级元素时,视图中包含3个bitmaps
			windowCount = 3;

			// 窗口从前一项开始
			windowStart = centerIdx - 1;
		}

		// in-tempBitmaps:最多包含3个Bitmap
		tempBitmaps = new ArrayList();
		for (int i = 0; i < windowCount; i++) {
			Logger.debug(logTag, "index:" + (windowStart + i));
			// get returns null for an index that failed to load, and drawItems stops at that slot.
			tempBitmaps.add(i, bitmapCache.get(windowStart + i));
		}

		// 引用赋值一：清除视图中所有引用
		visibleBitmaps = null;

		// 引用赋值二：显示最新滑动视图
		visibleBitmaps = tempBitmaps;

		// 引用赋值三：临时变量置空
		tempBitmaps = null;
	}

	/**
	 * Centres itemCount dots, each followed by a one-dot gap: for 5 dots 20 px wide on 1080 px,
	 * startX is (1080 − 180) / 2 = 450.
	 */
	private void drawDots(Canvas canvas) {
		if (dotWidth == 0) {
			dotWidth = dotBitmaps[0].getWidth();
		}
		if (startX == 0) {
			startX = (screenWidth - (itemCount * 2 - 1) * dotWidth) / 2;
		}

		nextItemX = startX;
		for (int i = 0; i < itemCount; i++) {
			if (i == currentIndex) {
				canvas.drawBitmap(dotBitmaps[0], nextItemX, itemTop, null);
			} else {
				canvas.drawBitmap(dotBitmaps[1], nextItemX, itemTop, null);
			}
			nextItemX += (dotWidth * 2);
		}
	}

	private boolean hasMenuKey() {
		boolean hasKey = false;
		NetworkInfo2 nw = new NetworkInfo2();
		// hasPermanentMenuKey is called by reflection only when NetworkInfo2 reports level 14 or
		// above; any reflection failure leaves the result false.
		if (nw.getApiLevel() >= 14) {
			ViewConfiguration cfg = ViewConfiguration.get(context);
			try {
				Method method = ViewConfiguration.get(context).getClass()
						.getMethod("hasPermanentMenuKey");
				hasKey = (Boolean) method.invoke(cfg);
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		} 

		return hasKey;
	}

	/**
	 * 初始化资源数据等
	 */
	private void initView() {
		noMenuKey = !hasMenuKey();

		// Insertion-ordered maps keyed by item index.
		bitmapCache = new LinkedHashMap();
		itemHolders = new LinkedHashMap();
		resources = context.getResources();
		dotBitmaps[0] = loadResourceBitmap(resources, com.phpshop.universal.postermaster.R.drawable.dot);
		dotBitmaps[1] = loadResourceBitmap(resources, com.phpshop.universal.postermaster.R.drawable.dot2);
		shadowBitmap = loadResourceBitmap(resources, com.phpshop.universal.postermaster.R.drawable.img_shadow);

		// 滚动控制
		scroller = new Tween();

		visibleBitmaps = new ArrayList();

		// Set before loadWindow so the window is built with the final item count.
		lastIndex = itemCount - 1;
		// 装窗口加载图片
		loadWindow(currentIndex);

		// 是否刚开始初始化,初始化滚动控制
		justInitialized = true;

		// 等待滚动的槽位信息
		pendingScroll = new int[] { -1, 0 };

		// 抗锯齿
		this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// 开始定时器
		startTimer();
	}

	/**
	 * Runs through message 1 after an animation. It tweens from the current item's centre to
	 * centerX with autoScrolling on, so onScrollFrame follows the tween. Example: an item spanning
	 * 300 to 900 has centre 600, so the tween runs 600 to 540. If the item is already centred,
	 * snapping simply ends.
	 */
	final void snapToNearest() {
		lastScrollPos = 0;
		// itemHolders is null after release.
		if (null == itemHolders) {
			targetOffset = centerX;
		} else {
			// 取当前项的位置信息
			currentHolder = (ItemHolder) itemHolders.get(currentIndex);
		}

		if (currentHolder != null) {
			targetOffset = (currentHolder.getLeft() + currentHolder.getRight()) / 2;
		} else {
			targetOffset = centerX;
		}

		if (targetOffset != centerX) {
			// 从当前项中点滚动到屏幕中点
			scroller.start(targetOffset, centerX, 80);
			scroller.setType(516);
			autoScrolling = true;
			if (highDensity) {
				// 高密度时延时刷新
				this.postInvalidateDelayed(3);
			} else {
				// 刷新ui
				this.invalidate();
			}

		} else {
			snapping = false;
			currentSpacing = defaultSpacing;
		}

		currentHolder = null;
	}

	/**
	 * Makes the queued item current and rebuilds the window. prevOffset becomes the left of the
	 * item before it: queued left − itemGap − that item's width. For example, 280 − 30 − 560 gives
	 * −310. For index 0 the queued item is itself first, so its left is used.
	 */
	private void applyPendingScroll() {
		if ((pendingScroll[0] != -1)) {

			currentIndex = pendingScroll[0];

			int prevIndex = (currentIndex - 1 < 0) ? 0 : currentIndex - 1;
			if (!itemHolders.containsKey(prevIndex)) {
				itemHolders.put(prevIndex,
						new ItemHolder(this, ScreenUtils.getScreenWidth()));
			}
			currentHolder = (ItemHolder) itemHolders.get(prevIndex);
			if ((currentIndex - 1 < 0)) {
				prevOffset = pendingScroll[1];
			} else {
				prevOffset = pendingScroll[1]
						- itemGap
						- currentHolder.getRight()
						+ currentHolder.getLeft();
			}

			// 重新加载窗口
			loadWindow(currentIndex);

			currentHolder = null;
			pendingScroll[0] = -1;
		}
	}

	private void recycleMask() {
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
	}

	/**
	 * Needs at least two items. The timer is only created here; onDraw, restartTimer and the end
	 * of a touch start it.
	 */
	public void startTimer() {

		// With fewer than 2 items, no timer is built.
		if (itemCount >= 2) {
			if (null != timer && !timer.isStopped()) {
				timer.stop();
			}
			timer = null;
			// Uses timerPeriod as it is at this moment.
			timer = new RepeatingTimer(timerPeriod, new AutoScrollListener(
					this));
		}

	}

	public void setData(Drawable bgDrawable, HashMap imgDataMap, int siteIndex) {

		this.imageDataMap = imgDataMap;
		// The starting item is both current and locked for the first frame.
		currentIndex = siteIndex;
		lockedIndex = siteIndex;
		// The map's keys must run from 0 to size − 1, because loadWindow looks them up by index.
		itemCount = imgDataMap.size();
		if (null != bgDrawable) {
			// 设置背景
			setBackgroundDrawable(bgDrawable);
		}

		this.initView();

	}

	public void enterMaskMode() {
		// Drops the timer, so restartTimer is needed to resume auto-scrolling.
		stopTimer();
		maskMode = true;
		this.invalidate();
	}

	public void exitMaskMode() {
		recycleMask();
		maskMode = false;
		// Leaves the timer stopped.
		this.invalidate();
	}

	// 释放资源
	public void release() {

		if (null != this.imageDataMap) {
			this.imageDataMap = null;
		}

		// visibleBitmaps holds these same bitmaps, so the isRecycled checks below skip them.
		if (null != bitmapCache) {
			Set<Map.Entry> bitSet = bitmapCache.entrySet();
			for (Map.Entry ent : bitSet) {
				Bitmap bmp = (Bitmap) ent.getValue();
				if (null != bmp && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			bitmapCache = null;
		}

		// With scroller null, later draws do nothing.
		if (null != scroller) {
			scroller = null;
		}
		if (visibleBitmaps != null) {
			for (Object bitObj : visibleBitmaps) {
				Bitmap bmp = (Bitmap) bitObj;
				if (null != bmp && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			visibleBitmaps = null;
		}

		if (null != itemHolders) {
			itemHolders = null;
		}

		if (null != dotBitmaps) {
			for (Bitmap dotBmp : dotBitmaps) {
				if (null != dotBmp && !dotBmp.isRecycled()) {
					dotBmp.recycle();
				}
			}
			dotBitmaps = null;
		}

		if (null != shadowBitmap && !shadowBitmap.isRecycled()) {
			shadowBitmap.recycle();
			shadowBitmap = null;
		}

		if (null != tempBitmaps) {
			for (Object bitObj : tempBitmaps) {
				Bitmap bmp = (Bitmap) bitObj;
				if (null != bmp && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			tempBitmaps = null;
		}

		if (null != timer) {
			if (!timer.isStopped()) {
				timer.stop();
			}
			timer = null;
		}

		if (null != currentHolder) {
			currentHolder = null;
		}

		if (null != currentBitmap && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}

		if (null != resources) {
			resources = null;
		}

		if (null != matrix) {
			matrix = null;
		}
		if (null != paint) {
			paint = null;
		}

	}

	public void restartTimer() {
		// Builds a fresh timer and starts it at once.
		startTimer();
		if (null != timer) {
			timer.start();
		}
	}

	public void stopTimer() {
		if (null != timer) {
			timer.stop();
			timer = null;
		}
	}

	/**
	 * Index that was current when the last drawItems started.
	 */
	public int getMidIndex() {
		return midIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		onScrollFrame(canvas);
		// The timer starts only after the first frame has been drawn.
		if (justInitialized) {
			justInitialized = false;
			if (null != timer)
				timer.start();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Takes the spec sizes whatever the mode. Example: 1080 × 1920 gives centerX 540,
		// quarterWidth 270 and itemWidth 669.6.
		screenWidth = MeasureSpec.getSize(widthMeasureSpec);

		this.centerX = screenWidth / 2;
		this.quarterWidth = screenWidth / 4;
		this.itemWidth = screenWidth * scaleRatio;

		this.screenHeight = MeasureSpec.getSize(heightMeasureSpec);
		// drawItems recomputes itemHeight from each bitmap's aspect ratio.
		this.itemHeight = this.screenHeight * scaleRatio;
		if (this.noMenuKey) {
			itemWidth *= 0.9f;
		}
		// 特定分辨率下缩小中心项宽度
		if ((screenHeight == 800 && screenWidth == 480)
				|| (screenHeight == 1280 && screenWidth == 800)
				|| (screenHeight == 1800 && screenWidth == 1080)
				|| (screenHeight == 1920 && screenWidth == 1152)
				|| (screenHeight == 2560 && screenWidth == 1536)) {
			itemWidth *= 0.9f;
		} else if (screenHeight == 2048 && screenWidth == 1536) {
			itemWidth *= 0.8f;
		}
		// 2560x1440分辨率
		if (screenHeight == 2560 && screenWidth == 1440) {
			highDensity = true;
			defaultSpacing = ScreenUtils.getRealPixel(28);
		}

		Logger.debug(logTag, "screenH=" + screenHeight + ",screenW="
				+ screenWidth + ",disW=" + itemWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchEv) {
		int action = touchEv.getAction();
		boolean result = true;

		if (action == MotionEvent.ACTION_DOWN) {
			downX = touchEv.getX();
			downY = touchEv.getY();

			// Touches outside the item's vertical band return false on ACTION_DOWN, so the view
			// gets no more events for that gesture.
			if (downY < (screenHeight - itemHeight) / 2
					|| downY > (screenHeight + itemHeight) / 2) { // 触摸在图片以外就不响应事件了
				result = false;
			} else {
				downTime = System.nanoTime();
				// Replaces the running timer with an unstarted one; ACTION_UP starts it.
				if (null != timer) {
					timer.stop(); // 触屏事件发生,暂停播放
				}
				startTimer();
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (clickBlocked) {
				result = false;
			} else {
				moveX = touchEv.getX();

				// The first move is measured from the down point; later moves are measured from
				// the last accepted move.
				if (lastMoveX == 0f) {
					lastMoveX = moveX;
					dragStartX = downX;
				} else {
					dragStartX = lastMoveX;
				}

				if ((moveX - lastMoveX) > 0f) {
					scrollDirection = 1;
				} else {
					scrollDirection = -1;
				}
				// Moves of 5 px or less are ignored.
				if (Math.abs(lastMoveX - moveX) > 5f) {
					lastMoveX = moveX;

					// Dragging stops when item 0's right edge reaches the screen width or the last
					// item's left edge reaches 0.
					if ((itemHolders != null) && (!itemHolders.isEmpty())
							&& (itemHolders.containsKey(currentIndex))
							&& !((currentIndex == 0) && (((ItemHolder) itemHolders
							.get(currentIndex)).getRight() >= screenWidth))
							&& !((currentIndex == lastIndex) && (((ItemHolder) itemHolders
									.get(currentIndex)).getLeft() <= 0f))) {
						// 不是第一页,也不是最后一页

						animFrames = 0;
						// animFrames 0 with snapping off sends onScrollFrame down its single
						// drag-frame path.
						animating = true;
						snapping = false;
						// 手动拖动图片
						dragDistance = (moveX - dragStartX) * 1.5f; // 放大一下像素
						handler.sendEmptyMessage(2);
					}
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			upX = (int) touchEv.getX();
			upTime = System.nanoTime();
			moveDistance = Math.abs(upX - downX);
			lastMoveX = 0f;

			// A fling needs more than 5 px of movement within 0.5 s (5E8 ns) and must not go past
			// either end.
			if ((moveDistance > 5f) && (upTime - downTime <= 5E8f)
					&& !((currentIndex == 0) && (scrollDirection == 1))
					&& !((currentIndex == lastIndex) && (scrollDirection == -1))) {

				// The second argument is reduced by the movement, so longer moves give more
				// frames. At 720 px wide, a 150 px right move is capped to −50, giving 150; a 150
				// px left move gives 250.
				if (moveDistance < screenWidth / 3) {

					float direction = upX - downX;
					if ((scrollDirection == 1)
							&& (direction > scaleByScreen(100))) {
						// 大于100
						direction = scaleByScreen(-50);
					}

					startScroll(scrollDirection, scaleByScreen(100)
							- direction, 1);
				} else {
					// Leftward long flings double the distance term.
					startScroll(scrollDirection, scaleByScreen(100)
							- (upX - downX), scrollDirection == 1 ? 1 : 2);
				}
			}

			if (null != timer) {
				timer.start(); // 恢复播放
			}
			// A tap is under 5 px inside the current item's bounds. It blocks moves for 300 ms and
			// calls itemListener, which must have been set through setOnTouchListener.
			if (moveDistance < 5f) {
				if (itemHolders.containsKey(currentIndex)) {
					ItemHolder holder = (ItemHolder) itemHolders
							.get(currentIndex);
					if ((downX > holder.getLeft())
							&& (downX < holder.getRight())
							&& (downY > holder.getTop())
							&& (downY < holder.getBottom())) {

						clickBlocked = true;
						handler.postDelayed(new ClickResetTask(this), 300);
						itemListener.onItemClick(currentIndex,
								holder.getLeft(), holder.getTop(), holder
										.getRight() - holder.getLeft(), holder
										.getBottom() - holder.getTop());
					}
				}
			} else {
				// Any move of 5 px or more ends with a snap after the animation.
				snapping = true;
				handler.sendEmptyMessage(0);
			}
		}
		return result;
	}

	/**
	 * Holds a System.nanoTime value.
	 */
	private float downTime; // 手势按下时间
	private float upTime; // 手势释放时间

	/**
	 * Overloads View.setOnTouchListener by parameter type; it only stores the tap callback.
	 */
	public void setOnTouchListener(OnItemClickListener listener) {
		itemListener = listener;
	}


}
