/*
 * Provides an Android poster-editing screen: a top bar with cancel and OK buttons, a container
 * holding one of two editing page views, a text-editing overlay, a slide-up panel of background
 * color and texture swatches, and a share/preview overlay. The entry points startWith,
 * startWithPoster, setTempleData and begin choose pageType from the style's theme type, store the
 * images and style, and call setPage, which builds the page and loads it either fresh or with a
 * saved template and polygon layout. The chosen color, texture and text state is mirrored into
 * static ColorState fields so it carries over between visits. applyColor blends a swatch color
 * with an optional texture bitmap and hands the result to the page. saveResult derives an output
 * size from the heap limit and the page's aspect before asking the page to render.
 */
package cn.garmevio.puzzle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.applist.EffectInfo;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftData;
import cn.garmevio.draft.DraftItem;
import cn.garmevio.draft.TemplateLayer;
import cn.garmevio.effect.FontItem;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.theme2.ThemeSelectListener;
import cn.garmevio.ui.BounceHorizontalScrollView;
import cn.garmevio.ui.CheckableImageItem;
import cn.garmevio.ui.OnCheckChangeListener;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Of the overridden lifecycle callbacks, onBackPressed and release do real work, while
 * onPageResult, onKeyDown and onKeyUp return false so the host keeps handling those events.
 */
