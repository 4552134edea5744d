/*
 * Displays a background bitmap fitted to the view, with text items that can be dragged, rotated
 * and word-wrapped, and burns those items into a full-size bitmap for export. Two parallel lists
 * hold the items: itemList of TextEffect holds each item's geometry and textList of TextItem2
 * holds its content and style. The lists stay aligned by index, and selectedIndex points into
 * both. Touch callers drive it in order: onSelect or onHandlePress, then onTouchMove, then
 * onTouchUp, which move or rotate the item and report through TextAddListener. Every change calls
 * refresh, and onDraw re-renders into cacheBitmap only when that is dirty, so rebuildCache must
 * run before anything shows.
 */
package cn.garmevio.textedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import cn.garmevio.config.DimenUtils;
import cn.garmevio.effect.TextEffect;
import cn.garmevio.effect.TextStyleHelper;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.utils.ScreenUtils;

import java.util.ArrayList;

public class TextAddView extends View
{
	private String TAG = "TextAddView";

	//--------------------------------------------------------------------------------
	// 成员变量
	//--------------------------------------------------------------------------------

	// 公开字段
	public int           selectedIndex  = -1;      // 当前选中的文字索引
	public TextEffect    hoverItem      = null;
	/**
	 * Must be set before setListener, which is where the handle bitmap is decoded from it.
	 */
	public int           handleResId    = 0;        // 手柄资源 ID

	// 保护字段 — Item 列表
	protected ArrayList<TextEffect> itemList;       // 文字 Item 列表
	/**
	 * itemList and textList are parallel: entry i of each describes the same text, so every add or
	 * remove touches both at the same index.
	 */
	protected ArrayList<TextItem2>  textList;       // 文字属性列表
	protected TextEffect backgroundItem;             // 背景图 Item
	protected TextEffect handleItem;                 // 手柄 Item
	/**
	 * Shared scratch reference overwritten by drawTextItem, renderTo and drawTextOnBitmap; its
	 * value is only meaningful inside those calls.
	 */
	protected TextEffect currentItem;                // 当前操作的 Item

	// 保护字段 — 手势状态
	protected int     dragMode;                      // 拖拽模式
	/**
	 * startAngle is the finger's angle at handle press and baseAngle the item's rotation then;
	 * computeAngle adds the finger's turn since press to baseAngle.
	 */
	protected float   startAngle;                    // 拖拽起始角度
	protected float   baseAngle;                     // 旋转基准角度
	protected boolean isDragging;                    // 是否正在拖拽旋转
	protected int     pendingIndex = -1;

	// 保护字段 — 配置
	protected int     maxItemCount = calcMaxItems(); // 最大可添加文字数
	protected boolean isPreview = false;             // 为 true 时不绘制手柄

	// 保护字段 — 缓存
	protected Bitmap     cacheBitmap;                // 离屏缓存 Bitmap
	protected boolean    needRedraw = true;          // 缓存脏标记

	// 保护字段 — 手柄
	protected boolean    handleVisible = true;       // 手柄是否可见

	// 保护字段 — 颜色
	protected int     textColor = 0xFF000000;

	// 保护字段 — 状态
	protected boolean isLocked = false;

	// 保护字段 — 顶部栏
	protected boolean hasTopBar = false;
	private int topPadding = 0;

	// 保护字段 — 绘制复用对象
	Matrix drawMatrix = new Matrix();
	/**
	 * Eight floats hold four corners as x,y pairs in the order top-left, top-right, bottom-right,
	 * bottom-left.
	 */
	protected float[]         mappedPoints     = new float[8];
	protected float[]         pointsBuffer     = new float[8];
	protected Path            outlinePath      = new Path();
	protected PaintFlagsDrawFilter drawFilter  = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint           paint            = new Paint();
	protected PorterDuffXfermode clearMode     = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	protected float[]         tempPoint        = {0, 0};
	protected float[]         tempPoint2       = {0, 0};

	// 保护字段 — 触屏手势
	float touchDownX;
	float touchDownY;
	/**
	 * itemStartX/Y hold the selected item's position at touch-down; a drag sets the position to
	 * start plus the finger's offset from touchDownX/Y, so rounding does not accumulate across
	 * move events.
	 */
	float itemStartX;
	float itemStartY;
	/**
	 * wasSelected means the touch-down landed on the item that was already selected; hasMoved
	 * means the finger travelled 10 px or more. Together they let onTouchUp tell a tap on the
	 * selection from a drag.
	 */
	boolean wasSelected = false;
	boolean hasMoved = false;
	private TextItem2 tempTextItem;
	TextEffect selectedItem;

	// 保护字段 — 旋转
	private float rotateCenterX;
	/**
	 * rotateCenterX and rotateCenterY hold the item centre captured at handle press; every move
	 * event rotates about this same point.
	 */
	private float rotateCenterY;

	// 保护字段 — 尺寸
	protected int          viewWidth;
	protected int          viewHeight;
	private float          baseWidth;
	private int            baseHeight;

	// 保护字段 — 监听
	protected TextAddListener listener;

