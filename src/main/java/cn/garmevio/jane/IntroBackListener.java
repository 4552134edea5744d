/*
 * When the intro finishes, records its help flag and saves the config, then calls onBackPressed on
 * the static MainActivity instance rather than on the stored activity.
 */
package cn.garmevio.jane;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.intro.IntroListener;

class IntroBackListener
  implements IntroListener
{
  final MainActivity activity;
  
  IntroBackListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onIntroFinished()
  {
    AppConfig2.addHelpFlag("intropage_puzzlespage_1.0");
    AppConfig2.save(this.activity.context2);
    MainActivity.instance.onBackPressed();
  }
}
