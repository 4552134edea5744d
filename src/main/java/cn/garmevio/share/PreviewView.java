/*
 * Builds and drives a theme preview page: a centered card with the preview image, a
 * download-or-unlock button and a title area. Locked themes also get a prompt panel and a status
 * overlay. The constructor stores its inputs and calls setPreviewData, which reads the previewDic
 * map from the session and builds the view tree in initViews. Every transition is a translate
 * animation whose listener object continues the flow, for example hideSharePanel →
 * HideSharePanelListener → HideSharePanelTask → openMarket. The lifecycle callbacks read
 * awaitingReturn, shareInProgress and shareState to report a completed unlock through
 * shareCallback when the user comes back.
 */
package cn.garmevio.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.download.DownloadCallback2;
import cn.garmevio.download.ResDownloader;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.util.HashMap;

public class PreviewView extends RelativeLayout implements cn.garmevio.jane.PageLifecycle
{
	/**
	 * Counts taps on autoLayout; PreviewClickListener resets it to -2 after a debug-mode forced
	 * download.
	 */
	int clickCount;
	/**
	 * Set when the share confirm is pressed. onResume and onPageResult report success only while
	 * it is true and clear it before calling back, so each confirm leads to at most one report.
	 */
	boolean awaitingReturn;
	/**
	 * One listener shared by every clickable view. onBackPressed also calls it directly, and sets
	 * it to null when the page is leaving, after which no simulated click is made.
	 */
	View.OnClickListener clickListener;
	boolean backPressed;
	/**
	 * Back-press latch: once set, onBackPressed consumes every further press until something
	 * clears it, such as HideSharePanelTask.
	 */
	boolean backHandled;
	Context context;
	ThemeData session;
	DownloadCallback2 downloadCallback;
	/**
	 * Created on the constructing thread, so the posted reset task and post-hide task run on that
	 * thread's looper.
	 */
	Handler handler;
	ImageView loadingImage; // 加载菊花
	ImageView loadingHolder; // 加载占位
	/**
	 * Compared by number only. It starts at 9, is -1 while openMarket launches the market and 5
	 * afterwards. onResume accepts 3, 5 or 9, and onPageResult accepts 8.
	 */
	int shareState;
	/**
	 * Must be false for either lifecycle callback to report success; openMarket clears it.
	 */
	boolean shareInProgress;
	/**
	 * Map taken from session.resArr under "previewDic"; the keys read here are previewLock,
	 * previewTitle and previewDescriptions.
	 */
	HashMap previewDic;
	private Bitmap screenBitmap;
	private ShareCallback shareCallback;
	RelativeLayout firstView;
	private RelativeLayout mainPanel; // 预览区域包含按钮
	private RelativeLayout lockLayout; // 按钮区域
	StateImageView downloadButton;
	ImageView unlockButton;
	ImageView backButton; // 正下按钮
	RelativeLayout autoLayout;
	/**
	 * Built only when previewLock is set and stays null otherwise, which onBackPressed checks
	 * before reading its visibility.
	 */
	RelativeLayout sharePanel;
	private RelativeLayout sharePanelInner;
	StateImageView shareCancelButton;
	StateImageView shareOkButton;
	/**
	 * Also built only for locked previews; openMarket shows it as a status overlay.
	 */
	RelativeLayout unlockedLayout;
	ImageView unlockSuccessIcon;
	TextView shareStatusText;
	String tag;
	private RelativeLayout.LayoutParams params;
	/**
	 * 1 makes the main button unlock (lock icon, slide-out) and 2 makes it download; initViews
	 * chooses the value from previewLock.
	 */
	int unlockState;
	/**
	 * Card width from scaleSize(540). The preview square is this wide and tall, and each share
	 * button is half of it.
	 */
	int scaledWidth;

