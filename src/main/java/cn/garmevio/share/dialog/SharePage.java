/*
 * Overlay page that runs a share and shows its progress. setupShare must come first: it stores the
 * parameters, builds the progress view and immediately starts the share through the main activity.
 * It passes a SharePageListener that updates this page as events arrive. The percentage climbs
 * from upload progress and then from ProgressTicker. On success or failure the listener shows the
 * outcome, unblocks back, and posts a delayed simulated tap on the container, which goes to
 * closeListener. BackClickListener and onBackPressed both null that listener, so at most one close
 * runs through it.
 */
package cn.garmevio.share.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.business2.BusinessCache;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.shareWeibo.ShareManager;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.TickListener;

import com.phpshop.universal.postermaster.R;

public class SharePage extends RelativeLayout implements PageLifecycle 
{
	
	private Context appContext = null;
	private String shareContent = null;
	private int pageType = 0;
	/**
	 * Package-visible so the listener can choose the success delay from it.
	 */
	int platform = 5;
	/**
	 * Receives the id argument of setupShare and is passed on to the activity's share call.
	 */
	private int shareScreen = -1;

	/**
	 * Set once a result is shown or a send starts; while false, onResume on platform 3 or 5 closes
	 * the page.
	 */
	boolean finished = false;
	/**
	 * Back is blocked until the listener reports a result or the end of the upload; its start
	 * blocks it again.
	 */
	boolean canBack = false;
	private String summary = null;
	private String imagePath = null;
	private String imageUrl = null;
	private String tag = null;
	private String subject = null;
	private String webUrl = null;
	private Bitmap screenshot = null;
	/**
	 * Bound to the looper of the thread that constructs the page; it runs the fail display and
	 * both delayed closes.
	 */
	Handler handler = new Handler();
	/**
	 * -1 means no ticker is scheduled; success and failure cancel any ticker and reset this value.
	 */
	int timerId = -1;
	private boolean withBackground = false;
	
	ShareCallback callback = null;
	private RelativeLayout.LayoutParams layoutParams = null;
	RelativeLayout container = null;
	ImageView progressImage = null;
	TextView statusLabel = null;
	private TextView percentLabel;
	TextView percentText;
	/**
	 * Holds the percent number and sign; ProgressTicker only advances while it is visible, and
	 * results hide it.
	 */
	RelativeLayout progressLayer;
	private Scheduler progressTimer;
	private String statusText;
	/**
	 * 49 frames indexed by percentage: index = length * rate / 100, clamped to the last frame; for
	 * example, rate 50 gives 49*50/100 = 24.
	 */
	int[] progressFrames = {
		R.drawable.business_video_progress_3,
		R.drawable.business_video_progress_4,
		R.drawable.business_video_progress_5,
		R.drawable.business_video_progress_6,
		R.drawable.business_video_progress_7,
		R.drawable.business_video_progress_8,
		R.drawable.business_video_progress_9,
		R.drawable.business_video_progress_10,
		R.drawable.business_video_progress_11,
		R.drawable.business_video_progress_12,
		R.drawable.business_video_progress_13,
		R.drawable.business_video_progress_14,
		R.drawable.business_video_progress_15,
		R.drawable.business_video_progress_16,
		R.drawable.business_video_progress_17,
		R.drawable.business_video_progress_18,
		R.drawable.business_video_progress_19,
		R.drawable.business_video_progress_20,
		R.drawable.business_video_progress_21,
		R.drawable.business_video_progress_22,
		R.drawable.business_video_progress_23,
		R.drawable.business_video_progress_24,
		R.drawable.business_video_progress_25,
		R.drawable.business_video_progress_26,
		R.drawable.business_video_progress_27,
		R.drawable.business_video_progress_28,
		R.drawable.business_video_progress_29,
		R.drawable.business_video_progress_30,
		R.drawable.business_video_progress_31,
		R.drawable.business_video_progress_32,
		R.drawable.business_video_progress_33,
		R.drawable.business_video_progress_34,
		R.drawable.business_video_progress_35,
		R.drawable.business_video_progress_36,
		R.drawable.business_video_progress_37,
		R.drawable.business_video_progress_38,
		R.drawable.business_video_progress_39,
		R.drawable.business_video_progress_40,
		R.drawable.business_video_progress_41,
		R.drawable.business_video_progress_42,
		R.drawable.business_video_progress_43,
		R.drawable.business_video_progress_44,
		R.drawable.business_video_progress_45,
		R.drawable.business_video_progress_46,
		R.drawable.business_video_progress_47,
		R.drawable.business_video_progress_48,
		R.drawable.business_video_progress_49,
		R.drawable.business_video_progress_49,
		R.drawable.business_video_progress_50
	};

