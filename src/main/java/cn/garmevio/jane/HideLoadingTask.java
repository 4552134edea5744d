package cn.garmevio.jane;

/**
 * When run, it hides the activity's loading view and does nothing more.
 */
class HideLoadingTask
  implements Runnable
{
  final MainActivity activity;
  
  HideLoadingTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.setLoadingVisible(false);
  }
}
