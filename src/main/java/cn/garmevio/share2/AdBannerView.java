/*
 * Shows the cached ad for the "share" position as a banner. init adds a GIF view and a still-image
 * view, reads the cached ad from AdManager, and shows the image in whichever view matches its
 * extension. It then reports through ResultCallback whether the ad was shown. Clicks go to
 * AdClickListener, which reads linkUrl and clickAction from this view, so those fields stay
 * package-visible. Set the callback before calling init, because init reports its result only
 * during that call.
 */
package cn.garmevio.share2;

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

public class AdBannerView extends RelativeLayout 
{
	private final int refreshInterval = 60*1000;
	private String imagePath = null;		// 缓存广告图片路径
	String linkUrl = null;	// 缓存广告链接缓存的URL
	private long lastShowTime = 0;			// 上次显示广告内容的时间
	/**
	 * Static, so it is shared by every banner; init always leaves it true, even after a failed
	 * display has set it false.
	 */
	public static boolean adShown = false;
	String clickAction = null;

	private GifImageView gifView = null;
	private ScaledImageView2 imageView = null;
	
	private Handler handler = new Handler();
	
	public ResultCallback callback = null;
	private AdData cacheInfo;
	private String remoteUrl;
	
	public AdBannerView(Context context)
	{
		super(context);
	}

	OnClickListener clickListener = new AdClickListener(this);
	
	/**
	 * 处理广告条的点击事件
	 */
	void handleAction(String action)
	{
		// An action containing "http" is sent as a debug log, and any other non-empty action is
		// tracked as a named event; a null or empty action does nothing.
		if(action != null && action.length() > 0 && !action.equals(""))
		{
			if(action.contains("http"))
			{
				StatisticsHelper.postDebugLog(action);
			}
			else
			{
				StatisticsHelper.trackEvent(action);
			}
		}
	}
	
	/**
	 * 显示广告缓存 
	 */
	private void showCachedAd()
	{
		try
		{
			if(imagePath != null)
			{
				// Only the .gif and .GIF endings go to the GIF view; any other file is decoded as
				// a still bitmap, and the other view is hidden so one view shows at a time.
				if(imagePath.endsWith(".gif") || imagePath.endsWith(".GIF"))
				{
					Logger.print("更新广告条显示1");
					gifView.setGifImage(imagePath);
					gifView.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
					
					imageView.setImageBitmap(null);
				}
				else
				{
					Logger.print("更新广告条显示2");
					imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
					imageView.setVisibility(View.VISIBLE);
					gifView.setVisibility(View.GONE);
				}
				
				if(callback != null) callback.onResult(true);
				
				if(NetworkUtils.isNetworkAvailable(getContext()) && remoteUrl != null && remoteUrl.startsWith("http://"))
				{
					StatisticsHelper.postDebugLog(remoteUrl);
				}
			}
			
		}
		catch(Exception e)
		{
			// Any exception while showing reports false to the callback instead of propagating.
			adShown = false;
			if(callback != null)
			{
				callback.onResult(false);
			}
		}
	}

	private void getCacheInfo()
	{
		this.imagePath = null;
		this.linkUrl = null;
		
		// "share"位置的广告
		cacheInfo = AdManager.getInstance().getPosition("share");
		if(cacheInfo != null)
		{
			// imagePath is set only when the file exists, so a missing file leaves it null and
			// init reports false.
			if(new File(cacheInfo.pic).exists())
			{
				this.imagePath = cacheInfo.pic;
			}
			this.linkUrl = cacheInfo.url;
			this.clickAction = cacheInfo.adBanner;
			this.remoteUrl = cacheInfo.adShow;
		}
		
	}

	public void init()
	{
		LayoutParams tempParams =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		this.gifView = new GifImageView(this.getContext());
		this.addView(this.gifView, tempParams);  
		this.gifView.setVisibility(View.GONE);
		this.gifView.setScaleType(2);
		
		tempParams =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		this.imageView = new ScaledImageView2(this.getContext());
		this.addView(this.imageView, tempParams);  
		this.imageView.setVisibility(View.GONE);

		this.setOnClickListener(clickListener);		
		
		getCacheInfo();
		
		// A path containing the text "null" is rejected, as is an empty one.
		if(imagePath != null && imagePath.length() > 0 && imagePath.indexOf("null") == -1)
		{
			if(new File(imagePath).exists())
			{
				showCachedAd();
			}
			else
			{
				adShown = false;
				if(callback != null)
				{
					callback.onResult(false);
				}
			}
		}
		else
		{
			this.imageView.setVisibility(View.GONE);
			if(callback != null)
			{
				callback.onResult(false);
			}
		}
		
		if(!adShown) 
		{
			adShown = true;
			lastShowTime = 0;
		}
		
	}
	
	// 尺寸变化
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		if(w > 0 && h > 0)
		{
			gifView.setViewSize(w, h);
			gifView.requestLayout();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setOnCallBackListener(ResultCallback callback)
	{
		this.callback = callback;
	}
}
