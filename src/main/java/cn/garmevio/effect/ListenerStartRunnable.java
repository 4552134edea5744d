/*
 * Main-thread runnable that calls onStart on the view's initializeListener, checking for null when
 * it runs.
 */
package cn.garmevio.effect;

class ListenerStartRunnable implements Runnable {
   final LoadAllPagesRunnable parent;

   ListenerStartRunnable(LoadAllPagesRunnable parent) {
      this.parent = parent;
   }

   public void run() {
      if(this.parent.view.initializeListener != null) {
         this.parent.view.initializeListener.onStart();
      }

   }
}
