/*
 * Receives the ad banner's result. On true, it adds the banner to the ad container and reveals it;
 * on false, it hides the container and clears both references, so later results find adView null
 * and do nothing.
 */
package cn.garmevio.recommend;

import android.view.View;

class RecommendViewCallback implements CallBackListener {

   final RecommendView host;

   RecommendViewCallback(final RecommendView host) {
      this.host = host;
   }

   @Override
   public void onResult(boolean showing) {

      if (host.adView != null) {
         if (showing) {
            if (host.adContainer != null) {
               host.adContainer.addView(host.adView);
               host.adContainer.setVisibility(View.VISIBLE);
            }
         } else {
             if (host.adContainer != null) {
                host.adContainer.setVisibility(View.GONE);
             }
             host.adContainer = null;
             host.adView = null; 
         }
      }
   }
}