	String logTag = getClass().getName();
	/**
	 * Receives share events from the activity's share call and drives this page's display and
	 * state.
	 */
	private cn.garmevio.shareWeibo.ShareCallback shareListener = new SharePageListener(this);

	TickListener tickListener = new ProgressTicker(this);
	/**
	 * Nulled on the first close, so later delayed closes or onResume closes are skipped.
	 */
	View.OnClickListener closeListener = new BackClickListener(this);
	
	public SharePage(Context context)
	{
		super(context);
		appContext = context;
	}
	
	private void startShare()
	{
		// Reset so that onResume treats the page as unfinished until a result or send start
		// arrives.
		finished = false;
		Logger.debug(logTag, statusText);
		String weixinEntryName = null;
		// A fixed entry URL string is passed only for pageType 0 with platform 4 or 2; otherwise
		// it stays null.
		if (0 == pageType && (4 == platform || 2 == platform)) {
			weixinEntryName = "http://share.example/app/jane/share.php";
		}
		// The activity performs the share and reports its events back through shareListener.
		MainActivity.instance.shareWithTracking(shareContent, withBackground, pageType, platform,
				shareScreen, imagePath, imageUrl, tag, subject, webUrl, summary,
				weixinEntryName, shareListener);
	}

	private void openUrl(String url){
		// Null or empty values are ignored; values containing "http" go to postDebugLog, and
		// anything else goes to trackEvent.
		if(url != null && url.length() > 0 && !url.equals("")){
			if (url.contains("http")) {
				StatisticsHelper.postDebugLog(url);
			} else {
				StatisticsHelper.trackEvent(url);
			}
		}
	}
	
