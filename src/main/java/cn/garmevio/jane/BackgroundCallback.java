/*
 * On every tick, calls restart(false) on the shared AdDownloadManager instance.
 */
package cn.garmevio.jane;

import cn.garmevio.download.AdDownloadManager;
import cn.garmevio.utils.TickListener;

class BackgroundCallback
  implements TickListener
{
  final MainActivity activity;
  
  BackgroundCallback(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onTick()
  {
    AdDownloadManager.getInstance().restart(false);
  }
}
