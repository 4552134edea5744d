/*
 * Shows a blocking progress dialog on the parent while images load and removes it when loading
 * finishes, also clearing the parent's busy flag. The parent's progressDialog field is the shared
 * slot, and null means no dialog.
 */
package cn.garmevio.effect;

import android.app.ProgressDialog;

class ProgressDialogCallback implements ActionListener {
   final PuzzleView2 parent;

   ProgressDialogCallback(PuzzleView2 parent) {
      this.parent = parent;
   }

   public void onStart() {
      // An earlier dialog is dismissed first, so repeated starts leave only one dialog on screen.
      if(this.parent.progressDialog != null) {
         this.parent.progressDialog.dismiss();
         this.parent.progressDialog = null;
      }

      this.parent.progressDialog = new ProgressDialog(this.parent.getContext());
      this.parent.progressDialog.setCancelable(false);
      this.parent.progressDialog.setMessage("加载图片中");
      this.parent.progressDialog.show();
   }

   /**
    * The shadow shows only when a dialog was showing, which means after onStart.
    */
   public void onFinish() {
      this.parent.busy = false;
      if(this.parent.progressDialog != null) {
         this.parent.progressDialog.setCancelable(true);
         this.parent.progressDialog.dismiss();
         this.parent.progressDialog = null;
         this.parent.picView.setShadowVisible(true);
      }

   }
}
