package cn.garmevio.shareWeibo;

/**
 * Result of a WeiboAuthManager authorisation: the AccessItem on success, or a code and message.
 */
public interface ResultCallback
{
	public void onSuccess(Object result);

	public void onFailure(int code, String message);
}
