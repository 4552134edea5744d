/*
 * Background job that rebuilds the template images and, when memory allows, caches the big
 * thumbnail of every page. Listener callbacks posted to the main thread bracket the work. The
 * whole job holds view.cacheLock, so it cannot overlap other code locked on that object.
 */
package cn.garmevio.effect;

import android.os.Handler;
import android.os.Looper;

import cn.garmevio.utils.ScreenUtils;

class LoadAllPagesRunnable implements Runnable {
   final PuzzleView view;
   private final boolean forceReload;

   LoadAllPagesRunnable(PuzzleView view, boolean forceReload) {
      this.view = view;
      this.forceReload = forceReload;
   }

   public void run() {
      synchronized(this.view.cacheLock) {
         byte memoryFactor = 4;
         Handler handler = new Handler(Looper.getMainLooper());
         if(this.view.initializeListener != null) {
            handler.post(new ListenerStartRunnable(this));
         }

         this.view.reloadTemplateImages(this.forceReload);
         // screens close to 4:3 use the larger factor
         if(Math.abs((float)ScreenUtils.getScreenHeight() / (float)ScreenUtils.getScreenWidth() - 1.33) < 0.1) {
            memoryFactor = 8;
         }

         if(this.view.hasEnoughMemory(this.view.items.length, memoryFactor)) {
            for(int pageIndex = 0; pageIndex < this.view.items.length; ++pageIndex) {
               this.view.updateBigThumb(pageIndex);
            }

            // cacheEnabled records whether every page thumbnail was built in this run.
            this.view.cacheEnabled = true;
         } else {
            this.view.cacheEnabled = false;
         }

         if(this.view.initializeListener != null) {
            // When both callbacks are posted to the same looper, onStart runs before this delayed
            // onEnd.
            handler.postDelayed(new ListenerEndRunnable(this), 100L);
         }

      }
   }
}
