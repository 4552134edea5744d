/*
 * Runs the poster-puzzle editing page. It builds a top bar with cancel, save and draft buttons, a
 * content frame holding one editor view, a full-screen text-input overlay, a sliding background
 * panel with 17 color swatches and 20 texture swatches, and a two-button confirmation dialog. A
 * session starts through startWithPics, startWithState, setTempleData or setTemplate. Each maps
 * theme type 0, 1 or 3 to page type 16385 (PuzzleView2, draft type "WAG") and type 2 to 16387
 * (PuzzleEditView2, "JOIN"), then calls showPage to build the editor. Swatch picks reach
 * selectColor, which blends a solid color layer with a texture drawable using mode and ratio
 * tables parsed at construction. The selection indices and hex are mirrored into GlobalState, and
 * addDraftRecord and loadTemplate turn that state, the image tiles and the text layers into and
 * out of ConfigStore entries.
 */
package cn.garmevio.effect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import com.phpshop.universal.postermaster.R;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.applist.EffectInfo;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftData;
import cn.garmevio.draft.DraftItem;
import cn.garmevio.draft.TagInfo;
import cn.garmevio.draft.TemplateLayer;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.theme2.ThemeSelectListener;
import cn.garmevio.ui.BounceHorizontalScrollView;
import cn.garmevio.ui.CheckableImageItem;
import cn.garmevio.ui.OnCheckChangeListener;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class PuzzleEditView extends FrameLayout implements PageLifecycle {
	String className = getClass().getName();
	/**
	 * Static, so every instance shares it. initBlendTables sets it to DimenUtils.getRealPixel(74)
	 * before initViews uses it for the top bar height and the content frame's top margin.
	 */
	public static int topBarHeight = 0;
	public static int barSpacing = 0;
	/**
	 * Static page type picked by the last start or load call; saveImage reads it to choose the
	 * save branch. It keeps its value across instances, and theme types outside 0 to 3 leave the
	 * previous value in place.
	 */
	public static int pageType = 16385;
	/**
	 * The one editor in contentFrame, replaced by showPage. It is cast to PuzzleView2 when
	 * templateType is 16385 and to PuzzleEditView2 when it is 16387, so the field and templateType
	 * must change together.
	 */
	EffectView editorView;
	FontItem[] picInfos;
	StyleBean templateInfo = null;
	/**
	 * Tile layout rebuilt from a draft by loadTemplate; setTemplate passes it to showPage so
	 * setDataWithTemplate can restore each picture's offset, scale, rotation and enabled state.
	 */
	private TileInfo[] templateItems;
	ItemData templateData;
	private final int bitmapMaxSize = 1024;
	PuzzleSaveView saveListener;
	private int picCount;
	/**
	 * Set by showPage and -1 until then. applyColorToAll and onBackPressed pick their cast of
	 * editorView from it.
	 */
	int templateType = -1;
	private RelativeLayout topBar;
	private CheckableImageItem colorItemView;
	private BounceHorizontalScrollView wenliScroll;
	TextEditPanel textInputView;
	RelativeLayout overlayLayout;
	private FrameLayout contentFrame;
	FrameLayout bottomPanel;

	ImageView cancelBtn;
	ImageView okBtn;
	ImageView draftOkBtn;
	String selectedColorHex;
	/**
	 * Color swatch views in the same order as colorImageRes and colorValues, so an index into one
	 * names the same swatch in the others.
	 */
	ArrayList bgColorViews;
	ArrayList wenliViews;
	/**
	 * The three indices use -1 for "nothing chosen". checkedColorIndex and checkedTextureIndex
	 * point into bgColorViews and wenliViews; selectedColorIndex is compared against the color
	 * index in selectColor to decide whether to push a new text color.
	 */
	int checkedColorIndex = -1;
	int checkedTextureIndex = -1;
	int selectedColorIndex = -1;
	/**
	 * While true, selectColor keeps the template's text colors and does not call applyColorToAll.
	 * applyColorToAll clears it, so the first later color change pushes blend colors again.
	 */
	boolean colorFromDraft = false;
	boolean fromTemplate;
	public boolean isSaving = false;
	private TextView titleText;
	private LinearLayout colorRowsLayout;
	private LinearLayout colorRow1;
	private LinearLayout colorRow2;
	private LinearLayout colorRow3;
	private ImageView exitImage;
	LinearLayout exitLayout;
	LinearLayout colorPanel;
	RelativeLayout previewPanel;
	/**
	 * One-shot guard for saveDraft. It is cleared on the first call and set back to true when
	 * onBackPressed closes the preview dialog.
	 */
	boolean canSaveDraft = true;
	boolean draftFailed = false;
	private ProgressDialog progressDialog = null;
	private TextView alertMessageView;
	private ImageView draftTipsImage;
	private TextView alertLeftText;
	private TextView alertRightText;
	private Bitmap previewBitmap;
	RelativeLayout alertCancelBtn;
	RelativeLayout alertOkBtn;

	/**
	 * Normal and highlighted images for the 17 color swatches. The two arrays must stay the same
	 * length and order, because initViews indexes both with the same i.
	 */
	private int[] colorImageRes = new int[] { R.drawable.choose_bg_color_image1, R.drawable.choose_bg_color_image2, R.drawable.choose_bg_color_image3,
			R.drawable.choose_bg_color_image4, R.drawable.choose_bg_color_image5, R.drawable.choose_bg_color_image6, R.drawable.choose_bg_color_image7,
			R.drawable.choose_bg_color_image8, R.drawable.choose_bg_color_image9, R.drawable.choose_bg_color_image10, R.drawable.choose_bg_color_image11,
			R.drawable.choose_bg_color_image12, R.drawable.choose_bg_color_image13, R.drawable.choose_bg_color_image14, R.drawable.choose_bg_color_image15,
			R.drawable.choose_bg_color_image16, R.drawable.choose_bg_color_image17 };

	private int[] colorHoverImageRes = new int[] { R.drawable.choose_bg_color_image1_hover, R.drawable.choose_bg_color_image2_hover,
			R.drawable.choose_bg_color_image3_hover, R.drawable.choose_bg_color_image4_hover, R.drawable.choose_bg_color_image5_hover,
			R.drawable.choose_bg_color_image6_hover, R.drawable.choose_bg_color_image7_hover, R.drawable.choose_bg_color_image8_hover,
			R.drawable.choose_bg_color_image9_hover, R.drawable.choose_bg_color_image10_hover, R.drawable.choose_bg_color_image11_hover,
			R.drawable.choose_bg_color_image12_hover, R.drawable.choose_bg_color_image13_hover, R.drawable.choose_bg_color_image14_hover,
			R.drawable.choose_bg_color_image15_hover, R.drawable.choose_bg_color_image16_hover, R.drawable.choose_bg_color_image17_hover,

	};

	/**
	 * Normal and highlighted images for the 20 texture swatches. Entry 0 is the "no texture"
	 * swatch, matching the -1 slot at index 0 of textureDrawableRes.
	 */
	private int[] textureImageRes = new int[] { R.drawable.choose_bg_wen1, R.drawable.choose_bg_wenli1_b, R.drawable.choose_bg_wenli2_b,
			R.drawable.choose_bg_wenli3_b, R.drawable.choose_bg_wenli4_b, R.drawable.choose_bg_wenli5_b, R.drawable.choose_bg_wenli6_b,
			R.drawable.choose_bg_wenli7_b, R.drawable.choose_bg_wenli8_b, R.drawable.choose_bg_wenli9_b, R.drawable.choose_bg_wenli10_b,
			R.drawable.choose_bg_wenli11_b, R.drawable.choose_bg_wenli12_b, R.drawable.choose_bg_wenli13_b, R.drawable.choose_bg_wenli14_b,
			R.drawable.choose_bg_wenli15_b, R.drawable.choose_bg_wenli16_b, R.drawable.choose_bg_wenli17_b, R.drawable.choose_bg_wenli18_b,
			R.drawable.choose_bg_wenli19_b };

	private int[] textureHoverImageRes = new int[] { R.drawable.choose_bg_wen1_hover, R.drawable.choose_bg_wenli1_hover_b,
			R.drawable.choose_bg_wenli2_hover_b, R.drawable.choose_bg_wenli3_hover_b, R.drawable.choose_bg_wenli4_hover_b, R.drawable.choose_bg_wenli5_hover_b,
			R.drawable.choose_bg_wenli6_hover_b, R.drawable.choose_bg_wenli7_hover_b, R.drawable.choose_bg_wenli8_hover_b, R.drawable.choose_bg_wenli9_hover_b,
			R.drawable.choose_bg_wenli10_hover_b, R.drawable.choose_bg_wenli11_hover_b, R.drawable.choose_bg_wenli12_hover_b,
			R.drawable.choose_bg_wenli13_hover_b, R.drawable.choose_bg_wenli14_hover_b, R.drawable.choose_bg_wenli15_hover_b, R.drawable.choose_bg_wenli16_hover_b,
			R.drawable.choose_bg_wenli17_hover_b, R.drawable.choose_bg_wenli18_hover_b, R.drawable.choose_bg_wenli19_hover_b };

	/**
	 * Swatch colors as ARGB ints in the same order as the color swatches. restoreSelection matches
	 * a parsed hex against them with ==, and selectColor uses the entry as the foreground color
	 * once a color swatch is chosen.
	 */
	int[] colorValues = new int[] { -1, -1380892, -1558, -70684, -1710342, -2297858, -4923423, -2692124, -793405, -535085, -410941,
			-6237978, -3096361, -1264477, -1263489, -1200696, -16777216 };

	/**
	 * Texture drawables indexed by texture swatch. Slot 0 holds -1, which selectColor treats as
	 * "no texture bitmap"; slots 1 to 19 pair with swatches 1 to 19.
	 */
	int[] textureDrawableRes = new int[] { -1, R.drawable.wenli01_b, R.drawable.wenli02_b, R.drawable.wenli03_b, R.drawable.wenli04_b,
			R.drawable.wenli05_b, R.drawable.wenli06_b, R.drawable.wenli07_b, R.drawable.wenli08_b, R.drawable.wenli09_b, R.drawable.wenli10_b,
			R.drawable.wenli11_b, R.drawable.wenli12_b, R.drawable.wenli13_b, R.drawable.wenli14_b, R.drawable.wenli15_b, R.drawable.wenli16_b,
			R.drawable.wenli17_b, R.drawable.wenli18_b, R.drawable.wenli19_b };

	/**
	 * A 17 by 19 table filled by initBlendTables. The row is the color swatch index (row 0 when no
	 * color is picked) and the column is the texture swatch index minus one. For example, color 1
	 * with texture 4 reads row 1, column 3, which is 0.98.
	 */
	float[][] blendRatios;
	/**
	 * Source rows for blendRatios, one per color swatch and nineteen comma-separated values each.
	 * The row count must match the 17 color swatches and the value count the 19 textured swatches.
	 */
	private String[] blendRatioStrings = new String[] {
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
			"0.16,0.21,0.11,0.25,0.2,0.23,0.18,0.15,0.17,0.23,0.25,0.25,0.26,0.2,0.18,0.2,0.22,0.13,0.15",

	};
	/**
	 * Mode names in the same 17 by 19 shape as blendRatios, filled by initBlendTables and passed
	 * unchanged as the mode argument of EffectUtils.blendBitmaps.
	 */
	String[][] blendNames;
	private String[] blendNameStrings = new String[] {
			"\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0,\u53e0\u52a0",
			"\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38,\u6b63\u5e38",

	};
	/**
	 * Per color swatch, nineteen hex colors that selectColor sends to applyColorToAll. With a
	 * texture it takes column texture index minus one; without a texture it takes column 0.
	 */
	String[] blendColorStrings = new String[] {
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
			"dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc,dcdcdc",

	};
	/**
	 * Bottom screenshot strip taken by showTextInput and used as the text panel background.
	 * recycleBitmaps frees it.
	 */
	Bitmap bgBitmap = null;
	Bitmap tempBitmap = null;
	Handler mainHandler = new UiHandler(this, Looper.getMainLooper());
	private EffectCallback editCallback = new EditLoadCallback(this);
	TextEditorListener inputListener = new TextInputCallback(this);
	private OnCheckChangeListener textureClickListener = new TextureClickListener(this);
	private OnCheckChangeListener colorClickListener = new ColorClickListener(this);
	private View.OnClickListener clickListener = new ViewClickListener(this);
	ThemeSelectListener selectListener = new PicSelectListener(this);
	private boolean initialized = false;
	/**
	 * Index of the text item handed to the input panel by showTextInput; it starts at -2 before
	 * any item is chosen.
	 */
	int selectedIndex = -2;
	/**
	 * Read by onBackPressed for the 16387 editor: when set, closing the text overlay also calls
	 * shiftPuzzleView.
	 */
	boolean pendingReset = false;
	/**
	 * Set by showTemplatePanel. While true, the back key closes the color panel before any other
	 * back handling runs.
	 */
	boolean templateSelectShown = false;

	Calendar calendar = Calendar.getInstance();
	private int dayOfMonth = calendar.get(Calendar.DATE);
	private int currentMonth = (calendar.get(Calendar.MONTH) + 1);
	private int currentYear = calendar.get(Calendar.YEAR);

	Context context = null;
	/**
	 * Upper bounds for getPhotoSize: 2048 for theme types 0 and 1, 768 for type 2 and 1795 for
	 * type 3.
	 */
	private int maxPhotoSize = 2048;
	private int maxPhotoSizeJoin = 768;
	private int maxPhotoSizeRadio = 1795;

	/**
	 * Listener objects are created once per page and handed to every editor that showPage builds,
	 * so a rebuilt editor reports to the same handlers.
	 */
	private TemplateListener bpLoadListener = new WagLoadListener(this);
	private TemplateCallback jpLoadListener = new JoinLoadListener(this);
	private ResultListener jpColorBarCallback = new JoinColorBarCallback(this);
	private TemplateCallback2 bpColorBarCallback = new WagColorBarCallback(this);

	/**
	 * The Context must be an Activity, because initBlendTables casts it for DimenUtils.init and
	 * later screenshots cast it again. initBlendTables has to run first so that topBarHeight and
	 * DimenUtils are ready for the layout built in initViews.
	 */
	public PuzzleEditView(Context context) {
		super(context);
		this.context = context;
		initBlendTables();
		initViews();
	}

	public void setPicInfos(FontItem[] picInfos) {
		this.picInfos = picInfos;
	}
	/**
	 * Returns an ARGB_8888 bitmap of the given size filled with one color. selectColor uses it as
	 * the base layer that is blended with a texture of the same size.
	 */
	Bitmap createColorBitmap(int color, int width, int height) {
		Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(ret);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		c.drawColor(color);
		return ret;
	}

	/**
	 * 选中颜色
	 */
	final void selectColor(int posColorBar, int posTextureBar, int posStyleBar, String hex) {
		// The hex string's length picks the parse. An 8-digit string keeps its own alpha:
		// "80FF0000" goes through Long so values above 0x7FFFFFFF don't overflow, then is cast to
		// 0x80FF0000. A 6-digit string gets full alpha added: "FF0000" becomes 0xFFFF0000. Other
		// lengths go down the 6-digit path.
		int foreColor;
		if (hex.length() == 8) {
			foreColor = (int) Long.parseLong(hex, 16);
		} else {
			foreColor = 0xFF000000 | Integer.parseInt(hex, 16);
		}

		// Brings the swatch checks in line with the given positions, so the panel shows the
		// selection even when it comes from a draft or GlobalState. A position of -1 leaves that
		// bar alone.
		if (posColorBar != -1) {
			CheckableImageItem cv = (CheckableImageItem) bgColorViews.get(posColorBar);
			if (!cv.isChecked()) {
				cv.setCheck(true);
			}
		}
		if (posTextureBar != -1) {
			CheckableImageItem cv = (CheckableImageItem) wenliViews.get(posTextureBar);
			if (!cv.isChecked()) {
				cv.setCheck(true);
			}
		}
		// Texture position 0 is the "no texture" swatch and -1 means none chosen. Both take the
		// plain-color branch at the bottom, so only positions 1 to 19 build a texture bitmap.
		if (posTextureBar != 0 && posTextureBar != -1) {
			String mode;
			float alpha;
			// With no color swatch, row 0 of the tables is used and the parsed hex stays the
			// foreground. For example, texture 3 reads blendNames[0][2] and blendRatios[0][2],
			// which is 0.05.
			if (posColorBar == -1) {
				mode = blendNames[0][posTextureBar - 1];
				alpha = blendRatios[0][posTextureBar - 1];
			} else {
				// A chosen color swatch replaces the parsed hex with its colorValues entry. Text
				// colors are pushed only when the state is not a draft restore and the color
				// differs from posStyleBar, so a restored selection keeps the text colors saved
				// with it. For example, color 1 with texture 4 sends column 3 of row 1, "a89965".
				foreColor = colorValues[posColorBar];
				if (!colorFromDraft && posColorBar != posStyleBar) {
					applyColorToAll(blendColorStrings[posColorBar].split("(,)|(，)")[posTextureBar - 1], false);
				}
				mode = blendNames[posColorBar][posTextureBar - 1];
				alpha = blendRatios[posColorBar][posTextureBar - 1];
			}

			Bitmap textureBitmap;
			int resId = textureDrawableRes[posTextureBar];
			if (resId != -1) {
				// The first decode runs with inJustDecodeBounds and only fills the size fields of
				// opt. The second decode, with the flag cleared, returns the actual bitmap.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(this.getContext().getResources(), resId, opt);
				opt.inJustDecodeBounds = false;
				Bitmap decodedBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), resId, opt);

				Bitmap srcBitmap;
				// For theme type 2 the texture is scaled to 0.375 of its size first, so an 800 by
				// 800 drawable becomes 300 by 300. The full-size decode is recycled once the
				// scaled copy exists.
				if (templateInfo.themeData.type == 2) {
					Matrix matrix = new Matrix();
					matrix.setScale(0.375f, 0.375f);
					srcBitmap = BitmapUtils2.scaleBitmap(decodedBitmap, 0.375f, matrix, Bitmap.Config.ARGB_8888);
					if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
						decodedBitmap.recycle();
					}
				} else {
					srcBitmap = decodedBitmap;
				}

				// The color layer is created at the texture's size so the two line up pixel for
				// pixel in the blend. Both inputs are recycled after blendBitmaps returns, and
				// only the blended result is kept.
				Bitmap colorBitmap = createColorBitmap(foreColor, srcBitmap.getWidth(), srcBitmap.getHeight());
				textureBitmap = EffectUtils.blendBitmaps(colorBitmap, srcBitmap, 0, mode, alpha);
				if (srcBitmap != null && !srcBitmap.isRecycled()) {
					srcBitmap.recycle();
				}
				if (colorBitmap != null && !colorBitmap.isRecycled()) {
					colorBitmap.recycle();
				}
			} else {
				textureBitmap = null;
			}

			Logger.debug("CCWL", "InitColorBar.mBmpColorBg.width=>" + textureBitmap.getWidth());
			Logger.debug("CCWL", "InitColorBar.mBmpColorBg.height=>" + textureBitmap.getHeight());
			// The editor receives both the foreground color and the blended texture; the
			// plain-color branch below passes null for the texture.
			editorView.setBitmap(foreColor, textureBitmap);
		} else {
			// Without a texture, a chosen swatch still overrides the hex, and text colors come
			// from column 0 of that swatch's blend color row under the same draft and posStyleBar
			// conditions.
			if (posColorBar != -1) {
				foreColor = colorValues[posColorBar];
				if (!colorFromDraft && posColorBar != posStyleBar) {
					applyColorToAll(blendColorStrings[posColorBar].split(",")[0], false);
				}
			}
			editorView.setBitmap(foreColor, null);
		}
	}

	/**
	 * 添加草稿记录
	 */
	final void addDraftRecord(int templateKind, String khs, String name, FontItem[] pics, TileInfo[] infos, ItemData templateInfo, int checkedColorIndex,
			int checkedTextureIndex, int selectedColorIndex, String selectedColorHex, boolean colorFromDraft, Rect size, String thumbPath,
			String templateThumb) {
		// Serializes one editing session into a DraftData and appends it to ConfigStore.entries.
		// Numbers become strings with + "" and booleans become "1" or "0", which is exactly what
		// loadTemplate parses back. Only 16385 and 16387 set a type; any other kind leaves it
		// unset.
		DraftData data = new DraftData();

		if (templateKind == 16385) {
			data.type = "WAG";
		} else if (templateKind == 16387) {
			data.type = "JOIN";
		}

		data.thumbPath = thumbPath;
		data.key = khs;
		data.name = name;
		data.width = size.width();
		data.height = size.height();
		String draftImg;
		// The loop count comes from pics but indexes infos, so infos must have at least as many
		// entries as pics.
		for (int i = 0; i < pics.length; i++) {
			DraftItem draftItem = new DraftItem();
			draftItem.source = infos[i].source.label;
			// The draft file name is the source's base name with ".ing" appended. For example,
			// "/sdcard/DCIM/b.jpg" becomes "b.ing" under DraftBox/<khs>/. The source needs an
			// extension after its last '/' for these substring bounds to hold.
			draftImg = draftItem.source.substring(draftItem.source.lastIndexOf('/') + 1, draftItem.source.lastIndexOf('.'));
			draftImg += ".ing";
			draftItem.draftPath = FileUtils.getStoragePath() + "PocoJane/appdata/DraftBox" + File.separator + khs + File.separator + draftImg;
			// Each tile's numeric state is stored as text; loadTemplate reads weight,
			// selectedIndex, paddingX, paddingY and rotation back as ints and scale and threshold
			// as floats.
			draftItem.weight = infos[i].source.weight + "";
			draftItem.selectedIndex = infos[i].selectedIndex + "";
			draftItem.index = infos[i].index;
			draftItem.paddingX = infos[i].paddingX + "";
			draftItem.paddingY = infos[i].paddingY + "";
			draftItem.scale = infos[i].scale + "";
			draftItem.threshold = infos[i].threshold + "";
			draftItem.rotation = infos[i].rotation + "";
			if (infos[i].enabled == true) {
				draftItem.enabled = "1";
			} else {
				draftItem.enabled = "0";
			}
			data.items.add(draftItem);
		}

		// One TemplateLayer is written per text item. Of these fields, loadTemplate restores path,
		// color, content, align and text; the rest are stored only.
		for (int i = 0; i < templateInfo.items.size(); i++) {
			TemplateLayer layer = new TemplateLayer();
			layer.path = ((ItemData2) templateInfo.items.get(i)).path;
			layer.initText = ((ItemData2) templateInfo.items.get(i)).autoStr;
			layer.color = ((ItemData2) templateInfo.items.get(i)).color;
			layer.x = ((ItemData2) templateInfo.items.get(i)).x + "";
			layer.y = ((ItemData2) templateInfo.items.get(i)).y + "";
			layer.width = ((ItemData2) templateInfo.items.get(i)).layoutWidth + "";
			layer.height = ((ItemData2) templateInfo.items.get(i)).layoutHeight + "";
			layer.font = ((ItemData2) templateInfo.items.get(i)).font;
			layer.content = ((ItemData2) templateInfo.items.get(i)).textType;
			layer.align = ((ItemData2) templateInfo.items.get(i)).align + "";
			layer.text = ((ItemData2) templateInfo.items.get(i)).text;
			if (((ItemData2) templateInfo.items.get(i)).editable == true) {
				layer.editable = "1";
			} else {
				layer.editable = "0";
			}
			layer.scale = ((ItemData2) templateInfo.items.get(i)).textSize + "";
			if (((ItemData2) templateInfo.items.get(i)).isAvatar == true) {
				layer.nickname = "1";
			} else {
				layer.nickname = "0";
			}
			data.layers.add(layer);
		}

		// The swatch selection is saved so a reopened draft can restore the panel through
		// loadTemplate and GlobalState.
		data.colorIndex = checkedColorIndex + "";
		data.textureIndex = checkedTextureIndex + "";
		data.styleIndex = selectedColorIndex + "";
		data.colorHex = selectedColorHex;

		if (colorFromDraft == true) {
			data.fromDraft = "1";
		} else {
			data.fromDraft = "0";
		}

		data.title = templateInfo.title;
		data.subTitle = "" + templateInfo.subTitle;
		data.author = "" + templateInfo.author;
		data.textScale = templateInfo.textScale + "";
		for (int k = 0; k < templateInfo.tagPolygons.size(); k++) {
			String eleName = ((PointF[]) templateInfo.tagPolygons.get(k)).toString();
			TagInfo tagInfo = new TagInfo();
			tagInfo.name = eleName;
		}
		data.blendColor = templateInfo.blendColor;
		if (templateInfo.vertical == true) {
			data.vertical = "1";
		} else {
			data.vertical = "0";
		}

		// userHead is written only when a thumbnail path is given. On load, a value containing '.'
		// is used as a file path, and any other value is replaced by the default header drawable.
		if (templateThumb != null) {
			data.userHead = templateThumb;
		}

		if (templateInfo.showNickname == true) {
			data.showNickname = "1";
		} else {
			data.showNickname = "0";
		}
		// Offsets are saved as text and parsed back with Integer.parseInt by loadTemplate, so they
		// must stay whole numbers.
		data.offsetX = templateInfo.offsetX + "";
		data.offsetY = templateInfo.offsetY + "";
		if (templateInfo.extraInfo != null) {
			data.extraInfo = templateInfo.extraInfo;
		}

		ConfigStore.entries.add(data);
	}

	/**
	 * 显示模板
	 */
	private void showPage(int templateKind, TileInfo[] imgEff) {

		// templateType is updated even when the editor is not rebuilt. A new editor is built only
		// when there is none or when isAvailable() on the current one returns true; the old view
		// is removed and dropped first, and System.gc is only a collection hint.
		templateType = templateKind;
		if (templateKind == 16385) {
			if (editorView == null || editorView.isAvailable()) {
				contentFrame.removeAllViews();
				editorView = null;
				System.gc();

				// Listeners are registered before setData or setDataWithTemplate, so loading
				// callbacks have somewhere to go once data arrives.
				editorView = new PuzzleView2(getContext());
				((PuzzleView2) editorView).setLoadListenter(bpLoadListener);
				((PuzzleView2) editorView).setmSelectListener(selectListener);
				editorView.setOpenEditTextListener(new EditTextCallback(this));
				((PuzzleView2) editorView).setColorBarCallBackListener(bpColorBarCallback);
				FrameLayout.LayoutParams editProParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				editorView.setLayoutParams(editProParams);
				contentFrame.addView(editorView);
				// A fresh template start (fromTemplate) hides the text overlay, posts a reload and
				// loads the pictures with the template alone. A restore passes the saved tiles and
				// templateData so the earlier layout comes back.
				if (fromTemplate) {
					overlayLayout.setVisibility(GONE);
					postReload();
					editorView.setData(picInfos, templateInfo, editCallback);
				} else {
					editorView.setDataWithTemplate(picInfos, imgEff, templateInfo, templateData, editCallback);
				}
			}
		} else if (templateKind == 16387) {
			if (editorView == null || editorView.isAvailable()) {
				contentFrame.removeAllViews();
				editorView = null;
				System.gc();

				// The JOIN editor is wired the same way, except that it takes its own color-bar
				// callback type and registers the text-edit listener after it is added to the
				// frame.
				editorView = new PuzzleEditView2(getContext());
				((PuzzleEditView2) editorView).setColorBarCallBackListener(jpColorBarCallback);
				((PuzzleEditView2) editorView).setLoadListenter(jpLoadListener);
				((PuzzleEditView2) editorView).setmSelectListener(selectListener);
				FrameLayout.LayoutParams editProParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				editorView.setLayoutParams(editProParams);
				contentFrame.addView(editorView);
				editorView.setJpOpenETListener(new EditEnterCallback(this));
				if (fromTemplate) {
					overlayLayout.setVisibility(GONE);
					postReload();
					editorView.setData(picInfos, templateInfo, editCallback);
				} else {
					editorView.setDataWithTemplate(picInfos, imgEff, templateInfo, templateData, editCallback);
				}
			}
		}

		Logger.debug("startby", "SetSelPage(int type,PolygonImageInfo[] imgEff) --OK");
	}

	/**
	 * 显示底部颜色面板
	 */
	void showTemplatePanel(ItemData templateInfo) {
		// Stores the template for later color changes and shows the full-screen backdrop. The
		// panel slides up over 100 ms only when it is hidden, so repeated calls don't restart the
		// animation.
		this.templateData = templateInfo;
		bottomPanel.setVisibility(VISIBLE);
		templateSelectShown = true;
		if (colorPanel.getVisibility() == GONE) {
			AnimationUtils2.slideUpFromBottom(colorPanel, 100L, new ShowPanelAnimListener(this));
		}
	}

	void showTextInput(ItemData template, int index, Rect tipsPos) {
		// The bottom screenshot is taken before the overlay becomes visible, so it shows the
		// editor rather than the input panel; it is then used as the panel background at the end.
		this.bgBitmap = captureBottomBitmap();
		selectedIndex = index;

		// Text the user has already entered wins. Otherwise the item's default text is passed
		// through fixDisplayText. The cursor is placed at the end of the string.
		String str = "";
		if (((ItemData2) template.items.get(index)).text != null) {
			str = ((ItemData2) template.items.get(index)).text;
		} else {
			str = fixDisplayText(((ItemData2) template.items.get(index)).autoStr);
		}
		textInputView.setText(str);
		textInputView.setCursor(str.length());
		textInputView.setTemplate(template);
		textInputView.setSelectIndex(index);
		textInputView.updateSizeItems(template, tipsPos);
		textInputView.setInputVisible(GONE);

		textInputView.refreshSelection(template, tipsPos);

		textInputView.focusEditText();
		templateData = template;
		// Posted rather than run directly, so it runs after the focus request and the layout
		// changes above have been processed.
		postRefresh();
		overlayLayout.setVisibility(VISIBLE);
		textInputView.setTextVisible(VISIBLE);
		textInputView.setContainer2Bg(bgBitmap);
	}

	/**
	 * When the default text contains all three characters of one check, it is replaced by the
	 * fixed string shown. Any other text passes through unchanged.
	 */
	private String fixDisplayText(String text) {
		if (text.contains("第") && text.contains("6") && text.contains("回")) {
			text = "\n\n\n\n第6回";
		}

		if (text.contains("味") && text.contains("之") && text.contains("选")) {
			text = "味之选";
		}

		return text;
	}

	void restoreSelection(StyleBean template) {
		// Clears the old color check first, so at most one swatch stays checked when the
		// template's color matches a different swatch.
		if (checkedColorIndex != -1) {
			CheckableImageItem cv = (CheckableImageItem) bgColorViews.get(checkedColorIndex);
			checkedColorIndex = -1;
			cv.setCheck(false);
		}

		int foreColor = 0;
		// A null or "none" bgColor leaves the color cleared. Otherwise the hex is parsed like in
		// selectColor and matched against colorValues with ==, so only an exact ARGB match checks
		// a swatch and the first match wins. The hex is stored even when nothing matches.
		if (template.bgColor != null && !template.bgColor.equals("none")) {
			String hex = template.bgColor;
			if (hex.length() == 8) {
				foreColor = (int) Long.parseLong(hex, 16);
			} else {
				foreColor = 0xFF000000 | Integer.parseInt(hex, 16);
			}

			for (int i = 0; i < colorValues.length; i++) {
				if (foreColor == colorValues[i]) {
					checkedColorIndex = i;
					selectedColorIndex = i;
					break;
				}
			}
			selectedColorHex = hex;
			if (checkedColorIndex != -1) {
				CheckableImageItem cv = (CheckableImageItem) bgColorViews.get(checkedColorIndex);
				cv.setCheck(true);
			}
		}

		// The texture always goes back to swatch 0, the "no texture" entry, whatever was checked
		// before.
		if (checkedTextureIndex != -1) {
			CheckableImageItem cv = (CheckableImageItem) wenliViews.get(checkedTextureIndex);
			checkedTextureIndex = -1;
			cv.setCheck(false);
		}
		int textureIndex = 0;
		checkedTextureIndex = textureIndex;
		CheckableImageItem cv = (CheckableImageItem) wenliViews.get(textureIndex);
		cv.setCheck(true);
		// The restored selection is published to GlobalState with needsRefresh and enabled both
		// false.
		GlobalState.selectedFont = checkedColorIndex;
		GlobalState.selectedColor = checkedTextureIndex;
		GlobalState.selectedStyle = selectedColorIndex;
		GlobalState.fontPath = selectedColorHex;
		GlobalState.needsRefresh = false;
		GlobalState.enabled = false;
	}

	/**
	 * Turns normalized polygon points into pixels of a viewWidth by viewHeight area and clamps
	 * each coordinate to [0, size]. For example, (0.5, 1.2) in 600 by 800 gives (300, 960), which
	 * is clamped to (300, 800). A null array returns null.
	 */
	private Point[] toPixelPoints(PointF[] notes, int viewWidth, int viewHeight) {
		if (notes != null) {
			Point[] points = new Point[notes.length];

			for (int i = 0; i < notes.length; i++) {
				points[i] = new Point();
				points[i].x = Math.round(notes[i].x * viewWidth);
				if (points[i].x < 0) {
					points[i].x = 0;
				}
				if (points[i].x > viewWidth) {
					points[i].x = viewWidth;
				}
				points[i].y = Math.round(notes[i].y * viewHeight);
				if (points[i].y < 0) {
					points[i].y = 0;
				}
				if (points[i].y > viewHeight) {
					points[i].y = viewHeight;
				}
			}
			return points;
		} else {
			return null;
		}
	}

	private Rect getBounds(Point[] points) {
		if (points != null) {
			// Starts left and top at Integer.MAX_VALUE / 16 and right and bottom at 0, so the
			// first point moves all four edges. For example, (10,20), (110,20), (110,220) give
			// Rect(10,20,110,220). A null or empty array, or points with no width or no height,
			// return null.
			Rect rt = new Rect(Integer.MAX_VALUE / 16, Integer.MAX_VALUE / 16, 0, 0);
			for (int i = 0; i < points.length; i++) {
				if (points[i].x < rt.left) {
					rt.left = points[i].x;
				}
				if (points[i].x > rt.right) {
					rt.right = points[i].x;
				}
				if (points[i].y < rt.top) {
					rt.top = points[i].y;
				}
				if (points[i].y > rt.bottom) {
					rt.bottom = points[i].y;
				}
			}
			if (rt.left < rt.right && rt.top < rt.bottom) {
				return rt;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private void loadTemplate(StyleBean template, String path) {
		DraftData draftData = null;
		// Takes the first draft entry whose key equals path. The static pageType is then set from
		// the stored type string, and a type other than "WAG" or "JOIN" keeps the old value.
		for (int i = 0; i < ConfigStore.entries.size(); i++) {
			if (((DraftData) ConfigStore.entries.get(i)).key.equals(path)) {
				draftData = (DraftData) ConfigStore.entries.get(i);
				break;
			}
		}
		String name = draftData.name;
		if (draftData.type.equals("WAG")) {
			pageType = 16385;
		} else if (draftData.type.equals("JOIN")) {
			pageType = 16387;
		}

		templateInfo = template;

		// picInfos is rebuilt from the draft so the editor loads the copies kept in the draft
		// folder, not the original pictures.
		picInfos = new FontItem[draftData.items.size()];
		for (int i = 0; i < draftData.items.size(); i++) {
			int tid = Integer.parseInt(((DraftItem) draftData.items.get(i)).weight);
			String pha = ((DraftItem) draftData.items.get(i)).draftPath;
			picInfos[i] = new FontItem();
			picInfos[i].weight = tid;
			picInfos[i].label = pha;
		}

		editorView = null;
		ItemData tempData = null;

		// An editor is built only to parse the template into ItemData, with the draft's image
		// count set first. The reference is dropped straight after, and showPage builds the editor
		// that is actually displayed.
		if (pageType == 16385) {
			editorView = new PuzzleView2(getContext());
			((PuzzleView2) editorView).imageCount = draftData.items.size();
			tempData = ((PuzzleView2) editorView).parseTemplate(template);
		} else if (pageType == 16387) {
			editorView = new PuzzleEditView2(getContext());
			((PuzzleEditView2) editorView).pageCount = draftData.items.size();
			tempData = ((PuzzleEditView2) editorView).buildTemplate(template);
		}
		editorView = null;

		// The array is sized by the draft items but filled per parsed polygon, so the template
		// must yield the same number of image polygons as the draft has items.
		templateItems = new TileInfo[draftData.items.size()];
		for (int i = 0; i < tempData.imagePoints.size(); i++) {
			templateItems[i] = new TileInfo();
			TileInfo item = templateItems[i];
			item.points = (PointF[]) tempData.imagePoints.get(i);
		}

		for (int i = 0; i < draftData.items.size(); i++) {
			templateItems[i].source = new FontItem();
			String pha = ((DraftItem) draftData.items.get(i)).draftPath;
			templateItems[i].source.label = pha;
			templateItems[i].source.weight = Integer.parseInt(((DraftItem) draftData.items.get(i)).weight);

			// Bounds are computed in the draft's saved width and height, which is the frame the
			// polygons were normalized against.
			Point[] points = toPixelPoints(templateItems[i].points, draftData.width, draftData.height); // 将点转换为像素点
			templateItems[i].bounds = getBounds(points);

			templateItems[i].selectedIndex = Integer.parseInt(((DraftItem) draftData.items.get(i)).selectedIndex);
			templateItems[i].index = ((DraftItem) draftData.items.get(i)).index;

			templateItems[i].paddingX = Integer.parseInt(((DraftItem) draftData.items.get(i)).paddingX);
			templateItems[i].paddingY = Integer.parseInt(((DraftItem) draftData.items.get(i)).paddingY);
			templateItems[i].rotation = Integer.parseInt(((DraftItem) draftData.items.get(i)).rotation);

			templateItems[i].scale = Float.parseFloat(((DraftItem) draftData.items.get(i)).scale);
			templateItems[i].threshold = Float.parseFloat(((DraftItem) draftData.items.get(i)).threshold);
			// Only "1" and "0" set the flag; any other stored value leaves the TileInfo default.
			if (((DraftItem) draftData.items.get(i)).enabled.equals("1")) {
				templateItems[i].enabled = true;
			} else if (((DraftItem) draftData.items.get(i)).enabled.equals("0")) {
				templateItems[i].enabled = false;
			}

		}

		// Saved titles, text scale, blend color and orientation overwrite the freshly parsed
		// template data, so the draft's edits win over the template defaults.
		templateData = tempData;
		templateData.title = draftData.title;
		templateData.subTitle = draftData.subTitle;
		templateData.author = draftData.author;
		templateData.textScale = Float.parseFloat(draftData.textScale);
		templateData.blendColor = draftData.blendColor;

		if (draftData.vertical.equals("1")) {
			templateData.vertical = true;
		} else if (draftData.vertical.equals("0")) {
			templateData.vertical = false;
		}

		// Layers are applied by position, so the parsed template needs at least as many text items
		// as the draft has layers.
		for (int k = 0; k < draftData.layers.size(); k++) {
			((ItemData2) templateData.items.get(k)).path = ((TemplateLayer) draftData.layers.get(k)).path;
			((ItemData2) templateData.items.get(k)).color = ((TemplateLayer) draftData.layers.get(k)).color;
			((ItemData2) templateData.items.get(k)).textType = ((TemplateLayer) draftData.layers.get(k)).content;
			((ItemData2) templateData.items.get(k)).align = Integer.parseInt(((TemplateLayer) draftData.layers.get(k)).align);
			((ItemData2) templateData.items.get(k)).text = ((TemplateLayer) draftData.layers.get(k)).text;
		}
		if (draftData.userHead != null) {
			if (draftData.userHead.contains(".")) {
				templateData.headPath = draftData.userHead;
			} else {
				templateData.headPath = R.drawable.default_user_header;
			}
		}

		if (draftData.showNickname.equals("1")) {
			templateData.showNickname = true;
		} else if (draftData.showNickname.equals("0")) {
			templateData.showNickname = false;
		}

		templateData.offsetX = Integer.parseInt(draftData.offsetX);
		templateData.offsetY = Integer.parseInt(draftData.offsetY);
		templateData.extraInfo = draftData.extraInfo;

		// The saved selection is restored and mirrored into GlobalState. needsRefresh takes the
		// draft flag and enabled is set to false.
		checkedColorIndex = Integer.parseInt(draftData.colorIndex);
		checkedTextureIndex = Integer.parseInt(draftData.textureIndex);
		selectedColorIndex = Integer.parseInt(draftData.styleIndex);
		selectedColorHex = draftData.colorHex;
		if (draftData.fromDraft.equals("1")) {
			colorFromDraft = true;
		} else if (draftData.fromDraft.equals("0")) {
			colorFromDraft = false;
		}

		GlobalState.selectedFont = checkedColorIndex;
		GlobalState.selectedColor = checkedTextureIndex;
		GlobalState.selectedStyle = selectedColorIndex;
		GlobalState.fontPath = selectedColorHex;
		GlobalState.needsRefresh = colorFromDraft;
		GlobalState.enabled = false;
	}

	private void initBlendTables() {
		// The context is cast to Activity for DimenUtils.init, which must run before any
		// getRealPixel call, including the top bar height set here.
		DimenUtils.init((Activity) getContext());
		topBarHeight = DimenUtils.getRealPixel(74);

		// Table width comes from the first row. The split pattern accepts an ASCII comma or a
		// full-width comma, so either separator parses the same way.
		int length1 = blendRatioStrings.length;
		int length2 = blendRatioStrings[0].split("(,)|(，)").length;

		blendRatios = new float[length1][length2];
		for (int i = 0; i < blendRatioStrings.length; i++) {
			String name = blendRatioStrings[i];
			String[] values = name.split("(,)|(，)");
			for (int k = 0; k < values.length; k++) {
				blendRatios[i][k] = Float.parseFloat(values[k]);
			}
		}

		int nameLength1 = blendNameStrings.length;
		int nameLength2 = blendNameStrings[0].split("(,)|(，)").length;
		blendNames = new String[nameLength1][nameLength2];
		for (int i = 0; i < blendNameStrings.length; i++) {
			String name = blendNameStrings[i];
			String[] names = name.split("(,)|(，)");
			for (int k = 0; k < names.length; k++) {
				blendNames[i][k] = names[k];
			}
		}
	}

	/**
	 * UI初始化
	 */
	private void initViews() {
		StatisticsHelper.trackEventById("拼图制作");

		// A touch listener on the root view sees touches that no child view consumes.
		setOnTouchListener(new TouchInterceptListener(this));

		setBackgroundResource(R.drawable.puzzle_bg);

		topBar = new RelativeLayout(getContext());
		// The top bar background is a bitmap tiled horizontally, so it fills any screen width.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_topbar_bg_fill);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setTileModeX(Shader.TileMode.REPEAT);
		topBar.setBackgroundDrawable(drawable);
		FrameLayout.LayoutParams topBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, PuzzleEditView.topBarHeight);
		topBarParams.gravity = Gravity.LEFT | Gravity.TOP;
		topBar.setLayoutParams(topBarParams);
		addView(topBar);

		// 返回键
		cancelBtn = new ImageView(getContext());
		cancelBtn.setImageResource(R.drawable.puzzles_cancel_btn);
		RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelBtnParams.leftMargin = DimenUtils.getRealPixel(10);
		cancelBtnParams.topMargin = DimenUtils.getRealPixel(3);
		cancelBtn.setLayoutParams(cancelBtnParams);
		topBar.addView(cancelBtn);
		cancelBtn.setOnClickListener(clickListener);

		// 标题
		titleText = new TextView(getContext());
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		titleText.setTextColor(0xFFFFFFFF);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleParams.leftMargin = DimenUtils.getRealPixel(103);
		titleText.setLayoutParams(titleParams);
		titleText.setText("海报大师");
		topBar.addView(titleText);

		// 确认键
		okBtn = new ImageView(getContext());
		okBtn.setId(0x65);
		okBtn.setImageResource(R.drawable.puzzles_ok_btn);
		RelativeLayout.LayoutParams okBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		okBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		okBtn.setLayoutParams(okBtnParams);
		okBtn.setPadding(ScreenUtils.getRealPixel(30), ScreenUtils.getRealPixel(3), ScreenUtils.getRealPixel(15),
				ScreenUtils.getRealPixel(3));//加大保存按钮的点击范围
		topBar.addView(okBtn);

		okBtn.setOnClickListener(clickListener);

		//草稿箱
		draftOkBtn = new ImageView(getContext());
		draftOkBtn.setId(0x66);
		draftOkBtn.setImageResource(R.drawable.puzzle_draft_ok_btn);
		RelativeLayout.LayoutParams draftOkBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		draftOkBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		draftOkBtnParams.rightMargin = DimenUtils.getRealPixel(75);
		draftOkBtnParams.topMargin = DimenUtils.getRealPixel(3);
		draftOkBtn.setLayoutParams(draftOkBtnParams);
		topBar.addView(draftOkBtn);
		draftOkBtn.setOnClickListener(clickListener);
		draftOkBtn.setVisibility(GONE);

		// 内容区域
		contentFrame = new FrameLayout(getContext());
		// The content frame takes the screen size minus the top bar and is pushed down by the same
		// height, so the editor sits right under the bar.
		FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(DimenUtils.screenWidth, DimenUtils.screenHeight - topBarHeight);
		editParams.gravity = Gravity.TOP | Gravity.LEFT;
		editParams.topMargin = topBarHeight;
		contentFrame.setLayoutParams(editParams);
		addView(contentFrame);

		//输入
		FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// 透明层
		overlayLayout = new RelativeLayout(getContext());
		overlayLayout.setOnClickListener(clickListener);
		overlayLayout.setVisibility(GONE);
		addView(overlayLayout, overlayParams);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//贴到底部

		// The input panel and textLayout below share id 0x3e9. Each lives in a different parent,
		// so the BELOW rule used in the dialog resolves only against its own sibling.
		textInputView = new TextEditPanel(getContext());
		textInputView.setId(0x3e9);
		textInputView.setOnInputListener(inputListener);
		overlayLayout.addView(textInputView, params3);

		// 颜色面板
		bottomPanel = new FrameLayout(getContext());
		FrameLayout.LayoutParams templateScrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		bottomPanel.setVisibility(GONE);
		bottomPanel.setOnClickListener(clickListener);
		addView(bottomPanel, templateScrollParams);

		colorPanel = new LinearLayout(getContext());
		FrameLayout.LayoutParams bottomPanelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bottomPanelParams.gravity = Gravity.BOTTOM;

		colorPanel.setOrientation(LinearLayout.VERTICAL);
		colorPanel.setVisibility(GONE);
		bottomPanel.addView(colorPanel, bottomPanelParams);

		ImageView imgViewTop = new ImageView(getContext());
		LinearLayout.LayoutParams imgViewTopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgViewTop.setImageResource(R.drawable.choose_bgcolor_top);
		imgViewTop.setScaleType(ImageView.ScaleType.FIT_XY);
		colorPanel.addView(imgViewTop, imgViewTopParams);

		exitLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		exitLayoutParams.gravity = Gravity.CENTER;
		exitLayout.setOrientation(LinearLayout.VERTICAL);
		colorPanel.addView(exitLayout, exitLayoutParams);
		exitLayout.setOnClickListener(clickListener);

		exitImage = new ImageView(getContext());
		LinearLayout.LayoutParams exitImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		exitImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		exitImage.setImageResource(R.drawable.exit_back_down);
		exitLayout.addView(exitImage, exitImageParams);

		ImageView imgViewCenter = new ImageView(getContext());
		LinearLayout.LayoutParams imgViewCenterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgViewCenter.setImageResource(R.drawable.choose_bg_color_center);
		imgViewCenter.setScaleType(ImageView.ScaleType.FIT_XY);
		colorPanel.addView(imgViewCenter, imgViewCenterParams);

		colorRowsLayout = new LinearLayout(getContext());
		colorRowsLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams colorRowsParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		colorRowsParams.gravity = Gravity.CENTER_VERTICAL;
		colorRowsLayout.setOnClickListener(new NoOpClickListener(this));
		colorPanel.addView(colorRowsLayout, colorRowsParams);

		LinearLayout.LayoutParams rowParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams1.gravity = Gravity.CENTER_HORIZONTAL;
		colorRow1 = new LinearLayout(getContext());
		colorRowsLayout.addView(colorRow1, rowParams1);

		LinearLayout.LayoutParams rowParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams2.gravity = Gravity.CENTER_HORIZONTAL;
		colorRow2 = new LinearLayout(getContext());
		colorRowsLayout.addView(colorRow2, rowParams2);

		LinearLayout.LayoutParams rowParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams3.gravity = Gravity.CENTER_HORIZONTAL;
		colorRow3 = new LinearLayout(getContext());
		colorRowsLayout.addView(colorRow3, rowParams3);

		// Color swatches are squares one seventh of the screen wide. Rows hold indices 0 to 5, 6
		// to 10 and 11 to 16, and each view's id equals its index in bgColorViews and colorValues.
		FrameLayout.LayoutParams colorItemParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() / 7, ScreenUtils.getScreenWidth() / 7);
		bgColorViews = new ArrayList();
		for (int i = 0; i < colorImageRes.length; i++) {
			colorItemView = new CheckableImageItem(getContext(), colorImageRes[i], colorHoverImageRes[i]);
			colorItemView.setId(i);
			bgColorViews.add(colorItemView);
			if (i >= 0 && i < 6) {
				colorRow1.addView(colorItemView, colorItemParams);
			} else if (i >= 6 && i < 11) {
				colorRow2.addView(colorItemView, colorItemParams);
			} else if (i >= 11 && i < 17) {
				colorRow3.addView(colorItemView, colorItemParams);
			}
			colorItemView.setOnclickInterface(colorClickListener);
		}

		ImageView imgViewDown = new ImageView(getContext());
		LinearLayout.LayoutParams imgViewDownParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgViewDown.setScaleType(ImageView.ScaleType.FIT_XY);
		imgViewDown.setImageResource(R.drawable.choose_bg_color_down);
		colorPanel.addView(imgViewDown, imgViewDownParams);

		wenliScroll = new BounceHorizontalScrollView(getContext());
		LinearLayout.LayoutParams wenliScrollParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		wenliScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		wenliScroll.setHorizontalScrollBarEnabled(false);
		colorPanel.addView(wenliScroll, wenliScrollParams);

		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams wenliLineParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		wenliScroll.addView(layout, wenliLineParams);
		wenliScroll.setInnerView(layout);

		wenliViews = new ArrayList();
		for (int i = 0; i < textureImageRes.length; i++) {
			// Texture swatches share the same one-seventh size in a horizontal scroller, with half
			// a swatch of margin at both ends. On a 720-pixel screen that gives 102-pixel swatches
			// and 51-pixel margins.
			LinearLayout.LayoutParams wenliItemParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 7, ScreenUtils.getScreenWidth() / 7);
			CheckableImageItem wenliItemView = new CheckableImageItem(getContext(), textureImageRes[i], textureHoverImageRes[i]);
			wenliItemView.setId(i);
			wenliViews.add(wenliItemView);

			if (i == 0) {
				wenliItemParams.leftMargin = ScreenUtils.getScreenWidth() / 7 / 2;
			} else if (i == textureImageRes.length - 1) {
				wenliItemParams.rightMargin = ScreenUtils.getScreenWidth() / 7 / 2;
			}
			wenliItemView.setOnclickInterface(textureClickListener);
			layout.addView(wenliItemView, wenliItemParams);
		}

		// 提示框
		FrameLayout.LayoutParams previewPanParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		previewPanel = new RelativeLayout(getContext());
		previewPanel.setOnClickListener(null);
		previewPanel.setVisibility(GONE);
		addView(previewPanel, previewPanParams);

		// The dialog is 0.81 by 0.63 of the screen width: a 0.48 message area above a 0.15 button
		// row, split into two 0.405 buttons. At 720 pixels that is 583 by 453, with a 345-pixel
		// message area and 108-pixel buttons.
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.81), (int) (ScreenUtils.getScreenWidth() * 0.63));
		params5.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout allLayout = new RelativeLayout(getContext());
		previewPanel.addView(allLayout, params5);

		//确定文字框背景
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.81), (int) (ScreenUtils.getScreenWidth() * 0.48));
		RelativeLayout textLayout = new RelativeLayout(getContext());
		textLayout.setBackgroundResource(R.drawable.choosepreviewautotextbg);
		textLayout.setId(0x3e9);
		allLayout.addView(textLayout, params6);

		//文字框文字
		RelativeLayout.LayoutParams params6s = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params6s.addRule(RelativeLayout.CENTER_IN_PARENT);
		alertMessageView = new TextView(getContext());
		alertMessageView.setTextColor(0xFFFFFFFF);
		textLayout.addView(alertMessageView, params6s);

		//取消和确定框背景
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.81), (int) (ScreenUtils.getScreenWidth() * 0.15));
		// Puts the button row under textLayout, the message area that carries id 0x3e9 inside
		// allLayout.
		params7.addRule(RelativeLayout.BELOW, 0x3e9);
		LinearLayout btnLayout = new LinearLayout(getContext());
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		allLayout.addView(btnLayout, params7);

		//取消按钮
		LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.405), LayoutParams.FILL_PARENT);

		alertCancelBtn = new RelativeLayout(getContext());
		alertCancelBtn.setOnClickListener(clickListener);
		alertCancelBtn.setBackgroundResource(R.drawable.choosepreviewsharealertviewcancelbg);
		alertCancelBtn.setId(0x3ea);
		btnLayout.addView(alertCancelBtn, params8);

		RelativeLayout.LayoutParams msgParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		msgParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		alertLeftText = new TextView(getContext());
		alertLeftText.setTextColor(0xFFFFFFFF);
		alertCancelBtn.addView(alertLeftText, msgParams2);

		//确定按钮
		LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.405), LayoutParams.FILL_PARENT);
		alertOkBtn = new RelativeLayout(getContext());
		alertOkBtn.setOnClickListener(clickListener);
		alertOkBtn.setBackgroundResource(R.drawable.choosepreviewsharealertviewsurebg);
		alertOkBtn.setId(0x3eb);
		btnLayout.addView(alertOkBtn, params9);

		RelativeLayout.LayoutParams msgParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		msgParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
		alertRightText = new TextView(getContext());
		alertRightText.setTextColor(0xFFFFFFFF);
		alertOkBtn.addView(alertRightText, msgParams3);

		//草稿箱提示用
		FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tipsParams.gravity = Gravity.RIGHT;
		tipsParams.topMargin = ScreenUtils.scaleBy720(57);
		tipsParams.rightMargin = ScreenUtils.getRealPixel(16);
		draftTipsImage = new ImageView(getContext());
		draftTipsImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		draftTipsImage.setVisibility(GONE);
		draftTipsImage.setImageResource(R.drawable.img_draftbox_tips);
		addView(draftTipsImage, tipsParams);
	}

	/**
	 * Both helpers post to this view's queue, so the runnable executes on the UI thread after the
	 * current event and layout pass.
	 */
	final void postRefresh() {
		post(new ShowKeyboardRunnable(this));
	}

	final void postReload() {
		post(new ReloadRunnable(this));
	}

	/**
	 * 保存草稿
	 */
	final void saveDraft() {
		// Runs once until canSaveDraft is set back to true. When ConfigStore.changed is false, a
		// new draft is written only while fewer than 10 entries exist; otherwise an existing draft
		// is updated on a background thread. The dialog texts are set before the thread starts, so
		// they are ready whenever the dialog appears.
		if (canSaveDraft) {
			canSaveDraft = false;
			if (!ConfigStore.changed) {
				// 草稿箱最多保存10份
				if (ConfigStore.entries.size() < 10) {
					alertMessageView.setText("已保存到草稿箱");
					alertLeftText.setText("去草稿箱");
					alertRightText.setText("确定");

					draftFailed = false;
					new Thread(new SaveDraftRunnable(this)).start();
				} else {
					// When the box is full, the page goes back and a screenshot becomes the dialog
					// background. draftFailed tells the dialog buttons that this is the "box full"
					// variant rather than a success message.
					if (saveListener != null) {
						saveListener.goBack();
					}

					previewBitmap = ScreenUtils.takeScreenShot((Activity) getContext());
					previewPanel.setVisibility(VISIBLE);
					previewPanel.setBackgroundDrawable(ScreenUtils.toDrawable(previewBitmap));
					draftFailed = true;
					alertMessageView.setText("　　　保存稿件失败!\n草稿箱已满，是否去清理呢？");
					alertLeftText.setText("取消");
					alertRightText.setText("去清理");
				}
			} else {
				alertMessageView.setText("已保存到草稿箱");
				alertLeftText.setText("去草稿箱");
				alertRightText.setText("确定");

				draftFailed = false;
				new Thread(new UpdateDraftRunnable(this)).start();
			}
		}
	}

	/**
	 * Hides the panel only when it is visible; the listener runs once the 100 ms slide-out ends.
	 */
	final void hideColorPanel() {
		if (colorPanel.getVisibility() == VISIBLE) {
			AnimationUtils2.slideOutBottom(colorPanel, 100L, new ColorPanelHideListener(this));
		}
	}

	/**
	 * Crops the bottom strip of a full screenshot, LayoutConfig.previewWidth plus gapSmall tall,
	 * then frees the full image. If those two were 200 and 10 on a 1280-pixel-tall shot, the strip
	 * would start at y 1070 and be 210 pixels high. A null screenshot gives null.
	 */
	private Bitmap captureBottomBitmap() {
		Bitmap bitmap = ScreenUtils.takeScreenShot((Activity) getContext());

		if (bitmap == null) {
			return null;
		}

		Bitmap ret = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - LayoutConfig.previewWidth - LayoutConfig.gapSmall, bitmap.getWidth(),
				LayoutConfig.previewWidth + LayoutConfig.gapSmall);

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return ret;
	}

	/**
	 * Returns the bottom 38 percent of a screenshot and frees the full image. A 1280-pixel-tall
	 * shot gives a 486-pixel strip starting at y 794.
	 */
	final Bitmap captureBottomPart() {
		Bitmap bitmap = ScreenUtils.takeScreenShot((Activity) getContext());

		if (bitmap == null) {
			return null;
		}

		Bitmap ret = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - (int) (bitmap.getHeight() * 0.38), bitmap.getWidth(), (int) (bitmap.getHeight() * 0.38));

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return ret;
	}

	/**
	 * Each field is nulled after recycling, so calling this again does nothing and later null
	 * checks see the bitmap as gone.
	 */
	final void recycleBitmaps() {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}

	public void setCancelBtnRes() {
		cancelBtn.setImageResource(R.drawable.puzzles_beauty_cancel_btn);

		Logger.debug("startby", "setCanclBtnRes() --OK");
	}

	/**
	 * 从草稿恢复模板
	 */
	public void setTemplate(StyleBean combine, String folder) {
		// Opens a saved draft from its folder. Theme types 0, 1 and 3 give page 16385 and type 2
		// gives 16387. Any previous swatch checks are cleared before loadTemplate overwrites the
		// indices, so no stale swatch stays highlighted.
		if (combine.themeData.type != 0 && combine.themeData.type != 1 && combine.themeData.type != 3) {
			if (combine.themeData.type == 2) {
				pageType = 16387;
			}
		} else {
			pageType = 16385;
		}

		templateInfo = combine;
		fromTemplate = false;
		if (checkedColorIndex != -1) {
			CheckableImageItem cv = (CheckableImageItem) bgColorViews.get(checkedColorIndex);
			checkedColorIndex = -1;
			cv.setCheck(false);
		}

		if (checkedTextureIndex != -1) {
			CheckableImageItem cv = (CheckableImageItem) wenliViews.get(checkedTextureIndex);
			checkedTextureIndex = -1;
			cv.setCheck(false);
		}

		loadTemplate(combine, folder); // 加载草稿相关信息

		showPage(pageType, templateItems);

		// When the host has parameters stored for page 5, their first slot is replaced with one
		// EffectInfo per restored picture, carrying its draft path and weight.
		Object[] input = MainActivity.instance.getPageParams(5);
		if (input != null) {
			input[0] = null;
			input[0] = new EffectInfo[picInfos.length];
			for (int i = 0; i < picInfos.length; i++) {
				((EffectInfo[]) input[0])[i] = new EffectInfo();
				((EffectInfo[]) input[0])[i].path = picInfos[i].label;
				((EffectInfo[]) input[0])[i].weight = picInfos[i].weight;
			}
		}
	}

	public void applyColorToAll(String blendColor, boolean inited) {
		// Sends one blend color to every text item through the editor type matching templateType,
		// then marks each item as color-changed. The color is also kept in
		// GlobalState.pendingPath. Passing inited as true restarts the editor with onStart;
		// selectColor passes false.
		if (templateType == 16387) {
			((PuzzleEditView2) editorView).puzzleView.contentView.setChangeAllColor(blendColor);
		} else if (templateType == 16385) {
			((PuzzleView2) editorView).picView.templateView.setChangeAllColor(blendColor);
		}

		for (int i = 0; i < templateData.items.size(); i++) {
			((ItemData2) templateData.items.get(i)).colorChanged = true;
		}

		GlobalState.pendingPath = blendColor;

		if (inited == true) {
			editorView.onStart();
		}

		colorFromDraft = false;
	}

	/**
	 * 根据图片启动模板
	 */
	public void startWithPics(FontItem[] infos, StyleBean templateInfo) {
		// Every picture path must exist on disk. The first missing or null entry shows a toast and
		// returns to the home page.
		if (infos != null && infos.length > 0) {
			for (int i = 0, size = infos.length; i < size; i++) {
				if (infos[i] == null || infos[i].label == null || !(new File(infos[i].label).exists())) {
					Logger.debug("startby", "infos[i].pic == null || !(new File(infos[i].pic).exists()");
					Toast.makeText(getContext(), "图片不存在，返回主页", Toast.LENGTH_LONG).show();
					MainActivity.instance.backToHomePage2();
					return;
				}
			}

			// A pending download task, GlobalState.enabled and ConfigStore.changed together mean a
			// draft is being resumed. The session is restored through setTemplate, its selection
			// is then overwritten with the GlobalState values, and the task is cleared so this
			// branch runs only once.
			if (templateInfo.themeData.downloadTask != null && GlobalState.enabled && ConfigStore.changed == true) {
				ConfigStore.lastPath = templateInfo.themeData.downloadTask.name;
				setTemplate(templateInfo, templateInfo.themeData.downloadTask.name);
				checkedColorIndex = GlobalState.selectedFont;
				checkedTextureIndex = GlobalState.selectedColor;
				selectedColorIndex = GlobalState.selectedStyle;
				selectedColorHex = GlobalState.fontPath;
				colorFromDraft = GlobalState.needsRefresh;
				templateInfo.themeData.downloadTask = null;
				return;
			}

			if (templateInfo.themeData.type != 0 && templateInfo.themeData.type != 1 && templateInfo.themeData.type != 3) {
				if (templateInfo.themeData.type == 2) {
					pageType = 16387;
				}
			} else {
				pageType = 16385;
			}

			this.templateInfo = templateInfo;
			this.picInfos = infos;
			picCount = infos.length;
			// A fresh start loads the pictures with the bare template. The GlobalState selection
			// is carried over only while GlobalState.enabled is false, which is the state left
			// behind by restoreSelection, loadTemplate and startWithState.
			fromTemplate = true;
			Logger.debug("startby", "isStart = true;");

			if (!GlobalState.enabled) {
				checkedColorIndex = GlobalState.selectedFont;
				checkedTextureIndex = GlobalState.selectedColor;
				selectedColorIndex = GlobalState.selectedStyle;
				selectedColorHex = GlobalState.fontPath;
				colorFromDraft = GlobalState.needsRefresh;
			}
			showPage(pageType, (TileInfo[]) null);

		} else {
			Logger.debug("startby", "infos == null || infos.length <= 0 ");
			Toast.makeText(getContext(), "图片不存在，返回主页", Toast.LENGTH_LONG).show();
			MainActivity.instance.backToHomePage2();
			return;
		}
	}

	public void startWithState(FontItem[] infos, TileInfo[] imgEff, StyleBean templateInfo, ItemData templateData, int checkedColorIndex, int checkedTextureIndex,
			int selectedColorIndex, String selectedColorHex, boolean colorFromDraft) {
		// Restarts the page from a saved state: the picture list, tile layout, template data and
		// selection.
		if (infos != null && infos.length > 0) {
			for (int i = 0, size = infos.length; i < size; i++) {
				if (infos[i].label == null || !(new File(infos[i].label).exists())) {
					Toast.makeText(getContext(), "图片不存在，返回主页", Toast.LENGTH_LONG).show();
					MainActivity.instance.backToHomePage2();
					return;
				}
			}

			if (templateInfo.themeData.type != 0 && templateInfo.themeData.type != 1 && templateInfo.themeData.type != 3) {
				if (templateInfo.themeData.type == 2) {
					pageType = 16387;
				}
			} else {
				pageType = 16385;
			}

			this.picInfos = infos;
			this.templateInfo = templateInfo;
			picCount = infos.length;

			// 用户头像
			String userHeadPath = FileUtils.getStoragePath() + "PocoJane/appdata/Resource/ShareHead/" + "pocouser.img";
			String sinaHeadPath = FileUtils.getStoragePath() + "PocoJane/appdata/Resource/ShareHead/" + "sina.img";
			String qzoneHeadPath = FileUtils.getStoragePath() + "PocoJane/appdata/Resource/ShareHead/" + "qzone.img";

			File userFile = new File(userHeadPath);
			File sinaFile = new File(sinaHeadPath);
			File qzoneFile = new File(qzoneHeadPath);
			if (userFile.exists()) {
				templateData.headPath = userFile.getPath();
			} else if (sinaFile.exists()) {
				templateData.headPath = sinaFile.getPath();
			} else if (qzoneFile.exists()) {
				templateData.headPath = qzoneFile.getPath();
			} else {
				templateData.headPath = R.drawable.default_user_header;
			}

			this.templateData = templateData;
			this.checkedColorIndex = checkedColorIndex;
			this.checkedTextureIndex = checkedTextureIndex;
			this.selectedColorIndex = selectedColorIndex;
			this.selectedColorHex = selectedColorHex;
			this.colorFromDraft = true;

			// The restored selection is published to GlobalState with enabled set to false, so the
			// next startWithPics reuses it.
			GlobalState.selectedFont = checkedColorIndex;
			GlobalState.selectedColor = checkedTextureIndex;
			GlobalState.selectedStyle = selectedColorIndex;
			GlobalState.fontPath = this.selectedColorHex;
			GlobalState.needsRefresh = colorFromDraft;
			GlobalState.enabled = false;

			fromTemplate = false;
			showPage(pageType, imgEff);
			Logger.debug("startby", "setImage() --OK");

		} else {
			Toast.makeText(getContext(), "图片不存在，返回主页", Toast.LENGTH_LONG).show();
			MainActivity.instance.backToHomePage2();
			return;
		}
	}

	/**
	 * These page callbacks return false, which leaves the event to the host page.
	 */
	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		// Back handling goes through a fixed order, and only the first open layer is closed: color
		// panel, editor menu or selection, text overlay, confirmation dialog. Returning true tells
		// the host the back press was used here.
		boolean isStepBack = false;
		GlobalState.needsRefresh = false;

		// Computed before the branches, so editorView must already match templateType even when
		// another layer ends up being closed.
		boolean isAnimating = false;
		if (templateType == 16385) {
			isAnimating = ((PuzzleView2) editorView).isChangeAllShown();
		} else if (templateType == 16387) {
			isAnimating = ((PuzzleEditView2) editorView).isAnimatingNow();
		}

		if (templateSelectShown) {//显示背景选择
			if (colorPanel.getVisibility() == VISIBLE) {
				AnimationUtils2.slideOutBottom(colorPanel, 100L, new BackPanelHideListener(this));
			}
			isStepBack = true;
		} else if (isAnimating) {
			if (templateType == 16385) {
				((PuzzleView2) editorView).hideMenu();
			} else if (templateType == 16387) {
				((PuzzleEditView2) editorView).resetChoose();
			}
			isStepBack = true;
		} else if (overlayLayout.getVisibility() == VISIBLE) {// 显示文字输入
			overlayLayout.setVisibility(GONE);
			if (templateType == 16385) {
				((PuzzleView2) editorView).animatePicView();
			} else if (templateType == 16387) {
				if (pendingReset) {
					((PuzzleEditView2) editorView).shiftPuzzleView();
				}
			}
			// 释放Bitmap
			this.recycleBitmaps();
			textInputView.setContainer2Bg(null);
			postReload();
			isStepBack = true;

		} else if (previewPanel.getVisibility() == VISIBLE) {
			canSaveDraft = true;
			previewPanel.setVisibility(GONE);
			this.recycleBitmaps();
			isStepBack = true;

		} else {
			// When nothing is open, edited text is copied into GlobalState before the page is
			// left. Only items whose text is non-null, non-empty and different from the default
			// are kept, and the avatar item's text goes into GlobalState.fontName instead of the
			// item list.
			if (templateData != null) {
				GlobalState.pendingPath = templateData.blendColor;
				GlobalState.items.clear();

				int size = templateData.items.size();
				for (int i = 0; i < size; i++) {
					String inittext = ((ItemData2) templateData.items.get(i)).autoStr;
					String text = ((ItemData2) templateData.items.get(i)).text;
					String content = ((ItemData2) templateData.items.get(i)).textType;
					String color = ((ItemData2) templateData.items.get(i)).color;
					String path = ((ItemData2) templateData.items.get(i)).path;
					float scale = ((ItemData2) templateData.items.get(i)).textSize;
					boolean isBlod = ((ItemData2) templateData.items.get(i)).format;

					ItemInfo itemInfo = new ItemInfo();
					itemInfo.text = text;
					itemInfo.content = content;
					itemInfo.color = color;
					itemInfo.fontFile = path;
					itemInfo.size = scale;
					itemInfo.bold = isBlod;
					Boolean isNickname = ((ItemData2) templateData.items.get(i)).isAvatar;

					if (text != null && !inittext.equals(text) && !text.equals("")) {
						if (isNickname) {
							GlobalState.fontName = text;
						} else {
							GlobalState.items.add(itemInfo);
						}
					}
				}
			}
		}
		return isStepBack;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	/**
	 * Logs each key event before the input method sees it, then hands it on unchanged.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		Logger.debug("key111", "keyEvent111111111111111");
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public void restore() {
	}

	@Override
	public void release() {
		// Empties the content frame and drops the editor reference; System.gc is only a hint.
		contentFrame.removeAllViews();
		if (editorView != null) {
			editorView.isAvailable();
		}
		editorView = null;
		System.gc();
	}

	public int getPhotoSize() {
		// Picks the largest photo side the save may use from the heap limit. Types 0 and 1 budget
		// maxMemory / 20 / 4, types 2 and 3 budget maxMemory / 24 / 4, and the square root of that
		// budget, scaled by the editor's ratio, is capped per type. Any other type returns -1.
		final long memoryLimit = Runtime.getRuntime().maxMemory(); // 可用内存
		int temp = -1;

		if (templateInfo.themeData.type != 0 && templateInfo.themeData.type != 1) {
			if (templateInfo.themeData.type == 3) {
				final long malloc = memoryLimit / 24 / 4;
				float baseRatio = ((PuzzleView2) editorView).getPicSize();
				// A ratio below 1 divides the budget and a ratio of 1 or more multiplies it. With
				// a 256 MiB heap, types 0 and 1 budget 3355443: ratio 1 gives 1831, and ratio 0.5
				// gives 2590, which is capped to 2048.
				if (baseRatio < 1) {
					temp = (int) Math.sqrt(malloc / baseRatio);
				} else {
					temp = (int) Math.sqrt(baseRatio * malloc);
				}
				if (temp > maxPhotoSizeRadio) {
					temp = maxPhotoSizeRadio;
				}
			} else if (templateInfo.themeData.type == 2) // 组合式拼图
			{
				// The type 2 budget is scaled by the JOIN editor's size ratio and capped at 768.
				final long malloc = memoryLimit / 24 / 4;
				temp = (int) Math.sqrt(((PuzzleEditView2) editorView).getSizeRadio() * malloc);
				if (temp > maxPhotoSizeJoin) {
					temp = maxPhotoSizeJoin;
				}
			}
		} else // 大拼图
		{
			final long malloc = memoryLimit / 20 / 4;
			float baseRatio = ((PuzzleView2) editorView).getPicSize();
			if (baseRatio < 1) {
				temp = (int) Math.sqrt(malloc / baseRatio);
			} else {
				temp = (int) Math.sqrt(baseRatio * malloc);
			}

			if (temp > maxPhotoSize) {
				temp = maxPhotoSize;
			}
		}
		return temp;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	public void saveImage() {
		// isSaving blocks repeat taps, and this method doesn't clear it. The save starts only when
		// an editor exists and reports ready. Screenshots are freed first so the full-size render
		// has more memory, and the statistics event is recorded whether or not the save starts.
		if (!isSaving) {
			isSaving = true;
			if (editorView != null && editorView.ready) {
				recycleBitmaps();
				int maxPhoto = getPhotoSize(); // 获取最大的分辨率
				if (pageType == 16385) {
					editorView.saveInBackground(maxPhoto, checkedColorIndex, checkedTextureIndex, selectedColorIndex, selectedColorHex, colorFromDraft, this.saveListener);
				} else if (pageType == 16387) {
					editorView.saveInBackground(maxPhoto, checkedColorIndex, checkedTextureIndex, selectedColorIndex, selectedColorHex, colorFromDraft, this.saveListener);
				}

				// Once the save has started, GlobalState goes back to its default selection with
				// needsRefresh and enabled set to true, so the next session starts clean.
				GlobalState.selectedFont = -1;
				GlobalState.selectedColor = -1;
				GlobalState.selectedStyle = -1;
				GlobalState.fontPath = null;
				GlobalState.needsRefresh = true;
				GlobalState.enabled = true;
			}
			StatisticsHelper.trackEventById("拼图制作/右上角保存按钮");
		}
	}

	public void setTempleData(StyleBean templateInfo) {
		// Starts a fresh template session. GlobalState is reset to the default selection only when
		// ConfigStore.changed is false, which leaves a selection in progress in place for a draft
		// being edited.
		if (templateInfo.themeData.type != 0 && templateInfo.themeData.type != 1 && templateInfo.themeData.type != 3) {
			if (templateInfo.themeData.type == 2) {
				pageType = 16387;
			}
		} else {
			pageType = 16385;
		}

		this.templateInfo = templateInfo;
		fromTemplate = true;

		if (!ConfigStore.changed) {
			GlobalState.selectedFont = -1;
			GlobalState.selectedColor = -1;
			GlobalState.selectedStyle = -1;
			GlobalState.fontPath = null;
			GlobalState.needsRefresh = false;
			GlobalState.enabled = true;
		}
		showPage(pageType, (TileInfo[]) null);
	}
}