	/**
	 * Builds the progress UI; ids 20, 2 and 1 anchor the status label below the container and the
	 * percent sign beside the number.
	 */
	private void buildProgressView() {
		//container layout
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container = new RelativeLayout(appContext);
		container.setId(20);
		container.setOnClickListener(closeListener);
		addView(container, layoutParams);

		//progress background layout
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressImage = new ImageView(appContext);
		progressImage.setId(2);
		container.addView(progressImage, layoutParams);
		
		Typeface tf;
		RelativeLayout.LayoutParams param;

		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		//进度框加进度
		progressLayer = new RelativeLayout(getContext());
		container.addView(progressLayer, layoutParams);

		//进度百分比文字
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		tf = Typeface.createFromAsset(getContext().getAssets(), "Fonts/CODE Light.otf");

		percentText = new TextView(getContext());
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
		percentText.setTextColor(Color.WHITE);
		// Must stay an integer string, because ProgressTicker parses it back on each tick.
		percentText.setText("0");
		percentText.setTypeface(tf);
		percentText.setIncludeFontPadding(false);
		percentText.setId(1);
		progressLayer.addView(percentText, layoutParams);

		//进度百分比符号
		param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		param.addRule(RelativeLayout.RIGHT_OF, 1);
		param.bottomMargin = ScreenUtils.scale(20);
		param.leftMargin = ScreenUtils.scale(4);

		percentLabel = new TextView(getContext());
		percentLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		percentLabel.setTextColor(Color.WHITE);
		percentLabel.setTypeface(tf);
		percentLabel.setText("%");
		percentLabel.setIncludeFontPadding(false);
		progressLayer.addView(percentLabel, param);

		progressLayer.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
		// Comes after setOnClickListener, which turns clickability on, so taps stay ignored until
		// a result sets it true again.
		container.setClickable(false);

		//正在分享提示文字
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, 20);
		layoutParams.topMargin = ScreenUtils.scale(100);
		statusLabel = new TextView(appContext);
		statusLabel.setText("正在分享...");
		statusLabel.setTextSize(17);
		statusLabel.setTextColor(0xffffffff);
		addView(statusLabel, layoutParams);
	}
	
	/**
	 * Called on success: it looks up two values cached for shareContent and passes each through
	 * openUrl, which skips empty ones.
	 */
	final void reportStats() {
		String md5 = BusinessCache.getInstance(getContext()).getMd5(shareContent);
		Logger.debug("LLLLL", "分享页统计TjShow"+md5);
		openUrl(md5);

		String shareUrl = BusinessCache.getInstance(getContext()).getTrackShow(shareContent);
		Logger.debug("LLLLL", "分享页统计TrackShow"+shareUrl);
		openUrl(shareUrl);
	}

	public void setupShare(String content, int type, int platform, int id,
							   String imagePath, String imageUrl, String tag,
							   String subject, String webUrl, String summary, boolean hasBackground, ShareCallback callback) {
		shareContent = content;
		pageType = type;
		this.platform = platform;
		shareScreen = id;
		this.imagePath = imagePath;
		this.imageUrl = imageUrl;
		this.tag = tag;
		this.subject = subject;
		this.webUrl = webUrl;
		this.summary = summary;
		withBackground = hasBackground;
		this.callback = callback;

		// The view must exist before startShare, since the listener's callbacks write to these
		// views.
		progressTimer = new Scheduler();
		buildProgressView();

		startShare();
	}

	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) 
	{
		Logger.debug(logTag, "----onActivityResult");

		// Platform 8 reports success on any return, whatever the result code.
		if (8 == platform) {
			Logger.debug(logTag,"Share.SHARE_INSTAGRAM == mTypeWeiBoShare  保存页，分享成功，失败  都统计成功");
			//回来直接回调成功就可以了
			shareListener.onShareSuccess();
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return false;
	}

	@Override
	public boolean onBackPressed() 
	{
		// Returns true while canBack is false; once set, it clears the share lists and returns
		// false. The page then closes, so a delayed close must not run back a second time.
		boolean result = true;
		if (canBack) {
			Logger.debug(logTag, "----onBack()");
			ShareManager.clearAllShareLists();
			closeListener = null;
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return false;
	}

	@Override
	public boolean onStop() 
	{
		Logger.debug(logTag, "----onStop");
		return false;
	}

	@Override
	public boolean onPause() 
	{
		Logger.debug(logTag, "----onPause");
		return false;
	}

	@Override
	public boolean onStart() 
	{
		Logger.debug(logTag, "----onStart");
		return false;
	}

	@Override
	public boolean onResume() 
	{
		Logger.debug(logTag, "----onResume");
		// Closes through closeListener when the page resumes before any result or send start on
		// platform 3 or 5; finished being true keeps it open.
		if (!finished && (3 == platform || 5 == platform))
			if (closeListener != null) closeListener.onClick(container);
		return false;
	}

	@Override
	public void release() 
	{
		Logger.debug(logTag, "----onClose()");
		// Release is where the owner's onClose fires for a share that reached this page.
		if (callback != null) 
			callback.onClose();
	}
	@Override
	public void restore() 
	{
		Logger.debug(logTag, "----onRestore()");
	}
	@Override
	public boolean onDestroy() 
	{
		Logger.debug(logTag, "----onDestroy");
		return false;
	}

	public void setScreen(Bitmap screen)
	{
		// Reads withBackground, so call it after setupShare; before that the default false applies
		// the screenshot.
		if (!withBackground) 
		{
			Drawable bg = ScreenUtils.toDrawable(screen);
			if (bg != null) 
				setBackgroundDrawable(bg);

		}
	}
	
	/**
	 * Lets outside code set canBack directly, bypassing the listener.
	 */
	public void setmIsCanBack(boolean iscanback){
		canBack = iscanback;
	}
}
