/*
 * Builds a text-editing panel for one text item of a template. The top bar holds a multi-line
 * input with a delete button, a save button, and two buttons that share one slot and swap with
 * each other. Below it, a tabbed chooser switches between a font list, a size list and a grid of
 * 22 color swatches. The constructor builds the font entries first and then the views. setTemplate
 * and setSelectIndex must be called before updateSizeItems and refreshSelection, which read the
 * selected TemplateItem; onClick toggles visibility and reports save, cancel and close to the
 * TextEditCallback.
 */
package cn.garmevio.puzzle;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import com.phpshop.universal.postermaster.R;

public class TextPanel extends LinearLayout implements View.OnClickListener
{

    private String className = this.getClass().getName();

    public EditText editText;
    private LinearLayout inputContainer;
    private LinearLayout chooseContainer;
    private FrameLayout deleteContainer;
    public StateImageView showButton;
    public StateImageView inputButton;
    private StateImageView saveButton;
    StateImageView deleteButton;

    private ImageView fontIcon;
    private ImageView colorIcon;
    private ImageView sizeIcon;
    private TextView fontText;
    private TextView colorText;
    private TextView sizeText;
    private ListView fontList;
    private ListView sizeList;
    private LinearLayout fontTab;
    private LinearLayout colorTab;
    private LinearLayout sizeTab;
    private LinearLayout fontTabContent;
    private LinearLayout colorTabContent;
    private LinearLayout sizeTabContent;
    private ImageView listDivider;
    private ImageView topDivider;
    private ImageView tabDivider;
    private LinearLayout listContainer;
    private LinearLayout tabContainer;
    private LinearLayout sizePanel;
    private LinearLayout sizeRowOne;
    private LinearLayout sizeRowTwo;
    private LinearLayout sizeRowThree;
    private LinearLayout sizeRowFour;

    /**
     * TextItem rows behind the font list, in the order loadFonts adds them; refreshSelection
     * stores positions in this list in selectedFontIndex.
     */
    ArrayList fontItems;
    /**
     * Holds exactly five TextItem rows after updateSizeItems; each row keeps its scaled text size
     * in its width field.
     */
    ArrayList sizeItems;
    /**
     * ImageOptionView swatches in the same index order as fontColors, fontColorsHover and
     * fontColorHexes, so one index finds the swatch, its two images and its hex string.
     */
    ArrayList colorItems;
    FontListAdapter fontAdapter;
    FontSampleAdapter sizeAdapter;

    EffectItemView itemView;
    Template template;
    /**
     * Index into template.items of the text item being edited; every template lookup in this class
     * uses it.
     */
    int selectIndex;
    /**
     * Receives onConfirm, onCancel and onClose from onClick; each call is skipped while no
     * listener is set.
     */
    TextEditCallback inputListener;
    /**
     * Swatch currently showing its hover image; refreshSelection puts it back to its normal image
     * before it highlights a new match.
     */
    ImageOptionView selectedColorView;
    private ArrayList fontDataList;
    private int fontDataCount;
    private TextItem currentItem;

    /**
     * Normal and hover swatch images, one pair per color, at the same index in both arrays; the
     * grid loop in initViews reads both arrays with the same index.
     */
    int[] fontColors = new int[] { R.drawable.choose_text_color1, R.drawable.choose_text_color2, R.drawable.choose_text_color3, R.drawable.choose_text_color4, R.drawable.choose_text_color5, R.drawable.choose_text_color6, R.drawable.choose_text_color7, R.drawable.choose_text_color8, R.drawable.choose_text_color9, R.drawable.choose_text_color10, R.drawable.choose_text_color11, R.drawable.choose_text_color12, R.drawable.choose_text_color13, R.drawable.choose_text_color14, R.drawable.choose_text_color15, R.drawable.choose_text_color16, R.drawable.choose_text_color17, R.drawable.choose_text_color18, R.drawable.choose_text_color19, R.drawable.choose_text_color20, R.drawable.choose_text_color21, R.drawable.choose_text_color22, };

    int[] fontColorsHover = new int[] { R.drawable.choose_text_color_hover_1, R.drawable.choose_text_color_hover_2, R.drawable.choose_text_color_hover_3, R.drawable.choose_text_color_hover_4, R.drawable.choose_text_color_hover_5, R.drawable.choose_text_color_hover_6, R.drawable.choose_text_color_hover_7, R.drawable.choose_text_color_hover_8, R.drawable.choose_text_color_hover_9, R.drawable.choose_text_color_hover_10, R.drawable.choose_text_color_hover_11, R.drawable.choose_text_color_hover_12, R.drawable.choose_text_color_hover_13, R.drawable.choose_text_color_hover_14, R.drawable.choose_text_color_hover_15, R.drawable.choose_text_color_hover_16, R.drawable.choose_text_color_hover_17, R.drawable.choose_text_color_hover_18, R.drawable.choose_text_color_hover_19, R.drawable.choose_text_color_hover_20, R.drawable.choose_text_color_hover_21, R.drawable.choose_text_color_hover_22, };

