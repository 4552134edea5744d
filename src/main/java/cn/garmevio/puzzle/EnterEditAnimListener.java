/*
 * Carries the tapped item's index, template and rect through the 200 ms slide-up. When the
 * animation ends, it posts EnterEditRunnable to the host's handler, so the editor opens after this
 * callback returns.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;
import android.view.animation.Animation;

class EnterEditAnimListener
	implements android.view.animation.Animation.AnimationListener
{

	final EnterEditListener		listener;
	private final Template template;
	private final int index;
	private final Rect rect;

	EnterEditAnimListener(EnterEditListener entereditlistener, Template template1, int i, Rect rect1)
	{
		listener = entereditlistener;
		template = template1;
		index = i;
		rect = rect1;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		listener.host.handler.post(new EnterEditRunnable(this, template, index, rect));
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

}
