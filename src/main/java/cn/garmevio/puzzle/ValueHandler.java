/*
 * Handler on the given looper. A message with what = 1 passes its colour int to page.onBitmapReady
 * with a null bitmap. Every message then reaches the base handler.
 */
package cn.garmevio.puzzle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ValueHandler extends Handler
{

	final PuzzleView2		host;

	ValueHandler(PuzzleView2 puzzleview2, Looper looper)
	{
		super(looper);
		host = puzzleview2;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 1:
			// obj must be an Integer, since any other type throws ClassCastException here.
			int color = ((Integer)msg.obj).intValue();
			host.page.onBitmapReady(color, null);
			break;
		}
		super.handleMessage(msg);
	}
}