    /**
     * Six-digit hex strings with no leading '#', at the same index as the swatches;
     * refreshSelection compares them to the item's fontColor ignoring case.
     */
    String[] fontColorHexes = new String[] { "000000", "353535", "5f4239", "82634f", "6c3b4c", "0f2446", "806c92", "c45e6b", "c26400", "9b6823", "3c6b8c", "717171", "93a6a9", "44abb4", "a89965", "a6806b", "b8a69a", "bdd8cf", "e0d8c2", "bcbcbc", "dcdcdc", "ffffff", };

    private ImageOptionView colorPicker;

    /**
     * -1 means nothing is selected; refreshSelection resets the font and size indices to -1 before
     * it searches again.
     */
    int selectedColorIndex = -1;
    int selectedFontIndex = -1;
    int selectedSizeIndex = -1;
    int selectedSizeItem = -1;
    boolean inputVisible = false;

    private int defaultTextColor = LayoutConfig.itemSizeB;
    private int itemHeight = LayoutConfig.gapSmall;
    private int listHeight = LayoutConfig.previewWidth;

    /**
     * Set by updateSizeItems from the item's maxFontSize, despite its name, and used there as the
     * top of the size range.
     */
    private int templateSizeMin;
    /**
     * Set by updateSizeItems from the item's minFontSize and used there as the bottom of the size
     * range.
     */
    private int textSize;

    /**
     * Field initializers, including textWatcher, run before this body, so the watcher already
     * exists when initViews attaches it.
     */
    public TextPanel(Context context)
    {
        super(context);
        // Only on an exact 480x800 screen is the list height worked out again: (int)(800 * 0.514)
        // = 411, minus itemHeight.
        if(ScreenUtils.screenWidth == 480 && ScreenUtils.screenHeight == 800)
        {
            listHeight = (int)(ScreenUtils.screenHeight * 0.514) - itemHeight;
        }
        // colorItems and sizeItems must exist before initViews and later calls fill them; the
        // adapters are created before loadFonts fills fontItems.
        colorItems = new ArrayList();
        fontAdapter = new FontListAdapter(this);
        sizeAdapter = new FontSampleAdapter(this);
        sizeItems = new ArrayList();
        loadFonts();
        initViews(context);
    }

    // Scales a template text size to the height of the given rect
    private float computeSizeValue(int size, Rect rect, int refHeight)
    {
        // The size is scaled by the ratio of the rect height to the layout height, e.g. size 30
        // with refHeight 300 and a 600 px rect gives 60.0. The cast makes this float division, so
        // a refHeight of 0 gives Infinity or NaN rather than an exception.
        float py1 = (size / (float)refHeight * rect.height());
        return py1;
    }

