/*
 * Runs on the host's handler once the slide-up finishes, and opens the text editor with the values
 * captured at tap time.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;

class EnterEditRunnable
	implements java.lang.Runnable
{

	final EnterEditAnimListener		animListener;
	private final Template template;
	private final int index;
	private final Rect rect;

	EnterEditRunnable(EnterEditAnimListener entereditanimlistener, Template template1, int i, Rect rect1)
	{
		animListener = entereditanimlistener;
		template = template1;
		index = i;
		rect = rect1;
	}

	@Override
	public void run()
	{
		animListener.listener.host.showTextEdit(template, index, rect);
	}

}
