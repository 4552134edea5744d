/*
 * Any click on the dialog, whatever its which value, exits the app through exitApp(true).
 */
package cn.garmevio.jane;

import android.content.DialogInterface;

class DialogOkListener
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;
  
  DialogOkListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.exitApp(true);
  }
}
