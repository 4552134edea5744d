/*
 * Loads puzzle effect items and groups into the static fields of EffectUtils, then reads the share
 * configuration. Only the share step is inside the try block: an exception there is printed and
 * dropped, while one from effect loading propagates out of run.
 */
package cn.garmevio.jane;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.log.Logger;
import cn.garmevio.theme.EffectConfigLoader;

class LoadShareConfigTask
  implements Runnable
{
  final MainActivity activity;
  
  LoadShareConfigTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    EffectUtils.effectItems = EffectConfigLoader.loadPuzzleEffects(this.activity.context2);
    EffectUtils.effectGroups = EffectConfigLoader.loadPuzzleAddInfo(this.activity.context2);
    try
    {
      Logger.debug(this.activity.tag2, "读分享相关的配置");
      ShareConfigure.loadConfig(this.activity.context2);
      Logger.debug(this.activity.tag2, "读分享相关的配置完毕");
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
