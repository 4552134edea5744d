/*
 * Background loader started by EffectRenderer.load. When the queue is empty it sleeps for 100 ms
 * and checks again. Otherwise it takes the first path and decodes and caches it through
 * loadBitmap. The loop never ends; an interrupt is only printed and the loop continues.
 */
package cn.garmevio.gl;

class LoadThread extends Thread
{
	final EffectRenderer owner;
				
	LoadThread(EffectRenderer renderer)
	{
		owner = renderer;
	}
				
	@Override
	public void run()
	{
		super.run();
		while(true)
		{
			if(owner.loadQueue.size() == 0)
			{
				try
				{
					Thread.sleep(100);
				} catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				continue;
			}
						
			String f = owner.loadQueue.remove(0);
			owner.loadBitmap(f);
		}
	}
}
