/*
 * Shows a cached banner image for the "share" ad position and reports the outcome through an
 * optional BannerCallback. A GIF view or a width-fitting bitmap view is used, depending on the
 * file extension. setup() must be called once after construction: it creates both child views,
 * attaches the click listener, reads the cached ad entry and displays it. BannerClickListener
 * reads the link and action fields filled here. The static adShown flag is shared by all
 * instances.
 */
package cn.garmevio.home.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.download.AdManager;
import cn.garmevio.gif.GifImageView;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.AdData;
import cn.garmevio.utils.NetworkUtils;

import java.io.File;

public class AdBannerLayout extends RelativeLayout {
	private long startTime;
	private final int displayDuration;
	private GifImageView gifView;
	private AdData cacheInfo;
	private FitWidthImageView imageView;
	private Handler handler;
	private String imagePath;
	private String remoteUrl;
	public BannerCallback callback;
	String linkUrl;
	String clickAction;
	/**
	 * Cleared when a load fails, then set again at the end of setup, so it is true once setup
	 * returns.
	 */
	public static boolean adShown = false;
	View.OnClickListener clickListener;

	public AdBannerLayout(Context context) {
		super(context);
		this.displayDuration = 60000;
		this.imagePath = null;
		this.linkUrl = null;
		this.startTime = 0;
		this.clickAction = null;
		this.gifView = null;
		this.imageView = null;
		this.handler = new Handler();
		this.callback = null;
		this.clickListener = new BannerClickListener(this);
	}

	/**
	 * Only reports the value and does not navigate. A value containing "http" goes to
	 * postDebugLog, and anything else is recorded through trackEvent. Null or empty input does
	 * nothing.
	 */
	final void openUrl(String url) {
		if (url != null && url.length() > 0 && !url.equals("")) {
			if (url.contains("http")) {
				StatisticsHelper.postDebugLog(url);
			} else {
				StatisticsHelper.trackEvent(url);
			}
		}
	}

	/**
	 * Chooses the view by extension: ".gif" or ".GIF" goes to the GIF view, while the bitmap view
	 * is hidden and its bitmap dropped. Any other extension is decoded into the bitmap view. An
	 * exception on either path reports false. Both views must already exist, so setup has to run
	 * first.
	 */
	private void showImage() {
		if (this.imagePath != null) {
			try {
				if (this.imagePath.endsWith(".gif") || this.imagePath.endsWith(".GIF")) {
					Logger.print("更新广告条显示1");
					this.gifView.setGifImage(this.imagePath);
					this.gifView.setVisibility(VISIBLE);
					this.imageView.setVisibility(GONE);
					this.imageView.setImageBitmap(null);
				} else {
					Logger.print("更新广告条显示2");
					this.imageView.setImageBitmap(BitmapFactory.decodeFile(this.imagePath));
					this.imageView.setVisibility(VISIBLE);
					this.gifView.setVisibility(GONE);
				}
				// Reached only if the view update succeeded. Failures report false.
				if (this.callback != null) {
					this.callback.onLoadFinished(true);
				}
				if (NetworkUtils.isNetworkAvailable(getContext()) && this.remoteUrl != null && this.remoteUrl.startsWith("http://")) {
					StatisticsHelper.postDebugLog(this.remoteUrl);
				}
			} catch (Exception e) {
				adShown = false;
				if (this.callback != null) {
					this.callback.onLoadFinished(false);
				}
			}
		}
	}

	/**
	 * Resets path and link, then fills them from AdManager's "share" entry. imagePath stays null
	 * when the cached picture file is missing, but link, action and show URL are still copied.
	 * With no entry, clickAction and remoteUrl keep their earlier values.
	 */
	private void getCacheInfo() {
		this.imagePath = null;
		this.linkUrl = null;
		this.cacheInfo = AdManager.getInstance().getPosition("share");
		if (this.cacheInfo != null) {
			File file = new File(this.cacheInfo.pic);
			if (file.exists()) {
				this.imagePath = this.cacheInfo.pic;
			}
			this.linkUrl = this.cacheInfo.url;
			this.clickAction = this.cacheInfo.adBanner;
			this.remoteUrl = this.cacheInfo.adShow;
		}
	}

	public void setup() {
		LayoutParams params = new LayoutParams(-1, -2);
		this.gifView = new GifImageView(getContext());
		addView(this.gifView, params);
		this.gifView.setVisibility(GONE);
		this.gifView.setScaleType(2);
		params = new LayoutParams(-1, -2);
		this.imageView = new FitWidthImageView(getContext());
		addView(this.imageView, params);
		this.imageView.setVisibility(GONE);
		setOnClickListener(this.clickListener);
		getCacheInfo();
		// A path containing the text "null" anywhere is treated as absent. A file missing at this
		// point reports false, just as an absent path does.
		if (this.imagePath != null && this.imagePath.length() > 0 && this.imagePath.indexOf("null") == -1) {
			if (new File(this.imagePath).exists()) {
				showImage();
			} else {
				adShown = false;
				if (this.callback != null) {
					this.callback.onLoadFinished(false);
				}
			}
		} else {
			this.imageView.setVisibility(GONE);
			if (this.callback != null) {
				this.callback.onLoadFinished(false);
			}
		}
		// startTime is reset only when adShown was false. Either way, adShown is true afterwards.
		if (!adShown) {
			adShown = true;
			this.startTime = 0;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the size to the GIF view only once both dimensions are positive. gifView is
		// created in setup, so setup must already have run.
		if (w > 0 && h > 0) {
			this.gifView.setViewSize(w, h);
			this.gifView.requestLayout();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Must be called before setup, which reports its result synchronously. A callback set later
	 * hears nothing from the initial load.
	 */
	public void setOnCallBackListener(BannerCallback callback) {
		this.callback = callback;
	}
}
