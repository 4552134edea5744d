/*
 * Runnable that loads the big thumbnail of one page through loadBigThumbAsync on whichever thread
 * runs it.
 */
package cn.garmevio.effect;

class LoadPageRunnable implements Runnable {
   final PuzzleView view;
   private final int pageIndex;

   LoadPageRunnable(PuzzleView view, int pageIndex) {
      this.view = view;
      this.pageIndex = pageIndex;
   }

   public void run() {
      this.view.loadBigThumbAsync(this.pageIndex);
   }
}
