/*
 * Hosts the collage editor screen. It turns a style description into a Template, gives the chosen
 * photos and that Template to an ImagePreviewLayout, and builds the bottom bar, the per-photo
 * popup menu, the effect list and the strength slider around the preview. A caller loads photos
 * through loadItems, which parses the style for the current photo count, or through
 * loadItemsWithTheme, which takes a ready Template. Both hand the images to the preview through
 * applyImages and notify the TemplateListener. Text edits held in the static ColorState are copied
 * onto the Template's text items by applyEditInfos, which then refreshes the preview texts. Saving
 * runs SaveImageRunnable on its own thread behind a progress dialog, and isReady tears down the
 * preview, pending tasks and effect item views.
 */
package cn.garmevio.puzzle;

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

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.effect.FontItem;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.EffectInfo;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.TextLayoutInfo;
import cn.garmevio.model.ResourceIndex;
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
import java.util.List;

public class PuzzleEditView2 extends BaseEffectView
{
	ImageView tipsImage;
	ImageView changeAllButton;
	ImageView loadingImage;
	FrameLayout bottomFrame;
	LinearLayout effectListLayout;
	ImageView backButton;
	BounceHorizontalScrollView effectScrollView;
	LinearLayout effectItemsLayout;
	LinearLayout sliderLayout;
	private LinearLayout sliderBarLayout;
	SeekBar alphaSeekBar;
	private FrameLayout allButtonFrame;
	ImageView allButton;
	ImageView allButtonLoading;
	ImageView alphaBackButton;
	/**
	 * Style description from the last loadItems or loadItemsWithTheme call, kept next to the
	 * Template built from or passed with it.
	 */
	StyleBean templateBean;
	/**
	 * Template the preview draws. applyImages does nothing while it is null, and applyEditInfos
	 * and computeScrollOffset read its items without a null check, so both must run only after a
	 * successful load.
	 */
	Template template;
	private TemplateListener loadListener;
	LinearLayout bottomBar;
	Rect tempRect;
	private Scheduler helper;
	ThemeSelectListener selectListener;
	/**
	 * Copy of styleBean.themeData.type. parseTemplate reads the same value to pick the watermark
	 * base height.
	 */
	int templateType;
	ImagePlayDialog imageDialog;
	/**
	 * Collage preview, created once in initViews. applyImages gives it new content, and isReady
	 * removes and resets it.
	 */
	public ImagePreviewLayout puzzleView;
	ItemRectListener2 editTextListener;
	EffectCallback colorBarCallback;
	/**
	 * Drawable id triples for each filter category, filled by initColors and chosen by
	 * getColorsByName. Every array holds the plain background at index 0 and two hover drawables
	 * at 1 and 2, so any of them can be indexed the same way.
	 */
	public int[] originalColors;
	public int[] blackWhiteColors;
	public int[] personalityColors;
	public int[] portraitColors;
	public int[] foodColors;
	public int[] scenicColors;
	PhotoSaver callback;
	RelativeLayout controlMenu;
	private FrameLayout changeEffectContainer;
	ImageView newBadge;
	StateImageView changeEffectButton;
	StateImageView changeImageButton;
	StateImageView scaleRotateButton;
	StateImageView scaleBigButton;
	StateImageView scaleSmallButton;
	LinearLayout templateButtonLayout;
	LinearLayout colorButtonLayout;
	RelativeLayout controlContainer;
	FrameLayout changeAllFrame;
	private Context mContext = null;
	/**
	 * Index of the selected photo cell, or -1 for none. hideEditPanel clears it here and in the
	 * preview together, so the two never disagree after that call.
	 */
	int selectedIndex = -1;
	/**
	 * Number of photos. Its decimal text is the key for every per-count map in the style, so it
	 * must be set before parseTemplate runs. Example: picCount 3 makes parseTemplate read
	 * sizeRatio.get("3") and points.get("3").
	 */
	public int picCount = 2;
	private boolean statShown = false;
	/**
	 * Photos the preview shows. A load replaces them, and loadEffect refreshes them from
	 * puzzleView.getImages() before each save.
	 */
	FontItem[] photoInfos = null;
	/**
	 * At most one save dialog is held here, because loadEffect dismisses the previous one before
	 * creating another.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * 10dp, used as the bottom margin of the bar and as the bottom padding of the effect list and
	 * slider rows.
	 */
	private int spacing = ScreenUtils.dp(10);
	/**
	 * Index into template.items of the text area that computeScrollOffset measures. It must be a
	 * valid index before that call.
	 */
	int curIndex = -1;
	boolean inited = false;
	int curItem = -1;
	/**
	 * These listeners are field initializers, so they already exist when the constructor body
	 * calls initViews, which attaches them. Creating them later would hand null to the views.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
	TickListener imageCallback = new TimerTickCallback(this);
	private ItemClickListener itemListener = new EffectSelectListener(this);
	private Bitmap tempBitmap = null;
	boolean editing = false;
	/**
	 * Created on the constructing thread, so it posts to that thread's Looper.
	 */
	Handler handler = new Handler();
	/**
	 * Colour thumbnail task. isReady cancels it if it has not finished.
	 */
	ColorThumbTask makeTask = null;
	int selectedItem = -1;
	private View.OnClickListener clickListener = new EffectClickListener(this);
	boolean canClick = true;
	boolean changed = false;
	/**
	 * Thread and Runnable of a running effect job. isReady interrupts the thread and cancels the
	 * Runnable according to its concrete type.
	 */
	Thread saveThread = null;
	Runnable saveTask = null;
	/**
	 * Set by every successful parseTemplate and checked by showTips, which shows nothing while it
	 * is true.
	 */
	boolean tipsShown = false;
	/**
	 * Set when the parsed template ends up on the "ORIGINAL" effect, fallback cases included. This
	 * class never sets it back to false.
	 */
	boolean originalSelected = false;
	View.OnClickListener effectClickListener = new ThumbClickListener(this);
	Animation.AnimationListener showAnimListener = new FadeOutAnimListener(this);
	Animation.AnimationListener hideAnimListener = new PanelAnimListener(this);
	boolean saving = false;
	public String busyKey = null;
	private String tag = getClass().getName();
	/**
	 * Receives the chooser's result and is handed to the ChooserView that showChooser opens.
	 */
	private PathsCallback chooseListener = new ResourceSelectCallback(this);

	public PuzzleEditView2(Context context)
	{
		super(context);
		this.mContext = context;
		// initColors runs before initViews and also creates helper. The listener fields that
		// initViews attaches are already set by their initializers at this point.
		initColors();
		initViews();
	}

	/**
	 * Sets the ratio, then the Template, then the photos on the preview, in that order, and does
	 * nothing without a Template. With useThumb only the FontItem array goes to setImages;
	 * otherwise setImagesInfo receives the ImageItem array together with it. picCount follows
	 * infos.length here too.
	 */
	private void applyImages(FontItem[] infos, ImageItem[] imageItems, boolean useThumb)
	{
		if(template != null)
		{
			this.photoInfos = infos;
			this.picCount = infos.length;

			puzzleView.setRatio(this.template.scale);
			puzzleView.setTemplate(this.template);
			if(useThumb)
			{
				puzzleView.setImages(infos, true);
			}
			else
			{
				puzzleView.setImagesInfo(imageItems, infos, false);
			}
			// A new LoadingCallback is installed on every call, after the images have been handed
			// over.
			puzzleView.setInitializeListener(new LoadingCallback(this));
		}
	}

