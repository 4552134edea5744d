/*
 * Builds a fixed-width confirmation panel stacked top to bottom in a RelativeLayout: a title bar,
 * a frame holding a scaled thumbnail beside a name and description, and a two-button row.
 * initViews must run the three builders in order, because each later row uses RelativeLayout.BELOW
 * on a view id made by the row before it. The input bitmap is scaled once in the constructor and
 * recycled there. Clicks on the two buttons go to ShareBindClickListener, which reports 0 for
 * confirm and 1 for cancel to the ProgressListener.
 */
package cn.garmevio.share3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.DrawableIds;
import cn.garmevio.log.Logger;
import cn.garmevio.shareWeibo.ProgressListener;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

/**
 * POCO帐号身份确认发布界面
 */
public class ShareBindView extends RelativeLayout{
	/**
	 * 日志TAG
	 */
	private String logTag = "Share";

	/**
	 * 分享回调
	 */
	private ShareCallback shareHandler = null;

	/**
	 * 各部分宽度
	 */
	private int contentWidth;
	/**
	 * 上下边距
	 */
	private final static int verticalMargin = ScreenUtils.scaleBy720(33);
	/**
	 * 标题
	 */
	protected TextView titleView;

	/**
	 * 背景框
	 */
	private Bitmap frameBitmap;

	/**
	 * 各层间的缝隙大小
	 */
	private final static int gapSize = ScreenUtils.scaleBy720(22);
	/**
	 * Layout params are rebuilt for each child; these fields only hold whichever was made last.
	 */
	private RelativeLayout.LayoutParams alertParams = null;
	private LinearLayout.LayoutParams itemParams = null;
	private RelativeLayout.LayoutParams rowParams = null;

	/**
	 * 用户名
	 */
	private String title;

	/**
	 * 描述信息
	 */
	private String subtitle;

	/**
	 * 操作监听
	 * <p>0：确认按钮，1：取消按钮
	 */
	ProgressListener actionListener;

	/**
	 * 取消按钮
	 */
	StateImageView cancelButton = null;

	/**
	 * 继续按钮
	 */
	StateImageView sureButton = null;
	/**
	 * Shared by both buttons; the listener tells them apart by identity.
	 */
	private View.OnClickListener clickListener = new ShareBindClickListener(this);

	/**
	 * 构造函数
	 * @param contextIn Application/Activity上下文
	 * @param subContentIn 描述信息
	 * @param bmpIn 背景框图像
	 * @param titleIn 用户昵称
	 * @param listener 操作监听
	 * @param shareCallbackIn 分享结果回调
	 */
	public ShareBindView(Context contextIn, String subContentIn, Bitmap bmpIn, String titleIn, ProgressListener listener, ShareCallback shareCallbackIn)
	{
		super(contextIn);
		// The builders read context, so it must be set before initViews.
		context = contextIn;

		//缩放背景框图像
		frameBitmap = scaleBitmap(bmpIn);

		title = titleIn;
		subtitle = subContentIn;
		actionListener = listener;
		shareHandler = shareCallbackIn;

		// contentWidth must be set before initViews, as every row width derives from it.
		contentWidth = ScreenUtils.scaleBy720(540);

		Logger.debug(logTag, "BindPocoFrameBg");

		initViews();
	}

