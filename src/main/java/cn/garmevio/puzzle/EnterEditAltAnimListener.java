/*
 * Carries the tapped item's index, template and rect through the slide-up animation. When the
 * animation ends, it posts EnterEditAltRunnable to the host's handler, so the editor opens after
 * this callback returns.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;
import android.view.animation.Animation;

class EnterEditAltAnimListener
	implements android.view.animation.Animation.AnimationListener
{

	final EnterEditAltListener		listener;
	private final Template template;
	private final int index;
	private final Rect rect;

	EnterEditAltAnimListener(EnterEditAltListener enteredits, Template template1, int i, Rect rect1)
	{
		listener = enteredits;
		template = template1;
		index = i;
		rect = rect1;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		listener.host.handler.post(new EnterEditAltRunnable(this, template, index, rect));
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
