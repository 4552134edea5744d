/*
 * Builds and hosts a photo-collage editor. buildTemplate turns a StyleBean's maps into an ItemData
 * template; each map is keyed by the picture count and covers size, cell corners, background
 * colour, mask, foreground, watermark, text frames and effect. setData or setDataWithTemplate
 * records the pictures and template, and in this file puzzleView is only created by rebuildPuzzle,
 * which puts a fresh ImageScrollLayout into puzzleContainer. The constructor runs initColors and
 * then initViews, which builds the bottom toolbar, the floating per-piece menu and the effect
 * panel, with most buttons sharing one click listener. Saving goes through saveDraft or a
 * SaveBitmapTask thread, and isAvailable releases bitmaps and cancels pending work.
 */
package cn.garmevio.effect;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.LayoutConfig;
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
import cn.garmevio.utils.NumberParser;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.TickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PuzzleEditView2 extends EffectView
{
	/**************************************************数据字段***********************************************/
	//--------------字段------------------
	ImageView bgButtonHighlight;
	/**
	 * Second-level panel, GONE at start, that holds spliceBgLayout (id 11) at its bottom with
	 * changeAllLayout (id 12) and changeAllTips stacked above it on the right.
	 */
	RelativeLayout bottomPanel;
	FrameLayout changeAllLayout;
	ImageView changeAllTips;
	ImageView changeAllButton;
	ImageView changeAllLoading;
	/**
	 * Frame in which effectRow and sliderRow overlap; resetChoose slides it out to the left with
	 * hideAnimListener.
	 */
	FrameLayout spliceBgLayout;
	LinearLayout effectRow;
	ImageView backImage;
	BounceHorizontalScrollView scrollview;
	LinearLayout effectContainer;
	/**
	 * Starts GONE; holds sliderBar with alphaSeekBar, the apply-to-all button with its loading
	 * image, and backImage2.
	 */
	LinearLayout sliderRow;
	private LinearLayout sliderBar;
	/**
	 * Max is 100, the same scale buildTemplate uses when it stores an effect strength of 0.8 as
	 * index 80.
	 */
	SeekBar alphaSeekBar;
	private FrameLayout mSliderBarBg;
	ImageView allEffect;
	ImageView allEffectLoading;
	ImageView backImage2;
	LinearLayout colorButtonLayout;
	/**
	 * Style last passed to setData or setDataWithTemplate.
	 */
	StyleBean currentData;
	/**
	 * Current template, built by buildTemplate in setData or passed to setDataWithTemplate;
	 * rebuildPuzzle, applySavedTexts and getShiftRatio read it without a null check.
	 */
	ItemData puzzleData;
	/**
	 * getShiftRatio multiplies its height by a text frame's fractional bottom to get pixels.
	 */
	Rect templateRect;
	TemplateCallback loadListener;
	private Scheduler imageUtils;
	ThemeSelectListener selectListener;
	/**
	 * Copy of style.themeData.type, the value buildTemplate branches on: 0, 1 and 3 read point
	 * lists, 2 reads rectangles.
	 */
	int puzzleMode;
	/**
	 * Height passed to ImageScrollLayout in rebuildPuzzle; buildTemplate declares a local of the
	 * same name, so that method does not write this field.
	 */
	int canvasHeightAbsolute;
	public ImageScrollLayout puzzleView;

	/**
	 * Each of these six arrays holds three drawables in the order background, all-hover, hover;
	 * initColors fills them and getColorsByName picks one by category label.
	 */
	public int[] originalColors;
	public int[] blackWhiteColors;
	public int[] personalityColors;
	public int[] PortraitColors;
	public int[] FoodColors;
	public int[] WindColors;

	ItemLayoutCallback jpOpenETListener;
	ResultListener colorBarCallBack;
	/**
	 * Full-size frame centred in this view; rebuildPuzzle empties it and adds the new puzzleView,
	 * and a tap on it goes to clickListener.
	 */
	FrameLayout puzzleContainer;

	/*
	 * 草稿保存图片处理接口
	 */
	EffectCallback draftSaver;
	/**
	 * First toolbar with the template and background buttons, 83 scaled units high and raised by
	 * bottomMarginPx; setData defers its next step until this bar has been laid out.
	 */
	LinearLayout bottomBar;
	/**
	 * Floating per-piece menu at the top; it starts invisible and is clickable so taps on it do
	 * not fall through to the puzzle, and resetChoose hides it.
	 */
	RelativeLayout controlMenu;
	private FrameLayout effectBtnLayout;
	/**
	 * Visible only if AppConfig2.isShowEffTip() returned true when initViews ran.
	 */
	ImageView effectNewTag;
	StateImageView changeImageBtn;
	StateImageView scaleRotateBtn;
	StateImageView scaleBigBtn;
	StateImageView scaleSmallBtn;
	StateImageView changeEffectBtn;
	LinearLayout templateBtnLayout;
	ImageView templateBtnBg;

	Context context = null;
	private String className = getClass().getName(); //类名
	/**
	 * -1 means no piece is selected; resetChoose sets it back to -1.
	 */
	int selectedIndex = -1;
	/**
	 * Number of pictures; its decimal string is the key into every per-count StyleBean map, so
	 * three pictures read sizeRatio.get("3").
	 */
	public int pageCount = 2;
	/**
	 * While false, saveDraft and saveInBackground log a message for templates with an id above
	 * 10000.
	 */
	private boolean statsReady = false;
	/**
	 * Pictures being edited; both save paths replace it with puzzleView.getImages() first, so the
	 * saved set matches what is shown.
	 */
	FontItem[] pieces = null;
	/**
	 * Index into puzzleData.items of the selected text frame; getShiftRatio reads that item, so
	 * the index must be valid when it runs.
	 */
	int selectedPieceIndex = -1;
	ProgressDialog progressDialog = null;
	boolean isLoading = false;
	int lastSelected = -1;
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeHandler(this);
	TickListener imageCallback = new ImageTickHandler(this);
	//////////命令执行结果侦听器
	private IndexCallback layerListener = new ItemSelectCallback(this);
	/**
	 * When true, resetChoose also slides the effect panels out.
	 */
	boolean isAnimating = false;
	Handler uiHandler = new Handler();
	/**
	 * Task that isAvailable cancels if it has not finished.
	 */
	ColorListTask m_makeTask = null;
	int lastChosen = -1;
	private View.OnClickListener clickListener = new ToolbarClickListener2(this);
	boolean autoLayout = true;
	/**
	 * Worker thread and its runnable; isAvailable interrupts the thread and stops the runnable
	 * through ThumbnailTask2.cancel or ThumbnailTask.cancelMessages, depending on its type.
	 */
	Thread makeThread = null;
	Runnable makeRunnable = null;

	/**
	 * 特效点击监听器
	 */
	View.OnClickListener itemClickListener = new EffectClickListener(this);
	Animation.AnimationListener showAnimListener = new EditAnimListener(this);
	Animation.AnimationListener hideAnimListener = new PanelAnimListener(this);
	boolean applyAll = false;
	private int pendingIndex = -1;
	/**
	 * 10 converted to pixels by ScreenUtils, used as bottomBar's bottom margin.
	 */
	int bottomMarginPx = ScreenUtils.toPixels(10);
	/**
	 * Set at the end of every buildTemplate that returns a template; while it is true,
	 * showChangeTips does nothing.
	 */
	boolean tipsShown = false;
	/**
	 * Set by buildTemplate when the chosen effect is the ORIGINAL entry.
	 */
	boolean originalSelected = false;

	/*
	 * 特效选择回调
	 */
	private ToggleListener chooseEffectListener = new VisibilityCallback(this);

	/*
	 * 图片初始化回调
	 */
	private LoadListener pieceListener = new ProgressCallback(this);
	/**
	 * Receives the result of the ChooserView opened by openChooser.
	 */
	private PathsCallback chooserCallback = new ChooserCallback(this);


	/**************************************************方法区****************************************************/
	/**
	 * 构造方法
	 * @param context
	 */
	public PuzzleEditView2(Context context)
	{
		super(context);

		this.context = context;
		// Fills the drawable arrays and the Scheduler before the view tree is built; neither step
		// needs puzzle data, which only arrives later through setData.
		initColors();
		initViews();
	}

	/**
	 * 重绘制拼图
	 * @param pictures
	 * @param infos
	 * @param sameAsBig
	 * @param canvasRatio
	 * @param canvasHeight
	 */
	void rebuildPuzzle(FontItem[] pictures, TileInfo[] infos, boolean sameAsBig, float canvasRatio, int canvasHeight)
	{
		// Removes the previous ImageScrollLayout so the container holds a single puzzle view.
		puzzleContainer.removeAllViews();
		// Built from puzzleData.scale, the canvasRatio argument and the canvasHeightAbsolute
		// field, so puzzleData must already be set.
		puzzleView = new ImageScrollLayout(getContext(), puzzleData.scale, canvasRatio, canvasHeightAbsolute);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		puzzleView.setTemplate(puzzleData);
		// With sameAsBig, the current pieces go in through setImageList with flag true; otherwise
		// the saved TileInfo layouts in infos go in with the pieces through setImages with flag
		// false.
		if(sameAsBig)
		{
			puzzleView.setImageList(pieces, true);
		}
		else
		{
			puzzleView.setImages(infos, pieces, false);
		}
		// Each listener object holds this view, so events from the new puzzle view reach this
		// class's state.
		puzzleView.setInitListener(pieceListener);
		puzzleView.setToggleListener(chooseEffectListener);
		puzzleView.setItemClickListener(this.layerListener);
		puzzleContainer.setOnClickListener(clickListener);
		puzzleView.setTextClickListener(new SelectionCallback(this));
		puzzleContainer.addView(puzzleView, lp);
	}

	/**
	 * 根据拼图配置生成模板数据
	 * @param data
	 * @return 配置非法时返回null
	 */
	public ItemData buildTemplate(StyleBean data)
	{
		// New template with fixed type 1 and id 1138920; every field below comes from the map
		// entries keyed by pageCount.
		ItemData result = new ItemData();
		result.type = 1;
		result.id = 1138920;
		String sizeS = null;

		//设置拼图尺寸
		if(data.sizeRatio == null)
		{
			return null;
		}

		float sizeRadio = 0.0f;
		// The size entry is a float string with spaces removed before parsing, so " 0.75 " gives
		// scale 0.75; null, "none", empty or unparsable text returns null.
		sizeS = (String)data.sizeRatio.get(pageCount + "");
		if(sizeS != null && !sizeS.equals("none") && !sizeS.equals(""))
		{
			try
			{
				sizeRadio = Float.parseFloat(sizeS.replace(" ", ""));
				result.scale = sizeRadio;
			}
			catch(NumberFormatException e)
			{
				return null;
			}
		}
		else
		{
			return null;
		}

		{
			List coordinate_List;
			if(data.points != null)
			{
				coordinate_List = (List)data.points.get(pageCount + "");
			}
			else
			{
				return null;
			}

			//初始化list
			if(coordinate_List != null && coordinate_List.size() > 0)
			{
				// Types 0, 1 and 3 give each cell as a flat comma list of x,y pairs, stored as
				// given; "0,0,1,0,1,0.5,0,0.5" becomes four PointF corners, and an odd trailing
				// value is dropped by the integer division. Other type values add no cells, but
				// the template is still returned.
				if(data.themeData.type == 0
						|| data.themeData.type == 1
						|| data.themeData.type == 3)
				{
					for(Object oneGrid : coordinate_List)
					{
						String coordinates_one = (String)oneGrid;
						String[] pointXY = coordinates_one.split(",");
						PointF[] grid = new PointF[pointXY.length / 2];
						for(int i = 0; i < pointXY.length / 2; i++)
						{
							grid[i] = new PointF(Float.parseFloat(pointXY[i * 2].replace(" ", "")), Float.parseFloat(pointXY[i * 2 + 1].replace
									(" ", "")));
						}

						result.imagePoints.add(grid);
					}
				}
				else if(data.themeData.type == 2)
				{
					// Type 2 cells are x,y,w,h rectangles split on ASCII or full-width commas. x
					// and w are divided by 768, and y and h by 768/sizeRadio; with sizeRadio 0.75
					// that base is 1024, so "384,0,384,512" gives corners (0.5,0), (1,0), (1,0.5)
					// and (0.5,0.5).
					int virtualHeight = (int)(768 / sizeRadio);
					for(Object oneGrid : coordinate_List)
					{
						String oneCoordinate = (String)oneGrid;
						String[] xywh = oneCoordinate.split("(,)|(，)"); //分割矩形值
						// Each field passes through NumberParser.digitsOnly before parseInt; a
						// rectangle string with fewer than four parts throws when index 2 or 3 is
						// read.
						int x = Integer.parseInt(NumberParser.digitsOnly(xywh[0]));
						int y = Integer.parseInt(NumberParser.digitsOnly(xywh[1]));
						int w = Integer.parseInt(NumberParser.digitsOnly(xywh[2]));
						int h = Integer.parseInt(NumberParser.digitsOnly(xywh[3]));
						// Corners run top-left, top-right, bottom-right, bottom-left;
						// getShiftRatio reads index 2 of text frames built in this order as their
						// bottom edge.
						PointF[] grid = new PointF[4];
						grid[0] = new PointF((float)x / 768, (float)y / virtualHeight);
						grid[1] = new PointF((float)(x + w) / 768, (float)y / virtualHeight);
						grid[2] = new PointF((float)(x + w) / 768, (float)(y + h) / virtualHeight);
						grid[3] = new PointF((float)x / 768, (float)(y + h) / virtualHeight);
						result.imagePoints.add(grid);
					}
				}
			}
			else
			{
				return null;
			}
		}

		//设置整体背景
		if(data.bgColor != null && !data.bgColor.equals("none"))
		{
			String color = data.bgColor;
			int nativeColor;
			if(color.length() == 8)
			{
				nativeColor = (int) Long.parseLong(color.replace(" ", ""), 16);
			}
			else
			{
				nativeColor = Integer.parseInt(color.replace(" ", ""), 16) | 0xFF000000;
			}
			result.bgColor = nativeColor;
		}

		// The mask path is kept only if it is non-empty and contains "none" nowhere in the string.
		if(data.maskFgPics != null)
		{
			String trend = (String)data.maskFgPics.get(pageCount + "");
			if(trend != null && !trend.equals("") && !trend.equals("none") && !trend.contains("none"))
			{
				result.maskPath = trend;
			}
		}

		//间距背景
		String path;
		// Unlike the other optional maps, fgPics itself must be present; only its entry may be
		// absent, empty or "none".
		path = (String)data.fgPics.get(pageCount + "");
		if(path != null && !path.equals("") && !path.equals("none"))
		{
			result.foreground = path;
		}

		//角标信息
		if(data.watermarks != null)
		{
			HashMap marker_Map;
			marker_Map = (HashMap)data.watermarks.get(pageCount + "");
			int maker_w = 0;
			int maker_h = 0; //矩形宽高
			if(marker_Map != null)
			{
				String marker_XYWH;
				marker_XYWH = (String)marker_Map.get("rect");
				if(marker_XYWH != null && !marker_XYWH.equals("") && !marker_XYWH.equals("none"))
				{
					String[] xywh = marker_XYWH.split("(,)|(，)"); //分割矩形值
					if(data.themeData.type != 2)
					{
						// For types 0 and 1 the box starts as 2048 square and for type 3 as 1795
						// square; a sizeRadio below 1 shrinks the width, otherwise the height is
						// divided. Type 0 with sizeRadio 0.75 gives 1536 by 2048, and with 1.5
						// gives 2048 by 1365.
						if(data.themeData.type == 0 || data.themeData.type == 1)
						{
							maker_w = maker_h = 2048;
						}
						else if(data.themeData.type == 3)
						{
							maker_w = maker_h = 1795;
						}
						if(sizeRadio < 1.0f)
						{
							maker_w = (int)(maker_w * sizeRadio);
						}
						else
						{
							maker_h = (int)(maker_h / sizeRadio);
						}
					}
					else
					{
						// Type 2 uses the same 768 by 768/sizeRadio base as its cells.
						maker_w = 768;
						maker_h = (int)(768 / sizeRadio);
					}

					int x = Integer.parseInt(NumberParser.digitsOnly(xywh[0]));
					int y = Integer.parseInt(NumberParser.digitsOnly(xywh[1]));
					int w = Integer.parseInt(NumberParser.digitsOnly(xywh[2]));
					int h = Integer.parseInt(NumberParser.digitsOnly(xywh[3]));

					// markerS starts as the configured picture name and ends as a path string, an
					// Integer drawable id, or null; a null value drops the watermark.
					String sx = data.watermarkPic;
					Object markerS = sx;
					float rate = (float)w / h;
					if(markerS != null && !sx.equals("none"))
					{
						String base;
						String postfix;
						int index;

						// 按角标方向补全文件名
						if(sx.contains(FileUtils.getStoragePath()))
						{
							if(w > h)
							{
								index = sx.lastIndexOf(".");
								if(index != -1)
								{
									postfix = sx.substring(index, sx.length());
									base = sx.substring(0, index);
									sx = base + "Horizontal" + postfix;
									markerS = sx;
								}
							}
							else
							{
								index = sx.lastIndexOf(".");
								if(index != -1)
								{
									postfix = sx.substring(index, sx.length());
									base = sx.substring(0, index);
									sx = base + "Vertical" + postfix;
									markerS = sx;
								}
							}
							// If the adjusted file does not exist on disk, getWatermarkRes matches
							// the name against bundled drawables, and with no match the watermark
							// is dropped.
							File file = new File(sx);
							if(!file.exists())
							{
								int resID = getWatermarkRes(sx);
								if(resID != -1)
								{
									markerS = resID;
								}
								else
								{
									markerS = null;
								}
							}
						}
						else
						{
							// Names outside the storage path get the same Horizontal or Vertical
							// suffix and are then checked as assets.
							if(w > h)
							{
								index = sx.lastIndexOf(".");
								if(index != -1)
								{
									postfix = sx.substring(index, sx.length());
									base = sx.substring(0, index);
									sx = base + "Horizontal" + postfix;
									markerS = sx;
								}
							}
							else
							{
								index = sx.lastIndexOf(".");
								if(index != -1)
								{
									postfix = sx.substring(index, sx.length());
									base = sx.substring(0, index);
									sx = base + "Vertical" + postfix;
									markerS = sx;
								}
							}
							// When no asset has that name, it is swapped for a drawable resource
							// matched by name, or dropped if none matches. When it exists, the
							// asset path is kept.
							if(AssetUtils.assetMissing(getContext(), sx))
							{
								int resID = getWatermarkRes(sx);
								if(resID != -1)
								{
									markerS = resID;
								}
								else
								{
									markerS = null;
								}
							}
						}
					}
					else if(w > h)
					{
						markerS = R.drawable.puzzle_water_mark_horizontal;
					}
					else
					{
						markerS = R.drawable.puzzle_water_mark_vertical;
					}
					// Normalised like the cells: rect 1536,0,512,256 in a 2048 by 2048 box gives x
					// from 0.75 to 1.0 and y from 0 to 0.125.
					PointF[] marker_grid = new PointF[4];
					marker_grid[0] = new PointF((float)x / maker_w, (float)y / maker_h);
					marker_grid[1] = new PointF((float)(x + w) / maker_w, (float)y / maker_h);
					marker_grid[2] = new PointF((float)(x + w) / maker_w, (float)(y + h) / maker_h);
					marker_grid[3] = new PointF((float)x / maker_w, (float)(y + h) / maker_h);

					// Source and points are added together, so index i of stickerSources belongs
					// to index i of stickerPoints.
					if(markerS != null && marker_grid != null)
					{
						result.stickerSources.add(markerS);
						result.stickerPoints.add(marker_grid);
					}

				}
			}
		}

		//文字
		if(data.textDic != null)
		{
			List fontItemList;
			fontItemList = (List)data.textDic.get(pageCount + "");
			if(fontItemList != null)
			{
				Iterator fontIterator = fontItemList.iterator();
				// Local height base of 768/sizeRadio, so text frames are normalised the same way
				// as type-2 cells; the field of the same name is unchanged.
				int canvasHeightAbsolute = (int)(768 / sizeRadio);
				while(fontIterator.hasNext())
				{
					HashMap<String, String> singleFontItem = (HashMap)fontIterator.next();
					if(singleFontItem == null || singleFontItem.size() < 11)
					{
						continue;
					}
					ItemData2 anImageData = new ItemData2();
					// Any map that passes the 11-entry check must contain "Frame", since split is
					// called on it directly.
					String frameXYWH = singleFontItem.get("Frame");

					boolean withFrame = false;
					String[] xywh = frameXYWH.split("(,)|(，)"); //分割矩形值
					if(xywh.length >= 4)
					{
						int x = Integer.parseInt(NumberParser.digitsOnly(xywh[0]));
						int y = Integer.parseInt(NumberParser.digitsOnly(xywh[1]));
						int w = Integer.parseInt(NumberParser.digitsOnly(xywh[2]));
						int h = Integer.parseInt(NumberParser.digitsOnly(xywh[3]));

						anImageData.points = new PointF[4];
						anImageData.points[0] = new PointF((float)x / 768, (float)y / canvasHeightAbsolute);
						anImageData.points[1] = new PointF((float)(x + w) / 768, (float)y / canvasHeightAbsolute);
						anImageData.points[2] = new PointF((float)(x + w) / 768, (float)(y + h) / canvasHeightAbsolute);
						anImageData.points[3] = new PointF((float)x / 768, (float)(y + h) / canvasHeightAbsolute);
						withFrame = true;
					}
					// Font names pass through mapFontName to become bundled file names; empty or
					// "none" leaves the item's default font.
					String font_str = (String)singleFontItem.get("Font");
					if(font_str != null && !font_str.equals("") && !font_str.equals("none"))
					{
						anImageData.font = mapFontName(font_str);
					}

					String fontColor_str = (String)singleFontItem.get("FontColor");
					if(fontColor_str != null && !fontColor_str.equals("") && !fontColor_str.equals("none"))
					{
						anImageData.color = fontColor_str;
					}

					String autoStr = (String)singleFontItem.get("autoStr");
					if(autoStr != null)
					{
						anImageData.autoStr = autoStr;
					}

					// Numeric fields pass through NumberParser.digitsOnly before parseInt; an
					// empty or missing string leaves ItemData2's default value.
					String layoutHeight_str = (String)singleFontItem.get("LayoutHeight");
					if(layoutHeight_str != null && !layoutHeight_str.equals(""))
					{
						anImageData.layoutHeight = Integer.parseInt(NumberParser.digitsOnly(layoutHeight_str));
					}

					String layoutWidth_str = (String)singleFontItem.get("LayoutWidth");
					if(layoutWidth_str != null && !layoutWidth_str.equals(""))
					{
						anImageData.layoutWidth = Integer.parseInt(NumberParser.digitsOnly(layoutWidth_str));
					}

					String maxFontSize_str = (String)singleFontItem.get("MaxFontSize");
					if(maxFontSize_str != null && !maxFontSize_str.equals(""))
					{
						anImageData.maxFontSize = Integer.parseInt(NumberParser.digitsOnly(maxFontSize_str));
					}

					String minFontSize_str = (String)singleFontItem.get("MinFontSize");
					if(minFontSize_str != null && !minFontSize_str.equals(""))
					{
						anImageData.minFontSize = Integer.parseInt(NumberParser.digitsOnly(minFontSize_str));
					}

					String linespace = singleFontItem.get("linespace");
					if(linespace != null && !linespace.equals(""))
					{
						anImageData.lineSpace = Integer.parseInt(NumberParser.digitsOnly(linespace));
					}
					String alignment_str = (String)singleFontItem.get("alignment");
					if(alignment_str != null && !alignment_str.equals(""))
					{
						anImageData.alignment = alignment_str;
					}

					// Entries without usable coordinates are dropped, so every item in the
					// template has points.
					if(withFrame)
					{
						result.items.add(anImageData);
					}
				}
			}
		}

		//加入特效信息
		if(AppConfig2.isAutoBeauty())
		{
			String highestEffectName = data.imageEffect;
			int effectIndex = EffectUtils.findEffectIndex(highestEffectName);
			if(effectIndex >= 0)
			{
				result.selectedIndex = effectIndex;
				// 确定强度值
				EffectInfo info = (EffectInfo)EffectUtils.effectItems.get(effectIndex);
				String key = info.alpha;
				float strength = -1.0f;
				try
				{
					// The effect's alpha string is parsed as a strength, so 0.8 gives index 80;
					// unparsable, zero or negative values give 0.
					strength = Float.parseFloat(key.replace(" ", ""));
				}
				catch(NumberFormatException e)
				{
				}
				if(strength > 0f) // 强度值合法
				{
					result.index = (int)(strength * 100);
				}
				else // 非法数据设为0
				{
					result.index = 0;
				}
				// 设置原图选中状态
				if(highestEffectName.equals("ORIGINAL"))
				{
					originalSelected = true;
				}
			}
			else
			{
				int originalIndex = EffectUtils.findEffectIndex("ORIGINAL");
				if(originalIndex >= 0)
				{
					result.selectedIndex = originalIndex;
					result.index = 0;
					// 设置原图选中状态
					originalSelected = true;
				}
			}
		}
		else
		{
			int originalIndex = EffectUtils.findEffectIndex("ORIGINAL");
			if(originalIndex >= 0)
			{
				result.selectedIndex = originalIndex;
				result.index = 0;
				// 设置原图选中状态
				originalSelected = true;
			}
		}

		// Set on every successful build, which keeps showChangeTips from showing the tip until the
		// flag is cleared.
		tipsShown = true;


		return result;
	}

	/**
	 * Maps a watermark file name to a bundled drawable by substring match. Tests run in the listed
	 * order and the first match wins; a null name or a name with no match returns -1.
	 */
	public int getWatermarkRes(String fileName)
	{
		int resID = -1;
		if(fileName != null)
		{
			if(fileName.contains("PuzzleWatermarkHorizontal"))
			{
				resID = R.drawable.puzzle_water_mark_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkVertical"))
			{
				resID = R.drawable.puzzle_water_mark_vertical;
			}
			else if(fileName.contains("PuzzleWatermarkType2Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type2_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType2Vertical"))
			{
				resID = R.drawable.puzzle_water_mark_type2_vertical;
			}
			else if(fileName.contains("PuzzleWatermarkType3Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type3_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType4Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type4_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType5Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type5_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType6Vertical"))
			{
				resID = R.drawable.puzzle_water_mark_type6_vertical;
			}
			else if(fileName.contains("PuzzleWatermarkType7Vertical"))
			{
				resID = R.drawable.puzzle_water_mark_type7_vertical;
			}
			else if(fileName.contains("PuzzleWatermarkType11Vertical"))
			{
				resID = R.drawable.puzzle_water_mark_type11_vertical;
			}
			else if(fileName.contains("PuzzleWatermarkType12Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type12_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType9Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type9_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType20Vertical"))
			{
				resID = R.drawable.puzzle_water_mark_type20_vertical;
			}
			else if(fileName.contains("PuzzleWatermarkType21Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type21_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType21Vertical"))
			{
				resID = R.drawable.puzzle_water_mark_type21_vertical;
			}
			else if(fileName.contains("PuzzleWatermarkType22Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type22_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType23Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type23_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType24Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type24_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType8Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type8_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType13Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type13_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType14Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type14_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType15Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type15_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType17Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type17_horizontal;
			}
			else if(fileName.contains("PuzzleWatermarkType18Vertical"))
			{
				resID = R.drawable.puzzle_water_mark_type18_vertical;
			}
			else if(fileName.contains("PuzzleWatermarkType19Horizontal"))
			{
				resID = R.drawable.puzzle_water_mark_type19_horizontal;
			}
		}
		return resID;
	}

	/**
	 * 保存草稿
	 * @param bigPictureName
	 * @param sizeRadio
	 * @param paddingRadio
	 * @param fixedPadding
	 * @param savePath
	 * @return 草稿缩略图路径
	 */
	public String saveDraft(String bigPictureName, int sizeRadio, int paddingRadio, int fixedPadding, int extraPadding, String savePath, boolean filterChanged)
	{
		// Refreshes puzzleView's scroll state and takes a fresh copy of the pieces before
		// capturing the bitmap.
		puzzleView.refreshScroll(true);
		if(puzzleData != null && puzzleData.id > 10000 && !statsReady)
		{
			Logger.print("id:" + puzzleData.id + "未发统计，需要最新统计系统");
		}
		String result = null;
		pieces = puzzleView.getImages();
		puzzleView.getImageInfos();
		if(draftSaver != null)
		{
			float scale = 0f;
			// scale is the ratio of the content's longer side to the bitmap's longer side, so 1080
			// over 2160 gives 0.5.
			int length = puzzleView.getContentWidth() > puzzleView.getContentHeight() ?
					puzzleView.getContentWidth() : puzzleView.getContentHeight();
			Bitmap bmp = puzzleView.getScaledBitmap(sizeRadio, false, true);
			int edge = bmp.getWidth() > bmp.getHeight() ? bmp.getWidth() : bmp.getHeight();
			scale = (float)length / edge;
			// Draft path is a separator, a fixed draft-box folder, a separator and bigPictureName;
			// the method returns whatever draftSaver.processImage returns, or null when no saver
			// is set.
			String daftPicPath = File.separator + "PocoJane/appdata/DraftBox" + File.separator + bigPictureName;
			result = draftSaver.processImage(bmp, daftPicPath);
		}

		return result;
	}

	/**
	 * 设置位图
	 */
	@Override
	public void setBitmap(int position, Bitmap bmp)
	{
		// Replaces the bitmap of one cell by position; puzzleView must already exist.
		puzzleView.setItemBitmap(position, bmp);
	}

	/**
	 * 隐藏更换拼图提示tips
	 * @param setShown 是否已经显示过，是否记入配置文件
	 */
	public void hideChangeTips(final boolean setShown)
	{
		// Shrinks the tip over 250 ms toward a pivot 82% across and at its bottom, with
		// TipsHideListener receiving the animation events.
		if(changeAllTips.getVisibility() == View.VISIBLE)
		{
			AnimationSet animatorSet = new AnimationSet(true);
			ScaleAnimation gt = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.82f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			gt.setDuration(250);
			gt.setAnimationListener(new TipsHideListener(this));
			animatorSet.addAnimation(gt);
			changeAllTips.startAnimation(animatorSet);
		}

		// The flag is written and the config saved only when it is still true, so repeated calls
		// do not save again.
		if(setShown)
		{
			if(AppConfig2.isShowEffAllTip())
			{
				AppConfig2.setShowEffAllTip(false);
				AppConfig2.save(getContext());
			}
		}
	}

	/**
	 * 释放拼图资源并取消后台任务
	 */
	@Override
	public boolean isAvailable()
	{
		// Releases item bitmaps, cancels unfinished background work and empties the effect strip;
		// the method returns true on every path.
		if(puzzleView != null)
		{
			puzzleView.recycleItems();
		}
		// m_makeTask ends up null in both branches, so a later call will not cancel it again.
		if(m_makeTask != null && m_makeTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			m_makeTask.cancel(true);
			m_makeTask = null;
		}
		else
		{
			m_makeTask = null;
		}

		// The runnable is cancelled and cleared only when the thread is still set and not
		// interrupted; each runnable type has its own cancel method.
		if(makeThread != null && !makeThread.isInterrupted())
		{
			makeThread.interrupt();
			makeThread = null;
			if(makeRunnable != null)
			{
				if(makeRunnable instanceof ThumbnailTask2)
				{
					((ThumbnailTask2)makeRunnable).cancel();
					Logger.debug("MakeImg", "取消单个图片添加效果线程");
				}
				else if(makeRunnable instanceof ThumbnailTask)
				{
					((ThumbnailTask)makeRunnable).cancelMessages();
					Logger.debug("MakeImg", "取消所有图片添加效果线程");
				}
				makeRunnable = null;
			}
		}
		if(effectContainer != null)
		{
			// Children are taken from index 0, removed and then recycled; each is cast to
			// EffectItemView, so the container must hold only that type.
			while(effectContainer.getChildCount() > 0)
			{
				EffectItemView view = (EffectItemView)effectContainer.getChildAt(0);
				effectContainer.removeView(view);
				view.recycleBitmaps();
			}
			return true;
		}
		return true;
	}

	/**
	 * 后台保存拼图
	 */
	@Override
	public boolean saveInBackground(final int sizeRadio, final int paddingRadio, final int fixedPadding, int extraPadding, String imgPath, boolean isSquare, PuzzleSaveView savePanelView)
	{
		// Takes the pieces and their TileInfo layouts on the calling thread, then SaveBitmapTask
		// saves on a new thread; the method returns true before the save finishes.
		puzzleView.refreshScroll(true);
		if(puzzleData != null && puzzleData.id > 10000 && !statsReady)
		{
			Logger.print("id:" + puzzleData.id + "未发统计，需要最新统计系统");
		}
		pieces = puzzleView.getImages();
		TileInfo[] imageSet = puzzleView.getImageInfos();
		Thread thread = new Thread(new SaveBitmapTask(this, sizeRadio, savePanelView, imageSet, paddingRadio, fixedPadding, extraPadding, imgPath, isSquare));
		thread.start();
		return true;
	}

	/**
	 * 设置拼图数据
	 */
	@Override
	public boolean setData(FontItem[] pictures, StyleBean style, EffectCallback callback)
	{
		// Only a null array is turned away here; an empty array sets pageCount to 0, so map
		// lookups use the key "0".
		if(pictures == null || pictures.length < 0)
		{
			return false;
		}
		draftSaver = callback;

		pieces = pictures;
		// pageCount must be set before buildTemplate, which keys every lookup by it.
		pageCount = pieces.length;
		puzzleMode = style.themeData.type;
		currentData = style;
		puzzleData = buildTemplate(style);
		// A null template shows a toast, returns to the home page through MainActivity.instance,
		// and the method returns false.
		if(puzzleData == null)
		{
			Toast.makeText(getContext(), "拼图出错，返回主页", Toast.LENGTH_LONG).show();
			MainActivity.instance.backToHomePage2();
		}
		else
		{
			// The next step waits for bottomBar's global layout through LayoutReadyListener, while
			// loadListener is told about the template right away.
			bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
			if(loadListener != null)
				loadListener.onTemplateSelected(puzzleData);
			return true;
		}
		return false;
	}

	@Override
	public boolean setDataWithTemplate(FontItem[] pictures, TileInfo[] infos, StyleBean style, ItemData itemData, EffectCallback callback)
	{
		// Same checks as setData, but the given itemData is used instead of building one, and
		// infos are handed to LayoutReadyWithItems; loadListener is not notified, and the method
		// returns false on both paths.
		if(pictures == null || pictures.length < 0)
		{
			return false;
		}
		draftSaver = callback;

		pieces = pictures;
		pageCount = pieces.length;
		puzzleMode = style.themeData.type;
		currentData = style;
		puzzleData = itemData;
		if(puzzleData == null)
		{
			Toast.makeText(getContext(), "拼图出错，返回主页", Toast.LENGTH_LONG).show();
			MainActivity.instance.backToHomePage2();
		}
		else
		{
			bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyWithItems(this, infos));
			return false;
		}
		return false;
	}

	/**
	 * 获取相应位的特效集合
	 * @param effectName
	 * @return
	 */
	public int[] getColorsByName(String effectName)
	{
		// Matches category labels exactly; an unknown label returns null.
		if(effectName.equals("原图"))
		{
			return originalColors;
		}
		else if(effectName.equals("风光"))
		{
			return WindColors;
		}
		else if(effectName.equals("人像"))
		{
			return PortraitColors;
		}
		else if(effectName.equals("美食"))
		{
			return FoodColors;
		}
		else if(effectName.equals("个性"))
		{
			return personalityColors;
		}
		else if(effectName.equals("黑白"))
		{
			return blackWhiteColors;
		}
		return null;
	}

	public void initColors()
	{
		originalColors = new int[3];
		originalColors[0] = R.drawable.choose_effect_button_bg_o;
		originalColors[1] = R.drawable.choose_effect_button_o_all_hover;
		originalColors[2] = R.drawable.choose_effect_button_o_hover;

		personalityColors = new int[3];
		personalityColors[0] = R.drawable.choose_effect_button_bg_g;
		personalityColors[1] = R.drawable.choose_effect_button_bg_g_a_hover;
		personalityColors[2] = R.drawable.choose_effect_button_bg_g_hover;

		WindColors = new int[3];
		WindColors[0] = R.drawable.choose_effect_button_bg_f;
		WindColors[1] = R.drawable.choose_effect_button_bg_f_a_hover;
		WindColors[2] = R.drawable.choose_effect_button_bg_f_hover;

		PortraitColors = new int[3];
		PortraitColors[0] = R.drawable.choose_effect_button_bg_r;
		PortraitColors[1] = R.drawable.choose_effect_button_bg_r_a_hover;
		PortraitColors[2] = R.drawable.choose_effect_button_bg_r_hover;

		FoodColors = new int[3];
		FoodColors[0] = R.drawable.choose_effect_button_bg_m;
		FoodColors[1] = R.drawable.choose_effect_button_bg_m_a_hover;
		FoodColors[2] = R.drawable.choose_effect_button_bg_m_hover;

		blackWhiteColors = new int[3];
		blackWhiteColors[0] = R.drawable.choose_effect_button_bg_w;
		blackWhiteColors[1] = R.drawable.choose_effect_button_bg_w_a_hover;
		blackWhiteColors[2] = R.drawable.choose_effect_button_bg_w_hover;

		// The Scheduler is created here as well, so it exists before initViews runs.
		imageUtils = new Scheduler();
	}

	/**
	 * 映射字体名称
	 */
	public String mapFontName(String preStr)
	{
		// Exact-match table from configured font names to bundled file names, with one entry
		// mapped to "Default"; any other name is returned unchanged.
		if(preStr.equals("\u949f\u9f50\u674e\u6d24\u6807\u51c6\u8349\u4e66\u7b26\u53f7_0.ttf"))
		{
			return "zqlqbzcsfh.ttf";
		}
		else if(preStr.equals("造字工房尚黑G0v1细体.otf"))
		{
			return "zzgfshG0v1xt.otf";
		}
		else if(preStr.equals("造字工房悦黑体验版纤细体.otf"))
		{
			return "zzgfyhtybxxt.otf";
		}
		else if(preStr.equals("造字工房俊雅锐宋字体.otf"))
		{
			return "zzgfjyrstybcgt.otf";
		}
		else if(preStr.equals("系统默认字体.otf"))
		{
			return "Default";
		}
		else if(preStr.equals("青鸟华光简报宋二.TTF"))
		{
			return "qnhgjbs2.TTF";
		}
		return preStr;
	}

	@Override
	public void onStart()
	{
		// Refreshes the puzzle items, so puzzleView must exist by the time this runs.
		puzzleView.refreshItems();
	}

	/**********************************************************命令接口*****************************************************/
	/**
	 * 初始化View
	 */
	protected void initViews()
	{
		// Switches this view to a software layer through ScreenUtils.
		ScreenUtils.setLayerType(this, "LAYER_TYPE_SOFTWARE");

		// Drawing order follows the addView order: puzzleContainer at the bottom, then bottomBar,
		// controlMenu and bottomPanel on top.
		puzzleContainer = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(puzzleContainer, lp);
		//构建底部工具条
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scale(83));
		flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		bottomBar = new LinearLayout(getContext());
		flp.bottomMargin = bottomMarginPx;
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		addView(bottomBar, flp);
		bottomBar.setId(1);

		//模板选择
		LinearLayout mTemplateChangeLayout = new LinearLayout(getContext());
		// Two equal-weight cells split bottomBar in half, one for the template button and one for
		// the background button, each centred.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		mTemplateChangeLayout.setGravity(Gravity.CENTER);

		bottomBar.addView(mTemplateChangeLayout, llp);

		//模板按钮点击区域
		FrameLayout mTemplateLayout = new FrameLayout(getContext());
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTemplateChangeLayout.addView(mTemplateLayout, llp);
		//模板按钮点击背景
		templateBtnBg = new ImageView(getContext());
		FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templateBtnBg.setImageResource(R.drawable.photosplicechoosebg);
		// This second call replaces the drawable set just before it, so puzzles_bg_btn is the
		// image shown.
		templateBtnBg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_bg_btn));
		flp2.gravity = Gravity.CENTER;
		templateBtnBg.setVisibility(View.INVISIBLE);
		mTemplateLayout.addView(templateBtnBg, flp2);

		//模板选择按钮
		templateBtnLayout = new LinearLayout(getContext());
		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.CENTER;
		templateBtnLayout.setOrientation(LinearLayout.VERTICAL);
		templateBtnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		templateBtnLayout.setOnClickListener(clickListener);
		mTemplateLayout.addView(templateBtnLayout, flp2);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView spliceButtonImage = new ImageView(getContext());
		spliceButtonImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_template_btn));
		templateBtnLayout.addView(spliceButtonImage, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView spliceButtonText = new TextView(getContext());
		spliceButtonText.setText("模板");
		spliceButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		spliceButtonText.setTextColor(0xFFFFFFFF);
		templateBtnLayout.addView(spliceButtonText, llp);

		//背景选择
		LinearLayout mSticker_Change_Layout = new LinearLayout(getContext());
		llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		mSticker_Change_Layout.setGravity(Gravity.CENTER);

		bottomBar.addView(mSticker_Change_Layout, llp);

		//背景按钮点击区域
		FrameLayout mShopLayout = new FrameLayout(getContext());
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mSticker_Change_Layout.addView(mShopLayout, llp);

		//背景按钮点击背景
		bgButtonHighlight = new ImageView(getContext());
		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bgButtonHighlight.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_bg_btn));
		flp2.gravity = Gravity.CENTER;
		bgButtonHighlight.setVisibility(View.INVISIBLE);
		mShopLayout.addView(bgButtonHighlight, flp2);

		colorButtonLayout = new LinearLayout(getContext());
		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.CENTER;
		colorButtonLayout.setOrientation(LinearLayout.VERTICAL);
		colorButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		colorButtonLayout.setOnClickListener(clickListener);
		mShopLayout.addView(colorButtonLayout, flp2);

		ImageView catchonButtonImage = new ImageView(getContext());
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		catchonButtonImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_color_btn));
		colorButtonLayout.addView(catchonButtonImage, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView catchonButtonText = new TextView(getContext());
		catchonButtonText.setText("背景");
		catchonButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		catchonButtonText.setTextColor(0xFFFFFFFF);
		colorButtonLayout.addView(catchonButtonText, llp);

		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.TOP;
		controlMenu = new RelativeLayout(getContext());
		controlMenu.setBackgroundResource(R.drawable.puzzle_control_menu_bg);
		addView(controlMenu, flp2);
		controlMenu.setVisibility(View.INVISIBLE);
		controlMenu.setClickable(true);

		RelativeLayout.LayoutParams topLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout controlBarLayout = new LinearLayout(getContext());
		controlBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		controlBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		controlMenu.addView(controlBarLayout, topLayoutLp);

		//changeEffect button
		LinearLayout.LayoutParams changeEffectLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		effectBtnLayout = new FrameLayout(getContext());
		changeEffectLp.rightMargin = ScreenUtils.toPixels(2);
		controlBarLayout.addView(effectBtnLayout, changeEffectLp);

		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.CENTER;
		changeEffectBtn = new StateImageView(getContext());
		changeEffectBtn.setStateRes(R.drawable.puzzle_control_chang_effect, R.drawable.puzzle_control_chang_effect_hover);
		flp2.topMargin = ScreenUtils.toPixels(4);
		flp2.bottomMargin = ScreenUtils.toPixels(4);
		changeEffectBtn.setOnClickListener(clickListener);
		effectBtnLayout.addView(changeEffectBtn, flp2);

		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.TOP | Gravity.RIGHT;
		effectNewTag = new ImageView(getContext());
		effectNewTag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		effectNewTag.setImageResource(R.drawable.puzzle_control_chang_effect_new);
		// The new-effect tag follows the config flag only at build time; later changes to the flag
		// do not update it.
		if(AppConfig2.isShowEffTip())
		{
			effectNewTag.setVisibility(View.VISIBLE);
		}
		else
		{
			effectNewTag.setVisibility(View.GONE);
		}
		effectBtnLayout.addView(effectNewTag, flp2);

		//changeImage button
		LinearLayout.LayoutParams changeImageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		changeImageLp.rightMargin = ScreenUtils.toPixels(2);
		changeImageBtn = new StateImageView(getContext());
		changeImageBtn.setStateRes(R.drawable.puzzle_control_change_image, R.drawable.puzzle_control_change_image_hover);
		changeImageBtn.setOnClickListener(clickListener);
		controlBarLayout.addView(changeImageBtn, changeImageLp);

		//scaleRotate button
		LinearLayout.LayoutParams scaleRotateLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		scaleRotateLp.rightMargin = ScreenUtils.toPixels(2);
		scaleRotateBtn = new StateImageView(getContext());
		scaleRotateBtn.setStateRes(R.drawable.puzzle_control_scale_rotate, R.drawable.puzzle_control_scale_rotate_hover);
		scaleRotateBtn.setOnClickListener(clickListener);
		controlBarLayout.addView(scaleRotateBtn, scaleRotateLp);

		//resize_larger button
		LinearLayout.LayoutParams resize_largerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		resize_largerLp.rightMargin = ScreenUtils.toPixels(2);
		scaleBigBtn = new StateImageView(getContext());
		scaleBigBtn.setStateRes(R.drawable.puzzle_control_scale_big, R.drawable.puzzle_control_scale_big_hover);
		scaleBigBtn.setOnClickListener(clickListener);
		controlBarLayout.addView(scaleBigBtn, resize_largerLp);

		//resize_smaller button
		LinearLayout.LayoutParams resize_smallerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		scaleSmallBtn = new StateImageView(getContext());
		scaleSmallBtn.setStateRes(R.drawable.puzzle_control_scale_small, R.drawable.puzzle_control_scale_small_hover);
		scaleSmallBtn.setOnClickListener(clickListener);
		controlBarLayout.addView(scaleSmallBtn, resize_smallerLp);

		//构建第二层底部工具条
		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomPanel = new RelativeLayout(getContext());
		flp.gravity = Gravity.BOTTOM;
		bottomPanel.setVisibility(View.GONE);

		//拼图选项区
		addView(bottomPanel, flp);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		spliceBgLayout = new FrameLayout(getContext());
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		spliceBgLayout.setBackgroundResource(R.drawable.choose_splice_bg);
		// Ids 11 and 12 are used by the RelativeLayout rules below: changeAllLayout sits above id
		// 11 and changeAllTips above id 12, both aligned right.
		spliceBgLayout.setId(11);
		bottomPanel.addView(spliceBgLayout, rlp);
		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.CENTER_VERTICAL;
		effectRow = new LinearLayout(getContext());
		effectRow.setOrientation(LinearLayout.HORIZONTAL);
		spliceBgLayout.addView(effectRow, flp2);

		//slider button
		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.CENTER_VERTICAL;
		sliderRow = new LinearLayout(getContext());
		sliderRow.setOrientation(LinearLayout.HORIZONTAL);
		sliderRow.setVisibility(View.GONE);
		spliceBgLayout.addView(sliderRow, flp2);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sliderBar = new LinearLayout(getContext());
		sliderBar.setOrientation(LinearLayout.HORIZONTAL);
		// Giving sliderBar its own click listener makes it consume taps, so they do not reach the
		// views behind it.
		sliderBar.setOnClickListener(new EmptyClickListener2(this));
		sliderRow.addView(sliderBar, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		llp.gravity = Gravity.CENTER_VERTICAL;
		alphaSeekBar = new SeekBar(getContext());
		alphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style2));
		alphaSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_selector));
		alphaSeekBar.setMax(100);
		alphaSeekBar.setPadding(ScreenUtils.toPixels(30), 0, ScreenUtils.toPixels(30), 0);
		alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
		sliderBar.addView(alphaSeekBar, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
		llp.gravity = Gravity.CENTER;
		mSliderBarBg = new FrameLayout(getContext());
		mSliderBarBg.setPadding(ScreenUtils.toPixels(20), 0, ScreenUtils.toPixels(20), 0);
		sliderBar.addView(mSliderBarBg, llp);

		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.CENTER;
		allEffect = new ImageView(getContext());
		allEffect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		allEffect.setImageDrawable(getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
		allEffect.setOnClickListener(clickListener);
		mSliderBarBg.addView(allEffect, flp2);

		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.CENTER;
		// Occupies the same centred spot as allEffect and starts GONE, so the two can be switched
		// in place.
		allEffectLoading = new ImageView(getContext());
		allEffectLoading.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		allEffectLoading.setVisibility(View.GONE);
		allEffectLoading.setImageResource(R.drawable.choose_effect_slider_all_change_button_loading);
		mSliderBarBg.addView(allEffectLoading, flp2);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
		llp.gravity = Gravity.CENTER;
		backImage2 = new ImageView(getContext());
		backImage2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backImage2.setImageDrawable(getResources().getDrawable(R.drawable.choose_eff_alpha_back));
		backImage2.setPadding(0, 0, ScreenUtils.toPixels(20), 0);
		backImage2.setOnClickListener(clickListener);
		sliderBar.addView(backImage2, llp);

		//back button
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.toPixels(110));
		backImage = new ImageView(getContext());
		backImage.setImageDrawable(getResources().getDrawable(R.drawable.choose_effect_icon_back_btn));
		backImage.setScaleType(ImageView.ScaleType.FIT_XY);
		backImage.setOnClickListener(clickListener);
		effectRow.addView(backImage, llp);

		//特效选择
		scrollview = new BounceHorizontalScrollView(getContext());
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollview.setHorizontalScrollBarEnabled(false);
		scrollview.setHorizontalFadingEdgeEnabled(false);
		scrollview.setBackgroundResource(R.drawable.choose_effect_bg);
		effectRow.addView(scrollview, llp);
		effectContainer = new LinearLayout(getContext());
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		effectContainer.setOrientation(LinearLayout.HORIZONTAL);
		scrollview.addView(effectContainer, llp);
		// effectContainer is registered as the scroll view's inner view, and isAvailable later
		// empties it.
		scrollview.setInnerView(effectContainer);

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeAllLayout = new FrameLayout(getContext());
		rlp2.addRule(RelativeLayout.ABOVE, 11);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		changeAllLayout.setId(12);
		bottomPanel.addView(changeAllLayout, rlp2);

		rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.ABOVE, 12);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp2.rightMargin = ScreenUtils.toPixels(15);
		changeAllTips = new ImageView(getContext());
		changeAllTips.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		changeAllTips.setVisibility(View.GONE);
		changeAllTips.setImageResource(R.drawable.choose_effect_chang_all_tips);
		bottomPanel.addView(changeAllTips, rlp2);

		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeAllButton = new ImageView(getContext());
		flp2.gravity = Gravity.CENTER;
		changeAllButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		changeAllButton.setOnClickListener(clickListener);
		// The 20-unit padding on each side enlarges the button's touch area around its image.
		changeAllButton.setPadding(ScreenUtils.toPixels(20), ScreenUtils.toPixels(20), ScreenUtils.toPixels(20), ScreenUtils.toPixels(20));
		changeAllLayout.addView(changeAllButton, flp2);

		flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeAllLoading = new ImageView(getContext());
		changeAllLoading.setVisibility(View.GONE);
		flp2.gravity = Gravity.CENTER;
		changeAllLoading.setImageResource(R.drawable.choose_change_all_effect_button_loading_animation);
		changeAllLoading.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		changeAllLayout.addView(changeAllLoading, flp2);

	}

	public boolean isAnimatingNow()
	{
		return isAnimating;
	}


	public void resetChoose()
	{
		// Hides the control menu, re-enables scrolling and clears the selection both here and in
		// puzzleView.
		if(controlMenu.getVisibility() == View.VISIBLE)
		{
			controlMenu.setVisibility(View.GONE);
		}
		//锁定scroll
		puzzleView.setScrollEnabled(true);
		selectedIndex = -1;
		puzzleView.selectItem(-1);
		// Panels slide out only when isAnimating is set and changeAllLayout's last animation has
		// ended, so a slide is not started over an animation that is still running;
		// changeAllLayout slides right and the effect strip slides left with hideAnimListener.
		if(isAnimating)
		{
			lastChosen = -1;
			Animation animation = changeAllLayout.getAnimation();
			if(animation != null && animation.hasEnded())
			{
				if(changeAllLayout.getVisibility() == View.VISIBLE)
				{
					AnimationUtils2.slideOutRight(changeAllLayout, 400L, null);
				}

				AnimationUtils2.slideOutLeft(spliceBgLayout, 400L, hideAnimListener);
			}
		}

	}

	public float getSizeRadio()
	{
		return puzzleView.getAspectRatio();
	}

	public void showChangeTips()
	{
		// The tip is shown only when the change-all button is visible, the tip is GONE, the config
		// still allows it and tipsShown is false; it grows from the same pivot that hideChangeTips
		// shrinks it toward.
		if(changeAllLayout.getVisibility() == View.VISIBLE && changeAllTips.getVisibility() == View.GONE && AppConfig2.isShowEffAllTip() && !tipsShown)
		{
			changeAllTips.setVisibility(View.VISIBLE);
			AnimationSet animatorSet = new AnimationSet(true);
			ScaleAnimation gt = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.82f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			gt.setDuration(250);
			animatorSet.addAnimation(gt);
			changeAllTips.startAnimation(animatorSet);
		}
	}

	/**
	 * 将缓存的文字内容应用到模板的文字条目
	 */
	public void applySavedTexts()
	{
		// A pending value from GlobalState, when set, becomes the template's blendColor.
		if(GlobalState.pendingPath != null)
		{
			puzzleData.blendColor = GlobalState.pendingPath;
		}
		// Without hasTextType, cached entries are copied by position up to the shorter of the two
		// lists, so 3 items and 5 cached entries copy indices 0 to 2. A size of -1, or a null font
		// or colour, keeps the template value; a cached colour also clears useDefaultColor.
		if(GlobalState.items.size() > 0)
		{
			int size = puzzleData.items.size();
			int cacheSize = GlobalState.items.size();
			int count = size >= cacheSize ? cacheSize : size;
			for(int i = 0; i < count; i++)
			{
				ItemData2 textData = (ItemData2)puzzleData.items.get(i);
				if(!puzzleData.hasTextType)
				{
					ItemInfo item = (ItemInfo)GlobalState.items.get(i);
					textData.text = item.text;
					if(item.size != -1.0f)
					{
						textData.textSize = item.size;
					}
					if(item.fontFile != null)
					{
						textData.font = item.fontFile;
					}
					if(item.color != null)
					{
						textData.color = item.color;
						textData.useDefaultColor = false;
					}
				}
				// autoFill entries take GlobalState.fontName over any cached text, in both modes,
				// while still taking style from the cached item at the same index.
				if(textData.isAvatar && GlobalState.fontName != null && !GlobalState.fontName.equals(""))
				{
					ItemInfo item = (ItemInfo)GlobalState.items.get(i);
					textData.text = GlobalState.fontName;
					if(item.size != -1.0f)
					{
						textData.textSize = item.size;
					}
					if(item.fontFile != null)
					{
						textData.font = item.fontFile;
					}
					if(item.color != null)
					{
						textData.color = item.color;
						textData.useDefaultColor = false;
					}
				}
			}
			// 按key匹配文字条目
			if(puzzleData.hasTextType)
			{
				// Each cached item is compared with every text item whose textType equals its
				// content, so one cached entry can fill several items and a later entry with the
				// same key overwrites an earlier one; textType must be non-null on every item.
				for(int i = 0; i < cacheSize; i++)
				{
					ItemInfo item = (ItemInfo)GlobalState.items.get(i);
					for(int j = 0; j < size; j++)
					{
						ItemData2 textData = (ItemData2)puzzleData.items.get(j);
						if(textData.textType.equals(item.content))
						{
							textData.text = item.text;
							if(item.size != -1.0f)
							{
								textData.textSize = item.size;
							}
							if(item.fontFile != null)
							{
								textData.font = item.fontFile;
							}
							if(item.color != null)
							{
								textData.color = item.color;
								textData.useDefaultColor = false;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 打开背景选择页面
	 */
	public void openChooser()
	{
		// The chooser gets its listener and mode 0 before init and is then added as an overlay
		// page through MainActivity.instance.
		ChooserView chooser = new ChooserView(getContext());
		chooser.setOnChooseListener(chooserCallback);
		chooser.setMode(0);
		chooser.init();
		MainActivity.instance.addOverlayPage(chooser);
	}

	/**
	 * 按选中文字的位置上移拼图
	 */
	public void shiftPuzzleView()
	{
		// Slides puzzleView by the ratio from getShiftRatio over 200 ms, with ShiftAnimListener
		// receiving the animation events.
		float offset = getShiftRatio();
		AnimationUtils2.slideFromLeftBy(puzzleView, 200L, new ShiftAnimListener(this), offset);
	}

	/**
	 * 计算选中文字不被遮挡所需的上移比例
	 */
	public float getShiftRatio()
	{
		// Estimates the selected text's bottom on screen as 2.9% of the screen height, plus a
		// 74-unit bar, plus the frame's bottom fraction times templateRect's height, minus the
		// scroll offset. The visible bottom is the screen height minus the toolbar, the small gap,
		// the preview width and 3.
		int barHeight = DimenUtils.scale(74);
		float bottomY = ((ItemData2)puzzleData.items.get(selectedPieceIndex)).points[2].y;
		float layoutHeight = ((ItemData2)puzzleData.items.get(selectedPieceIndex)).layoutHeight;
		int textBottom = (int)(ScreenUtils.screenHeight * 0.029) + barHeight + (int)(templateRect.height() * bottomY - puzzleView.getScrollOffset());
		int visibleBottom = ScreenUtils.screenHeight - (LayoutConfig.toolbarHeight + LayoutConfig.gapSmall + LayoutConfig.previewWidth + 3);
		// If at least a tenth of the screen remains below the text, the shift is 0; otherwise the
		// shortfall to that tenth is returned as a fraction of puzzleView's height. With a 1920
		// screen (tenth 192) and visible bottom 1500, text at 1400 gives (192-100)/height, and
		// text at 1600 gives 292/height, which is 0.292 for a 1000-pixel view.
		return visibleBottom - textBottom >= ScreenUtils.screenHeight / 10 ? 0.0f
				: visibleBottom - textBottom >= 0 ? (float)(ScreenUtils.screenHeight / 10 - (visibleBottom - textBottom)) / puzzleView.getHeight()
				: visibleBottom - textBottom < 0 ? (float)(textBottom - visibleBottom + ScreenUtils.screenHeight / 10) / puzzleView.getHeight() : -1.0f;
	}

	public boolean isPuzzleReady()
	{
		return puzzleView.isEffectReady();
	}

	public void setColorBarCallBackListener(ResultListener callBack)
	{
		colorBarCallBack = callBack;
	}

	@Override
	public void setJpOpenETListener(ItemLayoutCallback listener)
	{
		jpOpenETListener = listener;
	}

	public void setLoadListenter(TemplateCallback listener)
	{
		// This listener is told about the template at the end of a successful setData.
		loadListener = listener;
	}

	public void setmSelectListener(ThemeSelectListener listener)
	{
		selectListener = listener;
	}
}
