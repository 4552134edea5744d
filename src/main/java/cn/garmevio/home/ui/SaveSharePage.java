/*
 * A save-and-share page that shows a saved poster with share and edit controls. setup must run
 * first: it stores the key, image path, scale and page data, and sizes the top bar, bottom space
 * and optional ad bar. Only when the image file exists does it decode a fitted preview, decide
 * whether the image counts as tall, and then call buildLayout and reportStatistics. share(type)
 * copies and resizes the image into the share folder, screenshots the activity and opens a share
 * overlay or dialog. It uses busyKey, imgPath and pageData from setup. Clicks go to
 * ButtonClickListener and long clicks to AccountLongClickListener, and recycleBitmaps frees the
 * preview and screenshot bitmaps.
 */
package cn.garmevio.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.config.DimenUtils;
import cn.garmevio.download.AdManager;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.share.dialog.ShareCallback;
import cn.garmevio.share.dialog.ShareDialog;
import cn.garmevio.share.dialog.SharePage;
import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.imageview.PreviewLayout;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.AdData;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.util.HashMap;

public class SaveSharePage extends RelativeLayout implements PageLifecycle{
	/**
	 * Source image path from setup; saveShareImage reads it, and showImage is given a path by its
	 * caller.
	 */
	String imgPath;
	/**
	 * Multiplies the original image height when setup decides tallImage, and is handed to
	 * ScrollImageLayout.
	 */
	float scale;
	StyleBean pageData;
	
	private RelativeLayout topBar;
	ImageView cancelButton;
	private TextView savedLabel;
	private LinearLayout saveRow;
	private ImageView saveIcon;
	StateImageView homeButton;
	StateImageView backButton;
	TextView hintText;
	ImageView posterView;
	StateImageView extraButton;
	TextView extraText;
	
	/**
	 * Pixel sizes computed in setup; buildLayout reads them, so setup must set them before
	 * building.
	 */
	private int topBarHeight;
	private int bottomSpace;
	private int adBarHeight;
	private int imageWidth;
	private int imageHeight;
	
	/**
	 * Chooses the scrolling viewer over the plain preview in showImage.
	 */
	private boolean tallImage;
	/**
	 * Down-sampled and fitted copy of the image shown in posterView; recycleBitmaps frees it.
	 */
	private Bitmap posterBitmap = null;
	/**
	 * Activity screenshot taken on each share and handed to the share screen; recycleBitmaps frees
	 * it.
	 */
	private Bitmap shareBitmap = null;
	Context context = null;
	/**
	 * The "share" ad position from AdManager; AdBarListener reads its url when the banner loads.
	 */
	AdData madData = null;
	/**
	 * Set in setup from whether the ad picture file exists; buildLayout adds the banner only when
	 * it is true.
	 */
	private boolean showAdBar = false;
	AdBannerLayout adBar;
	StateImageView pocoButton = null;
	StateImageView weixinButton = null;
	StateImageView weiboButton = null;
	StateImageView friendsButton = null;
	StateImageView qzoneButton = null;
	/**
	 * Set by AdBarListener: 1 after the banner is shown, 0 after it is hidden.
	 */
	public int adBarState = 0;
	public BannerCallback adBarListener = new AdBarListener(this);
	
	Handler handler = new Handler();
	
    private OnClickListener clickListener = new ButtonClickListener(this);
    private OnLongClickListener longClickListener = new AccountLongClickListener(this);
	