    /**
     * Builds the whole view tree once: a divider, the input bar, a second divider, then the
     * chooser, whose height is itemHeight for the tabs + 1 px for the divider + listHeight for the
     * lists.
     */
    private void initViews(Context context)
    {
        this.setOrientation(LinearLayout.VERTICAL);

        // Both full-width dividers use the black_line image stretched with FIT_XY.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topDivider = new ImageView(getContext());
        topDivider.setImageResource(R.drawable.black_line);
        topDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(topDivider, lp0);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout container1 = new LinearLayout(getContext());
        container1.setBackgroundResource(R.drawable.uitextviewbaraddtexshowbarfenge);
        container1.setOnClickListener(this);
        this.addView(container1, lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        lp2.leftMargin = DimenUtils.dpToPx(12);
        lp2.topMargin = DimenUtils.dpToPx(12);
        lp2.bottomMargin = DimenUtils.dpToPx(12);

        // The input box takes the spare width of the bar through weight 1, while the save and
        // toggle slots keep weight 0 and only wrap their images.
        inputContainer = new LinearLayout(context);
        inputContainer.setBackgroundResource(R.drawable.ft_input_backgound);
        container1.addView(inputContainer, lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        editText = new EditText(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        editText.setGravity(Gravity.CLIP_VERTICAL);
        editText.setHint("请输入...");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        // Every edit goes through the SearchTextWatcher built with this panel;
        // setTextChangeListener can add more watchers but never removes this one.
        editText.addTextChangedListener(textWatcher);
        // The input grows to at most three lines, and the multi-line input type lets the keyboard
        // insert line breaks.
        editText.setMaxLines(3);
        editText.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.bg_edittext));

        editText.setCursorVisible(true);
        editText.setPadding(0, 0, 0, 0);
        editText.setEnabled(true);
        inputContainer.addView(editText, lp3);

        // The delete button sits in its own frame, and both the frame and the button are click
        // targets, so a tap anywhere in that strip clears the text.
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        deleteContainer = new FrameLayout(getContext());
        deleteContainer.setOnClickListener(this);
        inputContainer.addView(deleteContainer, lp4);

        FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        deleteButton = new StateImageView(context);
        deleteButton.setId(4);
        lp5.gravity = Gravity.BOTTOM;
        lp5.leftMargin = DimenUtils.dpToPx(12);
        lp5.rightMargin = DimenUtils.dpToPx(2);
        lp5.bottomMargin = DimenUtils.dpToPx(6);
        deleteButton.setStateRes(R.drawable.text_delect, R.drawable.text_delect_hover);
        deleteButton.setOnClickListener(this);
        deleteContainer.addView(deleteButton, lp5);

        // The save button is pinned to the bottom of its frame, with its own bottom margin.
        FrameLayout container2 = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        container1.addView(container2, lp6);

        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp7.gravity = Gravity.BOTTOM;
        lp7.bottomMargin = DimenUtils.dpToPx(5);

        saveButton = new StateImageView(context);
        saveButton.setId(13);
        saveButton.setOnClickListener(this);
        saveButton.setStateRes(R.drawable.text_save, R.drawable.text_save_hover);
        container2.addView(saveButton, lp7);

        LinearLayout.LayoutParams la7 = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT, 0);
        ImageView view1 = new ImageView(getContext());
        view1.setImageResource(R.drawable.bar_splic);
        view1.setId(12);
        view1.setScaleType(ImageView.ScaleType.FIT_XY);
        container1.addView(view1, la7);

        // inputButton and showButton are stacked in this one frame. inputButton starts GONE, and
        // onClick keeps only one of them visible at a time.
        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        FrameLayout container3 = new FrameLayout(getContext());
        container3.setId(11);
        container1.addView(container3, lp8);

        FrameLayout.LayoutParams lp9 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp9.gravity = Gravity.BOTTOM;

        inputButton = new StateImageView(context);
        inputButton.setVisibility(View.GONE);
        inputButton.setOnClickListener(this);
        inputButton.setStateRes(R.drawable.text_input, R.drawable.text_input_hovet);
        container3.addView(inputButton, lp9);

        FrameLayout.LayoutParams lp10 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp10.gravity = Gravity.BOTTOM;
        showButton = new StateImageView(context);
        showButton.setOnClickListener(this);
        showButton.setStateRes(R.drawable.text_show, R.drawable.text_show_hover);
        container3.addView(showButton, lp10);

        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topDivider = new ImageView(getContext());
        topDivider.setImageResource(R.drawable.black_line);
        topDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(topDivider, lpp);

        // The chooser height is the sum of its three children: itemHeight for tabs, 1 px divider
        // and listHeight for the lists.
        LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight + listHeight + 1);
        chooseContainer = new LinearLayout(getContext());
        chooseContainer.setBackgroundResource(R.drawable.uichooseeffectviewbg);
        chooseContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(chooseContainer, lp11);

        LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setGravity(Gravity.NO_GRAVITY);
        chooseContainer.addView(tabContainer, lp12);

        // The three tabs share the row equally through weight 1, and two 1 px dividers at weight 0
        // sit between them. Each divider is 4.3% of the screen height tall.
        LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp13.weight = 1;
        fontTab = new LinearLayout(getContext());
        fontTab.setGravity(Gravity.CENTER);
        fontTab.setOnClickListener(this);
        tabContainer.addView(fontTab, lp13);

        LinearLayout.LayoutParams la13 = new LinearLayout.LayoutParams(1, (int)(ScreenUtils.getScreenH() * 0.043));
        la13.gravity = Gravity.CENTER_VERTICAL;
        la13.weight = 0;
        tabDivider = new ImageView(getContext());
        tabDivider.setImageResource(R.drawable.bar_splic);
        tabDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        tabContainer.addView(tabDivider, la13);

        LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fontTabContent = new LinearLayout(getContext());
        fontTabContent.setOrientation(LinearLayout.HORIZONTAL);
        fontTab.addView(fontTabContent, lp14);

        LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp15.weight = 1;
        colorTab = new LinearLayout(getContext());
        colorTab.setGravity(Gravity.CENTER);
        colorTab.setOnClickListener(this);
        tabContainer.addView(colorTab, lp15);

        LinearLayout.LayoutParams la15 = new LinearLayout.LayoutParams(1, (int)(ScreenUtils.getScreenH() * 0.043));
        la15.gravity = Gravity.CENTER_VERTICAL;
        la15.weight = 0;
        tabDivider = new ImageView(getContext());
        tabDivider.setImageResource(R.drawable.bar_splic);
        tabDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        tabContainer.addView(tabDivider, la15);

        LinearLayout.LayoutParams lp16 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colorTabContent = new LinearLayout(getContext());
        colorTabContent.setOrientation(LinearLayout.HORIZONTAL);
        colorTab.addView(colorTabContent, lp16);

        LinearLayout.LayoutParams lp17 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp17.weight = 1;
        sizeTab = new LinearLayout(getContext());
        sizeTab.setGravity(Gravity.CENTER);
        sizeTab.setOnClickListener(this);
        tabContainer.addView(sizeTab, lp17);

