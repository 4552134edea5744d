/*
 * Prepares the alpha slider as its slide-in animation starts: the view's current effect alpha is
 * copied into the seek bar. The apply-all button is then dimmed when the effect is already applied
 * to all pictures (tipsShown), or otherwise shown in its active form. Repeat and end do nothing.
 */
package cn.garmevio.puzzle;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.anim.AnimationUtils2;

class AllSliderAnimListener implements Animation.AnimationListener
{
	final ThumbClickListener thumbListener;

	AllSliderAnimListener(ThumbClickListener thumbListener)
	{
		this.thumbListener = thumbListener;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		int alpha = thumbListener.panel.puzzleView.getEffectAlpha();
		// Only values from 0 to 100 reach the seek bar; a value such as -1 leaves its progress
		// unchanged.
		if(alpha >= 0 && alpha <= 100)
			thumbListener.panel.alphaSeekBar.setProgress(alpha);
		if(thumbListener.panel.tipsShown)
		{
			Drawable drawable = thumbListener.panel.getResources().getDrawable(R.drawable.choose_effect_slider_all_change_button);
			drawable.setAlpha(75);
			thumbListener.panel.allButton.setImageDrawable(drawable);
		}
		else
		{
			thumbListener.panel.allButton.setVisibility(View.VISIBLE);
			thumbListener.panel.allButton.setImageDrawable(thumbListener.panel.getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));

			Animation anim = thumbListener.panel.loadingImage.getAnimation();
			// If the spinner on the effect list is still turning, the apply-all job is running, so
			// a spinner is also started on the slider's button.
			if(anim != null && !anim.hasEnded())
			{
				AnimationUtils2.rotateInfinite(thumbListener.panel.allButtonLoading, 250, null);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{

	}
}