public class PuzzleView2 extends FrameLayout implements PageLifecycle
{
    /**
     * Set in initTables to 74 dp and used by initViews both as the top bar height and as the top
     * margin that pushes the page container below the bar.
     */
    public static int titleBarHeight = 0;
    public static int bottomBarHeight = 0;
    String tag = getClass().getName();
    private final int maxBitmapSize = 1024;
    private Context context = null;
    ImageView topCancelBtn;
    ImageView okBtn;
    private TextView titleText;
    private RelativeLayout topBar;
    RelativeLayout editLayer;
    TextPanel editText;
    private TextView previewText;
    private RelativeLayout previewOverlay;
    /**
     * Source photos for the page; label holds a file path that startWith and startWithPoster check
     * with File.exists, and weight is carried alongside it.
     */
    private FontItem[] images;
    /**
     * Current template; written by showColorPanel, showTextEdit, loadTemplate and startWithPoster,
     * and read by changeAllColor and onBackPressed, so it must be set before either of those runs.
     */
    Template template;
    private int imageCount;
    FrameLayout colorLayer;
    LinearLayout colorPanel;
    LinearLayout cancelLayout;
    private ImageView cancelImage;
    private LinearLayout colorRows;
    private LinearLayout rowOne;
    private LinearLayout rowTwo;
    private LinearLayout rowThree;
    private BounceHorizontalScrollView textureScroll;
    private FrameLayout pageContainer;
    private RelativeLayout shareCancelBtn;
    private RelativeLayout shareSureBtn;
    private TextView shareCancelText;
    private TextView shareSureText;
    private CheckableImageItem colorItem;
    /**
     * Per-image placement rebuilt by loadTemplate from a saved draft and then passed to setPage by
     * begin.
     */
    private ImageItem[] polygonInfos;
    /**
     * Active editing view inside pageContainer; its concrete class matches currentType, and
     * changeAllColor, onBackPressed and getPhotoSize cast it on that basis.
     */
    BaseEffectView page;
    /**
     * Upper bound on the edge length returned by getPhotoSize for theme types 0 and 1.
     */
    private int maxImageSize  = 2048;
    /**
     * Upper bound on the edge length returned by getPhotoSize for theme type 2.
     */
    private int maxImageSizeTablet  = 768;
    /**
     * Upper bound on the edge length returned by getPhotoSize for theme type 3.
     */
    private int maxPhotoSize = 1795;
    private boolean inited = false;
    /**
     * Index of the template text item open in the edit layer; it starts at -2 and is set by
     * showTextEdit.
     */
    int selectIndex = -2;
    public boolean saved = false;
    private String key;
    /**
     * Picks the load path in setPage: true builds the page with loadItems from the images alone,
     * false uses loadItemsWithTheme with a saved template and polygons.
     */
    boolean fromStart;
    private Bitmap headerBitmap;
    /**
     * Seventeen color swatch icons; position i is also the swatch view id and the row index into
     * colorValues, colorHexStrings, ratios and labels, so all these tables must stay the same
     * length and order.
     */
    private int[] colorIcons = new int[]{
            R.drawable.choose_bg_color_image1,
            R.drawable.choose_bg_color_image2,
            R.drawable.choose_bg_color_image3,
            R.drawable.choose_bg_color_image4,
            R.drawable.choose_bg_color_image5,
            R.drawable.choose_bg_color_image6,
            R.drawable.choose_bg_color_image7,
            R.drawable.choose_bg_color_image8,
            R.drawable.choose_bg_color_image9,
            R.drawable.choose_bg_color_image10,
            R.drawable.choose_bg_color_image11,
            R.drawable.choose_bg_color_image12,
            R.drawable.choose_bg_color_image13,
            R.drawable.choose_bg_color_image14,
            R.drawable.choose_bg_color_image15,
            R.drawable.choose_bg_color_image16,
            R.drawable.choose_bg_color_image17};
    /**
     * Checked-state icons paired by index with colorIcons; both arrays go together into each
     * CheckableImageItem.
     */
    private int[] colorIconsHover = new int[]{
            R.drawable.choose_bg_color_image1_hover,
            R.drawable.choose_bg_color_image2_hover,
            R.drawable.choose_bg_color_image3_hover,
            R.drawable.choose_bg_color_image4_hover,
            R.drawable.choose_bg_color_image5_hover,
            R.drawable.choose_bg_color_image6_hover,
            R.drawable.choose_bg_color_image7_hover,
            R.drawable.choose_bg_color_image8_hover,
            R.drawable.choose_bg_color_image9_hover,
            R.drawable.choose_bg_color_image10_hover,
            R.drawable.choose_bg_color_image11_hover,
            R.drawable.choose_bg_color_image12_hover,
            R.drawable.choose_bg_color_image13_hover,
            R.drawable.choose_bg_color_image14_hover,
            R.drawable.choose_bg_color_image15_hover,
            R.drawable.choose_bg_color_image16_hover,
            R.drawable.choose_bg_color_image17_hover};
    /**
     * Twenty texture swatch icons; position i is also the view id and the index into
     * textureResIds, and for i of at least 1 the column i-1 into ratios and labels.
     */
    private int[] textureIcons = new int[]{
            R.drawable.choose_bg_wen1,
            R.drawable.choose_bg_wenli1_b,
            R.drawable.choose_bg_wenli2_b,
            R.drawable.choose_bg_wenli3_b,
            R.drawable.choose_bg_wenli4_b,
            R.drawable.choose_bg_wenli5_b,
            R.drawable.choose_bg_wenli6_b,
            R.drawable.choose_bg_wenli7_b,
            R.drawable.choose_bg_wenli8_b,
            R.drawable.choose_bg_wenli9_b,
            R.drawable.choose_bg_wenli10_b,
            R.drawable.choose_bg_wenli11_b,
            R.drawable.choose_bg_wenli12_b,
            R.drawable.choose_bg_wenli13_b,
            R.drawable.choose_bg_wenli14_b,
            R.drawable.choose_bg_wenli15_b,
            R.drawable.choose_bg_wenli16_b,
            R.drawable.choose_bg_wenli17_b,
            R.drawable.choose_bg_wenli18_b,
            R.drawable.choose_bg_wenli19_b};
    /**
     * Checked-state icons paired by index with textureIcons.
     */
    private int[] textureIconsHover = new int[]{
            R.drawable.choose_bg_wen1_hover,
            R.drawable.choose_bg_wenli1_hover_b,
            R.drawable.choose_bg_wenli2_hover_b,
            R.drawable.choose_bg_wenli3_hover_b,
            R.drawable.choose_bg_wenli4_hover_b,
            R.drawable.choose_bg_wenli5_hover_b,
            R.drawable.choose_bg_wenli6_hover_b,
            R.drawable.choose_bg_wenli7_hover_b,
            R.drawable.choose_bg_wenli8_hover_b,
            R.drawable.choose_bg_wenli9_hover_b,
            R.drawable.choose_bg_wenli10_hover_b,
            R.drawable.choose_bg_wenli11_hover_b,
            R.drawable.choose_bg_wenli12_hover_b,
            R.drawable.choose_bg_wenli13_hover_b,
            R.drawable.choose_bg_wenli14_hover_b,
            R.drawable.choose_bg_wenli15_hover_b,
            R.drawable.choose_bg_wenli16_hover_b,
            R.drawable.choose_bg_wenli17_hover_b,
            R.drawable.choose_bg_wenli18_hover_b,
            R.drawable.choose_bg_wenli19_hover_b};
    /**
     * Color swatch views in creation order, so a list index equals the view id and the table row
     * used by applyColor and loadDraft.
     */
    ArrayList colorItems;
    /**
     * Texture swatch views in creation order, indexed the same way as textureIcons.
     */
    ArrayList textureItems;
    /**
     * Selected color swatch, -1 for none; the texture index below uses the same convention.
     */
    int colorIndex = -1;
    int textureIndex = -1;
    /**
     * Packed ARGB colors per swatch; loadDraft matches a parsed hex value against these to find
     * which swatch to check, and applyColor uses them in place of the parsed hex once a swatch is
     * chosen.
     */
    int[] colorValues = new int[]{
            -1,
            -1380892,
            -1558,
            -70684,
            -1710342,
            -2297858,
            -4923423,
            -2692124,
            -793405,
            -535085,
            -410941,
            -6237978,
            -3096361,
            -1264477,
            -1263489,
            -1200696,
            -16777216};
    /**
     * Drawable per texture swatch; index 0 holds -1, which applyColor treats as no texture, and
     * the other entries are decoded and blended over the color.
     */
    int[] textureResIds = new int[]{
            -1, R.drawable.wenli01_b, R.drawable.wenli02_b, R.drawable.wenli03_b, R.drawable.wenli04_b,
            R.drawable.wenli05_b, R.drawable.wenli06_b, R.drawable.wenli07_b, R.drawable.wenli08_b,
            R.drawable.wenli09_b, R.drawable.wenli10_b, R.drawable.wenli11_b, R.drawable.wenli12_b,
            R.drawable.wenli13_b, R.drawable.wenli14_b, R.drawable.wenli15_b, R.drawable.wenli16_b,
            R.drawable.wenli17_b, R.drawable.wenli18_b, R.drawable.wenli19_b};
    /**
     * Blend ratios indexed [color row][texture - 1], filled by initTables from ratioStrings.
     */
    float[][] ratios;
    /**
     * One row per color swatch with nineteen values, one for each texture from index 1 on;
     * initTables splits on either an ASCII or a full-width comma.
     */
    private String[] ratioStrings = new String[]{
            "0.1,0.1,0.05,0.18,0.13,0.14,0.1,0.08,0.1,0.14,0.18,0.18,0.15,0.12,0.08,0.14,0.07,0.05,0.09",
            "0.6,0.6,0.25,0.98,0.7,0.8,0.7,0.35,0.5,0.8,0.99,0.95,0.9,0.9,0.5,0.8,0.4,0.25,0.47",
            "0.1,0.1,0.05,0.18,0.12,0.13,0.1,0.07,0.09,0.14,0.18,0.18,0.15,0.12,0.08,0.14,0.07,0.05,0.08",
            "0.65,0.65,0.27,0.99,0.74,0.85,0.7,0.4,0.6,0.99,0.99,0.99,0.99,0.9,0.6,0.99,0.45,0.3,0.47",
            "0.43,0.5,0.22,0.88,0.65,0.8,0.45,0.4,0.6,0.99,0.99,0.95,0.99,0.8,0.45,0.85,0.4,0.3,0.47",
            "0.6,0.7,0.26,0.99,0.76,0.89,0.65,0.5,0.7,0.99,0.99,0.99,0.99,0.95,0.55,0.9,0.45,0.4,0.55",
            "0.28,0.35,0.13,0.53,0.42,0.48,0.3,0.25,0.3,0.5,0.6,0.4,0.5,0.4,0.25,0.45,0.2,0.2,0.3",
            "0.46,0.45,0.23,0.8,0.6,0.7,0.4,0.3,0.45,0.8,0.9,0.65,0.8,0.6,0.4,0.7,0.32,0.2,0.35",
            "0.4,0.47,0.2,0.7,0.6,0.68,0.4,0.3,0.44,0.75,0.9,0.65,0.8,0.65,0.32,0.6,0.3,0.2,0.35",
            "0.32,0.38,0.15,0.65,0.43,0.5,0.3,0.3,0.4,0.6,0.7,0.5,0.65,0.55,0.3,0.5,0.23,0.2,0.35",
            "0.23,0.29,0.1,0.5,0.32,0.36,0.2,0.16,0.23,0.4,0.5,0.4,0.45,0.3,0.2,0.3,0.15,0.12,0.2",
            "0.22,0.3,0.09,0.5,0.32,0.36,0.2,0.2,0.23,0.4,0.5,0.4,0.4,0.3,0.2,0.3,0.15,0.12,0.23",
            "0.22,0.25,0.09,0.47,0.3,0.36,0.2,0.2,0.23,0.4,0.5,0.4,0.4,0.3,0.15,0.3,0.15,0.12,0.23",
            "0.18,0.25,0.08,0.42,0.27,0.3,0.2,0.16,0.2,0.3,0.4,0.25,0.35,0.25,0.15,0.3,0.12,0.1,0.18",
            "0.18,0.25,0.08,0.42,0.27,0.3,0.15,0.16,0.2,0.3,0.4,0.25,0.35,0.25,0.15,0.3,0.12,0.1,0.18",
            "0.18,0.25,0.08,0.42,0.27,0.3,0.15,0.16,0.2,0.3,0.4,0.25,0.35,0.2,0.13,0.25,0.12,0.1,0.18",
            "0.16,0.21,0.11,0.25,0.2,0.23,0.18,0.15,0.17,0.23,0.25,0.25,0.26,0.2,0.18,0.2,0.22,0.13,0.15"
    };
    /**
     * Blend mode labels indexed like ratios and passed with the ratio to EffectUtils.blendBitmaps.
     */
    String[][] labels;
    private String[] labelStrings = new String[]{
            "正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加,叠加",
            "正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常,正常"
    };
    /**
     * Per color swatch, one text color hex per texture column; applyColor passes the chosen entry
     * to changeAllColor when the swatch changes and dirty is false.
     */
    String[] colorHexStrings = new String[]{
            "717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171,717171",
            "a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965",
            "a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965,a89965",
            "82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f,82634f",
            "806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92",
            "0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446",
            "0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446,0f2446",
            "44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4,44abb4",
            "c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400,c26400",
            "c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b,c45e6b",
            "6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c",
            "3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c,3c6b8c",
            "806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92,806c92",
            "5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239",
            "5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239,5f4239",
            "6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c,6c3b4c",
            "dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc"
    };
    /**
     * Screenshot strip captured by showTextEdit and used as the text panel background;
     * recycleBitmaps releases it together with bgBitmap2 and headerBitmap.
     */
    Bitmap bgBitmap = null;
    Bitmap bgBitmap2 = null;
    /**
     * Page type actually built by setPage; unlike the static pageType it only changes when setPage
     * runs.
     */
    int currentType = -1;
    private boolean backEnabled = true;
    private ProgressDialog progressDialog = null;
    // 16385: PuzzleEditView2 page, 16387: PuzzleEditView page
    public static int pageType = 16385;
    /**
     * Listener helpers below each receive this view when constructed so they can call back into
     * it.
     */
    private boolean running = false;
    private OnCheckChangeListener textureListener = new ItemCheckListener(this);
    private OnCheckChangeListener colorListener = new OptionSelectListener(this);
    TextEditCallback editCallback = new TextEditCallbackImpl(this);
    private OnClickListener clickListener = new ToolbarClickListener(this);
    /**
     * Bound to the main looper so messages it handles run on the UI thread.
     */
    Handler handler = new ValueHandler(this, Looper.getMainLooper());
    boolean enabled = false;
    /**
     * Captured once at construction; month is shifted to 1..12 to match the index that monthName
     * expects.
     */
    Calendar calendar = Calendar.getInstance();
    private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    private int month = calendar.get(Calendar.MONTH) + 1;
    private int year = calendar.get(Calendar.YEAR);
    private TemplateListener templateListener = new ApplyCallbackCo(this);
    private TemplateChangeListener templateChangeListener = new ApplyCallbackAi(this);
    private TemplateSelectListener templateSelectListener = new BackgroundLoadListener(this);
    private EffectCallback effectCallback = new BackgroundSetListener(this);
    /**
     * Set while the color panel is showing; onBackPressed consumes the back key as long as it is
     * true.
     */
    boolean choosePanelShown = false;
    private PhotoSaver photoSaver = new SaveBitmapCallback(this);
    StyleBean styleBean = null;
    /**
     * Hex string of the chosen background color, coming from a draft, a style's bgColor or
     * ColorState.
     */
    String colorHex;
    int cacheIndex = -1;
    /**
     * When true, applyColor leaves the text colors alone instead of pushing the swatch's text
     * color through changeAllColor; changeAllColor clears it again.
     */
    boolean dirty = false;
    private ThemeSelectListener themeSelectListener = new DraftLoadCallback(this);