        LinearLayout.LayoutParams lp18 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeTabContent = new LinearLayout(getContext());
        sizeTabContent.setOrientation(LinearLayout.HORIZONTAL);
        sizeTab.addView(sizeTabContent, lp18);

        LinearLayout.LayoutParams lp19 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fontIcon = new ImageView(context);
        fontIcon.setOnClickListener(this);
        fontIcon.setImageResource(R.drawable.text_font);
        fontTabContent.addView(fontIcon, lp19);

        LinearLayout.LayoutParams lp20 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fontText = new TextView(context);
        fontText.setOnClickListener(this);
        fontText.setTextColor(Color.WHITE);
        fontText.setText("字体");
        fontTabContent.addView(fontText, lp20);

        LinearLayout.LayoutParams lp21 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colorIcon = new ImageView(context);
        colorIcon.setOnClickListener(this);
        colorIcon.setImageResource(R.drawable.text_color);
        colorTabContent.addView(colorIcon, lp21);

        LinearLayout.LayoutParams lp22 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colorText = new TextView(context);
        colorText.setOnClickListener(this);
        colorText.setTextColor(Color.WHITE);
        colorText.setText("颜色");
        colorTabContent.addView(colorText, lp22);

        LinearLayout.LayoutParams lp23 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeIcon = new ImageView(context);
        sizeIcon.setOnClickListener(this);
        sizeIcon.setImageResource(R.drawable.text_size);
        sizeTabContent.addView(sizeIcon, lp23);

        LinearLayout.LayoutParams lp24 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeText = new TextView(context);
        sizeText.setOnClickListener(this);
        sizeText.setTextColor(Color.WHITE);
        sizeText.setText("字号");
        sizeTabContent.addView(sizeText, lp24);

        // The 1 px divider here accounts for the +1 in the chooser height.
        LinearLayout.LayoutParams lp25 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        listDivider = new ImageView(context);
        listDivider.setImageResource(R.drawable.black_line);
        listDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        chooseContainer.addView(listDivider, lp25);

        // listContainer holds the font list, the size list and the color grid. Only the font list
        // starts visible; onClick shows exactly one of the three.
        LinearLayout.LayoutParams lp26 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
        listContainer = new LinearLayout(getContext());
        listContainer.setOnClickListener(null);
        chooseContainer.addView(listContainer, lp26);

        LinearLayout.LayoutParams lp27 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Cache color hint 0, no dividers and no overscroll keep the rows drawn over the chooser
        // background. Blocking descendant focus lets a row receive item clicks even if its child
        // views can take focus.
        fontList = new ListView(getContext());
        fontList.setCacheColorHint(0x00000000);
        fontList.setDividerHeight(0);
        fontList.setOverScrollMode(OVER_SCROLL_NEVER);
        fontList.setSelector(R.drawable.listview_selector);
        fontList.setAdapter(fontAdapter);
        fontList.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The font list is fed by fontAdapter over fontItems, and its taps go to
        // FontItemClickListener.
        fontList.setOnItemClickListener(new FontItemClickListener(this));
        listContainer.addView(fontList, lp27);

        LinearLayout.LayoutParams lp28 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sizeList = new ListView(getContext());
        sizeList.setCacheColorHint(0x00000000);
        sizeList.setOverScrollMode(OVER_SCROLL_NEVER);
        sizeList.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        sizeList.setDividerHeight(0);
        sizeList.setSelector(R.drawable.listview_selector);
        sizeList.setVisibility(View.GONE);
        sizeList.setAdapter(sizeAdapter);
        // The size list is fed by sizeAdapter; its taps go to ColorItemClickListener.
        sizeList.setOnItemClickListener(new ColorItemClickListener(this));
        listContainer.addView(sizeList, lp28);

