/*
 * Builds and runs a text-editing panel with two parts: a top row holding an EditText with delete,
 * save and mode-switch buttons, and a bottom panel with font, colour and size tabs that swap a
 * font ListView, a size ListView and a 22-swatch colour grid in and out of one shared container.
 * The constructor fills the ten size entries first, then the font entries via loadFontItems, and
 * only then calls buildLayout. That order matters because the adapters are set on the list views
 * inside buildLayout and read the lists already built. Downloaded fonts from
 * ThemeLoader.pendingList are placed between the built-in fonts. applyStyle copies an existing
 * text item's font, size and colour into the selection indices, and onClick dispatches every tap
 * by view identity, telling the registered ItemEditor to reset, commit or cancel.
 */
package cn.garmevio.textedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.effect.ItemView;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.ui.ImageOptionView;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.util.ArrayList;

public class TextEditPanel extends LinearLayout implements View.OnClickListener
{

	ItemView adInfo;
	private ArrayList fontDataList;
	/**
	 * Plain flag field; nothing in this class reads or writes it after initialisation.
	 */
	boolean pendingUpdate = false;
	private int fontCount;
	/**
	 * Font entries in display order: seven built-ins, then one entry per downloaded theme font,
	 * then ten more built-ins. Indices into this list are what selectedFontIndex stores.
	 */
	ArrayList<TextItem> fontItems;
	private EditText editText;
	boolean isTabSelect = false;
	/**
	 * Only stored by setSelectIndex; this class never reads it.
	 */
	private int selectIndex;
	private LinearLayout inputContainer;// 容器1
	private FrameLayout deleteArea;// 填写框右侧按钮容器单元
	StateImageView deleteButton;// 删除键
	private LinearLayout bottomPanel;// 底部操作栏容器
	private LinearLayout fontTab;// 字体页
	private ImageView fontIcon, colorIcon, sizeIcon;// 三页图标
	private TextView fontLabel, colorLabel, sizeLabel; // 三页文字标签
	private LinearLayout colorTab;// 颜色页
	private LinearLayout sizeTab;// 字号页
	private LinearLayout tabBar;// 标签页容器单元
	/**
	 * Scratch reference to the most recently created TextItem, shared by the size loop in the
	 * constructor and by addFontItem; after construction it points at the last font entry added.
	 */
	private TextItem lastItem;
	private StateImageView saveButton;// 完成键

	private StateImageView inputButton;// 选项卡到编辑转换按钮
	private StateImageView showButton;// 编辑到选项卡转换按钮

	private LinearLayout listContainer;// 底部选中选项卡容器
	private ListView fontListView, sizeListView;// 字体，字号卡
	private LinearLayout colorPanel;// 颜色控制面板
	private LinearLayout colorRowOne, colorRowTwo, colorRowThree, colorRowFour;// 颜色分组
	private ImageOptionView colorItem;
	ImageOptionView selectedColorView = null;
	private ImageView tabSeparator;// 选项卡内容分隔线
	private ImageView divider;// 选项卡分隔线
	private ImageView topLine;// 线条控制
	private LinearLayout fontTabContent;// 字体页面容器单元
	private LinearLayout colorTabContent;// 颜色页面容器单元
	private LinearLayout sizeTabContent;// 字号页面容器单元
	/**
	 * Height of the tab strip. It is also subtracted from listHeight on 480x800 screens and added
	 * into the bottom panel height.
	 */
	private int tabHeight = LayoutConfig.gapSmall;// 标签页高度
	/**
	 * Height of the area holding the font list, size list and colour grid; the constructor may
	 * recompute it for one screen size.
	 */
	private int listHeight = LayoutConfig.previewWidth;// 选项卡高度

