package cn.garmevio.jane;

/**
 * When run, it leaves the splash page for the intro page or the home page.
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
    this.activity.routeAfterCheck(false);
  }
}