	/**
	 * Builds a Template from the style's entries for the current picCount. It returns null when
	 * the ratio is missing or unreadable, or when no point list exists. It also sets
	 * originalSelected and tipsShown on this view.
	 */
	public Template parseTemplate(StyleBean styleBean)
	{
		Template result = new Template();
		// type and defaultIndex are fixed for every parsed template. loadEffect only logs when
		// defaultIndex is above 10000 and statShown is false.
		result.type = 1;
		result.defaultIndex = 1138920;
		if(styleBean.sizeRatio != null)
		{
			// Every per-count map is keyed by the photo count as decimal text, so four photos read
			// the "4" entries throughout this method.
			String ratioText = (String)styleBean.sizeRatio.get("" + picCount);
			if(ratioText != null)
			{
				float scale;
				try
				{
					// Spaces are removed before parsing, so " 0.75" and "0 .75" both give 0.75.
					// Any other unreadable ratio returns null at once, before any other entry is
					// read.
					scale = Float.parseFloat(ratioText.replace(" ", ""));
					result.scale = scale;
				}
				catch(NumberFormatException e)
				{
					return null;
				}
				if(styleBean.points != null)
				{
					List pointList = (List)styleBean.points.get("" + picCount);
					if(pointList != null && pointList.size() > 0)
					{
						for(String pointText : (List<String>)pointList)
						{
							// Values may be separated by ASCII or full-width commas (U+FF0C), and
							// each pair becomes one PointF. For example, "0,0,1,0,1,1" gives three
							// points. A trailing odd value is dropped by the integer division. An
							// unreadable coordinate throws NumberFormatException out of this
							// method, because only the ratio parse is caught.
							String[] values = pointText.split("(,)|(\uff0c)");
							PointF[] points = new PointF[values.length / 2];
							for(int i = 0; i < values.length / 2; i++)
							{
								points[i] = new PointF(Float.parseFloat(values[i * 2].replace(" ", "")),
										Float.parseFloat(values[i * 2 + 1].replace(" ", "")));
							}
							// Each list entry adds one polygon, in list order.
							result.effects.add(points);
						}
						// The literal "none" leaves the Template's default background colour.
						if(styleBean.bgColor != null && !styleBean.bgColor.equals("none"))
						{
							String color = styleBean.bgColor;
							// Length is tested before spaces are stripped. Eight hex digits keep
							// their own alpha; any other length is forced opaque, so "FF8000"
							// gives 0xFFFF8000.
							if(color.length() == 8)
							{
								// ARGB values above 0x7fffffff do not fit Integer.parseInt
								result.bgColor = (int)Long.parseLong(color.replace(" ", ""), 16);
							}
							else
							{
								result.bgColor = Integer.parseInt(color.replace(" ", ""), 16) | 0xff000000;
							}
						}
						if(styleBean.maskFgPics != null)
						{
							String overlay = (String)styleBean.maskFgPics.get("" + picCount);
							// This check, unlike the fgPics one below, also rejects values that
							// contain "none" anywhere.
							if(overlay != null && !overlay.equals("") && !overlay.equals("none") && !overlay.contains("none"))
							{
								result.maskData = overlay;
							}
						}
						if(styleBean.fgPics != null)
						{
							String background = (String)styleBean.fgPics.get("" + picCount);
							if(background != null && !background.equals("") && !background.equals("none"))
							{
								result.imageData = background;
							}
						}
						if(styleBean.watermarks != null)
						{
							HashMap watermark = (HashMap)styleBean.watermarks.get("" + picCount);
							if(watermark != null)
							{
								// The rect text holds x, y, width and height, split on the same
								// two comma forms as the points. Those numbers are divided by the
								// base size computed next.
								String rectText = (String)watermark.get("rect");
								if(rectText != null && !rectText.equals("") && !rectText.equals("none"))
								{
									String[] values = rectText.split("(,)|(\uff0c)");
									// base size of the output image for the theme type
									int height = 0;
									// Theme types 0 and 1 use 2048 and type 3 uses 1795; any other
									// type leaves the base at 0.
									if(styleBean.themeData.type != 0 && styleBean.themeData.type != 1)
									{
										if(styleBean.themeData.type == 3)
										{
											height = 1795;
										}
									}
									else
									{
										height = 2048;
									}
									int width;
									// The longer side takes the base size and the shorter follows
									// the ratio. Type 0 with scale 0.75 gives width 1536 and
									// height 2048; scale 1.5 gives width 2048 and height 1365.
									if(scale < 1.0f)
									{
										width = (int)(scale * height);
									}
									else
									{
										width = height;
										height = (int)(height / scale);
									}
									// Each field goes through NumberParser.digitsOnly before
									// Integer.parseInt. Fewer than four values throws
									// ArrayIndexOutOfBoundsException.
									int rectX = Integer.parseInt(NumberParser.digitsOnly(values[0]));
									int rectY = Integer.parseInt(NumberParser.digitsOnly(values[1]));
									int rectW = Integer.parseInt(NumberParser.digitsOnly(values[2]));
									int rectH = Integer.parseInt(NumberParser.digitsOnly(values[3]));
									Logger.debug("OOP", "rectW=>" + rectW);
									Logger.debug("OOP", "rectH=>" + rectH);
									String path = styleBean.watermarkPic;
									Object watermarkRes;
									// A custom watermark name gets "Horizontal" or "Vertical"
									// inserted before its extension, depending on the rect's
									// shape, and a square rect counts as vertical. Example:
									// "/x/mark.png" with a 300 by 100 rect becomes
									// "/x/markHorizontal.png".
									if(path != null && !path.equals("none"))
									{
										String fullPath;
										// Paths under the external storage root get ".img" as the
										// default extension and are checked with File.exists
										// rather than against the assets.
										if(path.contains(FileUtils.getSdcardPath()))
										{
											if(rectW > rectH)
											{
												int dot = path.lastIndexOf(".");
												if(dot != -1)
												{
													String ext = path.substring(dot, path.length());
													fullPath = path.substring(0, dot) + "Horizontal" + ext;
													watermarkRes = fullPath;
												}
												else
												{
													fullPath = path + "Horizontal.img";
													watermarkRes = fullPath;
												}
											}
											else
											{
												int dot = path.lastIndexOf(".");
												if(dot != -1)
												{
													String ext = path.substring(dot, path.length());
													fullPath = path.substring(0, dot) + "Vertical" + ext;
													watermarkRes = fullPath;
												}
												else
												{
													fullPath = path + "Vertical.img";
													watermarkRes = fullPath;
												}
											}
											// A missing file falls back to a bundled drawable
											// found by name fragment, or drops the watermark when
											// getWatermarkRes returns -1.
											if(!new File(fullPath).exists())
											{
												int res = getWatermarkRes(fullPath);
												if(res != -1)
												{
													watermarkRes = res;
												}
												else
												{
													watermarkRes = null;
												}
											}
										}
										else
										{
											// Other paths get the same suffix, with ".png" as the
											// default extension. When no asset has that name, a
											// matching bundled drawable replaces the path, or the
											// watermark is dropped if no drawable matches.
											if(rectW > rectH)
											{
												int dot = path.lastIndexOf(".");
												if(dot != -1)
												{
													String ext = path.substring(dot, path.length());
													fullPath = path.substring(0, dot) + "Horizontal" + ext;
													watermarkRes = fullPath;
												}
												else
												{
													fullPath = path + "Horizontal.png";
													watermarkRes = fullPath;
												}
											}
											else
											{
												int dot = path.lastIndexOf(".");
												if(dot != -1)
												{
													String ext = path.substring(dot, path.length());
													fullPath = path.substring(0, dot) + "Vertical" + ext;
													watermarkRes = fullPath;
												}
												else
												{
													fullPath = path + "Vertical.png";
													watermarkRes = fullPath;
												}
											}
											if(AssetUtils.assetMissing(getContext(), fullPath))
											{
												int res = getWatermarkRes(fullPath);
												if(res != -1)
												{
													watermarkRes = res;
												}
												else
												{
													watermarkRes = null;
												}
											}
										}
									}
									else if(rectW > rectH)
									{
										// Without a custom watermark picture, the built-in
										// drawable for the rect's orientation is used.
										watermarkRes = R.drawable.puzzle_water_mark_horizontal;
									}
									else
									{
										watermarkRes = R.drawable.puzzle_water_mark_vertical;
									}
									// Corners run clockwise from top-left, each divided by the
									// base size so a rect inside the image lies in 0..1. Example:
									// rect 100,200,300,100 on a 1536 by 2048 base gives a top-left
									// of about (0.065, 0.098).
									PointF[] rect = {new PointF((float)rectX / width, (float)rectY / height),
											new PointF((float)(rectX + rectW) / width, (float)rectY / height),
											new PointF((float)(rectW + rectX) / width, (float)(rectY + rectH) / height),
											new PointF((float)rectX / width, (float)(rectY + rectH) / height)};
									// images and layers are appended together, so equal indexes
									// stay paired. A watermark entry is either a path String or a
									// drawable id Integer.
									if(watermarkRes != null && rect != null)
									{
										result.images.add(watermarkRes);
										result.layers.add(rect);
									}
								}
							}
						}
						if(styleBean.textDic != null)
						{
							List textList = (List)styleBean.textDic.get("" + picCount);
							if(textList != null)
							{
								for(HashMap map : (List<HashMap>)textList)
								{
									// Text maps with fewer than 11 entries are skipped without any
									// message.
									if(map != null && map.size() >= 11)
									{
										TemplateItem item = new TemplateItem();
										// Unlike the point lists, the Frame value is split on
										// ASCII commas only.
										String[] values = ((String)map.get("Frame")).split(",");
										PointF[] points = new PointF[values.length / 2];
										for(int i = 0; i < values.length / 2; i++)
										{
											points[i] = new PointF(Float.parseFloat(values[i * 2].replace(" ", "")),
													Float.parseFloat(values[i * 2 + 1].replace(" ", "")));
										}
										item.points = points;
										String font = (String)map.get("Font");
										if(font != null && !font.equals("") && !font.equals("none"))
										{
											// Font names pass through getFontFileName, which
											// returns unknown names unchanged.
											item.font = getFontFileName(font);
										}
										String fontColor = (String)map.get("FontColor");
										if(fontColor != null && !fontColor.equals("") && !fontColor.equals("none"))
										{
											item.fontColor = fontColor;
										}
										String autoText = (String)map.get("autoStr");
										if(autoText != null)
										{
											item.autoText = autoText;
										}
										String layoutHeight = (String)map.get("LayoutHeight");
										if(layoutHeight != null && !layoutHeight.equals(""))
										{
											// Numeric fields go through NumberParser.digitsOnly.
											// An empty value is skipped, but a value that still
											// does not parse throws.
											item.layoutHeight = Integer.parseInt(NumberParser.digitsOnly(layoutHeight));
										}
										String layoutWidth = (String)map.get("LayoutWidth");
										if(layoutWidth != null && !layoutWidth.equals(""))
										{
											item.layoutWidth = Integer.parseInt(NumberParser.digitsOnly(layoutWidth));
										}
										String maxFontSize = (String)map.get("MaxFontSize");
										if(maxFontSize != null && !maxFontSize.equals(""))
										{
											item.maxFontSize = Integer.parseInt(NumberParser.digitsOnly(maxFontSize));
										}
										String minFontSize = (String)map.get("MinFontSize");
										if(minFontSize != null && !minFontSize.equals(""))
										{
											item.minFontSize = Integer.parseInt(NumberParser.digitsOnly(minFontSize));
										}
										String lineSpace = (String)map.get("linespace");
										Logger.debug("zero0", "lineSpace====>" + lineSpace);
										if(lineSpace != null && !lineSpace.equals(""))
										{
											item.lineSpace = Integer.parseInt(NumberParser.digitsOnly(lineSpace));
											Logger.debug("zero0", "textInfo.lineSpace====>" + item.lineSpace);
										}
										String alignment = (String)map.get("alignment");
										if(alignment != null && !alignment.equals(""))
										{
											item.alignment = alignment;
										}
										String textType = (String)map.get("textType");
										if(textType != null && !textType.equals(""))
										{
											item.textType = textType;
											// One typed item switches applyEditInfos to match
											// entries by type.
											result.enabled = true;
										}
										// Items keep the textDic order, which applyEditInfos uses
										// to pair them with edited entries when no item is typed.
										result.items.add(item);
									}
								}
							}
						}
						ResourceIndex userInfo = styleBean.userHeader;
						if(userInfo != null)
						{
							HashMap headFrames = userInfo.styleMap;
							if(headFrames != null)
							{
								// The header frame is parsed like the text frames, on ASCII commas
								// only, and stored as result.points.
								String[] values = ((String)headFrames.get("" + picCount)).split(",");
								PointF[] points = new PointF[values.length / 2];
								for(int i = 0; i < values.length / 2; i++)
								{
									points[i] = new PointF(Float.parseFloat(values[i * 2].replace(" ", "")),
											Float.parseFloat(values[i * 2 + 1].replace(" ", "")));
								}
								result.points = points;
							}
							File pocoHead = new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareHead/" + "pocouser.img");
							File sinaHead = new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareHead/" + "sina.img");
							File qzoneHead = new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareHead/" + "qzone.img");
							// The first existing cached head image wins, in this fixed order.
							// Otherwise a bundled drawable id is stored, so source holds either a
							// path or an Integer.
							if(pocoHead.exists())
							{
								result.source = pocoHead.getPath();
							}
							else if(sinaHead.exists())
							{
								result.source = sinaHead.getPath();
							}
							else if(qzoneHead.exists())
							{
								result.source = qzoneHead.getPath();
							}
							else
							{
								result.source = R.drawable.default_user_header;
							}
							HashMap nameTexts = userInfo.effectMap;
							if(nameTexts != null)
							{
								// The user name item is appended after all kept textDic items, so
								// its index equals the number of those items.
								TextLayoutInfo info = (TextLayoutInfo)nameTexts.get("" + picCount);
								TemplateItem item = new TemplateItem();
								String[] values = info.frame.split(",");
								PointF[] points = new PointF[values.length / 2];
								for(int i = 0; i < values.length / 2; i++)
								{
									points[i] = new PointF(Float.parseFloat(values[i * 2].replace(" ", "")),
											Float.parseFloat(values[i * 2 + 1].replace(" ", "")));
								}
								item.points = points;
								String font = info.font;
								if(font != null && !font.equals("") && !font.equals("none"))
								{
									item.font = getFontFileName(font);
								}
								String fontColor = info.fontColor;
								if(fontColor != null && !fontColor.equals("") && !fontColor.equals("none"))
								{
									item.fontColor = fontColor;
								}
								String autoText = info.autoStr;
								if(autoText != null)
								{
									item.autoText = autoText;
								}
								String layoutHeight = info.layoutHeight;
								if(layoutHeight != null && !layoutHeight.equals(""))
								{
									item.layoutHeight = Integer.parseInt(NumberParser.digitsOnly(layoutHeight));
								}
								String layoutWidth = info.layoutWidth;
								if(layoutWidth != null && !layoutWidth.equals(""))
								{
									item.layoutWidth = Integer.parseInt(NumberParser.digitsOnly(layoutWidth));
								}
								String maxFontSize = info.maxFontSize;
								if(maxFontSize != null && !maxFontSize.equals(""))
								{
									item.maxFontSize = Integer.parseInt(NumberParser.digitsOnly(maxFontSize));
								}
								String minFontSize = info.minFontSize;
								if(minFontSize != null && !minFontSize.equals(""))
								{
									item.minFontSize = Integer.parseInt(NumberParser.digitsOnly(minFontSize));
								}
								String alignment = info.alignment;
								if(alignment != null && !alignment.equals(""))
								{
									item.alignment = alignment;
								}
								// The app user name is preferred, then the Sina name; with
								// neither, the text stays null.
								String userName = ShareConfigure.getUsername();
								if(userName != null && !userName.equals(""))
								{
									item.text = userName;
								}
								else
								{
									String sinaName = ShareConfigure.getSinaUsername();
									if(sinaName != null && !sinaName.equals(""))
									{
										item.text = sinaName;
									}
									else
									{
										item.text = null;
									}
								}
								// A non-empty ColorState.prefix overrides both names, the same
								// value applyEditInfos later writes into this item.
								if(ColorState.prefix != null && !ColorState.prefix.equals(""))
								{
									item.text = ColorState.prefix;
								}
								item.isUserName = true;
								result.items.add(item);
							}
						}
						// With auto beauty on, the style's own effect is used when EffectUtils
						// knows it. Otherwise, and always when auto beauty is off, the "ORIGINAL"
						// effect is used with strength 0.
						if(AppConfig2.isAutoBeauty())
						{
							String effect = styleBean.imageEffect;
							int effectIndex = EffectUtils.findEffectIndex(effect);
							if(effectIndex >= 0)
							{
								result.index = effectIndex;
								String alphaText = ((EffectInfo)EffectUtils.effectItems.get(effectIndex)).alpha;
								float alpha = -1.0f;
								try
								{
									alpha = Float.parseFloat(alphaText.replace(" ", ""));
								}
								catch(NumberFormatException e)
								{
									// an unreadable alpha leaves the effect at 0
								}
								if(alpha > 0.0f)
								{
									// Strength is 0..100, matching the slider's max. Alpha "0.5"
									// gives 50, while zero, negative or unreadable alpha give 0.
									result.position = (int)(alpha * 100.0f);
								}
								else
								{
									result.position = 0;
								}
								if(effect.equals("ORIGINAL"))
								{
									originalSelected = true;
								}
							}
							else
							{
								int originalIndex = EffectUtils.findEffectIndex("ORIGINAL");
								if(originalIndex >= 0)
								{
									result.index = originalIndex;
									result.position = 0;
									originalSelected = true;
								}
							}
						}
						else
						{
							int originalIndex = EffectUtils.findEffectIndex("ORIGINAL");
							if(originalIndex >= 0)
							{
								result.index = originalIndex;
								result.position = 0;
								originalSelected = true;
							}
						}
						// Only a complete parse reaches this line. Besides returning the Template,
						// it stops showTips from showing the change-all tip.
						tipsShown = true;
						return result;
					}
					// Reached when the point list is missing or empty. Every failure path ends in
					// null, so callers only test for null.
					result = null;
				}
				else
				{
					result = null;
				}
			}
			else
			{
				result = null;
			}
		}
		else
		{
			result = null;
		}
		return result;
	}

