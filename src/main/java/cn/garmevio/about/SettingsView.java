/*
 * Builds the settings panel entirely in code as a RelativeLayout whose rows stack top to bottom by
 * chaining BELOW rules through fixed view ids, with every size passed through ScreenUtils.scale.
 * The close button and the clickable rows share one SettingsClickListener, which tells them apart
 * by comparing the clicked view with this class's fields and reaches the owning AboutView through
 * page. The auto-beauty checkbox is seeded from AppConfig2 and reports later changes to
 * AutoBeautyCheckListener, which writes them back.
 */
package cn.garmevio.about;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

/**
 * Each row is positioned only by the id of the view above it (11 to 15, then 18 to 28). Inserting
 * or removing a row means giving it an unused id and repointing the BELOW rule of the row that
 * follows. Ids must stay distinct among the children, since each rule names exactly one sibling.
 */
class SettingsView extends RelativeLayout
{
	/**
	 * Owning page; the click and animation listeners reach its switcher, mainLayout, extraPage and
	 * openFeedback through this field.
	 */
	final AboutView page;

	/**
	 * SettingsClickListener compares these fields by reference with the clicked view, so each must
	 * hold the exact view that received the listener.
	 */
	public StateImageView closeButton;
	public TextView shareTitle;
	public ImageView titleDivider;
	public FrameLayout shareAccountLayout;
	public TextView shareAccountLabel;
	public LinearLayout iconsLayout;
	public ImageView sinaIcon;
	public ImageView qqIcon;
	public ImageView pocoIcon;
	public ImageView shareArrow;
	public ImageView shareDivider;
	public TextView photoLabel;
	/**
	 * Private from here down, except the three clickable rows, which stay package-visible for
	 * SettingsClickListener's comparisons.
	 */
	private ImageView photoDivider;
	private FrameLayout autoBeautyLayout;
	private TextView autoBeautyLabel;
	private CheckBox autoBeautyCheck;
	private ImageView autoBeautyDivider;
	private TextView versionLabel;
	private ImageView versionDivider;
	FrameLayout updateLayout;
	private TextView updateLabel;
	private ImageView updateArrow;
	private ImageView updateDivider;
	FrameLayout rateLayout;
	private TextView praiseLabel;
	private ImageView praiseArrow;
	private ImageView praiseDivider;
	FrameLayout feedbackLayout;
	private TextView feedbackLabel;
	private ImageView feedbackArrow;
	private ImageView feedbackDivider;
	
	/**
	 * A field initializer runs after super(context) but before the constructor body, so this
	 * listener already exists when initViews attaches it to the close button and the rows.
	 */
	public View.OnClickListener clickListener = new SettingsClickListener(this);

	public SettingsView(AboutView page, Context context)
	{
		super(context);
		
		this.page = page;
		// page is set before the views are built; the listeners read it only later, when a click
		// or toggle arrives.
		initViews();
	}

	private SettingsView root;
	
