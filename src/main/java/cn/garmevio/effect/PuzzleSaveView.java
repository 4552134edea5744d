/*
 * Full-screen chooser laid over a supplied background bitmap: a title, a draft option on the left
 * and a direct-save option on the right. init builds the tree in the order title, left, right. One
 * PuzzleSaveClickHandler serves both columns and the root view. Tapping an option re-centres its
 * column through animateToCenter. When the slide ends, ImageLoadCallback turns that column's ring
 * into a rotating loading image. The PageLifecycle hooks do nothing and report false.
 */
package cn.garmevio.effect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.AnimUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

/**
 * 拼图保存界面
 */
public class PuzzleSaveView extends RelativeLayout implements PageLifecycle
{

	/**
	 * 界面XML参数
	 */
	private RelativeLayout.LayoutParams rowParams;
	/**
	 * Scratch fields: every addView receives a newly built params object, because the rules added
	 * go onto that object and it stays attached to its child.
	 */
	private LinearLayout.LayoutParams   linearParams;

	/**
	 * 界面背景图片
	 */
	private Bitmap background;
	/**
	 * 界面元素框
	 */
	private RelativeLayout leftFrame;
	private RelativeLayout rightFrame;
	/**
	 * 图片选择
	 */
	private ImageView currentImage;
	/**
	 * 图片加载中
	 */
	ImageView leftImage;
	/**
	 * Ring images, package-visible so the click handler can pass the tapped one to
	 * animateToCenter.
	 */
	ImageView rightImage;
	/**
	 * 界面元素
	 */
	private TextView leftLabel;
	private TextView rightLabel;
	LinearLayout leftColumn;
	/**
	 * Package-visible so the click handler can tell which column was tapped by comparing identity.
	 */
	LinearLayout rightColumn;
	/**
	 * 图片出现时按键
	 */
	private StateImageView leftButton;
	private StateImageView rightButton;
	private Context   context;
	/**
	 * May be null; the click handler checks before calling it.
	 */
	PuzzleSaveListener listener;
	/**
	 * Field initialisers run before the constructor body, so the handler already exists when init
	 * attaches it.
	 */
	private View.OnClickListener clickListener = new PuzzleSaveClickHandler(this);

	public PuzzleSaveView(Context context, Bitmap background, PuzzleSaveListener listener)
	{
		super(context);
		this.context = context;
		this.background = background;
		this.listener = listener;
		// Called last because the builders read context and background.
		init();
	}