    /**
     * Key into BusinessCache for the share text, share url, extra info and the two statistics
     * values.
     */
    private String busyKey;
    /**
     * Passed unchanged to both SharePage and ShareDialog.
     */
    private int shareMode = 0;
    String shareContent = null;
    private String shareUrl = null;
    private String shareImgPath = null;
    /**
     * The dialog currently open, if any; share dismisses it before creating a new one.
     */
    ShareDialog shareDialog = null;
    String logTag = getClass().getName();
    /**
     * Starts at -1. Any value of 0 or more selects the update endpoint and is passed to the share
     * screens.
     */
    int postId = -1;
    /**
     * Per-share-type url, looked up by the share type. An empty or missing entry falls back to the
     * cached icon url.
     */
    HashMap shareUrls = new HashMap();
    /**
     * Picks the add endpoint, or the update endpoint when postId is 0 or more, then resolves the
     * share url. It refreshes the share copy of the image and takes a screenshot before opening a
     * share screen. If the endpoint fails the network-url check, it shows a toast and returns
     * before any file or screenshot work.
     */
    void share(int shareType)
	{	    	
		String mPostURL = "http://www1.sample-host.example/topic/interface/jane_post_business_add.php";
		if(postId >= 0)// 更新分享页
		{
			mPostURL = "http://www1.sample-host.example/topic/interface/jane_post_business_update.php";
		}
    	Logger.debug("SSCC","postUrl=>"+mPostURL);
    	
    	if(mPostURL == null || !URLUtil.isNetworkUrl(mPostURL))
        {
        	Toast.makeText(this.getContext(), "分享链接错误，无法分享", 250).show();
        	return;
        }
    	// The int key is autoboxed to an Integer, so entries must have been stored under Integer
    	// keys of the same value.
    	String shareUrl = (String) shareUrls.get(shareType);
		if(!TextUtils.isEmpty(shareUrl)){
			this.shareUrl = shareUrl;
		}else{
			this.shareUrl = BusinessCache.getInstance(getContext()).getIconUrl(busyKey);
		}
		String mShareResult = BusinessCache.getInstance(getContext()).getExtraInfo(busyKey);
    	Logger.debug("SSCC","mShareURL=>"+this.shareUrl);
    	Logger.debug("SSCC","mShareResult=>"+mShareResult);
    	
    	//拷贝文件至缓存目录
    	saveShareImage(imgPath);
    	
    	// The context is cast to Activity here, so the page must have been created with an
    	// Activity.
    	shareBitmap = ScreenUtils.takeScreenshot((Activity) context);
    	
		// Types 5 and 3 open a SharePage overlay; every other type opens a ShareDialog. Both get
		// the same key, ids, paths, urls and callback.
		if(5 == shareType || 3 == shareType)
		{	
			SharePage sharePage = new SharePage(context);
			if(sharePage != null)
			{
				sharePage.setupShare(busyKey,  shareMode, shareType, postId, mShareResult, shareImgPath, null, mPostURL, shareContent, this.shareUrl, false, shareListener);
				sharePage.setScreen(shareBitmap);
				MainActivity.instance.addOverlayPage(sharePage);
			}
		}
		else
		{
			// Closing the previous dialog first keeps at most one ShareDialog open when share is
			// called again.
			if(shareDialog != null)
			{
				shareDialog.dismiss();
				shareDialog = null;
			}
			shareDialog = new ShareDialog(context, busyKey, R.style.dialog, shareBitmap, shareMode, shareType, postId, mShareResult, shareImgPath, null, mPostURL, shareContent, this.shareUrl, false, shareListener);
	        // The dialog window is widened to fill the screen in both directions before show.
	        Window window = shareDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = LayoutParams.MATCH_PARENT;
	        lp.height = LayoutParams.MATCH_PARENT;
	        window.setAttributes(lp);
	        shareDialog.show();

		}
        
	}
	
	/**
	 * One LoadCallback instance is shared by every SharePage and ShareDialog this page opens.
	 */
	private ShareCallback shareListener = new LoadCallback(this);

