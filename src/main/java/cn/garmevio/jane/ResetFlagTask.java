/*
 * When run, sets the activity's backPressed flag back to false.
 */
package cn.garmevio.jane;

class ResetFlagTask
  implements Runnable
{
  final MainActivity activity;
  
  ResetFlagTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.backPressed = false;
  }
}