    /**
     * The context must be an Activity because initTables and the capture methods cast it.
     */
    public PuzzleView2(Context ctx)
    {
        super(ctx);
        context = ctx;
        // initTables runs first because it sets titleBarHeight, which initViews uses to size the
        // top bar and offset the page container.
        initTables();
        initViews();
    }

    /**
     * Returns a solid ARGB_8888 bitmap filled with color; applyColor uses it as the base layer
     * under a texture of the same size and recycles it after blending.
     */
    Bitmap createColorBitmap(int color, int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        canvas.drawColor(color);
        return bitmap;
    }

    /**
     * Computes the axis-aligned bounding box of points by shrinking left/top and growing
     * right/bottom from a large start and 0; for example, (10,20), (50,20), (50,80) give
     * Rect(10,20,50,80).
     */
    private Rect getBounds(Point[] points)
    {
        if (points != null)
        {
            Rect rect = new Rect(134217727, 134217727, 0, 0);
            for (int i = 0; i < points.length; ++i)
            {
                if (points[i].x < rect.left)
                {
                    rect.left = points[i].x;
                }

                if (points[i].x > rect.right)
                {
                    rect.right = points[i].x;
                }

                if (points[i].y < rect.top)
                {
                    rect.top = points[i].y;
                }

                if (points[i].y > rect.bottom)
                {
                    rect.bottom = points[i].y;
                }
            }

            // Null, empty or degenerate input yields null; for example, points that all share one
            // x value leave left equal to right.
            if (rect.left < rect.right && rect.top < rect.bottom)
            {
                return rect;
            }
        }

        return null;
    }

