/*
 * Hosts a photo-collage editor: it turns a StyleBean into a Template of normalized photo regions,
 * watermark layers and text boxes, places an EffectSelectorView showing that template, and builds
 * the surrounding buttons, control menu, effect list and opacity slider in code. A load call
 * (loadItems or loadItemsWithTheme) stores the photos, settings and template in shared fields. It
 * then hands further setup to a global-layout listener on bottomBar; initPuzzleView reads those
 * same fields to build the collage view. The fields set here (layoutData, photoInfos, puzzleCount,
 * sourceSetting) are shared by every later step. Saving (loadEffect) snapshots the collage's items
 * and renders them on a separate thread, while isReady cancels pending work and recycles the
 * effect list's bitmaps.
 */
package cn.garmevio.puzzle;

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
import android.view.ViewGroup;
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

import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.effect.FontItem;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.EffectInfo;
import cn.garmevio.model.StyleBean;
import cn.garmevio.theme2.ThemeSelectListener;
import cn.garmevio.ui.BounceHorizontalScrollView;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.AssetUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ImagePlayDialog;
import cn.garmevio.utils.NumberParser;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.TickListener;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Editor view for the collage screen; it overrides onBitmapReady, isReady, loadItems,
 * loadItemsWithTheme, loadEffect and onDestroy from BaseEffectView, and many package-private
 * fields are read directly by the listener classes it creates with this.
 */
public class PuzzleEditView extends BaseEffectView
{
	private Context context = null;
	/**
	 * getClass returns the runtime class, so a subclass instance records the subclass name here.
	 */
	private String className = super.getClass().getName();
	RelativeLayout  controlLayer;
	FrameLayout spliceBar;
	FrameLayout changeAllHolder;
	ImageView changeTipsView;
	ImageView changeAllBtn;
	ImageView changeAllLoading;
	LinearLayout spliceRow;
	ImageView spliceBackBtn;
	BounceHorizontalScrollView effectList;
	LinearLayout effectListContainer;
	LinearLayout sliderPanel;
	private LinearLayout sliderRow;
	SeekBar alphaSeekBar;
	private FrameLayout allBtnHolder;
	ImageView allBtn;
	ImageView allBtnLoading;
	ImageView alphaBackBtn;
	/**
	 * Index of the selected collage cell, -1 meaning none; hideEffectPanel resets it to -1 and
	 * pushes that value into puzzleView.
	 */
	int selectedIndex = -1;

	/**
	 * Overwritten with items.length by both load methods; buildLayoutData turns it into the string
	 * key ("2", "3", ...) for every per-count map in the StyleBean, so it must be set before that
	 * call.
	 */
	public int puzzleCount = 2;
	private boolean hasLayoutData = false;
	FontItem[] photoInfos = null;
	/**
	 * Index into layoutData.items read by computeScrollOffset; it must point at an existing text
	 * item before that method runs, since -1 would fail the list lookup.
	 */
	int currentIndex = -1;
	ProgressDialog saveDialog = null;
	boolean hasPendingLoad = false;
	int pendingIndex = -1;
	/**
	 * Passed unchanged to the EffectSelectorView constructor in initPuzzleView.
	 */
	int sizeMode;
	private SeekBar.OnSeekBarChangeListener seekListener = new EffectSeekBarListener(this);
	TickListener imageListener = new ProgressSyncListener(this);
	private OnIndexSelectedListener effectListener = new ChildSelectListener(this);
	private Bitmap tempBitmap = null;
	boolean busy = false;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this view, normally
	 * the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * makeTask, makeThread and makeRunnable track background effect work; isReady cancels them and
	 * clears all three references.
	 */
	ThumbnailLoadTask makeTask = null;
	int lastIndex = -1;
	private View.OnClickListener clickListener = new ClickHandler(this);
	boolean enabled = true;
	Thread makeThread = null;
	Runnable makeRunnable = null;
	View.OnClickListener itemClickListener = new ItemClickHandler(this);

	FrameLayout puzzleHolder;
	PhotoSaver puzzleCallback;
	/**
	 * Each category array holds three drawable ids in the same order, filled by initColors and
	 * returned by getColorsByName.
	 */
	public int[] originalColors;
	public int[] blackWhiteColors;
	public int[] personalityColors;
	public int[]portraitColors;
	public int[]beautyFoodColors;
	public int[]windColors;

	public EffectSelectorView puzzleView;
	ImageView templateBg;//模板按钮
	ImageView colorBg;//颜色按钮
	FrameLayout changeAllBtnHolder;
	RelativeLayout controlMenu;
	LinearLayout templateBtnHolder;
	LinearLayout bgBtnLayout;
	LinearLayout bottomBar;
	private FrameLayout rotateHolder;
	//控制菜单栏的按钮
	ImageView changeEffectNew;
	StateImageView changeImageBtn;
	StateImageView scaleRotateBtn;
	StateImageView scaleBigBtn;
	StateImageView scaleSmallBtn;
	StateImageView changeEffectBtn;

	/**
	 * Created in initColors rather than here, so it is available only after the constructor has
	 * run that method.
	 */
	private Scheduler imageHelper;
	ThemeSelectListener selectListener;
	/**
	 * Ten units converted to pixels; used as the bottom margin that lifts bottomBar off the edge
	 * of the view.
	 */
	int layoutPadding = ScreenUtils.toPx(10);
	public String busyKey = null;
	/**
	 * Set to true by buildLayoutData whenever the "ORIGINAL" effect ends up chosen for the
	 * template.
	 */
	boolean originalSelected = false;
	private LoadStateListener puzzleListener = new LoadingStateHandler(this);
	private OnToggleListener puzzleListener2 = new ButtonVisibilityController(this);
	ImagePlayDialog dialogHolder = null;
	private PathsCallback chooseListener = new ImageChooseHandler(this);

	/**
	 * Colours and helper objects are created before the view tree, so every widget exists once
	 * construction returns.
	 */
	public PuzzleEditView(Context context)
	{
		super(context);
		this.context = context;
		initColors();
		initView();
	}

	/**
	 * 初始化拼图的各种颜色
	 */
	public void initColors(){
		originalColors = new int[]{
				R.drawable.choose_effect_button_bg_o,
				R.drawable.choose_effect_button_o_all_hover,
				R.drawable.choose_effect_button_o_hover
		};
		personalityColors = new int[]{
				R.drawable.choose_effect_button_bg_g,
				R.drawable.choose_effect_button_bg_g_a_hover,
				R.drawable.choose_effect_button_bg_g_hover
		};
		windColors = new int[]{
				R.drawable.choose_effect_button_bg_f,
				R.drawable.choose_effect_button_bg_f_a_hover,
				R.drawable.choose_effect_button_bg_f_hover
		};
		portraitColors = new int[]{
				R.drawable.choose_effect_button_bg_r,
				R.drawable.choose_effect_button_bg_r_a_hover,
				R.drawable.choose_effect_button_bg_r_hover
		};
		beautyFoodColors = new int[]{
				R.drawable.choose_effect_button_bg_m,
				R.drawable.choose_effect_button_bg_m_a_hover,
				R.drawable.choose_effect_button_bg_m_hover
		};
		blackWhiteColors = new int[]{
				R.drawable.choose_effect_button_bg_w,
				R.drawable.choose_effect_button_bg_w_a_hover,
				R.drawable.choose_effect_button_bg_w_hover
		};
		// Calling initColors again replaces this Scheduler with a new instance.
		imageHelper = new Scheduler();
	}