	/**
	 * Normal-state swatch drawables, index-aligned with colorHoverResIds and colorHexValues. The
	 * 22 entries exactly fill the four grid rows built in buildLayout (6 + 5 + 6 + 5).
	 */
	int[] colorResIds =
	{ R.drawable.choose_text_color1, R.drawable.choose_text_color2,
			R.drawable.choose_text_color3, R.drawable.choose_text_color4,
			R.drawable.choose_text_color5, R.drawable.choose_text_color6,
			R.drawable.choose_text_color7, R.drawable.choose_text_color8,
			R.drawable.choose_text_color9, R.drawable.choose_text_color10,
			R.drawable.choose_text_color11, R.drawable.choose_text_color12,
			R.drawable.choose_text_color13, R.drawable.choose_text_color14,
			R.drawable.choose_text_color15, R.drawable.choose_text_color16,
			R.drawable.choose_text_color17, R.drawable.choose_text_color18,
			R.drawable.choose_text_color19, R.drawable.choose_text_color20,
			R.drawable.choose_text_color21, R.drawable.choose_text_color22 };
	/**
	 * Highlighted swatch drawables. applyStyle swaps a swatch to the entry at the same index to
	 * mark it as the current colour.
	 */
	int[] colorHoverResIds =
	{ R.drawable.choose_text_color_hover_1,
			R.drawable.choose_text_color_hover_2,
			R.drawable.choose_text_color_hover_3,
			R.drawable.choose_text_color_hover_4,
			R.drawable.choose_text_color_hover_5,
			R.drawable.choose_text_color_hover_6,
			R.drawable.choose_text_color_hover_7,
			R.drawable.choose_text_color_hover_8,
			R.drawable.choose_text_color_hover_9,
			R.drawable.choose_text_color_hover_10,
			R.drawable.choose_text_color_hover_11,
			R.drawable.choose_text_color_hover_12,
			R.drawable.choose_text_color_hover_13,
			R.drawable.choose_text_color_hover_14,
			R.drawable.choose_text_color_hover_15,
			R.drawable.choose_text_color_hover_16,
			R.drawable.choose_text_color_hover_17,
			R.drawable.choose_text_color_hover_18,
			R.drawable.choose_text_color_hover_19,
			R.drawable.choose_text_color_hover_20,
			R.drawable.choose_text_color_hover_21,
			R.drawable.choose_text_color_hover_22 };
	/**
	 * Colour codes as six hex digits with no leading '#'. applyStyle matches them
	 * case-insensitively against TextItem2.color, so "FFFFFF" selects index 21.
	 */
	String[] colorHexValues =
	{ "000000", // black
			"353535", // darkgray
			"5f4239", // brown
			"82634f", // 深棕色
			"6c3b4c", // 紫色
			"0f2446", // 深蓝色
			"806c92", // 淡紫色
			"c45e6b", // 红色
			"c26400", // orange
			"9b6823",
			"3c6b8c",
			"717171", // gray
			"93a6a9",
			"44abb4",
			"a89965", // 草黄色
			"a6806b", // 褐色
			"b8a69a",
			"bdd8cf",
			"e0d8c2", // linen
			"bcbcbc", // 银灰色
			"dcdcdc", // lightgray
			"ffffff" };// white
	/**
	 * Each selected*Index uses -1 to mean nothing selected. applyStyle resets the font and size
	 * indices to -1 before searching again.
	 */
	int selectedColorIndex = -1;
	int selectedFontIndex = -1;
	int selectedSizeIndex = -1;
	int selectedBgIndex = -1;
	/**
	 * Row height as 8.8% of screen height, truncated; an 800-pixel-high screen gives 70.4, stored
	 * as 70.
	 */
	private int rowHeight = (int) (ScreenUtils.getScreenHeight() * 0.088);
	/**
	 * Created at field initialisation, so it already exists when buildLayout registers it on the
	 * EditText.
	 */
	TextWatcher textWatcher = new TextChangeWatcher(this);
	/**
	 * Swatch views in the same index order as colorResIds, so colorViews.get(i) is the swatch for
	 * colorHexValues[i].
	 */
	ArrayList<ImageOptionView> colorViews;
	ItemAdapter fontAdapter;
	FontAdapter sizeAdapter;
	ArrayList<TextItem> sizeItems;
	/**
	 * Receives onReset, onCommit and onCancel from onClick. It may be null, and every call checks
	 * for that first.
	 */
	ItemEditor inputListener;

	/**
	 * Sets the layout heights, creates the adapters and size entries, loads the fonts, then builds
	 * the views. The lists must be filled before buildLayout hands the adapters to the list views.
	 */
	public TextEditPanel(Context context)
	{
		super(context);
		// 480x800 屏幕单独计算选项卡高度
		if (ScreenUtils.screenWidth == 480 && ScreenUtils.screenHeight == 800) {
			// Special case for 480x800 screens only: 800 * 0.514 = 411.2, truncated to 411, minus
			// tabHeight, so the tab strip and list together take about 51% of the screen height.
			this.listHeight = (int) (ScreenUtils.screenHeight * 0.514) - this.tabHeight;
		}
		this.colorViews = new ArrayList();
		this.fontAdapter = new ItemAdapter(this);
		this.sizeAdapter = new FontAdapter(this);
		this.sizeItems = new ArrayList();
		// Builds ten size entries whose width field holds a text size of i * 7 + 10: 17, 24, 31
		// and so on up to 80. applyStyle matches TextItem2.textSize against exactly these values.
		for (int i = 1; i <= 10; i ++) {
			this.lastItem = new TextItem();
			this.lastItem.setWidth(i * 7.0F + 10.0F);
			this.sizeItems.add(this.lastItem);
		}

		loadFontItems();
		buildLayout(context);
	}

	/**
	 * Appends one font entry and leaves it in lastItem. The tag is either a drawable resource id
	 * wrapped as Integer (built-ins) or a decoded Bitmap (downloaded fonts). The style is null for
	 * built-ins, which is what keeps them out of the locking pass at the end of loadFontItems.
	 */
	private void addFontItem(Object paramObject, String paramString1,
                         boolean paramBoolean1, String paramString2,
                         boolean paramBoolean2, boolean paramBoolean3, ThemeData paramThemeData)
    {
        lastItem = new TextItem();
        lastItem.setTag(paramObject);
        lastItem.setFontName(paramString1);
        lastItem.setItalic(paramBoolean1);
        lastItem.setText(paramString2);
        lastItem.setUnderline(paramBoolean2);
        lastItem.setBold(paramBoolean3);
        lastItem.setStyle(paramThemeData);
        fontItems.add(lastItem);
    }

