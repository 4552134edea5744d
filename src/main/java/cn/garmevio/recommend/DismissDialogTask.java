/*
 * Runs on the main thread after the background load: it rebuilds the recommend view from the
 * loaded lists, then dismisses the loading dialog if it is still showing and clears it, ignoring
 * any dismissal error.
 */
package cn.garmevio.recommend;

class DismissDialogTask implements Runnable {

   final RecommendLoadTask task;

   DismissDialogTask(final RecommendLoadTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      task.host.refresh();
      try {
         if (task.host.loadingDialog != null) {
            if (task.host.loadingDialog.isShowing()) {      //检查是否正在显示,不然程序可能报错
               task.host.loadingDialog.dismiss();
               task.host.loadingDialog = null;
            }
         }
      } catch (Exception e) {
      }
   }
}