	//--------------------------------------------------------------------------------
	// 构造方法
	//--------------------------------------------------------------------------------

	public TextAddView(Context context, int width, int height, boolean hasTopBar)
	{
		super(context);
		viewWidth = width;
		viewHeight = height;
		this.hasTopBar = hasTopBar;
		// With a top bar, 83 dp is reserved, and onMeasure adds it to the measured height.
		if(this.hasTopBar)
		{
			this.topPadding = DimenUtils.dpToPx(83);
		}
		else
		{
			this.topPadding = 0;
		}
		initLists();
	}

	//--------------------------------------------------------------------------------
	// 文字渲染
	//--------------------------------------------------------------------------------

	private void drawTextItem(Canvas canvas, int i)
	{
		// Lays out and draws item i: reuses or rebuilds its Paint, wraps its text into lines no
		// wider than 90% of the view, then draws each line centred in a box of that width, rotated
		// about the box centre. As a side effect it stores width, height, halves, lineCount and
		// textWidth on the TextEffect, which hit testing and the selection outline in renderTo
		// read afterwards.
		currentItem = (TextEffect)itemList.get(i);
		buildRotatedMatrix(drawMatrix, currentItem);

		// 构建 Paint
		Paint p;
		// The cached Paint is reused only while none of the three dirty flags is set; the setters
		// below raise a flag, and this branch clears all three after building a new Paint.
		if(textList.get(i).paint != null && !textList.get(i).fontDirty && !textList.get(i).sizeDirty && !textList.get(i).colorDirty)
		{
			p = textList.get(i).paint;
		}
		else
		{
			p = TextStyleHelper.createPaint(getContext(), textList.get(i));
			textList.get(i).paint = p;
			textList.get(i).fontDirty = false;
			textList.get(i).sizeDirty = false;
			textList.get(i).colorDirty = false;
		}

		// 基线计算
		Paint.FontMetrics fm = p.getFontMetrics();
		// top is negative, so bottom - top is the full line height; dy = lineHeight - descent
		// places the first baseline so the descender fits inside the first line.
		float lineHeight = fm.bottom - fm.top;
		float dx = 0.0f;
		float dy = lineHeight - p.descent();

		// 自动换行排版
		StringBuilder sb = new StringBuilder();
		ArrayList<StringBuilder> lb = new ArrayList<StringBuilder>();
		float lineWidth = 0;
		int size = textList.get(i).text.length();
		float[] widthBuffer = new float[size];
		p.getTextWidths(textList.get(i).text, widthBuffer);

		// Greedy wrap: widths accumulate per character, including the width of a '\n'. Under the
		// limit a character is appended and '\n' closes the line; once over, a non-newline
		// character starts a new line and resets the width to its own. For viewWidth 1000 the
		// limit is (1000*9)/10 - 1 = 899 px in integer arithmetic.
		for(int j = 0; j < size; j++)
		{
			char c = textList.get(i).text.charAt(j);
			lineWidth += widthBuffer[j];
			if(lineWidth < (viewWidth * 9) / 10 - 1)
			{
				if(c == '\n')
				{
					lb.add(sb);
					sb = new StringBuilder();
					lineWidth = 0;
				}
				else
				{
					sb.append(c);
				}
			}
			else
			{
				if(c == '\n')
				{
					lb.add(sb);
					sb = new StringBuilder();
					lineWidth = 0;
				}
				else
				{
					lb.add(sb);
					sb = new StringBuilder();
					sb.append(c);
					lineWidth = widthBuffer[j];
				}
			}
		}
		// StringBuilder does not override equals, so contains compares identity; as each added
		// builder is replaced right away, the current one is always appended, even when empty,
		// such as after a trailing '\n'.
		if(!lb.contains(sb))
		{
			lb.add(sb);
		}

		// 逐行绘制
		float fontOffX = 0;
		float fontOffY = 0;
		float textWidth = 0.0f;
		String str = "";
		int si = 0;
		float cX = currentItem.x;
		float cY = currentItem.y;
		currentItem.lineCount = lb.size();

		for(int j = 0; j < lb.size(); j++)
		{
			str = lb.get(j).toString();
			size = str.length();
			widthBuffer = new float[size];
			p.getTextWidths(str, widthBuffer);

			// 计算文本宽度
			textWidth = 0.0f;
			for(int k = 0; k < size; k++)
			{
				textWidth += widthBuffer[k];
			}
			// Overwritten for each line, so after the loop textWidth holds the width of the last
			// line; renderTo uses it for single-line outlines.
			currentItem.textWidth = textWidth;
			si = j;

			// 居中偏移
			float w = (viewWidth * 9) / 10;
			dx = w / 2;
			fontOffX = dx - textWidth / 2;
			w = (viewWidth * 9) / 10;
			currentItem.width = w;
			currentItem.height = lb.size() * lineHeight;
			currentItem.halfWidth = currentItem.width / 2;
			currentItem.halfHeight = currentItem.height / 2;
			canvas.save();
			// Each line is rotated about the centre of the whole box, not its own, so multi-line
			// text turns as one block.
			canvas.rotate(currentItem.rotation, currentItem.halfWidth + cX, currentItem.halfHeight + cY);
			// Line j's baseline sits j line heights below the first.
			canvas.drawText(str, cX + fontOffX, cY + dy + fontOffY + si * lineHeight, p);
			canvas.restore();
		}
	}

