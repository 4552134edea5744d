/*
 * Same loop as CountedTickTask with no upper bound: ticks 1, 2, 3 and on every interval ms until
 * the owner is stopped; an interrupted sleep only prints and the loop goes on.
 */
package cn.garmevio.anim;

import android.os.Message;

class UnlimitedTickTask implements Runnable
{
	final RepeatingTimer owner;

	UnlimitedTickTask(RepeatingTimer owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		for(int i = 1; ; i++)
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
