/*
 * A single theme tile for a two-column grid, made of a thumbnail with a loading spinner, a
 * download-guide badge, debug order and id labels, a hidden copy/delete action layer and a
 * one-time long-press tip. The constructor calls init, which adds the children in drawing order
 * and then calls buildViews for the overlays. setThumbItemInfo later binds a ThemeData, sizes the
 * tile for its column and shows its download state, and setImageBitmap supplies the picture. The
 * static grayThumbItem and grayTheme hold the one open action layer across all tiles;
 * setThumbItemInfo replays it when tiles are rebound, and cancelPending closes it.
 */
package cn.garmevio.theme2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.download.DownloadCallback2;
import cn.garmevio.download.ResDownloader;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.share.PreviewView;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class ThemeThumbView extends RelativeLayout {

    static String logTag ="ThumbItem";

    /**
     * Shared by every tile: the tile whose action layer is open, or null. It is cleared by
     * cancelPending and by CacheImage.recycleCacheImages.
     */
    public static ThemeThumbView grayThumbItem  = null;
	/**
	 * The theme that open layer belongs to, compared by reference with a tile's bound theme, so a
	 * reused tile now showing another theme is not taken as selected.
	 */
	public static ThemeData grayTheme = null;

	/**
	 * Static for all tiles; only the values 4 and 6 make setThumbItemInfo attach the long-press
	 * listener again.
	 */
	public static int layoutMode = 0;
    
    RelativeLayout.LayoutParams layoutParams;
    LinearLayout.LayoutParams buttonParams;
    private ImageView thumbImage;
    public ImageView loadingImage;
	public ImageView guideImage;
	public TextView sortText;
	public TextView codeText;

    public RelativeLayout actionLayer;
    public RelativeLayout tipLayer;
    public TextView tipText;
    public StateImageView copyButton;
    public StateImageView deleteButton;
    
    private Context context;
    private Bitmap bitmap;
    private int itemWidth = ScreenUtils.dpToPx(333); //缩略图宽度
    
    private int sideMargin = ScreenUtils.dpToPx(18); //横向间隔
    /**
     * Horizontal space left once two 333 dp tiles and two 18 dp side margins (702 dp in all) are
     * taken from the screen width; setThumbItemInfo splits it between the columns. It is negative
     * on screens narrower than 702 dp.
     */
    private int gapMargin = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(702);
    
    Bitmap currentBitmap;


    private OnLongClickListener longClickListener = new ThumbLongClickListener(this);

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * tile.
     */
    Handler handler = new Handler();

    public OnClickListener clickListener = new ThumbClickListener(this);

    ThemeSelectListener listener = null;

    ThemeThumbView self = this;

    ThemeData theme;
    
    /**
     * The bitmap is only stored; the picture shown comes from setImageBitmap. Every view field is
     * set once init returns.
     */
    public ThemeThumbView(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        init();
    }

	/**
	 * The context must be an Activity, since the screen is captured through it. The preview opens
	 * as an overlay page on MainActivity.instance, and downloads started from it report to a
	 * StyleResDownloadListener for tile t.
	 */
	final void showThemeDialog(ThemeData themeData,ThemeThumbView t) {
		Bitmap bmp = ScreenUtils.captureScreen((Activity) context);
		PreviewView previewView = new PreviewView(context, themeData, bmp,new StyleResDownloadListener(context,t,themeData));
		if (previewView != null) {
			MainActivity.instance.addOverlayPage(previewView);
		}
	}

	/**
	 * Returns true only when the remembered tile still shows grayTheme, in which case its action
	 * layer and buttons are hidden. Every path forgets the tile but keeps grayTheme. Example: if
	 * tile A was opened on theme X and then rebound to theme Y, the call returns false and leaves
	 * A's views untouched.
	 */
	public static boolean cancelPending() {
        boolean flag = false;
        if (grayThumbItem != null && grayThumbItem.theme == grayTheme) {
        	String id = "null";
			if(grayTheme!=null){
				id = grayTheme.fileTrackingId;
			}
            Logger.debug(logTag," 取消记录  mThumbItemGray = mThumbItem mThemeDataGray = mThemeData " + id);
			grayThumbItem.actionLayer.setBackgroundDrawable(null);
            grayThumbItem.copyButton.setVisibility(View.GONE);
            grayThumbItem.deleteButton.setVisibility(View.GONE);
            grayThumbItem.actionLayer.setVisibility(View.GONE);
            grayThumbItem = null;
            flag = true;
        }else {
			String id = "null";
			if(grayTheme!=null){
				id = grayTheme.fileTrackingId;
			}
			Logger.debug(logTag," 没取消  mThumbItemGray = mThumbItem mThemeDataGray = mThemeData " + id);
			grayThumbItem = null;
		}
        return flag;
    }
	
	/**
	 * Adds the action layer and then the tip layer after init's children, so both draw above the
	 * thumbnail with the tip on top; both fill the tile and start hidden. Each addView gets a
	 * fresh params object because the child keeps the one it is given.
	 */
	private void buildViews() {
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        actionLayer = new RelativeLayout(context);
        actionLayer.setVisibility(View.GONE);
        this.addView(actionLayer, layoutParams);
        
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        actionLayer.addView(linearLayout, layoutParams);
        
        buttonParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(90));
        buttonParams.weight = 1.0f;
        buttonParams.leftMargin = ScreenUtils.dpToPx(18);
        buttonParams.rightMargin = ScreenUtils.dpToPx(18);
        copyButton = new StateImageView(context, R.drawable.copy, R.drawable.copyhover);
        copyButton.setVisibility(View.GONE);
        linearLayout.addView(copyButton, buttonParams);
        
        buttonParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(90));
        buttonParams.weight = 1.0f;
        buttonParams.leftMargin = ScreenUtils.dpToPx(18);
        buttonParams.rightMargin = ScreenUtils.dpToPx(18);
        deleteButton = new StateImageView(context, R.drawable.delete, R.drawable.deletehover);
        deleteButton.setVisibility(View.GONE);
        linearLayout.addView(deleteButton, buttonParams);
        // Both buttons report to the same clickListener, which receives the clicked view.
        copyButton.setOnClickListener(this.clickListener);
        deleteButton.setOnClickListener(this.clickListener);
        
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tipLayer = new RelativeLayout(context);
        tipLayer.setVisibility(View.GONE);
        this.addView(tipLayer, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipText = new TextView(context);
        tipText.setBackgroundResource(R.drawable.long_press_tip_bg);
        tipText.setText("长按可删除或复制");
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(0xffffffff);
        tipLayer.addView(tipText, layoutParams);
        tipText.setVisibility(View.GONE);
    }
    
    /**
     * Needs a bound theme with a visible download task and the help flag still absent. It records
     * the flag before showing, so the tip does not appear again while that flag stays set. The
     * text grows from nothing, pivoting at its top centre, over 250 ms.
     */
    private void playTipAnimation() {
        if (theme != null && theme.downloadTask != null && theme.downloadTask.visible 
        		&& AppConfig2.isHelpFlagAbsent("draftcopydeltip") && tipLayer != null && tipText != null) {
            AppConfig2.addHelpFlag("draftcopydeltip");
            tipLayer.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            AnimationSet ani = new AnimationSet(true);
            ScaleAnimation scaleAni = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
            scaleAni.setDuration(250L);
            ani.addAnimation(scaleAni);
            tipText.startAnimation(ani);
        }
    }
    
    /**
     * Only the shrink starts here and no visibility changes; AnimationEndListener, given this
     * tile, is called when the shrink ends. Does nothing unless the tip text is visible.
     */
    final void hideTip() {
        if (tipText.getVisibility() == View.VISIBLE) {
            AnimationSet ani = new AnimationSet(true);
            ScaleAnimation scaleAni = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
            scaleAni.setDuration(250L);
            scaleAni.setAnimationListener(new AnimationEndListener(this));
            ani.addAnimation(scaleAni);
            tipText.startAnimation(ani);
        }
    }

    /**
     * Later children draw above earlier ones, so thumbImage covers loadingImage once it holds a
     * bitmap; the guide badge and codeText both sit at the bottom right. The labels show only in
     * debug mode. setThumbItemInfo casts getLayoutParams() to LinearLayout.LayoutParams, so by
     * then the tile needs a LinearLayout parent or such params.
     */
    public void init() {
        int visibility = View.INVISIBLE;
        if(AppConfig2.isDebugMode()){
            visibility = View.VISIBLE;
        }
        this.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingImage = new ImageView(context);
        loadingImage.setVisibility(View.GONE);
        this.addView(loadingImage, layoutParams);
        
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        thumbImage = new ImageView(context);
        this.addView(thumbImage, layoutParams);
        
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        guideImage = new ImageView(context);
        this.addView(guideImage, layoutParams);
        guideImage.setImageResource(R.drawable.downloader_yindao);
        guideImage.setVisibility(View.GONE);

		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sortText = new TextView(context);
		sortText.setTextColor(Color.RED);
        sortText.setVisibility(visibility);
		this.addView(sortText, layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		codeText = new TextView(context);
        codeText.setVisibility(visibility);
		codeText.setTextColor(Color.RED);
		this.addView(codeText, layoutParams);

        buildViews();
                
        self.setOnClickListener(this.clickListener);
        guideImage.setOnClickListener(this.clickListener);
        setOnLongClickListener(this.longClickListener);
        tipLayer.setOnClickListener(this.clickListener);
        tipText.setOnClickListener(this.clickListener);
    }
    
    /**
     * Binds themeData, or empties the slot when it is null; the tile's height comes from
     * theme.bmpWeight.
     */
    public void setThumbItemInfo(ThemeData themeData, int rowNum, int columnNum) {
        theme = themeData;
        if (theme != null) {
            this.setVisibility(View.VISIBLE);
            int labelVisibility = AppConfig2.isDebugMode() ? View.VISIBLE : View.INVISIBLE;
            sortText.setVisibility(labelVisibility);
            codeText.setVisibility(labelVisibility);
			if (theme.fileTrackingId.equals("112")) {
				Logger.debug(logTag, "112-   " + theme.toString());
			}
            int bmpHeight = theme.bmpWeight;
            int bottomMargin = gapMargin;
            LinearLayout.LayoutParams slayoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
            slayoutParams.weight = 1.0f;
            
            slayoutParams.width = itemWidth;
            slayoutParams.height = bmpHeight;
            // Column 0 gets the outer side margin on the left and half the gap on the right, and
            // any other column mirrors it. Example: with a 27 px gap, both inner margins are 13
            // px, since integer halving drops one pixel.
            if (columnNum == 0) {
                slayoutParams.leftMargin = sideMargin;
                slayoutParams.rightMargin = (gapMargin / 2);
            } else {
                slayoutParams.leftMargin = gapMargin / 2;
                slayoutParams.rightMargin = sideMargin;
            }
            slayoutParams.bottomMargin = bottomMargin;
            this.setLayoutParams(slayoutParams);
            // Resets background and spinner that a reused tile may still show for its previous
            // theme.
            self.setBackgroundColor(0);
			loadingImage.clearAnimation();

			loadingImage.setVisibility(View.GONE);
			if (theme.needDown
			) { // 需要下载
                
                Logger.debug(logTag, "mThemeData.needDown ");
                guideImage.setVisibility(View.VISIBLE);

                String styleJsonUrl = (String) theme.resArr.get("info"); // 下载 info 的地址
                // The suffix is the text after the last dot, e.g. "zip" for a URL ending in
                // style.zip; with no dot, lastIndexOf gives -1 and the whole URL is compared. The
                // "info" entry must be a non-null String.
                String suffix = styleJsonUrl.substring(styleJsonUrl.lastIndexOf(".") + 1, styleJsonUrl.length());//获取下载文件的后缀名
                // Only a zip with a downloader already on the theme is re-bound to this tile;
                // otherwise the static guide badge is shown.
                if (suffix.equals("zip") && theme.styleResDownloader != null) {
                	Logger.debug(logTag,"setThumbItemInfo查看是否存在正在下载的任务");
                    startDownload(theme, self, false);
                } else {
                    guideImage.setImageResource(R.drawable.downloader_yindao);
                    guideImage.setVisibility(View.VISIBLE);
                    guideImage.clearAnimation();
                }

                // A thumbnail still pointing to http: gets a half-transparent white cover and a
                // spinner turning once every 800 ms without end; setImageBitmap with a bitmap, or
                // the next bind, stops it.
                if (themeData.thumb120.contains("http:")) { // 缩略图还是网络地址
                    self.setBackgroundColor(0x80ffffff); // 显示整体半透明遮罩
					loadingImage.setImageResource(R.drawable.business_loading);
					loadingImage.setVisibility(View.VISIBLE);

					RotateAnimation operatingAnim = new RotateAnimation(0, 359,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    operatingAnim.setDuration(800);
                    operatingAnim.setRepeatCount(RotateAnimation.INFINITE);
					loadingImage.startAnimation(operatingAnim);
                }
                
            } else {
                guideImage.clearAnimation();
                guideImage.setImageBitmap(null);
                guideImage.setVisibility(View.GONE);
            }

			sortText.setText("排序 "+theme.order);
			codeText.setText("编号 "+theme.fileTrackingId+" ");
			if (layoutMode == 4 || layoutMode == 6) {
                self.setOnLongClickListener(longClickListener);
            }
        } else { //themeData == null
            // INVISIBLE rather than GONE keeps the empty slot's space in the grid.
            this.setVisibility(View.INVISIBLE);
			sortText.setVisibility(View.GONE);
			this.codeText.setVisibility(View.GONE);
        }
        
        // While a selection exists, every bind replays it. The selected theme's tile reopens its
        // layer through the long-press listener, and any other tile, an empty one included, runs
        // clickListener as if actionLayer were tapped.
        if (grayThumbItem != null && grayTheme != null) {
            if (grayTheme == theme) {
                longClickListener.onLongClick(self);
            } else {
                /**
                 * 处理隐藏的选中状态时执行点击方法
                 */
                 clickListener.onClick(actionLayer);
            }
        }
        playTipAnimation();
    }
    
    /**
     * Creates a downloader only when autoGoto is set, none exists and the network is up; offline,
     * it shows a toast instead. When autoGoto is clear and a downloader exists, it points that
     * downloader at a new callback for this tile and refreshes its state. Other combinations do
     * nothing. The downloader is stored on the theme, so later binds of any tile find it.
     */
    public void startDownload(ThemeData themeData, ThemeThumbView t, boolean autoGoto) {
        DownloadCallback2 downloadListener = new StyleResDownloadListener(context, t, theme);
        if (autoGoto && themeData.styleResDownloader == null) { // 创建新的下载任务
            if (!NetworkUtils.isNetworkAvailable(context)) {
                android.widget.Toast.makeText(context, "无网络连接,无法下载！", android.widget.Toast.LENGTH_LONG).show();
            } else {
                Logger.debug(logTag, "创建新的下载任务并添加到队列");
                themeData.styleResDownloader = new ResDownloader(themeData, downloadListener);
            }
        } else if (!autoGoto && themeData.styleResDownloader != null) { // 在下载列表中
            Logger.debug(logTag, "该下载任务在下载队列中  更新回调监听即可");
            themeData.styleResDownloader.setCallback(downloadListener);
			themeData.styleResDownloader.refreshState();
        }
    }
    
    /**
     * A null bitmap clears the picture but leaves the spinner as it was; a real bitmap stops and
     * hides the spinner.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            thumbImage.setImageBitmap((Bitmap) null);
        } else {
            thumbImage.setImageBitmap(bitmap);
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
        }
        currentBitmap = bitmap;
    }

    public void setListener(ThemeSelectListener listener) {
        this.listener = listener;
    }
    
}
