/*
 * Shows a full-screen welcome page: a RelativeLayout whose splash image is center-cropped to fill
 * it, plus an optional small spinner. It implements PageLifecycle so BasePageActivity can host it
 * as a root page. Every event callback returns false except onBackPressed, so the activity keeps
 * handling keys and results while back presses are swallowed.
 */
package cn.garmevio.jane;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class WelcomePageView extends RelativeLayout implements PageLifecycle {
   private ImageView welcomeImage;
   private Bitmap bitmap = null;

   public WelcomePageView(Context context) {
      super(context);
      this.initView(context);
   }

   /**
    * Each call adds another spinner; it is centered horizontally, 50 dp above the bottom edge.
    */
   public void showLoading() {
      ProgressBar progressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleSmall);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // The margin is converted from dp to pixels so its distance is the same across screen
      // densities.
      params.bottomMargin = ScreenUtils.dpToPx(50);
      this.addView(progressBar, params);
   }

   protected void initView(Context context) {
      ImageView imageView = new ImageView(context);
      // -1 is MATCH_PARENT, so the image covers the whole view.
      RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, -1);
      rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView.setImageResource(R.drawable.main_welcome);
      this.addView(imageView, rl);
   }

   public boolean onPageResult(int requestCode, int resultCode, Intent data) {
      return false;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return false;
   }

   public boolean onBackPressed() {
      // Returning true stops BasePageActivity from calling handleBackPress while this page is
      // active.
      return true;
   }

   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return false;
   }

   public boolean onStop() {
      return false;
   }

   public boolean onPause() {
      return false;
   }

   public boolean onStart() {
      return false;
   }

   public boolean onResume() {
      return false;
   }

   /**
    * Recycles the held bitmap only once; the field is cleared so a second release does nothing.
    */
   public void release() {
      if(this.bitmap != null && !this.bitmap.isRecycled()) {
         this.bitmap.recycle();
         this.bitmap = null;
      }

   }

   public boolean onDestroy() {
      return false;
   }

   public void restore() {
   }
}