	//--------------------------------------------------------------------------------
	// 命中测试
	//--------------------------------------------------------------------------------

	protected int findHitIndex(ArrayList items, float touchX, float touchY)
	{
		// Walks from the last item to the first so the topmost drawn item wins where items
		// overlap, and returns -1 when none contains the point. Each box is mapped with
		// buildScaledMatrix, so scale and rotation count.
		float[] m = new float[9];
		int count = items.size();
		Matrix sm = new Matrix();
		for(int i = count - 1; i >= 0; --i)
		{
			TextEffect ti = (TextEffect)items.get(i);
			buildScaledMatrix(sm, ti);
			sm.getValues(m);
			if(ProcessorV2.IsSelectTarget(m, ti.width, ti.height, touchX, touchY))
			{
				return i;
			}
		}
		return -1;
	}

	//--------------------------------------------------------------------------------
	// 数据管理
	//--------------------------------------------------------------------------------

	protected void initLists()
	{
		itemList = new ArrayList<>();
		textList = new ArrayList<>();
		selectedItem = null;
	}

	//--------------------------------------------------------------------------------
	// 手势操作
	//--------------------------------------------------------------------------------

	protected void beginRotate(float centerX, float centerY, float touchX, float touchY)
	{
		captureBaseAngle(centerX, centerY, touchX, touchY);
	}

	public void setBaseSize(int w, int h)
	{
		baseWidth = w;
		baseHeight = h;
	}

	/**
	 * Rebuilds the whole frame into targetBitmap. It clears the bitmap, draws the background with
	 * its fit scale and draws every text item in list order, so later items cover earlier ones.
	 * For a valid selection it then adds a white outline and, unless previewing, the rotate
	 * handle.
	 */
	protected void renderTo(Bitmap targetBitmap)
	{
		Matrix m = drawMatrix;
		float[] mapTmp = mappedPoints;
		int i;
		Canvas c = new Canvas(targetBitmap);
		c.setDrawFilter(drawFilter);
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// 1. 画背景
		if(backgroundItem != null)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			buildScaledMatrix(m, backgroundItem);
			c.drawBitmap(backgroundItem.bitmap, m, paint);
		}

		// 2. 画所有文字
		for(i = 0; i < itemList.size(); i++)
		{
			drawTextItem(c, i);
		}

		// 3. 选中边框 + 手柄
		if(selectedIndex < 0 || selectedIndex >= itemList.size())
		{
			// Stops after the text when nothing is selected or the index no longer fits the list.
			return;
		}

		if(selectedIndex >= 0)
		{
			currentItem = (TextEffect)itemList.get(selectedIndex);
		}
		// A selected item whose last line is empty has textWidth 0 and gets no outline or handle.
		if(currentItem.textWidth <= 0)
		{
			return;
		}

		// currentItem的矩形边框，颜色白色，宽度2
		buildRotatedMatrix(m, currentItem);
		// With one line the outline hugs the text width, centred in the box; with several lines it
		// spans the full box width. Either way the bottom extends by a quarter of one line height,
		// e.g. height 120 over 2 lines gives 120 + 120/2/4 = 135.
		if(currentItem.lineCount == 1)
		{
			pointsBuffer[0] = currentItem.width / 2 - currentItem.textWidth / 2;
			pointsBuffer[1] = 0;
			pointsBuffer[2] = currentItem.width / 2 + currentItem.textWidth / 2;
			pointsBuffer[3] = 0;
			pointsBuffer[4] = currentItem.width / 2 + currentItem.textWidth / 2;
			pointsBuffer[5] = currentItem.height + currentItem.height / 4;
			pointsBuffer[6] = currentItem.width / 2 - currentItem.textWidth / 2;
			pointsBuffer[7] = currentItem.height + currentItem.height / 4;
		}
		else
		{
			pointsBuffer[0] = 0;
			pointsBuffer[1] = 0;
			pointsBuffer[2] = currentItem.width;
			pointsBuffer[3] = 0;
			pointsBuffer[4] = currentItem.width;
			pointsBuffer[5] = currentItem.height + currentItem.height / currentItem.lineCount / 4;
			pointsBuffer[6] = 0;
			pointsBuffer[7] = currentItem.height + currentItem.height / currentItem.lineCount / 4;
		}

		m.mapPoints(mapTmp, pointsBuffer);
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(2.0f);
		outlinePath.reset();
		outlinePath.moveTo(mapTmp[0], mapTmp[1]);
		outlinePath.lineTo(mapTmp[2], mapTmp[3]);
		outlinePath.lineTo(mapTmp[4], mapTmp[5]);
		outlinePath.lineTo(mapTmp[6], mapTmp[7]);
		outlinePath.close();
		c.drawPath(outlinePath, paint);

