/*
 * Posted 50 ms after the view tree is built to start animateIn.
 */
package cn.garmevio.tobeauty;

class ShowAnimationTask implements Runnable
{
	final ToBeautyView page;

	ShowAnimationTask(ToBeautyView page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		page.animateIn();
	}
}
