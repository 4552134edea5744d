/*
 * Sizes the template area inside TemplateView from its scale, taken as width over height. It then
 * rebuilds the view's children, the shadow first and then the template view, both centered.
 */
package cn.garmevio.effect;

import android.widget.FrameLayout;

import cn.garmevio.utils.ScreenUtils;

class ImageLayoutTask implements Runnable {
   final TemplateView view;

   ImageLayoutTask(TemplateView view) {
      this.view = view;
   }

   @Override
   public void run() {
      int height;
      int width;
      float available;
      // fit the template into the view, keeping its aspect ratio
      if(this.view.scale < 1.0F) {
         // available is the width over height of the area left after the side and top/bottom
         // insets. With insets of 80 and 60 on a 1000 by 800 view it is 840/680, about 1.24, so a
         // scale of 0.75 gives height 680 and width 510.
         available = (float)(this.view.getWidth() - ScreenUtils.toPixels(40) * 2) / (float)(this.view.getHeight() - ScreenUtils.toPixels(30) * 2);
         if(this.view.scale < available) {
            height = this.view.getHeight() - ScreenUtils.toPixels(30) * 2;
            width = (int)((float)height * this.view.scale);
         } else {
            width = this.view.getWidth() - ScreenUtils.toPixels(40) * 2;
            height = (int)((float)width / this.view.scale);
         }
      } else {
         width = this.view.getWidth() - ScreenUtils.toPixels(40) * 2;
         height = (int)((float)width / this.view.scale);
      }

      this.view.removeAllViews();
      FrameLayout.LayoutParams params;
      // a thinner shadow border on 4:3 screens
      if(Math.abs((float)ScreenUtils.getScreenHeight() / (float)ScreenUtils.getScreenWidth() - 1.33D) < 0.1D) {
         params = new FrameLayout.LayoutParams(ScreenUtils.toPixels(17) + width, ScreenUtils.toPixels(17) + height);
      } else {
         params = new FrameLayout.LayoutParams(ScreenUtils.toPixels(34) + width, ScreenUtils.toPixels(34) + height);
      }

      // Gravity 17 is CENTER.
      params.gravity = 17;
      this.view.addView(this.view.shadowView, params);
      params = new FrameLayout.LayoutParams(width, height);
      params.gravity = 17;
      this.view.addView(this.view.templateView, params);
   }
}
