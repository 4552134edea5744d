package cn.garmevio.recommend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.ScreenUtils;

import java.net.URLDecoder;

class AdBannerClickListener implements View.OnClickListener {

   final AdBannerView host;

   AdBannerClickListener(final AdBannerView host) {
      this.host = host;
   }

   @Override
   public void onClick(View v) {
       if (host.bannerUrl != null) {
	       // An http tracking value is posted only while a network is available; any other value
	       // is recorded as a plain event.
	       if (host.bannerUrl.startsWith("http://")) {
	           if (NetworkUtils.isNetworkAvailable(host.getContext())) {
	               StatisticsHelper.postDebugLog(host.bannerUrl);
	           }
	       }
	       else {
	           StatisticsHelper.trackEvent(host.bannerUrl);
	       }
       }
      if ((host.linkUrl != null) && (host.linkUrl.indexOf("http://") != -1)) {
          if (ScreenUtils.hasBrowser(host.getContext())) {
              Uri uri = Uri.parse(host.linkUrl);
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              Activity activity = (Activity)host.getContext();
              if (activity != null) {
                  activity.startActivity(intent);
              }
          }
          else {
              Toast.makeText(host.getContext(), "手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
          }
      }
      else if (host.linkUrl != null) {
    	  // Decoding happens before dispatchUrl splits the link, so an encoded "?" or "&" becomes
    	  // a real separator.
    	  host.dispatchUrl(URLDecoder.decode(host.linkUrl));
      }
   }
}