    /**
     * Creates the whole view tree in a fixed top-to-bottom order: a line, the input row, another
     * line, then the bottom panel with tab strip, separator and content container. Children are
     * added in that order, so the order of the addView calls is the on-screen order.
     */
    private void buildLayout(Context paramContext) {
        setOrientation(LinearLayout.VERTICAL);// 组件初始化
        setOrientation(1);
        Object localObject = new LinearLayout.LayoutParams(-1, -2);// 最上面的线条组件参数
        topLine = new ImageView(getContext());
        topLine.setImageResource(R.drawable.black_line);
        topLine.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(topLine, (ViewGroup.LayoutParams) localObject);

        // input container
        localObject = new LinearLayout.LayoutParams(-1, -2);// 初始控制的组件参数1
        // Horizontal input row. It holds, left to right, the weighted input box, the save-button
        // frame, a one-pixel splitter and the frame that stacks inputButton and showButton.
        LinearLayout localLinearLayout = new LinearLayout(getContext());// 控制的组件1
        localLinearLayout
                .setBackgroundResource(R.drawable.uitextviewbaraddtexshowbarfenge);
        addView(localLinearLayout, (ViewGroup.LayoutParams) localObject);

        // 填写框+右侧按钮，填写框参数
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                -2, -2, 1.0F);
        // The input box takes weight 1, so it fills whatever width the fixed-size buttons on the
        // right leave over.
        localLayoutParams.leftMargin = DimenUtils.toPixel(12);
        localLayoutParams.topMargin = DimenUtils.toPixel(12);
        localLayoutParams.bottomMargin = DimenUtils.toPixel(12);
        // 填写框容器
        inputContainer = new LinearLayout(paramContext);
        inputContainer
                .setBackgroundResource(R.drawable.ft_input_backgound);
        localLinearLayout.addView(inputContainer, localLayoutParams);
        // 填写框
        LinearLayout.LayoutParams localLayoutParams2 = 
        new LinearLayout.LayoutParams(-2, -2, 1.0F);
        editText = new EditText(paramContext);
        editText.setTextSize(1,18.0F);
        editText.setGravity(128);
        editText.setHint("请输入...");
        editText.setInputType(393217);
        // Registered before any text is set, so later setText calls from this class, including the
        // one that clears the text on delete, also run this watcher.
        editText.addTextChangedListener(textWatcher);
        // Caps the visible height at three lines; longer text scrolls inside the box.
        editText.setMaxLines(3);
        editText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_edittext));
        editText.setCursorVisible(true);
        editText.setPadding(0, 0, 0, 0);
        editText.setEnabled(true);

        inputContainer.addView(editText, localLayoutParams2);

        // 填写框右侧按钮外围的容器
        LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
                -2, -1, 0.0F);
        deleteArea = new FrameLayout(getContext());
        // The surrounding frame is also a click target, so a tap near the delete icon clears the
        // text just as a tap on the icon does.
        deleteArea.setOnClickListener(this);
        inputContainer.addView(deleteArea, localLayoutParams3);

        // 填写框右侧按钮
        FrameLayout.LayoutParams localLayoutParams4 = new FrameLayout.LayoutParams(
                -2, -2);
        deleteButton = new StateImageView(paramContext);
        deleteButton.setId(4);
        localLayoutParams4.gravity = 80;
        localLayoutParams4.leftMargin = DimenUtils.toPixel(12);
        localLayoutParams4.rightMargin = DimenUtils.toPixel(2);
        localLayoutParams4.bottomMargin = DimenUtils.toPixel(6);

        deleteButton.setStateRes(R.drawable.text_delect,
                R.drawable.text_delect_hover);

        deleteButton.setOnClickListener(this);
        deleteArea.addView(deleteButton, localLayoutParams4);

        // 完成键按钮容器
        localObject = new FrameLayout(getContext());
        localLinearLayout.addView((View) localObject,
                new LinearLayout.LayoutParams(-2, -1, 0.0F));

        // 完成键按钮
        FrameLayout.LayoutParams localLayoutParams6 = new FrameLayout.LayoutParams(
                -2, -2);
        localLayoutParams6.gravity = 80;
        localLayoutParams6.bottomMargin = DimenUtils.toPixel(5);

        // The save button triggers ItemEditor.onReset in onClick; it is compared by identity
        // there, and its id plays no part in that.
        saveButton = new StateImageView(paramContext);
        saveButton.setId(13);
        saveButton.setOnClickListener(this);

        // 完成键样式
        saveButton.setStateRes(R.drawable.text_save,
                R.drawable.text_save_hover);
        ((FrameLayout) localObject).addView(saveButton, localLayoutParams6);
        
        LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(
                1, -1, 0.0F);
        ImageView localImageView2 = new ImageView(getContext());
        localImageView2.setImageResource(R.drawable.bar_splic);
        localImageView2.setId(12);
        localImageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        localLinearLayout.addView(localImageView2, localLayoutParams9);
        
        LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(
                -2, -1, 0.0F);
        FrameLayout localFrameLayout3 = new FrameLayout(getContext());
        localFrameLayout3.setId(11);
        // This frame stacks inputButton and showButton in the same spot. They are meant to be
        // shown one at a time, and onClick flips which one is visible.
        localLinearLayout.addView(localFrameLayout3, localLayoutParams10);

        // 选项卡到编辑转换按钮
        FrameLayout.LayoutParams localLayoutParams12 = new FrameLayout.LayoutParams(
                -2, -2);
        localLayoutParams12.gravity = 80;
        inputButton = new StateImageView(paramContext);
        // Starts hidden, with showButton visible, so the panel opens in text-input mode with the
        // tab area still showing.
        inputButton.setVisibility(View.GONE);
        inputButton.setOnClickListener(this);
        inputButton.setStateRes(R.drawable.text_input,
                R.drawable.text_input_hovet);
        localFrameLayout3.addView(inputButton, localLayoutParams12);
        
        FrameLayout.LayoutParams localLayoutParams11 = new FrameLayout.LayoutParams(
                -2, -2);
        localLayoutParams11.gravity = 80;
        showButton = new StateImageView(paramContext);
        showButton.setOnClickListener(this);
        showButton.setStateRes(R.drawable.text_show,
                R.drawable.text_show_hover);

        localFrameLayout3.addView(showButton, localLayoutParams11);

        localObject = new LinearLayout.LayoutParams(-1, -2);
        // The topLine field is reassigned here, so afterwards it refers to this second line under
        // the input row, not the first one added at the top.
        topLine = new ImageView(getContext());
        topLine.setImageResource(R.drawable.black_line);
        topLine.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(topLine, (ViewGroup.LayoutParams) localObject);

        // The extra 1 pixel makes room for the one-pixel tabSeparator between the tab strip and
        // the list container, so the panel is tabHeight + 1 + listHeight tall.
        localObject = new LinearLayout.LayoutParams(-1, tabHeight + listHeight
                + 1);

        bottomPanel = new LinearLayout(getContext());
        bottomPanel
                .setBackgroundResource(R.drawable.uichooseeffectviewbg);

        bottomPanel.setOrientation(LinearLayout.VERTICAL);
        addView(bottomPanel, (ViewGroup.LayoutParams) localObject);

        // tabs
        localObject = new LinearLayout.LayoutParams(-1, tabHeight);

        tabBar = new LinearLayout(getContext());

        tabBar.setGravity(Gravity.NO_GRAVITY);
        bottomPanel.addView(tabBar, (ViewGroup.LayoutParams) localObject);

        // 1st tab
        LinearLayout.LayoutParams localLayoutParams13 = new LinearLayout.LayoutParams(
                -2, -1);
        // Each of the three tabs has weight 1 and width wrap_content, so they split the strip
        // width roughly equally, with fixed one-pixel dividers between them.
        localLayoutParams13.weight = 1.0F;
        fontTab = new LinearLayout(getContext());
        fontTab.setGravity(Gravity.CENTER);
        // The tab container, its inner icon and its label all get this panel as click listener, so
        // onClick accepts any of the three as the same tab tap.
        fontTab.setOnClickListener(this);
        tabBar.addView(fontTab, localLayoutParams13);

        // divider
        LinearLayout.LayoutParams localLayoutParams14 = new LinearLayout.LayoutParams(
                1, (int) (ScreenUtils.getScreenHeight() * 0.043));
        localLayoutParams14.gravity = Gravity.CENTER_VERTICAL;
        localLayoutParams14.weight = 0.0F;
        divider = new ImageView(getContext());
        divider.setImageResource(R.drawable.bar_splic);
        divider.setScaleType(ImageView.ScaleType.FIT_XY);
        tabBar.addView(divider, localLayoutParams14);

        // 字体
        LinearLayout.LayoutParams localLayoutParams15 = new LinearLayout.LayoutParams(
                -2, -2);
        fontTabContent = new LinearLayout(getContext());
        fontTabContent.setOrientation(LinearLayout.HORIZONTAL);
        fontTab.addView(fontTabContent, localLayoutParams15);

        // 2nd tab
        LinearLayout.LayoutParams localLayoutParams16 = new LinearLayout.LayoutParams(
                -2, -1);
        localLayoutParams16.weight = 1.0F;
        colorTab = new LinearLayout(getContext());
        colorTab.setGravity(Gravity.CENTER);
        colorTab.setOnClickListener(this);
        tabBar.addView(colorTab, localLayoutParams16);

        // divider
        LinearLayout.LayoutParams localLayoutParams17 = new LinearLayout.LayoutParams(
                1, (int) (ScreenUtils.getScreenHeight() * 0.043));
        localLayoutParams17.gravity = Gravity.CENTER_VERTICAL;
        localLayoutParams17.weight = 0.0F;
        // The divider field is reassigned, so it ends up holding only this second divider; the
        // first divider stays in the layout without a field reference.
        divider = new ImageView(getContext());
        divider.setImageResource(R.drawable.bar_splic);
        divider.setScaleType(ImageView.ScaleType.FIT_XY);
        tabBar.addView(divider, localLayoutParams17);

        LinearLayout.LayoutParams localLayoutParams18 = new LinearLayout.LayoutParams(
                -2, -2);
        colorTabContent = new LinearLayout(getContext());
        colorTabContent.setOrientation(LinearLayout.HORIZONTAL);
        colorTab.addView(colorTabContent, localLayoutParams18);
        // 3rd tab
        LinearLayout.LayoutParams localLayoutParams19 = new LinearLayout.LayoutParams(
                -2, -1);
        localLayoutParams19.weight = 1.0F;

        sizeTab = new LinearLayout(getContext());
        sizeTab.setGravity(Gravity.CENTER);
        sizeTab.setOnClickListener(this);
        tabBar.addView(sizeTab, localLayoutParams19);

        LinearLayout.LayoutParams localLayoutParams20 = new LinearLayout.LayoutParams(
                -2, -2);
        sizeTabContent = new LinearLayout(getContext());
        sizeTabContent.setOrientation(LinearLayout.HORIZONTAL);
        sizeTab.addView(sizeTabContent, localLayoutParams20);

        // tab bar controlls
        LinearLayout.LayoutParams localLayoutParams21 = new LinearLayout.LayoutParams(
                -2, -2);
        fontIcon = new ImageView(paramContext);
        fontIcon.setOnClickListener(this);
        fontIcon.setImageResource(R.drawable.text_font);
        fontTabContent.addView(fontIcon, localLayoutParams21);

        LinearLayout.LayoutParams localLayoutParams22 = new LinearLayout.LayoutParams(
                -2, -2);
        fontLabel = new TextView(paramContext);
        fontLabel.setOnClickListener(this);
        fontLabel.setTextColor(Color.WHITE);
        fontLabel.setText("字体");

        fontTabContent.addView(fontLabel, localLayoutParams22);

        LinearLayout.LayoutParams localLayoutParams23 = new LinearLayout.LayoutParams(
                -2, -2);
        colorIcon = new ImageView(paramContext);
        colorIcon.setOnClickListener(this);
        colorIcon.setImageResource(R.drawable.text_color);
        colorTabContent.addView(colorIcon, localLayoutParams23);

        LinearLayout.LayoutParams localLayoutParams24 = new LinearLayout.LayoutParams(
                -2, -2);
        colorLabel = new TextView(paramContext);
        colorLabel.setOnClickListener(this);
        colorLabel.setTextColor(Color.WHITE);
        colorLabel.setText("颜色");

        colorTabContent.addView(colorLabel, localLayoutParams24);

        LinearLayout.LayoutParams localLayoutParams25 = new LinearLayout.LayoutParams(
                -2, -2);
        sizeIcon = new ImageView(paramContext);
        sizeIcon.setOnClickListener(this);
        sizeIcon.setImageResource(R.drawable.text_size);
        sizeTabContent.addView(sizeIcon, localLayoutParams25);

        LinearLayout.LayoutParams localLayoutParams26 = new LinearLayout.LayoutParams(
                -2, -2);
        sizeLabel = new TextView(paramContext);
        sizeLabel.setOnClickListener(this);
        sizeLabel.setTextColor(Color.WHITE);
        sizeLabel.setText("字号");

        sizeTabContent.addView(sizeLabel, localLayoutParams26);

        // separator between content and tabs
        LinearLayout.LayoutParams localLayoutParams27 = new LinearLayout.LayoutParams(
                -1, 1);
        tabSeparator = new ImageView(paramContext);
        tabSeparator.setImageResource(R.drawable.black_line);
        tabSeparator.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomPanel.addView(tabSeparator, localLayoutParams27);

        // container for the content listview for each tab
        LinearLayout.LayoutParams localLayoutParams28 = new LinearLayout.LayoutParams(
                -1, listHeight);

        listContainer = new LinearLayout(getContext());
        // A click listener, even a null one, makes the view clickable, so taps on empty parts of
        // the content area are consumed here and do not pass through to views behind it.
        listContainer.setOnClickListener(null);
        bottomPanel.addView(listContainer, localLayoutParams28);

        // listviews
        LinearLayout.LayoutParams localLayoutParams29 = new LinearLayout.LayoutParams(
                -1, -1);
        // Visible by default, while the size list and colour grid start hidden, matching the font
        // tab being the first tab.
        fontListView = new ListView(getContext());
        fontListView.setCacheColorHint(0);
        fontListView.setDividerHeight(0);
        fontListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        fontListView.setSelector(R.drawable.listview_selector);
        fontListView.setAdapter(fontAdapter);
        // Blocks focus from row children so a tap on a row reaches the list's item click listener
        // rather than being taken by a child view.
        fontListView
                .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        fontListView.setOnItemClickListener(new FontItemClickListener(this));
        listContainer.addView(fontListView, localLayoutParams29);

        LinearLayout.LayoutParams localLayoutParams30 = new LinearLayout.LayoutParams(
                -1, -1);
        sizeListView = new ListView(getContext());
        sizeListView.setCacheColorHint(0);
        sizeListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        sizeListView
                .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        sizeListView.setDividerHeight(0);
        sizeListView.setSelector(R.drawable.listview_selector);
        // The three content views share listContainer. onClick shows exactly one of them,
        // depending on which tab was tapped.
        sizeListView.setVisibility(View.GONE);
        sizeListView.setAdapter(sizeAdapter);
        sizeListView.setOnItemClickListener(new FontSelectListener(this));
        listContainer.addView(sizeListView, localLayoutParams30);

        // color picker panel
        LinearLayout.LayoutParams localLayoutParams31 = new LinearLayout.LayoutParams(
                -1, (int) (ScreenUtils.getScreenHeight() * 0.291));
        localLayoutParams31.gravity = Gravity.CENTER_VERTICAL;
        colorPanel = new LinearLayout(getContext());
        colorPanel.setOrientation(LinearLayout.VERTICAL);
        colorPanel.setVisibility(View.GONE);
        listContainer.addView(colorPanel, localLayoutParams31);

        // Rows one and three are sized by LayoutConfig.panelWidth, rows two and four by
        // LayoutConfig.panelHeight. Each row has weight 1, so the four rows share the panel
        // height.
        LinearLayout.LayoutParams localLayoutParams32 = new LinearLayout.LayoutParams(
                LayoutConfig.panelWidth, -2);
        localLayoutParams32.gravity = Gravity.CENTER_HORIZONTAL;
        localLayoutParams32.weight = 1.0F;
        localLayoutParams32.leftMargin = ((int) (ScreenUtils.getScreenWidth() * 0.0216));
        colorRowOne = new LinearLayout(getContext());
        colorRowOne.setGravity(Gravity.NO_GRAVITY);
        colorPanel.addView(colorRowOne, localLayoutParams32);

        LinearLayout.LayoutParams localLayoutParams33 = new LinearLayout.LayoutParams(
                LayoutConfig.panelHeight, -2);
        localLayoutParams33.gravity = Gravity.CENTER_HORIZONTAL;
        localLayoutParams33.weight = 1.0F;
        localLayoutParams33.leftMargin = ((int) (ScreenUtils.getScreenWidth() * 0.0216));
        colorRowTwo = new LinearLayout(getContext());
        colorRowTwo.setGravity(Gravity.NO_GRAVITY);
        colorPanel.addView(colorRowTwo, localLayoutParams33);

        LinearLayout.LayoutParams localLayoutParams34 = new LinearLayout.LayoutParams(
                LayoutConfig.panelWidth, -2);
        localLayoutParams34.gravity = Gravity.CENTER_HORIZONTAL;
        localLayoutParams34.weight = 1.0F;
        localLayoutParams34.leftMargin = ((int) (ScreenUtils.getScreenWidth() * 0.0216));
        colorRowThree = new LinearLayout(getContext());
        colorRowThree.setGravity(Gravity.NO_GRAVITY);
        colorPanel.addView(colorRowThree, localLayoutParams34);

        LinearLayout.LayoutParams localLayoutParams35 = new LinearLayout.LayoutParams(
                LayoutConfig.panelHeight, -2);
        localLayoutParams35.gravity = Gravity.CENTER_HORIZONTAL;
        localLayoutParams35.weight = 1.0F;
        localLayoutParams35.leftMargin = ((int) (ScreenUtils.getScreenWidth() * 0.0216));
        colorRowFour = new LinearLayout(getContext());
        colorRowFour.setGravity(Gravity.NO_GRAVITY);
        colorPanel.addView(colorRowFour, localLayoutParams35);

        // Zero width with weight 1 makes the swatches in a row share its width equally, so a
        // five-swatch row has wider cells than a six-swatch row.
        LinearLayout.LayoutParams localLayoutParams36 = new LinearLayout.LayoutParams(
                0, -2);
        localLayoutParams36.weight = 1.0F;
        // Creates one swatch per colour and gives each its own ColorPickListener. Indices 0-5 go
        // to row one, 6-10 to row two, 11-16 to row three and 17-21 to row four. An index of 22 or
        // more would still be added to colorViews but to no row.
        for (int i = 0; i < this.colorResIds.length; i ++) {
            this.colorItem = new ImageOptionView(getContext(),
                    this.colorResIds[i], this.colorHoverResIds[i]);
            this.colorItem
                    .setOnclickInterface(new ColorPickListener(this));
            this.colorViews.add(this.colorItem);
            if (i >= 0 && i < 6) {
                colorRowOne.addView(this.colorItem,
                        localLayoutParams36);
            } else if (i >= 6 && i < 6 + 5) {
                colorRowTwo.addView(this.colorItem,
                        localLayoutParams36);
            } else if (i >= 6 + 5 && i < 6 + 5 + 6) {
                colorRowThree.addView(this.colorItem,
                        localLayoutParams36);
            } else if (i >= 6 + 5 + 6 && i < 6 + 5 + 6 + 5) {
                colorRowFour.addView(this.colorItem,
                        localLayoutParams36);
            }

        }

    }

