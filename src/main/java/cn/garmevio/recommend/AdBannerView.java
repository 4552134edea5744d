/*
 * A layout that shows one cached recommendation ad, as an animated GIF or a scaled bitmap, and
 * reports through a CallBackListener whether it could be shown. initAd builds both child views,
 * loads the ad's image path, link and tracking values from AdManager's position map, and shows the
 * image if the file exists. The result reaches the callback synchronously inside initAd, so
 * setOnCallBackListener must be called first or the result is lost. Clicks go to
 * AdBannerClickListener, which reads linkUrl and bannerUrl and may call dispatchUrl back.
 */
package cn.garmevio.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.download.AdManager;
import cn.garmevio.gif.GifImageView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.model.AdData;
import cn.garmevio.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AdBannerView extends RelativeLayout {

	private GifImageView gifView;
	private ScaledImageView imageView;
	private final int refreshInterval = 1 * 60 * 1000;
	private Handler handler;
	public CallBackListener callback;
	/**
	 * Static and shared by every banner; the code here only ever sets it to false, when showing
	 * fails.
	 */
	public static boolean adShowing = false;
	
	private String imagePath = null;
	/**
	 * linkUrl and bannerUrl are package-visible so AdBannerClickListener can read them at click
	 * time.
	 */
	String linkUrl = null;
	String bannerUrl = null;
	private String clickUrl = null;
	private long dateStamp = 0;
	private long lastUpdate = 0;
	/**
	 * Key of this banner's entry in AdManager's position map.
	 */
	private static String cacheKey = "recommend";
	
	
	View.OnClickListener clickListener = new AdBannerClickListener(this);
	
	private Context context;
	
	public AdBannerView(Context context) {
		super(context);
		gifView = null;
		imageView = null;
		handler = new Handler();
		callback = null;
		this.context = context;
	}

	final void dispatchUrl(String url) {
        if (url != null) {
            ArrayList list = new ArrayList();
            // With no "://", the protocol stays empty.
            int protocol_index = url.indexOf("://");
            String procotol = "";
            if (protocol_index != -1) {
                procotol = url.substring(0, protocol_index);
            }

            // Only text after the first "?" is split; each "&" piece is kept as a raw "name=value"
            // string, and without a "?" the list stays empty.
            int optstr_index = url.indexOf("?");
            if (optstr_index != -1) {
                String optstr = url.substring(optstr_index + 1);
                if (optstr != null) {
                    String[] opts = optstr.split("&");
        
                    for (int i = 0; i < opts.length; i++) {
                        list.add(opts[i]);
                    }
                }
            }
        
            ((MainActivity)context).executeCommand(procotol, list);
        }
    }
	
	/**
	 * Requires initAd to have created both child views. Exactly one of them is made visible, and
	 * the other is hidden.
	 */
	private void showAd() {
		if (imagePath != null)
		try {
			// The extension check matches only ".gif" and ".GIF", so mixed case goes to the bitmap
			// path.
			if (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")) {
				gifView.setGifImage(imagePath);
				gifView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				imageView.setImageBitmap(null);
				
			}
			else {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				gifView.setVisibility(View.GONE);
			}
			// The callback fires before the impression is logged, so it runs even when logging is
			// skipped.
			if (callback != null) {
				callback.onResult(true);
			}
			
			if ((NetworkUtils.isNetworkAvailable(getContext())) && (clickUrl != null) && (clickUrl.startsWith("http://"))) {
				StatisticsHelper.postDebugLog(clickUrl);
			}
			
		} catch (Exception e) {
			// Any exception while showing reports false through the callback.
			adShowing = false;
			if (callback != null) {
				callback.onResult(false);
			}
		}
	}

	/**
	 * Fills the ad fields from AdManager's in-memory map under cacheKey. The mainad.xml file on
	 * external storage only gates the lookup, and its contents are not read here.
	 */
	private void getCacheInfo() {
        // Only imagePath and linkUrl are cleared, so bannerUrl and clickUrl keep earlier values
        // when no entry is found.
        imagePath = null;
        linkUrl = null;
        File file = Environment.getExternalStorageDirectory();
        if(file == null)
            return;
        
        String targetDir = file.getAbsolutePath() + File.separator + "PocoJane/appdata/Adv/mainad.xml";
        
        file = new File(targetDir);
        if (file != null) {          
            if (file.exists()) {
                // The map, the key and the AdData must all be present; otherwise imagePath stays
                // null and initAd reports false.
                HashMap adMap = AdManager.getInstance().getPosMap();
                if ((adMap != null) && (adMap.size() > 0)) {
                    if (adMap.containsKey(cacheKey)) {
                        AdData adData = (AdData)adMap.get(cacheKey);
                        if (adData != null) {
                            imagePath = adData.getImagePath();
                            linkUrl = adData.getLink();
                            bannerUrl = adData.getAdName();
                            clickUrl = adData.getAdShow();
                        }
                    }
                }
            }
        }
    }

	/**
	 * Reads recommend/ad.xml with a pull parser. The text of each pic, url, ad_banner, date and
	 * last_update tag replaces the matching field, and other tags are ignored.
	 */
	private void getCacheInfo1() {
		imagePath = null;
		linkUrl = null;
		File file = Environment.getExternalStorageDirectory();
		if (file != null) {			
			String targetDir = file.getAbsolutePath() + "/ExampleApp/appdata/recommend";
			file = new File(targetDir);
			if (file.exists()) {
				file = new File(targetDir + "/ad.xml");
				if (file != null) {
					try {

			            FileInputStream stream = new FileInputStream(file);
			            InputStreamReader reader = new InputStreamReader(stream);

			            XmlPullParser xmlPullParser = Xml.newPullParser();
			            xmlPullParser.setInput(reader);
			            int event = xmlPullParser.getEventType();
			            String tagName = null;
			            // Any exception, such as a missing file or a non-numeric date, is
			            // swallowed, leaving the fields set so far.
			            while (event != XmlPullParser.END_DOCUMENT) {
			                switch (event) {
			                case XmlPullParser.START_DOCUMENT:
			                    break;
			                case XmlPullParser.START_TAG:
			                    tagName = xmlPullParser.getName();
			                    if (tagName.equals("pic")) {
			                        imagePath = xmlPullParser.nextText();
			                    }
			                    else if (tagName.equals("url")) {
			                        linkUrl = xmlPullParser.nextText();
			                    }
			                    else if (tagName.equals("ad_banner")) {
			                        bannerUrl = xmlPullParser.nextText();
			                    }
			                    else if (tagName.equals("date")) {
			                    	// An empty date or last_update text leaves the previous stamp
			                    	// unchanged.
			                    	String dStr = xmlPullParser.nextText();
			                    	if (dStr != null)
			                    	if (dStr.length() > 0)
			                    		dateStamp = Long.parseLong(dStr);
			                    }
			                    else if (tagName.equals("last_update")) {
			                    	String lStr = xmlPullParser.nextText();
			                    	if (lStr != null)
			                    	if (lStr.length() > 0)
			                    		lastUpdate = Long.parseLong(lStr);
			                    }
			                    break;
			                case XmlPullParser.END_TAG:
			                    break;
			                default:
			                    break;
			                }
			                event = xmlPullParser.next();
			            }
			            
			            reader.close();
			            stream.close();
						
					} catch (Exception e) {
					}
	
				}
					
			}
		}	
	}
	
	/**
	 * Both views start hidden and share the full width; showAd later makes one of them visible.
	 */
	public void initAd() {
		LayoutParams params;

		// add gif view

		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gifView = new GifImageView(getContext());
		gifView.setVisibility(View.GONE);
		gifView.setScaleType(2);
		addView(gifView, params);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageView = new ScaledImageView(getContext());
		imageView.setVisibility(View.GONE);
		addView(imageView, params);

		// The whole banner area is the click target, not just the visible image.
		setOnClickListener(clickListener);
		
		// Loads the ad data synchronously; every path below reports a result to the callback.
		getCacheInfo();
		// A path containing "null" anywhere is rejected, so "/sdcard/null.png" is treated as
		// having no ad.
		if ((imagePath != null) && (imagePath.length() > 0) && (imagePath.indexOf("null") == -1))
        {
            File file = new File(imagePath);
            // A path that names no existing file reports false instead of trying to decode it.
            if (file.exists())
            {
                showAd();
            }
            else
            {
                adShowing = false;
                if (callback != null)
                {
                    callback.onResult(false);
                }
            }
        }
        else
        {
            adShowing = false;
            if (callback != null)
            {
                callback.onResult(false);
            }
        }
	}

	/**
	 * Passes the new size to the GIF view, so initAd must have run before the first layout pass.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A zero width or height is skipped and not passed to the GIF view.
		if (w > 0)
		if (h > 0) {
			gifView.setViewSize(w, h);
			gifView.requestLayout();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setOnCallBackListener(CallBackListener listener) {
		callback = listener;
	}
	
}
