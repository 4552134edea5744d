package cn.garmevio.shareWeibo;

public interface TokenResultListener
{

	// error msg, success is id
	public void onResult(boolean success, String msg, String id);

}