/**
 * Reads ThemeLoader.pendingList and builds fontItems: seven built-ins, then the downloaded fonts,
 * then ten more built-ins. Downloaded entries therefore start at index 7, and every built-in after
 * them moves down by fontCount.
 */
private void loadFontItems()
  {
        // When ThemeLoader.pendingList is null, fontCount keeps its default 0 and only the seventeen
        // built-in fonts are listed.
        fontDataList = (ArrayList) ThemeLoader.pendingList;
        if (fontDataList != null)
            fontCount = fontDataList.size();
        fontItems = new ArrayList();
        addFontItem(Integer.valueOf(R.drawable.font_qnhgjbs2), "qnhgjbs2.TTF", false,
                null, false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_default), "Default", false, null,
                false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_zzgfjyrstybcgt), "zzgfjyrstybcgt.otf", false,
                null, false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_zzgfshg0v1xt), "zzgfshG0v1xt.otf", false, null,
                false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_zzgfyhtybxxt), "zzgfyhtybxxt.otf", false, null,
                false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_zqlqbzcsfh), "zqlqbzcsfh.ttf", false, null,
                false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_zpixex2_ex), "ZpixEX2_EX.ttf", false, null,
                false, false, null);
        // For each downloaded theme, the entry's fields are reused as follows: tag is the
        // thumbnail Bitmap, italic is true, text is the size label, and both underline and bold
        // carry the theme's needDown flag.
        for (int i = 0; i < this.fontCount; i++)
        {
            // The font name is everything after the last '/' of the "info" resource path:
            // "x/y/abc.ttf" gives "abc.ttf". With no '/', lastIndexOf returns -1 and the whole
            // string is kept.
            String localObject = (String)((ThemeData)this.fontDataList.get(i)).resArr.get("info");
            // The thumbnail file is read from the app's Fonts folder under
            // FileUtils.getStoragePath(). BitmapFactory.decodeFile returns null if the file is
            // missing or cannot be decoded, and that null becomes the entry's tag.
            Bitmap localBitmap = BitmapFactory.decodeFile(FileUtils.getStoragePath() + "PocoJane/appdata/Fonts/" + ((ThemeData)this.fontDataList.get(i)).thumb80);
            boolean bool = ((ThemeData)this.fontDataList.get(i)).needDown;
            // Converts the byte size to megabytes with one decimal place: 2,621,440 / 1024 = 2560,
            // 2560 / 102.4 = 25, round gives 25, and 25 / 10 = 2.5, so the label reads "2.5M".
            float f = Math.round(((ThemeData)this.fontDataList.get(i)).size / 1024 / 102.4F) / 10.0F;
            String str = f + "M";
            addFontItem(localBitmap, ((String)localObject).substring(1 + ((String)localObject).lastIndexOf("/")), true, str, bool, bool, (ThemeData)this.fontDataList.get(i));
        }
        addFontItem(Integer.valueOf(R.drawable.font_baubodn), "BAUBODN.TTF", false, null,
                false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_bauhausl), "BAUHAUSL.TTF", false, null,
                false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_codelight), "CODE Light.otf", false,
                null, false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_cotullionregular), "Cotillion Regular.ttf",
                false, null, false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_freestylescript),
                "Freestyle Script.ttf", false, null, false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_gothammedium), "gotham-medium.otf", false,
                null, false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_gothamxlight), "Gotham-XLight.ttf",
                false, null, false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_helveticaneuece35thin),
                "Helvetica Neue CE 35 Thin.ttf", false, null, false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_riesling), "riesling.ttf", false, null,
                false, false, null);
        addFontItem(Integer.valueOf(R.drawable.font_553_cai978), "553-CAI978.ttf", false,
                null, false, false, null);
        // Locks every entry whose style has a non-null fontsResDownloader. Built-ins have a null
        // style, so only theme entries can be locked here.
        for (int j = 0; j < this.fontItems.size(); j++)
            if ((((TextItem)this.fontItems.get(j)).getStyle() != null) && (((TextItem)this.fontItems.get(j)).getStyle().fontsResDownloader != null))
                ((TextItem)this.fontItems.get(j)).setLocked(true);
    }

