/*
 * Runs a collage editing screen: it builds a bottom bar, a floating per-tile control menu, effect
 * and opacity panels, and a TemplateView that draws the result. setData and setDataWithTemplate
 * store the images, set imageCount from their number and obtain an ItemData template.
 * parseTemplate builds that template from a StyleBean, using imageCount as the key into every
 * per-count map, and applyTemplate then passes template and images to the TemplateView. Later
 * calls share the same template field: syncTemplateItems writes edited text into it, calcTipOffset
 * reads its text frames, and the save methods render through the TemplateView. isAvailable tears
 * down the view, cancels background work and recycles item bitmaps.
 */
package cn.garmevio.effect;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.EffectInfo;
import cn.garmevio.model.ResourceIndex;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.TextLayoutInfo;
import cn.garmevio.theme2.ThemeSelectListener;
import cn.garmevio.ui.BounceHorizontalScrollView;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.AssetUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NumberParser;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.TickListener;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Every widget built in initViews reports clicks to one shared EffectPanelClickListener, and
 * picView tile selection goes to an ItemSelectionListener. These and the other listeners are
 * created in field initializers, which run before the constructor body, so they already exist when
 * initViews attaches them.
 */
public class PuzzleView2 extends EffectView
{
	/**
	 * parseTemplate reads this as a string key, such as "3" for three images. setData and
	 * setDataWithTemplate therefore set it from the image array length before a template is parsed
	 * or applied.
	 */
	public int imageCount = 2; // 默认为2，界面加载完成后会重新赋值
	/**
	 * Only read in this class; while it is false, saveDraft and saveInBackground log a notice for
	 * any template whose id is above 10000.
	 */
	private boolean statisticsShown = false;
	/**
	 * Current images. setData, setDataWithTemplate and applyTemplate replace them, and
	 * saveInBackground does too when picView returns a non-null array.
	 */
	FontItem[] infos = null;
	ProgressDialog progressDialog = null;
	/**
	 * Scaled gap kept below the bottom bar; it is also the bottom padding of the style row and the
	 * opacity row.
	 */
	private int layoutMargin = ScreenUtils.scale(10);
	
	private String tag = this.getClass().getName();
	/**
	 * Index into template.items of the text item that calcTipOffset measures. -1 means none, so a
	 * valid index must be set before calcTipOffset runs.
	 */
	int curIndex = -1;
	
	int selectedEffect;
	boolean isEditing = false;

	// 所有效果图标
	public int[] originalIcons;

	public int[] personalityIcons;

	public int[] windIcons;

	public int[] portraitIcons;

	public int[] foodIcons;

	public int[] blackWhiteIcons;
	
	
	int selectedFrame = -1; 

	StateImageView changeImageButton, scaleRotateButton, scaleBigButton, scaleSmallButton;
	StateImageView changeEffectButton;
	
	FrameLayout middleLayout;
	
	LinearLayout menuLayout;
	RelativeLayout fm;
	
	ImageView changeTipView;
	ImageView loadingImageView;
	ImageView centerImageView;
	/**
	 * Read by isChangeAllShown and hideMenu; hideMenu only animates the change-all panel away
	 * while this is true.
	 */
	boolean changeAllVisible = false;
	/**
	 * Draws the collage. Template, images, tile selection, rendering and saving all go through it.
	 */
	public TemplateView picView;
	
	/**
	 * StyleBean last passed to setData or setDataWithTemplate; template holds the ItemData parsed
	 * from it or handed in with it.
	 */
	StyleBean templateInfo;
	ItemData template;
	/**
	 * On-screen rectangle of the picture; calcTipOffset uses its height, so it must be set before
	 * that call.
	 */
	Rect picRect;

	private FrameLayout changeEffectContainer;
	ImageView newBadge;

	ImageView backButton;
	BounceHorizontalScrollView styleScroll;
	LinearLayout styleContainer;
	
	ImageView alphaLoadingImage;
	ImageView alphaAllButton;
	ImageView alphaBackButton;

	LinearLayout alphaLayout;
	private LinearLayout alphaBarLayout;
	SeekBar alphaSeekBar;
	private FrameLayout alphaIconLayout;
	EffectCallback shareCallback;
	ThemeSelectListener mSelectListener;
	Handler handler = new Handler();
	private Scheduler imageHelper;
	/**
	 * Background thumbnail task; isAvailable cancels it while it is still running and clears the
	 * field in either case.
	 */
	ColorThumbsTask task = null;
	/**
	 * hideMenu resets this to -1 whenever it handles the change-all panel.
	 */
	int pendingIndex = -1;
	
	TickListener utilsListener = new TimerCallback(this);
	private IndexListener styleListener = new ItemSelectionListener(this);
	
	private TemplateListener loadListener;
	ItemClickListener editTextListener;
	TemplateCallback2 colorBarListener;

	private SeekBar.OnSeekBarChangeListener alphaSeekListener = new SeekBarListener(
			this);

	private View.OnClickListener clickListener = new EffectPanelClickListener(
			this);
	
	boolean enabled = true;
	/**
	 * Worker thread and the job it runs; isAvailable interrupts the thread and cancels the job
	 * according to its type.
	 */
	Thread thread = null;
	Runnable runnable = null;
	/**
	 * Set true by each parseTemplate call that returns a template; while it is true,
	 * showChangeTips does nothing.
	 */
	boolean tipsShown = false;
	/**
	 * parseTemplate sets this true when it selects the ORIGINAL effect; it never sets it back to
	 * false.
	 */
	boolean isOriginal = false;

	/**
	 * Order matters: initIcons fills the icon arrays and creates the Scheduler before initViews
	 * builds the widgets that use this view's state.
	 */
	public PuzzleView2(Context context)
	{
		super(context);
		this.context = context;
		initIcons();
		initViews();
	}

	/**
	 * Each category array holds three drawables, ordered as their resource names read: base,
	 * all-hover, hover. getIconSet returns one of these arrays by category name.
	 */
	public void initIcons()
	{
		originalIcons = new int[]{
				R.drawable.choose_effect_button_bg_o,
				R.drawable.choose_effect_button_o_all_hover,
				R.drawable.choose_effect_button_o_hover,
		};

		personalityIcons = new int[]{
				R.drawable.choose_effect_button_bg_g,
				R.drawable.choose_effect_button_bg_g_a_hover,
				R.drawable.choose_effect_button_bg_g_hover,
		};

		windIcons = new int[]{
				R.drawable.choose_effect_button_bg_f,
				R.drawable.choose_effect_button_bg_f_a_hover,
				R.drawable.choose_effect_button_bg_f_hover,
		};

		portraitIcons = new int[]{
				R.drawable.choose_effect_button_bg_r,
				R.drawable.choose_effect_button_bg_r_a_hover,
				R.drawable.choose_effect_button_bg_r_hover,
		};

		foodIcons = new int[]{
				R.drawable.choose_effect_button_bg_m,
				R.drawable.choose_effect_button_bg_m_a_hover,
				R.drawable.choose_effect_button_bg_m_hover,
		};

		blackWhiteIcons = new int[]{
				R.drawable.choose_effect_button_bg_w,
				R.drawable.choose_effect_button_bg_w_a_hover,
				R.drawable.choose_effect_button_bg_w_hover,
		};
		
		imageHelper = new Scheduler();
	}

