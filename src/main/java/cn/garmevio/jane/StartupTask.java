/*
 * When run, calls StatisticsHelper.flushStatistics; the stored activity is not read.
 */
package cn.garmevio.jane;

class StartupTask
  implements Runnable
{
  final MainActivity activity;
  
  StartupTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    StatisticsHelper.flushStatistics();
  }
}