/**
 * Syncs the panel's selection with an existing text item. The font name and colour are compared
 * with equalsIgnoreCase called on the item's own fields, so both must be non-null. The loops never
 * break, so if several entries match, the last one wins. Both adapters are refreshed at the end so
 * the lists redraw with the new state.
 */
public void applyStyle(TextItem2 paramTextItem2)
  {
        int i = 0;
        this.selectedFontIndex = -1;
        this.selectedSizeIndex = -1;
        // Clears the selected flag on every font and size entry. Nothing below sets it back to
        // true; the new selection is carried by the index fields instead.
        for (int i1 = 0; i1 < this.fontItems.size(); i1++)
            ((TextItem)this.fontItems.get(i1)).setSelected(false);
        for (int i3 = 0; i3 < this.sizeItems.size(); i3++)
            ((TextItem)this.sizeItems.get(i3)).setSelected(false);
        for (int i5 = 0; i5 < this.fontItems.size(); i5++)
            if (paramTextItem2.fontName.equalsIgnoreCase(((TextItem)this.fontItems.get(i5)).getFontName()))
                this.selectedFontIndex = i5;
        // Exact float equality against the widths built in the constructor: a textSize of 31 gives
        // index 2 (3 * 7 + 10). A size outside that set of ten leaves selectedSizeIndex at -1.
        for (int i7 = 0; i7 < this.sizeItems.size(); i7++)
            if (paramTextItem2.textSize == ((TextItem)this.sizeItems.get(i7)).getWidth())
                this.selectedSizeIndex = i7;
        // First returns the previously highlighted swatch to its normal image. If no colour
        // matches below, it stays normal while selectedColorView and selectedColorIndex keep
        // pointing at it.
        if ((this.selectedColorView != null) && (this.selectedColorIndex != -1))
            this.selectedColorView.setRes(this.colorResIds[this.selectedColorIndex]);
        // Reuses i, which starts at 0, to walk the colour codes. Because colorHexValues and
        // colorViews share indices, a match highlights the swatch at the same position.
        for (; i < this.colorHexValues.length; i++)
            if ((paramTextItem2.color.equalsIgnoreCase(this.colorHexValues[i])) && (this.colorViews != null))
            {
                ((ImageOptionView)this.colorViews.get(i)).setRes(this.colorHoverResIds[i]);
                this.selectedColorView = ((ImageOptionView)this.colorViews.get(i));
                this.selectedColorIndex = i;
            }

        this.fontAdapter.notifyDataSetChanged();
        this.sizeAdapter.notifyDataSetChanged();
  }

