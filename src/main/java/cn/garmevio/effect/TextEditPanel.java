/*
 * Builds a text-styling panel as a vertical stack: an input bar with an EditText and clear, save
 * and show/input buttons, then a tab bar whose three tabs swap a font list, a size list and a
 * 22-swatch color grid inside one fixed-height container. The constructor fills the font list and
 * the color tables before initViews builds the views that use them. A caller must hand over the
 * template with setTemplate and the item position with setSelectIndex before calling
 * updateSizeItems or refreshSelection. Those two methods read the ItemData2 at that position to
 * compute the size choices and to mark the current font, size and color. Button clicks are
 * reported through the TextEditorListener given to setOnInputListener, while list and swatch
 * clicks go to listener objects that are built with this panel.
 */
package cn.garmevio.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import java.util.ArrayList;

import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.textedit.TextItem;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.ui.ImageOptionView;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

/**
 * Implements OnClickListener itself, so a single onClick handles the save, clear, show/input
 * toggle and tab clicks by comparing the clicked view against the fields below.
 */
public class TextEditPanel extends LinearLayout implements View.OnClickListener {
    /**
     * Swatch currently drawn with its hover drawable; refreshSelection puts its normal drawable
     * back before it highlights another one.
     */
    ImageOptionView selectedColorView;
    private ImageView topLine, divider, splitterIcon;
    private LinearLayout tabBar, listContainer;
    private FrameLayout deleteFrame;
    /**
     * Each tab is an outer weighted LinearLayout holding an inner horizontal content layout with
     * an icon and a label; colorGrid holds the four swatch rows.
     */
    private LinearLayout fontTab, fontTabContent, colorTab, colorTabContent, sizeTab, sizeTabContent, colorGrid, colorRow1, colorRow2, colorRow3, colorRow4;
    private ImageView fontIcon, colorIcon, sizeIcon;
    private TextView fontLabel, colorLabel, sizeLabel;
    private ListView fontListView, sizeListView;
    public EditText editText;
    public StateImageView showButton, inputButton;
    private LinearLayout containerLayout, inputBackground;
    StateImageView saveButton, deleteButton;
    ImageOptionView colorView;
    TextEditorListener inputListener;
    /**
     * Template whose items list is read at selectIndex; it must be set before updateSizeItems or
     * refreshSelection, which cast that entry to ItemData2.
     */
    ItemData template;
    int selectIndex;
    ItemView effect;
    /**
     * Font rows in display order: seven bundled fonts, then any fonts from
     * ThemeLoader.pendingList, then ten more bundled fonts; fontIndex is a position in this list.
     */
    ArrayList<TextItem> fontItems;
    ArrayList<ImageOptionView> colorViews;
    FontListAdapter fontAdapter;
    StyleListAdapter sizeAdapter;
    /**
     * Holds exactly five size choices after updateSizeItems, each a pixel size stored in the
     * TextItem width slot.
     */
    ArrayList<TextItem> sizeItems;
    TextWatcher textWatcher;
    private int baseWidth;
    /**
     * Height of the tab bar; containerLayout is sized as tabHeight + listHeight + 1.
     */
    private int tabHeight;
    /**
     * Height of the area that shows the font list, size list or color grid.
     */
    private int listHeight;
    private int maxSize;
    private int minSize;
    /**
     * textColorRes, textColorHoverRes and colorHexes are parallel arrays of 22 entries: index i
     * gives a swatch's normal drawable, its highlighted drawable and the hex string compared with
     * the item's color.
     */
    int[] textColorRes;
    int[] textColorHoverRes;
    String[] colorHexes;
    /**
     * -1 means no swatch is highlighted yet, so refreshSelection skips restoring a previous one.
     */
    int selectedColorIndex;
    /**
     * fontIndex and sizeIndex stay -1 when refreshSelection finds no matching row.
     */
    int fontIndex;
    int sizeIndex;
    int pendingIndex;
    boolean ready;


