/*
 * When the dialog is cancelled, exits the app by calling exitApp(true) on the stored activity.
 */
package cn.garmevio.jane;

import android.content.DialogInterface;

class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final MainActivity activity;
  
  DialogCancelListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.activity.exitApp(true);
  }
}