	public SaveSharePage(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	/**
	 * Reports a non-empty link. A link containing "http" anywhere goes to postDebugLog; any other
	 * text, such as "abc", goes to trackEvent as an event id. Null or empty input does nothing.
	 */
	void openLink(String linkUrl)
	{
		if(linkUrl != null && linkUrl.length() > 0 && !linkUrl.equals(""))
		{
			if(linkUrl.contains("http")){
				StatisticsHelper.postDebugLog(linkUrl);
			}else{
				StatisticsHelper.trackEvent(linkUrl);
			}
		}
	}

	/**
	 * Returns false for the back key and for every key-down and key-up event.
	 */
	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	
/**分享图片 改图片尺寸*/
	private void saveShareImage(String imgPath){
		// Set first, so if the source file is missing the share screens still get the original
		// path.
		shareImgPath = imgPath;
		Bitmap bitmap = null;
		
		// The export bounds start very large. With no theme data or an unmatched proportion, the
		// later test "width greater than bound" never passes and the image is saved at its decoded
		// size.
		int exportW = 9999999;
		int exportH = 9999999;
		String type = null;
		ThemeData data = null;
		
		// pageData is dereferenced here, so setup must have supplied a non-null StyleBean before
		// share.
		if(pageData.themeData != null)
		{
			data = pageData.themeData;
			type = (String) data.resArr.get("proportion");
		}

		int w = 0;
		int h = 0;
		if(new File(imgPath).exists()){
			if(data != null && type != null){
				// The proportion strings are compared case-sensitively; theme 3 expects
				// "Horizontal" with a capital H. Theme 2 fixes only the width at 768, and any
				// theme other than 0 to 3 keeps the large bounds.
				switch(data.theme)
				{
					case 0:
					case 1:
					{
						if ("square".equals(type)) {
							w = 1080;
							h = 1080;
						} else if ("vertical".equals(type)) {
							w = 1080;
							h = 1920;
						} else if ("vertical3_4".equals(type)) {
							w = 1080;
							h = 1440;
						} else {
							w = 9999999;
							h = 9999999;
						}

						exportW = w;
						exportH = h;
					}
						break;
				case 2:
				{
					exportW = 768;
					exportH = 9999999;
				}break;
					case 3:
					{
						if ("Horizontal".equals(type)) {
							w = 1080;
							h = 725;
						} else if ("vertical".equals(type)) {
							w = 1080;
							h = 1609;
						} else {
							w = 9999999;
							h = 9999999;
						}

						exportW = w;
						exportH = h;
					}
						break;
				}
			}
			
			Logger.debug(logTag,"width-- "+exportW );
			Logger.debug(logTag,"height-- "+exportH);
		
			// With inJustDecodeBounds false the whole image is decoded, and outWidth/outHeight are
			// filled with its size.
			Options opts = new Options();
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imgPath, opts);
			// For theme 2 the height bound becomes the image's own height, so only the width limit
			// matters. For example, a 1536x3000 image gives factors 0.5 and 1.0, takes 0.5, and
			// ends as 768x1500.
			if(data != null && 2 == data.theme){//该模板不限制尺寸
				exportH = opts.outHeight;//该模板不限制尺寸 
			}
			// Scaling needs the width strictly over its bound and the height at or over its bound.
			// With the square proportion, 2160x2160 scales by 0.5 to 1080x1080, but 2160x1000 is
			// kept as is because 1000 is under 1080.
			if(opts.outWidth > exportW && opts.outHeight >= exportH)
			{
				Logger.debug(logTag,"opts.outWidth -- " + opts.outWidth);
				Logger.debug(logTag,"opts.outHeight-- " + opts.outHeight);
			    Logger.debug(logTag,"进行缩放");
			    if(bitmap != null && !bitmap.isRecycled())
                {
                	int w1  = bitmap.getWidth();
	                int h1  = bitmap.getHeight();
	                
	                Matrix matrix = new Matrix();
					float scal = (float)exportW/w1;
					float scall = (float)exportH/h1;
                	// The smaller of the two factors is used so that both sides end within their
                	// bounds while the aspect ratio is kept.
                	scal = scal>scall?scall:scal;
					Logger.debug(logTag,"scal-- " + scal);
                    matrix.setScale(scal, scal);
                    Bitmap newBimtap = null;
                    newBimtap = BitmapUtils2.scaleBitmap(bitmap,scal, matrix, Config.ARGB_8888);
                	// The source bitmap is released only after the scaled copy exists and is not
                	// recycled; then the copy replaces it.
                	if(bitmap != null && !newBimtap.isRecycled())
                    {
                		bitmap.recycle();
                    }
                	bitmap = newBimtap;	                    	
                }
			}
			
			/**保存选择图片 作为保存图片*/
			String imgPath3 = FileUtils.getSdcardPath()+"SampleJane/appdata/Resource/ShareImg/";
			// Creates the share folder before any save, so the JPEG write has a target directory.
			FileUtils.makeDirs(imgPath3);
			
			if(imgPath != null){
				Logger.debug(logTag,"相册imgPath --> "+imgPath);
			}
			// Only the file name after the last '/' is kept, so two sources with the same name map
			// to the same target path.
			String name  = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());
			imgPath = FileUtils.getSdcardPath()+"SampleJane/appdata/Resource/ShareImg/"+name;
			shareImgPath = imgPath;
			
			if(imgPath != null){
				Logger.debug(logTag,"保存图片的路径imgPath --> "+imgPath);
			}
			
			// JPEG quality is 100 on Wi-Fi and 80 on any other connection.
			if(NetworkUtils.isWifi(this.getContext())){//wifi
				Logger.debug(logTag,"使用wifi -- ");
				JpegFileUtils.saveJpeg(bitmap, 100, imgPath);
			}else{
				Logger.debug(logTag,"使用   数据网络-- ");
				JpegFileUtils.saveJpeg(bitmap, 80, imgPath);
			}
		}
		
	}
	
	/**
	 * Tall images open in a ScrollImageLayout that also gets scale; others open in a
	 * PreviewLayout. Either view is pushed onto MainActivity's overlay stack.
	 */
	final void showImage(String path)
	{
		if(tallImage)
		{
			ScrollImageLayout page = new ScrollImageLayout(getContext(), path, scale);
			MainActivity.instance.addOverlayPage(page);
		}
		else
		{
			PreviewLayout page = new PreviewLayout(getContext());
			page.setImage(path);
			MainActivity.instance.addOverlayPage(page);
		}
	}
	
	/**
	 * Adds one button of the edit row with its label below it; both take the page's clicks.
	 */
	private void addEditButton(LinearLayout row, StateImageView button, TextView label)
	{
		// Each cell has width 0 and weight 1, so cells share the row equally: one button fills it,
		// two take half each.
		LinearLayout cell = new LinearLayout(getContext());
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		button.setOnClickListener(clickListener);
		cell.addView(button, new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(64), ScreenUtils.getRealPixel(64)));
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		label.setTextColor(Color.WHITE);
		label.setOnClickListener(clickListener);
		cell.addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Reads two values for busyKey from the cache (getVersion and getTitleColor) and reports each
	 * through openLink, which skips null or empty values.
	 */
	private void reportStatistics()
	{
		String dataId = busyKey;
		String tjShow = BusinessCache.getInstance(getContext()).getVersion(dataId);
		Logger.debug("LLLLL", "保存页统计TjShow" + tjShow);
		openLink(tjShow);
		String trackShow = BusinessCache.getInstance(getContext()).getTitleColor(dataId);
		Logger.debug("LLLLL", "保存页统计TrackShow" + trackShow);
		openLink(trackShow);
	}
	
	/**
	 * Each bitmap is recycled only if present and not yet recycled, then nulled so a second call
	 * does nothing. posterView still holds the preview bitmap, so the page should not be drawn
	 * again afterwards.
	 */
	final void recycleBitmaps()
	{
		if(posterBitmap != null && !posterBitmap.isRecycled())
		{
			posterBitmap.recycle();
			posterBitmap = null;
		}
		if(shareBitmap != null && !shareBitmap.isRecycled())
		{
			shareBitmap.recycle();
			shareBitmap = null;
		}
	}
	
    /**
     * Builds the whole view tree from the sizes and preview bitmap prepared by setup, which calls
     * it. It logs the save-page event, plus a second event when MainActivity has a non-empty
     * packageTag.
     */
    public void buildLayout()
    {
	StatisticsHelper.trackEventById("保存界面");
	if(MainActivity.instance.packageTag != null && !MainActivity.instance.packageTag.isEmpty()){
		StatisticsHelper.trackEventById(MainActivity.instance.packageTag + "/保存");
		Logger.debug("startby",  MainActivity.instance.packageTag + "/保存");
	}
    	// The page is switched to a software layer before any children are added.
    	ScreenUtils.setLayerType(this, "LAYER_TYPE_SOFTWARE");
    	this.setBackgroundResource(R.drawable.puzzle_bg);
    	
    	int buttonMarginTop;
    	// 顶部栏
    	{
    		topBar = new RelativeLayout(getContext());
            // The top-bar bitmap is tiled horizontally only, so it stretches across any width at
            // the fixed topBarHeight.
            BitmapDrawable topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.main_topbar_bg_fill));
            topDrawable.setTileModeX(TileMode.REPEAT);
            topBar.setBackgroundDrawable(topDrawable);
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
        	lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	topBar.setId(1);
        	topBar.setLayoutParams(lp);
        	addView(topBar);
        	
            cancelButton = new ImageView(getContext());
            cancelButton.setImageResource(R.drawable.puzzles_cancel_btn);
        	lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = DimenUtils.getRealPixel(10);
            lp.topMargin = DimenUtils.getRealPixel(3);
            cancelButton.setLayoutParams(lp);
            topBar.addView(cancelButton);
            cancelButton.setOnClickListener(clickListener);
            
            saveRow = new LinearLayout(getContext());
            saveRow.setOrientation(LinearLayout.HORIZONTAL);
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            saveRow.setLayoutParams(lp);
            topBar.addView(saveRow);
            
            saveIcon = new ImageView(getContext());
            saveIcon.setImageResource(R.drawable.shareview_save_over);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            lp2.rightMargin = ScreenUtils.getRealPixel(15);
            saveIcon.setLayoutParams(lp2);
            saveRow.addView(saveIcon);

            savedLabel = new TextView(getContext());
            savedLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            savedLabel.setTextColor(Color.WHITE);
            savedLabel.setText("已保存");
            lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            savedLabel.setLayoutParams(lp2);
            saveRow.addView(savedLabel);
            
            homeButton = new StateImageView(getContext());
            homeButton.setStateRes(R.drawable.shareview_home_normal, R.drawable.shareview_home_highlight);
            
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = DimenUtils.getRealPixel(15);
            lp.topMargin = DimenUtils.getRealPixel(3);
            homeButton.setLayoutParams(lp);
            topBar.addView(homeButton);
            homeButton.setOnClickListener(clickListener);
    	}
    	
    	// 海报
    	buttonMarginTop = ScreenUtils.getRealPixel(40);

    	// The poster area sits 20 below the top bar. It keeps room above the bottom for the share
    	// panel and ad bar, and the edit row's height is added later.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	lp.topMargin = topBarHeight + ScreenUtils.getRealPixel(20);
    	lp.bottomMargin = bottomSpace + adBarHeight + ScreenUtils.getRealPixel(20);
    	
    	RelativeLayout posterLayout = new RelativeLayout(getContext());
    	addView(posterLayout, lp);
    	
        RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        posterView  = new ImageView(getContext());
        imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

    	// FIT_CENTER keeps the preview whole inside the box even after the box height is reduced
    	// below.
    	posterView.setImageBitmap(posterBitmap);
    	posterView.setScaleType(ScaleType.FIT_CENTER);
    	posterView.setOnClickListener(clickListener);
    	posterLayout.addView(posterView, imgLayout);
    	
    	// 底部栏
    	lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	LinearLayout bottomBar = new LinearLayout(getContext());
    	bottomBar.setOrientation(LinearLayout.VERTICAL);
    	bottomBar.setId(3);
    	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom bar's id is set twice; the later value, 15, is the one it keeps.
		bottomBar.setId(15);
    	addView(bottomBar, lp);
    	
    	// 添加文字 and, when the beauty app's files are there, 美化
    	LinearLayout editLayout = new LinearLayout(getContext());
    	editLayout.setGravity(Gravity.CENTER);
    	bottomBar.addView(editLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	backButton = new StateImageView(getContext());
    	backButton.setStateRes(R.drawable.share_word_old, R.drawable.share_word_old_over);
    	hintText = new TextView(getContext());
    	hintText.setText("添加文本");
    	addEditButton(editLayout, backButton, hintText);
    	String beautyPath = FileUtils.getSdcardPath() + "PhotoApp/appdata/ToBeauty/tobeauty.";
    	// The extra edit button is added only when both the .xml and the .img files exist at that
    	// path.
    	if (new File(beautyPath + "xml").exists() && new File(beautyPath + "img").exists()) {
    		extraButton = new StateImageView(getContext());
    		extraButton.setStateRes(R.drawable.tobeauty_nor, R.drawable.tobeauty_hover);
    		extraText = new TextView(getContext());
    		extraText.setText("美化");
    		addEditButton(editLayout, extraButton, extraText);
    	}
    	// The poster area keeps the edit row's height free as well.
    	editLayout.measure(0, 0);
    	((RelativeLayout.LayoutParams) posterLayout.getLayoutParams()).bottomMargin += editLayout.getMeasuredHeight();
    	imgLayout.height -= editLayout.getMeasuredHeight();
    	
    	// 标题
    	LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	LinearLayout titleLayout = new LinearLayout(getContext());
  	    linearLp.leftMargin = ScreenUtils.getRealPixel(40);
  	    linearLp.rightMargin = ScreenUtils.getRealPixel(40);
  	    // The title row gets 40 on every side, and the same 40 below the icon row.
  	    linearLp.topMargin = linearLp.bottomMargin = buttonMarginTop;
  	    titleLayout.setOrientation(LinearLayout.HORIZONTAL);
  	    titleLayout.setGravity(Gravity.CENTER_VERTICAL);
  	    bottomBar.addView(titleLayout, linearLp);
  	    
  	    linearLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView titleText = new TextView(getContext());
    	titleText.setText("从这里分享，画质更好哦：");
		titleText.setTextColor(0xffd1c6c9);
		titleText.setTextSize(12);
		titleLayout.addView(titleText, linearLp);
  	    
		linearLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView lineView = new ImageView(getContext());
    	lineView.setImageResource(R.drawable.setting_line);
    	lineView.setScaleType(ScaleType.FIT_XY);
    	titleLayout.addView(lineView, linearLp);
    	
  	    // 图标
  	    LinearLayout iconLayout = new LinearLayout(getContext());
  	    linearLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  	    linearLp.leftMargin = ScreenUtils.getRealPixel(20);
  	    linearLp.rightMargin = ScreenUtils.getRealPixel(20);
  	    linearLp.bottomMargin = buttonMarginTop;
  	    iconLayout.setOrientation(LinearLayout.HORIZONTAL);
  	    iconLayout.setGravity(Gravity.CENTER_VERTICAL);
  	    bottomBar.addView(iconLayout, linearLp);
  	    
  	    // 朋友
  	    linearLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  	    linearLp.leftMargin = ScreenUtils.getRealPixel(14);
  	    linearLp.rightMargin = ScreenUtils.getRealPixel(14);
  	    linearLp.weight = 1;
  	    // The five share icons use the same weighted parameters, each with weight 1 and 14 on each
  	    // side. All of them share the page's click and long-click listeners.
  	    friendsButton = new StateImageView(context);
  	    friendsButton.setOnClickListener(clickListener);
  	    friendsButton.setOnLongClickListener(longClickListener);
	    friendsButton.setStateRes(R.drawable.friends, R.drawable.friendshover);
	    iconLayout.addView(friendsButton, linearLp);

	    // 微信
  	  linearLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  linearLp.leftMargin = ScreenUtils.getRealPixel(14);
	  linearLp.rightMargin = ScreenUtils.getRealPixel(14);
	  linearLp.weight = 1;
	  weixinButton = new StateImageView(context);
	  weixinButton.setOnClickListener(clickListener);
	  weixinButton.setOnLongClickListener(longClickListener);
	  weixinButton.setStateRes(R.drawable.weixin, R.drawable.weixinhover);
	  iconLayout.addView(weixinButton, linearLp);
	  
	  // 微博
	  linearLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  linearLp.leftMargin = ScreenUtils.getRealPixel(14);
	  linearLp.rightMargin = ScreenUtils.getRealPixel(14);
	  linearLp.weight = 1;
	  weiboButton = new StateImageView(context);
	  weiboButton.setOnClickListener(clickListener);
	  weiboButton.setOnLongClickListener(longClickListener);
	  weiboButton.setStateRes(R.drawable.weibo, R.drawable.weibohover);
	  iconLayout.addView(weiboButton, linearLp);
	  
	  // 空间
	  linearLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  linearLp.weight = 1;
	  linearLp.leftMargin = ScreenUtils.getRealPixel(14);
	  linearLp.rightMargin = ScreenUtils.getRealPixel(14);
	  qzoneButton = new StateImageView(context);
	  qzoneButton.setOnClickListener(clickListener);
	  qzoneButton.setOnLongClickListener(longClickListener);
	  qzoneButton.setStateRes(R.drawable.qzone, R.drawable.qzonehover);
	  iconLayout.addView(qzoneButton, linearLp);
	  
	  // POCO
	  linearLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  	  linearLp.weight = 1;
  	  linearLp.leftMargin = ScreenUtils.getRealPixel(14);
  	  linearLp.rightMargin = ScreenUtils.getRealPixel(14);
  	  pocoButton = new StateImageView(context);
  	  pocoButton.setOnClickListener(clickListener);
  	  pocoButton.setOnLongClickListener(longClickListener);
  	  pocoButton.setStateRes(R.drawable.poco, R.drawable.pocohover);
  	  iconLayout.addView(pocoButton, linearLp);
    	
    	// 广告条
      	if(showAdBar)
      	{
      		linearLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  	        adBar = new AdBannerLayout(getContext());
  	        adBar.setId(555);
  	        adBar.setOnCallBackListener(adBarListener);
  	        adBar.setup();
  	        bottomBar.addView(adBar, linearLp);
      	}
    }
	
    /**
     * Stores the inputs, sizes the page and decodes the preview. Layout and statistics happen only
     * when the image file exists; otherwise the page stays empty.
     */
    public void setup(String busyKey, String imgPath, float scale, StyleBean pageData)
    {
    	this.busyKey = busyKey;
    	// With a null key the share text stays null.
    	if(busyKey!=null){
    		shareContent  = BusinessCache.getInstance(getContext()).getThumbnail(busyKey);
    	}
    	Logger.debug("XXXXX", "busyKey=>"+busyKey);
		this.imgPath = imgPath;
		this.scale = scale;
		this.pageData = pageData;
		
		// 确定尺寸
		DimenUtils.init((Activity) getContext());
		topBarHeight = DimenUtils.getRealPixel(74);
		bottomSpace = ScreenUtils.getRealPixel(276);
		
		// The ad bar is shown, and its height reserved, only when the share ad's picture exists.
		madData = AdManager.getInstance().getPosition("share");
		// When the ad picture is missing, the height is 0, so neither the poster margin nor the
		// image box reserves space for a banner.
		if(madData != null && madData.pic != null 
				&& madData.pic.length() > 0 && !madData.pic.equals(""))
		{
			if(new File(madData.pic).exists())
			{
				adBarHeight = DimenUtils.getRealPixel(83);
				showAdBar = true;
			}
			else
			{
				adBarHeight = 0;
				showAdBar = false;
			}
		}
		else
		{
			adBarHeight = 0;
			showAdBar = false;
		}
		Logger.debug("zero", "madData=>"+madData);
		Logger.debug("zero", "showBar=>"+showAdBar);
		
		// The preview box is 85% of screen width. Its height is the screen minus the top bar, the
		// bottom space, the ad bar and 40. On a 1080-wide screen the box width is 918.
		imageWidth = (int) (ScreenUtils.getScreenWidth() * 0.85);
		imageHeight = ScreenUtils.getScreenHeight() - topBarHeight - bottomSpace - adBarHeight - ScreenUtils.getRealPixel(40);
       
	        Logger.debug("SavePic", "imgPath:" + imgPath);
			// Everything below, including buildLayout and reportStatistics, is skipped when the
			// image file is missing.
			if(new File(imgPath).exists())
			{
				BitmapFactory.Options opts = new Options();
				// The first decode reads only the size into opts; no pixels are allocated.
				opts.inJustDecodeBounds = true;
		         
				// The larger side of the preview box is the target for down-sampling.
				int width = (imageWidth > imageHeight)? imageWidth : imageHeight;
				opts.inPreferredConfig = Config.RGB_565;
				BitmapFactory.decodeFile(imgPath, opts);
				Logger.debug("SavePic", "scal:" + scale);
				// 原图高度，在按采样率解码前取出
				int outHeight = opts.outHeight;
				// 利用BitmapFactory缩放出处于尺寸范围内的图片
				int scal = (opts.outWidth > opts.outHeight)? opts.outWidth : opts.outHeight;
				// The sample size is the image's longer side divided by the box's larger side,
				// using integer division. A 4000x3000 image with a 1400 target gives 2, so it
				// decodes at 2000x1500. BitmapFactory treats 0 or 1 as no sampling and rounds
				// other values down to a power of two.
				opts.inSampleSize = scal / width;
				opts.inJustDecodeBounds = false;
				posterBitmap = BitmapFactory.decodeFile(imgPath, opts);
				
				if(posterBitmap != null && !posterBitmap.isRecycled())
	            {
					int w  = posterBitmap.getWidth();
	                int h  = posterBitmap.getHeight();
	                float fitScale;
	                // The smaller of the width and height ratios is used so the preview fits the
	                // box. A 2000x1500 bitmap in a 918x1400 box uses 918/2000 = 0.459 and becomes
	                // about 918x688.
	                if((float)imageWidth/w < (float)imageHeight/h)
	                {
	                	// 宽度缩小
	                    fitScale = ((float)imageWidth / w);
	                } 
	                else 
	                {
	                	// 高度缩小
	                    fitScale = ((float)imageHeight / h);
	                }
	                
	                Matrix matrix = new Matrix();
	                matrix.setScale(fitScale, fitScale);
	                // The sampled bitmap is kept aside so it can be recycled once the fitted copy
	                // has replaced it.
	                Bitmap oldBitmap =  posterBitmap;
	                posterBitmap = BitmapUtils2.scaleBitmap(posterBitmap,fitScale, matrix, Config.RGB_565);
	                if(oldBitmap != null && !oldBitmap.isRecycled())
	                {
	                	oldBitmap.recycle();
	                }
	            }
				
				// The original height times scale is compared with the screen height minus the top
				// bar and the banner height. For example, 3000 x 0.5 = 1500 counts as tall if the
				// remainder is under 1500.
				int n = (int) ((float)outHeight * scale);
				if(n > ( DimenUtils.screenHeight -  DimenUtils.getRealPixel(74) - DimenUtils.getRealPixel(83))){
					tallImage = true;
				}else{
					tallImage = false;
				}
						
	            // The layout is built before the statistics are reported, and only after the
	            // sizes, the ad decision and the preview bitmap are ready.
	            buildLayout();
	            reportStatistics();
		    }
    }
    


	/**
	 * Every can* query returns false, as do onPause, onResume and onPageResult.
	 */
	public boolean canGoBack() {
		return false;
	}

	public boolean canSave() {
		return false;
	}

	public boolean canShare() {
		return false;
	}

	public boolean canExit() {
		return false;
	}

	public boolean canRetry() {
		return false;
	}

	@Override
	public boolean onPause() {
		
		return false;
	}

	@Override
	public boolean onResume() {
		
		return false;
	}

	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
