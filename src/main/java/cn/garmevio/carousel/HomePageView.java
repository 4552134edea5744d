/*
 * Builds the home page: a CarouselView of ad and template images, a logo button at the top, a more
 * button at the bottom and a recommend button at the top right. buildLayout fills the items map
 * that HomeItemClickHandler later reads by index. It wires the three buttons to one
 * HomeClickListener and carousel taps to a HomeItemClickHandler. savedMidIndex is static, so the
 * carousel position survives a rebuild. release and onDestroy both free the items, the cached
 * bitmap and the carousel's images.
 */
package cn.garmevio.carousel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.business.PageImageData;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.download.AdManager;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.AdData;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.DebugBroadcaster;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.NumberParser;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class HomePageView extends RelativeLayout implements PageLifecycle {

	String tag = this.getClass().getName();
	/**
	 * Raw map from consecutive Integer keys starting at 0 to PageImageData, in display order; it
	 * is set to null by recycleResources.
	 */
	HashMap items;
	Context context = null;
	StateImageView moreButton;
	StateImageView logoButton;
	StateImageView recommendButton;//发现
	CarouselView gridView;// 自定义轮播gridview
	Handler handler = new Handler();
	private View.OnClickListener clickListener = new HomeClickListener(this);
	static int savedMidIndex = 0;	//轮播图中间位置索引

	// 默认轮播图图片
	private static int[] items_id = new int[] {
			R.drawable.mainpage_318, R.drawable.mainpage_121,
			R.drawable.mainpage_321, R.drawable.mainpage_31e,
			R.drawable.mainpage_122, R.drawable.mainpage_319,
			R.drawable.mainpage_31d, R.drawable.mainpage_508,
	};

	// 默认轮播图对应的模板id
	private static String[] items_effect = new String[] { 
		"318", "121", "321", "31e", "122", "319", "31d","508", 
	};
	/**
	 * Static, so it keeps its value across rebuilds; set when no ad loaded and cleared only when
	 * the built-in promo ad is used.
	 */
	private static boolean defaultMode = false;

	public HomePageView(Context context) {
		super(context);
		this.context = context;
		buildLayout();
	}

	/**
	 * 获取文件长度，非本地路径返回1000
	 */
	public static long getFileSize(String url) {
		// Null or blank gives 0, and an absolute path gives the file length, or 0 if the file is
		// missing. Anything else, such as an asset path, gives 1000, so buildLayout's non-zero
		// check can only reject local files.
		if (url == null || url.trim().equals("")) {
			return 0;
		}
		if (url.startsWith("/")) {
			File file = new File(url);
			if (file.exists()) {
				return file.length();
			} else {
				return 0;
			}
		} else {
			return 1000;
		}
	}

	/**
	 * 判断给定的时间是否在默认广告的展示期内
	 */
	private static boolean isInPromoPeriod(Date now) {
		// Both bounds are fixed stamps in this pattern. The check excludes both ends, and a parse
		// failure counts as outside the period.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
		Date begDate = null;
		Date endDate = null;
		try {
			begDate = f.parse(NumberParser.digitsOnly("201412310000"));
			endDate = f.parse(NumberParser.digitsOnly("201501170000"));
			if (now.after(begDate) && now.before(endDate)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 依据id查找模板
	 */
	final ThemeData findTemplateById(String id) {
		List<ThemeData> list = null;
		// Searches the first four lists of ThemeLoader.themeListMap and returns the first theme
		// whose fileTrackingId equals id, or null. If the map has fewer than four lists, the last
		// list read is searched again for the remaining indexes.
		for (int i = 0; i < 4; i++) {
			if (i >= 0 && i < ThemeLoader.themeListMap.size()) {
				list = (List<ThemeData>) ThemeLoader.themeListMap.get(i);
			}
			for (int j = 0; j < list.size(); j++) {
				ThemeData data = list.get(j);
				if (data.fileTrackingId.equals(id)) {
					return data;
				}
			}
		}
		return null;
	}

	private void recycleResources() {
		if (items != null) {
			items = null;
		}
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		if (gridView != null) {
			gridView.recycle2();
		}
		System.gc();
	}

	public void buildLayout() {
		// 首页广告位及轮播图数量
		final int MAX_ICONS = 8;
		items = new LinkedHashMap();

		// 资讯页 缓存广告 目录
		String cacheDir = FileUtils.getSdcardPath() + "PocoJane/appdata/Business/" + "/cach/";
		// Clears the screenshots that HomeItemClickHandler writes into this folder.
		if (FileUtils.exists(cacheDir)) {
			FileUtils.deleteFile(cacheDir);
		}


		AdManager.getInstance().swapNetBundleToLocal(context);//先交换网络数据到本地
		HashMap<String,AdData> adMap = AdManager.getInstance().getPosMap();
		//下载的广告图片
		PageImageData[] adImgs = new PageImageData[MAX_ICONS];
		int adSw = 0;
		if (adMap != null) {
			// Slot k reads ad position "hp1" to "hp8". A slot stays null unless its AdData has a
			// non-blank image path to an existing file. adSw counts the filled slots, and each
			// counted ad with an http show URL is reported when the network is up.
			for (int k = 0; k < MAX_ICONS; k++) {
				if(adMap.containsKey("hp"+(k+1))){
				AdData adData = adMap.get("hp"+(k+1));
				if(adData!=null){
					if (adData.getImagePath()!= null && !adData.getImagePath().trim().equals("")) {
						File adFile = new File(adData.getImagePath());
						if (!adFile.exists()) {
							continue;
						}
					} else {
						continue;
					}
					adImgs[k] = new PageImageData(adData.getImagePath(), adData.getLink(), true,adData.getAdName(), adData.getAdShow());
				}else{
					continue;
				}
				
				adSw++;
				if(adData.getAdShow()!=null&&adData.getAdShow().startsWith("http://")){
					if(NetworkUtils.isNetworkAvailable(getContext())){
						Logger.debug("adurl000", "00 adData.getAdShow()   "+adData.getAdShow());
						StatisticsHelper.postDebugLog(adData.getAdShow());
					}
				}
				
				}else{
					adImgs[k] = null;
				}
			}
		}


		// With no ads, the promo period puts the built-in ad in slot 0, sets adSw to 1 and clears
		// the flag; outside the period the flag stays set.
		if (adSw == 0) {
			defaultMode = true;
		}
		if(defaultMode){
			Date today = new Date();
			if (isInPromoPeriod(today)) {
				adImgs[0] = new PageImageData(
						"Adv/20141230_163052.jpg",
						"http://cav.ads.example/cav/a8a649d3f3/0015102648/?url=http://e.cn.miaozhen.com/r.gif?k=2001891&p=6rQmZ&ro=sm&vo=324d71340&vr=2&rt=2&ns=[M_ADIP]&ni=[M_IESID]&v=[M_LOC]&o=http%3A%2F%2Fwww.shop.example%2Fpromo%2Fm",
						true, "default_adv", LayoutConfig.emptyPath);
				defaultMode = false;
				adSw = 1;
			}
		}

		boolean debug = AppConfig2.isDebugMode();
		// 模板
		HashMap mb = HomePageManager.getTemplates();
		// Server templates are read by keys 0 to size-1; when there are none, the eight built-in
		// drawables are used.
		PageImageData[] csitems = new PageImageData[16];
		if (mb != null && !mb.isEmpty()) {
			Log.i("bbb", "首页模板网络获取：" + mb.size() + "张");
			DebugBroadcaster.sendDebugBroadcast(context, debug, "首页模板网络获取：" + mb.size() + "张");
			for (int i = 0; i < mb.size(); i++) {
				csitems[i] = (PageImageData) (mb.get(i));
			}
		} else {
			if (items_id != null && items_effect != null) {
				for (int k = 0; k < items_id.length; k++) {
					csitems[k] = new PageImageData(items_id[k],
							items_effect[k], false, null, null);
				}
			}
		}

		// 合并广告与模板
		int c = 0;
		// Interleaves ads and templates by slot, ad i then template i, each only if present;
		// templates also need a non-zero getFileSize. Keys come from c in order. Example: ads in
		// slots 0 and 2 plus eight templates give ad0, t0, t1, ad2, t2, then t3 to t7, which is
		// ten items.
		for (int i = 0; i < MAX_ICONS; i++) {
			if (i < adImgs.length && adImgs[i] != null ) {
				items.put(c, adImgs[i]);
				c++;
			}
			if (i < csitems.length && csitems[i] != null && getFileSize(csitems[i].getPicture().toString()) > 0) {
				items.put(c, csitems[i]);
				c++;
			}
		}
		Log.i("bbb", "首页显示：" + items.size() + "张" + ",--k:" + c);
		DebugBroadcaster.sendDebugBroadcast(context, debug, "首页显示：" + items.size() + "张");
		// When fewer than eight items were placed, built-ins from items_id[0] onward fill the keys
		// from c upward. For example, c = 3 adds the first five built-ins at keys 3 to 7.
		if (c < MAX_ICONS) {
			for (int i = 0; i < (MAX_ICONS - c); i++) {
				items.put(c + i, new PageImageData(items_id[i],
						items_effect[i], false, null, null));
			}
		}
		
		StatisticsHelper.trackEventById("首页");

		LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The carousel starts at the static savedMidIndex and also receives the ad count adSw.
		gridView = new CarouselView(context, items, savedMidIndex, adSw, 0);
		addView(gridView, lp);
		gridView.setDebug(debug);
		gridView.setOnTouchListener(new HomeItemClickHandler(this));
		
		RelativeLayout.LayoutParams lp2;
		{	//top
			logoButton = new StateImageView(getContext());
			lp2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The logo's top margin and the more button's bottom margin are each 4% of the screen
			// height.
			lp2.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.04f);
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp2.addRule(RelativeLayout.ABOVE, 1);
			logoButton.setStateRes(R.drawable.logo, R.drawable.logohover);
			logoButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			logoButton.setOnClickListener(clickListener);
			addView(logoButton, lp2);
		}
		
		{	//bottom
			moreButton = new StateImageView(getContext());
			RelativeLayout.LayoutParams lp3;
			lp3 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			lp3.addRule(RelativeLayout.BELOW, 1);
			lp3.bottomMargin = (int) (ScreenUtils.getScreenHeight() * 0.04f);
			
			moreButton.setStateRes(R.drawable.more, R.drawable.more_hover);
			moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			moreButton.setOnClickListener(clickListener);
			addView(moreButton, lp3);
		}
		
		{	//发现
			recommendButton = new StateImageView(getContext());
			RelativeLayout.LayoutParams lp4;
			lp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			recommendButton.setStateRes(R.drawable.recom_normal, R.drawable.recom_hover);
			recommendButton.setOnClickListener(clickListener);
			addView(recommendButton, lp4);
		}
	}

	protected Bitmap cachedBitmap;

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
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onPause() {
		// Restores the more-button listener that HomeClickListener removes when it opens the edit
		// page.
		moreButton.setOnClickListener(clickListener);
		return false;
	}

	@Override
	public void restore() {

	}

	@Override
	public void release() {
		recycleResources();
	}

	@Override
	public boolean onDestroy() {
		recycleResources();
		return false;
	}

}
