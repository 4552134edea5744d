/*
 * Builds the chooser in code and animates it in. init stores the inputs, initLayout creates the
 * top bar and a content area holding the pager and tab bar, and updateVisibility chooses the
 * buttons and reloads the adapter for the tab. The content slides up first; ShowAnimListener then
 * starts the tab bar's slide, and PageShowListener may play the help hint. Listener classes keep a
 * back reference and read this view's package-private fields directly. Closing goes through
 * onBackPressed, which slides the view down and lets HideAnimListener pop the page.
 */
package cn.garmevio.theme2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.shareWeibo.ShareManager;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.AnimUtils;
import cn.garmevio.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Template chooser page: a top bar (shape toggles, cancel, tips, draft and clear buttons), a ViewPager
 * of templates, and a bottom bar of five category tabs. The tab index lives in the static
 * currentType, so every instance shares it.
 */
public class TemplateChooseView extends RelativeLayout implements PageLifecycle
{
	/**
	 * Tab index 0 to 4, in the order of tabNames, written by init and by TemplateTabClickListener.
	 * Tab 4 swaps the draft button for the clear button.
	 */
	public static int currentType = 0;
	/**
	 * Computed once at class load. The bottom bar is itemSize + spacing tall, and each tab has
	 * spacing as its bottom margin.
	 */
	public static final int spacing = ScreenUtils.dp(30);
	public static final int itemSize = ScreenUtils.dp(120);
	ViewPager viewPager;

	ThemePagerAdapter pagerAdapter;

	private Bitmap background = null;
	/**
	 * Picture count given to init. The adapter receives it, TemplateDeleteListener treats 0 and
	 * positive counts differently, and the draft page gets it too.
	 */
	int picNum = 0;
	String logTag = getClass().getName();
	private int padding = ScreenUtils.dp(18);
	boolean fromDraft = false;

	/**
	 * Outer callback from init, which may be null. When it is null, group selections from
	 * templates and drafts are not forwarded.
	 */
	ThemeSelectListener listener = null;
	private boolean initialized = false;
	Context context = null;

	private RelativeLayout.LayoutParams layoutParams = null;
	private LinearLayout.LayoutParams itemLayoutParams = null;

	RelativeLayout contentLayout = null;
	StateImageView cancelBtn = null;
	StateImageView infoBtn = null;
	private LinearLayout tabBar = null;

	int selBgHover = com.phpshop.universal.postermaster.R.drawable.choosetemplatebutbghover;
	int selBg = com.phpshop.universal.postermaster.R.drawable.choosetemplatebutbg;
	int unselTextColor = 0xfff5808e;
	/**
	 * Both icon arrays are indexed by tab index and must match tabNames in length, because
	 * initTabButtons loops over unselIcons.length and uses that index for all three.
	 */
	int[] selIcons = new int[] {com.phpshop.universal.postermaster.R.drawable.choosetemplatecontractedhover, com.phpshop.universal.postermaster.R.drawable.choosetemplatenotehover, com.phpshop.universal.postermaster.R.drawable.choosetemplatestitchinghover, com.phpshop.universal.postermaster.R.drawable.choosetemplatepostcardshover, com.phpshop.universal.postermaster.R.drawable.choosetemplatehistoryhover};
	int[] unselIcons = new int[] {com.phpshop.universal.postermaster.R.drawable.choosetemplatecontracted, com.phpshop.universal.postermaster.R.drawable.choosetemplatenote, com.phpshop.universal.postermaster.R.drawable.choosetemplatestitching, com.phpshop.universal.postermaster.R.drawable.choosetemplatepostcards, com.phpshop.universal.postermaster.R.drawable.choosetemplatehistory};
	private String[] tabNames = {"简约", "便签", "拼接", "明信片", "历史"};
	private RelativeLayout topBar = null;
	private ArrayList cacheA = new ArrayList();
	private ArrayList cacheB = new ArrayList();
	
	StateImageView clearBtn = null;
	/**
	 * The pager adapter's selection callback. It is created with the field, so it already exists
	 * when initViewPager runs.
	 */
	private ThemeSelectListener pickListener = new TemplateDeleteListener(this);
	
