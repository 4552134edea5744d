/*
 * When run, saves AppConfig2 with the application context, then shows the template intro.
 */
package cn.garmevio.jane;

import cn.garmevio.config2.AppConfig2;

class DelayedInitTask
  implements Runnable
{
  final MainActivity activity;
  
  DelayedInitTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    AppConfig2.save(this.activity.getApplicationContext());
    this.activity.showTemplateIntro();
  }
}
