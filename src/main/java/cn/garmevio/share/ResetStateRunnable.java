/*
 * When run, it returns the PreviewView to its first view.
 */
package cn.garmevio.share;

/**
 * 重置为初始视图
 */
class ResetStateRunnable implements Runnable
{
	final PreviewView owner;
	
	ResetStateRunnable(PreviewView ow)
	{
		owner = ow;
	}
	
	public void run()
	{
		owner.showFirstView();
	}
}
