/*
 * Wraps the ad SDK's banner and interstitial ads behind a lazily created singleton. Each
 * openBanner overload gets a RelativeLayout container, creates a BannerView with the shared APPID
 * and the given position id, and passes it to initBanner. initBanner sets a refresh interval of
 * 20, attaches a logging listener, adds the banner to the container and starts loading.
 * openInterstitial builds an interstitial that shows itself when loaded and loads again on
 * failure. The activity-and-layout-id banner overload and openInterstitial return null while the
 * current time is before a fixed timestamp; the other two overloads have no such check.
 */
package com.dalriro.pretty.ad;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GdtView {
	private static GdtView gdt;
	private static final String APPID = "YOUR_GDT_APP_ID";
	/**
	 * Public interstitial position ids that callers can pass as pid.
	 */
	public static final String PositionID_Interstitial_01 = "YOUR_POSITION_ID_01";//插页广告
	public static final String PositionID_Interstitial_02 = "YOUR_POSITION_ID_02";//插页广告
	public static final String PositionID_Interstitial_03 = "YOUR_POSITION_ID_03";//插页广告
	public static final String PositionID_Interstitial_04 = "YOUR_POSITION_ID_04";//插页广告
	public static final String PositionID_Interstitial_05 = "YOUR_POSITION_ID_05";//插页广告
	public static final String PositionID_Interstitial_06 = "YOUR_POSITION_ID_06";//插页广告
	public static final String PositionID_Interstitial_07 = "YOUR_POSITION_ID_07";//插页广告
	public static final String PositionID_Interstitial_08 = "YOUR_POSITION_ID_08";//插页广告
	public static final String PositionID_Interstitial_09 = "YOUR_POSITION_ID_09";//插页广告
	public static final String PositionID_Interstitial_10 = "YOUR_POSITION_ID_10";//插页广告
	public static final String PositionID_Interstitial_11 = "YOUR_POSITION_ID_11";//插页广告
	public static final String PositionID_Interstitial_12 = "YOUR_POSITION_ID_12";//插页广告
	public static final String PositionID_Interstitial_13 = "YOUR_POSITION_ID_13";//插页广告
	public static final String PositionID_Interstitial_14 = "YOUR_POSITION_ID_14";//插页广告
	public static final String PositionID_Interstitial_15 = "YOUR_POSITION_ID_15";//插页广告
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static final GdtView getInstance(){
		if(gdt==null){
			gdt = new GdtView();
		}
		return gdt;
	}
	
	/**
	 * 打开Banner
	 * **/
	public BannerView openBanner(Activity act,int layoutId,String pid){
		// Parses the fixed timestamp with SimpleDateFormat in the default time zone and compares
		// it with now; a null return means no banner was created.
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String newTime = "2016-05-13 18:00:00";
		Date date = null;
		try {
			date = format.parse(newTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long newLong = date.getTime();
		// 该时间之前不展示广告
		if(newLong>now){
			return null;
		}
		BannerView bv = null;
		System.out.println("--->Banner start.");
		// The view with layoutId must be a RelativeLayout in the activity's current content, or
		// the cast fails.
		RelativeLayout adContainer = (RelativeLayout) act.findViewById(layoutId);
		bv = new BannerView(act, ADSize.BANNER, APPID, pid);
		bv = initBanner(adContainer,bv);
		return bv;
	}
	/**
	 * 打开Banner
	 * **/
	public BannerView openBanner(Activity act,View view,int layoutId,String pid){
		BannerView bv = null;
		System.out.println("--->Banner start.");
		RelativeLayout adContainer = (RelativeLayout) view.findViewById(layoutId);
		bv = new BannerView(act, ADSize.BANNER, APPID, pid);
		bv = initBanner(adContainer,bv);
		return bv;
	}
	
	/**
	 * 打开Banner
	 * **/
	public BannerView openBanner(Activity act,RelativeLayout relSell,String pid){
		BannerView bv = null;
		System.out.println("--->Banner start.");
		RelativeLayout adContainer = relSell;
		bv = new BannerView(act, ADSize.BANNER, APPID, pid);
		bv = initBanner(adContainer,bv);
		return bv;
	}
	
	/**
	 * The listener is attached and the banner added to its container before loadAD, so results of
	 * the first load reach the listener.
	 */
	private BannerView initBanner(RelativeLayout adContainer,BannerView bv){
		bv.setRefresh(20);
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(int arg0) {
				System.out.println("noAD code: "+arg0);
			}

			@Override
			public void onADReceiv() {
				System.out.println("received ad.");
			}
		});
		/**
		 * <p>
		 * 将Banner添加到容器中
		 */
		adContainer.addView(bv);
		/**
		 * <p>
		 * 开始Banner拉取广告
		 */
		bv.loadAD();
		
		System.out.println("--->Banner end.");
		
		return bv;
	}
	
	/**
	 * 打开插页
	 * **/
	public InterstitialAD openInterstitial(Activity activity,String pid){
		// Same time check as the first openBanner; before the timestamp no interstitial is created
		// and null is returned.
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String newTime = "2016-05-13 18:00:00";
		Date date = null;
		try {
			date = format.parse(newTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long newLong = date.getTime();
		// 该时间之前不展示广告
		if(newLong>now){
			return null;
		}
		System.out.println("--->Interstitial start.");
		InterstitialAD iad = getIAD(activity,pid);
		// A final copy lets the anonymous listener call show and loadAD on this same ad.
		final InterstitialAD ad = iad;
		iad.setADListener(new AbstractInterstitialADListener() {
	  	   /**
		     * 广告加载成功，展示广告
		     */
	  	   @Override
	  	   public void onADReceive() {
	  		  ad.show();
	  		  System.out.println("ad received.");
	      }
	      /**
		     * 广告加载失败，重新拉取广告
		     */
	   @Override
	   public void onNoAD(int arg0) {
	      	// Each failure starts another load at once, so loading repeats until an ad arrives.
	      	ad.loadAD();
			System.out.println("noAD code: "+arg0);
	      }
		});
		// The listener is set before this first load, so an ad that arrives is shown at once.
		iad.loadAD();
		System.out.println("--->Interstitial end.");
		return iad;
	}
	
	/**
	 * Builds a new interstitial on every call; nothing is cached between calls.
	 */
	private InterstitialAD getIAD(Activity activity,String pid) {
	  return new InterstitialAD(activity, APPID, pid);
	}
}