	/**
	 * Meant to run once from the constructor: each call appends a full new set of children to this
	 * layout.
	 */
	public void initViews()
	{
		root = this;
		
		// 关闭按钮
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Anchored top-centre with no id. The share title below is offset from the top by its own
		// margin, not by a rule against this button, so the two do not depend on each other.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.closeButton = new StateImageView(getContext());
		this.closeButton.setOnClickListener(this.clickListener);
		this.closeButton.setStateRes(R.drawable.cancel, R.drawable.cancel_hover);
		this.addView(this.closeButton, params);
		
		// 分享设置标签
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// 174 scaled units from the top pushes the first header down; every later row hangs off
		// this one, so changing this margin shifts the whole list.
		params.topMargin = ScreenUtils.scale(174);
		params.leftMargin = ScreenUtils.scale(30);
		this.shareTitle = new TextView(getContext());
		this.shareTitle.setText("分享设置");
		// Id 11 is the head of the BELOW chain; the divider below names it.
		this.shareTitle.setId(11);
		// setTextSize(float) works in scaled pixels; section headers use 13 and row labels use 15.
		this.shareTitle.setTextSize(13);
		this.shareTitle.setTextColor(0xFFFFFFFF);
		this.addView(this.shareTitle, params);
		
		// 设置下面分割线
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Dividers under headers get a 20-unit top gap. Dividers under rows get none, so they sit
		// flush against the 88-high row above.
		params.addRule(RelativeLayout.BELOW, 11);
		params.leftMargin = ScreenUtils.scale(30);
		params.topMargin = ScreenUtils.scale(20);
		params.rightMargin = ScreenUtils.scale(30);
		this.titleDivider = new ImageView(getContext());
		this.titleDivider.setImageResource(R.drawable.setting_line);
		this.titleDivider.setId(12);
		// FIT_XY stretches the line drawable across the full width left after the 30-unit side
		// margins.
		this.titleDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(this.titleDivider, params);
		
		// 分享帐号
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
		params.addRule(RelativeLayout.BELOW, 12);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.shareAccountLayout = new FrameLayout(getContext());
		// The children of this row set no listeners of their own, so taps on the label or icons
		// fall through to this row. SettingsClickListener matches it as shareAccountLayout.
		this.shareAccountLayout.setOnClickListener(this.clickListener);
		this.shareAccountLayout.setId(13);
		this.addView(this.shareAccountLayout, params);
		
		// 分享账号文字标签
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Row labels add 22 units inside the row's own 30-unit margin, so their text starts 30 +
		// 22 = 52 scaled units from the panel's left edge.
		params1.leftMargin = ScreenUtils.scale(22);
		params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		this.shareAccountLabel = new TextView(getContext());
		this.shareAccountLabel.setText("分享账号");
		this.shareAccountLabel.setTextSize(15);
		this.shareAccountLabel.setTextColor(0xFFFFFFFF);
		this.shareAccountLayout.addView(this.shareAccountLabel, params1);
		
		// 右边指示图标
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// Horizontal strip pinned to the right: three account icons followed by the arrow. Each
		// child after the first is separated from the one before by 12 scaled units.
		this.iconsLayout = new LinearLayout(getContext());
		this.iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.iconsLayout.setGravity(Gravity.CENTER_VERTICAL);
		this.shareAccountLayout.addView(this.iconsLayout, params1);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.sinaIcon = new ImageView(getContext());
		this.sinaIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.sinaIcon.setImageResource(R.drawable.icon_sina);
		this.iconsLayout.addView(this.sinaIcon, params2);
		params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each child gets its own params object because each carries its own margin; the first
		// icon keeps a zero left margin.
		params2.leftMargin = ScreenUtils.scale(12);
		this.qqIcon = new ImageView(getContext());
		this.qqIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.qqIcon.setImageResource(R.drawable.icon_qq);
		this.iconsLayout.addView(this.qqIcon, params2);
		params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = ScreenUtils.scale(12);
		this.pocoIcon = new ImageView(getContext());
		this.pocoIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.pocoIcon.setImageResource(R.drawable.icon_poco);
		this.iconsLayout.addView(this.pocoIcon, params2);
		params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = ScreenUtils.scale(12);
		this.shareArrow = new ImageView(getContext());
		this.shareArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.shareArrow.setImageResource(R.drawable.setting_arrow);
		this.iconsLayout.addView(this.shareArrow, params2);
		
		// 账户设置下分割线
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Below the row (id 13) with no top margin, so the line touches the row's bottom edge.
		params.addRule(RelativeLayout.BELOW, 13);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.shareDivider = new ImageView(getContext());
		this.shareDivider.setImageResource(R.drawable.setting_line);
		this.shareDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.shareDivider.setId(14);
		this.addView(this.shareDivider, params);
		
		// 照片标签
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.BELOW, 14);
		params.leftMargin = ScreenUtils.scale(30);
		// Section headers sit 60 scaled units below the previous divider, which visually groups
		// the rows beneath them.
		params.topMargin = ScreenUtils.scale(60);
		this.photoLabel = new TextView(getContext());
		this.photoLabel.setId(15);
		this.photoLabel.setText("照片");
		this.photoLabel.setTextSize(13);
		this.photoLabel.setTextColor(0xFFFFFFFF);
		this.addView(this.photoLabel, params);
		
