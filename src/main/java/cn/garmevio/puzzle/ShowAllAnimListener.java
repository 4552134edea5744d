/*
 * Drives the apply-all frame's slide-in. At start it sets the apply-all button image from
 * tipsShown and, if the other button's spinner is still turning, starts this button's spinner too.
 * At end it scrolls the thumbnail row toward the selected thumbnail and shows the tips.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.anim.AnimationUtils2;

class ShowAllAnimListener implements Animation.AnimationListener
{
	final EffectClickListener clickListener;

	ShowAllAnimListener(EffectClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if(clickListener.panel.selectedItem >= 0 && clickListener.panel.selectedItem < clickListener.panel.effectItemsLayout.getChildCount())
		{
			View thatView = clickListener.panel.effectItemsLayout.getChildAt(clickListener.panel.selectedItem);
			// For a scroll view 600 wide the center is 300, so a thumbnail at left 900 scrolls to
			// 600 and its left edge sits in mid view.
			int centerOfView = clickListener.panel.effectScrollView.getWidth() / 2;
			int offsetOfView = thatView.getLeft();
			clickListener.panel.effectScrollView.smoothScrollTo(offsetOfView - centerOfView, 0);
		}

		clickListener.panel.showTips();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		if(clickListener.panel.tipsShown)
		{
			clickListener.panel.changeAllButton.setImageResource(R.drawable.choose_change_all_effect_button_no);
		}
		else
		{
			clickListener.panel.changeAllButton.setVisibility(View.VISIBLE);
			clickListener.panel.changeAllButton.setImageDrawable(clickListener.panel.getResources().getDrawable(R.drawable.choose_effect_all_btn));

			Animation anim = clickListener.panel.allButtonLoading.getAnimation();
			if(anim != null && !anim.hasEnded())
			{
				AnimationUtils2.rotateInfinite(clickListener.panel.loadingImage, 250, null);
			}
		}
	}
}
