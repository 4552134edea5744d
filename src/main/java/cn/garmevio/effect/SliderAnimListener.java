/*
 * Prepares the slider row as its slide-in animation begins. It copies the selected item's alpha
 * into the seek bar. It then sets the apply-to-all button: a dimmed icon when the original state
 * is applied, otherwise the normal icon with its loading spinner.
 */
package cn.garmevio.effect;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.anim.AnimationUtils2;

class SliderAnimListener implements Animation.AnimationListener
{
	final EffectClickListener owner;
	
	SliderAnimListener(EffectClickListener effectclicklistener)
	{
		owner = effectclicklistener;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		int sat = owner.owner.puzzleView.getSelectAlpha();
		// Values outside 0..100, such as -1, leave the seek bar where it was.
		if(sat >= 0 && sat <= 100)
		{
			owner.owner.alphaSeekBar.setProgress(sat);
		}
		if(owner.owner.tipsShown)
		{
			Drawable icon = owner.owner.getResources().getDrawable(R.drawable.choose_effect_slider_all_change_button);
			// An alpha of 75 out of 255 draws the icon at about 29% opacity.
			icon.setAlpha(75);
			owner.owner.allEffect.setImageDrawable(icon);
		}
		else
		{
			owner.owner.allEffect.setVisibility(View.VISIBLE);
			owner.owner.allEffect.setImageDrawable(owner.owner.getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
			// The spinner on allEffectLoading is restarted only while changeAllLoading still has
			// an unfinished animation.
			Animation rotator = owner.owner.changeAllLoading.getAnimation();
			if(rotator != null && !rotator.hasEnded()) 
				AnimationUtils2.rotateInfinite(owner.owner.allEffectLoading, 250L, null);
		}
	}
}