	protected void initViews()
	{
		FrameLayout.LayoutParams flayoutParams;
		LinearLayout.LayoutParams llayoutParams;
		RelativeLayout.LayoutParams rParams;

		// In the layout params below, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		flayoutParams = new FrameLayout.LayoutParams(-1, -1);
		// This RelativeLayout fills the view and is the parent of every widget built here.
		RelativeLayout controlMenu = new RelativeLayout(this.getContext());
		addView(controlMenu, flayoutParams);

		// Bottom bar: full width, a fixed scaled height and pinned to the parent's bottom, with
		// layoutMargin beneath it.
		rParams = new RelativeLayout.LayoutParams(-1, DimenUtils.scale(83));
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		bottomBar = new LinearLayout(this.getContext());
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		rParams.bottomMargin = layoutMargin;

		controlMenu.addView(bottomBar, rParams);
		// Id 1 anchors picView's ABOVE rule further down; changing it here without changing that
		// rule breaks the layout.
		bottomBar.setId(1);

		LinearLayout ll = new LinearLayout(this.getContext());
		// Two cells of width 0 and weight 1 split the bar evenly, and each cell centres one button
		// made of an icon above a label.
		llayoutParams = new LinearLayout.LayoutParams(0, -1, 1);
		ll.setGravity(Gravity.CENTER);
		bottomBar.addView(ll, llayoutParams);

		templateButton = new LinearLayout(this.getContext());
		llayoutParams = new LinearLayout.LayoutParams(-2, -2);
		templateButton.setOrientation(LinearLayout.VERTICAL);
		templateButton.setGravity(Gravity.CENTER_HORIZONTAL);
		// Both bar buttons report to the shared clickListener.
		templateButton.setOnClickListener(clickListener);
		ll.addView(templateButton, llayoutParams);

		llayoutParams = new LinearLayout.LayoutParams(-2, -2);
		ImageView icon = new ImageView(this.getContext());
		icon.setImageDrawable(this.getContext()
				.getResources().getDrawable(R.drawable.puzzles_template_btn));
		templateButton.addView(icon, llayoutParams);

		llayoutParams = new LinearLayout.LayoutParams(-2, -2);
		TextView text = new TextView(this.getContext());
		// The label reads "template"; the second button's label reads "background".
		text.setText("模板");
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		text.setTextColor(Color.WHITE);
		templateButton.addView(text, llayoutParams);

		ll = new LinearLayout(this.getContext());
		llayoutParams = new LinearLayout.LayoutParams(0, -1, 1);
		ll.setGravity(Gravity.CENTER);
		bottomBar.addView(ll, llayoutParams);

		colorButton = new LinearLayout(this.getContext());
		llayoutParams = new LinearLayout.LayoutParams(-2, -2);
		colorButton.setOrientation(LinearLayout.VERTICAL);
		colorButton.setGravity(Gravity.CENTER_HORIZONTAL);
		colorButton.setOnClickListener(clickListener);
		ll.addView(colorButton, llayoutParams);

		icon = new ImageView(this.getContext());
		llayoutParams = new LinearLayout.LayoutParams(-2, -2);
		icon.setImageDrawable(this.getContext()
				.getResources().getDrawable(R.drawable.puzzles_color_btn));
		colorButton.addView(icon, llayoutParams);

		llayoutParams = new LinearLayout.LayoutParams(-2, -2);
		text = new TextView(this.getContext());
		text.setText("背景");
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		text.setTextColor(Color.WHITE);
		colorButton.addView(text, llayoutParams);

		picView = new TemplateView(this.getContext());

		rParams = new RelativeLayout.LayoutParams(-1, -1);
		// picView fills everything above the bottom bar.
		rParams.addRule(RelativeLayout.ABOVE, 1);
		controlMenu.addView(picView, rParams);
		
		// Output size is taken from a copy of the app settings' photo size.
		picView.setOutputSize(AppConfig2.copySettings().photoSize);
		picView.setItemClickListener(styleListener);
		picView.setOnClickListener(clickListener);
		// Tile selection goes to styleListener, plain clicks to clickListener and text clicks to a
		// TemplateTextClickRelay.
		picView.setTextClickListener(new TemplateTextClickRelay(this));

		rParams = new RelativeLayout.LayoutParams(-2, -2);
		// Floating control menu for a selected tile. It starts INVISIBLE, and setClickable(true)
		// makes it take touches so they do not reach picView beneath it.
		fm = new RelativeLayout(this.getContext());
		fm.setBackgroundResource(R.drawable.puzzle_control_menu_bg);
		controlMenu.addView(fm, rParams);
		fm.setVisibility(View.INVISIBLE);
		fm.setClickable(true);

		rParams = new RelativeLayout.LayoutParams(-2, -2);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ll = new LinearLayout(this.getContext());
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		fm.addView(ll, rParams);
		
		// Each control button has weight 1 and a scaled right margin of 2, which spreads the five
		// buttons across the menu; the last button has no margin.
		llayoutParams = new LinearLayout.LayoutParams(-2, -2, 1);
		changeEffectContainer = new FrameLayout(getContext());
		llayoutParams.rightMargin = ScreenUtils.scale(2);
		ll.addView(changeEffectContainer, llayoutParams);
		
		flayoutParams = new FrameLayout.LayoutParams(-2, -2);
		flayoutParams.gravity = Gravity.CENTER;
		changeEffectButton = new StateImageView(this.getContext());
		changeEffectButton.setStateRes(R.drawable.puzzle_control_chang_effect,
				R.drawable.puzzle_control_chang_effect_hover);
		flayoutParams.topMargin = ScreenUtils.scale(4);
        flayoutParams.bottomMargin = ScreenUtils.scale(4);
		changeEffectButton.setOnClickListener(clickListener);
		changeEffectContainer.addView(changeEffectButton, flayoutParams);
		
		flayoutParams = new FrameLayout.LayoutParams(-2, -2);
		// The badge sits at the top-right corner of the change-effect button inside the same
		// frame.
		flayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		newBadge = new ImageView(this.getContext());
		newBadge.setScaleType(ScaleType.CENTER_INSIDE);
		newBadge.setImageResource(R.drawable.puzzle_control_chang_effect_new);
		// Decided once, when the view is built, from AppConfig2.isShowEffTip().
		if (AppConfig2.isShowEffTip())
			newBadge.setVisibility(VISIBLE);
		else
			newBadge.setVisibility(GONE);
		changeEffectContainer.addView(newBadge, flayoutParams);

		llayoutParams = new LinearLayout.LayoutParams(-2, -2, 1);
		llayoutParams.rightMargin = ScreenUtils.scale(2);
		
		changeImageButton = new StateImageView(this.getContext());
		changeImageButton.setStateRes(R.drawable.puzzle_control_change_image,
				R.drawable.puzzle_control_change_image_hover);
		changeImageButton.setOnClickListener(clickListener);
		ll.addView(changeImageButton, llayoutParams);
		
		llayoutParams = new LinearLayout.LayoutParams(-2, -2, 1);
		llayoutParams.rightMargin = ScreenUtils.scale(2);
		scaleRotateButton = new StateImageView(this.getContext());
		scaleRotateButton.setStateRes(R.drawable.puzzle_control_scale_rotate,
				R.drawable.puzzle_control_scale_rotate_hover);
		scaleRotateButton.setOnClickListener(clickListener);
		ll.addView(scaleRotateButton, llayoutParams);
		
		llayoutParams = new LinearLayout.LayoutParams(-2, -2, 1);
		llayoutParams.rightMargin = ScreenUtils.scale(2);
		scaleBigButton = new StateImageView(this.getContext());
		scaleBigButton.setStateRes(R.drawable.puzzle_control_scale_big,
				R.drawable.puzzle_control_scale_big_hover);
		scaleBigButton.setOnClickListener(clickListener);
		ll.addView(scaleBigButton, llayoutParams);

		llayoutParams = new LinearLayout.LayoutParams(-2, -2, 1);
		scaleSmallButton = new StateImageView(this.getContext());
		scaleSmallButton.setStateRes(R.drawable.puzzle_control_scale_small,
				R.drawable.puzzle_control_scale_small_hover);
		scaleSmallButton.setOnClickListener(clickListener);
		ll.addView(scaleSmallButton, llayoutParams);

		rParams = new RelativeLayout.LayoutParams(-1, -2);
		// Effect panel area, GONE at start. It holds middleLayout and, above it, changeAllPanel
		// and changeTipView.
		bottomPanel = new RelativeLayout(this.getContext());
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomPanel.setVisibility(View.GONE);
		controlMenu.addView(bottomPanel, rParams);

		rParams = new RelativeLayout.LayoutParams(-1, -2);
		middleLayout = new FrameLayout(this.getContext());
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Id 11 anchors changeAllPanel's ABOVE rule.
		middleLayout.setId(11);
		bottomPanel.addView(middleLayout, rParams);

		flayoutParams = new FrameLayout.LayoutParams(-1, -2);
		flayoutParams.gravity = Gravity.CENTER_VERTICAL;
		// menuLayout and alphaLayout share one FrameLayout at the same gravity, so they overlap;
		// alphaLayout starts GONE.
		menuLayout = new LinearLayout(this.getContext());
		menuLayout.setOrientation(LinearLayout.HORIZONTAL);
		menuLayout.setPadding(0, 0, 0, layoutMargin);
		middleLayout.addView(menuLayout, flayoutParams);

		flayoutParams = new FrameLayout.LayoutParams(-1, -2);
		flayoutParams.gravity = Gravity.CENTER_VERTICAL;
		alphaLayout = new LinearLayout(this.getContext());
		alphaLayout.setOrientation(LinearLayout.HORIZONTAL);
		alphaLayout.setPadding(0, 0, 0, layoutMargin);
		alphaLayout.setVisibility(View.GONE);
		middleLayout.addView(alphaLayout, flayoutParams);

		// The opacity row has a fixed scaled height of 110, the same as the back button in the
		// style row.
		llayoutParams = new LinearLayout.LayoutParams(-1, ScreenUtils.scale(110));
		alphaBarLayout = new LinearLayout(this.getContext());
		alphaBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		alphaBarLayout.setOnClickListener(new EmptyClickListener(this));
		alphaLayout.addView(alphaBarLayout, llayoutParams);

		llayoutParams = new LinearLayout.LayoutParams(-2, -2,1);
		llayoutParams.gravity = Gravity.CENTER_VERTICAL;
		alphaSeekBar = new SeekBar(getContext());
		alphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style2));
		alphaSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_selector));
		// Progress runs from 0 to 100; alphaSeekListener receives the changes.
		alphaSeekBar.setMax(100);
		alphaSeekBar.setPadding(ScreenUtils.scale(30), 0, ScreenUtils.scale(30), 0);
		alphaSeekBar.setOnSeekBarChangeListener(alphaSeekListener);
		alphaBarLayout.addView(alphaSeekBar, llayoutParams);
		llayoutParams = new LinearLayout.LayoutParams(-2, -2,0);
		llayoutParams.gravity = Gravity.CENTER;
		// alphaAllButton and alphaLoadingImage are stacked in this frame, with the loading image
		// GONE at start.
		alphaIconLayout = new FrameLayout(getContext());
		alphaIconLayout.setPadding(ScreenUtils.scale(20), 0, ScreenUtils.scale(20), 0);
		alphaBarLayout.addView(alphaIconLayout, llayoutParams);
		
		flayoutParams = new FrameLayout.LayoutParams(-2, -2);
		flayoutParams.gravity = Gravity.CENTER;
		alphaAllButton = new ImageView(this.getContext());
		alphaAllButton.setScaleType(ScaleType.CENTER_INSIDE);
		alphaAllButton.setImageDrawable(getResources().getDrawable(  R.drawable.choose_effect_slib_all_btn));
		alphaAllButton.setOnClickListener(clickListener);
		alphaIconLayout.addView(alphaAllButton, flayoutParams);
		
		flayoutParams = new FrameLayout.LayoutParams(-2, -2);
		flayoutParams.gravity = Gravity.CENTER;
		alphaLoadingImage = new ImageView(this.getContext());
		alphaLoadingImage.setScaleType(ScaleType.CENTER_INSIDE);
		alphaLoadingImage.setVisibility(GONE);
		alphaLoadingImage.setImageResource(R.drawable.choose_effect_slider_all_change_button_loading);
		alphaIconLayout.addView(alphaLoadingImage, flayoutParams);
		
		llayoutParams = new LinearLayout.LayoutParams(-2, -2,0);
		llayoutParams.gravity = Gravity.CENTER;
		alphaBackButton = new ImageView(this.getContext());
		alphaBackButton.setScaleType(ScaleType.CENTER_INSIDE);
		alphaBackButton.setImageDrawable(getResources().getDrawable(  R.drawable.choose_eff_alpha_back));
		alphaBackButton.setPadding(0, 0, ScreenUtils.scale(20), 0);
		alphaBackButton.setOnClickListener(clickListener);
		alphaBarLayout.addView(alphaBackButton, llayoutParams);

		llayoutParams = new LinearLayout.LayoutParams(-2, ScreenUtils.scale(110));
		// FIT_XY stretches the back icon to the full row height.
		backButton = new ImageView(this.getContext());
		backButton.setImageDrawable(getResources().getDrawable(  R.drawable.choose_effect_icon_back_btn));
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton.setOnClickListener(clickListener);
		menuLayout.addView(backButton, llayoutParams);

		// Overscroll, the scrollbar and the fading edges are turned off. styleContainer is given
		// to the scroll view both as its child and through setInnerView.
		styleScroll = new BounceHorizontalScrollView(this.getContext());
		llayoutParams = new LinearLayout.LayoutParams(-1, -2);
		styleScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		styleScroll.setHorizontalScrollBarEnabled(false);
		styleScroll.setHorizontalFadingEdgeEnabled(false);
		
		menuLayout.addView(styleScroll, llayoutParams);
		styleContainer = new LinearLayout(this.getContext());
		llayoutParams = new LinearLayout.LayoutParams(-1, -1);
		styleContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Holds EffectItemView children; isAvailable removes them and recycles their bitmaps.
		styleScroll.addView(styleContainer, llayoutParams);
		
		styleScroll.setInnerView(styleContainer);

		rParams = new RelativeLayout.LayoutParams(-2, -2);
		changeAllPanel = new FrameLayout(this.getContext());
		rParams.addRule(RelativeLayout.ABOVE, 11);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Id 12 anchors changeTipView's ABOVE rule, which puts the tip above the change-all panel.
		changeAllPanel.setId(12);
		bottomPanel.addView(changeAllPanel, rParams);
		
		rParams = new RelativeLayout.LayoutParams(-2, -2);
		rParams.addRule(RelativeLayout.ABOVE, 12);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParams.rightMargin = ScreenUtils.scale(15);
		changeTipView = new ImageView(this.getContext());
		changeTipView.setScaleType(ScaleType.CENTER_INSIDE);
		changeTipView.setVisibility(View.GONE);
		changeTipView.setImageResource(R.drawable.choose_effect_chang_all_tips);
		bottomPanel.addView(changeTipView, rParams);
		
		flayoutParams = new FrameLayout.LayoutParams(-2, -2);
		centerImageView = new ImageView(this.getContext());
		flayoutParams.gravity = Gravity.CENTER;
		centerImageView.setScaleType(ScaleType.CENTER_INSIDE);
		centerImageView.setOnClickListener(clickListener);
		// Scaled padding of 20 on every side enlarges the view, and so the area that takes clicks,
		// around the centred icon.
		centerImageView.setPadding(ScreenUtils.scale(20), ScreenUtils.scale(20), ScreenUtils.scale(20), ScreenUtils.scale(20));
		changeAllPanel.addView(centerImageView, flayoutParams);
		
		flayoutParams = new FrameLayout.LayoutParams(-2, -2);
		// Stacked over centerImageView in the same frame and GONE at start.
		loadingImageView = new ImageView(this.getContext());
		loadingImageView.setVisibility(GONE);
		flayoutParams.gravity = Gravity.CENTER;
		loadingImageView.setImageResource(R.drawable.choose_change_all_effect_button_loading_animation);
		loadingImageView.setScaleType(ScaleType.CENTER_INSIDE);
		changeAllPanel.addView(loadingImageView, flayoutParams);
	}
	
	LinearLayout bottomBar;
	LinearLayout templateButton;
	LinearLayout colorButton;
	RelativeLayout bottomPanel;

	FrameLayout changeAllPanel;

	public boolean isChangeAllShown()
	{
		return changeAllVisible;
	}

	@SuppressWarnings("unchecked")
	public ItemData parseTemplate(StyleBean styleBean)
	{
		// Type 1 and the fixed id are defaults that nothing later in this method changes.
		ItemData templateInfo = new ItemData();
		templateInfo.type = 1; // 拼图
		templateInfo.id = 1138920; // 默认的id
		float scale;

		// 比例
		if (styleBean.sizeRatio != null)
		{
			// Spaces are stripped before parsing, so " 0.75" gives 0.75. The value becomes the
			// template scale and is reused below for the watermark frame.
			String extra = (String) styleBean.sizeRatio.get(imageCount + "");
			if (extra != null)
			{
				// 去掉extra中的所有的空格
				extra = extra.replace(" ", "");
				try
				{
					scale = Float.parseFloat(extra);
					templateInfo.scale = scale;
				}
				catch (NumberFormatException e)
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}

		if (styleBean.points != null)
		{
			List<String> tagList = (List<String>) styleBean.points.get(imageCount + "");
			// An empty or missing list for this count rejects the whole template.
			if (tagList != null && tagList.size() > 0)
			{
				PointF vertex[];
				PointF value;

				for (String item : tagList)
				{
					// Each entry describes one tile. It is split on ASCII or full-width commas,
					// and consecutive values pair into points, so "0,0,1,0,1,1,0,1" gives four
					// points. An odd trailing value is dropped by the integer division.
					String[] split = item.split("(,)|(，)");
					vertex = new PointF[split.length / 2];
					for (int j = 0; j < split.length / 2; j++)
					{
						value = new PointF(Float.parseFloat(split[2 * j]
								.replace(" ", "")), Float.parseFloat(split[2
								* j + 1].replace(" ", "")));
						vertex[j] = value;
					}

					templateInfo.imagePoints.add(vertex);
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}

		// 底色图属性
		if (styleBean.bgColor != null && !styleBean.bgColor.equals("none"))
		{
			String color = styleBean.bgColor;
			// The length is checked before spaces are removed. Eight characters are read as ARGB
			// through a long and then cast, so "80FF0000" keeps alpha 0x80. Any other length has
			// alpha forced to 0xFF, so "FF0000" becomes 0xFFFF0000. "none" leaves bgColor at its
			// default.
			if (color.length() == 8)
			{
				templateInfo.bgColor = (int) Long.parseLong(color.replace(" ", ""), 16);
			}
			else
			{
				templateInfo.bgColor = Integer.parseInt(color.replace(" ", ""), 16) | 0xff000000; // 补全alpha
			}
		}

		// 底图属性
		if (styleBean.maskFgPics != null)
		{
			String borderImg = (String) styleBean.maskFgPics.get(imageCount + "");

			// Any value that contains "none" is ignored, not only an exact match.
			if (borderImg != null && !borderImg.equals("") && !borderImg
					.equals("none") && !borderImg.contains("none"))
			{
				templateInfo.maskPath = borderImg;
			}
		}

		// 前景图
		if (styleBean.fgPics != null)
		{
			String foreImg = (String) styleBean.fgPics.get(imageCount + "");
			// Only an empty value or the exact value "none" is ignored here.
			if (foreImg != null && !foreImg.equals("") && !foreImg.equals("none"))
			{
				templateInfo.foreground = foreImg;
			}
		}

		// 水印
		if (styleBean.watermarks != null)
		{
			HashMap<String, String> watermark = (HashMap<String, String>) styleBean.watermarks.get(imageCount
					+ "");
			if (watermark != null)
			{
				Object drawable;
				PointF summit[];
				PointF vertex;
				String waterMarkPath;
				String rectString = watermark.get("rect");
				// The rect is four numbers, left, top, width and height, split on ASCII or
				// full-width commas.
				if (rectString != null && !rectString.equals("") && !rectString
						.equals("none"))
				{
					String[] split = rectString.split("(,)|(，)");
					int drawSize = 0;
					// Reference size by theme type: 2048 for types 0 and 1, 1795 for type 3, and 0
					// for any other type.
					if (styleBean.themeData.type == 0 || styleBean.themeData.type == 1)
					{
						drawSize = 2048;
					}
					else if (styleBean.themeData.type == 3)
					{
						drawSize = 1795;
					}
					float bili = scale; // 比例
					int imgSize = drawSize;
					// The ratio shrinks one axis of the reference square. With ratio 0.75 and
					// 2048, drawSize becomes 1536 for x while imgSize stays 2048 for y. With ratio
					// 1.5, drawSize stays 2048 and imgSize becomes 1365.
					if (bili < 1)
					{
						drawSize = (int) (drawSize * bili);
					}
					else
					{
						imgSize = (int) (drawSize / bili);
					}
					// Each part passes through NumberParser.digitsOnly before it is parsed.
					int l = Integer.parseInt(NumberParser.digitsOnly(split[0]));
					int t = Integer.parseInt(NumberParser.digitsOnly(split[1]));
					int w = Integer.parseInt(NumberParser.digitsOnly(split[2]));
					int h = Integer.parseInt(NumberParser.digitsOnly(split[3]));
					String path = styleBean.watermarkPic;
					float wH = (float) w / (float) h;
					// Without a configured picture, w > h chooses the bundled horizontal drawable,
					// otherwise the vertical one; a square rect counts as vertical.
					if (path == null || path.equals("none"))
					{
						if (w > h)
						{
							drawable = R.drawable.puzzle_water_mark_horizontal;
						}
						else
						{
							drawable = R.drawable.puzzle_water_mark_vertical;
						}
					}
					else
					{
						int index;
						// A path containing the SD card path gets an orientation suffix inserted
						// before its last dot, so "mark.png" becomes "markHorizontal.png". With no
						// dot, "Horizontal.img" or "Vertical.img" is appended. If the file is
						// missing, getWatermarkRes supplies a bundled resource id, or the source
						// becomes null.
						if (path.contains(FileUtils.getSdcardPath()))
						{
							if (w > h)
							{
								index = path.lastIndexOf(".");
								if (index != -1)
								{
									waterMarkPath = path.substring(index, path.length());
									waterMarkPath = path.substring(0, index) + "Horizontal" + waterMarkPath;
								}
								else
								{
									waterMarkPath = path + "Horizontal" + ".img";
								}
							}
							else
							{
								index = path.lastIndexOf(".");
								if (index != -1)
								{
									waterMarkPath = path.substring(index, path.length());
									waterMarkPath = path.substring(0, index) + "Vertical" + waterMarkPath;
								}
								else
								{
									waterMarkPath = path + "Vertical" + ".img";
								}
							}
							drawable = waterMarkPath;
							// 找不到外部文件时改用内置资源
							if (!new File(waterMarkPath).exists())
							{
								int resId = getWatermarkRes(waterMarkPath);
								if (resId != -1)
								{
									drawable = resId;
								}
								else
								{
									drawable = null;
								}
							}
						}
						else
						{
							// Any other path is treated as an asset name. The same suffix rule
							// applies, but the fallback extension is .png and existence is checked
							// with AssetUtils.assetMissing.
							if (w > h)
							{
								index = path.lastIndexOf(".");
								if (index != -1)
								{
									waterMarkPath = path.substring(index, path.length());
									waterMarkPath = path.substring(0, index) + "Horizontal" + waterMarkPath;
								}
								else
								{
									waterMarkPath = path + "Horizontal" + ".png";
								}
							}
							else
							{
								index = path.lastIndexOf(".");
								if (index != -1)
								{
									waterMarkPath = path.substring(index, path.length());
									waterMarkPath = path.substring(0, index) + "Vertical" + waterMarkPath;
								}
								else
								{
									waterMarkPath = path + "Vertical" + ".png";
								}
							}
							drawable = waterMarkPath;
							// 内部默认背景
							if (AssetUtils.assetMissing(getContext(), waterMarkPath))
							{
								int resId = getWatermarkRes(waterMarkPath);
								if (resId != -1)
								{
									drawable = resId;
								}
								else
								{
									drawable = null;
								}
							}
						}
					}

					// Corners run clockwise from top-left, with x divided by drawSize and y by
					// imgSize. With drawSize 1536, imgSize 2048 and rect 100,200,300,50, top-left
					// is (100/1536, 200/2048) and bottom-right is (400/1536, 250/2048).
					vertex = new PointF((float) l / (float) drawSize, (float) t / (float) imgSize);
					summit = new PointF[]{vertex, new PointF((float) (l + w) / (float) drawSize, (float) t / (float) imgSize), new PointF((float) (w + l) / (float) drawSize, (float) (t + h) / (float) imgSize), new PointF((float) l / (float) drawSize, (float) (t + h) / (float) imgSize)};
					// The source, either an Integer resource id or a String path, is added
					// together with its corners so the two sticker lists stay index-aligned. A
					// null source adds neither.
					if (drawable != null && summit != null)
					{
						templateInfo.stickerSources.add(drawable);
						templateInfo.stickerPoints.add(summit);
					}
				}
			}
		}

		// 字体数据
		if (styleBean.textDic != null)
		{
			List<HashMap<String, String>> textGroup = (List<HashMap<String, String>>) styleBean.textDic.get(imageCount + "");
			ItemData2 text2;
			PointF vertex;
			if (textGroup != null)
			{
				String[] split;
				for (HashMap<String, String> properties : textGroup)
				{
					// Entries with fewer than 11 properties are skipped. Unlike tile points, the
					// "Frame" value is split on ASCII commas only.
					if (properties == null || properties.size() < 11)
						continue;

					text2 = new ItemData2();
					PointF vertexs[] = null;
					// 字体的坐标
					String tag = properties.get("Frame");
					split = tag.split(",");
					vertexs = new PointF[split.length / 2];
					for (int j = 0; j < split.length / 2; j++)
					{
						vertex = new PointF(Float.parseFloat(split[2 * j]
								.replace(" ", "")), Float.parseFloat(split[2
								* j + 1].replace(" ", "")));
						vertexs[j] = vertex;
					}
					text2.points = vertexs;
					// 字体
					String font = properties.get("Font");
					if (font != null && !font.equals("") && !font.equals("none"))
					{
						// Font file names pass through mapFontName, which converts the listed
						// display names into bundled file names.
						text2.font = mapFontName(font);
					}
					// 颜色
					String color = properties.get("FontColor");
					if (color != null && !color.equals("") && !color
							.equals("none"))
					{
						text2.color = color;
					}
					// 内容
					String text = properties.get("autoStr");
					// autoStr is copied even when it is empty; only null is skipped.
					if (text != null)
					{
						text2.autoStr = text;
					}
					// 布局 高度
					String height = properties.get("LayoutHeight");
					if (height != null && !height.equals(""))
					{
						text2.layoutHeight = Integer.parseInt(NumberParser
								.digitsOnly(height));
					}
					// 布局 宽度
					String width = properties.get("LayoutWidth");
					if (width != null && !width.equals(""))
					{
						text2.layoutWidth = Integer.parseInt(NumberParser
								.digitsOnly(width));
					}
					// 字号 最大字号
					String maxSize = properties.get("MaxFontSize");
					if (maxSize != null && !maxSize.equals(""))
					{
						text2.maxFontSize = Integer.parseInt(NumberParser
								.digitsOnly(maxSize));
					}
					// 字号 最小字号
					String minSize = properties.get("MinFontSize");
					if (minSize != null && !minSize.equals(""))
					{
						text2.minFontSize = Integer.parseInt(NumberParser
								.digitsOnly(minSize));
					}
					// 行距
					String linespace = properties.get("linespace");
					
					Logger.debug("zero0", "lineSpace====>" +linespace);
					if (linespace != null && !linespace.equals(""))
					{
						text2.lineSpace = Integer.parseInt(NumberParser
								.digitsOnly(linespace));
						Logger.debug("zero0", "textInfo.lineSpace====>" +text2.lineSpace);
					}
					// alignment
					String alignment = properties.get("alignment");
					if (alignment != null && !alignment.equals(""))
					{
						text2.alignment = alignment;
					}
					// 文本类型
					String textType = properties.get("textType");
					if (textType != null && !textType.equals(""))
					{
						text2.textType = textType;
						// A single item with a textType flips hasTextType for the whole template,
						// which makes syncTemplateItems match edits by type instead of by
						// position.
						templateInfo.hasTextType = true;
					}

					// Items keep the order of the text dictionary list, and positional matching in
					// syncTemplateItems depends on that order.
					templateInfo.items.add(text2);
				}
			}
		}

		// 头像头部
		ResourceIndex head = styleBean.userHeader;
		if (head != null)
		{
			HashMap<String, String> map;

			// 头像头部坐标
			map = head.styleMap;
			// The avatar frame for this count is parsed like a text frame and stored as the
			// template's points.
			if (map != null)
			{
				PointF vertex[];
				String avatarInfo = map.get(imageCount + "");
				String[] split = avatarInfo.split(",");
				vertex = new PointF[split.length / 2];
				for (int j = 0; j < split.length / 2; j++)
				{
					vertex[j] = new PointF(Float.parseFloat(split[2 * j]
							.replace(" ", "")), Float.parseFloat(split[2 * j + 1]
							.replace(" ", "")));
				}
				templateInfo.points = vertex;
			}

			// 头像路径
			File f = null;
			f = new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareHead/" + "pocouser" + ".img");
			if (f.exists())
			{
				templateInfo.headPath = f.getPath();
			}
			else
			{
				f = new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareHead/" + "sina" + ".img");
				if (f.exists())
				{
					templateInfo.headPath = f.getPath();
				}
				else
				{
					f = new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareHead/" + "qzone" + ".img");
					if (f.exists())
					{
						templateInfo.headPath = f.getPath();
					}
					else
					{
						templateInfo.headPath = R.drawable.default_user_header;
					}
				}
			}

			// 头像文字
			HashMap<String, TextLayoutInfo> textMap = head.effectMap;
			if (textMap != null)
			{
				TextLayoutInfo avatar = textMap.get(imageCount + "");
				ItemData2 text2;
				PointF vertex;
				String[] split;

				text2 = new ItemData2();
				PointF vertexs[] = null;
				split = avatar.frame.split(",");
				vertexs = new PointF[split.length / 2];
				for (int j = 0; j < split.length / 2; j++)
				{
					vertex = new PointF(Float.parseFloat(split[2 * j]
							.replace(" ", "")), Float.parseFloat(split[2
							* j + 1].replace(" ", "")));
					vertexs[j] = vertex;
				}
				text2.points = vertexs;

				String font = avatar.font;

				if (font != null && !font.equals("") && !font.equals("none"))
				{
					text2.font = mapFontName(font);
				}

				String color = avatar.fontColor;
				if (color != null && !color.equals("") && !color
						.equals("none"))
				{
					text2.color = color;
				}

				// 内容
				String text = avatar.autoStr;
				if (text != null)
				{
					text2.autoStr = text;
				}

				// 布局 高度
				String string = avatar.layoutHeight;
				if (string != null && !string.equals(""))
				{
					text2.layoutHeight = Integer.parseInt(NumberParser
							.digitsOnly(string));
				}

				// 布局 宽度
				string = avatar.layoutWidth;
				if (string != null && !string.equals(""))
				{
					text2.layoutWidth = Integer.parseInt(NumberParser
							.digitsOnly(string));
				}

				// 字号 最大字号
				string = avatar.maxFontSize;
				if (string != null && !string.equals(""))
				{
					text2.maxFontSize = Integer.parseInt(NumberParser
							.digitsOnly(string));
				}

				// 字号 最小字号
				string = avatar.minFontSize;
				if (string != null && !string.equals(""))
				{
					text2.minFontSize = Integer.parseInt(NumberParser
							.digitsOnly(string));
				}

				string = avatar.alignment;
				if (string != null && !string.equals(""))
				{
					text2.alignment = string;
				}

				// The shown name is the first configured user name if non-empty, else the second,
				// else null; GlobalState.fontName may replace it below.
				string = ShareConfigure.getUsername();
				if (string != null && !string.equals(""))
				{
					text2.text = string;
				}
				else
				{
					string = ShareConfigure.getSinaUsername();
					if (string != null && !string.equals(""))
					{
						text2.text = string;
					}
					else
					{
						text2.text = null;
					}
				}

				// A non-empty GlobalState.fontName overrides both configured names. When all of
				// them are empty, the avatar text stays null.
				if (GlobalState.fontName != null && !GlobalState.fontName.equals(""))
				{
					text2.text = GlobalState.fontName;
				}

				// isAvatar selects the avatar branch in syncTemplateItems. The item is appended
				// after all text dictionary items.
				text2.isAvatar = true;
				templateInfo.items.add(text2);
			}
		}

		ItemData template = templateInfo;

		// 滤镜类型
		if (AppConfig2.isAutoBeauty())
		{
			String name = styleBean.imageEffect;
			int index = EffectUtils.findEffectIndex(name);
			if (index >= 0)
			{
				template.selectedIndex = index;
				EffectInfo info = (EffectInfo) EffectUtils.effectItems.get(index);

				String m = info.alpha;
				float value = -1.0f;
				try
				{
					value = Float.parseFloat(m.replace(" ", ""));
				}
				catch (NumberFormatException e)
				{

				}

				if (value > 0)
				{
					template.index = (int) (value * 100);
				}
				else
				{
					template.index = 0;
				}

				if (name.equals("ORIGINAL"))
				{
					isOriginal = true;
				}
			}
			else
			{
				int originalIndex = EffectUtils.findEffectIndex("ORIGINAL");
				if (originalIndex >= 0)
				{
					template.selectedIndex = originalIndex;
					template.index = 0;
					isOriginal = true;
				}
			}
		}
		else
		{
			int index = EffectUtils.findEffectIndex("ORIGINAL");
			if (index >= 0)
			{
				template.selectedIndex = index;
				template.index = 0;
				isOriginal = true;
			}
		}

		tipsShown = true;

		return template;
	}

	/**
	 * Does nothing while template is null. The scale is set before the template. With changeAll
	 * all images are placed fresh; otherwise they are placed with the saved tile infos. infos and
	 * imageCount follow picInfo, and the initialize listener is registered after the images are
	 * handed over.
	 */
	private void applyTemplate(FontItem[] picInfo, TileInfo[] tileInfos, boolean changeAll)
	{
		if (template != null)
		{
			infos = picInfo;
			imageCount = picInfo.length;
			picView.setScale(template.scale);
			picView.setTemplate(template);
			if (changeAll)
			{
				picView.setImages(picInfo, true);
			}
			else
			{
				picView.setImagesWithInfo(tileInfos, infos, false);
			}
			picView.setOnInitializeListener(new ProgressDialogCallback(this));
		}

	}

	/**
	 * Renders the image at index to a bitmap through picView and passes it to
	 * shareCallback.processImage with a relative folder ending in workId. Returns that call's
	 * result, or null when no callback is set.
	 */
	public String saveDraft(String workId, int index,
							int lastSelectedEffect, int selectedTemplate, int id,
							String photoContent, boolean isModel)
	{
		if (template != null && template.id > 10000 && !statisticsShown)
		{
			Logger.print("id:" + template.id + "未发统计，需要最新统计系统");
		}

		String draftPath = null;
		FontItem[] fillImgs;
		TileInfo[] infoList;

		fillImgs = picView.getImages();
		infoList = picView.getImagesInfo();

		if (shareCallback != null)
		{
			float scale = 0;
			int width = picView.getViewWidth();
			int height = picView.getViewHeight();
			if (width > height)
			{
				scale = (float) width;
			}
			else
			{
				scale = (float) height;
			}
			
			Bitmap filterBitmap = picView.renderToBitmap(index, false, true);
			int w = filterBitmap.getWidth();
			int h = filterBitmap.getHeight();
			
			if (w > h)
			{
				scale = scale / (float) w;
			}
			else
			{
				scale = scale / (float) h;
			}
			draftPath = shareCallback.processImage(filterBitmap,
					File.separator + "PocoJane/appdata/DraftBox"
							+ File.separator + workId);
		}
		return draftPath;
	}

	/**
	 * Sets the background bitmap for one image index on picView.
	 */
	@Override
	public void setBitmap(int index, Bitmap bitmap)
	{
		picView.setBackgroundImage(index, bitmap);
	}


	/**
	 * Shrinks a visible tip over 250 ms toward a point at 82% of its width and at its bottom, and
	 * notifies AnimationEndListener when the animation ends. needSave also clears the saved tip
	 * flag and persists it, even when the tip was not visible.
	 */
	public void hideTips(boolean needSave)
	{
		if (changeTipView.getVisibility() == VISIBLE)
		{
			AnimationSet childSet = new AnimationSet(true);
			ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.82f, Animation.RELATIVE_TO_SELF, 1);
			scale.setDuration(250);
			scale.setAnimationListener(new AnimationEndListener(this));
			childSet.addAnimation(scale);
			changeTipView.startAnimation(childSet);
			
		}
		
		if (needSave && AppConfig2.isShowEffAllTip())
		{
			AppConfig2.setShowEffAllTip(false);
			AppConfig2.save(getContext());
		}
		
	}

	/**
	 * Returns true in every case. It calls removeView(picView) on this view and refreshes picView.
	 * A running task is cancelled, and a finished one is just dropped. A worker thread that has
	 * not been interrupted is interrupted, and its job is cancelled as either a single-image or an
	 * all-images effect job. Finally every style item is removed and its bitmaps recycled.
	 */
	@Override
	public boolean isAvailable()
	{
		this.removeView(picView);
		if (this.picView != null)
		{
			picView.refresh();
		}
		
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
		{
			task.cancel(true);
			task = null;
		}
		else
		{
			task = null;
		}
		
		if (thread !=  null && !thread.isInterrupted())
		{
			thread.interrupt();
			thread = null;
			
			if (runnable != null)
			{
				if (runnable instanceof EffectBitmapTask)
				{
					((EffectBitmapTask)runnable).cancel();
					Logger.debug("MakeImg", "取消单个图片添加效果线程");
				}
				else if (runnable instanceof ThumbnailTask3)
				{
					((ThumbnailTask3)runnable).cancel();
					Logger.debug("MakeImg", "取消所有图片添加效果线程");
				}
				
				runnable = null;
			}
				
		}
		
		if (styleContainer != null)
		{
			// Removes child 0 until none remain, so the index never shifts under the loop. Each
			// child must be an EffectItemView or the cast throws.
			while (styleContainer.getChildCount() > 0)
			{
				EffectItemView itemView =  (EffectItemView) styleContainer.getChildAt(0);
				styleContainer.removeView(itemView);
				itemView.recycleBitmaps();
			}
			return true;
		}
		
		return true;
	}

	/**
	 * Starts a SaveImageRunnable on a new thread and returns true at once, before the save
	 * finishes. The tile infos are read here on the calling thread, and infos is refreshed first
	 * when picView returns images.
	 */
	@Override
	public boolean saveInBackground(int width,
							   int height, int scale, int effectCount, String watermarkName,
							   boolean openExifFlag, PuzzleSaveView callback)
	{
		if (template != null && template.id > 10000 && !statisticsShown)
		{
			Logger.print("id:" + template.id + "未发统计，需要最新统计系统");
		}
		
		FontItem[] filterInfos = picView.getImages();
		if (filterInfos != null)
		{
			infos = filterInfos;
		}

		TileInfo[] infoList = picView.getImagesInfo();
		new Thread(new SaveImageRunnable(this, width, callback, infoList, height, scale, effectCount, watermarkName, openExifFlag)).start();

		return true;
	}

	/**
	 * The fields are set before parseTemplate because it reads imageCount. If no template is
	 * produced, a toast is shown, MainActivity returns to the home page and false is returned.
	 * Otherwise the images are placed fresh, the load listener, if any, receives the template and
	 * then a reset, and true is returned.
	 */
	@Override
	public boolean setData(FontItem[] infos, StyleBean styleBean,
							 EffectCallback cb)
	{
		if (infos == null || infos.length < 0)
		{
			Logger.debug("startby", "infos == null || infos.length < 0");
			return false;
		}

		Logger.debug("startby", " SetImages");
		this.shareCallback = cb;
		this.infos = infos;
		imageCount = infos.length;
		selectedEffect = styleBean.themeData.type;
		templateInfo = styleBean;
		template = parseTemplate(styleBean);
		if (template == null)
		{
			Logger.debug("startby", "mTemplate == null  拼图出错，返回主页");
			Toast.makeText(getContext(), "拼图出错，返回主页", Toast.LENGTH_LONG).show();
			MainActivity.instance.backToHomePage2();
			
		}
		else
		{
			applyTemplate(this.infos, null, true);
			if (loadListener != null)
			{
				Logger.debug("startby", "styleBean-->loadListenter != null");
				loadListener.onTemplateSelected(template);
				loadListener.onReset();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Uses a prebuilt ItemData instead of parsing one, and places the images with their tile infos
	 * instead of fresh. The load listener only receives onReset. The method returns false on every
	 * path.
	 */
	@Override
	public boolean setDataWithTemplate(FontItem[] infos, TileInfo[] tileInfos, StyleBean styleBean, ItemData itemData, EffectCallback cb)
	{
		if (infos == null || infos.length < 0)
		{
			return false;
		}
	
		this.shareCallback = cb;
		this.infos = infos;
		imageCount = infos.length;
		selectedEffect = styleBean.themeData.type;
		templateInfo = styleBean;
		template = itemData;
		if (itemData == null)
		{
			Toast.makeText(getContext(), "拼图出错，返回主页", Toast.LENGTH_LONG).show();
			MainActivity.instance.backToHomePage2();
		}
		else
		{
			applyTemplate(this.infos, tileInfos, false);
			if (loadListener != null)
			{
				loadListener.onReset();
			}
			
		}
	
		return false;
	}

	// 显示对应图标
	public int[] getIconSet(String path)
	{
		if (path.equals("原图"))
		{
			return originalIcons;
		}
		else if (path.equals("风光"))
		{
			return windIcons;
		}
		else if (path.equals("人像"))
		{
			return portraitIcons;
		}
		else if (path.equals("美食"))
		{
			return foodIcons;
		}
		else if (path.equals("个性"))
		{
			return personalityIcons;
		}
		else if (path.equals("黑白"))
		{
			return blackWhiteIcons;
		}

		return null;
	}
	
	/**
	 * Checks substrings in a fixed order and returns the first match, so
	 * "PuzzleWatermarkType8Horizontal.png" yields the type 8 horizontal drawable. A null argument
	 * or no match gives -1, which parseTemplate treats as no sticker.
	 */
	public int getWatermarkRes(String types)
	{
		if (types != null)
		{
			if (types.contains("PuzzleWatermarkHorizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_horizontal;
			}
			else if (types.contains("PuzzleWatermarkVertical"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_vertical;
			}
			else if (types.contains("PuzzleWatermarkType2Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type2_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType2Vertical"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type2_vertical;
			}
			else if (types.contains("PuzzleWatermarkType3Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type3_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType4Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type4_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType5Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type5_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType6Vertical"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type6_vertical;
			}
			else if (types.contains("PuzzleWatermarkType7Vertical"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type7_vertical;
			}
			else if (types.contains("PuzzleWatermarkType11Vertical"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type11_vertical;
			}
			else if (types.contains("PuzzleWatermarkType12Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type12_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType9Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type9_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType20Vertical"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type20_vertical;
			}
			else if (types.contains("PuzzleWatermarkType21Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type21_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType21Vertical"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type21_vertical;
			}
			else if (types.contains("PuzzleWatermarkType22Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type22_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType23Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type23_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType24Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type24_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType8Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type8_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType13Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type13_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType14Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type14_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType15Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type15_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType17Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type17_horizontal;
			}
			else if (types.contains("PuzzleWatermarkType18Vertical"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type18_vertical;
			}
			else if (types.contains("PuzzleWatermarkType19Horizontal"))
			{
				return com.phpshop.universal.postermaster.R.drawable.puzzle_water_mark_type19_horizontal;
			}
			else
			{
				return -1;
			}
		}
		
		return -1;
	}

	/**
	 * Six listed font file names map to bundled file names, and the system-default name maps to
	 * "Default". Any other name is returned unchanged.
	 */
	public String mapFontName(String fontName)
	{
		String font = "";
		if (fontName.equals("钟齐李洤标准草书符号_0.ttf"))
		{
			font = "zqlqbzcsfh.ttf";
		}
		else if (fontName.equals("造字工房尚黑G0v1细体.otf"))
		{
			font = "zzgfshG0v1xt.otf";
		}
		else if (fontName.equals("造字工房悦黑体验版纤细体.otf"))
		{
			font = "zzgfyhtybxxt.otf";
		}
		else if (fontName.equals("造字工房俊雅锐宋字体.otf"))
		{
			font = "zzgfjyrstybcgt.otf";
		}
		else if (fontName.equals("系统默认字体.otf"))
		{
			font = "Default";
		}
		else if (fontName.equals("青鸟华光简报宋二.TTF"))
		{
			font = "qnhgjbs2.TTF";
		}
		else
		{
			return fontName;
		}

		return font;
	}

	/**
	 * Asks picView to recycle; syncTemplateItems calls this after it writes edited text into the
	 * template.
	 */
	@Override
	public void onStart()
	{
		picView.recycle();
	}
	
	/**
	 * Returns how far picView must shift, as a fraction of its height, so that the current text
	 * item's lower edge lies at least one twelfth of the screen height above maxBottom; it returns
	 * 0 when the edge already does. The edge's y comes from the third point of the item's frame,
	 * on a picture taken as centred between the top and bottom bars. On a 1200 px screen the
	 * margin is 100, so a gap of 40 gives 60/height and a gap of -30 gives 130/height.
	 */
	public float calcTipOffset()
	{
		int topBarHeight = DimenUtils.scale(74);
		float imgRatioTop;
		int curTextHeight;
		
		
		imgRatioTop = ((ItemData2) template.items.get(curIndex)).points[2].y;
		curTextHeight = ((ItemData2) template.items.get(curIndex)).layoutHeight;
		
		int imgTop = (ScreenUtils.screenHeight - topBarHeight - bottomBar.getHeight() - picRect.height()) / 2 + topBarHeight + (int)(picRect.height() * imgRatioTop);
		
		int maxBottom = ScreenUtils.screenHeight - (LayoutConfig.toolbarHeight + LayoutConfig.gapSmall + LayoutConfig.previewWidth + 3);
		if ((maxBottom - imgTop) >= ScreenUtils.screenHeight / 12)
		{
			return 0;
		}
		else if ((maxBottom - imgTop) >= 0)
		{
			return (float)(ScreenUtils.screenHeight / 12 - (maxBottom - imgTop)) / picView.getHeight();
		}
		else if ((maxBottom - imgTop) < 0)
		{
			return (float)(imgTop - maxBottom + ScreenUtils.screenHeight / 12) / picView.getHeight();
		}
		return -1f;
	}
	
	/**
	 * Slides picView over 200 ms by the fraction calcTipOffset returns, so it needs the same
	 * preconditions: template, a valid curIndex and picRect.
	 */
	public void animatePicView()
	{
		float curRatio = 0;
		
		curRatio = calcTipOffset();
		AnimationUtils2.slideFromLeftBy(picView, 200, new PicAnimListener(this), curRatio);
	}


	View.OnClickListener styleClickListener = new StyleClickListener(this);
	Animation.AnimationListener showAnimListener = new FadeOutAnimListener(this);
	Animation.AnimationListener hideAnimListener = new PanelAnimListener2(this);
	
	/**
	 * -1 means no tile is selected; hideMenu passes this value to picView.
	 */
	int selectedIndex = -1;
	boolean busy = false;
	public int selectedTemplate = 0;
	private PathsCallback chooseListener = new FileSelectHandler(this);

	/**
	 * Hides the control menu and clears the tile selection. The change-all panel and the middle
	 * row slide out only when the panel's current animation exists and has ended; with no
	 * animation attached, nothing slides.
	 */
	public void hideMenu() {
		if (fm.getVisibility() == VISIBLE)
		{
			fm.setVisibility(View.GONE);
		}
		
		// 隐藏底图
		selectedIndex = -1;
		picView.setSelected(selectedIndex);
		
		if (changeAllVisible)
		{
			pendingIndex = -1;
			Animation anim = changeAllPanel.getAnimation();
			if (anim != null && anim.hasEnded())
			{
				if (changeAllPanel.getVisibility() == VISIBLE)
				{
					AnimationUtils2.slideOutRight(changeAllPanel, 400, null);
				}
				AnimationUtils2.slideOutLeft(middleLayout, 400, hideAnimListener);
			}
		}
	}

	Context context = null;
	
	public float getPicSize()
	{
		return picView.getScale();
	}

	/**
	 * Shows the change-all tip only when all four hold: the panel is visible, the tip is GONE, the
	 * saved tip flag is on and tipsShown is false. The tip grows from the same anchor point that
	 * hideTips shrinks it to.
	 */
	public void showChangeTips() {
		if (changeAllPanel.getVisibility() == VISIBLE 
				&& changeTipView.getVisibility() == GONE 
				&& AppConfig2.isShowEffAllTip()
				&& !tipsShown)
		{
			changeTipView.setVisibility(VISIBLE);

			AnimationSet childSet = new AnimationSet(true);
			ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.82f, Animation.RELATIVE_TO_SELF, 1);
			scale.setDuration(250);
			childSet.addAnimation(scale);
			changeTipView.startAnimation(childSet);
		}
	}
	
	/**
	 * Copies edits from GlobalState.items into the template's text items, then calls onStart. With
	 * no edits, only blendColor can change and onStart is not called.
	 */
	@SuppressWarnings("unchecked")
	public void syncTemplateItems()
	{
		int textCount, dropCount;
		
		// A pending path, when present, replaces the template's blendColor.
		if (GlobalState.pendingPath != null)
		{
			template.blendColor = GlobalState.pendingPath;
		}
		if (GlobalState.items.size() > 0)
		{
			textCount = template.items.size();
			dropCount = GlobalState.items.size();
			// Without text types, items and edits pair by position up to the shorter list, so
			// three items and two edits update items 0 and 1. A size of -1 keeps the item's size,
			// and a non-null colour also turns off useDefaultColor.
			int minCount = textCount < dropCount ? textCount : dropCount;
			for (int i = 0 ; i < minCount; i++)
			{
				if (!template.hasTextType)
				{
					((ItemData2) template.items.get(i)).format = ((ItemInfo) GlobalState.items.get(i)).bold;
					((ItemData2) template.items.get(i)).text = ((ItemInfo) GlobalState.items.get(i)).text;
					
					if (((ItemInfo) GlobalState.items.get(i)).size != -1)
					{
						((ItemData2) template.items.get(i)).textSize = ((ItemInfo) GlobalState.items.get(i)).size;
					}
					if (((ItemInfo) GlobalState.items.get(i)).fontFile != null)
					{
						((ItemData2) template.items.get(i)).font = ((ItemInfo) GlobalState.items.get(i)).fontFile;
					}
					if (((ItemInfo) GlobalState.items.get(i)).color != null)
					{
						((ItemData2) template.items.get(i)).color = ((ItemInfo) GlobalState.items.get(i)).color;
						((ItemData2) template.items.get(i)).useDefaultColor = false;
					}
				}
				// An avatar text takes GlobalState.fontName in place of the edited text. It still
				// takes the edit's format, size, font and colour.
				if (((ItemData2) template.items.get(i)).isAvatar && GlobalState.fontName != null && !GlobalState.fontName.equals(""))
				{
					((ItemData2) template.items.get(i)).format = ((ItemInfo) GlobalState.items.get(i)).bold;
					((ItemData2) template.items.get(i)).text = GlobalState.fontName;
					if (((ItemInfo) GlobalState.items.get(i)).size != -1)
					{
						((ItemData2) template.items.get(i)).textSize = ((ItemInfo) GlobalState.items.get(i)).size;
					}
					if (((ItemInfo) GlobalState.items.get(i)).fontFile != null)
					{
						((ItemData2) template.items.get(i)).font = ((ItemInfo) GlobalState.items.get(i)).fontFile;
					}
					if (((ItemInfo) GlobalState.items.get(i)).color != null)
					{
						((ItemData2) template.items.get(i)).color = ((ItemInfo) GlobalState.items.get(i)).color;
						((ItemData2) template.items.get(i)).useDefaultColor = false;
					}
				}
				
			}
			
			// With text types, every edit is compared with every item and applied wherever the
			// item's textType equals the edit's content. All items of one type take the same edit,
			// and a later matching edit overwrites an earlier one.
			if (template.hasTextType)
			{
				for (int i = 0 ; i < dropCount ; i++)
				{
					for (int j = 0; j < textCount; j++)
					{
						if (((ItemData2) template.items.get(j)).textType.equals(((ItemInfo) GlobalState.items.get(i)).content))
						{
							((ItemData2) template.items.get(j)).format = ((ItemInfo) GlobalState.items.get(i)).bold;
							((ItemData2) template.items.get(j)).text = ((ItemInfo) GlobalState.items.get(i)).text;
							if (((ItemInfo) GlobalState.items.get(i)).size != -1)
							{
								((ItemData2) template.items.get(j)).textSize = ((ItemInfo) GlobalState.items.get(i)).size;
							}
							if (((ItemInfo) GlobalState.items.get(i)).fontFile != null)
							{
								((ItemData2) template.items.get(j)).font = ((ItemInfo) GlobalState.items.get(i)).fontFile;
							}
							if (((ItemInfo) GlobalState.items.get(i)).color != null)
							{
								((ItemData2) template.items.get(j)).color = ((ItemInfo) GlobalState.items.get(i)).color;
								((ItemData2) template.items.get(j)).useDefaultColor = false;
							}
						}
					}
				}
			}

			onStart();
			return;
		}
	}

	/**
	 * Opens a ChooserView in mode 0 as an overlay page; the chosen paths go to chooseListener.
	 */
	public void showChooser()
	{
		ChooserView chooser = new ChooserView(getContext());
		chooser.setOnChooseListener(chooseListener);
		chooser.setMode(0);
		chooser.init();
		MainActivity.instance.addOverlayPage(chooser);
	}

	public boolean isPicViewReady() {
		return picView.isReady();
	}

	public void setColorBarCallBackListener(TemplateCallback2 back2) {
		colorBarListener = back2;
	}
	
	/**
	 * setData passes this listener the parsed template and then a reset; setDataWithTemplate only
	 * triggers the reset.
	 */
	public void setLoadListenter(TemplateListener loadListener) {
		this.loadListener = loadListener;
	}
	
	@Override
	public void setOpenEditTextListener(ItemClickListener editListener)
	{
		this.editTextListener = editListener;
	}

	public void setmSelectListener(ThemeSelectListener mSelectListener) {
		this.mSelectListener = mSelectListener;
	}
}
