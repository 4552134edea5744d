/*
 * Handles upload responses by showing a short toast on failure, on finish and on success, the last
 * with the response text appended, and then passing each event to the parent class. Success also
 * logs the response, while onError is empty and shows nothing.
 */
package cn.garmevio.jane;

import android.widget.Toast;

import cn.garmevio.log.Logger;
import cn.garmevio.http.FileResponseHandler;

class UploadCallback
  extends FileResponseHandler
{
  final MainActivity activity;
  
  UploadCallback(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(Throwable error, int code, String message)
  {
    Toast.makeText(this.activity.context2, "上传文件失败", Toast.LENGTH_SHORT).show();
    super.onFailure(error, code, message);
  }
  
  @Override
  public void onFinish()
  {
    Toast.makeText(this.activity.context2, "上传文件结束", Toast.LENGTH_SHORT).show();
    super.onFinish();
  }
  
  @Override
  public void onError(int code, String message) {}
  
  @Override
  public void onSuccess(String response)
  {
    Toast.makeText(this.activity.context2, "上传文件成功" + response, Toast.LENGTH_SHORT).show();
    Logger.debug("UPLOAD", "返回消息" + response);
    super.onSuccess(response);
  }
}
