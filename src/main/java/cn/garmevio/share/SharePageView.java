/*
 * Runs one share and shows its progress. setScreen sets the background and builds the status
 * views; setShareParams then stores the parameters and starts the share right away. startShare
 * resolves the statistics keys and, in mode 1, fixed content, then hands the share to the main
 * activity with a ShareStateListener. That listener shows success or failure and later closes the
 * page by replaying a tap through SharePageClickListener. The finished flag and the nullable
 * clickListener keep resume, delayed and back closes from closing the page twice.
 */
package cn.garmevio.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.shareWeibo.ShareManager;
import cn.garmevio.utils.AssetUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;

public class SharePageView extends RelativeLayout implements PageLifecycle
{
	//private variable
	private Context context = null;
	private String shareTag = null;
	/**
	 * Mode 0 keeps the caller's image and text and picks stat keys by platform; mode 1 swaps in a
	 * fixed bundled image, text and link.
	 */
	private int mode = 0;
	int platform = 5;
	/**
	 * Set true once success or failure is shown and reset by startShare; onResume auto-closes only
	 * while it is false.
	 */
	boolean finished = false;
	private String imagePath = null;
	private String shareContent = null;
	private String shareUrl = null;
	private Bitmap bitmap = null;
	
	/**
	 * Created on the thread that builds the page, so posted runnables run on that thread's looper.
	 */
	Handler handler = new Handler();
	private RelativeLayout.LayoutParams layoutParams = null;
	private String statKey;
	RelativeLayout statusLayout = null;		// 状态切换布局
	ImageView statusIcon = null;			// 图标
	TextView statusText = null;				// 状态文字
	/**
	 * Filled by prepareShareData and logged by the listener on success.
	 */
	String successStatKey;
	
	String className = this.getClass().getName();

	private ShareCallback shareCallback = new ShareStateListener(this);
	/**
	 * Nulled once a close has started; every close path checks it first.
	 */
	View.OnClickListener clickListener = new SharePageClickListener(this);
	
	public SharePageView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	/**
	 * prepareShareData must run before logging and sending, because it sets the stat key and, in
	 * mode 1, replaces the image, text and link.
	 */
	private void startShare()
	{
		finished = false;
		prepareShareData();
		Logger.debug(className, statKey);
		StatisticsHelper.trackEventById(statKey);
		MainActivity.instance.shareImage(shareTag, mode,platform, imagePath, shareContent, shareUrl, shareCallback);
	}
	
	private void prepareShareData()
	{
		if (mode == 0) {
			// The caller's tag is dropped here and in mode 1, so both modes send an empty tag.
			shareTag = "";
			// Platforms 2 and 4 also overwrite the caller's link; an unmatched code such as 9
			// leaves both stat keys as they were, which is null on a fresh page.
			switch (platform) {
				case 2:
					statKey = "保存界面/底部分享按钮/分享到poco";
					successStatKey = statKey + "-成功";
					shareUrl = "http://share.example/app/share.php";
				break;
				case 3:
					statKey = "保存界面/底部分享按钮/分享到微信";
					successStatKey = statKey + "-成功";
				break;
				case 4:
					statKey = "保存界面/底部分享按钮/分享到新浪";
					successStatKey = statKey + "-成功";
					shareUrl = "http://share.example/app/share.php";
				break;
				case 5:
					statKey = "保存界面/底部分享按钮/分享到朋友圈";
					successStatKey = statKey + "-成功";
				break;
				case 6:
					statKey = "保存界面/底部分享按钮/分享到qq空间";
					successStatKey = statKey + "-成功";
				break;
				case 8:
					statKey = "保存界面/底部分享按钮/分享到instagram";
					successStatKey = statKey + "-成功";
					break;
				default:
					break;
			}
		} else if (mode == 1) {
			statKey = "关于/分享给好友";
			successStatKey = statKey + "/成功分享";
			shareTag = "";
			imagePath = FileUtils.getRootDir() + "PocoJane/appdata/ShareAboutPic/about_share_pic.img";
			shareContent = "【限时推荐】海报大师APP-提升照片格调、极简风格的拼图";
			shareUrl = "http://share.example/app/share.php";
			// The bundled picture is copied out of the app assets only when it is not already on
			// disk.
			File file = new File(imagePath);
			if( file != null && !file.exists()){
				AssetUtils.copyAsset(context, "PocoJane/appdata/ShareAboutPic/about_share_pic.img","ShareAboutPic/about_share_pic.img");
			}
		}
	}
	
