/*
 * A click on the dialog exits the app through exitApp(true); the which argument is not read.
 */
package cn.garmevio.jane;

import android.content.DialogInterface;

class DialogRetryListener
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;
  
  DialogRetryListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.exitApp(true);
  }
}
