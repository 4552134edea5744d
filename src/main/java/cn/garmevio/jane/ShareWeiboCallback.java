package cn.garmevio.jane;

import cn.garmevio.listener.Listener;
import cn.garmevio.shareWeibo.ShareCallback;

/**
 * onFinish, onRelease and onUpdate all call onSendFinish(), and only onInit calls onSendStart().
 * Every call is skipped when shareHandler is null.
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
      this.shareHandler.onSendFinish();
    }
  }
  
  @Override
  public void onInit()
  {
    if (this.shareHandler != null) {
      this.shareHandler.onSendStart();
    }
  }
  
  @Override
  public void onRelease()
  {
    if (this.shareHandler != null) {
      this.shareHandler.onSendFinish();
    }
  }
  
  @Override
  public void onUpdate()
  {
    if (this.shareHandler != null) {
      this.shareHandler.onSendFinish();
    }
  }
}
