/*
 * Background work started by RecommendView.startLoading. It builds the query parameters and
 * fetches and parses the app list through loadData. If all three lists are still empty, it falls
 * back to AppListStore.loadAppList, then posts DismissDialogTask to the main-thread handler.
 */
package cn.garmevio.recommend;

import cn.garmevio.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

class RecommendLoadTask implements Runnable {

   final RecommendView host;

   RecommendLoadTask(final RecommendView host) {
      this.host = host;
   }

   @Override
   public void run() {
      List<NameValuePair2> params = new ArrayList<NameValuePair2>();
      params.add(new NameValuePair2("ctype", "jianpin_android"));
      params.add(new NameValuePair2("version", ScreenUtils.getVersionName(host.context)));
      params.add(new NameValuePair2("os", "android"));
      // A random parameter makes every request URL different.
      params.add(new NameValuePair2("random", String.valueOf(Math.random())));

      host.loadData(params);

      if ((RecommendManager.getFirstList().size() == 0) && (RecommendManager.getSecondList().size() == 0) && (RecommendManager.getThirdList().size() == 0))  
      {
          AppListStore.loadAppList();
      }
      
      // View updates must run on the handler's main looper, not on this worker thread.
      host.handler.post(new DismissDialogTask(this));
   }
}