	/**
	 * Builds the whole widget tree in code. Because FrameLayout draws later children above earlier
	 * ones, the stacking order is: puzzleHolder at the bottom, then bottomBar, then controlMenu,
	 * then controlLayer on top.
	 */
	protected void initView()
	{
		ScreenUtils.setLayerType(this, "LAYER_TYPE_SOFTWARE");
		puzzleHolder = new FrameLayout(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		// Added first so that every toolbar and menu added afterwards draws over the collage.
		addView(puzzleHolder, params);

		//底部工具
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.toPixel(83));
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		bottomBar = new LinearLayout(getContext());
		params.bottomMargin = layoutPadding;
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		addView(bottomBar, params);
		bottomBar.setId(1);

		//模板
		LinearLayout absView1 = new LinearLayout(getContext());
		// Zero width with weight 1 makes the two slots of bottomBar split its width equally while
		// both are visible.
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		absView1.setGravity(Gravity.CENTER);
		// With the template slot GONE it takes no space, so the background slot's weight gives it
		// the full bar width.
		absView1.setVisibility(View.GONE);
		bottomBar.addView(absView1, param2);

		//模板
		FrameLayout absView2 = new FrameLayout(getContext());
		absView1.addView(absView2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		templateBg = new ImageView(getContext());
		FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templateBg.setImageResource(R.drawable.photosplicechoosebg);
		// The drawable set here replaces the resource set on the previous line, so puzzles_bg_btn
		// is what is displayed.
		templateBg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_bg_btn));
		param3.gravity = Gravity.CENTER;
		// INVISIBLE rather than GONE keeps the highlight's space reserved, so showing it later
		// does not shift the button beside it.
		templateBg.setVisibility(INVISIBLE);
		absView2.addView(templateBg, param3);

		//模板文字
		templateBtnHolder = new LinearLayout(getContext());
		FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param4.gravity = Gravity.CENTER;
		templateBtnHolder.setOrientation(LinearLayout.VERTICAL);
		templateBtnHolder.setGravity(Gravity.CENTER_HORIZONTAL);
		// Every button in this view shares one ClickHandler instance, so that handler must tell
		// the clicked views apart by identity.
		templateBtnHolder.setOnClickListener(clickListener);
		absView2.addView(templateBtnHolder, param4);