		// The handle pass recomputes the same corners by translating first and then rotating
		// separately about the item centre, which leaves the rotated corners in ptArray.
		if(!isPreview)
		{
			// 未旋转的文字边框
			m.reset();
			m.postTranslate(currentItem.x, currentItem.y);
			if(currentItem.lineCount == 1)
			{
				pointsBuffer[0] = currentItem.width / 2 - currentItem.textWidth / 2;
				pointsBuffer[1] = 0;
				pointsBuffer[2] = currentItem.width / 2 + currentItem.textWidth / 2;
				pointsBuffer[3] = 0;
				pointsBuffer[4] = currentItem.width / 2 + currentItem.textWidth / 2;
				pointsBuffer[5] = currentItem.height + currentItem.height / 4;
				pointsBuffer[6] = currentItem.width / 2 - currentItem.textWidth / 2;
				pointsBuffer[7] = currentItem.height + currentItem.height / 4;
			}
			else
			{
				pointsBuffer[0] = 0;
				pointsBuffer[1] = 0;
				pointsBuffer[2] = currentItem.width;
				pointsBuffer[3] = 0;
				pointsBuffer[4] = currentItem.width;
				pointsBuffer[5] = currentItem.height + currentItem.height / currentItem.lineCount / 4;
				pointsBuffer[6] = 0;
				pointsBuffer[7] = currentItem.height + currentItem.height / currentItem.lineCount / 4;
			}

			m.mapPoints(mapTmp, pointsBuffer);

			// handleItem 随textItem的位置更新
			if(handleItem != null && handleVisible)
			{
				float[] ptArray = new float[8];
				pointsBuffer[0] = mapTmp[0];
				pointsBuffer[1] = mapTmp[1];
				pointsBuffer[2] = mapTmp[2];
				pointsBuffer[3] = mapTmp[3];
				pointsBuffer[4] = mapTmp[4];
				pointsBuffer[5] = mapTmp[5];
				pointsBuffer[6] = mapTmp[6];
				pointsBuffer[7] = mapTmp[7];
				Matrix mt = new Matrix();
				mt.postRotate(currentItem.rotation, currentItem.x + currentItem.halfWidth, currentItem.y + currentItem.halfHeight);
				mt.mapPoints(ptArray, pointsBuffer);

				// 背景边界
				float[] backgroundBounds = new float[8];
				// Maps the background's unscaled bitmap corners through its rotation-only matrix;
				// backgroundItem must be set by setBackgroundImage before a handle can be drawn.
				pointsBuffer[0] = 0;
				pointsBuffer[1] = 0;
				pointsBuffer[2] = backgroundItem.width;
				pointsBuffer[3] = 0;
				pointsBuffer[4] = backgroundItem.width;
				pointsBuffer[5] = backgroundItem.height;
				pointsBuffer[6] = 0;
				pointsBuffer[7] = backgroundItem.height;
				buildRotatedMatrix(mt, backgroundItem);
				mt.mapPoints(backgroundBounds, pointsBuffer);

				// 背景与视图有交集时才绘制手柄
				if(backgroundBounds[0] < viewWidth && backgroundBounds[1] < viewHeight && backgroundBounds[4] > 0 && backgroundBounds[5] > 0)
				{
					// The enclosing test requires the background's top-left (0,1) and bottom-right
					// (4,5) corners to overlap the view; that region is then clamped to the view.
					float x1, y1, x2, y2;
					x1 = backgroundBounds[0] < 0 ? 0 : backgroundBounds[0];
					y1 = backgroundBounds[1] < 0 ? 0 : backgroundBounds[1];
					x2 = backgroundBounds[4] > viewWidth ? viewWidth : backgroundBounds[4];
					y2 = backgroundBounds[5] > viewHeight ? viewHeight : backgroundBounds[5];
					// Where room allows, the region shrinks by half the handle's size on each
					// side, so a handle centred on a corner inside it stays within the region's
					// original bounds.
					if(x2 - x1 > handleItem.width)
					{
						x1 += handleItem.halfWidth;
						x2 -= handleItem.halfWidth;
					}
					if(y2 - y1 > handleItem.height)
					{
						y1 += handleItem.halfHeight;
						y2 -= handleItem.halfHeight;
					}

					float Px = (x1 + x2) / 2;
					float Py = (y1 + y2) / 2;
					// Picks the first outline corner strictly inside the region, in the order
					// bottom-right, bottom-left, top-left, top-right, falling back to bottom-right
					// when none is; the handle bitmap is then centred on it.
					if(ptArray[4] > x1 && ptArray[4] < x2 && ptArray[5] > y1 && ptArray[5] < y2)
					{
						tempPoint[0] = ptArray[4];
						tempPoint[1] = ptArray[5];
					}
					else if(ptArray[6] > x1 && ptArray[6] < x2 && ptArray[7] > y1 && ptArray[7] < y2)
					{
						tempPoint[0] = ptArray[6];
						tempPoint[1] = ptArray[7];
					}
					else if(ptArray[0] > x1 && ptArray[0] < x2 && ptArray[1] > y1 && ptArray[1] < y2)
					{
						tempPoint[0] = ptArray[0];
						tempPoint[1] = ptArray[1];
					}
					else if(ptArray[2] > x1 && ptArray[2] < x2 && ptArray[3] > y1 && ptArray[3] < y2)
					{
						tempPoint[0] = ptArray[2];
						tempPoint[1] = ptArray[3];
					}
					else
					{
						tempPoint[0] = ptArray[4];
						tempPoint[1] = ptArray[5];
					}

					// 设置handleItem位置
					handleItem.x = tempPoint[0] - handleItem.halfWidth;
					handleItem.y = tempPoint[1] - handleItem.halfHeight;
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					buildItemMatrix(m, handleItem);
					c.drawBitmap(handleItem.bitmap, m, paint);
				}
			}
		}
	}

	/**
	 * Places ti at x, y and rotates it about its centre, without scale, the same transform as
	 * buildRotatedMatrix; the handle is drawn and hit-tested with it.
	 */
	protected void buildItemMatrix(Matrix m, TextEffect ti)
	{
		float[] ptArray = new float[]{ti.x + ti.halfWidth, ti.y + ti.halfHeight};
		m.reset();
		m.postTranslate(ptArray[0] - ti.halfWidth, ptArray[1] - ti.halfHeight);
		m.postRotate(ti.rotation, ptArray[0], ptArray[1]);
	}

	/**
	 * Also decodes the handle bitmap and sizes handleItem from it, so handleResId must be assigned
	 * first; with 0 no handle exists and handle presses never start a rotation.
	 */
	public void setListener(TextAddListener l)
	{
		listener = l;
		if(handleResId != 0)
		{
			handleItem = new TextEffect();
			Bitmap cache = BitmapFactory.decodeResource(getResources(), handleResId);
			handleItem.bitmap = cache;
			handleItem.width = cache.getWidth();
			handleItem.height = cache.getHeight();
			handleItem.halfWidth = handleItem.width / 2;
			handleItem.halfHeight = handleItem.height / 2;
		}
	}

	// 对外接口方法
	// 添加文字
	public void addTextAt(Object res, float x, float y)
	{
		// Does nothing once maxItemCount items exist. Otherwise it appends a TextEffect at x, y
		// and a TextItem2 holding res.toString(), size 50 and colour "000000" at the same index in
		// both lists, selects the new item and reports it through onItemChanged.
		if(remainingSlots() > 0)
		{
			TextEffect ti = new TextEffect();
			ti.x = x;
			ti.y = y;
			String str = res.toString();
			itemList.add(ti);
			tempTextItem = new TextItem2(this);
			tempTextItem.text = str;
			tempTextItem.textSize = 50;
			tempTextItem.color = "000000";
			tempTextItem.fontName = "zzgfshG0v1xt.otf";
			textList.add(tempTextItem);
			selectedIndex = itemList.size() - 1;
			if(listener != null)
			{
				listener.onItemChanged(textList.get(selectedIndex), itemList.get(selectedIndex));
			}
		}
	}

	// 设置背景图
	public void setBackgroundImage(Object img, Bitmap cache)
	{
		// Fits the bitmap inside the view and keeps its aspect ratio, because the smaller of the
		// two ratios becomes both scales. For example, a 2160x2160 image in a 1080x1440 view gives
		// sx 0.5 and sy 0.667, so both scales are 0.5.
		backgroundItem = new TextEffect();
		if(cache != null)
		{
			backgroundItem.bitmap = cache;
		}
		backgroundItem.width = backgroundItem.bitmap.getWidth();
		backgroundItem.height = backgroundItem.bitmap.getHeight();
		backgroundItem.halfWidth = backgroundItem.width / 2;
		backgroundItem.halfHeight = backgroundItem.height / 2;
		backgroundItem.x = 0;
		backgroundItem.y = 0;
		float sx = viewWidth / backgroundItem.width;
		float sy = viewHeight / backgroundItem.height;
		backgroundItem.scaleX = sx > sy ? sy : sx;
		backgroundItem.scaleY = backgroundItem.scaleX;
	}

	/**
	 * Touch-down for move gestures. It records whether the press hit the item already selected; a
	 * miss while nothing is selected also counts, both being -1. It then reselects whatever is
	 * under the finger and remembers that item's position for dragging. A press anywhere else
	 * calls onSelectionCleared, so the listener must be set.
	 */
	public boolean onSelect(float x, float y)
	{
		touchDownX = x;
		touchDownY = y;

		if(selectedIndex == findHitIndex(itemList, touchDownX, touchDownY))
		{
			wasSelected = true;
		}
		else
		{
			wasSelected = false;
			listener.onSelectionCleared();
		}
		selectedIndex = findHitIndex(itemList, touchDownX, touchDownY);
		if(selectedIndex >= 0)
		{
			selectedItem = itemList.get(selectedIndex);
			itemStartX = selectedItem.x;
			itemStartY = selectedItem.y;
		}

		isDragging = false;
		if(selectedIndex >= 0 && handleItem != null)
		{
			hitTestItem(handleItem, touchDownX, touchDownY);
		}
		refresh();
		return true;
	}

	// 判断触点是否命中 tb
	protected boolean hitTestItem(TextEffect tb, float touchX, float touchY)
	{
		// Uses the rotation-only item matrix, so scale is not applied to tb.
		float[] m = new float[9];
		Matrix sm = new Matrix();
		// 构建矩阵
		buildItemMatrix(sm, tb);
		sm.getValues(m);
		// 判断是否选中
		return ProcessorV2.IsSelectTarget(m, tb.width, tb.height, touchX, touchY);
	}

	// 获取剩余可添加数量
	public int remainingSlots()
	{
		return maxItemCount - itemList.size();
	}

	/**
	 * Burns every text item into a copy of origin at that bitmap's resolution. Positions scale by
	 * wx = bitmap width / view width and wy = bitmap height / view height, and font size scales by
	 * wx through createScaledPaint. With a 2160-wide bitmap over a 1080-wide view, an item at x
	 * 100 is drawn at 200 and lines wrap at (2160*9)/10 - 1 = 1943 px. origin is recycled, so
	 * callers must use only the returned bitmap.
	 */
	public Bitmap drawTextOnBitmap(Bitmap origin)
	{
		// 准备画板
		Bitmap result = origin.copy(Bitmap.Config.ARGB_8888, true);
		origin.recycle();
		float wz = result.getWidth();
		float hz = result.getHeight();
		float wx = wz / viewWidth;
		float wy = hz / viewHeight;
		Canvas c = new Canvas(result);
		c.setDrawFilter(drawFilter);
		// 画文字
		int size = itemList.size();
		for(int i = 0; i < size; i++)
		{
			currentItem = (TextEffect)itemList.get(i);
			Paint p = TextStyleHelper.createScaledPaint(getContext(), textList.get(i), wx);
			Paint.FontMetrics fm = p.getFontMetrics();
			float lineHeight = fm.bottom - fm.top;
			float dy = lineHeight - p.descent();
			// 换行处理
			StringBuilder sb = new StringBuilder();
			ArrayList<StringBuilder> lb = new ArrayList<StringBuilder>();
			float lineWidth = 0;
			int size1 = textList.get(i).text.length();
			float[] widthBuffer1 = new float[size1];
			p.getTextWidths(textList.get(i).text, widthBuffer1);
			for(int j = 0; j < size1; j++)
			{
				char ch = textList.get(i).text.charAt(j);
				lineWidth += widthBuffer1[j];
				if(lineWidth < (wz * 9) / 10 - 1)
				{
					if(ch == '\n')
					{
						lb.add(sb);
						sb = new StringBuilder();
						lineWidth = 0;
					}
					else
					{
						sb.append(ch);
					}
				}
				else
				{
					if(ch == '\n')
					{
						lb.add(sb);
						sb = new StringBuilder();
						lineWidth = 0;
					}
					else
					{
						lb.add(sb);
						sb = new StringBuilder();
						sb.append(ch);
						lineWidth = widthBuffer1[j];
					}
				}
			}
			if(!lb.contains(sb))
			{
				lb.add(sb);
			}
			float fontOffX;
			float fontOffY = 0;
			float textWidth;
			String str;
			float cX = currentItem.x * wx;
			float cY = currentItem.y * wy;
			for(int j = 0; j < lb.size(); j++)
			{
				str = lb.get(j).toString();
				size1 = str.length();
				float[] widthBuffer2 = new float[size1];
				p.getTextWidths(str, widthBuffer2);
				textWidth = 0.0f;
				for(int k = 0; k < size1; k++)
				{
					textWidth += widthBuffer2[k];
				}
				float w = (viewWidth * 9) / 10;
				fontOffX = (w / 2) * wx - textWidth / 2;
				// Writes bitmap-scale width and height into the items; they keep these until the
				// next on-screen render recomputes them.
				currentItem.width = (wz * 9) / 10;
				currentItem.height = lb.size() * lineHeight;
				currentItem.halfWidth = currentItem.width / 2;
				currentItem.halfHeight = currentItem.height / 2;
				c.save();
				c.rotate(currentItem.rotation, currentItem.halfWidth + cX, currentItem.halfHeight + cY);
				c.drawText(str, cX + fontOffX, cY + dy + fontOffY + j * lineHeight, p);
				c.restore();
			}
		}
		return result;
	}

	protected void rotateTo(float centerX, float centerY, float touchX, float touchY)
	{
		computeAngle(centerX, centerY, touchX, touchY);
	}

	/**
	 * Translates ti to x, y, then scales and rotates about its centre, so scaling leaves the
	 * centre in place.
	 */
	protected void buildScaledMatrix(Matrix m, TextEffect ti)
	{
		float[] ptArray = new float[]{ti.x + ti.halfWidth, ti.y + ti.halfHeight};
		m.reset();
		m.postTranslate(ptArray[0] - ti.halfWidth, ptArray[1] - ti.halfHeight);
		m.postScale(ti.scaleX, ti.scaleY, ptArray[0], ptArray[1]);
		m.postRotate(ti.rotation, ptArray[0], ptArray[1]);
	}


	/**
	 * Touch-down for the rotate handle; it always calls onSelectionCleared first. With a
	 * selection, a press on the handle starts rotation about the item centre and returns true,
	 * while a press anywhere else clears the selection. In every other case it returns false.
	 */
	public boolean onHandlePress(float x, float y)
	{
		wasSelected = false;
		listener.onSelectionCleared();

		touchDownX = x;
		touchDownY = y;
		boolean handled = false;
		if(selectedIndex >= 0)
		{
			if(handleItem != null && hitTestItem(handleItem, touchDownX, touchDownY))
			{
				if(itemList.size() > 0 && selectedIndex < itemList.size())
				{
					selectedItem = itemList.get(selectedIndex);
					isDragging = true;
					dragMode = 1;
					float[] ptArray = new float[]{selectedItem.x + selectedItem.halfWidth, selectedItem.y + selectedItem.halfHeight};
					rotateCenterX = ptArray[0];
					rotateCenterY = ptArray[1];
					beginRotate(ptArray[0], ptArray[1], touchDownX, touchDownY);
					handled = true;
				}
				else
				{
					handled = false;
				}
			}
			else
			{
				selectedIndex = -1;
				listener.onItemRemoved(selectedIndex);
				refresh();
				selectedItem = null;
			}
		}
		return handled;
	}

	// 计算最大允许文字数
	public int calcMaxItems()
	{
		// Runs from the field initialiser of maxItemCount, before the constructor body. The heap
		// limit maps to a cap of 36 items at 64 MB or more, 24 from 32 MB, 16 from 24 MB and 12
		// below that. The division truncates, so a limit just under 64 MB counts as 63 and allows
		// 24.
		long maxMemMB = Runtime.getRuntime().maxMemory() / 1048576L;
		if(maxMemMB >= 64)
		{
			return 36;
		}
		if(maxMemMB >= 32)
		{
			return 24;
		}
		if(maxMemMB >= 24)
		{
			return 16;
		}
		return 12;
	}

	/**
	 * Same transform as buildItemMatrix; text items are drawn and outlined with it.
	 */
	protected void buildRotatedMatrix(Matrix m, TextEffect ti)
	{
		float[] ptArray = new float[]{ti.x + ti.halfWidth, ti.y + ti.halfHeight};
		m.reset();
		m.postTranslate(ptArray[0] - ti.halfWidth, ptArray[1] - ti.halfHeight);
		m.postRotate(ti.rotation, ptArray[0], ptArray[1]);
	}


	/**
	 * Once the finger is 10 px or more from touch-down on either axis, the gesture counts as
	 * moved. During a handle drag the item rotates toward the finger; otherwise the selected item
	 * follows the finger by its offset from touch-down. With no selected item it only repaints.
	 */
	public void onTouchMove(float x, float y)
	{
		if(Math.abs(x - touchDownX) >= 10 || Math.abs(y - touchDownY) >= 10)
		{
			listener.onSelectionCleared();
			hasMoved = true;
		}
		if(selectedItem != null)
		{
			if(isDragging)
			{
				if(dragMode == 1)
				{
					rotateTo(rotateCenterX, rotateCenterY, x, y);
				}
			}
			else
			{
				selectedItem.x = x - touchDownX + itemStartX;
				selectedItem.y = y - touchDownY + itemStartY;
			}
			refresh();
		}
		else
		{
			refresh();
		}
	}

	/**
	 * Finds the finger's direction from the centre in degrees. The atan of the slope covers one
	 * half-plane, and adding 180 when the touch is right of centre covers the other. Exactly
	 * horizontal gives 0 or 180 and exactly vertical gives 90 or -90, which overrides the infinite
	 * slope. The rotation is baseAngle plus the change since press: start 0 with the touch left of
	 * centre, base 30, and the finger now straight above centre gives 90 and a rotation of 120.
	 */
	protected void computeAngle(float centerX, float centerY, float touchX, float touchY)
	{
		float angle;
		if(centerY - touchY != 0)
		{
			angle = (float)Math.toDegrees(Math.atan((double)(centerY - touchY) / (centerX - touchX)));
			if(centerX < touchX)
			{
				angle += 180;
			}
		}
		else
		{
			angle = centerX >= touchX ? 0 : 180;
		}
		if(centerX - touchX == 0)
		{
			angle = centerY >= touchY ? 90 : -90;
		}
		selectedItem.rotation = angle + baseAngle - startAngle;
	}

	/**
	 * Marks the cache dirty and schedules onDraw; state changes go through here so the next draw
	 * re-renders.
	 */
	public void refresh()
	{
		needRedraw = true;
		invalidate();
	}

	/**
	 * Ends a gesture: a tap on the already selected item that did not move reopens it through
	 * onItemChanged. Drag state and selectedItem are then reset, so later moves only repaint.
	 */
	public void onTouchUp(float x, float y)
	{
		if(wasSelected && !hasMoved && (Math.abs(x - touchDownX) < 10 || Math.abs(y - touchDownY) < 10))
		{
			listener.onItemChanged(textList.get(selectedIndex), itemList.get(selectedIndex));
		}
		isDragging = false;
		selectedItem = null;
		hasMoved = false;
	}

	/**
	 * Same angle formula as computeAngle, stored as startAngle, with the item's current rotation
	 * kept as baseAngle; selectedItem must be set first.
	 */
	protected void captureBaseAngle(float centerX, float centerY, float touchX, float touchY)
	{
		if(centerY - touchY != 0)
		{
			startAngle = (float)Math.toDegrees(Math.atan((double)(centerY - touchY) / (centerX - touchX)));
			if(centerX < touchX)
			{
				startAngle += 180;
			}
		}
		else
		{
			startAngle = centerX >= touchX ? 0 : 180;
		}
		if(centerX - touchX == 0)
		{
			startAngle = centerY >= touchY ? 90 : -90;
		}
		baseAngle = selectedItem.rotation;
	}

	// 重建Bitmap缓存
	public void rebuildCache()
	{
		// Allocates a view-sized ARGB bitmap; until this runs onDraw draws nothing, and a zero
		// width or height leaves no cache.
		recycleCache();
		if(viewWidth > 0 && viewHeight > 0)
		{
			cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		}
	}

	// 查找指定坐标处的Item
	public int findItemAt(float x, float y)
	{
		return findHitIndex(itemList, x, y);
	}

	// 清理Bitmap缓存
	public void recycleCache()
	{
		if(cacheBitmap != null)
		{
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
	}

	// 删除当前文字
	public void removeCurrent()
	{
		// Removes from both lists at the same index so they stay aligned, and leaves nothing
		// selected.
		if(selectedIndex != -1)
		{
			textList.remove(selectedIndex);
			itemList.remove(selectedIndex);
			selectedIndex = -1;
			refresh();
		}
	}


	/**
	 * Releases the background, handle and cache bitmaps; nothing using them can be drawn until
	 * they are set again.
	 */
	public void recycleAllBitmaps()
	{
		if(backgroundItem.bitmap != null && !backgroundItem.bitmap.isRecycled())
		{
			backgroundItem.bitmap.recycle();
			backgroundItem.bitmap = null;
		}
		if(handleItem.bitmap != null && !handleItem.bitmap.isRecycled())
		{
			handleItem.bitmap.recycle();
			handleItem.bitmap = null;
		}
		if(cacheBitmap != null && !cacheBitmap.isRecycled())
		{
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
	}


	public void clearItems()
	{
		itemList.clear();
		textList.clear();
	}

	//--------------------------------------------------------------------------------
	// 绘制
	//--------------------------------------------------------------------------------

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Renders into the cache only when refresh has marked it dirty, then draws the cache;
		// repeated draws without changes reuse the last frame.
		if(cacheBitmap == null)
		{
			return;
		}

		if(needRedraw)
		{
			renderTo(cacheBitmap);
			needRedraw = false;
		}

		canvas.save();
		canvas.setDrawFilter(drawFilter);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(cacheBitmap, 0, 0, paint);
		canvas.restore();
	}

	//--------------------------------------------------------------------------------
	// onMeasure
	//--------------------------------------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the parent's specs: the height is the view height plus topPadding, plus
		// ScreenUtils.scaleSize(10) more when a top bar is present.
		int height = topPadding == 0 ? 0 : ScreenUtils.scaleSize(10);
		this.setMeasuredDimension(viewWidth, viewHeight + topPadding + height);
	}

	//--------------------------------------------------------------------------------
	// 属性 setter
	//--------------------------------------------------------------------------------

	public void setColor(String color)
	{
		// The style setters index textList with selectedIndex without checking it, so a selection
		// must exist; the dirty flag makes drawTextItem build a fresh Paint on the next draw.
		textList.get(selectedIndex).color = color;
		textList.get(selectedIndex).colorDirty = true;
		refresh();
	}

	public void setDownFont(boolean down)
	{
		textList.get(selectedIndex).downFont = down;
		textList.get(selectedIndex).fontDirty = true;
		refresh();
	}

	public void setFont(String font)
	{
		textList.get(selectedIndex).fontName = font;
		textList.get(selectedIndex).fontDirty = true;
		refresh();
	}

	public void setSize(float size)
	{
		textList.get(selectedIndex).textSize = size;
		textList.get(selectedIndex).sizeDirty = true;
		refresh();
	}

	/**
	 * Only the text changes here, so no dirty flag is raised; the wrap is recomputed on every draw
	 * anyway.
	 */
	public void setText(String str)
	{
		if(selectedIndex >= 0 && selectedIndex < textList.size())
		{
			textList.get(selectedIndex).text = str;
			refresh();
		}
	}
}