        // The color grid is 29.1% of the screen height tall, and its four rows share that height
        // by weight.
        LinearLayout.LayoutParams lp29 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(ScreenUtils.getScreenH() * 0.291));
        lp29.gravity = Gravity.CENTER_VERTICAL;
        sizePanel = new LinearLayout(getContext());
        sizePanel.setOrientation(LinearLayout.VERTICAL);
        sizePanel.setVisibility(View.GONE);
        listContainer.addView(sizePanel, lp29);

        // Every row starts 2.16% of the screen width from the left; the first and third rows take
        // LayoutConfig.panelWidth as their width, the second and fourth LayoutConfig.panelHeight.
        LinearLayout.LayoutParams lpRow1 = new LinearLayout.LayoutParams(LayoutConfig.panelWidth, LayoutParams.WRAP_CONTENT);
        lpRow1.gravity = Gravity.CENTER_HORIZONTAL;
        lpRow1.weight = 1;
        lpRow1.leftMargin = (int)(ScreenUtils.getScreenW() * 0.0216);
        sizeRowOne = new LinearLayout(getContext());
        sizeRowOne.setGravity(Gravity.NO_GRAVITY);
        sizePanel.addView(sizeRowOne, lpRow1);

        LinearLayout.LayoutParams lpRow2 = new LinearLayout.LayoutParams(LayoutConfig.panelHeight, LayoutParams.WRAP_CONTENT);
        lpRow2.gravity = Gravity.CENTER_HORIZONTAL;
        lpRow2.weight = 1;
        lpRow2.leftMargin = (int)(ScreenUtils.getScreenW() * 0.0216);
        sizeRowTwo = new LinearLayout(getContext());
        sizeRowTwo.setGravity(Gravity.NO_GRAVITY);
        sizePanel.addView(sizeRowTwo, lpRow2);

        LinearLayout.LayoutParams lpRow3 = new LinearLayout.LayoutParams(LayoutConfig.panelWidth, LayoutParams.WRAP_CONTENT);
        lpRow3.gravity = Gravity.CENTER_HORIZONTAL;
        lpRow3.weight = 1;
        lpRow3.leftMargin = (int)(ScreenUtils.getScreenW() * 0.0216);
        sizeRowThree = new LinearLayout(getContext());
        sizeRowThree.setGravity(Gravity.NO_GRAVITY);
        sizePanel.addView(sizeRowThree, lpRow3);

        LinearLayout.LayoutParams lpRow4 = new LinearLayout.LayoutParams(LayoutConfig.panelHeight, LayoutParams.WRAP_CONTENT);
        lpRow4.gravity = Gravity.CENTER_HORIZONTAL;
        lpRow4.weight = 1;
        lpRow4.leftMargin = (int)(ScreenUtils.getScreenW() * 0.0216);
        sizeRowFour = new LinearLayout(getContext());
        sizeRowFour.setGravity(Gravity.NO_GRAVITY);
        sizePanel.addView(sizeRowFour, lpRow4);

        // Color options are spread over four rows of 6, 5, 6 and 5 items
        LinearLayout.LayoutParams lpFont = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // Weight 1 with width 0 splits each row equally among its swatches, so the five-item rows
        // have wider cells than the six-item rows.
        lpFont.weight = 1;
        for(int i = 0; i < fontColors.length; i++)
        {
            // A new swatch is created for each index, and the colorPicker field ends up holding
            // only the last one. Taps on every swatch go to a ColorPickListener built with this
            // panel.
            colorPicker = new ImageOptionView(getContext(), fontColors[i], fontColorsHover[i]);
            colorPicker.setOnclickInterface(new ColorPickListener(this));
            colorItems.add(colorPicker);
            if(i >= 0 && i < 6)
            {
                sizeRowOne.addView(colorPicker, lpFont);
            }
            else if(i >= 6 && i < 11)
            {
                sizeRowTwo.addView(colorPicker, lpFont);
            }
            else if(i >= 11 && i < 17)
            {
                sizeRowThree.addView(colorPicker, lpFont);
            }
            else if(i >= 17 && i < 22)
            {
                sizeRowFour.addView(colorPicker, lpFont);
            }
        }
    }

    /**
     * Adds one font row to fontItems, and leaves the new row in currentItem as well. The values go
     * to TextItem setters as given: hasUpdate to italic, size to text, showDel to underline and
     * enable to bold.
     */
    private void addFontItem(Object logo, String fontName, boolean hasUpdate, String size, boolean showDel, boolean enable, ThemeData themeData)
    {
        currentItem = new TextItem();
        currentItem.setTag(logo);
        currentItem.setFontName(fontName);
        currentItem.setItalic(hasUpdate);
        currentItem.setText(size);
        currentItem.setUnderline(showDel);
        currentItem.setBold(enable);
        currentItem.setStyle(themeData);
        fontItems.add(currentItem);
    }

    /**
     * Builds fontItems in display order: six built-in fonts, then each theme font from
     * ThemeLoader.pendingList, then ten more built-ins. Afterwards, rows whose theme still has a
     * downloader are marked locked.
     */
    private void loadFonts()
    {
        // A null pending list leaves fontDataCount at its previous value (0 on first use), so no
        // theme fonts are added.
        fontDataList = (ArrayList)ThemeLoader.pendingList;
        if(fontDataList != null)
        {
            fontDataCount = fontDataList.size();
            Logger.debug("zero11", "dataNum" + fontDataCount);
        }
        // A new list replaces any earlier font rows, so calling this again starts the list over.
        fontItems = new ArrayList();
        addFontItem(R.drawable.font_default, "Default", false, null, false, false, null);
        addFontItem(R.drawable.font_zzgfjyrstybcgt, "zzgfjyrstybcgt.otf", false, null, false, false, null);
        addFontItem(R.drawable.font_zzgfshg0v1xt, "zzgfshG0v1xt.otf", false, null, false, false, null);
        addFontItem(R.drawable.font_zzgfyhtybxxt, "zzgfyhtybxxt.otf", false, null, false, false, null);
        addFontItem(R.drawable.font_zqlqbzcsfh, "zqlqbzcsfh.ttf", false, null, false, false, null);
        addFontItem(R.drawable.font_zpixex2_ex, "ZpixEX2_EX.ttf", false, null, false, false, null);
        for(int i = 0; i < fontDataCount; i++)
        {
            // Only the part after the last '/' of the info entry is used as the row's font name; a
            // path with no '/' is kept whole because lastIndexOf returns -1.
            String fontName = (String)((ThemeData)fontDataList.get(i)).resArr.get("info");
            // The thumbnail path is the app storage root plus a fixed fonts folder plus the
            // theme's thumb80 name; BitmapFactory.decodeFile returns null if the file can't be
            // decoded, so the row's tag can be null.
            Bitmap thumb = BitmapFactory.decodeFile(FileUtils.getRootPath() + "PocoJane/appdata/Fonts/" + ((ThemeData)fontDataList.get(i)).thumb80);
            boolean hasNew = ((ThemeData)fontDataList.get(i)).needDown;
            // Turns a byte count into megabytes with one decimal: 2,621,440 / 1024 = 2560, / 102.4
            // = 25.0, rounded to 25, / 10 = 2.5, giving "2.5M".
            float size = Math.round(((ThemeData)fontDataList.get(i)).size / 1024 / 102.4f) / 10f;
            String newFontSize = size + "M";
            // Theme rows are marked italic, carry the size text and take needDown for both
            // underline and bold; the ThemeData is kept as the row's style.
            addFontItem(thumb, fontName.substring(fontName.lastIndexOf("/") + 1), true, newFontSize, hasNew, hasNew, (ThemeData)fontDataList.get(i));
        }
        // Built-in rows pass a null style, so the locking loop below never locks them.
        addFontItem(R.drawable.font_baubodn, "BAUBODN.TTF", false, null, false, false, null);
        addFontItem(R.drawable.font_bauhausl, "BAUHAUSL.TTF", false, null, false, false, null);
        addFontItem(R.drawable.font_codelight, "CODE Light.otf", false, null, false, false, null);
        addFontItem(R.drawable.font_cotullionregular, "Cotillion Regular.ttf", false, null, false, false, null);
        addFontItem(R.drawable.font_freestylescript, "Freestyle Script.ttf", false, null, false, false, null);
        addFontItem(R.drawable.font_gothammedium, "gotham-medium.otf", false, null, false, false, null);
        addFontItem(R.drawable.font_gothamxlight, "Gotham-XLight.ttf", false, null, false, false, null);
        addFontItem(R.drawable.font_helveticaneuece35thin, "Helvetica Neue CE 35 Thin.ttf", false, null, false, false, null);
        addFontItem(R.drawable.font_riesling, "riesling.ttf", false, null, false, false, null);
        addFontItem(R.drawable.font_553_cai978, "553-CAI978.ttf", false, null, false, false, null);

        // Fonts that still have a downloader attached are locked
        for(int i = 0; i < fontItems.size(); i++)
        {
            // Only theme rows can match, since their style is non-null, and only while
            // fontsResDownloader is still set.
            if(((TextItem)fontItems.get(i)).getStyle() != null && ((TextItem)fontItems.get(i)).getStyle().fontsResDownloader != null)
            {
                ((TextItem)fontItems.get(i)).setLocked(true);
            }
        }

    }

    /**
     * Adds one size row; the scaled text size is stored in the row's width field, which
     * refreshSelection compares against.
     */
    private void setListItemIndoSize(float size)
    {
        currentItem = new TextItem();
        currentItem.setWidth(size);
        sizeItems.add(currentItem);
    }

    /**
     * Gives the input focus and selects all its text, so the next typed characters replace the old
     * text.
     */
    public void focusInput()
    {
        this.editText.requestFocus();
        this.editText.selectAll();
    }

    /**
     * Fills the five size rows for the selected template item from the template field, not from
     * the template argument. The rows are minFontSize, min + step, min + 2·step, maxFontSize and
     * maxFontSize·1.2, each scaled to rect by computeSizeValue.
     */
    public void updateSizeItems(Template template, Rect rect)
    {
        templateSizeMin = ((TemplateItem)this.template.items.get(selectIndex)).maxFontSize;
        this.textSize = ((TemplateItem)this.template.items.get(selectIndex)).minFontSize;
        int refHeight = ((TemplateItem)this.template.items.get(selectIndex)).layoutHeight;
        int refWidth = ((TemplateItem)this.template.items.get(selectIndex)).layoutWidth;

        int start = textSize;
        int max = templateSizeMin;

        // Integer division: min 20 and max 61 give step 41 / 4 = 10. The rows are then 20, 30, 40,
        // 61 and 61·120/100 = 73 before scaling.
        int step = (max - start) / 4;
        // The old rows are cleared first so the list always holds exactly these five.
        sizeItems.clear();

        setListItemIndoSize(computeSizeValue(start, rect, refHeight));
        setListItemIndoSize(computeSizeValue(start + step, rect, refHeight));
        setListItemIndoSize(computeSizeValue(start + step * 2, rect, refHeight));
        setListItemIndoSize(computeSizeValue(max, rect, refHeight));
        setListItemIndoSize(computeSizeValue(max * 120 / 100, rect, refHeight));
    }

    /**
     * Marks the font, size and color that match the selected template item, then notifies both
     * adapters. The item's font and fontColor must be non-null, or equalsIgnoreCase throws.
     */
    public void refreshSelection(Template template, Rect rect)
    {
        selectedFontIndex = -1;
        selectedSizeIndex = -1;

        int refHeight = ((TemplateItem)this.template.items.get(selectIndex)).layoutHeight;
        // Every font and size row is cleared first; this method only works out the indices and
        // never sets any row back to selected.
        for(int i = 0; i < fontItems.size(); i++)
        {
            ((TextItem)fontItems.get(i)).setSelected(false);
        }

        for(int i = 0; i < sizeItems.size(); i++)
        {
            ((TextItem)sizeItems.get(i)).setSelected(false);
        }

        // The loop doesn't stop at a match, so when two rows share a name (ignoring case) the last
        // one wins; with no match the index stays -1.
        for(int i = 0; i < fontItems.size(); i++)
        {
            if(((TemplateItem)this.template.items.get(selectIndex)).font.equalsIgnoreCase(((TextItem)fontItems.get(i)).getFontName()))
                selectedFontIndex = i;
        }

        for(int i = 0; i < sizeItems.size(); i++)
        {

            // A textSize of -1 means the item uses its default, which is matched against the
            // scaled maxFontSize, the fourth row built by updateSizeItems. Otherwise the stored
            // textSize is compared directly.
            if(((TemplateItem)this.template.items.get(selectIndex)).textSize == -1)
            {
                // This is an exact float comparison. It matches only when both sides come out of
                // computeSizeValue with the same inputs, i.e. with the same rect as the last
                // updateSizeItems call.
                if(computeSizeValue(((TemplateItem)this.template.items.get(selectIndex)).maxFontSize, rect, refHeight) == ((TextItem)sizeItems.get(i)).getWidth())
                    selectedSizeIndex = i;
            }
            else
            {
                if(((TemplateItem)this.template.items.get(selectIndex)).textSize == ((TextItem)sizeItems.get(i)).getWidth())
                    selectedSizeIndex = i;
            }
        }

        // The old swatch is put back to its normal image before the search, so at most one swatch
        // shows its hover image.
        if(selectedColorView != null)
        {
            if(selectedColorIndex != -1)
            {
                selectedColorView.setRes(fontColors[selectedColorIndex]);
            }
        }

        for(int i = 0; i < fontColorHexes.length; i++)
        {
            String hex = ((TemplateItem)this.template.items.get(selectIndex)).fontColor;
            // When no hex matches, selectedColorView and selectedColorIndex keep their old values
            // even though that swatch was just reset.
            if(hex.equalsIgnoreCase(fontColorHexes[i]))
            {
                if(colorItems != null)
                {
                    ((ImageOptionView)colorItems.get(i)).setRes(fontColorsHover[i]);
                    selectedColorView = (ImageOptionView)colorItems.get(i);
                    selectedColorIndex = i;
                }
            }
        }

        // Both lists are redrawn so the rows can pick up the new state.
        fontAdapter.notifyDataSetChanged();
        sizeAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the pre-IME key event straight to LinearLayout, unchanged.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        return super.dispatchKeyEventPreIme(event);
    }

    public EditText getEditText()
    {
        return editText;
    }

    /**
     * Returns the current input text; an empty field gives "".
     */
    public String getTextString()
    {
        String s = editText.getText().toString();
        return s;
    }

    /**
     * Each tap goes to exactly one branch, chosen by which view was tapped. The three tab branches
     * differ only in which content is shown and which tab is highlighted.
     */
    @Override
    public void onClick(View v)
    {
        if(v == saveButton)
        {
            if(inputListener != null)
            {
                inputListener.onConfirm();
            }
        }
        else if(v == deleteButton || v == deleteContainer)
        {
            // Clearing the text also hides the delete button. It stays hidden until
            // setDeleteVisible shows it again.
            editText.setText("");
            setDeleteVisible(View.GONE);
        }
        else if(v == showButton)
        {
            // Before the panel changes, the tap is logged through StatisticsHelper with a fixed
            // event id.
            StatisticsHelper.trackEventById("拼图制作/进入编辑文字/点击修改样式按钮");
            // Hides showButton, shows inputButton in the same slot and opens the style tabs and
            // lists; the listener hears onCancel between those steps.
            setTextVisible(View.GONE);
            setInputVisible(View.VISIBLE);
            if(inputListener != null)
            {
                inputListener.onCancel();
            }
            setListVisible(View.VISIBLE);
        }
        else if(v == inputButton)
        {
            // Focuses the input with all text selected and swaps the buttons back; unlike the show
            // branch, the lists are left as they are.
            focusInput();
            setTextVisible(View.VISIBLE);
            setInputVisible(View.GONE);
            if(inputListener != null)
            {
                inputListener.onClose();
            }
        }
        else if(v == fontIcon || v == fontText || v == fontTab)
        {
            // Shows the font list and hides the other two. The active tab gets its hover icon and
            // its label at alpha 100, while the others go back to the normal icon and opaque
            // white.
            fontList.setVisibility(View.VISIBLE);
            sizeList.setVisibility(View.GONE);
            sizePanel.setVisibility(View.GONE);

            fontIcon.setImageResource(R.drawable.text_font_hover);
            colorIcon.setImageResource(R.drawable.text_color);
            sizeIcon.setImageResource(R.drawable.text_size);

            fontText.setTextColor(Color.argb(100, 255, 255, 255));
            colorText.setTextColor(Color.argb(255, 255, 255, 255));
            sizeText.setTextColor(Color.argb(255, 255, 255, 255));

        }
        else if(v == colorIcon || v == colorText || v == colorTab)
        {
            // Same pattern, with the color grid shown.
            fontList.setVisibility(View.GONE);
            sizeList.setVisibility(View.GONE);
            sizePanel.setVisibility(View.VISIBLE);

            fontIcon.setImageResource(R.drawable.text_font);
            colorIcon.setImageResource(R.drawable.text_color_hover);
            sizeIcon.setImageResource(R.drawable.text_size);

            fontText.setTextColor(Color.argb(255, 255, 255, 255));
            colorText.setTextColor(Color.argb(100, 255, 255, 255));
            sizeText.setTextColor(Color.argb(255, 255, 255, 255));
        }
        else if(v == sizeIcon || v == sizeText || v == sizeTab)
        {
            // Same pattern, with the size list shown.
            fontList.setVisibility(View.GONE);
            sizeList.setVisibility(View.VISIBLE);
            sizePanel.setVisibility(View.GONE);

            fontIcon.setImageResource(R.drawable.text_font);
            colorIcon.setImageResource(R.drawable.text_color);
            sizeIcon.setImageResource(R.drawable.text_size_hover);

            fontText.setTextColor(Color.argb(255, 255, 255, 255));
            colorText.setTextColor(Color.argb(255, 255, 255, 255));
            sizeText.setTextColor(Color.argb(100, 255, 255, 255));
        }

    }

    /**
     * A null or recycled bitmap falls back to the default chooser background resource, so a
     * released image is never drawn.
     */
    public void setContainer2Bg(Bitmap bmp)
    {
        if(bmp != null && !bmp.isRecycled())
            chooseContainer.setBackgroundDrawable(ScreenUtils.bitmapToDrawable(bmp));
        else
            chooseContainer.setBackgroundResource(R.drawable.uichooseeffectviewbg);
    }

    public void setCursor(int size)
    {
        // The index must be between 0 and the text length; EditText.setSelection throws
        // IndexOutOfBoundsException otherwise.
        editText.setSelection(size);
    }

    public void setDeleteVisible(int visible)
    {
        deleteButton.setVisibility(visible);
    }

    public void setInputVisible(int visible)
    {
        inputButton.setVisibility(visible);
    }

    /**
     * The tab row, its divider and the list area are shown or hidden together; the input bar stays
     * as it is.
     */
    public void setListVisible(int visible)
    {
        tabContainer.setVisibility(visible);
        listContainer.setVisibility(visible);
        listDivider.setVisibility(visible);
    }

    public void setOnInputListener(TextEditCallback listener)
    {
        this.inputListener = listener;
    }

    /**
     * Must be a valid index into template.items before updateSizeItems or refreshSelection runs.
     */
    public void setSelectIndex(int selectIndex)
    {
        this.selectIndex = selectIndex;
    }

    /**
     * Stores the template that updateSizeItems and refreshSelection read; the template arguments
     * of those methods are not used for the lookups.
     */
    public void setTemplate(Template template)
    {
        this.template = template;
    }

    public void setText(String str)
    {
        editText.setText(str);
    }

    /**
     * Adds a watcher beside the built-in one; each call adds another, so repeated calls stack
     * watchers.
     */
    public void setTextChangeListener(android.text.TextWatcher listener)
    {
        editText.addTextChangedListener(listener);
    }

    /**
     * Controls only showButton; inputButton's visibility is set separately through
     * setInputVisible.
     */
    public void setTextVisible(int visible)
    {
        showButton.setVisibility(visible);
    }

    /**
     * Declared after the constructor but set before its body runs, since Java runs field
     * initializers first.
     */
    TextWatcher textWatcher = new SearchTextWatcher(this);

}
