/*
 * Sleeps interval ms, then sends tick i (1 to repeatCount) to the owner's handler as message 4369
 * with i in arg1; the stop check after each sleep ends it early.
 */
package cn.garmevio.anim;

import android.os.Message;

class CountedTickTask implements Runnable
{
	final RepeatingTimer owner;

	CountedTickTask(RepeatingTimer owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		for(int i = 1; i <= owner.repeatCount; i++)
		{
			try
			{
				Thread.sleep(owner.interval);
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			if(owner.isStopped())
			{
				break;
			}
			Message message = owner.handler.obtainMessage();
			message.arg1 = i;
			message.what = 4369;
			owner.handler.sendMessage(message);
		}
	}
}
