package cn.garmevio.puzzle;

/**
 * 模板加载进度回调
 */
public interface LoadStateListener
{
	/**
	 * 开始加载模板
	 */
	public void onLoadStart();

	/**
	 * 结束加载模板
	 */
	public void onLoadEnd();
}
