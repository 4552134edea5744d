/*
 * Finishes the effect row's slide-out started by EffectClickListener. It sets both the effect row
 * and the change-all layout to GONE, so they take no layout space afterwards. It reaches the edit
 * view through the click listener's owner.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

class HideAnimListener implements Animation.AnimationListener
{
	final EffectClickListener owner;
	
	HideAnimListener(EffectClickListener effectclicklistener)
	{
		owner = effectclicklistener;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.owner.effectRow.setVisibility(View.GONE);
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