    /**
     * Maps a 1-based month to its abbreviation, so 1 gives "Jan" and 12 gives "Dec"; a value
     * outside 1..12 throws ArrayIndexOutOfBoundsException.
     */
    private String monthName(int i)
    {
        String[] result = new String[]{
                "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return result[i - 1];
    }

    // Replaces placeholder texts of built-in templates with fixed or current-date values
    private String fixText(String s)
    {
        String result = s;
        // Each rule tests the result of the rules before it, so a later rule can overwrite an
        // earlier replacement.
        if (s.contains("\u7b2c") && s.contains("6") && s.contains("\u56de"))
        {
            result = "\n\n\n\n\u7b2c6\u56de";
        }
        if (result.contains("\u5473") && result.contains("\u4e4b") && result.contains("\u9009"))
        {
            result = "\u5473\u4e4b\u9009";
        }
        // Any text containing "28" becomes the current day of the month, so on the 5th it reads
        // "5".
        if (result.contains("28"))
        {
            result = new StringBuilder(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))).toString();
        }
        // The month part becomes the current month's abbreviation with the same suffix, so in
        // March the result is "Mar/2015".
        if (result.contains("Jan/2015"))
        {
            result = new StringBuilder(String.valueOf(monthName(month))).append("/2015").toString();
        }
        return result;
    }

    /**
     * Applies a background: index is the color swatch, texture the texture swatch (both -1 for
     * none), index2 the previous color swatch, and hex the fallback color.
     */
    final void applyColor(int index, int texture, int index2, String hex)
    {
        int color;
        // Eight hex digits are read as ARGB through a long and narrowed to int, so "ff000000"
        // becomes -16777216; any other length is read as RGB and forced opaque, so "a89965"
        // becomes 0xffa89965.
        if (hex.length() == 8)
        {
            color = (int) Long.parseLong(hex, 16);
        }
        else
        {
            color = 0xff000000 | Integer.parseInt(hex, 16);
        }
        // setCheck is called only when the swatch is not already checked.
        if (index != -1)
        {
            CheckableImageItem colorItem = ((CheckableImageItem) colorItems.get(index));
            if (!colorItem.isChecked())
            {
                colorItem.setCheck(true);
            }
        }
        if (texture != -1)
        {
            CheckableImageItem textureItem = ((CheckableImageItem) textureItems.get(texture));
            if (!textureItem.isChecked())
            {
                textureItem.setCheck(true);
            }
        }
        // Texture 0 or none means a plain color with no bitmap; a chosen swatch replaces the
        // parsed hex with its value from colorValues.
        if (texture == 0 || texture == -1)
        {
            if (index != -1)
            {
                color = colorValues[index];
                if (!dirty)
                {
                    // Text is recolored only when the swatch differs from index2 and dirty is
                    // false, so reselecting the same swatch keeps the current text colors.
                    if(index != index2){
                        // Without a texture, column 0 of the swatch's text color row is used.
                        changeAllColor(colorHexStrings[index].split(",")[texture == -1 ? 0 : texture], false);
                    }
                }
            }
            page.onBitmapReady(color, null);
        }
        else
        {
            // Textured case: label and ratio come from row index, or from row 0 when no color
            // swatch is set, in column texture-1; for example, index 5 and texture 3 read
            // labels[5][2] and ratios[5][2].
            String label;
            float ratio;
            Bitmap bitmap = null;
            if (index == -1)
            {
                label = labels[0][texture - 1];
                ratio = ratios[0][texture - 1];
            }
            else
            {
                color = colorValues[index];
                if (!dirty)
                {
                    if(index != index2){
                        // Same text color rule as the plain case, here taking column texture-1.
                        changeAllColor(colorHexStrings[index].split("(,)|(，)")[texture - 1], false);
                    }
                }
                label = labels[index][texture - 1];
                ratio = ratios[index][texture - 1];
            }
            int resId = textureResIds[texture];
            // The first decode only reads the texture size so the color layer can be created at
            // exactly that size; the second decode reuses the options with bounds-only switched
            // off to load the pixels.
            if (resId != -1)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getContext().getResources(), resId, options);
                int w = options.outWidth;
                int h = options.outHeight;
                options.inJustDecodeBounds = false;
                Bitmap texureBmp = BitmapFactory.decodeResource(getContext().getResources(), resId, options);
                Bitmap colorBmp = createColorBitmap(color, w, h);
                bitmap = EffectUtils.blendBitmaps(colorBmp, texureBmp, 0, label, ratio);
                // Both input layers are recycled once blended; the blended bitmap goes on to the
                // page.
                if (texureBmp != null)
                {
                    if (!texureBmp.isRecycled())
                    {
                        texureBmp.recycle();
                    }
                }
                if (colorBmp != null)
                {
                    if (!colorBmp.isRecycled())
                    {
                        colorBmp.recycle();
                    }
                }
            }
            page.onBitmapReady(color, bitmap);
        }
    }

    /**
     * Builds the editing page for type 16385 or 16387 and loads it; an existing page is replaced
     * only when isReady returns true, but currentType is updated in every case.
     */
    private void setPage(int type, ImageItem[] polygons)
    {
        currentType = type;
        if (type == 16385)
        {
            if (page == null || page.isReady())
            {
                // The old page is detached and dereferenced before the new one is made, with a
                // collection hint, so its memory can be reclaimed before the new page allocates
                // its own.
                pageContainer.removeAllViews();
                page= null;
                System.gc();
                PuzzleEditView2 puzzleEditView2 = new PuzzleEditView2(getContext());
                page = puzzleEditView2;
                puzzleEditView2.setLoadListenter(this.templateListener);
                puzzleEditView2.setmSelectListener(this.themeSelectListener);
                puzzleEditView2.setBusyKey(key);

                // Listeners and the busy key are attached before the page is added and loaded, so
                // callbacks raised during loading can reach this view.
                page.setOpenEditTextListener(new EnterEditListener(this));
                puzzleEditView2.setColorBarCallBackListener(effectCallback);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
                page.setLayoutParams(lp);

                pageContainer.addView(page);
                // For a fresh start the text layer is hidden and a scroll to the end is posted
                // before loading; otherwise the saved polygons and template are restored.
                if (fromStart)
                {
                    editLayer.setVisibility(View.GONE);
                    scrollEnd();
                    page.loadItems(images, styleBean, photoSaver);
                }
                else
                {
                    page.loadItemsWithTheme(images, polygons, styleBean, template, photoSaver);
                }
            }
        }
        else if (type == 16387 && (page == null || page.isReady()))
        {
            pageContainer.removeAllViews();
            page = null;
            System.gc();
            PuzzleEditView puzzleEditView = new PuzzleEditView(getContext());
            page = puzzleEditView;
            puzzleEditView.setColorBarCallBackListener(this.templateSelectListener);
            puzzleEditView.setLoadListenter(this.templateChangeListener);
            puzzleEditView.setmSelectListener(this.themeSelectListener);
            puzzleEditView.setBusyKey(key);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            page.setLayoutParams(lp);
            pageContainer.addView(page);
            page.setJpOpenETListener(new EnterEditAltListener(this));
            if (fromStart)
            {
                editLayer.setVisibility(View.GONE);
                scrollEnd();
                page.loadItems(images, styleBean, photoSaver);
            }
            else
            {
                page.loadItemsWithTheme(images, polygons, styleBean, template, photoSaver);
            }
        }
        Logger.debug("startby", "SetSelPage(int type,PolygonImageInfo[] imgEff) --OK");
    }

    /**
     * Stores the template, shows the dimming layer and slides the panel up only when it is hidden,
     * so repeated calls do not replay the animation.
     */
    void showColorPanel(Template template)
    {
        this.template = template;
        colorLayer.setVisibility(View.VISIBLE);
        choosePanelShown = true;
        if (colorPanel.getVisibility() == View.GONE)
        {
            AnimationUtils2.slideUpFromBottom(colorPanel, 100, new ShowPanelListener(this));
        }
    }

    /**
     * Opens the text editor for template item selected; the item's own text wins, otherwise its
     * auto text is passed through fixText.
     */
    void showTextEdit(Template template, int selected, Rect bounds)
    {
        // The strip is captured before the edit layer becomes visible, so it shows the page
        // itself; it is then set as the panel's background.
        bgBitmap = captureBottom();
        selectIndex = selected;
        String text;
        if (((TemplateItem)template.items.get(selected)).text != null)
        {
            text = ((TemplateItem)template.items.get(selected)).text;
        }
        else
        {
            text = fixText(((TemplateItem)template.items.get(selected)).autoText);
        }
        editText.setText(text);
        // The cursor is placed at the end of the text, for example at 4 for a four-character
        // string.
        editText.setCursor(text.length());
        editText.setTemplate(template);
        editText.setSelectIndex(selected);
        editText.updateSizeItems(template, bounds);
        editText.setInputVisible(View.GONE);
        editText.refreshSelection(template, bounds);
        editText.focusInput();
        this.template = template;
        // Posts the scroll so it runs after the layout pass that shows the edit layer.
        scrollTop();
        editLayer.setVisibility(View.VISIBLE);
        editText.setTextVisible(View.VISIBLE);
        editText.setContainer2Bg(bgBitmap);
    }

    /**
     * Checks the swatch that matches style.bgColor and resets the texture to swatch 0; a missing
     * or "none" color leaves no color swatch checked.
     */
    void loadDraft(StyleBean style)
    {
        if (colorIndex != -1)
        {
            CheckableImageItem colorItem = ((CheckableImageItem) colorItems.get(colorIndex));
            colorIndex = -1;
            colorItem.setCheck(false);
        }
        if (style.bgColor != null && !style.bgColor.equals("none"))
        {
            int color;
            String hex = style.bgColor;
            if (hex.length() == 8)
            {
                color = (int) Long.parseLong(hex, 16);
            }
            else
            {
                color = 0xff000000 | Integer.parseInt(hex, 16);
            }
            // Only an exact match against colorValues checks a swatch; on no match colorIndex
            // stays -1, but colorHex still keeps the hex.
            for (int i = 0; i < colorValues.length; i++)
            {
                if (color == colorValues[i])
                {
                    colorIndex = i;
                    cacheIndex = colorIndex;
                    break;
                }
            }
            colorHex = hex;
            if (colorIndex != -1)
            {
                ((CheckableImageItem) colorItems.get(colorIndex)).setCheck(true);
            }
        }
        if (textureIndex != -1)
        {
            CheckableImageItem textureItem = ((CheckableImageItem) textureItems.get(textureIndex));
            textureIndex = -1;
            textureItem.setCheck(false);
        }
        textureIndex = 0;
        ((CheckableImageItem) textureItems.get(textureIndex)).setCheck(true);
        // Mirrors the selection into ColorState with dirty and enabled both cleared, so a later
        // startWith takes over these values.
        ColorState.selectedIndex = colorIndex;
        ColorState.lastIndex = textureIndex;
        ColorState.cacheIndex = cacheIndex;
        ColorState.path = colorHex;
        ColorState.dirty = false;
        ColorState.enabled = false;
    }

    /**
     * Scales normalized points to pixels, rounds them and clamps them into [0,w] by [0,h]; for
     * example, (0.25, 1.1) with w=400 and h=600 gives (100, 600).
     */
    private Point[] scalePoints(PointF[] points, int w, int h)
    {
        if (points != null)
        {
            Point[] ps = new Point[points.length];
            for (int i = 0; i < points.length; i++)
            {
                ps[i] = new Point();
                ps[i].x = Math.round(points[i].x * w);
                if (ps[i].x < 0)
                {
                    ps[i].x = 0;
                }
                if (ps[i].x > w)
                {
                    ps[i].x = w;
                }
                ps[i].y = Math.round(points[i].y * h);
                if (ps[i].y < 0)
                {
                    ps[i].y = 0;
                }
                if (ps[i].y > h)
                {
                    ps[i].y = h;
                }
            }
            return ps;
        }
        return null;
    }

    /**
     * Rebuilds images, polygonInfos, template and the color state from the saved draft whose key
     * equals id; numeric fields go through parseInt or parseFloat, so a malformed value throws
     * NumberFormatException.
     */
    private void loadTemplate(StyleBean style, String id)
    {
        DraftData draft = null;
        for (int i = 0; i < ConfigStore.entries.size(); i++)
        {
            if (((DraftData) ConfigStore.entries.get(i)).key.equals(id))
            {
                draft = (DraftData) ConfigStore.entries.get(i);
                break;
            }
        }
        String title = draft.name;
        int count = draft.items.size();
        // The draft's own type overrides the pageType that begin derived from the theme; any other
        // type keeps the earlier value.
        if (draft.type.equals("WAG"))
        {
            pageType = 16385;
        }
        else if (draft.type.equals("JOIN"))
        {
            pageType = 16387;
        }
        styleBean = style;
        images = new FontItem[draft.items.size()];
        for (int i = 0; i < draft.items.size(); i++)
        {
            int weight = Integer.parseInt(((DraftItem) draft.items.get(i)).weight);
            String label = ((DraftItem) draft.items.get(i)).draftPath;
            images[i] = new FontItem();
            images[i].weight = weight;
            images[i].label = label;
        }
        Template templ = null;
        // A page is created here only to parse the template geometry for the item count and is
        // then discarded.
        page = null;
        if (pageType == 16385)
        {
            page = new PuzzleEditView2(getContext());
            ((PuzzleEditView2) page).picCount = count ;
            templ = ((PuzzleEditView2) page).parseTemplate(style);
        }
        else if (pageType == 16387)
        {
            page = new PuzzleEditView(getContext());
            ((PuzzleEditView) page).puzzleCount = count;
            templ = ((PuzzleEditView) page).buildLayoutData(style);
        }
        // Clearing page lets the page == null test in setPage build the real page afterwards.
        page = null;
        // The loop below fills polygonInfos[i] for each template effect and the next loop reads
        // every draft item's entry, so the template needs at least as many effects as the draft
        // has items.
        this.polygonInfos = new ImageItem[draft.items.size()];
        for (int i = 0; i < templ.effects.size(); i++)
        {
            this.polygonInfos[i] = new ImageItem();
            this.polygonInfos[i].points = (PointF[])templ.effects.get(i);
        }
        for (int i = 0; i < draft.items.size(); i++)
        {
            this.polygonInfos[i].source = new FontItem();
            String label = ((DraftItem) draft.items.get(i)).draftPath;
            this.polygonInfos[i].source.label = label;
            this.polygonInfos[i].source.weight = Integer.parseInt(((DraftItem) draft.items.get(i)).weight);
            // Bounds are taken in draft pixel space by scaling the normalized polygon to the
            // draft's width and height, then boxing it.
            Point[] points = scalePoints(this.polygonInfos[i].points, draft.width, draft.height);
            this.polygonInfos[i].bounds = getBounds(points);
            this.polygonInfos[i].groupIndex = Integer.parseInt(((DraftItem) draft.items.get(i)).selectedIndex);
            this.polygonInfos[i].index = ((DraftItem) draft.items.get(i)).index;
            this.polygonInfos[i].offsetX = Integer.parseInt(((DraftItem) draft.items.get(i)).paddingX);
            this.polygonInfos[i].offsetY = Integer.parseInt(((DraftItem) draft.items.get(i)).paddingY);
            this.polygonInfos[i].rotation = Integer.parseInt(((DraftItem) draft.items.get(i)).rotation);
            this.polygonInfos[i].scale = Float.parseFloat(((DraftItem) draft.items.get(i)).scale);
            this.polygonInfos[i].threshold = Float.parseFloat(((DraftItem) draft.items.get(i)).threshold);
            // Flags are stored as "1" or "0"; any other string leaves the field at its default.
            if (((DraftItem) draft.items.get(i)).enabled.equals("1"))
            {
                this.polygonInfos[i].enabled = true;
            }
            else if (((DraftItem) draft.items.get(i)).enabled.equals("0"))
            {
                this.polygonInfos[i].enabled = false;
            }
        }
        template = templ;
        template.defaultIndex = draft.title;
        template.imageData = draft.subTitle;
        template.maskData = draft.author;
        template.scale = Float.parseFloat(draft.textScale);
        template.name = draft.blendColor;
        if (draft.vertical.equals("1"))
        {
            template.enabled = true;
        }
        else if (draft.vertical.equals("0"))
        {
            template.enabled = false;
        }
        // Draft layers map onto template items by position, so the template needs at least as many
        // items as the draft has layers.
        for (int i = 0; i < draft.layers.size(); i++)
        {
            ((TemplateItem) template.items.get(i)).textType = ((TemplateLayer) draft.layers.get(i)).path;
            ((TemplateItem) template.items.get(i)).fontColor = ((TemplateLayer) draft.layers.get(i)).color;
            ((TemplateItem) template.items.get(i)).font = ((TemplateLayer) draft.layers.get(i)).content;
            ((TemplateItem) template.items.get(i)).textSize = Integer.parseInt(((TemplateLayer) draft.layers.get(i)).align);
            ((TemplateItem) template.items.get(i)).text = ((TemplateLayer) draft.layers.get(i)).text;
        }
        template.source = draft.userHead;
        if (draft.showNickname.equals("1"))
        {
            template.visible = true;
        }
        else if (draft.showNickname.equals("0"))
        {
            template.visible = false;
        }
        template.index = Integer.parseInt(draft.offsetX);
        template.position = Integer.parseInt(draft.offsetY);
        template.text = draft.extraInfo;
        colorIndex = Integer.parseInt(draft.colorIndex);
        textureIndex = Integer.parseInt(draft.textureIndex);
        cacheIndex = Integer.parseInt(draft.styleIndex);
        colorHex = draft.colorHex;
        // A draft flagged "1" sets dirty, which keeps applyColor from overwriting its saved text
        // colors.
        if (draft.fromDraft.equals("1"))
        {
            dirty = true;
        }
        else if (draft.fromDraft.equals("0"))
        {
            dirty = false;
        }
        // Mirrors the restored state into ColorState, leaving enabled as it was.
        ColorState.selectedIndex = colorIndex;
        ColorState.lastIndex = textureIndex;
        ColorState.cacheIndex = cacheIndex;
        ColorState.path = colorHex;
        ColorState.dirty = dirty;
    }

    /**
     * Null or empty tags are ignored; a tag containing "http" goes to postDebugLog, anything else
     * is tracked as an event.
     */
    private void sendStat(String tag)
    {
        if (tag != null && tag.length() > 0 && !tag.equals(""))
        {
            if (tag.contains("http")){
                StatisticsHelper.postDebugLog(tag);
            }
            else{
                StatisticsHelper.trackEvent(tag);
            }
        }
    }

    /**
     * Sets up screen metrics and titleBarHeight, then parses ratioStrings and labelStrings into
     * 2-D tables.
     */
    private void initTables()
    {
        DimenUtils.init((Activity) getContext());
        titleBarHeight = DimenUtils.dp(74);

        // The column count comes from row 0; a longer row would overflow, and a shorter one leaves
        // trailing 0 or null entries.
        ratios = new float[ratioStrings.length][ratioStrings[0].split("(,)|(，)").length];
        for (int i = 0; i < ratioStrings.length; ++i)
        {
            String[] tmp = ratioStrings[i].split("(,)|(，)");
            for (int j = 0; j < tmp.length; ++j)
            {
                ratios[i][j] = Float.parseFloat(tmp[j]);
            }
        }
        labels = new String[labelStrings.length][labelStrings[0].split("(,)|(，)").length];
        for (int i = 0; i < labelStrings.length; ++i)
        {
            String[] tmp = labelStrings[i].split("(,)|(，)");
            for (int j = 0; j < tmp.length; ++j)
            {
                labels[i][j] = tmp[j];
            }
        }
    }

    /**
     * Builds the view tree; children are added in this order, top bar, page container, edit layer,
     * color layer and preview overlay, so each later layer draws above the earlier ones.
     */
    private void initViews()
    {
        StatisticsHelper.trackEventById("\u62fc\u56fe\u5236\u4f5c");
        setBackgroundResource(R.drawable.puzzle_bg);

        topBar = new RelativeLayout(getContext());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.main_topbar_bg_fill));
        // The top bar bitmap repeats horizontally so it fills any screen width.
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        topBar.setBackgroundDrawable(drawable);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, titleBarHeight);
        lp.gravity = 51;
        topBar.setLayoutParams(lp);
        addView(topBar);

        topCancelBtn = new ImageView(getContext());
        topCancelBtn.setImageResource(R.drawable.puzzles_cancel_btn);
        RelativeLayout.LayoutParams subLp = new RelativeLayout.LayoutParams(-2, -2);
        subLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        subLp.leftMargin = DimenUtils.dp(10);
        subLp.topMargin = DimenUtils.dp(3);
        topCancelBtn.setLayoutParams(subLp);
        topBar.addView(topCancelBtn);
        topCancelBtn.setOnClickListener(this.clickListener);

        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        titleText.setTextColor(-1);
        subLp = new RelativeLayout.LayoutParams(-2, -2);
        subLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        subLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setLayoutParams(subLp);
        titleText.setText("海报大师");
        topBar.addView(titleText);

        okBtn = new ImageView(getContext());
        // The id lets sibling rules refer to this button inside the top bar.
        okBtn.setId(101);
        okBtn.setImageResource(R.drawable.puzzles_ok_btn);
        subLp = new RelativeLayout.LayoutParams(-2, -2);
        subLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        subLp.rightMargin = DimenUtils.dp(15);
        subLp.topMargin = DimenUtils.dp(3);
        okBtn.setLayoutParams(subLp);
        topBar.addView(okBtn);
        okBtn.setOnClickListener(this.clickListener);

        pageContainer = new FrameLayout(getContext());
        // The container is the full screen width and the screen height minus the title bar, pushed
        // down by the same amount.
        lp = new FrameLayout.LayoutParams(DimenUtils.screenWidth, DimenUtils.screenHeight - titleBarHeight);
        lp.gravity = 51;
        lp.topMargin = titleBarHeight;
        pageContainer.setLayoutParams(lp);
        addView(pageContainer);

        lp = new FrameLayout.LayoutParams(-1, -1);
        editLayer = new RelativeLayout(getContext());
        // Taps on the empty part of the edit layer go to the shared toolbar listener.
        editLayer.setOnClickListener(this.clickListener);
        editLayer.setVisibility(View.GONE);
        addView(editLayer, lp);
        subLp = new RelativeLayout.LayoutParams(-1, -2);
        subLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        editText = new TextPanel(getContext());
        // This id is also used by picLayout, but each BELOW rule resolves ids among its own
        // parent's children, so the share dialog's rule finds picLayout.
        editText.setId(1001);
        editText.setOnInputListener(this.editCallback);
        editLayer.addView(editText, subLp);

        colorLayer = new FrameLayout(getContext());
        lp = new FrameLayout.LayoutParams(-1, -1);
        colorLayer.setVisibility(View.GONE);
        // Taps on the dimmed area around the color panel go to the shared toolbar listener.
        colorLayer.setOnClickListener(this.clickListener);
        addView(colorLayer, lp);

        colorPanel = new LinearLayout(getContext());
        lp = new FrameLayout.LayoutParams(-1, -2);
        lp.gravity = 80;
        colorPanel.setOrientation(LinearLayout.VERTICAL);
        colorPanel.setVisibility(View.GONE);
        colorLayer.addView(colorPanel, lp);

        ImageView topView = new ImageView(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
        topView.setImageResource(R.drawable.choose_bgcolor_top);
        topView.setScaleType(ImageView.ScaleType.FIT_XY);
        colorPanel.addView(topView, llp);
        // cancel
        cancelLayout = new LinearLayout(getContext());
        llp = new LinearLayout.LayoutParams(-1, -2);
        llp.gravity = Gravity.CENTER;
        cancelLayout.setOrientation(LinearLayout.VERTICAL);
        colorPanel.addView(cancelLayout, llp);
        cancelLayout.setOnClickListener(this.clickListener);
        cancelImage = new ImageView(getContext());
        llp = new LinearLayout.LayoutParams(-1, -2);
        cancelImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cancelImage.setImageResource(R.drawable.exit_back_down);
        cancelLayout.addView(cancelImage, llp);

        ImageView centerView = new ImageView(getContext());
        llp = new LinearLayout.LayoutParams(-1, -2);
        centerView.setImageResource(R.drawable.choose_bg_color_center);
        centerView.setScaleType(ImageView.ScaleType.FIT_XY);
        colorPanel.addView(centerView, llp);

        colorRows = new LinearLayout(getContext());
        colorRows.setOrientation(LinearLayout.VERTICAL);
        llp = new LinearLayout.LayoutParams(-1, -2);
        llp.gravity = Gravity.CENTER_VERTICAL;
        // The swatch area gets its own click listener, so taps between swatches are handled there
        // rather than by the color layer's listener.
        colorRows.setOnClickListener(new NoOpClickListener(this));
        colorPanel.addView(colorRows, llp);

        llp = new LinearLayout.LayoutParams(-2, -2);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        rowOne = new LinearLayout(getContext());
        colorRows.addView(this.rowOne, llp);

        llp = new LinearLayout.LayoutParams(-2, -2);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        rowTwo = new LinearLayout(getContext());
        colorRows.addView(this.rowTwo, llp);

        llp = new LinearLayout.LayoutParams(-2, -2);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        rowThree = new LinearLayout(getContext());
        colorRows.addView(this.rowThree, llp);

        // Each swatch is a square one seventh of the screen width; for example, 1080 pixels gives
        // 154-pixel swatches.
        FrameLayout.LayoutParams itemLp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() / 7, ScreenUtils.getScreenWidth() / 7);
        colorItems = new ArrayList();
        for (int i = 0; i < colorIcons.length; i++)
        {
            colorItem = new CheckableImageItem(getContext(), colorIcons[i], colorIconsHover[i]);
            colorItem.setId(i);
            colorItems.add(colorItem);
            // The 17 swatches are split into rows of 6, 5 and 6, holding indices 0-5, 6-10 and
            // 11-16.
            if (i >= 0 && i < 6)
            {
                rowOne.addView(colorItem, itemLp);
            }
            else if (i >= 6 && i < 6 + 5)
            {
                rowTwo.addView(colorItem, itemLp);
            }
            else if (i >= 6 + 5 && i < 6 + 5 + 6)
            {
                rowThree.addView(colorItem, itemLp);
            }
            colorItem.setOnclickInterface(this.colorListener);
        }

        ImageView downView = new ImageView(getContext());
        llp = new LinearLayout.LayoutParams(-1, -2);
        downView.setScaleType(ImageView.ScaleType.FIT_XY);
        downView.setImageResource(R.drawable.choose_bg_color_down);
        colorPanel.addView(downView, llp);

        textureScroll = new BounceHorizontalScrollView(getContext());
        llp = new LinearLayout.LayoutParams(-1, -2);
        textureScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        textureScroll.setHorizontalScrollBarEnabled(false);
        colorPanel.addView(textureScroll, llp);

        LinearLayout textureLayout = new LinearLayout(getContext());
        llp = new LinearLayout.LayoutParams(-1, -1);
        textureLayout.setOrientation(LinearLayout.HORIZONTAL);
        textureScroll.addView(textureLayout, llp);
        textureScroll.setInnerView(textureLayout);

        textureItems = new ArrayList();
        for (int i = 0; i < textureIcons.length; i++)
        {
            // Texture swatches use the same one-seventh square inside a horizontally scrolling
            // strip with overscroll turned off.
            llp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 7, ScreenUtils.getScreenWidth() / 7);
            CheckableImageItem textureItem = new CheckableImageItem(getContext(), textureIcons[i], textureIconsHover[i]);
            textureItem.setId(i);
            textureItems.add(textureItem);
            // A half-swatch margin before the first item and after the last keeps the end items
            // clear of the screen edges.
            if (i == 0)
            {
                llp.leftMargin = ScreenUtils.getScreenWidth() / 7 / 2;
            }
            else if (i == textureIcons.length - 1)
            {
                llp.rightMargin = ScreenUtils.getScreenWidth() / 7 / 2;
            }
            textureItem.setOnclickInterface(this.textureListener);
            textureLayout.addView(textureItem, llp);
        }

        lp = new FrameLayout.LayoutParams(-1, -1);
        previewOverlay = new RelativeLayout(getContext());
        previewOverlay.setOnClickListener(null);
        previewOverlay.setVisibility(View.GONE);
        addView(previewOverlay, lp);

        // The dialog is 0.81 of the screen width wide and 0.63 tall, which is the 0.48 picture
        // area plus the 0.15 button row; each button is 0.405, half of the dialog's width.
        subLp = new RelativeLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.81), (int) (ScreenUtils.getScreenWidth() * 0.63));
        subLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout shareLayout = new RelativeLayout(getContext());
        previewOverlay.addView(shareLayout, subLp);

        RelativeLayout.LayoutParams picLayoutParams = new RelativeLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.81), (int) (ScreenUtils.getScreenWidth() * 0.48));
        RelativeLayout picLayout = new RelativeLayout(getContext());
        picLayout.setBackgroundResource(R.drawable.choosepreviewautotextbg);
        picLayout.setId(1001);
        shareLayout.addView(picLayout, picLayoutParams);

        subLp = new RelativeLayout.LayoutParams(-2, -2);
        subLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewText = new TextView(getContext());
        previewText.setTextColor(-1);
        picLayout.addView(previewText, subLp);

        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.81), (int) (ScreenUtils.getScreenWidth() * 0.15));
        btnLayoutParams.addRule(RelativeLayout.BELOW, 1001);
        LinearLayout btnLayout = new LinearLayout(getContext());
        btnLayout.setOrientation(0);
        shareLayout.addView(btnLayout, btnLayoutParams);

        llp = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.405), -1);
        shareCancelBtn = new RelativeLayout(getContext());
        shareCancelBtn.setOnClickListener(this.clickListener);
        shareCancelBtn.setBackgroundResource(R.drawable.choosepreviewsharealertviewcancelbg);
        shareCancelBtn.setId(1002);
        btnLayout.addView(shareCancelBtn, llp);

        subLp = new RelativeLayout.LayoutParams(-2, -2);
        subLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        shareCancelText = new TextView(getContext());
        shareCancelText.setTextColor(-1);
        shareCancelBtn.addView(shareCancelText, subLp);

        llp = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.405), -1);
        shareSureBtn = new RelativeLayout(getContext());
        shareSureBtn.setOnClickListener(this.clickListener);
        shareSureBtn.setBackgroundResource(R.drawable.choosepreviewsharealertviewsurebg);
        shareSureBtn.setId(1003);
        btnLayout.addView(shareSureBtn, llp);

        subLp = new RelativeLayout.LayoutParams(-2, -2);
        subLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        shareSureText = new TextView(getContext());
        shareSureText.setTextColor(-1);
        shareSureBtn.addView(shareSureText, subLp);
    }

    final void scrollTop()
    {
        // Posting defers the work until after the current layout pass on the UI thread.
        post(new ShowKeyboardRunnable(this));

    }

    final void scrollEnd()
    {
        post(new ScrollEndRunnable(this));

    }

    /**
     * Slides the panel out only when it is visible, so calling this again during or after the
     * animation does nothing.
     */
    final void hideColorPanel()
    {
        if (colorPanel.getVisibility() == View.VISIBLE)
        {
            AnimationUtils2.slideOutBottom(colorPanel, 100, new ResetAnimationListener(this));
        }
    }

    /**
     * Reports two values stored in BusinessCache under key, each through sendStat, so key must be
     * set first.
     */
    private void sendPageStats()
    {
        String TjShow = BusinessCache.getInstance(getContext()).getTag(key);
        Logger.debug("LLLLL", "编辑页统计TjShow"+TjShow);
        sendStat(TjShow);
        String Show = BusinessCache.getInstance(getContext()).getUpdateTime(key);
        Logger.debug("LLLLL", "编辑页统计TjShow"+Show);
        sendStat(Show);
    }

    /**
     * Screenshots the activity and returns a full-width strip from its bottom whose height is
     * previewWidth plus gapSmall, or null when the capture fails.
     */
    private Bitmap captureBottom()
    {
        Bitmap result = null;
        Bitmap bmp = ScreenUtils.captureScreen((Activity) getContext());
        if( bmp != null){
            // For example, a 1920-pixel-high screenshot with a 400-pixel strip is cropped from y =
            // 1520 to the bottom.
            result = Bitmap.createBitmap(bmp, 0, bmp.getHeight() - LayoutConfig.previewWidth - LayoutConfig.gapSmall, bmp.getWidth(), LayoutConfig.previewWidth + LayoutConfig.gapSmall);
            if (bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
        return result;
    }

    /**
     * Returns the bottom 38 percent of a screenshot; for a height of 1920 that is (int) 729.6 =
     * 729 pixels, starting at y = 1191.
     */
    final Bitmap captureBottomRatio()
    {
        Bitmap result = null;
        Bitmap bmp = ScreenUtils.captureScreen((Activity) getContext());
        if( bmp != null ){
            result = Bitmap.createBitmap(bmp, 0, bmp.getHeight() - (int)(bmp.getHeight() * 0.38), bmp.getWidth(), (int)(bmp.getHeight() * 0.38));
            if (bmp != null && !bmp.isRecycled())
            {
                bmp.recycle();
            }
        }
        return result;
    }

    /**
     * Releases the three cached bitmaps; a reference is cleared only when recycling it here, so an
     * already-recycled bitmap stays referenced.
     */
    final void recycleBitmaps()
    {
        if (bgBitmap != null)
        {
            if (!bgBitmap.isRecycled())
            {
                bgBitmap.recycle();
                bgBitmap = null;
            }
        }

        if (bgBitmap2 != null)
        {
            if (!bgBitmap2.isRecycled())
            {
                bgBitmap2.recycle();
                bgBitmap2 = null;
            }
        }
        
        if (headerBitmap!=null) {
        	if (!headerBitmap.isRecycled()) {
        		headerBitmap.recycle();
        		headerBitmap = null;
			}

        }
    }

    public void setCancelIcon(){
        topCancelBtn.setImageResource(R.drawable.puzzles_beauty_cancel_btn);
        Logger.debug("startby", "setCanclBtnRes() --OK");
    }

    /**
     * Reopens a saved draft: sets pageType from the theme type, clears both swatch checks, then
     * loadTemplate and setPage with the rebuilt polygons, in that order because setPage needs
     * them.
     */
    public void begin(StyleBean style, String path)
    {
    	
        if (style.themeData.type == 0
                || style.themeData.type == 1
                || style.themeData.type == 3)
        {
            pageType = 16385;
        }
        else
        {
            if (style.themeData.type == 2)
            {
                pageType = 16387;
            }
        }
        styleBean = style;
        fromStart = false;
        if (this.colorIndex != -1)
        {
            CheckableImageItem colorItem = ((CheckableImageItem) colorItems.get(colorIndex));
            colorIndex = -1;
            colorItem.setCheck(false);
        }
        if (this.textureIndex != -1)
        {
            CheckableImageItem textureItem = ((CheckableImageItem) textureItems.get(textureIndex));
            textureIndex = -1;
            textureItem.setCheck(false);
        }
        // loadTemplate may replace the pageType chosen above according to the draft's own type.
        loadTemplate(style, path);
        setPage(pageType, this.polygonInfos);
        // When the main activity supplies a parameter array, slot 0 receives an EffectInfo for
        // each image, copying its path and weight.
        Object[] objs = MainActivity.instance.getPageParams(5);
        if(objs != null)
        {
            objs[0] = null;
            EffectInfo[] infos = new EffectInfo[images.length];
            for(int i = 0; i < images.length; i++)
            {
                infos[i] = new EffectInfo();
                infos[i].path = images[i].label;
                infos[i].weight = images[i].weight;
            }
            objs[0] = infos;
        }
    }
    /**
     * Sends newColor to the text layer of the current page type, marks every template item as
     * recolored, and clears dirty so later swatch changes recolor again; needUpate additionally
     * calls page.onDestroy.
     */
    public void changeAllColor(String newColor,boolean needUpate){
        if (currentType == 16387)
        {
            ((PuzzleEditView) page).puzzleView.thumbList.setChangeAllColor(newColor);
        }
        else if (currentType == 16385)
        {
            ((PuzzleEditView2) page).puzzleView.content.setChangeAllColor(newColor);
        }

        // The items are marked even when currentType matches neither page type.
        for (int i = 0; i < template.items.size(); i++)
        {
            ((TemplateItem) template.items.get(i)).colorChanged = true;
        }
        if(needUpate){
            page.onDestroy();
        }
        dirty=false;

    }
    public void setImages(FontItem[] value)
    {
        images = value;
    }

    /**
     * Starts editing from newly chosen photos; a null or empty array, or any missing file, shows a
     * toast and returns to the home page.
     */
    public void startWith(FontItem[] newImages, StyleBean style)
    {
        if(newImages != null && newImages.length > 0)
        {
            for (int i = 0, length = newImages.length; i < length; i++)
            {
                if (newImages[i].label == null || !(new File(newImages[i].label).exists()))
                {
                    Logger.debug("startby", "infos[i].pic == null || !(new File(infos[i].pic).exists()");
                    Toast.makeText(getContext(), "图片不存在，返回主页", Toast.LENGTH_LONG).show();
                    MainActivity.instance.backToHomePage2();
                    return;
                }
            }
            // A style carrying a download task while ColorState.enabled is set is opened as a
            // draft through begin, with the task's name as the draft key.
            if (style.themeData.downloadTask != null && ColorState.enabled)
            {
                ConfigStore.changed = true;
                ConfigStore.lastPath = style.themeData.downloadTask.name;
                titleText.setText("编辑草稿");
                begin(style, style.themeData.downloadTask.name);
                return;
            }
            if (style.themeData.type == 0
                    || style.themeData.type == 1
                    || style.themeData.type == 3)
            {
                pageType = 16385;
            }
            else
            {
                if (style.themeData.type == 2)
                {
                    pageType = 16387;
                }
            }
            styleBean = style;
            images = newImages;
            imageCount = newImages.length;
            fromStart = true;
            Logger.debug("startby", "isStart = true;");
            // Previous color choices are carried over from ColorState only when enabled is false,
            // as left by loadDraft, setTempleData or startWithPoster.
            if (!ColorState.enabled)
            {
                colorIndex = ColorState.selectedIndex;
                textureIndex = ColorState.lastIndex;
                cacheIndex = ColorState.cacheIndex;
                colorHex = ColorState.path;
                dirty = ColorState.dirty;
            }
            // A null polygon list is fine here because fromStart is true, so setPage loads the
            // items without a template.
            setPage(pageType, null);
            sendPageStats();
            return;
        }
        Logger.debug("startby", "infos == null || infos.length <= 0 ");
        Toast.makeText(getContext(), "图片不存在，返回主页", Toast.LENGTH_LONG).show();
        MainActivity.instance.backToHomePage2();
    }

    /**
     * Starts editing with a known template, layout and color state after checking that every image
     * file exists, as startWith does.
     */
    public void startWithPoster(FontItem[] images, ImageItem[] polygons, StyleBean style, Template template, int colorIndex, int textureIndex, int cacheIndex, String colorHex, boolean dirty)
    {
        if (images != null && images.length > 0)
        {
            for (int i = 0, length = images.length; i < length; i++)
            {
                if (images[i].label == null || !(new File(images[i].label).exists()))
                {
                    Toast.makeText(getContext(), "图片不存在，返回主页", Toast.LENGTH_LONG).show();
                    MainActivity.instance.backToHomePage2();
                    return;
                }
            }
            if (style.themeData.type == 0
                    || style.themeData.type == 1
                    || style.themeData.type == 3)
            {
                pageType = 16385;
            }
            else
            {
                if (style.themeData.type == 2)
                {
                    pageType = 16387;
                }
            }
            this.images = images;
            styleBean = style;
            imageCount = images.length;
            File userFile = new File(FileUtils.getRootDir() + "PocoJane/appdata/Resource/ShareHead/" + "pocouser.img");
            File sinaFile = new File(FileUtils.getRootDir() + "PocoJane/appdata/Resource/ShareHead/" + "sina.img");
            File qqFile   = new File(FileUtils.getRootDir() + "PocoJane/appdata/Resource/ShareHead/" + "qzone.img");
            // The template's avatar source is the first of three cached header files that exists,
            // falling back to a bundled drawable.
            if (userFile.exists()){
                template.source = userFile.getPath();
            }
            else if (sinaFile.exists()){
                template.source = sinaFile.getPath();
            }
            else if (qqFile.exists()){
                template.source = qqFile.getPath();
            }
            else {
                template.source = R.drawable.default_user_header;
            }
            this.template = template;
            this.colorIndex = colorIndex;
            this.textureIndex = textureIndex;
            this.cacheIndex = cacheIndex;
            this.colorHex = colorHex;
            this.dirty = true;
            // The color state is mirrored into ColorState and enabled is cleared, so a following
            // startWith reuses these values.
            ColorState.selectedIndex = colorIndex;
            ColorState.lastIndex = textureIndex;
            ColorState.cacheIndex = cacheIndex;
            ColorState.path = this.colorHex;
            ColorState.dirty = dirty;
            ColorState.enabled = false;
            fromStart = false;
            setPage(pageType, polygons);
            sendPageStats();
            Logger.debug("startby", "setImage() --OK");
            return;
        }
        Toast.makeText(getContext(), "图片不存在，返回主页", Toast.LENGTH_LONG).show();
        MainActivity.instance.backToHomePage2();
    }

    @Override
    public boolean onPageResult(int requestCode, int resultCode,	Intent data) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Handles back presses layer by layer, topmost first: color panel, busy page, text edit layer,
     * preview overlay; returns true when one of them consumes the press.
     */
    @Override
    public boolean onBackPressed() {

        // Cleared on every back press, including ones consumed below.
        ColorState.dirty = false;
        boolean busy = false;
        if (currentType == 16385)
        {
            busy = ((PuzzleEditView2) page).isEditing();
        }
        else if (currentType == 16387)
        {
            busy = ((PuzzleEditView) page).isBusy();
        }

        // While the panel flag is set the press is always consumed, and the panel slides out only
        // if it is visible.
        if (choosePanelShown)
        {
            if (colorPanel.getVisibility() == View.VISIBLE)
            {
                AnimationUtils2.slideOutBottom(colorPanel, 100, new HideAnimationListener(this));
            }
            return true;
        }

        // A busy page closes its own panel first, leaving the text layer and overlays for later
        // presses.
        if (busy)
        {
            if (currentType == 16385)
            {
                ((PuzzleEditView2) page).hideEditPanel();
            }
            else if (currentType == 16387)
            {
                ((PuzzleEditView) page).hideEffectPanel();
            }
            return true;
        }
        else if (editLayer.getVisibility() == View.VISIBLE)
        {
            editLayer.setVisibility(View.GONE);
            if (currentType == 16385)
            {
                ((PuzzleEditView2) page).scrollPuzzle();
            }
            else if (currentType == 16387)
            {
                if (enabled)
                {
                    ((PuzzleEditView) page).scrollToCurrent();
                }
            }
            recycleBitmaps();
            editText.setContainer2Bg(null);
            scrollEnd();
            return true;
        }
        else if (previewOverlay.getVisibility() == View.VISIBLE)
        {
            backEnabled = true;
            previewOverlay.setVisibility(View.GONE);
            recycleBitmaps();
            return true;
        }
        else if (this.template != null)
        {
            ColorState.lastName = this.template.name;
            ColorState.list.clear();
            int size = this.template.items.size();
            for (int i = 0; i < size; i++)
            {
                String defautlt = ((TemplateItem) this.template.items.get(i)).autoText;
                String code = ((TemplateItem) this.template.items.get(i)).text;
                String title = ((TemplateItem) this.template.items.get(i)).font;
                String icon = ((TemplateItem) this.template.items.get(i)).fontColor;
                String desc = ((TemplateItem) this.template.items.get(i)).textType;
                float weight = ((TemplateItem) this.template.items.get(i)).textSize;
                boolean selected = ((TemplateItem) this.template.items.get(i)).italic;
                TextItemInfo info = new TextItemInfo();
                info.code = code;
                info.title = title;
                info.icon = icon;
                info.description = desc;
                info.weight = weight;
                info.selected = selected;
                Boolean isPrefix = ((TemplateItem) this.template.items.get(i)).isUserName;
                if (code != null){
                    // Only items whose text is set, not empty and different from the auto text are
                    // kept; the user-name item goes to prefix and the others to list.
                    if(!defautlt.equals(code) && !code.equals("")){
                        if(isPrefix){ColorState.prefix = code;}
                        else{
                            ColorState.list.add(info);}

                    }
                }
            }

            return false;
        }
        return false;
    }

    public boolean isLocked()
    {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        Logger.debug("key111", "keyEvent111111111111111");
        return super.dispatchKeyEventPreIme(event);
    }

    public boolean isActive() {
        return false;
    }

    public boolean handleBackPress() {
        return false;
    }

    public boolean onHomeReset() {
        return false;
    }

    public boolean canLeave() {
        return false;
    }

    /**
     * Detaches the page and drops the reference so its views and bitmaps can be collected.
     */
    @Override
    public void release() {
        pageContainer.removeAllViews();
        if(page != null){
            page.isReady();
        }
        page = null;
        System.gc();
    }

    public void onShow() {

    }

    /**
     * Derives a target output edge length from the heap limit and the page's aspect ratio, capped
     * per theme type; other theme types return -1.
     */
    public int getPhotoSize()
    {

    	int r = -1;
        long maxMem = Runtime.getRuntime().maxMemory() ;
        // The base budget is the heap limit divided by 96; types 0 and 1 use 80 instead.
        long maxInteger = maxMem / 24/4;
        if (styleBean.themeData.type == 0
                || styleBean.themeData.type == 1)
        {
        	 maxInteger = maxMem / 20/4;
            // With a 64 MB heap, types 0 and 1 get 838860; a ratio of 1.5 gives sqrt(1258290), so
            // 1121, under the 2048 cap.
            float sizeRatio = ((PuzzleEditView2) page).getPicSize();
            // Below 1 the budget is divided by the ratio and otherwise multiplied by it, so for
            // example 0.5 doubles the budget before the square root.
            if(sizeRatio < 1f){
                float square = (float)maxInteger / sizeRatio;
                r = (int)Math.sqrt(square);
            }
            else{
                float square = (float)maxInteger  * sizeRatio;
                r = (int)Math.sqrt(square);   }
            if (r > maxImageSize)
            {
                r = maxImageSize;
            }
        }
        else
        {
            if (styleBean.themeData.type == 3)
            {
                float sizeRatio = ((PuzzleEditView2) page).getPicSize();
                if(sizeRatio < 1f){
                    float square = (float)maxInteger / sizeRatio;
                    r = (int)Math.sqrt(square);
                }
                else{
                    float square = (float)maxInteger  * sizeRatio;
                    r = (int)Math.sqrt(square);   }
                if (r > maxPhotoSize)
                {
                    r = maxPhotoSize;
                }
            }
            else
            {
                if (styleBean.themeData.type == 2)
                {
                    // With a 64 MB heap the budget is 699050, and a ratio of 0.5 gives
                    // sqrt(349525), so 591, below the 768 cap.
                    float sizeRatio = ((PuzzleEditView) page).getSizeRadio();
                    r = (int)(Math.sqrt((float)maxInteger * sizeRatio));
                    if(r > maxImageSizeTablet){r = maxImageSizeTablet;}
                }
            }
        }
        return r;
    }

    /**
     * Runs only once per view because saved is set first; rendering happens only when a page
     * exists and is ready, while the statistics event is sent either way.
     */
    public void saveResult()
    {
        if(!saved){
            saved = true;
            if (page != null && page.ready){

                recycleBitmaps();
                // Cached bitmaps are released before the size is computed and the page renders.
                int s = getPhotoSize();
                if (pageType == 16385)
                {
                    page.loadEffect(s, colorIndex, textureIndex, cacheIndex, colorHex, dirty, key);
                }
                else if (pageType == 16387)
                {
                    page.loadEffect(s, colorIndex, textureIndex, cacheIndex, colorHex, dirty, key);
                }
                // After a save ColorState returns to no selection with dirty and enabled set, so
                // the next startWith does not reuse these choices.
                ColorState.selectedIndex = -1;
                ColorState.lastIndex = -1;
                ColorState.cacheIndex = -1;
                ColorState.path = null;
                ColorState.dirty = true;
                ColorState.enabled = true;
            }
            StatisticsHelper.trackEventById("\u62fc\u56fe\u5236\u4f5c/\u53f3\u4e0a\u89d2\u4fdd\u5b58\u6309\u94ae");
        }

    }

    /**
     * Key used by setPage for the page's busy key, by sendPageStats and by loadEffect, so it must
     * be set before those calls.
     */
    public void setKey(String key)
    {
        this.key = key;
    }


    /**
     * Builds a fresh page for the style; ColorState is reset to defaults unless
     * ConfigStore.changed was set when a draft was opened.
     */
    public void setTempleData(StyleBean style)
    {
        if (style.themeData.type == 0
                || style.themeData.type == 1
                || style.themeData.type == 3)
        {
            // Theme types 0, 1 and 3 use the 16385 page and type 2 the 16387 page; any other type
            // keeps the previous pageType.
            pageType = 16385;
        }
        else
        {
            if (style.themeData.type == 2)
            {
                pageType = 16387;
            }
        }
        styleBean = style;
        fromStart = true;
        if (!ConfigStore.changed)
        {
            ColorState.selectedIndex = -1;
            ColorState.lastIndex = -1;
            ColorState.cacheIndex = -1;
            ColorState.path = null;
            ColorState.dirty = false;
            ColorState.enabled = true;
        }
        setPage(pageType, null);
    }

}
