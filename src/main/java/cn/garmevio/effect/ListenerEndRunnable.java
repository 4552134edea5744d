/*
 * Main-thread runnable that calls onEnd on the view's initializeListener, checking for null when
 * it runs.
 */
package cn.garmevio.effect;

class ListenerEndRunnable implements Runnable {
   final LoadAllPagesRunnable parent;

   ListenerEndRunnable(LoadAllPagesRunnable parent) {
      this.parent = parent;
   }

   public void run() {
      if(this.parent.view.initializeListener != null) {
         this.parent.view.initializeListener.onEnd();
      }

   }
}
