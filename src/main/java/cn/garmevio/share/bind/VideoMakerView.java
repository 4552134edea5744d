/*
 * Builds a full-screen page that previews a templated poster animation with its music, exports it
 * as an mp4 and offers share buttons. startWithPhotos first turns the chosen photos into square
 * 640-pixel crops, then initViews lays out the top bar, preview area and bottom bar, resolves the
 * template's frame files, per-frame layer data and .aac track, and starts the PlaybackThread built
 * with this view. renderNextFrame reads the shared frameKeyMap, layerDataMap, framePaths and
 * gridPaths, stacks grid, photo, shade, text, blend and base-frame layers into the EffectRenderer
 * at computed slot indices, and then either requests an on-screen redraw or, while recording,
 * passes the offscreen frame to the native encoder through writeVideoFrame. Plain fields such as
 * mode, playState, dirty, recording and stopping are set by the lifecycle callbacks and the share
 * flow, and are reachable by the thread, handler and listener objects that receive this view.
 */
package cn.garmevio.share.bind;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.business2.BusinessCache;
import cn.garmevio.share.dialog.ShareCallback;
import cn.garmevio.share.dialog.ShareDialog;
import cn.garmevio.share.dialog.SharePage;
import cn.garmevio.effect.FontItem;
import cn.garmevio.effect.TextStyleHelper;
import cn.garmevio.gl.EffectRenderer;
import cn.garmevio.gl.ImageRenderer;
import cn.garmevio.gl.PBufferRenderer;
import cn.garmevio.gl.VideoGLView;
import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.pnative.NativeInterface;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VideoMakerView extends RelativeLayout implements PageLifecycle{
	//消息常量
	int msgProgress = 0x00010001;
	/**
	 * Like msgProgress above, msgRetry and msgReady are what codes for handler: msgProgress
	 * carries an Integer percent in obj, msgRetry is posted when renderNextFrame finds no data or
	 * frame file in preview mode, and msgReady is posted once, when the first preview frame is
	 * drawn.
	 */
	int msgRetry = 0x00010002;
	int msgReady = 0x00010003;

	/**
	 * Given view id 101 in initViews, so previewLayout and bgLayout can be placed below it.
	 */
	private RelativeLayout topBar;
	//注意合理布局App导航栏的高度TopBar
	private int topBarHeight = ScreenUtils.dp(74);

	/**
	 * Given view id 102 in initViews, so the preview containers can be placed above it; it stacks
	 * the save group and the share row in one FrameLayout.
	 */
	private FrameLayout bottomLayout;
	//保存按钮 + 文字
	LinearLayout saveButtonGroup;
	//保存按钮
	private StateImageView saveButton;
	//返回键
	ImageView cancelButton;
	//home键
	ImageView homeButton;
	//分享图标
	LinearLayout shareLayout;
	//微信按钮
	StateImageView weixinBtn;
	//朋友圈按钮
	StateImageView friendsBtn;
	//微博按钮
	StateImageView weiboBtn;
	//QQ空间按钮
	StateImageView qzoneBtn;
	//社区按钮
	StateImageView communityBtn;
	//预览区容器
	RelativeLayout previewLayout;
	//上级布局
	private RelativeLayout bgLayout;
	//预览区——大图
	ImageView bigImage;
	//预览区 - 动画容器
	RelativeLayout animLayout;
	/**
	 * Holds percentText and percentSymbol; the symbol is anchored right of and bottom-aligned with
	 * percentText's view id 1.
	 */
	private RelativeLayout percentLayout;
	//文本控件之%号
	private TextView percentSymbol;
	//文本控件之数字
	TextView percentText;
	//动画的两个插图
	ImageView image1;
	private ImageView image2;
	//预览区 - 已保存——文本信息
	private TextView savedText;
	//预览区 - 已保存——勾号
	private ImageView saveIcon;
	//已保存布局
	LinearLayout savedLayout;
	//预览区 - 视频渲染图
	VideoGLView videoView;
	//预览区 - 预览图容器
	RelativeLayout coverLayout;
	//预览区 - 播放按钮
	StateImageView playBtn;
	//预览区 - 播放器——播放
	MediaPlayer mediaPlayer;
	/**
	 * Read only for the elapsed-time log at the end of writeVideoFrame.
	 */
	private long startTime;
	/**
	 * Path of the first cut photo, which startWithPhotos sets; it is passed to the share dialog or
	 * page as the cover.
	 */
	private String coverPath;
	/**
	 * Set by startEncoding to the exported mp4 path and handed to the share UI.
	 */
	private String mp4Path;
	//进度条图片
	int[] progressFrames = {R.drawable.business_video_progress_3, R.drawable.business_video_progress_4, R.drawable.business_video_progress_5, R.drawable.business_video_progress_6, R.drawable.business_video_progress_7, R.drawable.business_video_progress_8, R.drawable.business_video_progress_9, R.drawable.business_video_progress_10, R.drawable.business_video_progress_11, R.drawable.business_video_progress_12, R.drawable.business_video_progress_13, R.drawable.business_video_progress_14, R.drawable.business_video_progress_15, R.drawable.business_video_progress_16, R.drawable.business_video_progress_17, R.drawable.business_video_progress_18, R.drawable.business_video_progress_19, R.drawable.business_video_progress_20, R.drawable.business_video_progress_21, R.drawable.business_video_progress_22, R.drawable.business_video_progress_23, R.drawable.business_video_progress_24, R.drawable.business_video_progress_25, R.drawable.business_video_progress_26, R.drawable.business_video_progress_27, R.drawable.business_video_progress_28, R.drawable.business_video_progress_29, R.drawable.business_video_progress_30, R.drawable.business_video_progress_31, R.drawable.business_video_progress_32, R.drawable.business_video_progress_33, R.drawable.business_video_progress_34, R.drawable.business_video_progress_35, R.drawable.business_video_progress_36, R.drawable.business_video_progress_37, R.drawable.business_video_progress_38, R.drawable.business_video_progress_39, R.drawable.business_video_progress_40, R.drawable.business_video_progress_41, R.drawable.business_video_progress_42, R.drawable.business_video_progress_43, R.drawable.business_video_progress_44, R.drawable.business_video_progress_45, R.drawable.business_video_progress_46, R.drawable.business_video_progress_47, R.drawable.business_video_progress_48, R.drawable.business_video_progress_49, R.drawable.business_video_progress_49, R.drawable.business_video_progress_50};

	//着色器管理类
	EffectRenderer videoFilter = new EffectRenderer();
	/**
	 * Set to true in onResume.
	 */
	private boolean resumed = false;
	/**
	 * Incremented once per startEncoding call.
	 */
	int sessionCount = 0;


	/**
	 * Created fresh for each export by startEncoding as a 640×640 offscreen renderer;
	 * renderNextFrame takes its bitmap while recording, and writeVideoFrame releases it after the
	 * last frame.
	 */
	PBufferRenderer videoEncoder = null;

	//技术类
	boolean dirty = true;
	/**
	 * True from startEncoding until writeVideoFrame writes the final frame; only together with
	 * exportMode == 1 does renderNextFrame route frames to the encoder instead of the screen.
	 */
	boolean recording = false;
	/**
	 * Set after a playing MediaPlayer is stopped, so that playAudio re-prepares the same player
	 * instead of building a new one.
	 */
	boolean playerNeedsPrepare = false;
	/**
	 * onPause picks playState 0 when this is true and 1 otherwise; writeVideoFrame clears it after
	 * muxing.
	 */
	boolean exportDone = false;

	boolean pendingFlag = false;
	/**
	 * When true, playAudio builds a new player through createPlayer and clears the flag, so it
	 * takes effect once.
	 */
	boolean needNewPlayer = false;

	// power   wakelock
	PowerManager powerManager = null;
	/**
	 * Full wake lock acquired in startWithPhotos and onResume and released in onPause; the acquire
	 * and release calls must stay paired.
	 */
	PowerManager.WakeLock wakeLock = null;

	/**
	 * True until the first preview frame has posted msgReady, then false for the rest of this
	 * view's life.
	 */
	boolean firstFrameSent = true;
	boolean autoPlay = true;
	/**
	 * Multiplier applied to loopIndex for every list and map lookup; renderNextFrame resets it to
	 * 1, so the index used equals loopIndex.
	 */
	int frameStep = 1;
	int loopIndex = 0;

	/**
	 * Takes values 0 and 1 in this file: 0 while encoding and after onPause with exportDone set, 1
	 * whenever the cover is shown or playback is paused.
	 */
	int playState = 0;
	/**
	 * Holds playState as it was when startEncoding began.
	 */
	int savedPlayState = 0;

	/**
	 * Set to 0 by initViews, pausePlayback, onPause and showBackgroundImage.
	 */
	int mode = 1;

	//0 -> preview,   1->export
	int exportMode = 0;

	//图层标记
	boolean hasTextBg = false;
	/**
	 * These per-frame layer flags, hasTextBg above included, are set by renderNextFrame while it
	 * stacks layers, feed its slot arithmetic, and are all reset to false when it computes the
	 * base-frame slot, so each frame starts with them cleared.
	 */
	boolean hasTextLayer = false;
	boolean hasAfterPic = false;
	boolean hasBlend = false;
	boolean hasTopPic = false;
	boolean hasShade = false;
	/**
	 * Set by onBackPressed and onDestroy; while true, pausePlayback leaves the MediaPlayer running
	 * rather than stopping it.
	 */
	boolean stopping = false;

	/**
	 * Destination of the muxed mp4; startEncoding sets it equal to mp4Path.
	 */
	String outputPath;

	/**
	 * Raw stream the native writer fills during export; writeVideoFrame deletes it once the mp4
	 * has been muxed.
	 */
	String h264Path;

	//数据管理toolset
	NumberFormat indexFormat = new DecimalFormat("0000");
	//每帧图层key列表
	public HashMap frameKeyMap;
	//槽位数据HashMap
	public HashMap layerDataMap;
	//格仔图路径list
	public List gridPaths;
	//cutphotos - 最初海报属性之'图片路径'
	public String[] cutPhotoPaths;
	//记录框帧图片路径
	public List framePaths;
	//加载音乐的path
	public String audioPath;
	/**
	 * Scratch value reused by buildFramePaths for each formatted frame number.
	 */
	String frameIndex;
	//模板目录
	public String folderPath;
	/**
	 * At most one dialog is kept; showShareDialog dismisses the old one before creating the next.
	 */
	ShareDialog shareDialog = null;
	//templateInfo是海报模板信息,templateId是用于移动端区分每一套海报模板id的字段
	String templateInfo = null;
	/**
	 * Key for every BusinessCache lookup in this view, set by startWithPhotos.
	 */
	private String templateId;
	private String shareUrl = null;
	/**
	 * Stays 0 in this file and is passed unchanged to ShareDialog and SharePage.
	 */
	private int shareMode = 0;
	/**
	 * Looked up with the int shareId, which is autoboxed to Integer, so entries must use Integer
	 * keys; a non-empty hit takes priority over the cached icon URL.
	 */
	HashMap shareUrlMap = new HashMap();
	String tag = getClass().getName();
	/**
	 * -1 means no existing post; any value >= 0 switches showShareDialog to the update interface.
	 */
	int postId = -1;


	//播放线程
	Thread loopThread = new PlaybackThread(this) ;

	/**
	 * Receives msgProgress, msgRetry, msgReady and 54321 from the rendering and export code.
	 */
	Handler handler = new PlaybackHandler(this);

	/**
	 * Owned by showBackgroundImage, which creates it, and hideBackgroundImage, which recycles it.
	 */
	private Bitmap bgBitmap = null;
	/**
	 * One listener shared by every clickable view built in initViews.
	 */
	View.OnClickListener clickListener = new ButtonClickListener(this);
	//添加长按事件
	private View.OnLongClickListener longClickListener = new BindLongClickListener(this);

	/**
	 * Builds no child views; startWithPhotos must run before the page is used.
	 */
	public VideoMakerView(Context context) {
		super(context);
	}

	public static String buildVideoName(Context context){
		Date date = new Date();
		//摘取时间戳
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
		// Math.random() * 100 truncates to 0..99, so the number has one or two digits and the
		// padding below always brings it to four.
		String randomNumber = String.format("%d",(int) (Math.random() * 100));
		// randomNumber= 19 -> 0019
		if(randomNumber.length() <4){
			randomNumber = "0000".substring(randomNumber.length()) + randomNumber;
		}
		// Without a context the bare timestamp plus the four digits is returned; with one, the
		// name gets a VIDEO prefix and a fixed -00-000000 suffix.
		if(context == null){
			timeStamp += randomNumber;
		}else{
			timeStamp = "VIDEO" + timeStamp + randomNumber + "-00-000000";
		}
		return timeStamp;
	}

	/**
	 * Precondition: prefix must name an existing directory holding at least one file accepted by
	 * SuffixFilter; otherwise list returns null or an empty array and indexing it throws.
	 * File.list gives no guaranteed order, so "first" means whichever entry is listed first.
	 */
	private String findFirstFile(String prefix, String startSuffix, String endSuffix){
		String[] matchFiles = new File(prefix).list(new SuffixFilter(this, startSuffix, endSuffix));
		return matchFiles[0];
	}

	/**
	 * Collects up to round(index * speed) consecutive frame files named prefix + number + ".img";
	 * for example 15.7 × 30 gives 471, so it tries sc0001.img through sc0471.img when prependZeros
	 * uses the "0000" format.
	 */
	private ArrayList buildFramePaths(float index, int speed, String prefix, boolean prependZeros){
		int tempMax = Math.round(index * speed);
		String path = null;
		ArrayList tempPiclist = new ArrayList();
		// Stops at the first missing number, so a gap in the sequence truncates the list, and a
		// missing first file yields an empty list.
		for(int i = 1; i <= tempMax; ++i){
			if(prependZeros){
				frameIndex = indexFormat.format(i);
			}else{
				frameIndex = "" + i;
			}
			path = prefix + frameIndex + ".img";
			if(new File(path).exists()){
				tempPiclist.add(path);
			}else{
				break;
			}
		}
		return tempPiclist;
	}

	void showShareDialog(int shareId){
		String shareInterfaceUrl = "http://www1.example/topic/interface/post_business_add.php";
		// The endpoint and the shareUrl chosen below are passed on to whichever share UI opens.
		if(postId >= 0){
			shareInterfaceUrl = "http://www1.example/topic/interface/post_business_update.php";
		}
		Logger.debug("SSCC", "postUrl=>" + shareInterfaceUrl);
		// The network-URL check gates the whole method; if it failed, nothing would be shown.
		if(shareInterfaceUrl != null && URLUtil.isNetworkUrl(shareInterfaceUrl)){
			String url = (String) shareUrlMap.get(shareId);
			if(!TextUtils.isEmpty(url)){
				this.shareUrl = url;
			}else{
				this.shareUrl = BusinessCache.getInstance(getContext()).getIconUrl(templateId);
			}
			String mShareResult = BusinessCache.getInstance(getContext()).getExtraInfo(templateId);
			Logger.debug("SSCC", "mShareURL=>" + shareUrl);
			Logger.debug("SSCC", "mShareResult=>" + mShareResult);
			// Stops audio and covers the preview with the background before the share UI appears.
			showBackgroundImage();
			Logger.debug("JJKK", "弹出输入框");
			// shareId 5 and 3 open a SharePage overlay; every other id opens a ShareDialog.
			if(5 != shareId && 3 != shareId){
				if(shareDialog != null){
					shareDialog.dismiss();
					shareDialog = null;
				}
				// Each call builds a new dialog carrying the cover, the mp4, the template info and
				// dialogListener.
				shareDialog = new ShareDialog(getContext(), templateId, R.style.dialog, null, shareMode, shareId, postId, mShareResult, coverPath, mp4Path, shareInterfaceUrl, templateInfo, shareUrl, true, dialogListener);
				Window w = shareDialog.getWindow();
				// The window is stretched to match_parent in both directions so the dialog fills
				// the screen.
				WindowManager.LayoutParams lp = w.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				w.setAttributes(lp);
				shareDialog.show();
			}else{
				SharePage sharePage =  new SharePage(getContext());
				if(sharePage != null)
				{
					sharePage.setupShare(templateId, shareMode, shareId, postId, mShareResult, coverPath, mp4Path, shareInterfaceUrl, templateInfo, shareUrl, true, dialogListener);

					sharePage.setScreen(null);

					// Hands the page to the main activity's overlay stack instead of showing a
					// dialog.
					MainActivity.instance.addOverlayPage(sharePage);
				}
			}
		}
	}
	/**
	 * Callback bound to this view, given to both ShareDialog and SharePage.
	 */
	private ShareCallback dialogListener = new DialogCallback(this);

	/**
	 * The player is chosen in this order: a forced rebuild when needNewPlayer is set, a
	 * synchronous re-prepare of the stopped player when playerNeedsPrepare is set, and otherwise a
	 * rebuild through createPlayer.
	 */
	private  void playAudio(Context context, MediaPlayer mediaPlayer, int defaultid, String softPath){
		// 文件是否已装载
		if(needNewPlayer){
			needNewPlayer = false;
			this.mediaPlayer = createPlayer(context, mediaPlayer, defaultid, softPath);
		}else if(playerNeedsPrepare && this.mediaPlayer != null){
			try {
				// prepare() is needed after stop() before start() can run again.
				this.mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			playerNeedsPrepare = false;
		}else{
			this.mediaPlayer = createPlayer(context, mediaPlayer, defaultid, softPath);
		}
		// createPlayer returns null on any load failure, in which case playback is skipped.
		if(this.mediaPlayer == null){
			return;
		}
		this.mediaPlayer.start();
		// The completion listener is attached on every call, and its class name points to looping.
		this.mediaPlayer.setOnCompletionListener(new LoopPlaybackListener(this));
	}

	/**
	 * Skips null or already recycled bitmaps, so callers can pass either.
	 */
	private void recycleBitmap(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	//上报统计链接
	private void openLink(String link){
		// Null and empty links are ignored; a link containing "http" goes to postDebugLog, any
		// other text to trackEvent.
		if((link != null) && (link.length() > 0) && (!link.equals(""))){
			if(link.contains("http")){
				StatisticsHelper.postDebugLog(link);
			}else{
				StatisticsHelper.trackEvent(link);
			}
		}
	}
	//根据模板文件名称和快照,音频属性
	void loadTemplate(String tempPath, boolean autoPlay, String[] cutPhotos){
		// Only the last path segment picks the template, so the folder location does not matter.
		String tempName = tempPath.substring(tempPath.lastIndexOf("/") + 1, tempPath.length());
		// A name other than the three handled here leaves framePaths, gridPaths and layerDataMap
		// as they were.
		if(tempName.equals("Template001")){
			// 所占帧率比例
			this.gridPaths = null;
			// 15.7 × 30 rounds to 471 candidate cover frames.
			this.framePaths = buildFramePaths(15.7F,30, tempPath + "/Cover Images/sc",true);
			this.layerDataMap = FrameTimeline.buildFirstTimeline(tempPath, cutPhotos);
			if(autoPlay){
				playAudio(this.getContext(), this.mediaPlayer, -1, audioPath);
			}
		}else if(tempName.equals("Template003")){
			this.gridPaths = null;
			// 15.3 × 30 rounds to 459 candidate frames.
			this.framePaths = buildFramePaths(15.3F, 30, tempPath + "/Cover Images/xn", true);
			this.layerDataMap = FrameTimeline.buildThirdTimeline(tempPath, cutPhotos);
			if(autoPlay){
				playAudio(this.getContext(), this.mediaPlayer, -1, audioPath);
			}
		}else if(tempName.equals("Template002")){
			// Only this template also has a grid sequence: 19.9 × 30 gives 597 cover frames and
			// 3.2 × 30 gives 96 grid frames.
			this.framePaths = buildFramePaths(19.9F, 30, tempPath + "/Cover Images/lw", true);
			this.gridPaths = buildFramePaths(3.2F, 30,tempPath + "/Grids/lm", true);
			this.layerDataMap = FrameTimeline.buildSecondTimeline(tempPath, cutPhotos);
			if(autoPlay){
				playAudio(this.getContext(), this.mediaPlayer, -1, audioPath);
			}
		}
	}
	//裁剪图片集合
	private String[] processCutPhotos(FontItem[] items){
		// For each item, label is read as the source image path and weight as a rotation in
		// degrees; the result holds one saved square JPEG path per item, which is null where
		// saving failed.
		String[] cutPhotoPaths = new String[items.length];
		for(int i = 0; i < items.length; ++i){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the dimensions, so the sample size can be chosen before
			// any pixels are loaded.
			opts.inJustDecodeBounds = true;
			String sourcePath = items[i].label;
			BitmapFactory.decodeFile(sourcePath, opts);
			opts.inJustDecodeBounds = false;
			// Integer division: a 3000×2000 photo gives 3000 / 640 = 4, while anything under 640
			// gives 0, which BitmapFactory treats as 1.
			opts.inSampleSize = (opts.outWidth > opts.outHeight ? opts.outWidth: opts.outHeight) / 640;
			Bitmap shot = BitmapFactory.decodeFile(sourcePath, opts);

			Matrix matrix = new Matrix();

			// Rounds down to a multiple of 90; 100 becomes 90 and 45 becomes 0.
			int rotate = ((items[i].weight / 90) * 90);
			//缩放起始

			float scale;
			// Takes the larger factor, so the shorter side becomes 640: a 750×500 decode gives
			// max(0.853, 1.28) = 1.28, which makes it 960×640.
			if(640 / (float)shot.getWidth() > 640 / (float)shot.getHeight()){
				scale = 640 / (float)shot.getWidth();
			}else{
				scale = 640 / (float)shot.getHeight();
			}
			matrix.postScale(scale, scale);
			//缩放结束

			//旋转
			matrix.postRotate(rotate);

			// Scale and rotation are applied in one filtered copy; a 90° turn swaps the width and
			// height.
			Bitmap rotateShot = Bitmap.createBitmap(shot, 0,0, shot.getWidth(), shot.getHeight(), matrix, true);

			int minEdge;
			minEdge = rotateShot.getWidth() > rotateShot.getHeight() ?
					rotateShot.getHeight() : rotateShot.getWidth();
			// Crops to a square of the shorter edge, 640×640 in the example above.
			Bitmap clipShot = BitmapUtils2.fitBitmapTop(rotateShot, minEdge, minEdge, Bitmap.Config.ARGB_8888);

			//回收临时bitmap
			recycleBitmap(shot);
			// The intermediate bitmaps are recycled only after clipShot exists, because both feed
			// into it.
			recycleBitmap(rotateShot);

			// The JPEG lands in the cutphotos folder, which clearCutPhotos later deletes.
			String fullPath = this.saveBitmap(ScreenUtils.getSdcardPath()
					+ "/" + "PhotoApp/appdata/cutphotos", clipShot);
			recycleBitmap(clipShot);

			cutPhotoPaths[i] = fullPath;
		}
		return cutPhotoPaths;
	}

	/**
	 * A non-null mediaPlayer is reused after reset(); a null path loads raw resource id, any other
	 * path is loaded by path. Each load is prepared synchronously before it is returned.
	 */
	private  MediaPlayer createPlayer( Context context, MediaPlayer mediaPlayer, int id, String path){
		//path为空时从raw资源加载
		if(path == null){
			try {
				AssetFileDescriptor file = context.getResources().openRawResourceFd(id);
				if(file == null){
					return null;
				}else{
					if(mediaPlayer == null){
						mediaPlayer = new MediaPlayer();
					}
					// reset() returns a reused player to the idle state that setDataSource
					// requires.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
					file.close();
					mediaPlayer.prepare();
					return mediaPlayer;
				}
			} catch (IOException e) {
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
			}
		}else{

			try {
				if(mediaPlayer == null){
					mediaPlayer = new MediaPlayer();
				}
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				return mediaPlayer;
			} catch (IOException e) {
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
			}
		}
		// Reached when the resource cannot be opened or an IO, argument or security exception was
		// swallowed above.
		return null;
	}

	/**
	 * Deletes the whole cutphotos folder, so any cutPhotoPaths or coverPath pointing into it stop
	 * existing.
	 */
	public static void clearCutPhotos(){
		File dir = new File(ScreenUtils.getSdcardPath()
				+ "/" + "PhotoApp/appdata/cutphotos"
				+ "/");
		if(dir.exists()){
			FileUtils.deleteFile(dir.getPath());
		}
	}
	//保存页统计
	private void reportSaveStats(){
		// Sends the two template-specific links cached for this templateId through openLink.
		String tjShowLink = BusinessCache.getInstance(getContext()).getTag(templateId);
		Logger.debug("LLLLL", "保存页统计TjShow" + tjShowLink);
		openLink(tjShowLink);
		String trackShowLink = BusinessCache.getInstance(getContext()).getUpdateTime(templateId);
		Logger.debug("LLLLL", "保存页统计TrackShow" + trackShowLink);
		openLink(trackShowLink);
	}
	//统计上报
	final void reportTrackStats(){
		// Same pattern as reportSaveStats, but it reads a different pair of cache entries.
		String tjShowLink = BusinessCache.getInstance(getContext()).getVersion(templateId);
		Logger.debug("LLLLL", "保存页统计TjShow" + tjShowLink);
		openLink(tjShowLink);
		String trackShowLink = BusinessCache.getInstance(getContext()).getTitleColor(templateId);
		Logger.debug("LLLLL", "保存页统计TrackShow" + trackShowLink);
		openLink(trackShowLink);
	}
	//渲染一帧
	final void renderNextFrame(){
		int i;
		// Both counters are reset on entry, so every lookup below uses index 0 and the increment
		// at the end is undone by the next call.
		loopIndex = 0;
		frameStep = 1;
		String tempBlendSource = null;
		String tempGlPath = null;
		String tempShadeSource = null;
		float[] backColor = new float[]{1,1,1,0};
		String textPicPath;
		float blendpercent = 1;
		long times = System.currentTimeMillis();

		// Missing layer data or key list for the index ends the call; in preview mode msgRetry is
		// posted first, while export mode returns silently.
		if(layerDataMap.get(loopIndex * frameStep) == null){
			if(exportMode == 0){
				handler.sendEmptyMessage(msgRetry);
			}
			return;
		}
		if(frameKeyMap.get(loopIndex * frameStep) == null){
			if(exportMode == 0){
				handler.sendEmptyMessage(msgRetry);
			}
			return;
		}
		//记录属性的key列表,方便遍历读取属性值
		List st = (List) frameKeyMap.get(loopIndex * frameStep);
		// The base frame must be both inside framePaths and present on disk; otherwise the call
		// ends the same way as above.
		boolean canFind = this.loopIndex * this.frameStep < this.framePaths.size();
		if(canFind){
			canFind = (new File((String) this.framePaths.get(this.loopIndex * this.frameStep)).exists());
			if(!canFind){
				this.loopIndex = 0;
			}
		}
		if(!canFind){
			if(exportMode == 0){
				handler.sendEmptyMessage(msgRetry);
			}
			return;
		}
		// A grid frame that exists takes layer slot 0, which shifts every photo layer up by one.
		if(this.gridPaths != null && this.gridPaths.size() > 0){
			if(this.loopIndex * this.frameStep < this.gridPaths.size()){
				if(new File((String) this.gridPaths.get(loopIndex * frameStep)).exists()){
					hasAfterPic = true;
				}else{
					hasAfterPic = false;
				}
			}
			if(hasAfterPic){
				if(loopIndex * frameStep < gridPaths.size()){
					//增加格子层
					Logger.debug("OK","格子层count:"+ loopIndex + "||" + this.gridPaths.get(loopIndex * frameStep) + "||0");
					this.videoFilter.setEffect((String) gridPaths.get(loopIndex * frameStep), 0, 1, ""
							,new float[]{0, 0}, false, null
							, false, null, false, null
							, backColor,0,null);
				}
			}
		}
		// Walks the layer keys for this frame in order; key i normally maps to slot i, or i + 1
		// when a grid layer is present.
		for(i = 0; i < st.size(); ++i){
			ShareConfig CurSdlData = (ShareConfig) ((HashMap) layerDataMap.get(loopIndex * frameStep)).get(st.get(i));
			if(CurSdlData != null){
				boolean checked = CurSdlData.checked;
				boolean enabled = CurSdlData.enabled;
				boolean selected = CurSdlData.selected;
				// When several keys set checked, enabled or selected, the last one decides the
				// blend or shade source, because these variables are overwritten.
				if(checked){
					hasBlend = true;
					blendpercent = CurSdlData.scale;
					tempBlendSource = CurSdlData.url;
					tempGlPath = CurSdlData.remark;
				}
				if(enabled){
					hasShade = true;
					tempShadeSource = CurSdlData.path;
				}
				if(selected){
					hasTopPic = true;
				}
				ArrayList actionlist = CurSdlData.items;
				float[] percent = new float[actionlist.size()];
				boolean[] fliplist = new boolean[actionlist.size()];
				boolean[] scroplist = new boolean[actionlist.size()];
				float[] gestruelist = new float[actionlist.size()];
				ArrayList ColorList = new ArrayList<float[]>();
				ArrayList ColorList2 = new ArrayList<float[]>();
				ArrayList scalls = new ArrayList<float[]>();
				ArrayList ROIBoxList = new ArrayList();
				ArrayList offsetList = new ArrayList<float[]>();
				//数据填充——长度为遍历列表的数组填充
				for(int m = 0; m< actionlist.size(); m++){
					gestruelist[m] = 0;
					ColorList.add(new float[]{1,1,1,0});
				}
				//数据填充——收集了遍历所列出的：数据列表，分别为颜色列表，照片裁剪列表，ROI列表，图层缩放列表，图层位置列表
				for(int n = 0; n< actionlist.size(); n++){
					//接下来是海报主体的colorfilter属性设置
					ColorList2.add(((LayerParams)actionlist.get(n)).color);
					scalls.add(((LayerParams)actionlist.get(n)).tint);
					ROIBoxList.add( ((LayerParams)actionlist.get(n)).rect);
					percent[n] = ((LayerParams)actionlist.get(n)).scale;
					offsetList.add(((LayerParams)actionlist.get(n)).position);
					fliplist[n] = ((LayerParams)actionlist.get(n)).mirrored;
					scroplist[n] = ((LayerParams)actionlist.get(n)).clipped;
					// Only layers with an effect override the default gesture value and colour.
					if(((LayerParams)actionlist.get(n)).effect != null){
						gestruelist[n] = ((LayerParams)actionlist.get(n)).effect.alpha;
						String backGroundColor = ((LayerParams)actionlist.get(n)).effect.colorHex;
						ColorList.set(n, ((LayerParams)actionlist.get(n)).effect.toFloatArray());
					}
				}
				int s2;
				if(hasAfterPic){
					s2 = i + 1;
				}else{
					s2 = i;
				}
				// Only entry 0 of each key's LayerParams list is drawn, so items must not be
				// empty; the last key is skipped here when hasTopPic is set.
				if(!hasTopPic || i < st.size() - 1){
					if(enabled == false){
						Logger.debug("OK","图片层  count:"+ loopIndex + "||s:" + s2  + "st.get(" + i +"):" + st.get(i) + "||||percent[0]:" + percent[0] + "||" + "scalls.get(0):" + ( (float[])scalls.get(0))[0]  +"||"+ scroplist[0]);
						this.videoFilter.setEffect((String)st.get(i), s2, percent[0], ""
								, (float[])offsetList.get(0), scroplist[0], (float[])scalls.get(0)
								, false, null, fliplist[0], (float[])ColorList2.get(0)
								, (float[])ColorList.get(0), gestruelist[0],null);
					}

				}
				// A top picture takes the slot above every other layer: for 3 keys plus a grid, a
				// blend and a shade, s2 = 3 + 1 + 1 + 1 = 6.
				if(hasTopPic && i == st.size() - 1){
					if(!enabled){
						s2 = st.size();
						if(this.hasAfterPic){
							++s2;
							Logger.debug("OK","图片在最上层addAfterPic||" + s2);
						}
						if(hasBlend){
							++s2;
							Logger.debug("OK","图片在最上层addBlend||" + s2);
						}
						if(hasShade) {
							++s2;
							Logger.debug("OK","图片在最上层addShade||" + s2);
						}
						Logger.debug("OK","图片在最上层  count:" + loopIndex + "||s:" + s2  + "st.get(" + i +"):" + st.get(i) + "||" + s2 + "||" + "||" + "percent[0]:" + percent[0] + "||" + "scalls.get(0):" + ( (float[])scalls.get(0))[0]  +"||"+ scroplist[0]);
						this.videoFilter.setEffect((String)st.get(i), s2, percent[0], ""
								, (float[])offsetList.get(0), scroplist[0], (float[])scalls.get(0)
								, false, null, fliplist[0], (float[])ColorList2.get(0)
								, (float[])ColorList.get(0), gestruelist[0],null);
					}
				}
				// For a shade key, the photo pass above was skipped and its items are passed as a
				// whole action list instead.
				if(enabled) {
					if(hasAfterPic){
						s2 = i + 1;
					}else {
						s2 = i;
					}
					Logger.debug("OK","遮罩层 count:" + loopIndex +"||tempShadeSource:" +tempShadeSource + "||st.get(j):" + st.get(i) +"||" + s2 + "CurSdlData.actionlist。size:" + CurSdlData.items.size());
					ArrayList actionlist2 = new ArrayList();
					// Six placeholder slots are filled by layerIndex; items with a layerIndex
					// outside 0..5 are dropped, and when two items share an index the later one
					// wins.
					for(int j = 0; j < 6; j ++) {
						actionlist2.add(new LayerParams());
					}
					for(int j = 0 ; j < 6; j ++){
						for(int k = 0 ; k < CurSdlData.items.size(); k ++) {
							if(((LayerParams)CurSdlData.items.get(k)).layerIndex == j){
								actionlist2.set(j, ((LayerParams)CurSdlData.items.get(k)));
							}
						}
					}
					Logger.debug("OK1","1||count:"+ loopIndex /31F + "||tempShadeSource:" +tempShadeSource + "||st.get(j):" + st.get(i) +"||" + s2 + "CurSdlData.actionlist.size:" + CurSdlData.items.size());
					// Debug output only; it reads color[0..2] of every slot, placeholders
					// included.
					for(int j = 0 ; j < actionlist2.size(); j ++) {
						Logger.debug("OK1","2||i:" + j + "xy:{" + ((LayerParams)actionlist2.get(j)).color[0] + "," + ((LayerParams)actionlist2.get(j)).color[1] + "," + ((LayerParams)actionlist2.get(j)).color[2] + "}");
					}
					this.videoFilter.setActionList((String)st.get(i), CurSdlData.path, s2, actionlist2);
				}
			}
		}
		//海报文字部分
		for(i = 0; i < st.size(); ++i){
			// Only the first key with a title becomes the text background, placed at slot
			// st.size(), plus 1 when a grid is present.
			ShareConfig titlePart = ((ShareConfig)((HashMap)layerDataMap.get(loopIndex * frameStep)).get(st.get(i)));
			if(titlePart != null){
				if(titlePart.title != null){
					textPicPath = titlePart.title;
					int s2 = st.size();
					if(this.hasAfterPic){
						++s2;
					}
					this.videoFilter.setEffect(textPicPath, s2, 1, ""
							, new float[]{0, 0}, false, null
							, false, null, false, null
							, backColor,0, null);
					hasTextBg = true;
					Logger.debug("OK","文字背景层  count:" + loopIndex + "||textPicPath:" + textPicPath + "||" + s2);
					break;
				}
			}
		}
		//文字图片叠加
		for(i = 0; i < st.size(); ++i){
			// Only the first key with a cover is drawn as the text layer; it goes one slot above
			// the text background when any key has a title.
			ShareConfig CurSdlData = (ShareConfig) ((HashMap) layerDataMap.get(loopIndex * frameStep)).get(st.get(i));
			if(CurSdlData != null){
				if(CurSdlData.cover != null){
					float textpercent = CurSdlData.cover.scaleX;
					ShareItem color = CurSdlData.cover;
					int s2 = st.size();
					//遍历单个元素的文字,如果有title,则判断已有背景图
					boolean hasTitle = false;
					// Scans every key for a title, not only those before i, so the text layer
					// leaves room for the background wherever it was found.
					for(int s1 = 0 ; s1 < st.size(); s1 ++){
						ShareConfig temp = (ShareConfig) ((HashMap) layerDataMap.get(loopIndex * frameStep)).get(st.get(s1));
						if(temp != null && temp.title != null){
							hasTitle = true;
						}
					}
					if(hasTitle){
						s2 ++;
					}
					if(this.hasAfterPic){
						++s2;
					}
					hasTextLayer = true;
					Logger.debug("OK", "文字层  count:" + loopIndex + "||" + s2);
					this.videoFilter.setEffect("", s2, 1, ""
							, new float[]{0, 0}, false, null
							, false, null, false, null
							, backColor, 0, color);
					break;
				}
			}
		}
		//Blend  Logic  processing
		if(this.hasBlend) {
			// Blend slot = keys + text background + text layer + grid − top picture; with 3 keys,
			// a grid and both text layers that is 3 + 1 + 1 + 1 = 6.
			int s2 = st.size();
			if(hasTextBg){
				s2++;
			}
			if(hasTextLayer){
				s2 ++;
			}
			if(this.hasAfterPic){
				++s2;
			}
			if(hasTopPic){
				s2 = s2 -1;
			}
			Logger.debug("OK", "Blend层  count:" + loopIndex + "||tempBlendSource:||" + s2);
			this.videoFilter.setEffect(tempBlendSource, s2, blendpercent
					, tempGlPath, new float[]{0, 0}, false, null,
					false, null, false, null
					, backColor, 0,null);
		}
		//底图层级
		int s2 = st.size();
		// The base frame sits above every other layer; the same example with a blend gives 7. Each
		// flag is cleared here once it has been counted.
		if(hasTextBg){
			s2 = s2 + 1;
			hasTextBg = false;
		}
		if(hasTextLayer){
			s2 = s2 + 1;
			hasTextLayer = false;
		}
		if(this.hasAfterPic){
			++s2;
			hasAfterPic = false;
		}
		if(hasBlend){
			++s2;
			hasBlend = false;
		}
		if(hasTopPic){
			s2 = s2 - 1;
			hasTopPic = false;
		}
		if(hasShade){
			hasShade = false;
		}
		//渲染图片处理
		Logger.debug("OK2","Thread");
		// Uses the index checked near the top, so this path is known to exist.
		videoFilter.setEffect((String) framePaths.get(loopIndex * frameStep), s2, 1
				, "", new float[]{0, 0}, false, null
				, false, null, false, null
				, backColor, 0, null);
		//预加载后三帧
		canFind = (loopIndex + 3) * frameStep < framePaths.size();
		// Preloads the next three frames only when all three exist in the list, so the last three
		// frames get no preload.
		if(canFind){
			String preloadPicArray[] = new String[3];
			int preloadPicIndex[] = new int[3];
			preloadPicArray[0] = (String) framePaths.get((loopIndex + 1) * frameStep);
			preloadPicArray[1] = (String) framePaths.get((loopIndex + 2) * frameStep);
			preloadPicArray[2] = (String) framePaths.get((loopIndex + 3) * frameStep);
			for(int m = 0; m < 3; m ++) {
				preloadPicIndex[m] = -1;
			}
			// Every preload slot index is passed as -1.
			videoFilter.prepareArrays(preloadPicArray, preloadPicIndex);
		}
		// finishFill closes this frame's layer set; the output is used only if isReady then
		// reports true.
		videoFilter.actionStore.finishFill();
		Logger.debug("OK4","pvf.fs.finish_fill();\t");
		if(videoFilter.actionStore.isReady()){
			Logger.debug("OK4","pvf.fs.is_ready()：" + videoFilter.actionStore.isReady());
			// During export, frames go to the encoder and the screen is not redrawn.
			if(exportMode == 1 && recording){
				Logger.debug("OK4","(count *speed):" + loopIndex * frameStep + " tempPiclist.size():"+ framePaths.size());
				Bitmap previewBitmap = videoEncoder.getBitmap();
				//持续性存储视频Bitmap帧
				if(loopIndex * frameStep < framePaths.size() - 2){
					// Progress is truncated and capped at 99: index 235 of 471 frames gives (int)
					// 49.89 = 49.
					int progress = (int)((double)(loopIndex * frameStep) / (double)framePaths.size() *100);
					if(progress > 99){
						progress = 99;
					}
					Message msg = new Message();
					msg.what = msgProgress;
					msg.obj = progress;
					handler.sendMessage(msg);
					//写入未完成帧
					writeVideoFrame(previewBitmap, false);
				}else{
					Message msg = new Message();
					msg.what = msgProgress;
					msg.obj = 100;
					handler.sendMessage(msg);
					//写入最后一帧
					writeVideoFrame(previewBitmap, true);
				}
			}else{
				// In preview mode the GL view is asked to redraw, and msgReady goes out once.
				videoView.requestRender();
				//准备发送一次消息到handler处理队列
				if(firstFrameSent){
					handler.sendEmptyMessage(msgReady);
					firstFrameSent = false;
				}
			}
		}
		// Advances only within this call; the reset at the top of the next call sets it back to 0.
		loopIndex ++;
		Logger.debug("time","time:"+ (System.currentTimeMillis()-times));
	}

	/**
	 * Releases the player, raises the static release flag shared by EffectRenderer, stops
	 * continuous rendering and shows the cover.
	 */
	final void releasePlayback(){
		dirty = true;
		releasePlayer(mediaPlayer);
		if(videoFilter != null){
			EffectRenderer.sReleaseFlag = 1;
		}
		videoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		coverLayout.setVisibility(View.VISIBLE);
	}

	final void pausePlayback(){
		mode = 0;
		playState = 1;
		dirty = true;

		// Leaves the player alone while the view is stopping or the player is not playing; a
		// stopped player is flagged for re-prepare.
		if(!stopping && mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
			playerNeedsPrepare = true;
		}
		coverLayout.setVisibility(View.VISIBLE);
	}
	//保存bitmap到本地
	public String saveBitmap(String dirPath, Bitmap sourceMap){
		// Returns the full path of the saved JPEG, or null when sourceMap is null or saveJpeg
		// reports a non-zero result.
		String fullPath = null;
		if(sourceMap != null){
			String fileName = ScreenUtils.generateJpgName(getContext());
			ScreenUtils.getSdcardPath();
			File destDir = new File(dirPath);
			if(!destDir.exists()){
				destDir.mkdirs();
			}
			fullPath = dirPath + "/" + fileName;
			// saveJpeg returns 0 on success; any other value discards the path.
			int saveFlag = JpegFileUtils.saveJpeg(sourceMap, 100, fullPath);
			if(saveFlag != 0){
				fullPath = null;
			}
		}
		return fullPath;
	}
	//初始化界面并启动播放线程
	public void initViews(){
		//设置背景
		this.setBackgroundResource(R.drawable.puzzle_bg);
		// Requires folderPath and cutPhotoPaths to be set, which startWithPhotos does first; it
		// may run only once, because Thread.start throws if the thread is started twice.
		Logger.debug("OK4","Initialize");
		// 添加topbar
		topBar = new RelativeLayout(getContext());
		BitmapDrawable bd = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.main_topbar_bg_fill));
		bd.setTileModeX(Shader.TileMode.REPEAT);
		topBar.setBackgroundDrawable(bd);
		LayoutParams topBarPara = new LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
		topBarPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		//预设置id方便后续layoutParams
		topBar.setId(101);
		this.addView(topBar, topBarPara);

		//左上角返回按钮
		LayoutParams buttonPara = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonPara.leftMargin = ScreenUtils.dp(10);
		buttonPara.topMargin = ScreenUtils.dp(3);

		cancelButton = new ImageView(getContext());
		cancelButton.setImageResource(R.drawable.puzzles_cancel_btn);

		cancelButton.setOnClickListener(clickListener);
		topBar.addView(cancelButton, buttonPara);
		//顶部TextView提示，已经保存布局
		savedLayout = new LinearLayout(getContext());
		savedLayout.setGravity(Gravity.CENTER);
		savedLayout.setVisibility(View.GONE);
		savedLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams savedLayoutPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		savedLayout.setLayoutParams(savedLayoutPara);
		topBar.addView(savedLayout);

		saveIcon = new ImageView(getContext());
		saveIcon.setId(0x0001);
		saveIcon.setImageResource(R.drawable.shareview_save_over);
		RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP.addRule(ALIGN_PARENT_LEFT);
		LP.rightMargin = ScreenUtils.dp(20);
		saveIcon.setLayoutParams(LP);
		savedLayout.addView(saveIcon);

		savedText = new TextView(getContext());
		savedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		savedText.setTextColor(0xFFFFFFFF);
		savedText.setText("已保存");
		RelativeLayout.LayoutParams LP1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		savedText.setLayoutParams(LP1);
		savedLayout.addView(savedText);

		//页面右上home键
		RelativeLayout.LayoutParams buttonPara2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonPara2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonPara2.rightMargin = ScreenUtils.dp(15) ;
		buttonPara2.topMargin = ScreenUtils.dp(3);
		homeButton = new ImageView(getContext());
		homeButton.setImageResource(R.drawable.puzzles_home_btn);

		homeButton.setOnClickListener(clickListener);
		topBar.addView(homeButton, buttonPara2);

		//bottom part
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(164));
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout = new FrameLayout(getContext());
		bottomLayout.setId(102);
		addView(bottomLayout, bottomLayoutParams);
		//保存按钮 + 字,线性布局,水平剧中,竖直
		FrameLayout.LayoutParams LP2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP2.gravity = Gravity.CENTER;
		saveButtonGroup = new LinearLayout(getContext());
		saveButtonGroup.setOrientation(LinearLayout.VERTICAL);
		saveButtonGroup.setOnClickListener(clickListener);
		bottomLayout.addView(saveButtonGroup, LP2);

		LinearLayout.LayoutParams LP3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		saveButton = new StateImageView(getContext());
		saveButton.setStateRes(R.drawable.business_save, R.drawable.business_save_hover);
		saveButtonGroup.addView(saveButton, LP3);

		LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP4.gravity = Gravity.CENTER_HORIZONTAL;
		TextView saveText = new TextView(getContext());
		saveText.setText("保存");
		saveText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		saveText.setTextColor(0xffffffff);
		saveButtonGroup.addView(saveText, LP4);

		//分享使用按钮,固定分享平台——》分享容器
		FrameLayout.LayoutParams LP7 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		shareLayout = new LinearLayout(getContext());
		LP7.leftMargin = ScreenUtils.dp(20);
		LP7.rightMargin = ScreenUtils.dp(20);
		shareLayout.setOrientation(LinearLayout.HORIZONTAL);
		shareLayout.setVisibility(View.GONE);
		bottomLayout.addView(shareLayout, LP7);

		//分享按钮
		LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP8.leftMargin = ScreenUtils.dp(14);
		LP8.rightMargin = ScreenUtils.dp(14);
		LP8.weight = 1;
		friendsBtn = new StateImageView(getContext());
		friendsBtn.setOnClickListener(clickListener);
		friendsBtn.setOnLongClickListener(longClickListener);
		friendsBtn.setStateRes(R.drawable.friends, R.drawable.friendshover);
		shareLayout.addView(friendsBtn, LP8);

		LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP9.leftMargin = ScreenUtils.dp(14);
		LP9.rightMargin = ScreenUtils.dp(14);
		LP9.weight = 1;
		weixinBtn = new StateImageView(getContext());
		weixinBtn.setOnClickListener(clickListener);
		weixinBtn.setOnLongClickListener(longClickListener);
		weixinBtn.setStateRes(R.drawable.weixin, R.drawable.weixinhover);
		shareLayout.addView(weixinBtn, LP9);

		LinearLayout.LayoutParams LP10 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP10.leftMargin = ScreenUtils.dp(14);
		LP10.rightMargin = ScreenUtils.dp(14);
		LP10.weight = 1;
		weiboBtn = new StateImageView(getContext());
		weiboBtn.setOnClickListener(clickListener);
		weiboBtn.setOnLongClickListener(longClickListener);
		weiboBtn.setStateRes(R.drawable.weibo, R.drawable.weibohover);
		shareLayout.addView(weiboBtn, LP10);

		LinearLayout.LayoutParams LP11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP11.weight = 1;
		LP11.leftMargin = ScreenUtils.dp(14);
		LP11.rightMargin = ScreenUtils.dp(14);
		qzoneBtn = new StateImageView(getContext());
		qzoneBtn.setOnClickListener(clickListener);
		qzoneBtn.setOnLongClickListener(longClickListener);
		qzoneBtn.setStateRes(R.drawable.qzone, R.drawable.qzonehover);
		shareLayout.addView(qzoneBtn, LP11);

		LinearLayout.LayoutParams LP12 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP12.weight = 1;
		LP12.leftMargin = ScreenUtils.dp(14);
		LP12.rightMargin = ScreenUtils.dp(14);
		communityBtn = new StateImageView(getContext());
		communityBtn.setOnClickListener(clickListener);
		communityBtn.setOnLongClickListener(longClickListener);
		communityBtn.setStateRes(R.drawable.poco, R.drawable.pocohover);
		shareLayout.addView(communityBtn, LP12);


		//预览图首位置安置容器
		RelativeLayout.LayoutParams LP13 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// previewLayout fills the space between the top bar and the bottom bar.
		LP13.addRule(RelativeLayout.BELOW, 101);
		LP13.addRule(RelativeLayout.ABOVE, 102);
		previewLayout = new RelativeLayout(getContext());
		this.addView(previewLayout, LP13);

		RelativeLayout.LayoutParams LP14 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LP14.addRule(RelativeLayout.BELOW, 101);
		LP14.addRule(RelativeLayout.ABOVE, 102);
		bgLayout = new RelativeLayout(getContext());
		// bgLayout covers the same area but stays hidden until showBackgroundImage.
		bgLayout.setVisibility(View.GONE);
		this.addView(bgLayout, LP14);

		//设置界面大图片
		RelativeLayout.LayoutParams LP15 = new RelativeLayout.LayoutParams((int)(ScreenUtils.getScreenWidth() * 0.83f), (int)(ScreenUtils.getScreenWidth() * 0.83f));
		// Square side is 0.83 of the screen width, e.g. 1080 × 0.83 = 896 px; the animation and
		// video areas below use 0.78, or 842 px.
		LP15.addRule(RelativeLayout.CENTER_IN_PARENT);
		bigImage = new ImageView(getContext());
		bigImage.setBackgroundResource(R.drawable.big_bg);
		bigImage.setVisibility(View.GONE);
		bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		previewLayout.addView(bigImage, LP15);
		RelativeLayout.LayoutParams LP16 = new RelativeLayout.LayoutParams((int)(ScreenUtils.getScreenWidth() * 0.78), (int)(ScreenUtils.getScreenWidth() * 0.78));
		LP16.addRule(RelativeLayout.CENTER_IN_PARENT);
		animLayout = new RelativeLayout(getContext());
		animLayout.setVisibility(View.GONE);
		previewLayout.addView(animLayout, LP16);

		RelativeLayout.LayoutParams LP17 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP17.addRule(RelativeLayout.CENTER_IN_PARENT);
		image1 = new ImageView(getContext());
		animLayout.addView(image1, LP17);

		RelativeLayout.LayoutParams LP18 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP18.addRule(RelativeLayout.CENTER_IN_PARENT);
		image2 = new ImageView(getContext());
		animLayout.addView(image2, LP18);

		RelativeLayout.LayoutParams LP19 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP19.addRule(RelativeLayout.CENTER_IN_PARENT);
		percentLayout = new RelativeLayout(getContext());
		animLayout.addView(percentLayout, LP19);

		RelativeLayout.LayoutParams LP20 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP20.addRule(ALIGN_PARENT_TOP);
		LP20.addRule(ALIGN_PARENT_LEFT);
		Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),"Fonts/CODE Light.otf");

		percentText = new TextView(getContext());
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
		percentText.setTextColor(0xFFFFFFFF);
		percentText.setTypeface(typeFace);
		percentText.setText("0");
		// This second call replaces the asset typeface set just above; percentSymbol keeps the
		// asset typeface.
		percentText.setTypeface(TextStyleHelper.loadTypeface(getContext(), "CODE Light.otf", false));
		percentText.setIncludeFontPadding(false);
		// Id 1 is the anchor that percentSymbol's RIGHT_OF and ALIGN_BOTTOM rules refer to.
		percentText.setId(1);
		percentLayout.addView(percentText, LP20);

		RelativeLayout.LayoutParams LP21 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP21.addRule(ALIGN_BOTTOM,percentText.getId());
		LP21.addRule(RIGHT_OF, percentText.getId());
		LP21.bottomMargin = ScreenUtils.dp(30);
		LP21.leftMargin = ScreenUtils.dp(4);
		percentSymbol = new TextView(getContext());
		percentSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		percentSymbol.setTextColor(0xFFFFFFFF);
		percentSymbol.setTypeface(typeFace);
		percentSymbol.setText("%");
		percentSymbol.setIncludeFontPadding(false);
		percentLayout.addView(percentSymbol, LP21);

		RelativeLayout.LayoutParams LP22 = new RelativeLayout.LayoutParams((int)(ScreenUtils.getScreenWidth() * 0.78), (int)(ScreenUtils.getScreenWidth() * 0.78));
		LP22.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView = new VideoGLView(getContext());
		videoView.setKeepScreenOn(true);
		videoView.setFilter(this.videoFilter);
		videoView.setOnClickListener(clickListener);
		// The GL preview is attached only in preview mode; it still gets the filter and the click
		// listener either way.
		if(exportMode == 0){
			previewLayout.addView(this.videoView, LP22);
		}

		RelativeLayout.LayoutParams LP23 = new RelativeLayout.LayoutParams((int)(ScreenUtils.getScreenWidth() * 0.78), (int)(ScreenUtils.getScreenWidth() * 0.78));
		LP23.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The cover sits on top of the video view with the same size and position, so it hides the
		// preview until it is made invisible.
		coverLayout = new RelativeLayout(getContext());
		coverLayout.setVisibility(View.VISIBLE);
		coverLayout.setBackgroundResource(R.drawable.puzzle_bg);
		coverLayout.setOnClickListener(clickListener);
		previewLayout.addView(coverLayout, LP23);


		RelativeLayout.LayoutParams LP24 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP24.addRule(RelativeLayout.CENTER_IN_PARENT);
		playBtn = new StateImageView(getContext());
		playBtn.setStateRes(R.drawable.video_start, R.drawable.video_starthover);
		coverLayout.addView(playBtn, LP24);



		// Takes the first .aac file in the template folder; findFirstFile throws if there is none.
		this.audioPath = this.folderPath + "/" + this.findFirstFile(this.folderPath + "/", ".aac", ".aac");
		// autoPlay is false here, so no audio starts while the page is being built.
		loadTemplate(this.folderPath, false, cutPhotoPaths);
		// frameKeyMap must be in place before the thread starts, because renderNextFrame returns
		// early without it.
		this.frameKeyMap = FrameTimeline.getNamesByTime();
		mode = 0;
		playState = 1;
		// The start state is paused with the cover shown: mode 0 and playState 1 are set just
		// above.
		loopThread.start();
	}

	/**
	 * With end set, the final frame is written, the offscreen renderer is released and the h264
	 * stream is muxed with audioPath into outputPath. The intermediate .h264 is then deleted and
	 * MediaScanner is asked to index the mp4.
	 */
	void writeVideoFrame(Bitmap bitmap, boolean end){
		if(end){
			Logger.debug("OK4","end = true");
			//视频帧比特流保存本地...
			NativeInterface.videowriteframe(bitmap, true);
			videoEncoder.release();
			//把h264与音频合成mp4
			NativeInterface.muxermp4(h264Path, this.audioPath, outputPath);
			System.out.println("done!");

			File file = new File(h264Path);
			if(file.exists()){
				file.delete();
			}

			MediaScannerConnection.scanFile(this.getContext(), new String[]{outputPath}, null, null);
			exportDone = false;
			// With recording false, later renderNextFrame calls no longer reach the released
			// encoder.
			recording = false;
			handler.sendEmptyMessage(54321);
		}else{
			Logger.debug("OK4","end = false");
			//视频帧比特流保存本地...
			NativeInterface.videowriteframe(bitmap, false);
			System.out.println("one frame write!");
		}
		Logger.debug("OK4","time:" + (System.currentTimeMillis() - startTime));
	}

	//释放MediaPlayer
	public void releasePlayer(MediaPlayer mediaPlayer){
		// Releases the player passed in but does not clear the mediaPlayer field.
		if(mediaPlayer != null){
			try{
				mediaPlayer.release();
				System.gc();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters: the crops must exist before coverPath is read, the wake lock before
	 * initViews, and initViews before the stats report. photos must contain at least one item.
	 */
	public void startWithPhotos(FontItem[] photos, String tempID, String path){
		this.templateId = tempID;
		if(this.templateId != null){
			this.templateInfo = BusinessCache.getInstance(getContext()).getThumbnail(tempID);
		}
		this.folderPath = path;
		cutPhotoPaths = processCutPhotos(photos);
		coverPath = cutPhotoPaths[0];
		powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		// Held until onPause; onResume acquires it again.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		wakeLock.acquire();
		initViews();
		reportSaveStats();
	}

	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data){
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}

	/**
	 * Shows the cover without its play button, sets stopping before releasePlayback so the stop in
	 * pausePlayback is skipped, and deletes the cut photos.
	 */
	@Override
	public boolean onBackPressed(){
		playState = 1;
		playBtn.setVisibility(View.GONE);
		coverLayout.setVisibility(View.VISIBLE);
		coverLayout.setBackgroundResource(R.drawable.puzzle_bg);
		bigImage.setVisibility(View.GONE);
		stopping = true;
		VideoMakerView.clearCutPhotos();
		releasePlayback();
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		return false;
	}

	@Override
	public boolean onStop(){
		return false;
	}

	/**
	 * Pauses to the cover, stops a playing player for later re-prepare and releases the wake lock
	 * acquired in startWithPhotos or onResume.
	 */
	@Override
	public boolean onPause(){
		this.mode = 0;
		if(exportDone){
			playState = 0;
		}else{
			playState = 1;
		}
		dirty = true;
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
			playerNeedsPrepare = true;
		}
		wakeLock.release();
		coverLayout.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public boolean onStart(){
		return false;
	}

	/**
	 * Re-acquires the wake lock that onPause released and marks the view dirty.
	 */
	@Override
	public boolean onResume(){
		resumed = true;
		dirty = true;
		wakeLock.acquire();
		return false;
	}

	@Override
	public void release(){

	}

	@Override
	public void restore(){

	}

	/**
	 * Same teardown as onBackPressed, without the cover and play button changes.
	 */
	@Override
	public boolean onDestroy(){
		this.stopping = true;
		VideoMakerView.clearCutPhotos();
		this.releasePlayback();
		return false;
	}

	/**
	 * Swaps in a fresh EffectRenderer driving an offscreen 640×640 PBufferRenderer, and
	 * savedPlayState keeps the previous playState. The .mp4 and .h264 share one base name. The
	 * native writer is initialised before the renderer is attached. It runs on the playback
	 * thread, after the frame that was in flight at the save tap, so the export starts at frame 0.
	 */
	void startEncoding(){
		recording = true;
		loopIndex = 0;
		sessionCount++;
		// The preview filter is released before a new one replaces it for the export.
		videoFilter.release();
		savedPlayState = playState;
		playState = 0;
		videoFilter = new EffectRenderer();

		// 640×640 matches the size of the square cut photos.
		int w = 640;
		int h = 640;
		videoEncoder = new PBufferRenderer(w, h);
		ImageRenderer renderer = new ImageRenderer(videoFilter);

		String fileName = buildVideoName(getContext());
		String fullPath = ScreenUtils.getSdcardPath()
				+ "/" + "PhotoApp/appdata/video" + "/" + fileName;
		// 添加.mp4
		mp4Path = fullPath + ".mp4";
		// 检查文件
		File dir = new File(ScreenUtils.getSdcardPath()
				+ "/" + "PhotoApp/appdata/video"
				+ "/");
		if(!dir.exists()){
			dir.mkdirs();
		}
		Environment.getExternalStorageDirectory();
		h264Path = fullPath + ".h264";
		outputPath = mp4Path;
		try {
			// Both files are created empty up front; a failure is only logged and the export
			// continues.
			new File(outputPath).createNewFile();
			new File(h264Path).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 初始化编码器
		NativeInterface.videowriteinit(h264Path, w, h, 30, 1000000);
		videoEncoder.setRenderer(renderer);
		System.out.println("haha");
	}
	//显示背景图片
	public void showBackgroundImage(){
		// Pauses playback the same way onPause does, then shows a copy of puzzle_bg stretched to
		// this view's current size.
		this.mode = 0;
		playState = 1;
		this.dirty = true;
		if(this.mediaPlayer!= null && this.mediaPlayer.isPlaying()){
			this.mediaPlayer.stop();
			this.playerNeedsPrepare = true;
		}
		this.bgLayout.setVisibility(View.VISIBLE);
		Bitmap puzzleBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.puzzle_bg);
		Bitmap puzzleNewBitmap = null;
		if(puzzleBg != null){
			// Non-uniform scale: the width and height ratios are computed separately, so the
			// background fills the view exactly.
			float sx = (float)this.getWidth() / (float)puzzleBg.getWidth();
			float sy = (float)this.getHeight() / (float)puzzleBg.getHeight();
			Matrix matrix = new Matrix();
			matrix.setScale(sx, sy);
			puzzleNewBitmap = Bitmap.createBitmap(puzzleBg, 0, 0, puzzleBg.getWidth(), puzzleBg.getHeight(), matrix, false);
		}
		if(puzzleNewBitmap != null){
			this.bgBitmap = puzzleNewBitmap;
		}else{
			// Falls back to the unscaled resource when the first decode returned null.
			this.bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.puzzle_bg);
		}
		this.bgLayout.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
	}
	//隐藏背景图片
	public void hideBackgroundImage(){
		// The drawable is detached before the bitmap is recycled, so the layout never draws a
		// recycled bitmap; playState returns to 1 afterwards.
		bgLayout.setBackgroundDrawable(null);
		if((bgBitmap != null) && (!bgBitmap.isRecycled())){
			bgBitmap.recycle();
			bgBitmap = null;
		}
		bgLayout.setVisibility(View.GONE);
		playState = 1;
	}

}