	private LinearLayout shapeBar = null;
	LinearLayout shape916Btn = null;
	ImageView shape916Icon = null;
	private ImageView shape916Line = null;
	LinearLayout shape11Btn = null;
	ImageView shape11Icon = null;
	private ImageView shape11Line = null;
	RelativeLayout draftBtn = null;
	private StateImageView draftBg = null;
	private TextView draftCount = null;
	
	/**
	 * The selected tab view. Tab clicks equal to it are ignored, and it is restyled as unselected
	 * when another tab is chosen.
	 */
	ShareLockItemView curTab = null;
	
	private List tabViews = new ArrayList();
	
	/**
	 * One listener serves all five tabs, and another serves every top-bar control; each compares
	 * the clicked view with the fields here.
	 */
	private OnClickListener tabClickListener = new TemplateTabClickListener(this);
	private OnClickListener clickListener = new TemplateClickListener(this);

	/**
	 * Bound to the constructing thread's looper; PageShowListener uses it to post the delayed page
	 * switch.
	 */
	Handler handler = new Handler();


	/**
	 * Groups ThemeData items into rows of up to two CacheEntry cells, in list order, copying each
	 * item's bmpWeight into flag. Five items give rows of 2, 2 and 1, and null or empty input
	 * gives an empty list. Unlike buildRowsFromTemplates, weights are never compared.
	 */
	public static ArrayList buildRows(List list)
	{
		ArrayList ret = new ArrayList();
		int length = 0;

		if(list != null)
		{
			length = list.size();

			int startIndex = 0;
			ItemInfo row;
			CacheEntry ce;

			while(startIndex < length)
			{
				row = new ItemInfo();
				ret.add(row);

				for(int i = 0; i < 2; i++)
				{
					if(startIndex < length)
					{
						ThemeData data = (ThemeData)list.get(startIndex);
						ce = new CacheEntry();
						row.items.add(ce);
						ce.value = data;
						ce.flag = data.bmpWeight;
						startIndex++;
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * Keeps templates whose inclusive minPicNum to maxPicNum range holds picNum, wrapping each one
	 * in a StyleBean that points back to its ThemeData. Null entries, a missing resArr, and a
	 * missing or blank bound are skipped. For example, bounds "2" and "4" accept picNum 2, 3 or 4.
	 */
	public static List filterByPicNum(List list, int picNum)
	{
		List ret = new ArrayList();

		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				ThemeData info = (ThemeData)list.get(i);
				if(info != null && info.resArr != null)
				{
					String minStr = (String)info.resArr.get("minPicNum");
					String maxStr = (String)info.resArr.get("maxPicNum");

					if(minStr != null && !minStr.trim().isEmpty() && maxStr != null && !maxStr.trim().isEmpty())
					{
						// parseInt parses the trimmed text and throws NumberFormatException on
						// anything non-numeric.
						int min = Integer.parseInt(minStr.trim());
						int max = Integer.parseInt(maxStr.trim());

						if(picNum >= min && picNum <= max)
						{
							StyleBean styleBean;

							// A template still waiting to download gets an empty StyleBean instead
							// of a loaded one. If loading returns null, the template is dropped.
							if(info.needDown)
							{
								styleBean = new StyleBean();
							}
							else
							{
								styleBean = ThemeLoader.loadStyleBean(MainActivity.instance, info);
							}
							
							if(styleBean != null)
							{
								styleBean.themeData = info;
								ret.add(styleBean);
							}
						}
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * Works like buildRows but over StyleBeans, and two items share a row only if their bmpWeight
	 * matches. When the second candidate differs, the loop breaks without advancing, so that item
	 * opens the next row. Weights 1, 1, 2, 1 give rows [1,1], [2] and [1]. Every StyleBean needs a
	 * non-null themeData.
	 */
	public static ArrayList buildRowsFromTemplates(List list)
	{
		ArrayList ret = new ArrayList();
		int length = 0;
		
		if(list != null)
		{
			length = list.size();
			
			int startIndex = 0;
			ItemInfo row;
			CacheEntry ce;
			
			while(startIndex < length)
			{
				row = new ItemInfo();
				ret.add(row);
				
				for(int i = 0; i < 2; i++)
				{
					if(startIndex < length)
					{
						StyleBean styleBean = (StyleBean)list.get(startIndex);
						if(i == 1 && ((CacheEntry)row.items.get(0)).flag != styleBean.themeData.bmpWeight)
						{
							break;
						}
						ce = new CacheEntry();
						ce.value = styleBean;
						ce.flag = styleBean.themeData.bmpWeight;
						row.items.add(ce);

						startIndex++;
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * Only stores the context and hides the soft keyboard. Nothing is built until init.
	 */
	public TemplateChooseView(Context context)
	{
		super(context);
		this.context = context;
		InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * Order matters here. The top bar gets id 4096 before the content area is placed BELOW it, and
	 * the button helpers need topBar to exist. initViewPager must run before initBottomBar, which
	 * starts the content's slide-in. layoutParams is a scratch field that each helper overwrites.
	 */
	private void initLayout()
	{
		// The bitmap passed to init becomes the view background; onDestroy recycles it.
		if(background != null)
		{
			Drawable drawable = ScreenUtils.bitmapToDrawable(background);
			if(drawable != null)
			{
				setBackgroundDrawable(drawable);
			}
		}
		
		StatisticsHelper.trackEventById("选模板界面");

		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topBar = new RelativeLayout(context);
		topBar.setId(4096);
		addView(topBar, layoutParams);

		initTabs();
		initCancelBtn();
		initDraftBtn();
		initClearBtn();
		initInfoBtn();
	
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, 4096);
	
		contentLayout = new RelativeLayout(context);
		addView(contentLayout, layoutParams);

		initViewPager();
		initBottomBar();
	}

	/**
	 * The adapter receives the background, picture count and pickListener. Its pages are filled
	 * later, when refreshPages calls setTheme.
	 */
	private void initViewPager()
	{
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager = new ViewPager(context);
		contentLayout.addView(viewPager, layoutParams);

		pagerAdapter = new ThemePagerAdapter(context, background, picNum, pickListener);
		viewPager.setOnPageChangeListener(new ShapePageChangeListener(this));
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * The tab bar is pinned to the bottom of the content area and starts GONE; showTabBar reveals
	 * it only after the content has slid in.
	 */
	private void initBottomBar()
	{
		tabBar = new LinearLayout(context);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemSize + spacing);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		tabBar.setBackgroundResource(com.phpshop.universal.postermaster.R.drawable.iconbackground);
		contentLayout.addView(tabBar, layoutParams);
		
		initTabButtons();
		
		tabBar.setVisibility(View.GONE);
		fadeInContent();
	}

	/**
	 * Hidden until updateVisibility sees tab 4. It shares the right side of the top bar with the
	 * draft button, which is hidden whenever it shows.
	 */
	private void initClearBtn()
	{
		layoutParams = new LayoutParams(ScreenUtils.dp(64), ScreenUtils.dp(64));
		layoutParams.rightMargin = ScreenUtils.dp(28);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.addRule(CENTER_VERTICAL);
		
		clearBtn = new StateImageView(context, com.phpshop.universal.postermaster.R.drawable.clear_icon, com.phpshop.universal.postermaster.R.drawable.clear_icon_hover);
		clearBtn.setOnClickListener(clickListener);
		clearBtn.setVisibility(View.GONE);
		topBar.addView(clearBtn, layoutParams);
	}

	/** The tips button, left of the draft button; TemplateClickListener opens TipsView for it. */
	private void initInfoBtn()
	{
		layoutParams = new LayoutParams(ScreenUtils.dp(64), ScreenUtils.dp(64));
		// With padding at 18dp, this is 36dp + 134dp = 170dp. That clears the 134dp-wide draft
		// button and its 18dp margin, leaving another 18dp as a gap.
		layoutParams.rightMargin = padding * 2 + ScreenUtils.dp(134);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.addRule(CENTER_VERTICAL);

		infoBtn = new StateImageView(context, com.phpshop.universal.postermaster.R.drawable.info_icon, com.phpshop.universal.postermaster.R.drawable.info_icon_hover);
		infoBtn.setOnClickListener(clickListener);
		topBar.addView(infoBtn, layoutParams);
	}

	/**
	 * Builds the two shape toggles, each a vertical stack of an icon over a selection line. Only
	 * the first line starts visible, and setShapeSelBtns then styles the icons as if the shape916
	 * toggle were selected.
	 */
	private void initTabs()
	{
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		layoutParams.addRule(CENTER_VERTICAL);
		shapeBar = new LinearLayout(context);
		shapeBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.addView(shapeBar, layoutParams);

		itemLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp(56), LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.leftMargin = padding;
		shape916Btn = new LinearLayout(context);
		shape916Btn.setOrientation(LinearLayout.VERTICAL);
		shape916Btn.setOnClickListener(clickListener);
		shapeBar.addView(shape916Btn, itemLayoutParams);

		itemLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp(56), LinearLayout.LayoutParams.WRAP_CONTENT);
		shape916Icon = new ImageView(context);
		shape916Btn.addView(shape916Icon, itemLayoutParams);

		itemLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp(56), LinearLayout.LayoutParams.WRAP_CONTENT);
		shape916Line = new ImageView(context);
		shape916Line.setImageResource(com.phpshop.universal.postermaster.R.drawable.shape_sel_line);
		shape916Btn.addView(shape916Line, itemLayoutParams);

		itemLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp(56), LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.leftMargin = padding * 2;
		itemLayoutParams.rightMargin = padding;
		shape11Btn = new LinearLayout(context);
		shape11Btn.setOnClickListener(clickListener);
		shape11Btn.setOrientation(LinearLayout.VERTICAL);
		shapeBar.addView(shape11Btn, itemLayoutParams);

		itemLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp(56), LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.leftMargin = ScreenUtils.dp(2);
		shape11Icon = new ImageView(context);
		shape11Btn.addView(shape11Icon, itemLayoutParams);

		itemLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp(56), LinearLayout.LayoutParams.WRAP_CONTENT);
		shape11Line = new ImageView(context);
		shape11Line.setImageResource(com.phpshop.universal.postermaster.R.drawable.shape_sel_line);
		shape11Line.setVisibility(View.INVISIBLE);
		shape11Btn.addView(shape11Line, itemLayoutParams);

		setShapeSelBtns(this.shape916Icon);
	}

	/**
	 * Centred in the top bar. TemplateClickListener answers its tap with a back press.
	 */
	private void initCancelBtn()
	{
		cancelBtn = new StateImageView(context);
		cancelBtn.setStateRes(com.phpshop.universal.postermaster.R.drawable.cancel, com.phpshop.universal.postermaster.R.drawable.cancel_hover);
		cancelBtn.setOnClickListener(clickListener);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_HORIZONTAL);
		topBar.addView(cancelBtn, layoutParams);
	}

	/**
	 * Reloads the adapter for currentType. Tabs 0, 1 and 3 use layout mode 2, show both shape
	 * toggles and underline the first one. Tabs 2 and 4 use mode 1 and hide the toggles. The
	 * adapter is set again after setTheme so the pager rebuilds its pages.
	 */
	private void refreshPages()
	{		
		Logger.debug(logTag, "mViewList.add(mFrameViewPage2);refreshViewPage()");
		
		int layoutMode = 1;
		if (currentType == 0 || currentType == 1 || currentType == 3)
		{
			layoutMode = 2;
			shape916Btn.setVisibility(View.VISIBLE);
			shape11Btn.setVisibility(View.VISIBLE);
			shape916Line.setVisibility(View.VISIBLE);
			shape11Line.setVisibility(View.INVISIBLE);
		}
		else
		{
			shape916Btn.setVisibility(View.GONE);
			shape11Btn.setVisibility(View.GONE);
		}
		
		pagerAdapter.setTheme(currentType, layoutMode);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		//new帮助提示
		if (currentType == 0 && AppConfig2.isHelpFlagAbsent("viewpageshow")){
			// Opening on page 1 gives PageShowListener a page to animate back from for the hint.
			viewPager.setCurrentItem(1);
		}
		
	}

	/**
	 * Slides contentLayout up from one screen height below into place over 300 ms.
	 * ShowAnimListener shows it when the slide starts and calls showTabBar when it ends.
	 */
	private void fadeInContent()
	{
		AnimUtils.translate(contentLayout, 300L, 0, 0, ScreenUtils.screenHeight, 0, new ShowAnimListener(this));
	}

	/**
	 * Highlights and underlines the toggle whose icon is passed in. Tabs 0 and 1 use the shape
	 * icons and tab 3 the postcard icons; on tabs 2 and 4 nothing changes, because refreshPages
	 * has hidden those toggles.
	 */
	final void setShapeSelBtns(ImageView selBtn)
	{
		if (currentType != 0 && currentType != 1)
		{
			if (currentType == 3)
			{ //明信片
				if (selBtn == this.shape916Icon)
				{
					this.shape916Icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.choose_template_vertical_postcards_but_hover);
					this.shape11Icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.choose_template_horizontal_postcards_but);
					shape916Line.setVisibility(View.VISIBLE);
					shape11Line.setVisibility(View.INVISIBLE);
				}
				else
				{
					this.shape916Icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.choose_template_vertical_postcards_but);
					this.shape11Icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.choose_template_horizontal_postcards_but_hover);
					shape916Line.setVisibility(View.INVISIBLE);
					shape11Line.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			if (selBtn == this.shape916Icon)
			{
				this.shape916Icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.shape9_16_hover);
				this.shape11Icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.shape1_1);
				shape916Line.setVisibility(View.VISIBLE);
				shape11Line.setVisibility(View.INVISIBLE);
			}
			else
			{
				this.shape916Icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.shape9_16);
				this.shape11Icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.shape1_1_hover);
				shape916Line.setVisibility(View.INVISIBLE);
				shape11Line.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the tab bar and slides it up by its own height, itemSize + spacing, over 300 ms.
	 * PageShowListener runs when the slide ends.
	 */
	final void showTabBar()
	{
		tabBar.setVisibility(View.VISIBLE);
		AnimUtils.translate(tabBar, 300L, 0, 0, itemSize +spacing, 0, new PageShowListener(this));
	}
	/**
	 * Recycles the background bitmap and clears the field, so later calls do nothing.
	 */
	private void recycleBitmap()
	{
		if(background != null)
		{
			if(background != null && !background.isRecycled())
			{
				background.recycle();
				background = null;
			}
		}
	}

	/**
	 * A 134dp by 63dp button made of a background, an icon on the left and the label on the right.
	 * A red count badge is added only if ConfigStore.entries is non-empty while the button is
	 * built. If it is not created here, draftCount stays null and onResume never shows it later.
	 */
	public void initDraftBtn()
	{
		//初始化草稿箱按钮
		layoutParams = new LayoutParams(ScreenUtils.dp(134), ScreenUtils.dp(63));
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.rightMargin = padding;
		
		draftBtn = new RelativeLayout(context);
		draftBtn.setOnClickListener(clickListener);
		topBar.addView(draftBtn, layoutParams);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_VERTICAL);
		draftBg = new StateImageView(context, com.phpshop.universal.postermaster.R.drawable.draft_btn_bg, com.phpshop.universal.postermaster.R.drawable.draft_btn_bg_hover);
		draftBtn.addView(draftBg, layoutParams);
		
		layoutParams = new LayoutParams(ScreenUtils.dp(24),ScreenUtils.dp(24));
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = padding;
		ImageView icon = new ImageView(context);
		icon.setImageResource(com.phpshop.universal.postermaster.R.drawable.draft_icon);
		draftBtn.addView(icon,layoutParams);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = padding;
		TextView text = new TextView(context);
		text.setText("草稿箱");
		text.setTextSize(11);
		text.setTextColor(0xffffffff);
		draftBtn.addView(text,layoutParams);
		
		if (ConfigStore.entries != null && ConfigStore.entries.size() > 0)
		{
			layoutParams = new LayoutParams(ScreenUtils.dp(19), ScreenUtils.dp(19));
			layoutParams.leftMargin = ScreenUtils.dp(32);
			layoutParams.topMargin = ScreenUtils.dp(10);
	
			draftCount = new TextView(context);
			draftCount.setText(ConfigStore.entries.size() +"");
			draftCount.setGravity(Gravity.CENTER);
			draftCount.setTextSize(7);
			draftCount.setTextColor(0xffffffff);
			draftCount.setBackgroundResource(com.phpshop.universal.postermaster.R.drawable.draft_red_icon);
			draftBtn.addView(draftCount, layoutParams);
		}
		
	}
	
	/**
	 * Builds the whole page and must run before anything that touches the views, since they are
	 * created here. It overwrites the shared currentType, stores the inputs that initLayout and
	 * the listeners read, then lays out the page and applies the tab's visibility, which loads the
	 * pager.
	 */
	public void init(int type, Bitmap bmp, int picNum, ThemeSelectListener listener, boolean fromDraft)
	{
		TemplateChooseView.currentType = type;
		this.background = bmp;
		this.picNum = picNum;
		this.fromDraft = fromDraft;

		Logger.debug(logTag, "mPicNum---> " + this.picNum);
		
		this.listener = listener;

		initLayout();
		updateVisibility();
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

	/**
	 * closable decides whether onBackPressed takes the press. closing is true while the slide-out
	 * runs, which stops a second animation from starting.
	 */
	boolean closable = true;
	boolean closing = false;
	/**
	 * While closable, the first press starts a 256 ms slide down and returns true, so the page
	 * stays. After HideAnimListener clears closable, the next press returns false and the page is
	 * popped.
	 */
	@Override
	public boolean onBackPressed()
	{
		if(closable && !closing)
		{
			AnimUtils.translate(this, 256L, 0, 0, 0, ScreenUtils.screenHeight, new HideAnimListener(this));
		}

		return closable;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean canSwipe()
	{
		return false;
	}

	public boolean isShowingDialog() {
		return false;
	}

	public boolean hasPendingWork() {
		return false;
	}

	/**
	 * Each time the page comes back, refreshes the draft badge from ConfigStore.entries, hiding it
	 * when the list is empty, and sets ThemeThumbView.layoutMode back to the current tab index.
	 */
	@Override
	public boolean onResume()
	{
		if (draftCount != null)
		{
			if (ConfigStore.entries != null && ConfigStore.entries.size() > 0)
			{
				draftCount.setVisibility(View.VISIBLE);
				draftCount.setText(ConfigStore.entries.size() + "");
			}
			else
			{
				draftCount.setVisibility(View.INVISIBLE);
				draftCount.setText("");
			}
		}
		
		ThemeThumbView.layoutMode = currentType;
		
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	/**
	 * The adapter is detached before the pager reference is dropped, and the background drawable
	 * is removed before its bitmap is recycled, so the recycled bitmap is no longer drawn.
	 */
	@Override
	public boolean onDestroy()
	{
		if(viewPager != null) {
			viewPager.setAdapter(null);
		}
		viewPager = null;
		setBackgroundDrawable(null);
		recycleBitmap();
		ShareManager.clearAllShareLists();
		return false;
	}

	public boolean isBusy()
	{
		return false;
	}
	
	/**
	 * Adds one tab per unselIcons entry, each itemSize square. The leftover width is split into
	 * six equal gaps: one before the first tab and one after each tab. For example, a 1080 px
	 * width with 180 px tabs gives (1080 - 900) / 6 = 30 px gaps. Only the tab at currentType
	 * starts selected and becomes curTab.
	 */
	public void initTabButtons()
	{
		int space = (int)((ScreenUtils.getScreenWidth() - itemSize * 5)/6f);
		for (int i = 0; i < unselIcons.length; i++)
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
			if (i == 0)
			{
				layoutParams.leftMargin = space;
			}
			layoutParams.rightMargin = space;
			layoutParams.bottomMargin = spacing;
			ShareLockItemView item = new ShareLockItemView(context);
			//the tab index is kept in the view id as index + 4098
			if (i == currentType)
			{
				item.setImageResource(selIcons[i]);
				item.setBackgroundResource(selBgHover);
				item.setId(i + 4098);
				curTab = item;
				item.setTextColor(0xffffffff);
				item.setText(tabNames[i]);
				item.setTextSize(11);
			}
			else
			{
				item.setImageResource(unselIcons[i]);
				item.setBackgroundResource(selBg);
				item.setId(i + 4098);
				item.setTextColor(unselTextColor);
				item.setText(tabNames[i]);
				item.setTextSize(11);
			}
			tabBar.addView(item, layoutParams);
			item.setOnClickListener(tabClickListener);
			tabViews.add(item);
			
		}
	}
	
	/**
	 * Tab 4 shows the clear button and hides the draft button; every other tab does the reverse.
	 * The shape bar is always shown, and refreshPages, which runs last, hides its toggles per tab
	 * and reloads the pages. The delete and clear confirmations call this after changing history.
	 */
	public void updateVisibility()
	{
		if (TemplateChooseView.currentType == 4)
		{
			this.shapeBar.setVisibility(View.VISIBLE);
			this.draftBtn.setVisibility(View.GONE);
			this.clearBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			this.shapeBar.setVisibility(View.VISIBLE);
			this.draftBtn.setVisibility(View.VISIBLE);
			this.clearBtn.setVisibility(View.GONE);
		}
		
		refreshPages();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