	/**
	 * Forwards a finished bitmap for one photo slot straight to the preview, under the same index.
	 */
	@Override
	public void onBitmapReady(int index, Bitmap result)
	{
		puzzleView.setItemBitmap(index, result);
	}

	public void hideTips(boolean hideNew)
	{
		if(tipsImage.getVisibility() == View.VISIBLE)
		{
			// Shrinks the tip over 250 ms toward a pivot at 82% of its width and at its bottom
			// edge. AnimationEndHider is notified when the animation ends.
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0f, 1, 0f, Animation.RELATIVE_TO_SELF, 0.82f, Animation.RELATIVE_TO_SELF, 1f);
			scaleAnimation.setDuration(250L);
			scaleAnimation.setAnimationListener(new AnimationEndHider(this));
			animationSet.addAnimation(scaleAnimation);
			tipsImage.startAnimation(animationSet);
		}

		// Passing hideNew also clears the stored show-tip flag and saves the config, so later
		// showTips calls stay silent, even after a restart that reloads that config.
		if(hideNew && AppConfig2.isShowEffAllTip())
		{
			AppConfig2.setShowEffAllTip(false);
			AppConfig2.save(getContext());
		}
	}

	/**
	 * Releases the editor rather than testing a state. It detaches and resets the preview,
	 * dismisses the image dialog, cancels the thumbnail task and any running effect job, and
	 * recycles the effect item views. It returns true on every path.
	 */
	@Override
	public boolean isReady()
	{
		removeView(puzzleView);
		if(imageDialog != null)
		{
			imageDialog.dismiss();
		}
		if(puzzleView != null)
		{
			puzzleView.reset();
		}

		// makeTask is dropped in both branches; only an unfinished one is cancelled, with
		// interruption allowed.
		if((makeTask != null) && (makeTask.getStatus() != AsyncTask.Status.FINISHED))
		{
			makeTask.cancel(true);
			makeTask = null;
		}
		else
		{
			makeTask = null;
		}
		// The Runnable is cancelled as well as the thread interrupted, chosen by its concrete
		// type. Other Runnable types are only dropped.
		if((saveThread != null) && (!saveThread.isInterrupted()))
		{
			saveThread.interrupt();
			saveThread = null;
			if(saveTask != null)
			{
				if(saveTask instanceof SingleEffectRunnable2)
				{
					((SingleEffectRunnable2)saveTask).cancel();
					Logger.debug("MakeImg", "取消单个图片添加效果线程");
				}
				else if(saveTask instanceof AllEffectRunnable)
				{
					((AllEffectRunnable)saveTask).cancel();
					Logger.debug("MakeImg", "取消所有图片添加效果线程");
				}
				saveTask = null;
			}
		}
		if(effectItemsLayout != null)
		{
			// Children are taken from the front one at a time, and each is recycled only after it
			// has left the layout. Every child must be a ChooseItemView, or the cast throws.
			while(effectItemsLayout.getChildCount() > 0)
			{
				ChooseItemView child = (ChooseItemView)effectItemsLayout.getChildAt(0);
				effectItemsLayout.removeView(child);
				child.recycleBitmaps();
			}
			return true;
		}
		return true;
	}

	/**
	 * Shows a blocking progress dialog, then saves on a new thread. The method returns true at
	 * once, and the result comes back through SaveImageRunnable.
	 */
	@Override
	public boolean loadEffect(int index, int w, int h, int degi, String effectCate, boolean isDemo, String statisticsId)
	{
		// This check only writes a log line and changes no state.
		if(template != null && template.defaultIndex > 10000 && !statShown)
		{
			Logger.print("id:" + template.defaultIndex + "未发统计，需要最新统计系统");
		}
		// Dismisses any earlier dialog first, so two never stack.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this.getContext());
		// Not cancelable, so the user cannot close it while the save thread runs; only code
		// holding progressDialog can dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在保存图片");
		progressDialog.show();
		// A null image array keeps the previous photoInfos.
		FontItem[] items = puzzleView.getImages();
		if(items != null)
		{
			this.photoInfos = items;
		}
		ImageItem[] imageItems = puzzleView.getImagesInfo();
		// Both image arrays are read on the calling thread before the save thread starts, and the
		// runnable gets them with the caller's size, angle and category arguments.
		new Thread(new SaveImageRunnable(this, index, imageItems, w, h, degi, effectCate, isDemo, statisticsId)).start();
		return true;
	}

	/**
	 * Stores the photos and style, then parses the Template for infos.length photos. On success it
	 * shows the photos as thumbnails, passes the Template to the TemplateListener, reports that
	 * loading is done and returns true. A failed parse shows a toast, returns to the home page
	 * through MainActivity and returns false. Null infos only logs and returns false.
	 */
	@Override
	public boolean loadItems(FontItem[] infos, StyleBean styleBean, PhotoSaver callback)
	{
		if(infos != null && infos.length >= 0)
		{
			Logger.debug("startby", " SetImages");
			this.callback = callback;
			this.photoInfos = infos;
			// picCount must be updated before parseTemplate, which keys every lookup on it.
			this.picCount = infos.length;
			this.templateType = styleBean.themeData.type;
			this.templateBean = styleBean;
			this.template = parseTemplate(styleBean);

			if(this.template == null)
			{
				Logger.debug("startby", "mTemplate == null  拼图出错，返回主页");
				Toast.makeText(this.getContext(), "拼图出错，返回主页", Toast.LENGTH_LONG).show();
				MainActivity.instance.backToHomePage2();
			}
			else
			{
				this.applyImages(this.photoInfos, null, true);
				if(this.loadListener != null)
				{
					Logger.debug("startby", "styleBean-->loadListenter != null");
					this.loadListener.onTemplateSelected(this.template);
					this.loadListener.onDone();
				}
				return true;
			}
		}
		else
		{
			Logger.debug("startby", "infos == null || infos.length < 0");
		}
		return false;
	}

	/**
	 * Works like loadItems but uses the given Template instead of parsing one, and passes the
	 * ImageItem array to the preview instead of thumbnails. The listener only gets onDone. It
	 * returns false on every path, success included.
	 */
	@Override
	public boolean loadItemsWithTheme(FontItem[] items, ImageItem[] imageItems, StyleBean styleBean, Template template, PhotoSaver callback)
	{
		if(items != null && items.length >= 0)
		{
			this.callback = callback;
			this.photoInfos = items;
			this.picCount = items.length;
			this.templateType = styleBean.themeData.type;
			this.templateBean = styleBean;
			this.template = template;

			if(template == null)
			{
				Toast.makeText(this.getContext(), "拼图出错，返回主页", Toast.LENGTH_LONG).show();
				MainActivity.instance.backToHomePage2();
			}
			else
			{
				this.applyImages(this.photoInfos, imageItems, false);
				if(this.loadListener != null)
				{
					this.loadListener.onDone();
				}
			}
		}

		return false;
	}

	/**
	 * Maps six category names to colour arrays: 原图 to originalColors, 风光 to scenicColors, 人像 to
	 * portraitColors, 美食 to foodColors, 个性 to personalityColors and 黑白 to blackWhiteColors. Any
	 * other name gives null, and a null name throws NullPointerException.
	 */
	public int[] getColorsByName(String name)
	{
		return name.equals("原图") ? originalColors
				: name.equals("风光") ? scenicColors
				: name.equals("人像") ? portraitColors
				: name.equals("美食") ? foodColors
				: name.equals("个性") ? personalityColors
				: name.equals("黑白") ? blackWhiteColors : null;
	}

	/**
	 * Finds a bundled watermark drawable by a name fragment in the path. The first matching check
	 * wins, and -1 means no match or a null path. No fragment here contains another; for example,
	 * PuzzleWatermarkType21Horizontal does not contain PuzzleWatermarkType2Horizontal. Order only
	 * matters if a new fragment contains an existing one.
	 */
	public int getWatermarkRes(String path)
	{
		if(path != null)
		{
			if(path.contains("PuzzleWatermarkHorizontal"))
			{
				return R.drawable.puzzle_water_mark_horizontal;
			}
			if(path.contains("PuzzleWatermarkVertical"))
			{
				return R.drawable.puzzle_water_mark_vertical;
			}
			if(path.contains("PuzzleWatermarkType2Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type2_horizontal;
			}
			if(path.contains("PuzzleWatermarkType2Vertical"))
			{
				return R.drawable.puzzle_water_mark_type2_vertical;
			}
			if(path.contains("PuzzleWatermarkType3Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type3_horizontal;
			}
			if(path.contains("PuzzleWatermarkType4Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type4_horizontal;
			}
			if(path.contains("PuzzleWatermarkType5Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type5_horizontal;
			}
			if(path.contains("PuzzleWatermarkType6Vertical"))
			{
				return R.drawable.puzzle_water_mark_type6_vertical;
			}
			if(path.contains("PuzzleWatermarkType7Vertical"))
			{
				return R.drawable.puzzle_water_mark_type7_vertical;
			}
			if(path.contains("PuzzleWatermarkType11Vertical"))
			{
				return R.drawable.puzzle_water_mark_type11_vertical;
			}
			if(path.contains("PuzzleWatermarkType12Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type12_horizontal;
			}
			if(path.contains("PuzzleWatermarkType9Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type9_horizontal;
			}
			if(path.contains("PuzzleWatermarkType20Vertical"))
			{
				return R.drawable.puzzle_water_mark_type20_vertical;
			}
			if(path.contains("PuzzleWatermarkType21Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type21_horizontal;
			}
			if(path.contains("PuzzleWatermarkType21Vertical"))
			{
				return R.drawable.puzzle_water_mark_type21_vertical;
			}
			if(path.contains("PuzzleWatermarkType22Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type22_horizontal;
			}
			if(path.contains("PuzzleWatermarkType23Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type23_horizontal;
			}
			if(path.contains("PuzzleWatermarkType24Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type24_horizontal;
			}
			if(path.contains("PuzzleWatermarkType8Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type8_horizontal;
			}
			if(path.contains("PuzzleWatermarkType13Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type13_horizontal;
			}
			if(path.contains("PuzzleWatermarkType14Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type14_horizontal;
			}
			if(path.contains("PuzzleWatermarkType15Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type15_horizontal;
			}
			if(path.contains("PuzzleWatermarkType17Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type17_horizontal;
			}
			if(path.contains("PuzzleWatermarkType18Vertical"))
			{
				return R.drawable.puzzle_water_mark_type18_vertical;
			}
			if(path.contains("PuzzleWatermarkType19Horizontal"))
			{
				return R.drawable.puzzle_water_mark_type19_horizontal;
			}
		}
		return -1;
	}

	/**
	 * Replaces five specific font file names with short bundled file names, one of them with
	 * "Default". Any other name is returned unchanged, and a null name throws.
	 */
	public String getFontFileName(String font)
	{
		if(font.equals("\u949f\u9f50\u674e\u6d24\u6807\u51c6\u8349\u4e66\u7b26\u53f7_0.ttf"))
		{
			font = "zqlqbzcsfh.ttf";
		}
		else if(font.equals("\u9020\u5b57\u5de5\u623f\u5c1a\u9ed1G0v1\u7ec6\u4f53.otf"))
		{
			font = "zzgfshG0v1xt.otf";
		}
		else if(font.equals("\u9020\u5b57\u5de5\u623f\u60a6\u9ed1\u4f53\u9a8c\u7248\u7ea4\u7ec6\u4f53.otf"))
		{
			font = "zzgfyhtybxxt.otf";
		}
		else if(font.equals("\u9020\u5b57\u5de5\u623f\u4fca\u96c5\u9510\u5b8b\u5b57\u4f53.otf"))
		{
			font = "zzgfjyrstybcgt.otf";
		}
		else if(font.equals("\u7cfb\u7edf\u9ed8\u8ba4\u5b57\u4f53.otf"))
		{
			font = "Default";
		}
		return font;
	}

	/**
	 * Only asks the preview to refresh its texts. applyEditInfos calls it after copying edits onto
	 * the Template.
	 */
	@Override
	public void onDestroy()
	{
		puzzleView.updateTexts();
	}

	/**
	 * Fills the drawable id triples for the six categories, all in the same slot order, and
	 * creates helper. The constructor runs it before initViews.
	 */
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

		scenicColors = new int[3];

		scenicColors[0] = R.drawable.choose_effect_button_bg_f;
		scenicColors[1] = R.drawable.choose_effect_button_bg_f_a_hover;
		scenicColors[2] = R.drawable.choose_effect_button_bg_f_hover;

		portraitColors = new int[3];

		portraitColors[0] = R.drawable.choose_effect_button_bg_r;
		portraitColors[1] = R.drawable.choose_effect_button_bg_r_a_hover;
		portraitColors[2] = R.drawable.choose_effect_button_bg_r_hover;

		foodColors = new int[3];
		foodColors[0] = R.drawable.choose_effect_button_bg_m;
		foodColors[1] = R.drawable.choose_effect_button_bg_m_a_hover;
		foodColors[2] = R.drawable.choose_effect_button_bg_m_hover;

		blackWhiteColors = new int[3];
		blackWhiteColors[0] = R.drawable.choose_effect_button_bg_w;
		blackWhiteColors[1] = R.drawable.choose_effect_button_bg_w_a_hover;
		blackWhiteColors[2] = R.drawable.choose_effect_button_bg_w_hover;
		helper = new Scheduler();
	}

	/**
	 * Builds the view tree in code. It creates a bottom bar with two weighted cells, the preview
	 * above it, a hidden popup menu of five photo buttons, and a hidden bottom container. That
	 * container holds the effect list, the strength slider row, the change-all button and its tip.
	 * Relative rules refer to the ids 1, 11 and 12 set here, so those ids must stay distinct
	 * within their layouts.
	 */
	protected void initViews()
	{
		RelativeLayout main = new RelativeLayout(getContext());
		this.addView(main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams tempRlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(83));
		tempRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar = new LinearLayout(getContext());
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		tempRlp.bottomMargin = spacing;
		main.addView(bottomBar, tempRlp);
		// The preview is laid out ABOVE id 1, so it ends where this bar begins.
		bottomBar.setId(1);

		LinearLayout tempLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams tempLlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		tempLayout.setGravity(Gravity.CENTER);
		// A GONE child takes no space, so the background cell alone fills the bar even though both
		// cells have weight 1.
		tempLayout.setVisibility(View.GONE);
		bottomBar.addView(tempLayout, tempLlp);

		templateButtonLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templateButtonLayout.setOrientation(LinearLayout.VERTICAL);
		templateButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// One shared clickListener serves the bar cells, the preview, the five menu buttons,
		// allButton, alphaBackButton, backButton and changeAllButton.
		templateButtonLayout.setOnClickListener(clickListener);
		tempLayout.addView(templateButtonLayout, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView templateButton = new ImageView(getContext());
		templateButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_template_btn));
		templateButtonLayout.addView(templateButton, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView templateButtonText = new TextView(getContext());

		templateButtonText.setText("模板");
		templateButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		templateButtonText.setTextColor(0xffffffff);
		templateButtonLayout.addView(templateButtonText, llp);

		tempLayout = new LinearLayout(getContext());
		tempLlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		tempLayout.setGravity(Gravity.CENTER);
		bottomBar.addView(tempLayout, tempLlp);

		colorButtonLayout = new LinearLayout(getContext());
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		colorButtonLayout.setOrientation(LinearLayout.VERTICAL);
		colorButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		colorButtonLayout.setOnClickListener(clickListener);
		tempLayout.addView(colorButtonLayout, llp);

		ImageView colorButton = new ImageView(getContext());
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		colorButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.puzzles_color_btn));
		colorButtonLayout.addView(colorButton, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView colorButtonText = new TextView(getContext());
		colorButtonText.setText("背景");
		colorButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		colorButtonText.setTextColor(0xffffffff);
		colorButtonLayout.addView(colorButtonText, llp);

		puzzleView = new ImagePreviewLayout(getContext());
		RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mlp.addRule(RelativeLayout.ABOVE, 1);
		main.addView(puzzleView, mlp);

		// The preview gets the photo size from a copy of the app settings.
		puzzleView.setImageEffect(AppConfig2.copySettings().photoSize);
		puzzleView.setOnItemListener(itemListener);
		puzzleView.setOnClickListener(clickListener);
		// Item selection in the preview is forwarded through EffectChangeForwarder, which holds
		// this view.
		puzzleView.setItemSelectCallback(new EffectChangeForwarder(this));

		controlMenu = new RelativeLayout(getContext());
		controlMenu.setBackgroundResource(R.drawable.puzzle_control_menu_bg);
		mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		main.addView(controlMenu, mlp);
		// The menu starts invisible but clickable, so once shown it takes taps that would
		// otherwise reach the preview beneath.
		controlMenu.setVisibility(View.INVISIBLE);
		controlMenu.setClickable(true);

		RelativeLayout.LayoutParams pop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout popLayout = new LinearLayout(getContext());
		popLayout.setGravity(Gravity.CENTER_VERTICAL);
		popLayout.setOrientation(LinearLayout.HORIZONTAL);
		controlMenu.addView(popLayout, pop);

		FrameLayout.LayoutParams flp;

		changeEffectContainer = new FrameLayout(getContext());
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		llp.rightMargin = ScreenUtils.dp(2);
		popLayout.addView(changeEffectContainer, llp);

		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		changeEffectButton = new StateImageView(getContext());
		changeEffectButton.setStateRes(R.drawable.puzzle_control_chang_effect, R.drawable.puzzle_control_chang_effect_hover);
		flp.topMargin = ScreenUtils.dp(4);
		flp.bottomMargin = ScreenUtils.dp(4);
		changeEffectButton.setOnClickListener(clickListener);
		changeEffectContainer.addView(changeEffectButton, flp);

		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.RIGHT | Gravity.TOP;
		newBadge = new ImageView(getContext());
		newBadge.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		newBadge.setImageResource(R.drawable.puzzle_control_chang_effect_new);
		// The badge follows the stored flag only when the view tree is built.
		if(AppConfig2.isShowEffTip())
		{
			newBadge.setVisibility(VISIBLE);
		}
		else
		{
			newBadge.setVisibility(GONE);
		}
		changeEffectContainer.addView(newBadge, flp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		llp.rightMargin = ScreenUtils.dp(2);
		changeImageButton = new StateImageView(getContext());
		changeImageButton.setStateRes(R.drawable.puzzle_control_change_image, R.drawable.puzzle_control_change_image_hover);
		changeImageButton.setOnClickListener(clickListener);
		popLayout.addView(changeImageButton, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		llp.rightMargin = ScreenUtils.dp(2);
		scaleRotateButton = new StateImageView(getContext());
		scaleRotateButton.setStateRes(R.drawable.puzzle_control_scale_rotate, R.drawable.puzzle_control_scale_rotate_hover);
		scaleRotateButton.setOnClickListener(clickListener);
		popLayout.addView(scaleRotateButton, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		llp.rightMargin = ScreenUtils.dp(2);
		scaleBigButton = new StateImageView(getContext());
		scaleBigButton.setStateRes(R.drawable.puzzle_control_scale_big, R.drawable.puzzle_control_scale_big_hover);
		scaleBigButton.setOnClickListener(clickListener);
		popLayout.addView(scaleBigButton, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		scaleSmallButton = new StateImageView(getContext());
		scaleSmallButton.setStateRes(R.drawable.puzzle_control_scale_small, R.drawable.puzzle_control_scale_small_hover);
		scaleSmallButton.setOnClickListener(clickListener);
		popLayout.addView(scaleSmallButton, llp);

		controlContainer = new RelativeLayout(getContext());
		mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The effect container starts GONE. hideEditPanel later slides bottomFrame and
		// changeAllFrame inside it out of view.
		controlContainer.setVisibility(View.GONE);
		main.addView(controlContainer, mlp);

		mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomFrame = new FrameLayout(getContext());
		mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomFrame.setId(11);
		controlContainer.addView(bottomFrame, mlp);

		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_VERTICAL;
		effectListLayout = new LinearLayout(getContext());
		effectListLayout.setOrientation(LinearLayout.HORIZONTAL);
		effectListLayout.setPadding(0, 0, 0, spacing);
		bottomFrame.addView(effectListLayout, flp);

		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_VERTICAL;
		sliderLayout = new LinearLayout(getContext());
		sliderLayout.setOrientation(LinearLayout.HORIZONTAL);
		sliderLayout.setPadding(0, 0, 0, spacing);
		// effectListLayout and sliderLayout share bottomFrame with the same gravity; the slider
		// row starts GONE.
		sliderLayout.setVisibility(GONE);
		bottomFrame.addView(sliderLayout, flp);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp(110));
		sliderBarLayout = new LinearLayout(getContext());
		sliderBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Setting a listener makes the row clickable, so taps on its gaps stop at the row.
		sliderBarLayout.setOnClickListener(new EmptyClickListener(this));
		sliderLayout.addView(sliderBarLayout, params);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		llp.gravity = Gravity.CENTER_VERTICAL;
		alphaSeekBar = new SeekBar(getContext());
		alphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style2));
		alphaSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_selector));
		// Max 100 matches the 0..100 strength that parseTemplate stores in position.
		alphaSeekBar.setMax(100);
		alphaSeekBar.setPadding(ScreenUtils.dp(30), 0, ScreenUtils.dp(30), 0);
		alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
		sliderBarLayout.addView(alphaSeekBar, llp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
		llp.gravity = Gravity.CENTER;
		allButtonFrame = new FrameLayout(getContext());
		allButtonFrame.setPadding(ScreenUtils.dp(20), 0, ScreenUtils.dp(20), 0);
		sliderBarLayout.addView(allButtonFrame, llp);

		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		allButton = new ImageView(getContext());
		allButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		allButton.setImageDrawable(getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
		allButton.setOnClickListener(clickListener);
		allButtonFrame.addView(allButton, flp);

		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		allButtonLoading = new ImageView(getContext());
		allButtonLoading.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The loading image shares the frame with allButton, centred on it, and starts hidden.
		allButtonLoading.setVisibility(GONE);
		allButtonLoading.setImageResource(R.drawable.choose_effect_slider_all_change_button_loading);
		allButtonFrame.addView(allButtonLoading, flp);

		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
		llp.gravity = Gravity.CENTER;
		alphaBackButton = new ImageView(getContext());
		alphaBackButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		alphaBackButton.setImageDrawable(getResources().getDrawable(R.drawable.choose_eff_alpha_back));
		alphaBackButton.setPadding(0, 0, ScreenUtils.dp(20), 0);
		alphaBackButton.setOnClickListener(clickListener);
		sliderBarLayout.addView(alphaBackButton, llp);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp(110));
		backButton = new ImageView(getContext());
		backButton.setImageDrawable(getResources().getDrawable(R.drawable.choose_effect_icon_back_btn));
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton.setOnClickListener(clickListener);
		effectListLayout.addView(backButton, params2);

		effectScrollView = new BounceHorizontalScrollView(getContext());
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		effectScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
		effectScrollView.setHorizontalScrollBarEnabled(false);
		effectScrollView.setHorizontalFadingEdgeEnabled(false);
		effectListLayout.addView(effectScrollView, llp2);

		effectItemsLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		effectItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		effectScrollView.addView(effectItemsLayout, llp3);
		// The bounce scroll view is told its content layout explicitly, in addition to adding it
		// as a child.
		effectScrollView.setInnerView(effectItemsLayout);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeAllFrame = new FrameLayout(getContext());
		// changeAllFrame sits above bottomFrame (id 11) at the right edge, and tipsImage in turn
		// sits above changeAllFrame (id 12).
		lp.addRule(RelativeLayout.ABOVE, 11);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		changeAllFrame.setId(12);
		controlContainer.addView(changeAllFrame, lp);

		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, 12);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.rightMargin = ScreenUtils.dp(15);
		tipsImage = new ImageView(getContext());
		tipsImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		tipsImage.setVisibility(GONE);
		tipsImage.setImageResource(R.drawable.choose_effect_chang_all_tips);

		controlContainer.addView(tipsImage, lp);
		FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeAllButton = new ImageView(getContext());
		flp2.gravity = Gravity.CENTER;
		changeAllButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		changeAllButton.setOnClickListener(clickListener);
		changeAllButton.setPadding(ScreenUtils.dp(20), ScreenUtils.dp(20), ScreenUtils.dp(20), ScreenUtils.dp(20));
		changeAllFrame.addView(changeAllButton, flp2);

		FrameLayout.LayoutParams flp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingImage = new ImageView(getContext());
		// The loading image overlays changeAllButton in the same frame and starts hidden.
		loadingImage.setVisibility(GONE);
		flp3.gravity = Gravity.CENTER;
		loadingImage.setImageResource(R.drawable.choose_change_all_effect_button_loading_animation);
		loadingImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		changeAllFrame.addView(loadingImage, flp3);
	}

	public boolean isEditing()
	{
		return editing;
	}

	/**
	 * Closes the popup menu and clears the selection in this view and in the preview. When
	 * editing, it also slides the change-all frame out to the right and the bottom frame out to
	 * the left over 400 ms. That only happens when changeAllFrame carries an animation that has
	 * ended; with none attached, or one still running, nothing slides.
	 */
	public void hideEditPanel()
	{
		if(controlMenu.getVisibility() == VISIBLE)
		{
			controlMenu.setVisibility(GONE);
		}
		selectedIndex = -1;
		puzzleView.setSelectedIndex(-1);
		if(editing)
		{
			selectedItem = -1;
			Animation animation = changeAllFrame.getAnimation();
			if(animation != null && animation.hasEnded())
			{
				if(changeAllFrame.getVisibility() == VISIBLE)
				{
					AnimationUtils2.slideOutRight(changeAllFrame, 400L, null);
				}
				AnimationUtils2.slideOutLeft(bottomFrame, 400L, hideAnimListener);
			}
		}
	}

	/**
	 * Returns the preview's ratio, which applyImages sets from template.scale.
	 */
	public float getPicSize()
	{
		return puzzleView.getRatio();
	}

	/**
	 * Pops the change-all tip in by scaling from zero, pivoted where hideTips shrinks it to. All
	 * four conditions must hold: the frame is shown, the tip is hidden, the stored flag is on and
	 * tipsShown is false.
	 */
	public void showTips()
	{
		if(changeAllFrame.getVisibility() == VISIBLE && tipsImage.getVisibility() == GONE && AppConfig2.isShowEffAllTip() && !tipsShown)
		{
			tipsImage.setVisibility(VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.82f, Animation.RELATIVE_TO_SELF, 1f);
			scaleAnimation.setDuration(250L);
			animationSet.addAnimation(scaleAnimation);
			tipsImage.startAnimation(animationSet);
		}
	}

	/**
	 * Copies text edits from the static ColorState onto template.items, then refreshes the preview
	 * texts through onDestroy. Without typed items, entries pair with items by position up to the
	 * shorter list: three items and two entries update items 0 and 1 only. With typed items, each
	 * entry goes to every item whose textType equals its description, and a later entry overwrites
	 * an earlier one. An empty list changes only the name and skips the refresh.
	 */
	public void applyEditInfos()
	{
		if(ColorState.lastName != null)
		{
			template.name = ColorState.lastName;
		}
		if(ColorState.list.size() > 0)
		{
			int itemCount = template.items.size();
			int entryCount = ColorState.list.size();
			int count = itemCount >= entryCount ? entryCount : itemCount;
			for(int index = 0; index < count; index++)
			{
				TemplateItem item = (TemplateItem)template.items.get(index);
				TextItemInfo entry = (TextItemInfo)ColorState.list.get(index);
				if(!template.enabled)
				{
					item.italic = entry.selected;
					item.text = entry.code;
					// A weight of -1 means no size was chosen, so the Template's size stays.
					if(entry.weight != -1.0f)
					{
						item.textSize = entry.weight;
					}
					if(entry.title != null)
					{
						item.font = entry.title;
					}
					if(entry.icon != null)
					{
						item.fontColor = entry.icon;
						// A copied colour also clears defaultColor, marking the item's colour as
						// user-chosen.
						item.defaultColor = false;
					}
				}
				// the user name item always shows the edited user name
				if(item.isUserName && ColorState.prefix != null && !ColorState.prefix.equals(""))
				{
					// The entry at the same index supplies style and italics, while the text
					// always comes from prefix; in a typed template this is the only positional
					// copy.
					item.italic = entry.selected;
					item.text = ColorState.prefix;
					if(entry.weight != -1.0f)
					{
						item.textSize = entry.weight;
					}
					if(entry.title != null)
					{
						item.font = entry.title;
					}
					if(entry.icon != null)
					{
						item.fontColor = entry.icon;
						item.defaultColor = false;
					}
				}
			}
			if(template.enabled)
			{
				// typed texts are matched by their text type instead of their position
				for(int entryIndex = 0; entryIndex < entryCount; entryIndex++)
				{
					for(int itemIndex = 0; itemIndex < itemCount; itemIndex++)
					{
						TemplateItem item = (TemplateItem)template.items.get(itemIndex);
						TextItemInfo entry = (TextItemInfo)ColorState.list.get(entryIndex);
						if(item.textType.equals(entry.description))
						{
							item.italic = entry.selected;
							item.text = entry.code;
							if(entry.weight != -1.0f)
							{
								item.textSize = entry.weight;
							}
							if(entry.title != null)
							{
								item.font = entry.title;
							}
							if(entry.icon != null)
							{
								item.fontColor = entry.icon;
								item.defaultColor = false;
							}
						}
					}
				}
			}
			// The refresh runs once, after every copy, so the preview sees all edits together.
			onDestroy();
			return;
		}
	}

	/**
	 * Opens a ChooserView in mode 0 as an overlay page on MainActivity, with chooseListener
	 * receiving the chosen paths.
	 */
	public void showChooser()
	{
		ChooserView chooser = new ChooserView(getContext());
		chooser.setOnChooseListener(chooseListener);
		chooser.setMode(0);
		chooser.init();
		MainActivity.instance.addOverlayPage(chooser);
	}

	/**
	 * Returns how far the preview must move, as a fraction of its height, so the bottom of text
	 * item curIndex sits at least a twelfth of the screen height above limitY. It returns 0 when
	 * the text already sits that high. Both other branches reduce to (screenHeight / 12 - (limitY
	 * - textY)) / preview height. Example: a 1920-pixel screen gives 160, and a gap of 100 with a
	 * 1200-pixel preview gives 0.05. tempRect and curIndex must be set first.
	 */
	public float computeScrollOffset()
	{
		int topHeight = DimenUtils.dp(74);
		float bottomY = ((TemplateItem)template.items.get(curIndex)).points[2].y;
		int layoutHeight = ((TemplateItem)template.items.get(curIndex)).layoutHeight;
		// Y coordinate of the bottom edge of the selected text area on screen
		int textY = (ScreenUtils.screenHeight - topHeight - bottomBar.getHeight() - tempRect.height()) / 2 + topHeight + (int)(tempRect.height() * bottomY);
		// The limit is measured up from the screen bottom by the toolbar, a small gap, the preview
		// width and 3 pixels.
		int limitY = ScreenUtils.screenHeight - (LayoutConfig.toolbarHeight + LayoutConfig.gapSmall + LayoutConfig.previewWidth + 3);
		return limitY - textY >= ScreenUtils.screenHeight / 12 ? 0.0f
				: limitY - textY >= 0 ? (float)(ScreenUtils.screenHeight / 12 - (limitY - textY)) / puzzleView.getHeight()
				: limitY - textY < 0 ? (float)(textY - limitY + ScreenUtils.screenHeight / 12) / puzzleView.getHeight() : -1.0f;
	}

	/**
	 * Moves the preview by the computed fraction over 200 ms, with a ScrollAnimCallback for this
	 * view passed to the animation.
	 */
	public void scrollPuzzle()
	{
		float src = computeScrollOffset();
		AnimationUtils2.slideFromLeftBy(puzzleView, 200L, new ScrollAnimCallback(this), src);
	}

	/**
	 * Reports the preview's isCanDown state unchanged.
	 */
	public boolean isPuzzleLoaded()
	{
		return puzzleView.isCanDown();
	}

	public void setBusyKey(String key)
	{
		this.busyKey = key;
	}

	public void setColorBarCallBackListener(EffectCallback callback)
	{
		this.colorBarCallback = callback;
	}

	/**
	 * loadItems and loadItemsWithTheme notify this listener after a successful load, so it must be
	 * set before loading for those calls to reach it.
	 */
	public void setLoadListenter(TemplateListener listener)
	{
		this.loadListener = listener;
	}

	@Override
	public void setOpenEditTextListener(ItemRectListener2 callback)
	{
		this.editTextListener = callback;
	}

	public void setmSelectListener(ThemeSelectListener listener)
	{
		this.selectListener = listener;
	}
}
