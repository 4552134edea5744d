package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

/**
 * The change-all layout has slid out to the right for the alpha slider and is hidden.
 */
class ChangeAllAnimListener implements Animation.AnimationListener
{
	final EffectClickListener owner;

	ChangeAllAnimListener(EffectClickListener effectclicklistener)
	{
		owner = effectclicklistener;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.owner.changeAllLayout.setVisibility(View.GONE);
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
