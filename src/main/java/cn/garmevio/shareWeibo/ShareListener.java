package cn.garmevio.shareWeibo;

public interface ShareListener {

	public void onSuccess();
	public void onFailure();

}
