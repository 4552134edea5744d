package cn.garmevio.jane;

import cn.garmevio.listener.Listener;
import cn.garmevio.shareWeibo.ShareCallback;

/**
 * onFinish, onRelease and onUpdate all call end(), and only onInit calls begin(). Every call is
 * skipped when shareHandler is null.
 */
class ShareWeiboCallback
  implements Listener
{
  final MainActivity activity;
  private ShareCallback shareHandler;
  
  public ShareWeiboCallback(MainActivity activity, ShareCallback shareHandler)
  {
    this.activity = activity;
    this.shareHandler = shareHandler;
  }
  
  @Override
  public void onFinish()
  {
    if (this.shareHandler != null) {
      this.shareHandler.end();
    }
  }
  
  @Override
  public void onInit()
  {
    if (this.shareHandler != null) {
      this.shareHandler.begin();
    }
  }
  
  @Override
  public void onRelease()
  {
    if (this.shareHandler != null) {
      this.shareHandler.end();
    }
  }
  
  @Override
  public void onUpdate()
  {
    if (this.shareHandler != null) {
      this.shareHandler.end();
    }
  }
}
