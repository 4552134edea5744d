/*
 * Hosts the app's pages as one activity, with each page named by an integer id. createPage builds
 * a fresh view for an id. The show* methods activate a page with setActivePage2, configure it and
 * store its setup array with savePageParams. createPageWithParams reads each array back in the
 * same slot order to rebuild the page, so a writer and its reader must change together. onCreate
 * loads config, themes and drafts, handles a launch that carries image paths and schedules startup
 * work. onResume and onPause start and cancel a ten-minute idle timer. The static instance field
 * lets other code reach the live activity, and exitApp with a kill flag makes onDestroy end the
 * process.
 */
package cn.garmevio.jane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.com.iresearch.mapptracker.IRMonitor;
import cn.garmevio.about.AboutView;
import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.EffectInfo;
import cn.garmevio.applist.EffectManager;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business.BusinessPageView;
import cn.garmevio.puzzle.ImageItem;
import cn.garmevio.puzzle.PuzzleView2;
import cn.garmevio.puzzle.Template;
import cn.garmevio.home.ui.SaveSharePage;
import cn.garmevio.business.ui.BusinessView;
import cn.garmevio.share.bind.VideoMakerView;
import cn.garmevio.carousel.HomePageManager;
import cn.garmevio.carousel.HomePageView;
import cn.garmevio.config.AppConfig;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.download.AdDownloadManager;
import cn.garmevio.download.AdManager;
import cn.garmevio.services.RepairBugService;
import cn.garmevio.draft.DraftManager;
import cn.garmevio.effect.FontItem;
import cn.garmevio.effect.TileInfo;
import cn.garmevio.effect.ItemData;
import cn.garmevio.effect.PuzzleEditView;
import cn.garmevio.http.FileResponseHandler;
import cn.garmevio.intro.IntroListener;
import cn.garmevio.intro.TemplateDetailPage;
import cn.garmevio.intro.TemplatePage;
import cn.garmevio.listener.ListenerManager;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.share2.SaveShareView;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.shareWeibo.ShareManager;
import cn.garmevio.textedit.PuzzleTextView;
import cn.garmevio.theme.HistoryThemeUtils;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.theme2.TemplateChooseView;
import cn.garmevio.theme2.ThemeSelectListener;
import cn.garmevio.update.UpdateManager;
import cn.garmevio.utils.AssetUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.TickListener;

