/*
 * Receiving end of RepeatingTimer: passes arg1 of each message 4369 to the owner's callback,
 * dropping ticks that arrive after stop.
 */
package cn.garmevio.anim;

import android.os.Handler;
import android.os.Message;

class TickHandler extends Handler
{
	final RepeatingTimer owner;

	TickHandler(RepeatingTimer owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// 计时线程发出的节拍消息
			case 4369:
				if(!owner.stopped)
				{
					owner.callback.onTick(msg.arg1);
				}
				break;
		}
	}
}