    /**
     * Sizes come from LayoutConfig, the color tables and adapters are set up, and only then are
     * the fonts loaded and the views built, because initViews reads colorViews, the adapters and
     * the color arrays.
     */
    public TextEditPanel(final Context context) {
        super(context);
        // Starting sizes for the panel; listHeight may be replaced below for one screen size.
        baseWidth = LayoutConfig.itemSizeB;
        tabHeight = LayoutConfig.gapSmall;
        listHeight = LayoutConfig.previewWidth;
        textWatcher = new SearchTextWatcher(this);
        // All selection markers start at -1, meaning nothing is selected.
        selectedColorIndex = -1;
        fontIndex = -1;
        sizeIndex = -1;
        pendingIndex = -1;
        ready = false;
        textColorRes = new int[]{R.drawable.choose_text_color1, R.drawable.choose_text_color2, R.drawable.choose_text_color3, R.drawable.choose_text_color4, R.drawable.choose_text_color5,
                R.drawable.choose_text_color6, R.drawable.choose_text_color7, R.drawable.choose_text_color8, R.drawable.choose_text_color9, R.drawable.choose_text_color10,
                R.drawable.choose_text_color11, R.drawable.choose_text_color12, R.drawable.choose_text_color13, R.drawable.choose_text_color14, R.drawable.choose_text_color15,
                R.drawable.choose_text_color16, R.drawable.choose_text_color17, R.drawable.choose_text_color18, R.drawable.choose_text_color19, R.drawable.choose_text_color20,
                R.drawable.choose_text_color21, R.drawable.choose_text_color22,
        };
        textColorHoverRes = new int[]{
                R.drawable.choose_text_color_hover_1, R.drawable.choose_text_color_hover_2, R.drawable.choose_text_color_hover_3, R.drawable.choose_text_color_hover_4,
                R.drawable.choose_text_color_hover_5, R.drawable.choose_text_color_hover_6, R.drawable.choose_text_color_hover_7, R.drawable.choose_text_color_hover_8,
                R.drawable.choose_text_color_hover_9, R.drawable.choose_text_color_hover_10, R.drawable.choose_text_color_hover_11, R.drawable.choose_text_color_hover_12,
                R.drawable.choose_text_color_hover_13, R.drawable.choose_text_color_hover_14, R.drawable.choose_text_color_hover_15, R.drawable.choose_text_color_hover_16,
                R.drawable.choose_text_color_hover_17, R.drawable.choose_text_color_hover_18, R.drawable.choose_text_color_hover_19, R.drawable.choose_text_color_hover_20,
                R.drawable.choose_text_color_hover_21, R.drawable.choose_text_color_hover_22
        };
        // Stored in lowercase; refreshSelection compares with equalsIgnoreCase, so the case used
        // in item data does not matter.
        colorHexes = new String[]{"000000", "353535", "5f4239", "82634f", "6c3b4c", "0f2446", "806c92", "c45e6b", "c26400", "9b6823", "3c6b8c", "717171", "93a6a9",
                "44abb4", "a89965", "a6806b", "b8a69a", "bdd8cf", "e0d8c2", "bcbcbc", "dcdcdc", "ffffff"};
        // On a 480 by 800 screen the list height is tied to the screen instead: (int)(800 * 0.514)
        // = 411, minus tabHeight, so the whole container stays 411 + 1 pixels tall.
        if (ScreenUtils.screenWidth == 480 && ScreenUtils.screenHeight == 800) {
            listHeight = (int) (ScreenUtils.screenHeight * 0.514) - tabHeight;
        }
        // Must exist before initViews, which appends each swatch it creates to this list.
        colorViews = new ArrayList();
        fontAdapter = new FontListAdapter(this);
        sizeAdapter = new StyleListAdapter(this);
        sizeItems = new ArrayList();
        // Runs before initViews so fontItems is already filled when the font list view gets its
        // adapter.
        loadFontItems();
        initViews(context);
    }

    /**
     * Maps a size from the template's layout space onto the on-screen rectangle: value / maxValue
     * * rect height, e.g. 30 with maxValue 600 and a 300-pixel rect gives 15. A zero maxValue
     * gives Infinity or NaN in float arithmetic.
     */
    private float scaleHeight(int value, Rect irect, int maxValue) {
        return ((float) value / (float) maxValue) * irect.height();
    }

    /**
     * Builds the view tree top to bottom; the order of addView calls is the on-screen order in
     * this vertical layout.
     */
    private void initViews(final Context context) {
        setOrientation(VERTICAL);
        LinearLayout.LayoutParams rl;
        LinearLayout.LayoutParams ll;
        rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.topLine = new ImageView(this.getContext());
        this.topLine.setImageResource(R.drawable.black_line);
        this.topLine.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(this.topLine, rl);
        //输入面板
        {
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout tempLayout = new LinearLayout(this.getContext());
            // The bar also takes clicks, but onClick has no branch for it, so a tap on its empty
            // area is absorbed with no effect.
            tempLayout.setBackgroundResource(R.drawable.uitextviewbaraddtexshowbarfenge);
            tempLayout.setOnClickListener(this);
            this.addView(tempLayout, ll);


            //输入框
            {
                // Weight 1 lets the input background take all width left over after the
                // zero-weight save, splitter and toggle frames.
                ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                ll.leftMargin = DimenUtils.toPixel(12);
                ll.topMargin = DimenUtils.toPixel(12);
                ll.bottomMargin = DimenUtils.toPixel(12);
                inputBackground = new LinearLayout(context);
                inputBackground.setBackgroundResource(R.drawable.ft_input_backgound);           //设置输入框的背景
                tempLayout.addView(inputBackground, ll);

                ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);  //输入框
                editText = new EditText(context);          //输入框
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                editText.setGravity(Gravity.CLIP_VERTICAL);          //输入框
                editText.setHint("请输入...");      //输入框
                // The multi-line flags let Enter insert line breaks, while setMaxLines(3) caps the
                // visible height so longer text scrolls inside the field.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);  //多行文本输入
                // The panel's own watcher is registered first; setTextChangeListener adds further
                // watchers next to it rather than replacing it.
                editText.addTextChangedListener(textWatcher);
                editText.setMaxLines(3);        //设置输入框最多三行
                editText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_edittext));
                editText.setCursorVisible(true);
                editText.setPadding(0, 0, 0, 0);
                editText.setEnabled(true);
                inputBackground.addView(editText, ll);