	/**
	 * Everything initViews reads (context, scaledWidth, handler, clickListener) is assigned before
	 * the final setPreviewData call, so that call has to stay last.
	 */
	public PreviewView(Context context, ThemeData session, Bitmap bitmap, DownloadCallback2 callback)
	{
		super(context);
		clickCount = 0;
		awaitingReturn = false;
		clickListener = new PreviewClickListener(this);
		backPressed = false;
		backHandled = false;
		this.context = null;
		this.session = null;
		previewDic = null;
		screenBitmap = null;
		downloadCallback = null;
		handler = new Handler();
		shareState = 9;
		shareCallback = new ShareStateListener2(this);
		shareInProgress = false;
		tag = getClass().getName();
		params = null;
		firstView = null;
		mainPanel = null;
		lockLayout = null;
		downloadButton = null;
		unlockButton = null;
		backButton = null;
		sharePanel = null;
		sharePanelInner = null;
		shareCancelButton = null;
		shareOkButton = null;
		unlockedLayout = null;
		scaledWidth = ScreenUtils.scaleSize(540);
		unlockState = 1;
		unlockSuccessIcon = null;
		shareStatusText = null;
		this.context = context;
		downloadCallback = callback;
		setPreviewData(session, bitmap);
	}

	/**
	 * Acts in two of four cases. With flag true and no downloader on this.session, it checks the
	 * network and creates a ResDownloader for the session argument. With flag false and an
	 * existing downloader, it rebinds that downloader to a new StyleDownloadListener for imageView
	 * and refreshes its state. Flag true with a downloader already present, or flag false with
	 * none, does nothing.
	 */
	void startDownload(ThemeData session, ImageView imageView, boolean flag)
	{
		cn.garmevio.download.DownloadCallback2 downloadCallback4 = new StyleDownloadListener(this, imageView);
		if (!flag || this.session.styleResDownloader != null) {
			if (!flag && this.session.styleResDownloader != null)
			{
				Logger.debug(tag, "该下载任务在下载队列中  更新回调监听即可");
				this.session.styleResDownloader.setCallback(downloadCallback4);
				this.session.styleResDownloader.refreshState();
			}
		}else
		{
			// Without network the method returns before any downloader exists, so a later click
			// goes through creation again.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, "无网络连接,无法下载！", 1).show();
				return;
			}
			Logger.debug(tag, "创建新的下载任务并添加到队列");
			this.session.styleResDownloader = new cn.garmevio.download.ResDownloader(session, downloadCallback4);
		}
	}

	/**
	 * Builds the prompt text by comparing fixed strings. The branch that matches is the appComment
	 * one, so the text asks for a five-star market rating, in line with the 马上评价 button and
	 * openMarket.
	 */
	private String getTip()
	{
		String unlockTip = "";
		HashMap map = previewDic;
		Logger.debug(tag, (new StringBuilder("unclockShare ----previewLock ")).append("appComment").toString());
		if ("WeiChat".equals("appComment"))
			unlockTip = (new StringBuilder(String.valueOf(unlockTip))).append("分享到").append("微信好友").append("\n就能激活这个模板哦").toString();
		else if ("WeiChatFriends".equals("appComment"))
			unlockTip = (new StringBuilder(String.valueOf(unlockTip))).append("分享到").append("微信朋友圈").append("\n就能激活这个模板哦").toString();
		else if ("Sina".equals("appComment"))
			unlockTip = (new StringBuilder(String.valueOf(unlockTip))).append("分享到").append("新浪微博").append("\n就能激活这个模板哦").toString();
		else if ("QQSpace".equals("appComment"))
			unlockTip = (new StringBuilder(String.valueOf(unlockTip))).append("分享到").append("QQ空间").append("\n就能激活这个模板哦").toString();
		else if ("Poco".equals("appComment"))
			unlockTip = (new StringBuilder(String.valueOf(unlockTip))).append("分享到").append("POCO").append("\n就能激活这个模板哦").toString();
		else if ("Instagram".equals("appComment"))
			unlockTip = (new StringBuilder(String.valueOf(unlockTip))).append("分享到").append("Instagram").append("\n就能激活这个模板哦").toString();
		else if ("appComment".equals("appComment"))
		{
			unlockTip = "";
			unlockTip = (new StringBuilder(String.valueOf(unlockTip))).append("到应用市场给个五星评价").append("\n就能激活这个模板哦").toString();
		} else
		{
			unlockTip = (new StringBuilder(String.valueOf(unlockTip))).append("分享到").append("微博").append("\n就能激活这个模板哦").toString();
		}
		return unlockTip;
	}

	/**
	 * Builds the view tree top-down and needs previewDic to be non-null. The numeric ids set here
	 * (1 main panel, 2 preview square, 3 text area, 4 title, 5 button area) are what the
	 * RelativeLayout rules position against, so changing one moves the layout. previewLock is read
	 * twice: once to choose the button, once to decide whether the share views exist.
	 */
	private void initViews()
	{
		if (screenBitmap != null)
		{
			Drawable drawable = ScreenUtils.toDrawable(screenBitmap);
			if (drawable != null)
				setBackgroundDrawable(drawable);
		}
		// -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so firstView takes the full height and is
		// centered.
		params = new RelativeLayout.LayoutParams(-2, -1);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		firstView = new RelativeLayout(context);
		addView(firstView, params);
		params = new RelativeLayout.LayoutParams(scaledWidth, -2);
		mainPanel = new RelativeLayout(context);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainPanel.setId(1);
		firstView.addView(mainPanel, params);
		params = new RelativeLayout.LayoutParams(scaledWidth, scaledWidth);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setId(2);
		mainPanel.addView(relativeLayout, params);
		RelativeLayout relativeLayout2 = mainPanel;
		relativeLayout2.setBackgroundColor(0x80ffffff);
		params = new RelativeLayout.LayoutParams(ScreenUtils.scaleSize(100), ScreenUtils.scaleSize(100));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingImage = new ImageView(context);
		loadingImage.setImageResource(R.drawable.business_loading);
		// The spinner starts hidden; its endless rotation is attached right away.
		loadingImage.setVisibility(View.GONE);
		relativeLayout.addView(loadingImage, params);
		// Type 1 is RELATIVE_TO_SELF, so 0.5/0.5 rotates about the image's center. A repeat count
		// of -1 loops forever at one turn per 800 ms.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f, 1, 0.5f, 1, 0.5f);
		rotateAnimation.setDuration(800L);
		rotateAnimation.setRepeatCount(-1);
		loadingImage.startAnimation(rotateAnimation);
		params = new RelativeLayout.LayoutParams(scaledWidth, scaledWidth);
		loadingHolder = new ImageView(context);
		relativeLayout.addView(loadingHolder, params);
		int width = ScreenUtils.scaleSize(140);
		params = new RelativeLayout.LayoutParams(width, width);
		// The button area is 140 scaled px square, under the preview square (id 2) and aligned to
		// its right edge.
		params.addRule(RelativeLayout.BELOW, 2);
		params.addRule(RelativeLayout.ALIGN_RIGHT, 2);
		lockLayout = new RelativeLayout(context);
		lockLayout.setId(5);
		lockLayout.setOnClickListener(clickListener);
		mainPanel.addView(lockLayout, params);
		params = new RelativeLayout.LayoutParams(-1, -1);
		downloadButton = new StateImageView(context);
		downloadButton.setOnClickListener(clickListener);
		ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
		downloadButton.setScaleType(scaleType);
		int resId1 = R.drawable.choosepreviewdownorlockbuttonbg;
		int resId2 = R.drawable.choosepreviewdownorlockbuttonbghover;
		downloadButton.setStateRes(resId1, resId2);
		lockLayout.addView(downloadButton, params);
		width = ScreenUtils.scaleSize(44);
		params = new RelativeLayout.LayoutParams(width, width);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		unlockButton = new ImageView(context);
		// No lock (null, empty or "none") means a free theme. It shows the download icon,
		// reattaches to any downloader already queued for this session, and makes the button
		// download (state 2).
		if (previewDic.get("previewLock") == null || ((String)previewDic.get("previewLock")).isEmpty() || ((String)previewDic.get("previewLock")).equals("none"))
		{
			unlockButton.setImageResource(R.drawable.choosepreviewdownbutton);
			startDownload(session, unlockButton, false);
			unlockState = 2;
		} else
		{
			unlockButton.setImageResource(R.drawable.choosepreviewlockbutton);
			unlockState = 1;
		}
		unlockButton.setOnClickListener(clickListener);
		lockLayout.addView(unlockButton, params);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.BELOW, 2);
		params.addRule(RelativeLayout.ALIGN_LEFT, 2);
		// The text area fills the space left of the button area (id 5), under the square, and ends
		// at the button area's bottom.
		params.addRule(RelativeLayout.LEFT_OF, 5);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, 5);
		autoLayout = new RelativeLayout(context);
		autoLayout.setId(3);
		autoLayout.setBackgroundResource(R.drawable.choosepreviewautotextbg);
		autoLayout.setOnClickListener(clickListener);
		mainPanel.addView(autoLayout, params);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.leftMargin = ScreenUtils.scaleSize(18);
		params.topMargin = ScreenUtils.scaleSize(19);
		params.bottomMargin = ScreenUtils.scaleSize(6);
		TextView textView = new TextView(context);
		textView.setId(4);
		textView.setText((CharSequence)previewDic.get("previewTitle"));
		textView.setTextColor(-1);
		TextPaint textPaint = textView.getPaint();
		textPaint.setFakeBoldText(true);
		textView.setTextSize(15.0f);
		RelativeLayout relativeLayout4 = autoLayout;
		RelativeLayout.LayoutParams lparams = params;
		relativeLayout4.addView(textView, lparams);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.BELOW, 4);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, 5);
		params.leftMargin = ScreenUtils.scaleSize(18);
		params.rightMargin = ScreenUtils.scaleSize(18);
		TextView textView2 = new TextView(context);
		textView2.setText((CharSequence)previewDic.get("previewDescriptions"));
		textView2.setTextColor(-1);
		textView2.setTextSize(11.0f);
		RelativeLayout relativeLayout5 = autoLayout;
		RelativeLayout.LayoutParams lparams2 = params;
		relativeLayout5.addView(textView2, lparams2);
		// showFirstView is what makes the card visible and slides it in.
		mainPanel.setVisibility(View.INVISIBLE);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = ScreenUtils.scaleSize(100);
		backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.choosepreviewbackbuttonimage);
		backButton.setOnClickListener(clickListener);
		firstView.addView(backButton, params);
		// The inverse of the earlier check: only locked themes get the share panel and overlay.
		// They are added after firstView, so they draw above it.
		if (previewDic.get("previewLock") != null && !((String)previewDic.get("previewLock")).isEmpty() && !((String)previewDic.get("previewLock")).equals("none"))
		{
			buildSharePanel();
			buildUnlockedView();
		}
		// ResetStateRunnable runs from the handler 3 ms later, after the constructor has returned.
		handler.postDelayed(new ResetStateRunnable(this), 3L);
		startPreload();
	}

	/**
	 * PreviewLoader runs on its own thread, not the thread that owns the views.
	 */
	private void startPreload()
	{
		Thread thread = new Thread(new PreviewLoader(this));
		thread.start();
	}

	/**
	 * Builds the prompt panel: a tip text (id 7), a 1 px white divider (id 9), and a row of two
	 * half-width buttons split by a 1 px divider. Each button cell stacks a StateImageView and a
	 * label of the same size. The panel ends up invisible with both buttons unclickable, which is
	 * the state showSharePanel undoes.
	 */
	private void buildSharePanel()
	{
		params = new RelativeLayout.LayoutParams(-2, -1);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		sharePanel = new RelativeLayout(context);
		addView(sharePanel, params);
		params = new RelativeLayout.LayoutParams(scaledWidth, -2);
		sharePanelInner = new RelativeLayout(context);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		sharePanel.addView(sharePanelInner, params);
		String s = (String)previewDic.get("previewLock");
		Logger.debug(tag, (new StringBuilder("pathName -->")).append(s).toString());
		params = new RelativeLayout.LayoutParams(scaledWidth, -2);
		TextView textView = new TextView(context);
		textView.setId(7);
		textView.setText(getTip());
		textView.setTextSize(18F);
		textView.setGravity(17);
		textView.setTextColor(-1);
		int sharebg = R.drawable.choosepreviewsharealertviewtextbg;
		textView.setBackgroundResource(sharebg);
		sharePanelInner.addView(textView, params);
		params = new RelativeLayout.LayoutParams(scaledWidth, 1);
		params.addRule(RelativeLayout.BELOW, 7);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		View view = new View(context);
		view.setId(9);
		view.setBackgroundColor(0xffffffff);
		sharePanelInner.addView(view, params);
		params = new RelativeLayout.LayoutParams(scaledWidth, -2);
		params.addRule(RelativeLayout.BELOW, 9);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout linearLayout = new LinearLayout(context);
		sharePanelInner.addView(linearLayout, params);
		int h = ScreenUtils.scaleSize(94);
		// Both cells start at half width and split any leftover space by equal weight 1, so the
		// row stays balanced beside the 1 px divider.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(scaledWidth / 2, -2);
		lparams.weight = 1.0F;
		RelativeLayout relativeLayout1 = new RelativeLayout(context);
		linearLayout.addView(relativeLayout1, lparams);
		shareCancelButton = new StateImageView(context);
		shareCancelButton.setOnClickListener(clickListener);
		int resId2 = R.drawable.choosepreviewsharealertviewcancelbg;
		int resId3 = R.drawable.choosepreviewsharealertviewcancelbghover;
		shareCancelButton.setStateRes(resId2, resId3);
		ImageView.ScaleType scaletype = ImageView.ScaleType.FIT_XY;
		shareCancelButton.setMyScaleType(scaletype);
		params = new RelativeLayout.LayoutParams(scaledWidth / 2, h);
		relativeLayout1.addView(shareCancelButton, params);
		TextView textView1 = new TextView(context);
		params = new RelativeLayout.LayoutParams(scaledWidth / 2, h);
		textView1.setText((CharSequence)"取消");
		textView1.setTextSize(14.0F);
		textView1.setTextColor(0xffffffff);
		textView1.setGravity(17);
		relativeLayout1.addView(textView1, params);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, h);
		View view2 = new View(context);
		view2.setBackgroundColor(0xffffffff);
		linearLayout.addView(view2, layoutParams);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(scaledWidth / 2, -2);
		layoutParams2.weight = 1.0F;
		RelativeLayout relativeLayout2 = new RelativeLayout(context);
		linearLayout.addView(relativeLayout2, layoutParams2);
		shareOkButton = new StateImageView(context);
		int resId4 = R.drawable.choosepreviewsharealertviewsurebg;
		int resId5 = R.drawable.choosepreviewsharealertviewsurebghover;
		shareOkButton.setStateRes(resId4, resId5);
		ImageView.ScaleType scaletype1 = ImageView.ScaleType.FIT_XY;
		shareOkButton.setMyScaleType(scaletype1);
		shareOkButton.setOnClickListener(clickListener);
		params = new RelativeLayout.LayoutParams(scaledWidth / 2, h);
		relativeLayout2.addView(shareOkButton, params);
		TextView view5 = new TextView(context);
		params = new RelativeLayout.LayoutParams(scaledWidth / 2, h);
		view5.setText("马上评价");
		view5.setTextSize(14.0F);
		view5.setTextColor(0xffffffff);
		view5.setGravity(17);
		relativeLayout2.addView(view5, params);
		sharePanel.setVisibility(View.INVISIBLE);
		shareCancelButton.setClickable(false);
		shareOkButton.setClickable(false);
	}

	private void buildUnlockedView()
	{
		params = new RelativeLayout.LayoutParams(-1, -1);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		unlockedLayout = new RelativeLayout(context);
		addView(unlockedLayout, params);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		unlockSuccessIcon = new ImageView(context);
		unlockSuccessIcon.setImageResource(R.drawable.choosepreviewunlockersuccessed);
		unlockSuccessIcon.setId(8);
		unlockedLayout.addView(unlockSuccessIcon, params);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, 8);
		params.topMargin = ScreenUtils.scaleSize(30);
		shareStatusText = new TextView(context);
		shareStatusText.setText("分享中...");
		shareStatusText.setTextColor(-1);
		unlockedLayout.addView(shareStatusText, params);
		unlockedLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the overlay as opening and starts the market page for this app through
	 * MainActivity.instance with request code 10. If starting fails, the overlay is hidden again
	 * and a toast appears. shareState is -1 during the launch and is then set to 5, a value
	 * onResume accepts.
	 */
	final void openMarket()
	{
		unlockedLayout.setVisibility(View.VISIBLE);
		unlockSuccessIcon.setImageResource(R.drawable.share_state_uploading);
		shareStatusText.setText("打开中...");
		shareInProgress = false;
		String s = (String)previewDic.get("previewLock");
		Logger.debug(tag, (new StringBuilder("unclockShare ----previewLock ")).append(s).toString());
		shareState = -1;
		android.content.Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("market://details?id=com.phpshop.universal.postermaster"));
		try
		{
			MainActivity.instance.startActivityForResult(intent, 10);
		}catch(Exception exception)
		{
			Logger.debug(tag, (new StringBuilder("openMarket failed ")).append(exception).toString());
			unlockedLayout.setVisibility(View.INVISIBLE);
			Toast.makeText(context, "无法打开应用市场！", Toast.LENGTH_SHORT).show();
		}
		shareState = 5;
	}

	/**
	 * Slides the card in from above over 500 ms. fromY = -(height + top) starts it just above the
	 * parent's top edge; for example, height 600 and top 300 start it 900 px up before it moves to
	 * 0. ClickableAnimListener receives the end of the translation.
	 */
	final void showFirstView()
	{
		AnimationSet animationSet = new AnimationSet(true);
		mainPanel.setVisibility(View.VISIBLE);
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, (float)(-mainPanel.getHeight() - mainPanel.getTop()), 0.0F);
		translateAnimation.setDuration(500L);
		translateAnimation.setInterpolator(new LinearInterpolator());
		animationSet.addAnimation(translateAnimation);
		Animation.AnimationListener listener = new ClickableAnimListener(this);
		translateAnimation.setAnimationListener(listener);
		mainPanel.startAnimation(animationSet);
	}

	/**
	 * The panel becomes visible and both buttons clickable at once. The panel then rises from one
	 * panel height below its resting place over 300 ms, and ShowPanelAnimListener gets the end.
	 */
	final void showSharePanel()
	{
		AnimationSet animationSet = new AnimationSet(true);
		sharePanel.setVisibility(View.VISIBLE);
		shareCancelButton.setClickable(true);
		shareOkButton.setClickable(true);
		RelativeLayout relativeLayout = sharePanel;
		int h4 = relativeLayout.getHeight();
		TranslateAnimation translateAnimation = new TranslateAnimation(0F, 0F, h4, 0F);
		translateAnimation.setDuration(300L);
		translateAnimation.setInterpolator(new LinearInterpolator());
		animationSet.addAnimation(translateAnimation);
		Animation.AnimationListener listener = new ShowPanelAnimListener(this);
		translateAnimation.setAnimationListener(listener);
		sharePanel.startAnimation(animationSet);
	}

	/**
	 * Frees the background bitmap. The field is cleared only when a recycle actually happened, so
	 * a later call finds null and does nothing.
	 */
	private void recycleScreenBitmap()
	{
		if (screenBitmap != null)
		{
			if (screenBitmap != null && !screenBitmap.isRecycled())
			{
				screenBitmap.recycle();
				screenBitmap = null;
			}
			Logger.debug(tag, "recycledScreenBmp()");
		}
	}

	/**
	 * Slides the card straight down by the screen height minus the card's top, so its top ends at
	 * the screen's bottom. For example, a 1920 px screen and a top of 400 give a 1520 px drop in
	 * 300 ms. ExitAnimListener handles the end.
	 */
	public void exitFirstView2()
	{
		Logger.debug(tag, "exitFirstView()");
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)(ScreenUtils.getScreenHeight() - mainPanel.getTop()));
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(300L);
		animationSet.addAnimation(translateAnimation);
		Animation.AnimationListener listener = new ExitAnimListener(this);
		translateAnimation.setAnimationListener(listener);
		mainPanel.startAnimation(animationSet);
	}

	/**
	 * previewDic has to come from session.resArr before initViews runs, because initViews reads it
	 * immediately.
	 */
	public void setPreviewData(ThemeData session, Bitmap bitmap)
	{
		this.session = session;
		previewDic = (HashMap)this.session.resArr.get("previewDic");
		screenBitmap = bitmap;
		initViews();
	}

	/**
	 * Slides the panel down by its own height in 300 ms; sharePanel exists only for locked themes.
	 * The flag is passed through HideSharePanelListener to HideSharePanelTask: true restores the
	 * card (cancel), false goes on to openMarket (confirm).
	 */
	public void hideSharePanel(boolean flag)
	{
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)sharePanel.getHeight());
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(300L);
		animationSet.addAnimation(translateAnimation);
		Animation.AnimationListener listener = new HideSharePanelListener(this, flag);
		translateAnimation.setAnimationListener(listener);
		sharePanel.startAnimation(animationSet);
	}

	/**
	 * Reports success on an activity result only when awaitingReturn is set, nothing is in
	 * progress and shareState is 8. The request and result codes are not checked, and the method
	 * returns false either way.
	 */
	@Override
	public boolean onPageResult(int i, int j, Intent intent)
	{
		Logger.debug(tag, "  跳转返回      onActivityResult ---  ");
		if (awaitingReturn && !shareInProgress && shareState == 8)
		{
			awaitingReturn = false;
			shareCallback.onShareSuccess();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int i, android.view.KeyEvent keyevent)
	{
		return false;
	}

	/**
	 * Handles the first back press and swallows later ones while backHandled is set. If the
	 * preview layer is visible, it acts as the back button; if the share panel is visible, it acts
	 * as cancel. Otherwise it detaches the downloader callback, drops the click listener and
	 * recycles the bitmap, then returns false instead of consuming the press.
	 */
	@Override
	public boolean onBackPressed()
	{
		boolean result = false;
		if (backHandled)
		{
			result = true;
			return result;
		} else
		{
			backHandled = true;
			if (clickListener != null && firstView != null && firstView.getVisibility() == VISIBLE)
			{
				Logger.debug(tag, "mFirstView.getVisibility() == VISIBLE");
				OnClickListener onClickListener = clickListener;
				onClickListener.onClick(backButton);
				result = true;
				return result;
			} else if (clickListener == null || sharePanel == null || sharePanel.getVisibility() != 0)
			{
				Logger.debug("StyleResDownLoad","返回上一页之前，回调置空");
				if (session.styleResDownloader != null)
					session.styleResDownloader.setCallback(null);
				clickListener = null;
				recycleScreenBitmap();
				result = false;
			} else
			{
				Logger.debug(tag, "mSecView.getVisibility() == VISIBLE");
				OnClickListener onClickListener1 = clickListener;
				onClickListener1.onClick(shareCancelButton);
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int i, android.view.KeyEvent keyevent)
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	/**
	 * Reports success when the page resumes after the market: openMarket leaves shareState at 5,
	 * one of the three accepted values. Clearing awaitingReturn first stops a second resume from
	 * reporting again.
	 */
	@Override
	public boolean onResume()
	{
		Logger.debug(tag, "  跳转返回     onResume ---  ");
		if (awaitingReturn && !shareInProgress && (shareState == 3 || shareState == 5 || shareState == 9))
		{
			awaitingReturn = false;
			shareCallback.onShareSuccess();
		}
		return false;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public void restore()
	{
	}

	public boolean onWindowFocus()
	{
		return false;
	}

	/**
	 * The reverse of exitFirstView2: the card rises from the screen height minus its top back to 0
	 * in 300 ms. firstView becomes visible again while the back button is hidden, and
	 * VisibleAnimListener handles the end.
	 */
	public void restoreFirstView()
	{
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(0F, 0F, (float)(ScreenUtils.getScreenHeight() - mainPanel.getTop()), 0F);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(300L);
		animationSet.addAnimation(translateAnimation);
		RelativeLayout tf = firstView;
		tf.setVisibility(View.VISIBLE);
		ImageView sview = backButton;
		sview.setVisibility(View.INVISIBLE);
		Animation.AnimationListener listener = new VisibleAnimListener(this);
		translateAnimation.setAnimationListener(listener);
		mainPanel.startAnimation(animationSet);
	}
}
