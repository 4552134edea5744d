/*
 * Turns the Tencent SDK's result for a Qzone post into a ShareListener outcome. onComplete reports
 * success only when the response's "ret" field is 0. Cancel, error, a missing ret or any other ret
 * value report failure. callback must be non-null, since every path calls it without a check.
 */
package cn.garmevio.shareWeibo;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import cn.garmevio.log.Logger;

class QqShareUiListener implements IUiListener
{
	private final Context context;
	private final ShareListener callback;

	QqShareUiListener(Context context, ShareListener callback)
	{
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onCancel()
	{
		Logger.debug("Share", "在SDK 中取消 上传  QQ空间动态，分享失败");
		this.callback.onFailure();
	}

	@Override
	public void onComplete(Object result)
	{
		Logger.print("onComplete-----");
		// The SDK result is cast to JSONObject. For {"ret":0} onSuccess runs; for {"ret":1}, or a
		// response without ret, onFailure runs.
		JSONObject response = (JSONObject)result;
		Logger.print("onComplete-----> response = " + response.toString());
		int res = -1;
		try
		{
			res = response.getInt("ret");
			Logger.print("onComplete-----> response -->ret= " + res);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Logger.debug("Share", "在SDK 中上传  到QQ空间动态失败，分享失败");
			this.callback.onFailure();
			return;
		}
		if (res == 0)
		{
			Logger.debug("Share", "在SDK中上传  到QQ空间动态成功，分享成功");
			this.callback.onSuccess();
		}
		else
		{
			this.callback.onFailure();
		}
	}

	@Override
	public void onError(UiError errorInfo)
	{
		// Errors also show a long toast with the SDK's message and detail, so this must run on a
		// thread where a Toast can be shown.
		String errorStr = "发送QQ空间失败：errorMsg:" + errorInfo.errorMessage + "errorDetail:" + errorInfo.errorDetail;
		Toast.makeText(this.context, errorStr, Toast.LENGTH_LONG).show();
		Logger.debug("Share", "在SDK  中上传  到QQ空间动态出错，将被标志为分享失败");
		this.callback.onFailure();
	}
}
