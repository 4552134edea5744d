/*
 * Routes clicks by the view ids set in RecommendView. Id 11, the back button, asks the current
 * RecommendPage to go back; ids 12, 13 and 14 select list types 1, 2 and 3, then redraw the tabs
 * and the list through reloadAdapter.
 */
package cn.garmevio.recommend;

import android.view.View;

class RecommendClickListener implements View.OnClickListener {

   final RecommendView host;

   RecommendClickListener(final RecommendView host) {
      this.host = host;
   }

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case 11:
         // 返回
    	  if (RecommendPage.instance != null) {
              RecommendPage.instance.goBack();
          }
         break;
      case 12:
         // 拍照神器
         RecommendManager.setCurrentType(1);
         host.reloadAdapter();
         break;
      case 13:
         // 推荐平台
         RecommendManager.setCurrentType(2);
         host.reloadAdapter();
         break;
      case 14:
         // 应用
         RecommendManager.setCurrentType(3);
         host.reloadAdapter();
         break;
      default:
         break;
      }
   }
}