import com.dalriro.pretty.ad.GdtView;
import com.phpshop.universal.postermaster.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BasePageActivity
{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer activity's reference is never erased. Several methods here call through it, so it must
	 * be non-null when they run.
	 */
	public static MainActivity instance = null;

	/**
	 * Copy of the inherited context, taken in onCreate. Every page and dialog is built with it, so
	 * it is null until onCreate has run.
	 */
	Context context2;
	/**
	 * Static so it survives until onDestroy, which kills the process when exitApp set it to true.
	 */
	private static boolean killOnExit = false;

	/**
	 * When 1, IRMonitor is initialised in onCreate and given resume and pause calls.
	 */
	public static int flavor = 1;

	String tag2 = getClass().getName();

	public String packageTag = "";

	/**
	 * True between the first back press at the root page and the task posted 3000 ms later. A
	 * second press while it is true exits the app.
	 */
	protected boolean backPressed = false;

	/**
	 * -1 means no idle timer is pending. onResume schedules a timer only in that state, and
	 * onPause cancels the timer and restores -1.
	 */
	private int timerId = -1;
	/**
	 * 10 * 60 * 1000 = 600000 ms, so the idle listener fires after ten minutes without a pause.
	 */
	private int idleTimeout = 10 * 60 * 1000;

	/**
	 * Stamped in onCreate just before themes load. handleJaneIntent logs the time from here to the
	 * opened editor, and it reads this field through this.startTime because its own local variable
	 * has the same name.
	 */
	public long startTime = 0;

	/**
	 * Handed to Scheduler.schedule together with idleTimeout in onCreate and onResume.
	 */
	private TickListener idleListener = new BackgroundCallback(this);
	private boolean active = false;

	private FileResponseHandler shareCallback = new UploadCallback(this);

	/**
	 * The intent captured in onCreate. It is inspected once, to detect a launch that brings
	 * pictures.
	 */
	private Intent launchIntent;

	private Scheduler idleTimer;

	public MainActivity()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Logger.debug("LIFT", "onResume");
		AdDownloadManager.getInstance().restart(false);
		// On the first resume after onCreate, timerId already holds the timer from onCreate, so no
		// second timer starts. After onPause has reset it to -1, a new timer is scheduled here.
		if (timerId == -1)
		{
			timerId = Scheduler.schedule(idleListener, idleTimeout);
		}

		if (flavor == 1)
		{
			IRMonitor.getInstance(context).onResume();
		}
		MobclickAgent.onResume(this);
		GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_01);
	}

	@Override
	protected PageLifecycle createPage(int id)
	{
		// Builds a new view for a page id and opens one interstitial position per id. Id 0 is
		// home, 2 welcome, 3 save/share, 4 text, 5 photo chooser, 6 puzzle editor, 10 about, 11
		// template page, 12 template detail, 15 business, 16 business preview, 17 poster editor,
		// 18 poster share and 19 video maker. Any other id returns null.
		PageLifecycle view = null;

		switch (id)
		{
			case 0:
				boolean isDebugMode = AppConfig2.isDebugMode();
				view = new HomePageView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_02);
				break;
			case 5:
				view = new ChooserView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_03);
				break;
			case 6:
				view = new PuzzleEditView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_04);
				break;
			case 2:
				view = new WelcomePageView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_05);
				break;
			case 3:
				view = new SaveShareView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_06);
				break;
			case 4:
				view = new PuzzleTextView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_07);
				break;
			case 11:
				view = new TemplatePage(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_08);
				break;
			case 12:
				view = new TemplateDetailPage(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_09);
				break;
			case 10:
				view = new AboutView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_10);
				break;

			case 15:
				view = new BusinessView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_11);
				break;
			case 16:
				view = new BusinessPageView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_12);
				break;
			case 17:
				view = new PuzzleView2(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_13);
				break;
			case 18://海报分享
				view = new SaveSharePage(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_14);
				break;
			case 19:
				view = new VideoMakerView(context2);
				GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_15);
				break;
		}

		return view;
	}

	@Override
	public void onPause()
	{
		// The idle timer is cancelled so it cannot fire while the activity is paused. Resetting
		// timerId to -1 lets onResume schedule a fresh timer.
		super.onPause();
		MobclickAgent.onPause(this);
		if (timerId > 0)
		{
			Scheduler.cancel(timerId);
			timerId = -1;
		}

		Logger.debug("LIFT", "onPause");

		if (flavor == 1)
		{
			IRMonitor.getInstance(context).onPause();
		}
	}

	/**
	 * 判断启动方式 <br/>
	 * 1 带图片启动拼图<br/>
	 * 0 其他<br/>
	 * 
	 * @param intent
	 *            intent
	 * @return 启动方式
	 */
	private int isPuzzleIntent(Intent intent)
	{
		String action = intent.getAction();
		// The action must equal the string exactly. A null action, as in an ordinary launcher
		// start, yields 0.
		if (action != null && action.equals("cn.garmevio.jane.puzzle"))
		{
			return 1;
		}
		return 0;
	}

	private void handleBackPress(Context context)
	{
		// Two-step exit. The first press shows a toast, sets backPressed and posts backRunnable
		// 3000 ms later. A press while the flag is still set calls exitApp(true), so onDestroy
		// will kill the process.
		if (!backPressed)
		{
			Toast.makeText(context, "再按一次返回键退出海报大师", Toast.LENGTH_SHORT).show();
			backPressed = true;
			new Handler().postDelayed(backRunnable, 3000);
		}
		else
		{
			exitApp(true);
		}
	}

	private void savePluginVersion(Context context)
	{
		// Stores versionCode and versionName under "plugin_config" only while the stored code is
		// still 0, the default for a missing key. The values from the first run therefore stay,
		// and later upgrades do not overwrite them. A NameNotFoundException is ignored and nothing
		// is written.
		PackageManager pm = context.getPackageManager();
		if (pm != null)
		{
			try
			{
				PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
				if (info != null)
				{
					SharedPreferences p = context.getSharedPreferences("plugin_config", MODE_PRIVATE);
					if (p.getInt("versionCode", 0) == 0)
					{
						p.edit().putInt("versionCode", info.versionCode).putString("versionName", info.versionName).commit();
					}
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
		}
	}

	void routeAfterCheck(boolean ret)
	{
		// Debug mode always goes to the home page. Otherwise the intro shows on a first run, or
		// when the stored appVersion differs from the installed version name: for example, stored
		// "1.0" against installed "1.1" shows the intro. A null stored appVersion skips the second
		// test.
		boolean firstRun = AppConfig2.isFirstRun();
		if (firstRun && !AppConfig2.isDebugMode())
		{
			showIntroPage(); // 引导页
		}
		else if (AppConfig2.appVersion != null && !AppConfig2.appVersion.equals(ScreenUtils.getAppVersionName(context2)) && !AppConfig2.isDebugMode())
		{
			// 版本变化
			showIntroPage(); // 引导页
		}
		else
		{ // 主界面
			showTemplateIntro();
		}
	}

	/**
	 * 选图启动
	 */
	private boolean handleJaneIntent(Intent intent){
		// Starts editing from pictures passed in the "imgs" extra. Every path must exist, and the
		// first missing one shows a dialog and returns false. A random downloaded theme whose
		// picture range fits the count is chosen. On success the method pushes the home page, may
		// push the chooser with matching effects, opens the puzzle editor and returns true. It
		// returns false with a toast when the extras or the array are missing.
		long startTime = System.currentTimeMillis();
		Logger.debug("startby", "startByJanePuzzle");
		List<ThemeData> themeDatas = new ArrayList<>();
		File file;
		Bundle extras = intent.getExtras();
		if(extras != null){
			String[] paths = extras.getStringArray("imgs");
			if(paths != null){
				// An empty array gives picSize 0. Then only themes whose minPicNum is 0 or below
				// can qualify.
				int picSize = paths.length;
				FontItem[] imgPaths = new FontItem[picSize];
				for (int i = 0; i < picSize; i++){
					file = new File(paths[i]);
					if(file.exists()){
						imgPaths[i] = new FontItem();
						imgPaths[i].label = paths[i];
						// The label keeps the file path and the weight carries its EXIF rotation,
						// which the editor receives through showPuzzleEdit.
						imgPaths[i].weight = ScreenUtils.getExifRotation(paths[i]);
						Logger.debug("startby", i + " " + paths[i] + "图片存在 ");
					}else{
						Logger.debug("startby", i + " " + paths[i] + "不存图片存在 ");
						AlertDialog dlg = new AlertDialog.Builder(context2).create();
						dlg.setTitle("提示");
						dlg.setMessage("无效图片路径！");
						dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogOkListener(MainActivity.this));
						dlg.show();
						return false;
					}
				}

				themeDatas.clear();
				// Only theme lists under keys 0 to 3 of themeListMap are searched. Themes still
				// marked needDown are skipped, because they are not on the device yet.
				for(int i = 0; i < 4; i++){
					List<ThemeData> list = ThemeLoader.themeListMap.get(i);
					if(list != null){
						for (int j = 0; j < list.size(); j++) {
							ThemeData themeData = list.get(j);
							if(!themeData.needDown){
								String minPicStr = (String) themeData.resArr.get("minPicNum");
								String maxPicStr = (String) themeData.resArr.get("maxPicNum");
								if(minPicStr != null && !minPicStr.trim().isEmpty() && maxPicStr != null && !maxPicStr.trim().isEmpty()){
									// A theme qualifies when min <= picSize <= max. With 3
									// pictures, a theme of 2 to 4 qualifies and one of 4 to 9 does
									// not. A non-numeric value throws NumberFormatException, which
									// is not caught here.
									int minPicInt = Integer.parseInt(minPicStr);
									int maxPicInt = Integer.parseInt(maxPicStr);
									if(picSize >= minPicInt && picSize <= maxPicInt){
										//符合条件的模板加入备选区
										themeDatas.add(themeData);

									}
								}
							}
						}
					}
				}

				if(themeDatas != null && themeDatas.size() > 0){
					//随机取模板
					Random r = new Random();
					// Picks uniformly among the candidates. With a single candidate, that one is
					// always used.
					ThemeData themeData = themeDatas.get(r.nextInt(themeDatas.size()));
					StyleBean styleBean = ThemeLoader.loadStyleBean(context2, themeData);
					if(styleBean == null){
						// A style that fails to load is taken as no qualifying template.
						showTemplateIntro();
						return false;
					}
					// Only the picked theme is tracked and added to history.
					StatisticsHelper.trackEvent(themeData.fileTrackingId);
					HistoryThemeUtils.addHistory2(themeData);
					instance.pushPage(0);
					int maxPic = Integer.parseInt((String) themeData.resArr.get("maxPicNum"));
					int minPic = Integer.parseInt((String) themeData.resArr.get("minPicNum"));
					List<EffectInfo> imgs = new ArrayList<>();
					if(paths != null && paths.length > 0){
						// Each incoming path is matched to loaded effect infos by exact path
						// equality. Paths with no match drop out, and every info sharing a path is
						// added.
						ArrayList<EffectInfo> effectInfoList = EffectManager.loadEffects(this.getApplicationContext());
						if(effectInfoList != null){
							EffectInfo[] effectInfos = effectInfoList.toArray(new EffectInfo[effectInfoList.size()]);
							for (int i = 0; i < paths.length; i++) {
								String path = paths[i];
								for (int j = 0; j < effectInfos.length; j++) {
									EffectInfo effectInfo = effectInfos[j];
									if(effectInfo.path.equals(path)){
										imgs.add(effectInfo);
									}
								}
							}
						}
					}
					if(imgs != null){
						if(imgs.size() > 0){
							EffectInfo[] effectInfos = imgs.toArray(new EffectInfo[imgs.size()]);
							// Same slot order that createPageWithParams reads for id 5: pictures,
							// mode 4, max, min, style, share mode false, share string null, video
							// page false, business name null.
							Object[] args = {effectInfos, 4, maxPic, minPic, styleBean,false,null, false, null};
							instance.savePageParams(5, args);
							instance.pushPage(5);
						}
					}
					Logger.debug("startby", "styleBean--> " + styleBean.toString());
					long time = System.currentTimeMillis();
					Logger.debug("JUMP", "筛选时间时间==>" + (time-startTime));
					showPuzzleEdit(imgPaths, styleBean, true);
					long newTime = System.currentTimeMillis();
					Logger.debug("JUMP", "跳转时间==>" + (newTime-this.startTime));
					// The optional "package" extra is trimmed and mapped to an analytics label.
					// Three known package names get their own labels and any other value gets a
					// generic one. Without the extra, nothing is tracked.
					String packageName = extras.getString("package");
					if(packageName != null){
						packageTag = packageName.trim();
						if("my.PCamera".equals(packageTag)){
							packageTag = "APP互推/从poco相机过来";
						}else if("my.beautyCamera".equals(packageTag)){
							packageTag = "APP互推/从美人相机过来";
						}else if("cn.garmevio.pc".equals(packageTag)){
							packageTag = "APP互推/从测试app过来";
						}else{
							packageTag = "APP互推/从其他app过来";
						}
						StatisticsHelper.trackEventById(packageTag);
						Logger.debug("startby", "mStartByPackage--> " + packageTag);
					}
					return true;
				}else{
					Logger.debug("startby", "styleBean--> null");
					showTemplateIntro();
					return false;
				}
			}
		}
		// Reached only when the extras or the "imgs" array are absent.
		Toast.makeText(context2, "图片为空,返回海报大师首页", 250).show();
		return false;
	}

	private void finishPuzzle(boolean showLoading)
	{
		// Activates the welcome page (id 2). onCreate passes false, so at startup the loading view
		// and the config save are both skipped.
		WelcomePageView view = (WelcomePageView) setActivePage2(2, false);
		if (showLoading)
		{
			view.showLoading();
			AppConfig2.save(context2);
		}
	}

	void exitApp(boolean kill)
	{
		// Config is saved before finish so it is written even when onDestroy then kills the
		// process.
		AppConfig2.save(context2);// 保存
		killOnExit = kill;
		instance.finish();
	}

	private void checkStorage()
	{
		// An unmounted card raises a dialog with retry and cancel listeners. A mounted card with
		// less than 20 * 1024 * 1024 = 20971520 bytes free only raises a toast. A mounted card
		// with enough space shows nothing.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			// 内存卡未挂载时,弹出对话框提醒用户
			AlertDialog dlg = new AlertDialog.Builder(context2).create();
			dlg.setTitle("提示");
			dlg.setMessage("未检测到SD卡,无法正常使用");
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogRetryListener(MainActivity.this));
			dlg.setOnCancelListener(new DialogCancelListener(MainActivity.this));
			dlg.show();
		}
		else if (ScreenUtils.getAvailableExternalStorage() < 1024 * 1024 * 20)
		{
			// 内存卡空间剩余少于20M时,提示用户
			Toast.makeText(context2, "SD卡存储空间小于20M,部分功能可能无法正常使用", Toast.LENGTH_SHORT).show();
		}
	}

	private void showIntroPage()
	{
		// A one-image intro on the template page (id 11). DelayedInitTask is handed to the page as
		// its listener.
		int[] arr = { R.drawable.mainpage_intro_first0 };
		TemplatePage view = (TemplatePage) setActivePage2(11, false);
		view.showIntro(arr, new DelayedInitTask(this));
	}

	@Override
	protected PageLifecycle createPageWithParams(int id, Object[] args)
	{
		// Activates the page, then refills it from its stored array. Each id reads the slot order
		// that its own show method wrote. A slot of the wrong type fails the cast, and a null slot
		// read into an int or boolean fails on unboxing. The method always returns null, and with
		// null args it only logs.
		Logger.debug(tag2, "restorePage-->page" + id);
		PageLifecycle view = setActivePage2(id, true);
		if (args != null)
		{
			Logger.debug(tag2, "args != null");
			if (id == 5)// 选图
			{
				ChooserView page = (ChooserView) view;
				EffectInfo[] pics = (EffectInfo[]) args[0];
				int type = (Integer) args[1];
				int maxPic = (Integer) args[2];
				int minPic = (Integer) args[3];
				StyleBean styleBean = (StyleBean) args[4];
				boolean hasShareMode = (Boolean) args[5];
				String shareModeStr = (String) args[6];
				boolean isFootButtonVideoPage = (Boolean) args[7];
				String businessName = (String) args[8];

				// The theme's own range wins over the stored one and is written back into args, so
				// the stored array keeps matching the page. For example, a theme with max 4 and
				// min 2 sets args[2] to 4 and args[3] to 2.
				if (styleBean != null && styleBean.themeData != null)
				{
					maxPic = Integer.parseInt((String) styleBean.themeData.resArr.get("maxPicNum"));
					minPic = Integer.parseInt((String) styleBean.themeData.resArr.get("minPicNum"));
					args[2] = maxPic;
					args[3] = minPic;
				}
				else
				{
					if (isFootButtonVideoPage)
					{
						page.setBusinessVideo(true);
					}
				}
				page.setMode(type);
				page.setChooseMaxNumber(maxPic);
				page.setChooseMinNumber(minPic);
				page.setOnChooseListener(new PuzzlesSelectedListener(this, hasShareMode, shareModeStr, isFootButtonVideoPage, businessName));
				page.setStyleBean(styleBean);
				page.setSelImgs(pics);
				page.refresh();
			}
			else if (id == 6)// 编辑界面
			{
				// Full state has nine entries in the order showPuzzlePage writes them; index 8
				// holds the image infos. Entries from showPuzzleEdit hold only pictures and style.
				PuzzleEditView page = (PuzzleEditView) view;
				FontItem[] fonts = (FontItem[]) args[0];
				StyleBean styleBean = (StyleBean) args[1];
				if (args[3] == null)
				{
					if (page != null)
					{
						page.startWithPics(fonts, styleBean);
					}
				}
				else
				{
					ItemData itemData = (ItemData) args[2];
					int type = (Integer) args[3];
					int maxPic = (Integer) args[4];
					int minPic = (Integer) args[5];
					String fileName = (String) args[6];
					boolean draftCreate = (Boolean) args[7];
					TileInfo[] infos = (TileInfo[]) args[8];
					if (page != null)
					{
						page.startWithState(fonts, infos, styleBean, itemData, type,
								maxPic, minPic, fileName, draftCreate);
					}
				}
			}
			else if (id == 17)// 选图
			{
				PuzzleView2 page = (PuzzleView2) view;
				FontItem[] pics = (FontItem[]) args[0];
				StyleBean styleBean = (StyleBean) args[1];
				if (args[3] == null)
				{
					// Saved by showPosterEdit with only pictures, style and key.
					if (page != null)
					{
						// The key always sits at index 9 in both the short and the full layout.
						page.setKey((String) args[9]);
						page.startWith(pics, styleBean);
					}
				}
				else
				{
					Template itemData2 = (Template) args[2];
					int type = (Integer) args[3];
					int maxPic = (Integer) args[4];
					int minPic = (Integer) args[5];
					String fileName = (String) args[6];
					boolean draftCreate = (Boolean) args[7];
					ImageItem[] infos = (ImageItem[]) args[8];
					String key = (String) args[9];
					if (page != null)
					{
						page.setKey(key);
						page.startWithPoster(pics, infos, styleBean, itemData2, type,
								maxPic, minPic, fileName, draftCreate);
					}
				}
			}
			else if (id == 18)// 分享界面
			{
				// Layout written by showPosterPage: path, position, style, key. The key sits last
				// in the array but is passed first to setup.
				SaveSharePage page = (SaveSharePage) view;
				String pathStr = (String) args[0];
				float p = (Float) args[1];
				StyleBean styleBean = (StyleBean) args[2];
				page.setup((String) args[3], pathStr, p, styleBean);
			}
			else if (id == 3)// 分享界面
			{
				// Layout written by showPuzzlePage: path, position, style.
				SaveShareView page = (SaveShareView) view;
				String pathStr = (String) args[0];
				float p = (Float) args[1];
				StyleBean styleBean = (StyleBean) args[2];
				page.setup(pathStr, p, styleBean);
			}
			else if (id == 4)// 加字
			{
				// Layout written by showPhotoPage.
				PuzzleTextView page = (PuzzleTextView) view;
				String pathStr = (String) args[0];
				float p = (Float) args[1];
				StyleBean styleBean = (StyleBean) args[2];
				page.init(pathStr, p, styleBean);
			}
			else if (id == 15)
			{
				// Layout written by showFramePage.
				BusinessView page = (BusinessView) view;
				String fontStr = (String) args[0];
				String urlLinkStr = (String) args[1];
				boolean showLoading = (Boolean) args[2];
				page.setBusiness(fontStr, urlLinkStr, showLoading);
			}
			else if (id == 16)//预览页
			{
				// Layout written by showTextPage. Its third slot, saved as showLoading, is read
				// here as showDetailButton.
				BusinessPageView page = (BusinessPageView) view;
				Drawable drawable = (Drawable) args[0];
				String urlLink = (String) args[1];
				boolean showDetailButton = (Boolean) args[2];
				page.setData(drawable, urlLink, showDetailButton);
			}
		}
		else
		{
			Logger.debug(tag2, "args == null");
			// The home page restores no state from arguments.
			if (id == 0)// 首页
			{
				AppConfig2.isDebugMode();
				HomePageView page = (HomePageView) view;
			}
		}
		Logger.debug(tag2, "return null;");
		return null;
	}

	public void showEditPage(int type, Bitmap bmp, int picNum, ThemeSelectListener listener, boolean isWordPuzzle)
	{
		// Opens the template chooser as an overlay on top of the current page, not as a stack
		// page, so no params are saved.
		TemplateChooseView overlayView = new TemplateChooseView(context2);
		if (overlayView != null)
		{
			overlayView.init(type, bmp, picNum, listener, isWordPuzzle);
			instance.addOverlayPage(overlayView);
		}
	}

	public void showDetailPage(int type, int[] could, IntroListener listener)
	{
		// Adds a template detail overlay. showPuzzleEdit and showPosterEdit use it for their
		// picture tips.
		TemplateDetailPage overlayView = new TemplateDetailPage(context2);
		overlayView.setup(type, could, listener);
		addOverlayPage(overlayView);
	}

	public void showPreviewBitmap(Bitmap bmp)
	{
		// No params are saved for page 10, and createPageWithParams has no branch for it.
		AboutView page = (AboutView) setActivePage2(10, true);
		if (page != null)
		{
			page.setScreenBmp(bmp);
		}
	}

	public void showTextPage(Bitmap bitmap, String url, boolean showLoading)
	{
		// The bitmap becomes a drawable once, and the same drawable is both shown and saved for
		// rebuilding. A null bitmap gives a null drawable.
		BusinessPageView page = (BusinessPageView) setActivePage2(16, true);
		Drawable d = null;
		if (bitmap != null)
		{
			d = ScreenUtils.toDrawable(bitmap);
		}
		page.setData(d, url, showLoading);
		savePageParams(16, new Object[] { d, url, showLoading });
	}
	public void showPhotoChooser(ThemeData themeData, boolean hasShareMode, String shareMode, String title, boolean isFootButtonVideo)
	{
		// Sets up the photo chooser in one of three ways. With a theme, the range and style come
		// from the theme. With no theme and the video flag set, the range comes from the last
		// segment of title. With neither, only mode 4 is set. The defaults max 0 and min 8 apply
		// when neither branch changes them.
		HistoryThemeUtils.addHistory2(themeData);
		int maxPic = 0;
		int minPic = 8;
		ChooserView page = (ChooserView) setActivePage2(5, true);
		page.refresh();
		page.setMode(4);
		StyleBean styleBean = null;
		if (themeData != null)
		{
			StatisticsHelper.trackEvent(themeData.fileTrackingId);
			maxPic = Integer.parseInt((String) themeData.resArr.get("maxPicNum"));
			minPic = Integer.parseInt((String) themeData.resArr.get("minPicNum"));
			page.setChooseMaxNumber(maxPic);
			page.setChooseMinNumber(minPic);
			Logger.debug(tag2, "themeData111--> " + themeData.toString());
			styleBean = ThemeLoader.loadStyleBean(context2, themeData);
			// When the style fails to load, the method returns before savePageParams, so page 5
			// keeps whatever params it stored before.
			if (styleBean == null){
				return;
			}
			else
			{
				Logger.debug(tag2, "styleBean111--> " + styleBean.toString());
			}
			page.setOnChooseListener(new PuzzlesSelectedListener(this, hasShareMode, shareMode, isFootButtonVideo, title));
			page.setStyleBean(styleBean);
		}
		//如果 themeData == null && isFootButtonVideo == true 就进入视频模式
		else if(themeData == null && isFootButtonVideo)
		{
			page.setBusinessVideo(true);
			// The text after the last '/' picks the count. For example, "x/Template003" gives
			// "Template003", which means exactly 4 pictures. A title without '/' is used whole,
			// since lastIndexOf returns -1. title must be non-null on this path.
			String lastName = title.substring(title.lastIndexOf("/") + 1,title.length());
			if(lastName.equals("Template001"))
			{
				maxPic = 5;
				minPic = 5;
			}
			else if(lastName.equals("Template002"))
			{
				maxPic = 5;
				minPic = 5;
			}
			else if(lastName.equals("Template003"))
			{
				maxPic = 4;
				minPic = 4;
			}
			else
			{
				maxPic = 0;
				minPic = 8;
			}
			page.setChooseMaxNumber(maxPic);
			page.setChooseMinNumber(minPic);
			page.setOnChooseListener(new PuzzlesSelectedListener(this, hasShareMode, shareMode, isFootButtonVideo, title));
		}

		// Ten slots, while createPageWithParams reads the first nine. The pictures slot is null
		// because nothing has been chosen yet.
		Object[] args = { null, 4, maxPic, minPic, styleBean, hasShareMode, shareMode, isFootButtonVideo, title, null };
		savePageParams(5, args);
	}



	public void showPhotoPage(String path, float pos, StyleBean styleBean)
	{
		// Opens the text page (id 4) and stores path, position and style in the order
		// createPageWithParams reads them.
		PuzzleTextView page = (PuzzleTextView) setActivePage2(4, true);
		page.init(path, pos, styleBean);
		savePageParams(4, new Object[] { path, pos, styleBean });
	}

	public void showPuzzlePage(String path, float pos, FontItem[] fonts, TileInfo[] infos,
							   StyleBean styleBean, ItemData itemData, int type, int maxPic,
							   int minPic, String fileName, boolean draftCreate)
	{
		// Moves to the save/share page and stores its params. When fonts, style and item data are
		// all present, it also rewrites the editor's (id 6) params into the full nine-slot form.
		// The eight-slot array from showPuzzleEdit is too short and is replaced, while an existing
		// nine-slot array is refilled in place.
		SaveShareView page = (SaveShareView) setActivePage2(3, true);
		page.setup(path, pos, styleBean);
		savePageParams(3, new Object[] { path, pos, styleBean });
		if (fonts != null && styleBean != null && itemData != null)
		{
			Object[] args = getPageParams(6);
			if (args != null && args.length >= 9)
			{
			}
			else
			{
				args = new Object[9];
			}
			args[0] = fonts;
			args[1] = styleBean;
			args[2] = itemData;
			args[3] = type;
			args[4] = maxPic;
			args[5] = minPic;
			args[6] = fileName;
			args[7] = draftCreate;
			args[8] = infos;
			savePageParams(6, args);
		}
	}

	public void showPosterPage(String path, float pos, FontItem[] fonts, ImageItem[] imageItems, StyleBean styleBean, Template itemData, int type, int maxPic,
							   int minPic, String fileName, boolean draftCreate, String key)
	{
		// Same pattern as showPuzzlePage for the poster editor (id 17) with ten slots. The
		// ten-slot array saved by showPosterEdit is long enough, so it is refilled in place.
		SaveSharePage page = (SaveSharePage) setActivePage2(18, true);//进入分享页
		page.setup(key, path, pos, styleBean);
		savePageParams(18, new Object[] { path, pos, styleBean, key });

		if (fonts != null && styleBean != null && itemData != null)
		{
			Object[] args = getPageParams(17);
			if (args != null && args.length >= 10)
			{
			}
			else
			{
				args = new Object[10];
			}
			args[0] = fonts;
			args[1] = styleBean;
			args[2] = itemData;
			args[3] = type;
			args[4] = maxPic;
			args[5] = minPic;
			args[6] = fileName;
			args[7] = draftCreate;
			args[8] = imageItems;
			args[9] = key;
			savePageParams(17, args);
		}
	}

	public void showFramePage(String fontStr, String urlLinkStr, boolean showLoading)
	{
		// Opens the business page (id 15) and stores its three arguments in the order
		// createPageWithParams reads them.
		BusinessView page = (BusinessView) setActivePage2(15, true);
		page.setBusiness(fontStr, urlLinkStr, showLoading);
		savePageParams(15, new Object[] { fontStr, urlLinkStr, showLoading });
	}

	public void shareImage(String key, int pageShareType, int shareType, String picPath, String shareText, String shareURL, ShareCallback callback)
	{
		// A null or empty text or URL becomes "". A missing file or no network shows a toast and
		// calls onShareFailed when a callback exists. Otherwise ShareManager gets the params and
		// the listener, which is the same callback, possibly null, on every branch, and
		// dispatches. For types 3 and 5 a ShareWeiboCallback is also registered with
		// ListenerManager.
		String shareText2 = "";
		String shareURL2 = "";
		if (shareText != null && shareText.isEmpty() == false)
		{
			shareText2 = shareText;
		}
		if (shareURL != null && shareURL.isEmpty() == false)
		{
			shareURL2 = shareURL;
		}
		Logger.debug(tag2, "picPath->" + picPath);
		Logger.debug(tag2, "shareText->" + shareText2);
		Logger.debug(tag2, "shareURL->" + shareURL2);
		File file = null;
		if (picPath != null)
		{
			file = new File(picPath);
		}
		// file is null only when picPath is null, and the || stops the check before file.exists()
		// is called.
		if (picPath == null || !file.exists())
		{
			Toast.makeText(getBaseContext(), "要分享图片不存在", Toast.LENGTH_SHORT).show();
			if (callback != null)
				callback.onShareFailed();
		}
		else
		{
			if (NetworkUtils.isNetworkAvailable(getApplicationContext()) == false)
			{
				Toast.makeText(getBaseContext(), "无网络连接！", Toast.LENGTH_LONG).show();
				if (callback != null)
					callback.onShareFailed();
			}
			else
			{
				ShareManager shareManager = new ShareManager(context2);
				shareManager.setShareParams(key, pageShareType, shareType, picPath, shareText2, shareURL2);
				if (callback != null)
				{
					// 3 微信, 5 微信朋友圈
					if (3 == shareType || 5 == shareType)
					{
						Logger.debug("WXShare", "设置微信回调");
						ListenerManager.getInstance().addListener(new ShareWeiboCallback(this, callback));
						shareManager.setShareListener(callback);
					}
					else
						shareManager.setShareListener(callback);
				}
				else
					shareManager.setShareListener(callback);
				shareManager.dispatchShare();
			}
		}
	}

	public void executeCommand(String command, ArrayList<String> paramsList)
	{
		// Only the first parameter is read, as "key=value". Splitting on "=" must give exactly two
		// parts: "a=b=c" gives three and is ignored. A null command does nothing.
		Logger.print("executeCommand:" + command);
		if (command != null)
		{
			if (command.equals("AdvBeauty"))
			{
				String channelString = "";
				if (paramsList.size() > 0)
				{
					String keyValue = paramsList.get(0);
					String[] params = keyValue.split("=");
					if (params.length == 2 && params[0].equals("channel_value"))
					{
						channelString = params[1];
					}
				}
				channelString.length();
			}
			else if (command.equals("inApp"))
			{
				String pageString = "";
				if (paramsList.size() > 0)
				{
					String keyValue = paramsList.get(0);
					String[] params = keyValue.split("=");
					if (params.length == 2 && params[0].equals("goto_page"))
					{
						pageString = params[1];
					}
					pageString.length();
				}
			}
		}
	}

	/**
	 * 分享图片；图片存在且有网络时分享，有上报地址时再提交分享记录
	 * @param isVideo 是否是视频
	 * @param pageShareType 分享页面的类型
	 * @param shareType 分享渠道(平台)
	 * @param picPath 要分享图片路径
	 * @param shareText 分享文案
	 * @param shareURL 分享地址
	 * @param callback 分享结果的回调
	 */
	public void shareWithTracking(String key, boolean isVideo, int pageShareType, int shareType, int showId, String shareResult,
								  String picPath, String videoPath, String postUrl, String shareText, String shareURL, String defaultShareUrl,
								  ShareCallback callback)
	{
		String shareText2 = "";
		String shareURL2 = "";
		if (shareText != null && shareText.isEmpty() == false)
		{
			shareText2 = shareText;
		}
		if (shareURL != null && shareURL.isEmpty() == false)
		{
			shareURL2 = shareURL;
		}
		Logger.debug("SSCC", "key->" + key);
		Logger.debug("SSCC", "isVideo->" + isVideo);
		Logger.debug("SSCC", "showId->" + showId);
		Logger.debug("SSCC", "picPath->" + picPath);
		Logger.debug("SSCC", "videoPath->" + videoPath);
		Logger.debug("SSCC", "postUrl->" + postUrl);
		Logger.debug("SSCC", "shareText->" + shareText2);
		Logger.debug("SSCC", "shareURL->" + shareURL2);
		Logger.debug("SSCC", "defaultShareUrl->" + defaultShareUrl);
		Logger.debug("SSCC", "shareResult->" + shareResult);

		// Maps the channel number to the record's type string: 3 "weixin", 5 "friend", 6 "qzone",
		// 2 "poco", and anything else "sina".
		String shareTypeStr = "sina";
		if(3 == shareType)
		{
			shareTypeStr = "weixin";
		}else if(5 == shareType)
		{
			shareTypeStr = "friend";
		}else if(6 == shareType)
		{
			shareTypeStr = "qzone";
		}else if(2 == shareType)
		{
			shareTypeStr = "poco";
		}
		else
		{
			shareTypeStr = "sina";
		}
		Logger.debug("SSCC", "shareType->" + shareTypeStr);
		File file = null;
		if (picPath != null)
		{
			file = new File(picPath);
		}
		Logger.debug("abcd", "picPath - " + picPath);
		if (picPath == null || !file.exists())
		{
			Toast.makeText(getBaseContext(), "要分享图片不存在", Toast.LENGTH_SHORT).show();
			if (callback != null)
			{
				callback.onShareFailed();
			}
		}
		else
		{
			if (NetworkUtils.isNetworkAvailable(getApplicationContext()) == false)
			{
				Toast.makeText(getBaseContext(), "无网络连接！", Toast.LENGTH_LONG).show();
				if (callback != null)
				{
					callback.onShareFailed();
				}
			}
			else
			{
				ShareManager shareManager = new ShareManager(context2);
				shareManager.setShareParams(key, pageShareType, shareType, picPath, shareText2, shareURL2);
				if (callback != null){
					if (3 == shareType || 5 == shareType) {
						// For types 3 and 5, a ShareWeiboCallback wrapping the caller's callback
						// is also registered with ListenerManager.
						ListenerManager.getInstance().addListener(new ShareWeiboCallback(this, callback));
						shareManager.setShareListener(callback);
					} else {
						shareManager.setShareListener(callback);
					}
				}else
					shareManager.setShareListener(callback);
				// performShare submits the share record, and its upload's end dispatches the share.
				// It runs only with a network connection, a network postUrl, a picture path, and a
				// business name known for the key; otherwise the share is dispatched here.
				boolean recordStarted = false;
				// The network is checked a second time. If it dropped since the first check, a
				// toast shows and neither a record nor a dispatch happens.
				if(true == NetworkUtils.isNetworkAvailable(context2))
				{
					// The key is looked up in BusinessCache. A null name means no record is
					// submitted.
					String businessName = BusinessCache.getInstance(context2).getBusinessName(key);
					Logger.debug("SSCC", "businessId=>" + businessName);
					if(postUrl != null && true == URLUtil.isNetworkUrl(postUrl))
					{
						if(isVideo)
						{
							if(postUrl != null && true == URLUtil.isNetworkUrl(postUrl) && picPath != null
									&& businessName != null)
							{
								// The video branch passes videoPath and true, and the picture
								// branch below passes null and false.
								shareManager.performShare(showId, shareResult, shareTypeStr, postUrl, businessName, shareURL2, defaultShareUrl, picPath, videoPath, true);
								recordStarted = true;
							}
						}else
						{
							if(postUrl != null && true == URLUtil.isNetworkUrl(postUrl) && picPath != null
									&& businessName != null)
							{
								shareManager.performShare(showId, shareResult, shareTypeStr, postUrl, businessName, shareURL2, defaultShareUrl, picPath, null, false);
								recordStarted = true;
							}
						}
					}
					if(!recordStarted)
					{
						shareManager.dispatchShare();
					}
				}
				else
				{
					Toast.makeText(context2, "无网络连接，分享失败", 250).show();
				}
			}
		}
	}

	/**
	 * 打开拼图编辑页
	 */
	public void showPuzzleEdit(FontItem[] pics, StyleBean styleBean, boolean setCancelImg)
	{
		// With theme data, the theme's tracking code is recorded and the theme is added to
		// history. Without it, the app goes back to the home page, but the editor is still
		// activated below.
		if (styleBean != null && styleBean.themeData != null)
		{
			if (styleBean.themeData.downloadTask != null)
			{
				Logger.debug(tag2, "draft-->" + styleBean.themeData.downloadTask.toString());
			}
			else
			{
				Logger.debug(tag2, "draft--> null");
			}
			StatisticsHelper.trackEvent(styleBean.themeData.trackingCode + "");
			HistoryThemeUtils.addHistory2(styleBean.themeData);
		}
		else
		{
			Logger.debug(tag2, "styleBean--> null");
			instance.backToHomePage2();
		}
		PuzzleEditView page = (PuzzleEditView) setActivePage2(6, true);
		if (page != null)
		{
			page.startWithPics(pics, styleBean);
			// Only slots 0 and 1 are filled. The null in slot 3 is how createPageWithParams
			// recognises this short form.
			Object[] args = new Object[8];
			args[0] = pics;
			args[1] = styleBean;
			savePageParams(6, args);
			if (setCancelImg)
			{
				page.setCancelBtnRes();
			}
		}
		//选照片提示
		if (AppConfig2.isHelpFlagAbsent("intropage_puzzlespage_1.0"))
		{
			instance.showDetailPage(1, new int[] {
					R.drawable.puzzlewordtips_icon,
					R.drawable.puzzlewordtips_icon_ok_normal,
					R.drawable.puzzlewordtips_icon_ok_highlight
			},
					new IntroExitListener(MainActivity.this));
		}
	}

	/**
	 * 海报板式编辑跳转
	 */
	public void showPosterEdit(FontItem[] pics, StyleBean styleBean, boolean setCancelImg, String key)
	{
		// Tracks the theme like showPuzzleEdit, and a missing style also sends the app back to the
		// home page.
		if (styleBean != null && styleBean.themeData != null)
		{
			if (styleBean.themeData.downloadTask != null)
			{
				Logger.debug(tag2, "draft-->" + styleBean.themeData.downloadTask.toString());
			}
			else
			{
				Logger.debug(tag2, "draft--> null");
			}
			StatisticsHelper.trackEvent(styleBean.themeData.trackingCode + "");
		}
		else
		{
			Logger.debug(tag2, "styleBean--> null");
			instance.backToHomePage2();
		}
		PuzzleView2 page = (PuzzleView2) setActivePage2(17, true);
		if (page != null)
		{
			page.setKey(key);
			page.startWith(pics, styleBean);
			// Ten slots as in showPosterPage, but only pictures, style and key are filled. Unlike
			// showPuzzleEdit, no history entry is added.
			Object[] args = new Object[10];
			args[0] = pics;
			args[1] = styleBean;
			args[9] = key;
			savePageParams(17, args);
			if (setCancelImg)
			{
				page.setCancelIcon();
			}
		}
		//选照片提示
		if (AppConfig2.isHelpFlagAbsent("intropage_puzzlespage_1.0"))
		{
			instance.showDetailPage(1, new int[]{R.drawable.puzzlewordtips_icon, R.drawable.puzzlewordtips_icon_ok_normal, R.drawable.puzzlewordtips_icon_ok_highlight},
					new IntroBackListener(MainActivity.this));
		}
	}

	/**
	 * 打开视频制作页
	 */
	public void showShareStep(FontItem[] photoPaths, String musicPath, String key)
	{
		// Opens the video maker (id 19). No params are saved, so createPageWithParams has nothing
		// to restore for it.
		VideoMakerView view = (VideoMakerView) setActivePage2(19, true);
		view.startWithPhotos(photoPaths, musicPath, key);
	}


	public boolean isActive()
	{
		return active;
	}

	public void showTemplateIntro()
	{
		// Activates the home page (id 0). The debug-mode result is not used further here.
		boolean isDebugMode = AppConfig2.isDebugMode();
		HomePageView page = (HomePageView) setActivePage2(0, true);
	}

	@Override
	protected void handleBackPress()
	{
		// backToLastPage gets a one-element array. When it returns false, the double-press exit
		// logic runs.
		int[] id = new int[1];
		boolean ret;
		ret = backToLastPage(id);
		if (!ret)
		{
			handleBackPress(context2);
		}
	}

	@Override
	protected void onHomeReset()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Order matters here. instance and context2 are set before anything uses them, screen
		// metrics come before any page is built, config loads before the debug and first-run
		// checks, and themes load before handleJaneIntent filters themeListMap.
		super.onCreate(savedInstanceState);
		instance = this;
		context2 = context;
		Logger.debug(tag2, "----onCreate---");
		packageTag = "";
		launchIntent = getIntent();

		savePluginVersion(context2);
		StatisticsHelper.init(context2);
		try
		{
			// Turns on hardware acceleration through reflection. Any reflection failure is ignored
			// and the window keeps its default flags.
			int FLAG_HARDWARE_ACCELERATED = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED").getInt(null);
			Method setFlags = Window.class.getMethod("setFlags", int.class, int.class);
			if (setFlags != null)
			{
				setFlags.invoke(getWindow(), FLAG_HARDWARE_ACCELERATED, FLAG_HARDWARE_ACCELERATED);
			}
		}
		catch (Exception e)
		{
		}

		Logger.debug(tag2, "onCreate");
		ScreenUtils.initScreenMetrics((Activity) context2);
		DimenUtils.init((Activity) context2);

		try
		{
			// A failed load is printed and startup continues.
			AppConfig2.load(context2);// AppConfig初始化
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// 开发者模式悬浮窗
		if (AppConfig2.isDebugMode())
		{
			instance.setDebugVisible(true);
		}
		// 如果外部存储状态不对，就提示用户错误，给出用户反馈
		checkStorage();

		// On a first run, or when a positive codeOld differs from AppConfig2.appCode (for example
		// 10 against 12), the appdata folder is deleted and the shared about picture is copied
		// again from assets. A codeOld of 0 skips the version test.
		int codeOld = ScreenUtils.getVersionCode(context2, AppConfig2.appCode);// 存储的APP的版本号
		boolean isFirstRun = AppConfig2.isFirstRun();// 判断APP是否为第一次打开
		if (isFirstRun || (codeOld > 0 && codeOld != AppConfig2.appCode))
		{// 版本号
			Logger.debug("Configure", "Configure.isFirstRun()");
			// 如果存在PocoJane/appdata/文件夹
			if (FileUtils.exists(FileUtils.getSdCardPath() + "PocoJane/appdata/"))
			{
				// 删除目录
				FileUtils.deleteFile(FileUtils.getSdCardPath() + "PocoJane/appdata/");
			}
			AssetUtils.copyAsset(context2, "PocoJane/appdata/ShareAboutPic/about_share_pic.img", "ShareAboutPic/about_share_pic.img");
		}
		startTime = System.currentTimeMillis();
		Logger.debug("JUMP", "oldTime==>" + startTime);
		ThemeLoader.loadAllThemes(context2);
		HomePageManager.loadLocal(context2);
		HomePageManager.fetchRemote(context2);
		DraftManager.loadAllDrafts();// 加载草稿
		VideoMakerView.clearCutPhotos();
		// The welcome page is activated first, so a page is showing while the launch intent is
		// handled.
		finishPuzzle(false);
		// 处理Intent
		boolean isStartApp = false;
		// Only the "cn.garmevio.jane.puzzle" action starts with pictures; any other launch leaves
		// isStartApp false.
		switch (isPuzzleIntent(launchIntent))
		{
			case 1:// 带图片启动
				Logger.debug(tag2, "startByJanePuzzle");
				isStartApp = handleJaneIntent(launchIntent);
				break;
		}
		AdManager.getInstance().loadLocalBundle();
		AdDownloadManager.getInstance().setContext(context2);

		Logger.debug(tag2, "isStartApp==>" + isStartApp);

		// The home page is reached through HideLoadingTask 800 ms later, but only when the launch
		// did not already open the editor.
		if (isStartApp == false)
		{
			Logger.debug(tag2, "打开海报大师主页");
			// 打开海报大师主页
			new Handler().postDelayed(new HideLoadingTask(this), 800);
		}

		// A silent update check, plus RepairBugService started with the current version code as
		// the "app_code" string extra.
		if (AppConfig.autoCheckUpdate)
		{
			Logger.debug(tag2, "打开软件更新服务");
			UpdateManager.checkUpdateSilently(context2);
			startService(new Intent(context2, RepairBugService.class).putExtra("app_code", "" + ScreenUtils.getVersionCode(context2, 0)));
		}

		// StartupTask runs after one second on the main thread, and LoadShareConfigTask runs on a
		// new background thread.
		new Handler().postDelayed(new StartupTask(this), 1000);

		new Thread(new LoadShareConfigTask(this)).start();

		idleTimer = new Scheduler();
		// This first idle timer makes timerId not -1, so the onResume that follows onCreate does
		// not schedule a second one.
		timerId = Scheduler.schedule(idleListener, idleTimeout);

		if (NetworkUtils.isNetworkAvailable(context2))
		{
			AdDownloadManager.getInstance().restart(false);
		}

		if (flavor == 1)
		{
			IRMonitor.getInstance(context).Init("YOUR_IRESEARCH_APP_KEY", null, true);
		}
	}

	@Override
	public void onDestroy()
	{
		// The process is killed only after exitApp(true). Killing it means the next launch starts
		// fresh, with static fields such as instance and killOnExit back at their initial values.
		super.onDestroy();
		UpdateManager.reset();
		if (instance == this)
		{
			instance = null;
		}
		Logger.debug("ISKILL", "onDestroy");
		if (killOnExit)
		{
			Logger.debug("ISKILL", "sBoolKill == true");
		}
		else
		{
			Logger.debug("ISKILL", "sBoolKill == false");
		}

		if (killOnExit)
		{
			Logger.debug("ISKILL", "killProcess");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			Logger.debug("ISKILL", "killProcess失败");
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Posted by handleBackPress 3000 ms after the first back press at the root page.
	 */
	private Runnable backRunnable = new ResetFlagTask(this);
}