		// 照片下面分割线
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 15);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		params.topMargin = ScreenUtils.scale(20);
		this.photoDivider = new ImageView(getContext());
		this.photoDivider.setImageResource(R.drawable.setting_line);
		// Ids jump from 15 to 18 here; only the BELOW rules refer to ids, so the gap does not
		// affect the layout.
		this.photoDivider.setId(18);
		this.photoDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(this.photoDivider, params);
		
		// 自动美化
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
		params.addRule(RelativeLayout.BELOW, 18);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.autoBeautyLayout = new FrameLayout(getContext());
		this.autoBeautyLayout.setId(19);
		// No click listener is set on this row; only the checkbox inside reacts to touches.
		this.addView(this.autoBeautyLayout, params);
		
		// 自动美化LABEL
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		params1.leftMargin = ScreenUtils.scale(22);
		this.autoBeautyLabel = new TextView(getContext());
		this.autoBeautyLabel.setText("自动美化");
		this.autoBeautyLabel.setTextSize(15);
		this.autoBeautyLabel.setTextColor(0xFFFFFFFF);
		this.autoBeautyLayout.addView(this.autoBeautyLabel, params1);
		
		// CHECK
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// The context is cast to Activity, so this view must be built with an Activity context, or
		// construction throws ClassCastException.
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		// Inflated with no parent; only the view with id checkBox is taken from it and added to
		// the row using params1.
		View view = inflater.inflate(R.layout.ab_check_box, null);
		this.autoBeautyCheck = (CheckBox)view.findViewById(R.id.checkBox);
		this.autoBeautyLayout.addView(autoBeautyCheck, params1);
		
		// Seeds the box from the stored flag before any listener is attached.
		if(AppConfig2.isAutoBeauty())
		{
			autoBeautyCheck.setChecked(true);
		}
		else
		{
			autoBeautyCheck.setChecked(false);
		}

		// Attached after setChecked, so seeding the initial state does not fire
		// AutoBeautyCheckListener and save the configuration again.
		autoBeautyCheck.setOnCheckedChangeListener(new AutoBeautyCheckListener(this));
		
		// 自动美化下面分割线
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Hangs off the row (id 19), not the checkbox, so the line spans the full row width
		// whatever size the inflated checkbox has.
		params.addRule(RelativeLayout.BELOW, 19);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.autoBeautyDivider = new ImageView(getContext());
		this.autoBeautyDivider.setImageResource(R.drawable.setting_line);
		this.autoBeautyDivider.setId(20);
		this.autoBeautyDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(this.autoBeautyDivider, params);
		
		// 版本标签
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.BELOW, 20);
		params.leftMargin = ScreenUtils.scale(30);
		params.topMargin = ScreenUtils.scale(60);
		this.versionLabel = new TextView(getContext());
		this.versionLabel.setId(21);
		// Header for the last group; the rows under it are the update check, rate and feedback.
		this.versionLabel.setText("版本");
		this.versionLabel.setTextSize(13);
		this.versionLabel.setTextColor(0xFFFFFFFF);
		this.addView(this.versionLabel, params);
		
		// 版本下面分割线
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 21);
		params.leftMargin = ScreenUtils.scale(30);
		params.topMargin = ScreenUtils.scale(20);
		params.rightMargin = ScreenUtils.scale(30);
		this.versionDivider = new ImageView(getContext());
		this.versionDivider.setImageResource(R.drawable.setting_line);
		this.versionDivider.setId(22);
		this.versionDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(this.versionDivider, params);
		
		// 检查更新
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
		params.addRule(RelativeLayout.BELOW, 22);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.updateLayout = new FrameLayout(getContext());
		// Matched as updateLayout; a tap hands the context to UpdateManager and starts an update
		// check.
		this.updateLayout.setOnClickListener(this.clickListener);
		this.updateLayout.setId(23);
		this.addView(this.updateLayout, params);
		
		// 检查更新文字标签
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params1.leftMargin = ScreenUtils.scale(22);
		this.updateLabel = new TextView(getContext());
		this.updateLabel.setText("检查更新");
		this.updateLabel.setTextSize(15);
		this.updateLabel.setTextColor(0xFFFFFFFF);
		this.updateLayout.addView(this.updateLabel, params1);
		
		// 右边指示图标
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		this.updateArrow = new ImageView(getContext());
		this.updateArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.updateArrow.setImageResource(R.drawable.setting_arrow);
		// The arrow sits right-centred by gravity alone; the label and the arrow share the row's
		// frame without depending on each other.
		this.updateLayout.addView(this.updateArrow, params1);
		
		// 检查更新下面分割线
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 23);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.updateDivider = new ImageView(getContext());
		this.updateDivider.setImageResource(R.drawable.setting_line);
		this.updateDivider.setId(24);
		this.updateDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(this.updateDivider, params);
		
		// 给个好评
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
		params.addRule(RelativeLayout.BELOW, 24);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.rateLayout = new FrameLayout(getContext());
		// Matched as rateLayout; a tap opens a market link and shows a toast if starting it
		// throws.
		this.rateLayout.setOnClickListener(this.clickListener);
		this.rateLayout.setId(25);
		this.addView(this.rateLayout, params);
		
		// 给个好评文字标签
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params1.leftMargin = ScreenUtils.scale(22);
		this.praiseLabel = new TextView(getContext());
		this.praiseLabel.setText("给个好评");
		this.praiseLabel.setTextSize(15);
		this.praiseLabel.setTextColor(0xFFFFFFFF);
		this.rateLayout.addView(this.praiseLabel, params1);
		
		// 右边指示图标
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		this.praiseArrow = new ImageView(getContext());
		this.praiseArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.praiseArrow.setImageResource(R.drawable.setting_arrow);
		this.rateLayout.addView(this.praiseArrow, params1);
		
		// 给个好评下面分割线
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 25);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.praiseDivider = new ImageView(getContext());
		this.praiseDivider.setImageResource(R.drawable.setting_line);
		this.praiseDivider.setId(26);
		this.praiseDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(this.praiseDivider, params);
		
		// 问题反馈
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
		// Same 88-unit row pattern, chained below the rate divider (id 26).
		params.addRule(RelativeLayout.BELOW, 26);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.feedbackLayout = new FrameLayout(getContext());
		// Matched as feedbackLayout; a tap is tracked first, then either opens feedback or shows a
		// toast when no browser is present.
		this.feedbackLayout.setOnClickListener(this.clickListener);
		this.feedbackLayout.setId(27);
		this.addView(this.feedbackLayout, params);
		
		// 问题反馈文字标签
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params1.leftMargin = ScreenUtils.scale(22);
		this.feedbackLabel  = new TextView(getContext());
		this.feedbackLabel.setText("问题反馈");
		this.feedbackLabel.setTextSize(15);
		this.feedbackLabel.setTextColor(0xFFFFFFFF);
		this.feedbackLayout.addView(this.feedbackLabel, params1);
		
		// 右边指示图标
		params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		this.feedbackArrow = new ImageView(getContext());
		this.feedbackArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.feedbackArrow.setImageResource(R.drawable.setting_arrow);
		this.feedbackLayout.addView(this.feedbackArrow, params1);
		
		// 问题反馈下面分割线
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Last divider in the chain, and no rule refers to id 28; a row appended at the end would
		// anchor BELOW 28.
		params.addRule(RelativeLayout.BELOW, 27);
		params.leftMargin = ScreenUtils.scale(30);
		params.rightMargin = ScreenUtils.scale(30);
		this.feedbackDivider = new ImageView(getContext());
		this.feedbackDivider.setImageResource(R.drawable.setting_line);
		this.feedbackDivider.setId(28);
		this.feedbackDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(this.feedbackDivider, params);
	}

}