	/**
	 * 缩放背景框图像
	 */
	private Bitmap scaleBitmap(Bitmap bmp){
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// Scale maps the source width to the 130-unit thumbnail width, e.g. a 390x300 source with
		// scaleBy720(130) = 195 gives 0.5 and a 195x150 result; the height keeps the aspect ratio.
		float scale = (float)ScreenUtils.scaleBy720(130) / (float)w;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// The int casts truncate, so a scaled height of 150.9 becomes 150.
		Bitmap newbmp = Bitmap.createBitmap((int) ((float)w * scale), (int) ((float)h * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbmp);
		// Sets anti-alias and bitmap filtering to smooth the downscale; the 0 clears no flags.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(bmp, matrix, null);
		// The source is recycled here, so the caller must not use bmpIn after construction.
		bmp.recycle();
		return newbmp;
	}

	private Context context;

	/**
	 * 创建界面
	 */
	private void initViews()
	{
		buildHeader();
		buildInfoPanel();
		buildButtons();
	}

	/**
	 * 创建标题
	 */
	private void buildHeader(){
		RelativeLayout spacer0 = new RelativeLayout(context);
		spacer0.setBackgroundResource(DrawableIds.choosepreviewsharealertviewtextbg);
		// This id anchors the spacer row in buildInfoPanel.
		spacer0.setId(1048583);
		// Header height is scaleBy720(126); the title sits inside with verticalMargin above and
		// below.
		alertParams = new LayoutParams(contentWidth, ScreenUtils.scaleBy720(126));
		alertParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(spacer0, alertParams);

		//文字
		alertParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		alertParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		alertParams.topMargin = verticalMargin;
		alertParams.bottomMargin = verticalMargin;
		titleView = new TextView(context);
		spacer0.addView(titleView, alertParams);
		titleView.setTextColor(0xffffb6c1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleView.setText("登录POCO");
		titleView.setId(65537);
	}

	/**
	 * 创建信息区域
	 */
	private void buildInfoPanel(){

		//空隙区域
		rowParams = new LayoutParams(contentWidth, 1);
		// One-pixel transparent row below the header, acting as a thin gap before the frame.
		rowParams.addRule(RelativeLayout.BELOW, 1048583);
		rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView spacer = new ImageView(context);
		spacer.setId(65540);
		spacer.setBackgroundColor(0x00000000);
		addView(spacer, rowParams);

		//背景框
		int frameWidth = (int) ((float) contentWidth * 0.91f);
		RelativeLayout spacer0 = new RelativeLayout(context);
		spacer0.setBackgroundResource(DrawableIds.choosepreviewsharealertviewtextbg);
		// Referenced by buildButtons to place its spacer row.
		spacer0.setId(1048584);
		alertParams = new LayoutParams(contentWidth, ScreenUtils.scaleBy720(196));
		alertParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		alertParams.addRule(RelativeLayout.BELOW, 65540);
		addView(spacer0, alertParams);

		//背景框内部的布局
		rowParams = new LayoutParams(frameWidth, verticalMargin * 2 + ScreenUtils.scaleBy720(130));
		// Inner width is 91% of contentWidth, truncated, e.g. 540 gives 491; the height equals the
		// thumbnail height plus verticalMargin padding on each side, so the image fills the space
		// between the paddings exactly.
		rowParams.addRule(RelativeLayout.BELOW, 65540);
		rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout rectContainer = new LinearLayout(context);
		rectContainer.setOrientation(LinearLayout.HORIZONTAL);
		rectContainer.setPadding(0, verticalMargin, 0, verticalMargin);
		spacer0.addView(rectContainer, rowParams);

		//分享预览图
		ImageView image = new ImageView(context);
		image.setImageBitmap(frameBitmap);
		// Matches the width scaleBitmap targets, so the bitmap shows at its scaled size.
		itemParams = new LinearLayout.LayoutParams(ScreenUtils.scaleBy720(130), ScreenUtils.scaleBy720(130));
		itemParams.gravity = Gravity.CENTER_VERTICAL;
		itemParams.weight = 0.0f;
		rectContainer.addView(image, itemParams);

		//贴片信息
		LinearLayout textContainer = new LinearLayout(context);
		textContainer.setOrientation(LinearLayout.VERTICAL);
		itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		itemParams.gravity = Gravity.CENTER_VERTICAL;
		itemParams.leftMargin = ScreenUtils.scaleBy720(15);
		// Weight 1 lets the text column take whatever width the fixed thumbnail and 15-unit margin
		// leave.
		itemParams.weight = 1.0f;
		rectContainer.addView(textContainer, itemParams);

		//用户名
		TextView titleView = new TextView(context);
		// Local variable shadowing the titleView field; the field keeps pointing at the header
		// title.
		titleView.setTextColor(0xffffffff);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titleView.setText(title);
		itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		itemParams.gravity = Gravity.LEFT | Gravity.TOP;
		textContainer.addView(titleView, itemParams);

		//描述信息
		TextView desView = new TextView(context);
		desView.setTextColor(0xffffffff);
		desView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		// A null or an empty subtitle both fall back to the same default prompt.
		if(subtitle != null){
			if(subtitle.length() > 0){
				desView.setText(subtitle);
			}else{
				desView.setText("检测到你已绑定其他微博账号,点击确认用该账号直接登录!");
			}
		}else{
			desView.setText("检测到你已绑定其他微博账号,点击确认用该账号直接登录!");
		}
		itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Bottom gravity with a 9-unit top margin sets the description under the name.
		itemParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		itemParams.topMargin = ScreenUtils.scaleBy720(9);
		textContainer.addView(desView, itemParams);
	}

	/**
	 * 创建按钮
	 */
	private void buildButtons(){

		//空隙区域
		rowParams = new LayoutParams(contentWidth, 1);
		// Second one-pixel transparent gap, separating the frame from the buttons.
		rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rowParams.addRule(RelativeLayout.BELOW, 1048584);
		View spacer = new View(context);
		spacer.setId(65541);
		spacer.setBackgroundColor(0x00000000);
		addView(spacer, rowParams);

		//按钮区域
		rowParams = new LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
		rowParams.addRule(RelativeLayout.BELOW, 65541);
		rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout rectContainer = new LinearLayout(context);
		addView(rectContainer, rowParams);

		//公用按钮高度
		int halfHeight = ScreenUtils.scaleBy720(94);

		//取消按钮左边区域
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(contentWidth / 2, LayoutParams.WRAP_CONTENT);
		// Each half asks for contentWidth / 2 and the 1-pixel cap adds one more, e.g. 270 + 1 +
		// 270 = 541 in a 540 row; equal weights make both halves absorb the difference equally.
		leftParams.weight = 1.0f;
		RelativeLayout spacer0 = new RelativeLayout(context);
		rectContainer.addView(spacer0, leftParams);

		//取消按钮
		cancelButton = new StateImageView(context);
		// Button image and label share one cell of the same size; the label is added later and
		// drawn on top.
		cancelButton.setOnClickListener(clickListener);
		cancelButton.setStateRes(DrawableIds.choosepreviewsharealertviewcancelbg, DrawableIds.choosepreviewsharealertviewcancelbghover);
		cancelButton.setMyScaleType(ImageView.ScaleType.FIT_XY);
		rowParams = new LayoutParams(contentWidth / 2, halfHeight);
		spacer0.addView(cancelButton, rowParams);

		//取消按钮的文字
		TextView cancelText = new TextView(context);
		// A TextView is not clickable by default, so taps on the label reach the button beneath
		// it.
		rowParams = new LayoutParams(contentWidth / 2, halfHeight);
		cancelText.setText("其他账号登录");
		cancelText.setTextSize(14);
		cancelText.setTextColor(0xffffffff);
		cancelText.setGravity(Gravity.CENTER);
		spacer0.addView(cancelText, rowParams);

		//用于做分隔效果的盖子
		LinearLayout.LayoutParams capParams = new LinearLayout.LayoutParams(1, halfHeight);
		// Transparent 1-pixel cap that leaves a visible seam between the two button backgrounds.
		View spacerCap = new View(context);
		spacerCap.setBackgroundColor(0x00000000);
		rectContainer.addView(spacerCap, capParams);

		//继续按钮右边区域
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(contentWidth / 2, LayoutParams.WRAP_CONTENT);
		rightParams.weight = 1.0f;
		RelativeLayout spacer1 = new RelativeLayout(context);
		rectContainer.addView(spacer1, rightParams);

		//继续按钮
		sureButton = new StateImageView(context);
		sureButton.setStateRes(DrawableIds.choosepreviewsharealertviewsurebg, DrawableIds.choosepreviewsharealertviewsurebghover);
		sureButton.setMyScaleType(ImageView.ScaleType.FIT_XY);
		// Same shared listener; ShareBindClickListener maps this button to 0.
		sureButton.setOnClickListener(clickListener);
		rowParams = new LayoutParams(contentWidth / 2, halfHeight);
		spacer1.addView(sureButton, rowParams);

		//继续按钮的文字
		TextView sureText = new TextView(context);
		rowParams = new LayoutParams(contentWidth / 2, halfHeight);
		sureText.setText("确认");
		sureText.setTextSize(14);
		sureText.setTextColor(0xffffffff);
		sureText.setGravity(Gravity.CENTER);
		spacer1.addView(sureText, rowParams);
	}

}
