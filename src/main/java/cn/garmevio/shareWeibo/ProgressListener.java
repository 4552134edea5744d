package cn.garmevio.shareWeibo;

public interface ProgressListener{
	
	void onProgress(int progress);

}