/**
 * Selecting all the text after taking focus means the next typed character replaces the whole
 * current text.
 */
public void focusInput()
  {
        this.editText.requestFocus();
        this.editText.selectAll();
  }

public EditText getEditText()
  {
        return this.editText;
  }

public String getTextString()
  {
        return this.editText.getText().toString();
  }

/**
 * Dispatches by comparing the tapped view with the stored fields, checked in a fixed order: save,
 * delete, show, input, then the three tabs. A view that matches none of them does nothing.
 */
@Override
public void onClick(View paramView)
  {
        if (paramView == this.saveButton)
        {
            if (this.inputListener != null)
                this.inputListener.onReset();
        }
        else
            if ((paramView == this.deleteButton) || (paramView == this.deleteArea))
            {
                // Setting the text runs every registered TextWatcher first; the delete button is
                // hidden only after that, so this call has the last word on its visibility.
                this.editText.setText("");
                setDeleteVisible(View.GONE);
            }
            else
                if (paramView == this.showButton)
                {
                    // Switches from input mode to the tab area: showButton is hidden, inputButton
                    // is shown, the listener's onCommit runs, and then the tab strip, separator
                    // and list container are made visible.
                    StatisticsHelper.trackEventById("拼图制作/进入编辑文字/点击修改样式按钮");
                    setTextVisible(View.GONE);
                    setInputVisible(View.VISIBLE);
                    if (this.inputListener != null)
                        this.inputListener.onCommit();
                    setListVisible(View.VISIBLE);
                }
                else
                    if (paramView == this.inputButton)
                    {
                        // Switches back to input mode: the EditText takes focus with all text
                        // selected, and the two toggle buttons swap visibility. The tab area's
                        // visibility is left as it was.
                        focusInput();
                        setTextVisible(View.VISIBLE);
                        setInputVisible(View.GONE);
                        if (this.inputListener != null)
                            this.inputListener.onCancel();
                    }
                    else
                        if ((paramView == this.fontIcon) || (paramView == this.fontLabel) || (paramView == this.fontTab))
                        {
                            this.fontListView.setVisibility(View.VISIBLE);
                            this.sizeListView.setVisibility(View.GONE);
                            this.colorPanel.setVisibility(View.GONE);
                            // The active tab shows its hover icon, and its label drops to alpha
                            // 100 while the other two labels stay fully opaque at 255. The colour
                            // and size branches follow the same pattern.
                            this.fontIcon.setImageResource(R.drawable.text_font_hover);
                            this.colorIcon.setImageResource(R.drawable.text_color);
                            this.sizeIcon.setImageResource(R.drawable.text_size);
                            this.fontLabel.setTextColor(Color.argb(100, 255, 255, 255));
                            this.colorLabel.setTextColor(Color.argb(255, 255, 255, 255));
                            this.sizeLabel.setTextColor(Color.argb(255, 255, 255, 255));
                        }
                        else
                            if ((paramView == this.colorIcon) || (paramView == this.colorLabel) || (paramView == this.colorTab))
                            {
                                this.fontListView.setVisibility(View.GONE);
                                this.sizeListView.setVisibility(View.GONE);
                                this.colorPanel.setVisibility(View.VISIBLE);
                                this.fontIcon.setImageResource(R.drawable.text_font);
                                this.colorIcon.setImageResource(R.drawable.text_color_hover);
                                this.sizeIcon.setImageResource(R.drawable.text_size);
                                this.fontLabel.setTextColor(Color.argb(255, 255, 255, 255));
                                this.colorLabel.setTextColor(Color.argb(100, 255, 255, 255));
                                this.sizeLabel.setTextColor(Color.argb(255, 255, 255, 255));
                            }
                            else
                                if ((paramView == this.sizeIcon) || (paramView == this.sizeLabel) || (paramView == this.sizeTab))
                                {
                                    this.fontListView.setVisibility(View.GONE);
                                    this.sizeListView.setVisibility(View.VISIBLE);
                                    this.colorPanel.setVisibility(View.GONE);
                                    this.fontIcon.setImageResource(R.drawable.text_font);
                                    this.colorIcon.setImageResource(R.drawable.text_color);
                                    this.sizeIcon.setImageResource(R.drawable.text_size_hover);
                                    this.fontLabel.setTextColor(Color.argb(255, 255, 255, 255));
                                    this.colorLabel.setTextColor(Color.argb(255, 255, 255, 255));
                                    this.sizeLabel.setTextColor(Color.argb(100, 255, 255, 255));
                                }
        }
    