	/**
	 * 界面动画
	 *
	 * @param image 图片位置控件
	 */
	void animateToCenter(LinearLayout layout, ImageView image)
	{
		// Remembered so goBack can stop the spin started on this image.
		currentImage = image;
		// The old left edge, taken from the last layout pass. It is compared with the centred left
		// edge computed below. With a 1080 px parent, no padding and a 480 px column, the centred
		// edge is (1080 - 480) / 2 = 300. A column that started at 80 therefore gives an offset of
		// -220 for the translate call.
		int start = layout.getLeft(); // 获取控件初始位置
		layout.setVisibility(GONE); // 不可见
		// 布局按键居中
		rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.addRule(CENTER_IN_PARENT);
		// Centring is done by the layout rule itself; the translation only animates the jump
		// between the two positions.
		layout.setLayoutParams(rowParams);
		// 可见
		layout.setVisibility(View.VISIBLE);
		// 居中后的位置（新布局尚未完成，按父控件宽度计算）
		int end = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - layout.getWidth()) / 2;
		// 执行动画
		AnimUtils.translate(layout, 300, 0, start - end, 0, 0, new ImageLoadCallback(this, image));
	}

	/**
	 * 绘制界面
	 */
	public void init()
	{
		// 设置背景图片
		Drawable bk = ScreenUtils.bitmapToDrawable(background);
		// When no drawable can be made from the bitmap, the default background stays.
		if (bk != null)
		{
			this.setBackgroundDrawable(bk);
		}
		// 添加标题
		addTitle();
		// 添加左选项
		addLeftOption();
		// 添加右选项
		addRightOption();
		// 添加监听器
		this.setOnClickListener(clickListener);
	}

	/**
	 * 添加选项 标题
	 */
	public void addTitle()
	{
		// 布局居中
		rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.addRule(CENTER_HORIZONTAL);
		// The title sits above the vertical middle. At 1920 px tall and density 3, (1920 - 708) /
		// 2 - 300 = 306 px.
		rowParams.topMargin = (ScreenUtils.getScreenHeight() - ScreenUtils.dp(236)) / 2 - ScreenUtils.dp(100);
		// 标题
		TextView title = new TextView(context);
		title.setText("保存到 ");
		title.setTextColor(0xffffffff);
		title.setTextSize(15);
		// The icon is drawn to the right of the text.
		title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.save_puzzle_alterview_title_image), null);
		this.addView(title, rowParams);
	}

	/**
	 * 添加左选项 草稿箱
	 */
	public void addLeftOption()
	{
		// 布局居左
		rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.addRule(CENTER_VERTICAL);
		rowParams.addRule(ALIGN_PARENT_LEFT);
		// Splits the width left over by two 176dp rings into three equal gaps. At 1080 px and
		// density 3, (1080 - 1056) / 3 = 8 px. The right option uses the same margin from the
		// right edge.
		rowParams.leftMargin = (ScreenUtils.getScreenWidth() - ScreenUtils.dp(176) * 2) / 3;
		// 选项列表整合
		leftColumn = new LinearLayout(context);
		leftColumn.setOrientation(LinearLayout.VERTICAL);
		// Both columns share the root's handler, which branches on the clicked view.
		leftColumn.setOnClickListener(clickListener);
		this.addView(leftColumn, rowParams);
		// 布局居中
		linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		// 图标框
		leftFrame = new RelativeLayout(context);
		leftColumn.addView(leftFrame, linearParams);
		// 布局居中
		rowParams = new LayoutParams(ScreenUtils.dp(176), ScreenUtils.dp(176));
		// The 176dp ring and the 72dp button are both centred in the frame, so the button sits
		// inside the ring.
		rowParams.addRule(CENTER_IN_PARENT);
		// 图标外圈
		leftImage = new ImageView(context);
		leftImage.setImageResource(R.drawable.save_puzzle_alterview_waiquan);
		leftFrame.addView(leftImage, rowParams);
		// 布局居中
		rowParams = new LayoutParams(ScreenUtils.dp(72), ScreenUtils.dp(72));
		rowParams.addRule(CENTER_IN_PARENT);
		// 图标
		leftButton = new StateImageView(context, R.drawable.save_drafts_alterview_savedrafts_but,
				R.drawable.save_drafts_alterview_savedrafts_but_hover);
		leftFrame.addView(leftButton, rowParams);
		// 布局居中
		linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Gap between the icon frame and the label.
		linearParams.topMargin = ScreenUtils.dp(28);
		// 名称
		leftLabel = new TextView(context);
		leftLabel.setText("草稿箱");
		leftLabel.setTextSize(14);
		leftLabel.setTextColor(0xffffffff);
		leftColumn.addView(leftLabel, linearParams);
	}

	/**
	 * 添加右选项 直接保存
	 */
	public void addRightOption()
	{
		// 布局居右
		rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.addRule(CENTER_VERTICAL);
		rowParams.addRule(ALIGN_PARENT_RIGHT);
		// Mirrors the left margin so the gaps stay symmetric.
		rowParams.rightMargin = (ScreenUtils.getScreenWidth() - ScreenUtils.dp(176) * 2) / 3;
		// 选项列表整合
		rightColumn = new LinearLayout(context);
		rightColumn.setOrientation(LinearLayout.VERTICAL);
		rightColumn.setOnClickListener(clickListener);
		this.addView(rightColumn, rowParams);
		// 布局居中
		linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		// 图标框
		rightFrame = new RelativeLayout(context);
		rightColumn.addView(rightFrame, linearParams);
		// 布局居中
		rowParams = new LayoutParams(ScreenUtils.dp(176), ScreenUtils.dp(176));
		rowParams.addRule(CENTER_IN_PARENT);
		// 图标外圈
		rightImage = new ImageView(context);
		rightImage.setImageResource(R.drawable.save_puzzle_alterview_waiquan);
		rightFrame.addView(rightImage, rowParams);
		// 布局居中
		rowParams = new LayoutParams(ScreenUtils.dp(72), ScreenUtils.dp(72));
		rowParams.addRule(CENTER_IN_PARENT);
		// 图标
		rightButton = new StateImageView(context, R.drawable.save_puzzle_alterview_savepuzzle_but,
				R.drawable.save_puzzle_alterview_savepuzzle_but_hover);
		rightFrame.addView(rightButton, rowParams);
		// 布局居中
		linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearParams.topMargin = ScreenUtils.dp(28);
		// 名称
		rightLabel = new TextView(context);
		rightLabel.setText("直接保存");
		rightLabel.setTextSize(14);
		rightLabel.setTextColor(0xffffffff);
		rightColumn.addView(rightLabel, linearParams);
	}

	public void goBack()
	{
		// Stops the animation on the image last passed to animateToCenter before leaving.
		currentImage.clearAnimation();

		MainActivity.instance.onBackPressed();
	}

	/**
	 * This and every lifecycle and key hook below return false without acting; release does
	 * nothing.
	 */
	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public void release()
	{
	}

	public boolean canClose()
	{
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}
}