		//模板文字
		LinearLayout.LayoutParams absView1Param0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView templeteIcon = new ImageView(getContext());
		templeteIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_template_btn));
		templateBtnHolder.addView(templeteIcon, absView1Param0);

		LinearLayout.LayoutParams absView1Param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView templeteText = new TextView(getContext());
		templeteText.setText("模板");
		templeteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		templeteText.setTextColor(Color.WHITE);
		templateBtnHolder.addView(templeteText, absView1Param1);


		//背景
		LinearLayout absView0 = new LinearLayout(getContext());
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		absView0.setGravity(Gravity.CENTER);
		bottomBar.addView(absView0, param1);

		//背景
		FrameLayout absView3 = new FrameLayout(getContext());
		absView0.addView(absView3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		colorBg = new ImageView(getContext());
		FrameLayout.LayoutParams param5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		colorBg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_bg_btn));
		param5.gravity = Gravity.CENTER;
		// Hidden but still measured, like templateBg, so the background button stays the same size
		// when it is highlighted.
		colorBg.setVisibility(INVISIBLE);
		absView3.addView(colorBg, param5);

		//背景文字
		bgBtnLayout = new LinearLayout(getContext());
		FrameLayout.LayoutParams param6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param6.gravity = Gravity.CENTER;
		bgBtnLayout.setOrientation(LinearLayout.VERTICAL);
		bgBtnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bgBtnLayout.setOnClickListener(clickListener);
		absView3.addView(bgBtnLayout, param6);

		//背景文字
		ImageView colorIcon = new ImageView(getContext());
		LinearLayout.LayoutParams colorIconParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		colorIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_color_btn));
		bgBtnLayout.addView(colorIcon, colorIconParam);

		//背景文字
		LinearLayout.LayoutParams colorTexParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView colorText = new TextView(getContext());
		colorText.setText("背景");
		colorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		colorText.setTextColor(Color.WHITE);
		bgBtnLayout.addView(colorText, colorTexParam);

		//控制菜单
		FrameLayout.LayoutParams prarams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		prarams1.gravity = Gravity.TOP;

		controlMenu = new RelativeLayout(getContext());
		controlMenu.setBackgroundResource(R.drawable.puzzle_control_menu_bg);
		addView(controlMenu, prarams1);
		// Starts hidden; being clickable lets it consume taps on its own background instead of
		// passing them to the collage beneath.
		controlMenu.setVisibility(View.INVISIBLE);
		controlMenu.setClickable(true);

		//控制菜单的按钮
		RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params16.addRule(RelativeLayout.CENTER_IN_PARENT);

		LinearLayout controlMenuTools = new LinearLayout(getContext());
		controlMenuTools.setGravity(Gravity.CENTER_VERTICAL);
		controlMenuTools.setOrientation(LinearLayout.HORIZONTAL);
		controlMenu.addView(controlMenuTools,params16);

		//效果
		LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
		rotateHolder = new FrameLayout(getContext());
		params14.rightMargin = ScreenUtils.toPx(2);
		controlMenuTools.addView(rotateHolder, params14);

		FrameLayout.LayoutParams params15 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params15.gravity = Gravity.CENTER;
		changeEffectBtn = new StateImageView(getContext());
		changeEffectBtn.setStateRes(R.drawable.puzzle_control_chang_effect,R.drawable.puzzle_control_chang_effect_hover);
		params15.topMargin = ScreenUtils.toPx(4);
		params15.bottomMargin = ScreenUtils.toPx(4);
		changeEffectBtn.setOnClickListener(clickListener);
		rotateHolder.addView(changeEffectBtn,params15);

		FrameLayout.LayoutParams params17 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The badge sits in the top-right corner of the same FrameLayout as the effect button, so
		// it overlaps that button's corner.
		params17.gravity = Gravity.RIGHT | Gravity.TOP;
		changeEffectNew = new ImageView(getContext());
		changeEffectNew.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		changeEffectNew.setImageResource(R.drawable.puzzle_control_chang_effect_new);
		// The badge's visibility is read from AppConfig2 once, at construction; later config
		// changes do not reach this view unless its visibility is set again.
		if(AppConfig2.isShowEffTip()){
			changeEffectNew.setVisibility(View.VISIBLE);
		}else{
			changeEffectNew.setVisibility(View.GONE);
		}
		rotateHolder.addView(changeEffectNew, params17);


		//换一换
		LinearLayout.LayoutParams params13 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
		params13.rightMargin = ScreenUtils.toPx(2);
		changeImageBtn = new StateImageView(getContext());
		changeImageBtn.setStateRes(R.drawable.puzzle_control_change_image,R.drawable.puzzle_control_change_image_hover);
		changeImageBtn.setOnClickListener(clickListener);
		controlMenuTools.addView(changeImageBtn,params13);

		//缩放
		LinearLayout.LayoutParams params19 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
		params19.rightMargin = ScreenUtils.toPx(2);
		scaleRotateBtn = new StateImageView(getContext());
		scaleRotateBtn.setStateRes(R.drawable.puzzle_control_scale_rotate,R.drawable.puzzle_control_scale_rotate_hover);
		scaleRotateBtn.setOnClickListener(clickListener);
		controlMenuTools.addView(scaleRotateBtn,params19);

		//放大
		LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
		params12.rightMargin = ScreenUtils.toPx(2);
		scaleBigBtn = new StateImageView(getContext());
		scaleBigBtn.setStateRes(R.drawable.puzzle_control_scale_big,R.drawable.puzzle_control_scale_big_hover);
		scaleBigBtn.setOnClickListener(clickListener);
		controlMenuTools.addView(scaleBigBtn,params12);

		//缩小
		LinearLayout.LayoutParams params20 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
		scaleSmallBtn = new StateImageView(getContext());
		scaleSmallBtn.setStateRes(R.drawable.puzzle_control_scale_small, R.drawable.puzzle_control_scale_small_hover);
		scaleSmallBtn.setOnClickListener(clickListener);
		controlMenuTools.addView(scaleSmallBtn,params20);

		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		controlLayer = new RelativeLayout(getContext());
		params.gravity = Gravity.BOTTOM;
		// The whole effect panel (splice bar, change-all button, tips) starts GONE and sits at the
		// bottom of the view.
		controlLayer.setVisibility(GONE);
		addView(controlLayer, params);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		spliceBar = new FrameLayout(getContext());
		params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		spliceBar.setBackgroundResource(R.drawable.choose_splice_bg);
		// Id 11 is the anchor that changeAllHolder uses for its ABOVE rule, which in turn gives id
		// 12 to anchor changeTipsView, stacking the three bottom to top.
		spliceBar.setId(11);
		controlLayer.addView(spliceBar, params4);

		FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params0.gravity = Gravity.CENTER_VERTICAL;
		spliceRow = new LinearLayout(getContext());
		spliceRow.setOrientation(LinearLayout.HORIZONTAL);
		spliceBar.addView(spliceRow, params0);

		params0 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params0.gravity = Gravity.CENTER_VERTICAL;
		sliderPanel = new LinearLayout(getContext());
		sliderPanel.setOrientation(LinearLayout.HORIZONTAL);
		// spliceRow and sliderPanel occupy the same spot in spliceBar; with the slider GONE at
		// start, only the effect row is visible.
		sliderPanel.setVisibility(View.GONE);
		spliceBar.addView(sliderPanel, params0);

		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sliderRow = new LinearLayout(getContext());
		sliderRow.setOrientation(LinearLayout.HORIZONTAL);
		sliderRow.setOnClickListener(new OwnerClickListener(this));
		sliderPanel.addView(sliderRow, params5);

		params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		params5.gravity = Gravity.CENTER_VERTICAL;
		alphaSeekBar = new SeekBar(getContext());
		alphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style2));
		alphaSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_selector));
		// Progress runs from 0 to 100, the same scale as the position buildLayoutData computes as
		// alpha × 100.
		alphaSeekBar.setMax(100);
		alphaSeekBar.setPadding(ScreenUtils.toPx(30), 0, ScreenUtils.toPx(30), 0);
		alphaSeekBar.setOnSeekBarChangeListener(seekListener);
		sliderRow.addView(alphaSeekBar, params5);

		// Weight 0 keeps the "all" button at its natural width, so the weight-1 SeekBar takes all
		// remaining row width.
		params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		params5.gravity = Gravity.CENTER;
		allBtnHolder = new FrameLayout(getContext());
		allBtnHolder.setPadding(ScreenUtils.toPx(20), 0, ScreenUtils.toPx(20), 0);
		sliderRow.addView(allBtnHolder, params5);

		FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params6.gravity = Gravity.CENTER;
		allBtn = new ImageView(getContext());
		allBtn.setScaleType(ScaleType.CENTER_INSIDE);
		allBtn.setImageDrawable(getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
		allBtn.setOnClickListener(clickListener);
		allBtnHolder.addView(allBtn, params6);

		FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams5.gravity = Gravity.CENTER;
		allBtnLoading = new ImageView(getContext());
		allBtnLoading.setScaleType(ScaleType.CENTER_INSIDE);
		// The loading image is stacked on the same centre as allBtn and starts GONE.
		allBtnLoading.setVisibility(View.GONE);
		allBtnLoading.setImageResource(R.drawable.choose_effect_slider_all_change_button_loading);
		allBtnHolder.addView(allBtnLoading, layoutParams5);

		params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		params5.gravity = Gravity.CENTER;
		alphaBackBtn = new ImageView(getContext());
		alphaBackBtn.setScaleType(ScaleType.CENTER_INSIDE);
		alphaBackBtn.setImageDrawable(getResources().getDrawable(R.drawable.choose_eff_alpha_back));
		alphaBackBtn.setPadding(0, 0, ScreenUtils.toPx(20), 0);
		alphaBackBtn.setOnClickListener(clickListener);
		sliderRow.addView(alphaBackBtn, params5);

		// A fixed 110px height with FIT_XY stretches the back image to the row height whatever its
		// intrinsic size.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.toPx(110));
		spliceBackBtn = new ImageView(getContext());
		spliceBackBtn.setImageDrawable(getResources().getDrawable(R.drawable.choose_effect_icon_back_btn));
		spliceBackBtn.setScaleType(ScaleType.FIT_XY);
		spliceBackBtn.setOnClickListener(clickListener);
		spliceRow.addView(spliceBackBtn, params1);

		params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		effectList = new BounceHorizontalScrollView(getContext());
        effectList.setOverScrollMode(BounceHorizontalScrollView.OVER_SCROLL_NEVER);
		effectList.setHorizontalScrollBarEnabled(false);
		effectList.setHorizontalFadingEdgeEnabled(false);
		effectList.setBackgroundResource(R.drawable.choose_effect_bg);
		spliceRow.addView(effectList, params1);

		params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		effectListContainer = new LinearLayout(getContext());
		effectListContainer.setOrientation(LinearLayout.HORIZONTAL);
		effectList.addView(effectListContainer, params1);
		// The scroll view is told which child is its content, besides the ordinary addView.
		effectList.setInnerView(effectListContainer);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeAllHolder = new FrameLayout(getContext());
		// Placed directly above the view with id 11 (spliceBar) and pinned right; the ids are
		// assigned before layout, so the rule resolves.
		params3.addRule(RelativeLayout.ABOVE, 11);
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		changeAllHolder.setId(12);
		controlLayer.addView(changeAllHolder, params3);

		params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.ABOVE, 12);
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params3.rightMargin = ScreenUtils.toPx(15);
		changeTipsView = new ImageView(getContext());
		changeTipsView.setScaleType(ScaleType.CENTER_INSIDE);
		changeTipsView.setVisibility(View.GONE);
		changeTipsView.setImageResource(R.drawable.choose_effect_chang_all_tips);
		controlLayer.addView(changeTipsView, params3);

		FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeAllBtn = new ImageView(getContext());
		params8.gravity = Gravity.CENTER;
		changeAllBtn.setScaleType(ScaleType.CENTER_INSIDE);
		changeAllBtn.setOnClickListener(clickListener);
		// The 20px padding on every side enlarges the touch area without enlarging the centred
		// icon.
		changeAllBtn.setPadding(ScreenUtils.toPx(20), ScreenUtils.toPx(20), ScreenUtils.toPx(20), ScreenUtils.toPx(20));
		changeAllHolder.addView(changeAllBtn, params8);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeAllLoading = new ImageView(getContext());
		changeAllLoading.setVisibility(GONE);
		params2.gravity = Gravity.CENTER;
		changeAllLoading.setImageResource(R.drawable.choose_change_all_effect_button_loading_animation);
		changeAllLoading.setScaleType(ScaleType.CENTER_INSIDE);
		changeAllHolder.addView(changeAllLoading, params2);

	}


	/**
	 * 拼图布局初始化
	 */
	void initPuzzleView(FontItem[] items, ImageItem[] paths, boolean hasRestore , float scale , int style) {
		// Clearing the holder first guarantees only one collage view exists at a time.
		puzzleHolder.removeAllViews();
		puzzleView = new EffectSelectorView(getContext(), layoutData.scale,scale, sizeMode);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		puzzleView.setTemplate(layoutData);
		if (!hasRestore) {
			puzzleView.setItems(paths, photoInfos, false);
		} else {
			puzzleView.restoreItems(photoInfos, true);
		}
		puzzleView.setOnPuzzleChangeListener(puzzleListener2);
		puzzleView.setOnPuzzleEventListener(puzzleListener);
		puzzleView.setOnIndexSelectedListener(effectListener);
		// Taps on the empty area of the holder go to the same shared click handler as the buttons.
		puzzleHolder.setOnClickListener(this.clickListener);
		puzzleView.setPageChangeListener(new PageChangeForwarder(this));
		puzzleHolder.addView(puzzleView, param);
	}

	/**
	 * 只是构建模板
	 */
	public Template buildLayoutData(StyleBean bean) {
		Template layoutData = new Template();
		layoutData.type = 1;//拼图类型
		layoutData.defaultIndex = 1138920;//默认的模板id

		if (bean.sizeRatio != null) {
			// Keys are the photo count as a decimal string; with three photos this looks up "3".
			String puzzlerScale = bean.sizeRatio.get(puzzleCount + "");
			if ((puzzlerScale == null) || (puzzlerScale.equals("none")) || (puzzlerScale.equals(""))) {
				return null;
			}
			//前台拼图的宽高比
			float puzzleScale = 0f;
			try {
				// Spaces are stripped first, so " 0.75" parses as 0.75; the value is width divided
				// by height, as the 768/scale height below shows.
				puzzleScale = Float.parseFloat(puzzlerScale.replace(" ", ""));
			} catch (NumberFormatException e) {
				return null;
			}
			layoutData.scale = puzzleScale;
			//布局区域坐标数据
			if (bean.points != null) {
				List<String> rects = bean.points.get(puzzleCount+"");
				if(rects != null && rects.size() > 0) {
					// For theme types 0, 1 and 3 each entry is a flat list of x,y floats used
					// as-is; "0,0,1,0,1,0.5,0,0.5" yields four points, and an odd trailing value
					// is dropped by the integer division.
					if(bean.themeData.type == 0 || bean.themeData.type==1 || bean.themeData.type == 3) {
						for (String rectStr : rects) {
							// The pattern splits on either an ASCII comma or a full-width comma,
							// so both separators are accepted in the config.
							String[] rect = rectStr.split("(,)|(，)");
							PointF[] p4f = new PointF[rect.length / 2];
							for (int i = 0; i < rect.length / 2; i++) {
								p4f[i] = new PointF(Float.parseFloat(rect[i * 2].replace(" ", "")), Float.parseFloat(rect[i * 2 + 1].replace(" ", "")));
							}
							layoutData.effects.add(p4f);
						}
					}else if(bean.themeData.type == 2) {
						// Type 2 gives pixel rectangles "left,top,width,height" in a template 768
						// wide and (int)(768/scale) tall. With scale 0.75 the height is 1024, and
						// "0,512,768,512" becomes (0,0.5),(1,0.5),(1,1),(0,1), clockwise from
						// top-left.
						int invildSyleBottom = (int) (768 / puzzleScale);// 模板布局区域：模板的宽度768
						for (String rectStr : rects) {
							String[] rect = rectStr.split("(,)|(，)");
							// Each token passes through NumberParser.digitsOnly before
							// Integer.parseInt.
							int rectLeft = Integer.parseInt(NumberParser.digitsOnly(rect[0]));//矩形的左边
							int rectTop = Integer.parseInt(NumberParser.digitsOnly(rect[1]));//矩形的顶边
							int rectWidth = Integer.parseInt(NumberParser.digitsOnly(rect[2]));//矩形的宽度
							int rectHeight = Integer.parseInt(NumberParser.digitsOnly(rect[3]));//矩形的高度
							PointF[] p4f = new PointF[4];
							p4f[0] = new PointF(rectLeft / 768f, rectTop / (float) invildSyleBottom);
							p4f[1] = new PointF((rectLeft + rectWidth) / 768f, rectTop / (float) invildSyleBottom);
							p4f[2] = new PointF((rectLeft + rectWidth) / 768f, (rectTop + rectHeight) / (float) invildSyleBottom);
							p4f[3] = new PointF(rectLeft / 768f, (rectTop + rectHeight) / (float) invildSyleBottom);
							layoutData.effects.add(p4f);
						}
					}
					if(bean.bgColor != null && !bean.bgColor.equals("none")) {
						String bgcolor = bean.bgColor;
						// The length is checked before spaces are removed. Eight characters are
						// read as ARGB through Long, so "FF336699" does not overflow int parsing,
						// and the cast keeps the low 32 bits. Any other length is read as RGB and
						// made opaque: "336699" becomes 0xFF336699.
						if(bgcolor.length() == 8) {
							layoutData.bgColor = (int) Long.parseLong(bgcolor.replace(" ",""),16);
						}else {
							layoutData.bgColor = 0xFF000000|Integer.parseInt(bgcolor.replace(" ",""),16);
						}
					}
					if (bean.maskFgPics != null) {
						String isMeanVertical = bean.maskFgPics.get(puzzleCount+"");//遮照层的标识
						// Besides the exact values, any mask string containing "none" is rejected.
						if (isMeanVertical != null&&!isMeanVertical.equals("")
								&&!isMeanVertical.equals("none") &&!isMeanVertical.contains("none")) {
							layoutData.maskData = isMeanVertical;
						}
					}
					// fgPics is dereferenced without a null check, so it must be present whenever
					// the style has regions for this count.
					String effeck = bean.fgPics.get(this.puzzleCount+"");//前景层图片
					if((effeck != null) && (!effeck.equals("")) && (!effeck.equals("none")))
					{
						layoutData.frame = effeck;
					}
					if(bean.watermarks != null) {
						HashMap<String,String> wparkLayout = bean.watermarks.get(puzzleCount+"");//模板专属logo
						if(wparkLayout != null) {
							String rectStr = wparkLayout.get("rect");//矩形区域
							if(rectStr != null && !rectStr.equals("")  && !rectStr.equals("none")) {
								String [] rect = rectStr.split("(,)|(，)");
								// The watermark rectangle uses its own reference size. For type 2
								// it is 768 × (int)(768/scale). For types 0 and 1 the long side is
								// 2048, for type 3 it is 1795, and the short side is scaled by the
								// ratio. For example, type 0 with scale 0.75 gives 1536 × 2048,
								// and with scale 1.5 gives 2048 × 1365.
								int invildSyleRight;
								int invildSyleBottom;
								if(bean.themeData.type == 2) {
									invildSyleRight = 768;// 模板布局区域：模板的宽度768
									invildSyleBottom = (int) (768/puzzleScale);
								}else {
									int baseSize = 0;
									if(bean.themeData.type == 0 || bean.themeData.type==1) {
										baseSize = 2048;
									}else if(bean.themeData.type == 3) {
										baseSize = 1795;
									}
									if(puzzleScale < 1){//适配
										invildSyleRight = (int)(baseSize *puzzleScale);
										invildSyleBottom = baseSize;
									}else {
										invildSyleRight = baseSize;
										invildSyleBottom = (int) (baseSize/puzzleScale);
									}
								}
								int rectLeft = Integer.parseInt(NumberParser.digitsOnly(rect[0]));
								int rectTop = Integer.parseInt(NumberParser.digitsOnly(rect[1]));
								int rectWidth = Integer.parseInt(NumberParser.digitsOnly(rect[2]));
								int rectHeight = Integer.parseInt(NumberParser.digitsOnly(rect[3]));
								String url = bean.watermarkPic;
								// marker may end up as a String path, an Integer drawable id, or
								// null. layoutData.images therefore holds mixed types.
								Object marker = url;
								float proportion = rectWidth/(float)rectHeight;
								if(url != null && !url.equals("none")) { //新的模板专属logo的数据
									// A path under the SD card is a cached file. The orientation
									// suffix goes before the extension: a wider-than-tall
									// rectangle turns "logo.png" into "logoHorizontal.png", and a
									// square or taller one gets "Vertical".
									if(url.contains(FileUtils.getSdcardPath())){//缓存图
										if(rectWidth > rectHeight) {//获取横版图
											int lastIndex = url.lastIndexOf(".");
											if(lastIndex != -1) {
												String last = url.substring(lastIndex, url.length());
												url = url.substring(0,lastIndex)+"Horizontal"+last;
											}
										}else {//获取竖版图
											int lastIndex = url.lastIndexOf(".");
											if(lastIndex != -1) {
												String last = url.substring(lastIndex, url.length());
												url = url.substring(0,lastIndex)+"Vertical"+last;
											}
										}
										File file = new File(url);
										// A missing cached file falls back to a bundled drawable
										// whose name matches the path; with no match the marker
										// becomes null and the watermark is skipped.
										if(!file.exists()){//不存在的话
											int id = getWatermarkRes(url);
											if (id != -1) {
												marker = id;
											}else {
												marker = null;
											}
										}else {
											marker = url;
										}
									}else {
										if(rectWidth > rectHeight) {//获取横版图
											int lastIndex = url.lastIndexOf(".");
											if(lastIndex != -1) {
												String last = url.substring(lastIndex, url.length());
												url = url.substring(0,lastIndex)+"Horizontal"+last;
												marker = url;
											}
										}else {//获取竖版图
											int lastIndex = url.lastIndexOf(".");
											if(lastIndex != -1) {
												String last = url.substring(lastIndex, url.length());
												url = url.substring(0,lastIndex)+"Vertical"+last;
												marker = url;
											}
										}
										// If the asset is missing, the same drawable fallback
										// applies. For example, "PuzzleWatermarkType2.png" in a
										// wide rectangle becomes
										// "PuzzleWatermarkType2Horizontal.png", which
										// getWatermarkRes maps to the type2 horizontal drawable.
										if(AssetUtils.assetMissing(getContext(), url)){//资源不存在的话

											int id = getWatermarkRes(url);
											if (id != -1) {
												marker = id;
											}else {
												marker = null;
											}

										}
									}
								}else {
									// With no watermark picture configured, or one set to "none",
									// the default drawables are chosen by the rectangle's
									// orientation.
									if(rectWidth > rectHeight) { //默认的模板专属logo数据
										marker = R.drawable.puzzle_water_mark_horizontal;//加载default模板logo图片
									}else {
										marker = R.drawable.puzzle_water_mark_vertical;//加载default模板logo图片
									}
								}
								PointF[] p4f = new PointF[4];
								p4f[0] = new PointF(rectLeft / (float)invildSyleRight, rectTop /(float) invildSyleBottom);
								p4f[1] = new PointF( (rectLeft + rectWidth) / (float)invildSyleRight, rectTop /(float) invildSyleBottom);
								p4f[2] = new PointF( (rectLeft + rectWidth) / (float)invildSyleRight, (rectTop + rectHeight) /(float) invildSyleBottom);
								p4f[3] = new PointF(rectLeft / (float )invildSyleRight, (rectTop + rectHeight) /(float) invildSyleBottom);
								// images and layers are appended together, so entry i of one
								// always pairs with entry i of the other.
								if( marker != null && p4f != null ) {
									layoutData.images.add(marker);
									layoutData.layers.add(p4f);
								}
							}
						}
					}
					if(bean.textDic != null) {
						List<HashMap<String,String>> array = bean.textDic.get(puzzleCount+"");//布局文字
						if(array != null)
						{
							Iterator<HashMap<String,String>> resultList = array.iterator();
							// Text frames always use the 768-wide system with height
							// (int)(768/scale), whatever the theme type.
							int invildSyleBottom = (int) (768 / puzzleScale);// 模板布局区域：模板的宽度768
							while(resultList.hasNext())
							{
								HashMap<String,String> result = resultList.next();
								// Maps with fewer than 11 entries are skipped; a map that passes
								// must contain "Frame", because its value is split without a null
								// check.
								if(result == null || result.size() < 11){//数据不完整
									continue;
								}
								TemplateItem textInfo = new TemplateItem();
								boolean hasTextFrame = false;
								String stringRect = result.get("Frame");//描框
								String[] rect = stringRect.split("(,)|(，)");
								// A frame with fewer than four values still builds the item, but
								// hasTextFrame stays false, so the item is discarded at the end of
								// the loop.
								if(rect.length >= 4)//Frame数据
								{
									int rectLeft = Integer.parseInt(NumberParser.digitsOnly(rect[0]));
									int rectTop = Integer.parseInt(NumberParser.digitsOnly(rect[1]));
									int rectWidth = Integer.parseInt(NumberParser.digitsOnly(rect[2]));
									int rectHeight = Integer.parseInt(NumberParser.digitsOnly(rect[3]));
									textInfo.points = new PointF[4];
									textInfo.points[0] = new PointF(rectLeft / 768f, rectTop / (float) invildSyleBottom);
									textInfo.points[1] = new PointF((rectLeft + rectWidth) / 768f, rectTop / (float) invildSyleBottom);
									textInfo.points[2] = new PointF((rectLeft + rectWidth) / 768f, (rectTop + rectHeight) / (float) invildSyleBottom);
									textInfo.points[3] = new PointF(rectLeft / 768f, (rectTop + rectHeight) / (float) invildSyleBottom);
									hasTextFrame = true;
								}
								//文字样式


								//文字类型Font
								String fontStyle = result.get("Font");
								if(fontStyle != null && !fontStyle.equals("")  && !fontStyle.equals("none")) {
									textInfo.font = mapFontName(fontStyle);
								}

								//文字颜色FontColor
								String fColor = result.get("FontColor");
								if(fColor != null && !fColor.equals("")  && !fColor.equals("none")) {
									textInfo.fontColor = fColor;
								}
								//文字prompt自动填充autoStr
								String autoStr = result.get("autoStr");
								// Unlike the font and colour, autoStr is kept even when empty or
								// "none".
								if(autoStr != null) {
									textInfo.autoText = autoStr;
								}

								//文字区域高度LayoutHeight
								String h = result.get("LayoutHeight");
								if(h != null && !h.equals("") ) {
									textInfo.layoutHeight = Integer.parseInt(NumberParser.digitsOnly(h));
								}

								//文字区域宽度LayoutWidth
								String w = result.get("LayoutWidth");
								if(w != null && !w.equals("") ) {
									textInfo.layoutWidth = Integer.parseInt(NumberParser.digitsOnly(w));
								}

								//文字最大字体MaxFontSize
								String max = result.get("MaxFontSize");
								if(max != null && !max.equals("") ) {
									textInfo.maxFontSize = Integer.parseInt(NumberParser.digitsOnly(max));
								}

								//文字最小字体MinFontSize
								String min = result.get("MinFontSize");
								if(min != null && !min.equals("") ) {
									textInfo.minFontSize = Integer.parseInt(NumberParser.digitsOnly(min));
								}

								//行间距linespace
								String spac = result.get("linespace");
								if(spac != null && !spac.equals("") ) {
									textInfo.lineSpace = Integer.parseInt(NumberParser.digitsOnly(spac));
								}

								//对齐方式alignment
								String alig = result.get("alignment");
								if(alig != null && !alig.equals("") ) {
									textInfo.alignment = alig;
								}
								if(hasTextFrame) {
									layoutData.items.add(textInfo);
								}
							}//遍历文字结束
						}
					}
					// With auto-beauty on, the style's named effect is used and its alpha string
					// is scaled to a 0–100 position. "0.6" gives 60, while an unparseable or
					// non-positive alpha gives 0.
					if(AppConfig2.isAutoBeauty())
					{
						String idName = bean.imageEffect;
						int id = EffectUtils.findEffectIndex(idName);
						if(id >= 0)
						{
							layoutData.index = id;
							String s = ((EffectInfo)EffectUtils.effectItems.get(id)).alpha;
							float f = -1;
							try {
								f = Float.parseFloat(s.replace(" ", ""));
							}catch (NumberFormatException e) {
								f = -1;
							}
							if(f > 0.0f)
							{
								layoutData.position = (int)(f*100);
							}else {
								layoutData.position = 0;
							}
							if(idName.equals("ORIGINAL")) {//配置文件指定模板原图
								originalSelected = true;
							}
						}else {
							// An unknown effect name falls back to "ORIGINAL" when that effect
							// exists; otherwise index and position keep their defaults.
							id = EffectUtils.findEffectIndex("ORIGINAL");
							if(id >= 0) {//配置文件指定模板原图
								layoutData.index = id;
								layoutData.position = 0;
								originalSelected = true;
							}
						}
					}
					else {
						// With auto-beauty off, the template always starts on "ORIGINAL" if it is
						// found.
						int id =EffectUtils.findEffectIndex("ORIGINAL");
						if(id >= 0) {
							layoutData.index = id;
							layoutData.position = 0;
							originalSelected = true;
						}
					}
					// Reached only on the success path; because showTips requires tipsShown to be
					// false, building a template suppresses that tip from then on.
					tipsShown = true;
				}else
				{
					layoutData = null;
				}
			}else {
				layoutData = null;
			}
		}else {
			layoutData = null;
		}
		return layoutData;
	}

	@Override
	public void onBitmapReady(final int index, final Bitmap bmp)
	{
		puzzleView.setBitmap(index, bmp);
	}
	/**
	 * Set by buildLayoutData; showTips shows the change-all tip only while this is false.
	 */
	boolean tipsShown = false;
	/**
	 * Shrinks the tip to nothing over 250 ms when it is visible (0 is View.VISIBLE). The pivot is
	 * relative to the tip itself, at 82% across and the bottom edge; AnimEndHideListener handles
	 * the end of the animation. With ToSave the config flag is cleared and saved, so showTips will
	 * not show the tip again.
	 */
	public void startTipsHide(boolean ToSave)
	{
		if (changeTipsView.getVisibility() == 0)
		{
			AnimationSet localAnimationSet = new AnimationSet(true);
			ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,  1, 0.82F, 1, 1.0F);
			localScaleAnimation.setDuration(250L);
			localScaleAnimation.setAnimationListener(new AnimEndHideListener(this));
			localAnimationSet.addAnimation(localScaleAnimation);
			changeTipsView.startAnimation(localAnimationSet);
		}
		if (ToSave && AppConfig2.isShowEffAllTip()) {
			AppConfig2.setShowEffAllTip(false);
			AppConfig2.save(getContext());
		}
	}

	/**
	 * Tears down pending work before the view is left, in this order: dismiss the dialog, cancel
	 * collage tasks, cancel the AsyncTask if unfinished, cancel the effect runnable, then empty
	 * the effect list. It returns true on every path.
	 */
	@Override
	public boolean isReady()
	{
		if (dialogHolder != null) {
			dialogHolder.dismiss();
		}
		if(puzzleView != null){
			puzzleView.cancelTasks();
		}
		// A local copy is taken so the checks and the cancel act on the same task even if the
		// field changes; the field ends null in every branch.
		final ThumbnailLoadTask cancelTask = makeTask;
		if (cancelTask == null) {
			makeTask = null;
		} else if (cancelTask.getStatus() != AsyncTask.Status.FINISHED) {
			cancelTask.cancel(true);
			makeTask = null;
		} else {
			makeTask = null;
		}
		if (makeThread != null) {
			// The thread itself is not interrupted; only the reference is dropped, and stopping
			// relies on the runnable's own cancel method for the two known runnable types.
			if(makeThread.isInterrupted() == false) {
				if (makeThread.isInterrupted() == true) {

				}
				makeThread = null;
				if(makeRunnable != null) {
					if(makeRunnable instanceof SingleEffectRunnable) {
						((SingleEffectRunnable)makeRunnable).cancel();
						Logger.debug("MakeImg", "取消单个图片添加效果线程");
					}else if(makeRunnable instanceof EffectRenderRunnable) {
						((EffectRenderRunnable)makeRunnable).cancelRender();
						Logger.debug("MakeImg", "取消所有图片添加效果线程");
					}
					makeRunnable = null;
				}
			}
		}
		if (effectListContainer != null) {
			int cnt = effectListContainer.getChildCount();
			// Children are removed from index 0 one at a time, and each one's bitmaps are recycled
			// only after it has left the layout. Every child must be a ChooseItemView, or the cast
			// throws.
			while(cnt > 0) {
				ChooseItemView child = ((ChooseItemView)effectListContainer.getChildAt(0));
				effectListContainer.removeView(child);
				child.recycleBitmaps();
				cnt = effectListContainer.getChildCount();
			}
			return true;
		}else {
			return true;
		}
	}

	@Override
	/**
	 * 加载图片，使用fontItems和layoutSettings填充view
	 */
	public boolean loadItems(FontItem[] items,StyleBean layoutSettings ,PhotoSaver callback)
	{
		boolean resolve = false;
		if ((items == null) || (items.length < 0)) {
			return false;
		}
		puzzleCallback = callback;
		photoInfos = items;
		puzzleCount = items.length;
		// layoutType, sourceSetting and puzzleCount are all set before buildLayoutData, which
		// reads puzzleCount for its map keys.
		this.layoutType = layoutSettings.themeData.type;
		this.sourceSetting = layoutSettings;
		this.layoutData = buildLayoutData(layoutSettings);
		if(layoutData == null) {
			Toast toast = Toast.makeText(getContext(), "拼图出错，返回主页", Toast.LENGTH_LONG);
			toast.show();
			MainActivity.instance.backToHomePage2();
			return resolve;
		}
		bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyHideListener(this));
		// Listeners are told about the new template only on success and only from this load path;
		// loadItemsWithTheme does not call it.
		if(loadListener != null)
		{
			loadListener.onTemplateChanged(layoutData);
		}
		resolve = true;
		return resolve;
	}

	@Override
	public boolean loadItemsWithTheme(FontItem[] items, ImageItem[] imagePath, StyleBean layoutSettings, Template layoutData, PhotoSaver callback) {
		if ((items == null) || (items.length < 0)) {
			return false;
		}
		puzzleCallback = callback;
		photoInfos = items;
		puzzleCount = items.length;
		this.layoutType = layoutSettings.themeData.type;
		this.sourceSetting = layoutSettings;
		this.layoutData = layoutData;
		if(layoutData == null) {
			Toast toast = Toast.makeText(getContext(), "拼图出错，返回主页", Toast.LENGTH_LONG);
			toast.show();
			MainActivity.instance.backToHomePage2();
			return false;
		}
		bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this,imagePath));
		return false;
	}

	@Override
	/**
	 * 保存拼图图片
	 */
	public boolean loadEffect(int index, int x, int y, int rotate, String name, boolean modify, String style) {
        puzzleView.setSaving(true);
		// Templates from buildLayoutData get defaultIndex 1138920, so this message is logged for
		// them whenever hasLayoutData is false.
		if(layoutData != null && layoutData.defaultIndex > 10000 && hasLayoutData == false)
		{
			Logger.print("id:"+layoutData.defaultIndex+"未发统计，需要最新统计系统");
		}
        if(saveDialog != null)
        {
            saveDialog.dismiss();
            saveDialog = null;
        }
        saveDialog = new ProgressDialog(getContext());
        saveDialog.setCancelable(false);
        saveDialog.setMessage("正在保存图片");
        saveDialog.show();
        photoInfos = puzzleView.getItems();
        ImageItem[] imagePath = puzzleView.getImageItems();
        Thread thread = new Thread(new SaveBitmapTask(this,index,imagePath,x,y,rotate,name,modify,style));
        thread.start();
        return true;
    }

	/**
	 * Exact match on the category name; any other name returns null, and a null name throws.
	 */
	public int[] getColorsByName(String Name){
	 	return Name.equals("原图")?originalColors
				:Name.equals("风光")?windColors
				:Name.equals("人像")?portraitColors
				:Name.equals("美食")?beautyFoodColors
				:Name.equals("个性")?personalityColors
				:Name.equals("黑白")?blackWhiteColors
				:null;
	}

	/**
	 * Returns the bundled watermark drawable whose marker text appears in the given path, checking
	 * in the order listed; it returns -1 for null or no match, which buildLayoutData treats as
	 * "drop the watermark".
	 */
	public int getWatermarkRes(String str) {
		if (str != null) {
			if(str.contains("PuzzleWatermarkHorizontal")) {
				return R.drawable.puzzle_water_mark_horizontal;
			} else if(str.contains("PuzzleWatermarkVertical")) {
				return R.drawable.puzzle_water_mark_vertical;
			} else if(str.contains("PuzzleWatermarkType2Horizontal")) {
				return R.drawable.puzzle_water_mark_type2_horizontal;
			} else if(str.contains("PuzzleWatermarkType2Vertical")) {
				return R.drawable.puzzle_water_mark_type2_vertical;
			} else if(str.contains("PuzzleWatermarkType3Horizontal")) {
				return R.drawable.puzzle_water_mark_type3_horizontal;
			} else if(str.contains("PuzzleWatermarkType4Horizontal")) {
				return R.drawable.puzzle_water_mark_type4_horizontal;
			} else if(str.contains("PuzzleWatermarkType5Horizontal")) {
				return R.drawable.puzzle_water_mark_type5_horizontal;
			} else if(str.contains("PuzzleWatermarkType6Vertical")) {
				return R.drawable.puzzle_water_mark_type6_vertical;
			} else if(str.contains("PuzzleWatermarkType7Vertical")) {
				return R.drawable.puzzle_water_mark_type7_vertical;
			} else if(str.contains("PuzzleWatermarkType11Vertical")) {
				return R.drawable.puzzle_water_mark_type11_vertical;
			} else if(str.contains("PuzzleWatermarkType12Horizontal")) {
				return R.drawable.puzzle_water_mark_type12_horizontal;
			} else if(str.contains("PuzzleWatermarkType9Horizontal")) {
				return R.drawable.puzzle_water_mark_type9_horizontal;
			} else if(str.contains("PuzzleWatermarkType20Vertical")) {
				return R.drawable.puzzle_water_mark_type20_vertical;
			} else if(str.contains("PuzzleWatermarkType21Horizontal")) {
				return R.drawable.puzzle_water_mark_type21_horizontal;
			} else if(str.contains("PuzzleWatermarkType21Vertical")) {
				return R.drawable.puzzle_water_mark_type21_vertical;
			} else if(str.contains("PuzzleWatermarkType22Horizontal")) {
				return R.drawable.puzzle_water_mark_type22_horizontal;
			} else if(str.contains("PuzzleWatermarkType23Horizontal")) {
				return R.drawable.puzzle_water_mark_type23_horizontal;
			} else if(str.contains("PuzzleWatermarkType24Horizontal")) {
				return R.drawable.puzzle_water_mark_type24_horizontal;
			} else if(str.contains("PuzzleWatermarkType8Horizontal")) {
				return R.drawable.puzzle_water_mark_type8_horizontal;
			} else if(str.contains("PuzzleWatermarkType13Horizontal")) {
				return R.drawable.puzzle_water_mark_type13_horizontal;
			} else if(str.contains("PuzzleWatermarkType14Horizontal")) {
				return R.drawable.puzzle_water_mark_type14_horizontal;
			} else if(str.contains("PuzzleWatermarkType15Horizontal")) {
				return R.drawable.puzzle_water_mark_type15_horizontal;
			}else if(str.contains("PuzzleWatermarkType17Horizontal")) {
				return R.drawable.puzzle_water_mark_type17_horizontal;
			}else if(str.contains("PuzzleWatermarkType18Vertical")) {
				return R.drawable.puzzle_water_mark_type18_vertical;
            }else if(str.contains("PuzzleWatermarkType19Horizontal")) {
				return R.drawable.puzzle_water_mark_type19_horizontal;
            }
		}
		return -1;
	}

	/**
	 * Replaces a few font file names with their ASCII asset names; any other name is returned
	 * unchanged.
	 */
	public String mapFontName(String path)
	{
		if(path.equals("\u949f\u9f50\u674e\u6d24标准草书符号_0.ttf"))
		{
			path = "zqlqbzcsfh.ttf";
		}else if(path.equals("造字工房尚黑G0v1细体.otf"))
		{
			path = "zzgfshG0v1xt.otf";
		}
		else if(path.equals("造字工房悦黑体验版纤细体.otf"))
		{
			path = "zzgfyhtybxxt.otf";
		}
		else if(path.equals("造字工房俊雅锐宋字体.otf"))
		{
			path = "zzgfjyrstybcgt.otf";
		}
		else if(path.equals("系统默认字体.otf"))
		{
			path = "Default";
		}
		return path;
	}

	@Override
	public void onDestroy()
	{
		// puzzleView is not null-checked, so this expects initPuzzleView to have run.
		puzzleView.destroy();
	}



	TemplateSelectListener colorBarListener;//颜色按钮的回调
	ItemRectListener jpOpenListener;
	public boolean isBusy()
	{
		return busy;
	}


	/**
	 * Hides the control menu and clears the selection in both the collage and this view. When
	 * busy, it slides the change-all button out right and the splice bar out left, but only if
	 * changeAllHolder has an animation that has already ended; with no animation attached, nothing
	 * slides.
	 */
	public void hideEffectPanel()
	{
		if(controlMenu.getVisibility() == View.VISIBLE) {
			controlMenu.setVisibility(View.GONE);
		}
		puzzleView.resetSelection(true);
		selectedIndex = -1;
		puzzleView.setSelectedIndex(selectedIndex);
		if (busy) {
			lastIndex = -1;
			Animation anim = changeAllHolder.getAnimation();
			if ((anim != null) && (anim.hasEnded())) {
				if (changeAllHolder.getVisibility() == View.VISIBLE) {
					AnimationUtils2.slideOutRight(changeAllHolder, 400L, null);
				}
				AnimationUtils2.slideOutLeft(spliceBar, 400L, hideAnimListener);
			}
			return ;
		}
	}

	Animation.AnimationListener showAnimListener = new LayoutHideListener(this);
	Animation.AnimationListener hideAnimListener = new ResetAnimListener(this);
	/**
	 * Delegates to the collage view, which must exist.
	 */
	public float getSizeRadio() { return puzzleView.getSizeRatio(); }


	/**
	 * Shows the change-all tip only when its button is visible, the tip is still gone, the config
	 * flag allows it, and no template has set tipsShown. It grows from the same pivot that
	 * startTipsHide shrinks toward, so the two animations mirror each other.
	 */
	public void showTips()
	{
		if (changeAllHolder.getVisibility() == View.VISIBLE && changeTipsView.getVisibility() == View.GONE && AppConfig2.isShowEffAllTip() && !tipsShown)
		{
			changeTipsView.setVisibility(View.VISIBLE);
			AnimationSet localAnimationSet = new AnimationSet(true);
			ScaleAnimation localScaleAnimation1 = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.82F, 1, 1.0F);
			localScaleAnimation1.setDuration(250L);
			localAnimationSet.addAnimation(localScaleAnimation1);
			changeTipsView.startAnimation(localAnimationSet);
		}
	}
	boolean templateChosen = false;
	private int setPostion = -1;



	StyleBean sourceSetting;
	Template layoutData;
	/**
	 * Read by computeScrollOffset, so it must be set before that method is called.
	 */
	Rect cropRect;
	int layoutType;
	TemplateChangeListener loadListener;
	/**
	 * Copies global text edits in ColorState into the template's text items. A weight of -1 or a
	 * null title or icon leaves that attribute unchanged. Setting an icon colour also clears
	 * defaultColor.
	 */
	public void applyEditInfos(){
		if (ColorState.lastName != null) {
			layoutData.name = ColorState.lastName;
		}
		if(ColorState.list.size()>0) {
			int layoutItemCount = layoutData.items.size();
			int activeTemplateItemCount = ColorState.list.size();
			// Only the shorter length is paired: three template items and two edits update items 0
			// and 1 and leave item 2 untouched.
			int itemSize=layoutItemCount>=activeTemplateItemCount?activeTemplateItemCount:layoutItemCount;
			for (int j = 0; j < itemSize; j++) {
				//如果不是多排版需要将全局修改的字段一并带上
				if(!layoutData.enabled) {
					layoutData.items.get(j).text = ColorState.list.get(j).code;
					if (ColorState.list.get(j).weight != -1) {
						layoutData.items.get(j).textSize = ColorState.list.get(j).weight;
					}
					if (ColorState.list.get(j).title != null) {
						layoutData.items.get(j).font = ColorState.list.get(j).title;
					}
					if (ColorState.list.get(j).icon != null) {
						layoutData.items.get(j).fontColor = ColorState.list.get(j).icon;
						layoutData.items.get(j).defaultColor = false;
					}
				}
				// User-name items take the prefix as text in both modes, but only within the first
				// itemSize positions; in multi-layout mode the matching loop below runs afterwards
				// and can overwrite that text.
				if (layoutData.items.get(j).isUserName) {
					if (ColorState.prefix != null && !ColorState.prefix.equals("")) {
						layoutData.items.get(j).text = ColorState.prefix;
						if (ColorState.list.get(j).weight != -1) {
							layoutData.items.get(j).textSize = ColorState.list.get(j).weight;
						}
						if (ColorState.list.get(j).title != null) {
							layoutData.items.get(j).font = ColorState.list.get(j).title;
						}
						if (ColorState.list.get(j).icon != null) {
							layoutData.items.get(j).fontColor = ColorState.list.get(j).icon;
							layoutData.items.get(j).defaultColor = false;
						}
					}
				}
			}
			// Multi-layout mode matches by meaning instead of position: every item whose textType
			// equals an edit's description receives that edit, so one edit may update several
			// items.
			if(layoutData.enabled){//是多排版模式
				for (int j = 0; j <activeTemplateItemCount; j++) {
					for(int k=0;k<layoutItemCount;k++){
						if(layoutData.items.get(k).textType.equals(ColorState.list.get(j).description)){
							layoutData.items.get(k).text = ColorState.list.get(j).code;
							if (ColorState.list.get(j).weight != -1) {
								layoutData.items.get(k).textSize = ColorState.list.get(j).weight;
							}
							if (ColorState.list.get(j).title != null) {
								layoutData.items.get(k).font = ColorState.list.get(j).title;
							}
							if (ColorState.list.get(j).icon != null) {
								layoutData.items.get(k).fontColor = ColorState.list.get(j).icon;
								layoutData.items.get(k).defaultColor = false;
							}
						}
					}

				}
			}

		}
	}

	/**
	 * The listener and mode are set before init, then the chooser is pushed as an overlay page
	 * through the static MainActivity instance.
	 */
	public void openChooser() {
		ChooserView chooserView = new ChooserView(getContext());
		chooserView.setOnChooseListener(chooseListener);
		chooserView.setMode(0);
		chooserView.init();
		MainActivity.instance.addOverlayPage(chooserView);
	}

	/**
	 * Slides the collage by the fraction computed below, so the current text box is not hidden
	 * behind the bottom panel.
	 */
	public void scrollToCurrent() {
		float ratio = computeScrollOffset();
		AnimationUtils2.slideFromLeftBy(puzzleView, 200L, new MoveAnimListener(this), ratio);
	}

	/**
	 * 计算当前文字区域被遮挡时拼图需要上移的比例
	 */
	public float computeScrollOffset() {
		int barHeight = DimenUtils.toPixel(74);
		float y = layoutData.items.get(currentIndex).points[2].y;
		float textHeight = layoutData.items.get(currentIndex).layoutHeight;
		// The text bottom on screen is 2.9% of the screen height, plus the 74-unit bar, plus the
		// box bottom scaled by cropRect's height, minus the collage's current scroll offset.
		int textBottom = (int) (ScreenUtils.screenHeight * 0.029) + barHeight + (int) (cropRect.height() * y - puzzleView.getScrollOffset());
		// The visible limit is the screen height minus the toolbar, gap and preview heights and
		// 3px.
		int visibleBottom = ScreenUtils.screenHeight - (LayoutConfig.toolbarHeight + LayoutConfig.gapSmall + LayoutConfig.previewWidth + 3);
		return visibleBottom - textBottom >= ScreenUtils.screenHeight / 10 ? 0.0F
				: visibleBottom - textBottom >= 0 ? (float) (ScreenUtils.screenHeight / 10 - (visibleBottom - textBottom)) / puzzleView.getHeight()
				: visibleBottom - textBottom < 0 ? (float) (textBottom - visibleBottom + ScreenUtils.screenHeight / 10) / puzzleView.getHeight() : -1.0F;
	}

	/**
	 * Delegates to the collage view, which must already exist.
	 */
	public boolean isPuzzleReady() {
		return puzzleView.isLoaded();
	}

	public void setBusyKey(String k)
	{
		busyKey = k;
	}


	/**
	 * Stored only; nothing in this view reads it.
	 */
	public void setColorBarCallBackListener(TemplateSelectListener mTemplateSelectListener) {
		colorBarListener = mTemplateSelectListener;
	}

	@Override
	public void setJpOpenETListener(ItemRectListener mAddImgOpListener) {
		this.jpOpenListener = mAddImgOpListener;
	}

	/**
	 * The listener stored here is notified by loadItems with each successfully built template.
	 */
	public void setLoadListenter(TemplateChangeListener mLoadListener) {
		loadListener = mLoadListener;
	}

	public void setmSelectListener(ThemeSelectListener mSelectListener) {
		this.selectListener = mSelectListener;
	}


}