public void onRelease()
  {
  }

/**
 * Replaces the bottom panel's background with a drawable made from the given bitmap by
 * ScreenUtils.toDrawable.
 */
public void setContainer2Bg(Bitmap paramBitmap)
	{
		this.bottomPanel.setBackgroundDrawable(ScreenUtils.toDrawable(paramBitmap));
	}

/**
 * Passes the position straight to EditText.setSelection, which throws if it is past the current
 * text length, so callers must keep it between 0 and the length.
 */
public void setCursor(int paramInt)
	{
		this.editText.setSelection(paramInt);
	}

public void setDeleteVisible(int paramInt)
	{
		this.deleteButton.setVisibility(paramInt);
	}

public void setInputVisible(int paramInt)
	{
		this.inputButton.setVisibility(paramInt);
	}

/**
 * Shows or hides the tab strip, separator and content container together. The bottom panel itself
 * keeps its layout height either way.
 */
public void setListVisible(int paramInt)
	{
		this.tabBar.setVisibility(paramInt);
		this.listContainer.setVisibility(paramInt);
		this.tabSeparator.setVisibility(paramInt);
	}

public void setOnInputListener(ItemEditor paramInputListener)
	{
		this.inputListener = paramInputListener;
	}

public void setSelectIndex(int paramInt)
	{
		this.selectIndex = paramInt;
	}

public void setText(String paramString)
	{
		this.editText.setText(paramString);
	}

/**
 * Adds a further watcher rather than replacing one, so it runs alongside textWatcher, and each
 * call registers another copy.
 */
public void setTextChangeListener(TextWatcher paramTextWatcher)
	{
		this.editText.addTextChangedListener(paramTextWatcher);
	}

/**
 * Controls showButton only. It and setInputVisible are called in opposite pairs by onClick so that
 * just one toggle button shows at a time.
 */
public void setTextVisible(int paramInt)
	{
		this.showButton.setVisibility(paramInt);
	}
}