                // The frame around the delete button is clickable too, and onClick treats a tap on
                // the frame like a tap on the button, giving a larger touch area.
                ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                deleteFrame = new FrameLayout(this.getContext());
                deleteFrame.setOnClickListener(this);
                inputBackground.addView(deleteFrame, ll);

                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);          //删除按钮
                deleteButton = new StateImageView(context);
                deleteButton.setId(4);
                fl.gravity = Gravity.BOTTOM;
                fl.leftMargin = DimenUtils.toPixel(12);
                fl.rightMargin = DimenUtils.toPixel(2);
                fl.bottomMargin = DimenUtils.toPixel(6);
                deleteButton.setStateRes(R.drawable.text_delect, R.drawable.text_delect_hover);
                deleteButton.setOnClickListener(this);
                deleteFrame.addView(deleteButton, fl);
            }

            //保存
            {
                // Zero weight keeps the save button at its natural width beside the stretching
                // input field.
                ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                FrameLayout layout = new FrameLayout(this.getContext());
                tempLayout.addView(layout, ll);

                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);          //保存按钮
                fl.gravity = Gravity.BOTTOM;
                fl.bottomMargin = DimenUtils.toPixel(5);
                saveButton = new StateImageView(context);
                saveButton.setId(13);
                saveButton.setOnClickListener(this);
                saveButton.setStateRes(R.drawable.text_save, R.drawable.text_save_hover);
                layout.addView(saveButton, fl);
            }

            //插入竖线图片
            {
                // A fixed 1-pixel-wide vertical divider between the save button and the toggle
                // buttons.
                ll = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                ImageView tempSplph = new ImageView(this.getContext());
                tempSplph.setImageResource(R.drawable.bar_splic);
                tempSplph.setId(12);
                tempSplph.setScaleType(ImageView.ScaleType.FIT_XY);
                tempLayout.addView(tempSplph, ll);
            }

            {
                //输入/隐藏按钮布局
                ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                // The input and show buttons are stacked in one FrameLayout with bottom gravity,
                // so they sit in the same spot; onClick keeps only one of them visible, and
                // inputButton starts hidden.
                FrameLayout layout = new FrameLayout(this.getContext());
                layout.setId(11);
                tempLayout.addView(layout, ll);

                {
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);        //输入按钮
                    fl.gravity = Gravity.BOTTOM;
                    inputButton = new StateImageView(context);
                    inputButton.setVisibility(GONE);
                    inputButton.setOnClickListener(this);
                    inputButton.setStateRes(R.drawable.text_input, R.drawable.text_input_hovet);
                    layout.addView(inputButton, fl);
                }

                //显示按钮
                {
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl.gravity = Gravity.BOTTOM;
                    showButton = new StateImageView(context);
                    showButton.setOnClickListener(this);
                    showButton.setStateRes(R.drawable.text_show, R.drawable.text_show_hover);
                    layout.addView(showButton, fl);
                }
            }
        }//输入面板


        {
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Reassigns the topLine field, so after initViews it refers to this second line under
            // the input bar, not the first one.
            topLine = new ImageView(this.getContext());
            topLine.setImageResource(R.drawable.black_line);
            topLine.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addView(topLine, ll);
        }

        {
            // The extra 1 pixel is for the divider placed between the tab bar and the list area.
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.tabHeight + this.listHeight + 1);
            this.containerLayout = new LinearLayout(this.getContext());
            this.containerLayout.setBackgroundResource(R.drawable.uichooseeffectviewbg);
            this.containerLayout.setOrientation(LinearLayout.VERTICAL);
            this.addView(this.containerLayout, ll);
        }

        {
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.tabHeight);
            this.tabBar = new LinearLayout(this.getContext());
            this.tabBar.setGravity(Gravity.NO_GRAVITY);
            this.containerLayout.addView(this.tabBar, ll);
        }

        {
            // Each of the three tabs gets weight 1, so they split the bar into equal parts around
            // the two fixed-width splitters.
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ll.weight = 1;

            this.fontTab = new LinearLayout(this.getContext());
            this.fontTab.setGravity(Gravity.CENTER);
            this.fontTab.setOnClickListener(this);
            this.tabBar.addView(this.fontTab, ll);


            // Splitter height is 4.3% of the screen height, e.g. (int)(1280 * 0.043) = 55 pixels.
            LayoutParams ll1 = new LayoutParams(1, (int) (ScreenUtils.getScreenHeight() * 0.043));
            ll1.gravity = Gravity.CENTER_VERTICAL;
            ll1.weight = 0;
            splitterIcon = new ImageView(this.getContext());
            splitterIcon.setImageResource(R.drawable.bar_splic);
            splitterIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            this.tabBar.addView(splitterIcon, ll1);
        }

        {
            // The inner layout wraps the icon and label together so the tab's CENTER gravity
            // centers the pair as one unit.
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.fontTabContent = new LinearLayout(this.getContext());
            this.fontTabContent.setOrientation(LinearLayout.HORIZONTAL);
            this.fontTab.addView(this.fontTabContent, ll);
        }

        {
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ll.weight = 1;

            this.colorTab = new LinearLayout(this.getContext());
            this.colorTab.setGravity(Gravity.CENTER);
            this.colorTab.setOnClickListener(this);
            this.tabBar.addView(this.colorTab, ll);

            LayoutParams ll1 = new LayoutParams(1, (int) (ScreenUtils.getScreenHeight() * 0.043));
            ll1.gravity = Gravity.CENTER_VERTICAL;
            ll1.weight = 0;
            splitterIcon = new ImageView(this.getContext());
            splitterIcon.setImageResource(R.drawable.bar_splic);
            splitterIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            this.tabBar.addView(splitterIcon, ll1);
        }

        {
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.colorTabContent = new LinearLayout(this.getContext());
            this.colorTabContent.setOrientation(LinearLayout.HORIZONTAL);
            this.colorTab.addView(this.colorTabContent, ll);
        }

        {
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ll.weight = 1;

            this.sizeTab = new LinearLayout(this.getContext());
            this.sizeTab.setGravity(Gravity.CENTER);
            this.sizeTab.setOnClickListener(this);
            this.tabBar.addView(this.sizeTab, ll);
        }

        {
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.sizeTabContent = new LinearLayout(this.getContext());
            this.sizeTabContent.setOrientation(LinearLayout.HORIZONTAL);
            this.sizeTab.addView(this.sizeTabContent, ll);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.fontIcon = new ImageView(context);
            this.fontIcon.setOnClickListener(this);
            this.fontIcon.setImageResource(R.drawable.text_font);
            this.fontTabContent.addView(this.fontIcon, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.fontLabel = new TextView(context);
            // Icon and label also forward clicks to onClick, which treats icon, label and tab
            // alike, so any part of a tab switches panels.
            this.fontLabel.setOnClickListener(this);
            this.fontLabel.setTextColor(Color.WHITE);
            this.fontLabel.setText("字体");
            this.fontTabContent.addView(this.fontLabel, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.colorIcon = new ImageView(context);
            this.colorIcon.setOnClickListener(this);
            this.colorIcon.setImageResource(R.drawable.text_color);
            this.colorTabContent.addView(this.colorIcon, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.colorLabel = new TextView(context);
            this.colorLabel.setOnClickListener(this);
            this.colorLabel.setTextColor(Color.WHITE);
            this.colorLabel.setText("颜色");
            this.colorTabContent.addView(this.colorLabel, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.sizeIcon = new ImageView(context);
            this.sizeIcon.setOnClickListener(this);
            this.sizeIcon.setImageResource(R.drawable.text_size);
            this.sizeTabContent.addView(this.sizeIcon, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.sizeLabel = new TextView(context);
            this.sizeLabel.setOnClickListener(this);
            this.sizeLabel.setTextColor(Color.WHITE);
            this.sizeLabel.setText("字号");
            this.sizeTabContent.addView(this.sizeLabel, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            this.divider = new ImageView(context);
            this.divider.setImageResource(R.drawable.black_line);
            this.divider.setScaleType(ImageView.ScaleType.FIT_XY);
            this.containerLayout.addView(this.divider, ll1);
        }

        {
            // Hosts three alternative children (font list, size list, color grid) at one fixed
            // height; onClick makes exactly one of them visible.
            ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.listHeight);
            this.listContainer = new LinearLayout(this.getContext());
            this.listContainer.setOnClickListener(null);
            this.containerLayout.addView(this.listContainer, ll);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.fontListView = new ListView(this.getContext());
            // A transparent cache color hint lets the container background show through while the
            // list scrolls.
            this.fontListView.setCacheColorHint(0);
            this.fontListView.setDividerHeight(0);
            this.fontListView.setOverScrollMode(OVER_SCROLL_NEVER);
            this.fontListView.setSelector(R.drawable.listview_selector);
            this.fontListView.setAdapter(this.fontAdapter);
            // Blocking descendant focus keeps row children from taking focus, so taps reach the
            // list's item click listener.
            this.fontListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // The click listener receives this panel so it can act on the panel's fields when a
            // font row is chosen.
            this.fontListView.setOnItemClickListener(new FontItemClickListener(this));
            this.listContainer.addView(this.fontListView, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.sizeListView = new ListView(this.getContext());
            this.sizeListView.setCacheColorHint(0);
            this.sizeListView.setOverScrollMode(OVER_SCROLL_NEVER);
            this.sizeListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            this.sizeListView.setDividerHeight(0);
            this.sizeListView.setSelector(R.drawable.listview_selector);
            // The size list starts hidden; the font list is the panel shown first.
            this.sizeListView.setVisibility(View.GONE);
            this.sizeListView.setAdapter(this.sizeAdapter);
            this.sizeListView.setOnItemClickListener(new StyleItemClickListener(this));
            this.listContainer.addView(this.sizeListView, ll1);
        }

        {
            // The grid is 29.1% of the screen height, e.g. (int)(1280 * 0.291) = 372 pixels,
            // vertically centered in the list area.
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenHeight() * 0.291));
            ll1.gravity = Gravity.CENTER_VERTICAL;
            this.colorGrid = new LinearLayout(this.getContext());
            this.colorGrid.setOrientation(LinearLayout.VERTICAL);
            this.colorGrid.setVisibility(View.GONE);
            this.listContainer.addView(this.colorGrid, ll1);
        }

        {
            // Rows 1 and 3 take LayoutConfig.panelWidth as width while rows 2 and 4 take
            // LayoutConfig.panelHeight; each row has a left margin of 2.16% of screen width, e.g.
            // 15 pixels on a 720-pixel screen.
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutConfig.panelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll1.gravity = Gravity.CENTER_HORIZONTAL;
            ll1.weight = 1;
            ll1.leftMargin = (int) (ScreenUtils.getScreenWidth() * 0.0216);
            this.colorRow1 = new LinearLayout(this.getContext());
            this.colorRow1.setGravity(Gravity.NO_GRAVITY);
            this.colorGrid.addView(colorRow1, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutConfig.panelHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll1.gravity = Gravity.CENTER_HORIZONTAL;
            ll1.weight = 1;
            ll1.leftMargin = (int) (ScreenUtils.getScreenWidth() * 0.0216);
            this.colorRow2 = new LinearLayout(this.getContext());
            this.colorRow2.setGravity(Gravity.NO_GRAVITY);
            this.colorGrid.addView(colorRow2, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutConfig.panelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll1.gravity = Gravity.CENTER_HORIZONTAL;
            ll1.weight = 1;
            ll1.leftMargin = (int) (ScreenUtils.getScreenWidth() * 0.0216);
            this.colorRow3 = new LinearLayout(this.getContext());
            this.colorRow3.setGravity(Gravity.NO_GRAVITY);
            this.colorGrid.addView(colorRow3, ll1);
        }

        {
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutConfig.panelHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll1.gravity = Gravity.CENTER_HORIZONTAL;
            ll1.weight = 1;
            ll1.leftMargin = (int) (ScreenUtils.getScreenWidth() * 0.0216);
            this.colorRow4 = new LinearLayout(this.getContext());
            this.colorRow4.setGravity(Gravity.NO_GRAVITY);
            this.colorGrid.addView(colorRow4, ll1);
        }

        {
            // Width 0 with weight 1 makes the swatches in a row share its width equally; this one
            // params object is reused for every swatch.
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll1.weight = 1;
            // Index i pairs textColorRes[i] with textColorHoverRes[i], and colorViews is filled in
            // the same order as colorHexes, so refreshSelection can use one index for all three.
            for (int i = 0; i < textColorRes.length; i++) {
                this.colorView = new ImageOptionView(this.getContext(), textColorRes[i], textColorHoverRes[i]);
                this.colorView.setOnclickInterface(new ResSelectListener(this));
                this.colorViews.add(colorView);
                // Rows take 6, 5, 6 and 5 swatches, covering indexes 0 to 21; a swatch at index 22
                // or above would be listed in colorViews but placed in no row.
                if (i >= 0 && i < 6) {
                    this.colorRow1.addView(colorView, ll1);
                } else if (i >= 6 && i < 11) {
                    this.colorRow2.addView(colorView, ll1);
                } else if (i >= 11 && i < 17) {
                    this.colorRow3.addView(colorView, ll1);
                } else if (i >= 17 && i < 22) {
                    this.colorRow4.addView(colorView, ll1);
                }
            }
        }
    }

    /**
     * Scratch reference reused by addFontItem and setListItemIndoSize; it always points at the
     * last item created.
     */
    TextItem tempItem;
    String tag;

    /**
     * Appends one font row: src becomes the preview tag (a drawable id for bundled fonts, a
     * decoded Bitmap or null for downloaded ones) and the three flags plus the size text are
     * stored through TextItem's bold, text, underline and italic setters.
     */
    private void addFontItem(Object src, String fontName, boolean bShowInfo, String info, boolean bNeedDown, boolean btemp, ThemeData item) {
        this.tempItem = new TextItem();
        this.tempItem.setTag(src);
        this.tempItem.setFontName(fontName);
        this.tempItem.setBold(bShowInfo);
        this.tempItem.setText(info);
        this.tempItem.setUnderline(bNeedDown);
        this.tempItem.setItalic(btemp);
        this.tempItem.setStyle(item);
        this.fontItems.add(this.tempItem);
    }

    /**
     * Raw list of ThemeData entries taken from ThemeLoader.pendingList; userFontCount caches its
     * size.
     */
    private ArrayList userFonts;
    private int userFontCount;

    /**
     * Builds fontItems from scratch each call, placing downloaded fonts between the first seven
     * and the last ten bundled fonts, then flags editable rows.
     */
    private void loadFontItems() {
        tag = getClass().getName();
        // When pendingList is null, userFontCount keeps its current value, which is 0 on a new
        // panel, so no downloaded fonts are added.
        userFonts = (ArrayList) ThemeLoader.pendingList;
        if (userFonts != null) {
            userFontCount = userFonts.size();
            Logger.debug("dev11", "dataNum" + userFontCount);
        }
        this.fontItems = new ArrayList();
        // Bundled fonts carry a drawable preview id and a null ThemeData, which keeps them out of
        // the editable pass at the end.
        this.addFontItem(R.drawable.font_qnhgjbs2, "qnhgjbs2.TTF", false, null, false, false, null);
        this.addFontItem(R.drawable.font_default, "Default", false, null, false, false, null);
        this.addFontItem(R.drawable.font_zzgfjyrstybcgt, "zzgfjyrstybcgt.otf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_zzgfshg0v1xt, "zzgfshG0v1xt.otf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_zzgfyhtybxxt, "zzgfyhtybxxt.otf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_zqlqbzcsfh, "zqlqbzcsfh.ttf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_zpixex2_ex, "ZpixEX2_EX.ttf", false, null, false, false, null);
        for (int i = 0; i < userFontCount; i++) {
            // Each entry's resArr must hold an "info" string path; the file name after the last
            // '/' becomes the font name, and a path with no '/' is used whole because lastIndexOf
            // returns -1.
            String filepath = (String) ((ThemeData) userFonts.get(i)).resArr.get("info");
            String sizestr;
            Logger.debug(tag, "aaaa  " + FileUtils.getStorageRoot() + "PocoJane/appdata/Fonts/" + ((ThemeData) userFonts.get(i)).thumb80);
            // The preview bitmap is read from a fixed folder under the storage root using thumb80;
            // BitmapFactory.decodeFile returns null when the file is missing or unreadable.
            Bitmap temp = BitmapFactory.decodeFile(FileUtils.getStorageRoot() + "PocoJane/appdata/Fonts/" + ((ThemeData) userFonts.get(i)).thumb80);
            boolean hasDownload = ((ThemeData) userFonts.get(i)).needDown;
            // Turns the byte size into megabytes with one decimal: 1,572,864 / 1024 = 1536, /
            // 102.4 = 15, rounded 15, cast to float and / 10 = 1.5, shown as "1.5M".
            float size = (float) Math.round(((ThemeData) userFonts.get(i)).size / 1024 / 102.4f) / 10;
            sizestr = size + "M";
            // needDown is passed as both the underline and italic flag, and the ThemeData is kept
            // as the row's style for later use.
            this.addFontItem(temp, filepath.substring(filepath.lastIndexOf("/") + 1), true, sizestr, hasDownload, hasDownload, (ThemeData) userFonts.get(i));
        }


        this.addFontItem(R.drawable.font_baubodn, "BAUBODN.TTF", false, null, false, false, null);
        this.addFontItem(R.drawable.font_bauhausl, "BAUHAUSL.TTF", false, null, false, false, null);
        this.addFontItem(R.drawable.font_codelight, "CODE Light.otf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_cotullionregular, "Cotillion Regular.ttf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_freestylescript, "Freestyle Script.ttf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_gothammedium, "gotham-medium.otf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_gothamxlight, "Gotham-XLight.ttf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_helveticaneuece35thin, "Helvetica Neue CE 35 Thin.ttf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_riesling, "riesling.ttf", false, null, false, false, null);
        this.addFontItem(R.drawable.font_553_cai978, "553-CAI978.ttf", false, null, false, false, null);

        // Only rows whose ThemeData has a fontsResDownloader are marked editable; bundled rows
        // have a null style and are skipped.
        for (int i = 0; i < fontItems.size(); i++) {
            if (((TextItem) fontItems.get(i)).getStyle() != null && ((TextItem) fontItems.get(i)).getStyle().fontsResDownloader != null) {
                ((TextItem) fontItems.get(i)).setEditable(true);
            }
        }
    }

    /**
     * Adds one size row, storing the pixel size in the TextItem width field.
     */
    private void setListItemIndoSize(float size) {
        this.tempItem = new TextItem();
        this.tempItem.setWidth(size);
        this.sizeItems.add(this.tempItem);
    }

    /**
     * Selecting all text after focusing means the next keystroke replaces the whole current text.
     */
    public void focusEditText() {
        this.editText.requestFocus();
        this.editText.selectAll();
    }

    /**
     * Rebuilds the five size rows from the selected item's min and max font size, scaled to
     * posRect: minSize, minSize + step, minSize + 2 * step, maxSize and 120% of maxSize. With min
     * 20, max 60, layoutHeight 600 and a 300-pixel rect: step 10 gives 10, 15, 20, 30 and 36.
     */
    public void updateSizeItems(ItemData effect, Rect posRect) {
        this.maxSize = ((ItemData2) this.template.items.get(selectIndex)).maxFontSize;
        this.minSize = ((ItemData2) this.template.items.get(selectIndex)).minFontSize;
        int oldHeight = ((ItemData2) this.template.items.get(selectIndex)).layoutHeight;
        int oldWidth = ((ItemData2) this.template.items.get(selectIndex)).layoutWidth;
        // Integer division, so a range not divisible by 4 rounds the step down, e.g. min 20 and
        // max 31 give step 2.
        int spaceSize = (this.maxSize - this.minSize) / 4;
        this.sizeItems.clear();
        this.setListItemIndoSize(this.scaleHeight(this.minSize, posRect, oldHeight));
        this.setListItemIndoSize(this.scaleHeight(this.minSize + spaceSize, posRect, oldHeight));
        this.setListItemIndoSize(this.scaleHeight(this.minSize + spaceSize * 2, posRect, oldHeight));
        this.setListItemIndoSize(this.scaleHeight(this.maxSize, posRect, oldHeight));
        // Integer arithmetic: maxSize 61 gives 7320 / 100 = 73 before scaling.
        this.setListItemIndoSize(this.scaleHeight((this.maxSize * 120) / 100, posRect, oldHeight));
    }

    /**
     * Clears every selection flag, then records which font, size and color of the selected
     * template item match a row, and asks both adapters to redraw.
     */
    public void refreshSelection(ItemData effect, Rect posRect) {
        this.fontIndex = -1;
        this.sizeIndex = -1;
        // The item's layoutHeight is the denominator for scaling, matching updateSizeItems.
        int oldHeight = ((ItemData2) this.template.items.get(this.selectIndex)).layoutHeight;
        for (int i = 0; i < fontItems.size(); i++) {
            ((TextItem) fontItems.get(i)).setSelected(false);
        }
        for (int i = 0; i < sizeItems.size(); i++) {
            ((TextItem) sizeItems.get(i)).setSelected(false);
        }
        // No break, so with duplicate names the last match wins; no match leaves fontIndex at -1.
        for (int i = 0; i < fontItems.size(); i++) {
            if (((ItemData2) this.template.items.get(this.selectIndex)).font.equalsIgnoreCase(((TextItem) this.fontItems.get(i)).getFontName())) {
                this.fontIndex = i;
            }
        }
        for (int i = 0; i < sizeItems.size(); i++) {
            if (((ItemData2) this.template.items.get(this.selectIndex)).textSize == -1) {
                // A textSize of -1 selects the maxFontSize row; the float equality holds because
                // the same scaleHeight call built row 3, provided posRect and the template are the
                // same as in the last updateSizeItems.
                if (this.scaleHeight(((ItemData2) this.template.items.get(this.selectIndex)).maxFontSize, posRect, oldHeight) == ((TextItem) sizeItems.get(i)).getWidth()) {
                    this.sizeIndex = i;
                }
            } else {
                // An explicit textSize matches a row only when it equals the stored scaled size
                // exactly; otherwise sizeIndex stays -1.
                if (((ItemData2) this.template.items.get(this.selectIndex)).textSize == ((TextItem) sizeItems.get(i)).getWidth()) {
                    this.sizeIndex = i;
                }
            }
        }
        // Puts the normal drawable back on the previously highlighted swatch before a new one is
        // picked.
        if (this.selectedColorView != null && this.selectedColorIndex != -1) {
            this.selectedColorView.setRes(textColorRes[selectedColorIndex]);
        }
        // If no hex matches, selectedColorView and selectedColorIndex keep their old values, but
        // that swatch is already drawn unhighlighted.
        for (int j = 0; j < colorHexes.length; j++) {
            if (((ItemData2) this.template.items.get(this.selectIndex)).color.equalsIgnoreCase(colorHexes[j])) {
                if (this.colorViews != null) {
                    ((ImageOptionView) this.colorViews.get(j)).setRes(textColorHoverRes[j]);
                    this.selectedColorView = (ImageOptionView) this.colorViews.get(j);
                    this.selectedColorIndex = j;
                }
            }
        }
        // Both lists redraw so the new indexes and flags show up.
        this.fontAdapter.notifyDataSetChanged();
        this.sizeAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Passes pre-IME key events straight to the default handling.
        return super.dispatchKeyEventPreIme(event);
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * Returns the current text as a new String snapshot.
     */
    public String getTextString() {
        return this.editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Save only notifies the listener; nothing in this class reads or stores the text here.
        if (v == this.saveButton) {
            if (this.inputListener != null) {
                this.inputListener.onShow();
            }
        } else if (v == this.deleteButton || v == this.deleteFrame) {
            // Clearing the text also fires every registered TextWatcher before the delete button
            // is hidden.
            this.editText.setText("");
            this.setDeleteVisible(View.GONE);
        } else if (v == this.showButton) {
            // Records an analytics event, then switches to style mode: the show button hides, the
            // input button appears, the listener's onHide runs and the tab bar, divider and list
            // area become visible.
            StatisticsHelper.trackEventById("拼图制作/进入编辑文字/点击修改样式按钮");
            this.setTextVisible(View.GONE);
            this.setInputVisible(View.VISIBLE);
            if (this.inputListener != null) {
                this.inputListener.onHide();
            }
            this.setListVisible(View.VISIBLE);
        } else if (v == this.inputButton) {
            // Switches back to typing mode: focus and select the text, swap the buttons back and
            // call onClose; the list area keeps its current visibility.
            this.focusEditText();
            this.setTextVisible(View.VISIBLE);
            this.setInputVisible(View.GONE);
            if (this.inputListener != null) {
                this.inputListener.onClose();
            }
        } else if (v == this.fontIcon || v == this.fontLabel || v == this.fontTab) {
            // Font tab: only the font list is shown, its icon uses the hover drawable and its
            // label drops to alpha 100 while the other two labels return to full alpha.
            this.fontListView.setVisibility(View.VISIBLE);
            sizeListView.setVisibility(View.GONE);
            colorGrid.setVisibility(View.GONE);
            this.fontIcon.setImageResource(R.drawable.text_font_hover);
            this.colorIcon.setImageResource(R.drawable.text_color);
            this.sizeIcon.setImageResource(R.drawable.text_size);
            this.fontLabel.setTextColor(Color.argb(100, 255, 255, 255));
            this.colorLabel.setTextColor(Color.argb(255, 255, 255, 255));
            this.sizeLabel.setTextColor(Color.argb(255, 255, 255, 255));
        } else if (v == this.colorIcon || v == this.colorLabel || v == this.colorTab) {
            // Color tab: only the swatch grid is shown, with the same icon and label highlighting
            // as the other tabs.
            fontListView.setVisibility(View.GONE);
            sizeListView.setVisibility(View.GONE);
            colorGrid.setVisibility(View.VISIBLE);
            this.fontIcon.setImageResource(R.drawable.text_font);
            this.colorIcon.setImageResource(R.drawable.text_color_hover);
            this.sizeIcon.setImageResource(R.drawable.text_size);
            this.fontLabel.setTextColor(Color.argb(255, 255, 255, 255));
            this.colorLabel.setTextColor(Color.argb(100, 255, 255, 255));
            this.sizeLabel.setTextColor(Color.argb(255, 255, 255, 255));
        } else if (v == this.sizeIcon || v == this.sizeLabel || v == this.sizeTab) {
            // Size tab: only the size list is shown, with the same icon and label highlighting as
            // the other tabs.
            fontListView.setVisibility(View.GONE);
            sizeListView.setVisibility(View.VISIBLE);
            colorGrid.setVisibility(View.GONE);
            this.fontIcon.setImageResource(R.drawable.text_font);
            this.colorIcon.setImageResource(R.drawable.text_color);
            this.sizeIcon.setImageResource(R.drawable.text_size_hover);
            this.fontLabel.setTextColor(Color.argb(255, 255, 255, 255));
            this.colorLabel.setTextColor(Color.argb(255, 255, 255, 255));
            this.sizeLabel.setTextColor(Color.argb(100, 255, 255, 255));
        }
    }

    /**
     * Uses the given bitmap as the container background, falling back to the default drawable when
     * it is null or recycled, since a recycled bitmap cannot be drawn.
     */
    public void setContainer2Bg(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            containerLayout.setBackgroundDrawable(ScreenUtils.bitmapToDrawable(bitmap));
        } else {
            containerLayout.setBackgroundResource(R.drawable.uichooseeffectviewbg);
        }
    }

    /**
     * The index must lie within the current text length; EditText.setSelection throws
     * IndexOutOfBoundsException otherwise.
     */
    public void setCursor(int index) {
        this.editText.setSelection(index);
    }

    public void setDeleteVisible(int visible) {
        this.deleteButton.setVisibility(visible);
    }

    public void setInputVisible(int visible) {
        this.inputButton.setVisibility(visible);
    }

    /**
     * Tab bar, list area and divider are toggled together, so the style area shows or hides as one
     * block.
     */
    public void setListVisible(int visible) {
        this.tabBar.setVisibility(visible);
        this.listContainer.setVisibility(visible);
        this.divider.setVisibility(visible);
    }

    /**
     * Receives onShow, onHide and onClose from onClick; a null listener makes those clicks skip
     * the callback.
     */
    public void setOnInputListener(TextEditorListener listener) {
        this.inputListener = listener;
    }

    /**
     * Position in template.items used by updateSizeItems and refreshSelection; it must be valid
     * for that list.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    public void setTemplate(ItemData item) {
        this.template = item;
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    /**
     * Adds a watcher alongside the panel's own SearchTextWatcher; calling it twice registers the
     * listener twice.
     */
    public void setTextChangeListener(TextWatcher listener) {
        this.editText.addTextChangedListener(listener);
    }

    public void setTextVisible(int visible) {
        this.showButton.setVisibility(visible);
    }
}