	/**
	 * The status layout starts unclickable, so a tap cannot close the page mid-share; success and
	 * failure make it clickable.
	 */
	private void buildStatusView(){
		// 状态切换按键
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		statusLayout = new RelativeLayout(context);
		statusLayout.setOnClickListener(clickListener);
		addView(statusLayout, layoutParams);
		{
			// 图标
			int w = ScreenUtils.scale(225);
			layoutParams = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			statusIcon = new ImageView(this.context);
			statusIcon.setImageResource(R.drawable.share_state_uploading);
			// Id 2 anchors the status text's BELOW rule.
			statusIcon.setId(2);
			statusLayout.addView(statusIcon, layoutParams);
			// 文字
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.BELOW, 2);
			layoutParams.topMargin = ScreenUtils.scale(120);
			statusText = new TextView(context);
			statusText.setText("正在分享...");
			statusText.setTextSize(17);
			statusText.setTextColor(Color.WHITE);
			statusLayout.addView(statusText, layoutParams);
			// 初始化状态
			statusLayout.setVisibility(View.VISIBLE);
			statusLayout.setClickable(false);
		}
	}
	
	/**
	 * Starts the share at once, so setScreen must already have built the status views that the
	 * share callbacks update.
	 */
	public void setShareParams(String shareTag, int mode, int platform, String imagePath, String shareContent, String shareUrl)
	{
		this.shareTag = shareTag;
		this.mode = mode;
		this.platform = platform;
		this.imagePath = imagePath;
		this.shareContent = shareContent;
		this.shareUrl = shareUrl;
		startShare();
	}
	
	/**
	 * For platform 8, every returned result, whatever its codes, is treated as success: the
	 * success state shows and the page closes after 1 ms.
	 */
	@Override
	public boolean onPageResult(int arg0, int arg1, Intent arg2) 
	{
		Logger.debug(className, "----onActivityResult");
		 if(8 == platform)
		{
			 Logger.debug(className, "Share.SHARE_INSTAGRAM == mTypeWeiBoShare  保存页，分享成功，失败  都统计成功");
			   this.shareCallback.onShareSuccess();
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {return false;}

	@Override
	public boolean onBackPressed() 
	{
		Logger.debug(className, "----onBack()");
		// Clears ShareManager's pending share lists when the user leaves with back. The page closes
		// now, so a delayed close must not run back a second time.
		ShareManager.clearAllShareLists();
		this.clickListener = null;
		return false;
	}

	@Override
	public boolean onKeyUp(int arg0, KeyEvent arg1) {return false;};

	@Override
	public void release() 
	{
		Logger.debug(className, "----onClose()");
	}

	@Override
	public boolean onStop() 
	{
		Logger.debug(className, "----onStop");
		return false;
	}

	@Override
	public boolean onPause() 
	{
		Logger.debug(className, "----onPause");
		return false;
	}

	@Override
	public boolean onStart() 
	{
		Logger.debug(className, "----onStart");
		return false;
	}

	@Override
	public boolean onResume() 
	{
		Logger.debug(className, "----onResume");
		// For platforms 3 and 5, returning here before a result was shown closes the page at once
		// through the tap path; finished being true means a close is already scheduled.
		if( !this.finished && (3 == this.platform || 5 == this.platform) ){
			if( this.clickListener != null ){
				this.clickListener.onClick(this.statusLayout);
			}
		}
		return false;
	}

	@Override
	public void restore() 
	{
		Logger.debug(className, "----onRestore()");
	}

	@Override
	public boolean onDestroy() 
	{
		Logger.debug(className, "----onDestroy");
		return false;
	}
	/**
	 * Call once, before setShareParams; each call adds another status layout over the background.
	 */
	public void setScreen(Bitmap bitmap) 
	{
		Drawable backgroundDrawable = ScreenUtils.toDrawable(bitmap);
		if(backgroundDrawable != null){
			this.setBackgroundDrawable(backgroundDrawable);
		}
		buildStatusView();
	}
}
