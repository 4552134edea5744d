/*
 * Listens to the change-all panel's slide-in after the slider row is dismissed. At start it sets
 * the change-all button's image according to tipsShown. At end it scrolls the effect strip to the
 * previously chosen effect and shows the change tips.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.anim.AnimationUtils2;

class ScrollAfterAnimation implements Animation.AnimationListener {
	final  ToolbarClickListener2 owner;  // Captured from nested-class construction

	ScrollAfterAnimation(ToolbarClickListener2 owner) {
		this.owner=owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 执行明暗滚动条之后的动画后，需要根据点击的是第几项来滚动
		if(owner.owner.lastChosen >= 0 && owner.owner.lastChosen < owner.owner.effectContainer.getChildCount()) {
			View child=owner.owner.effectContainer.getChildAt(owner.owner.lastChosen);
			// halfLength holds the full strip width and is halved below; width 600 and child left
			// 900 scroll to 600, putting the item's left edge at the strip's centre.
			int halfLength=owner.owner.scrollview.getWidth();
			int offset=child.getLeft();
			owner.owner.scrollview.smoothScrollTo(offset - halfLength / 2, 0);
		}
		owner.owner.showChangeTips();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(owner.owner.tipsShown) {
			owner.owner.changeAllButton.setImageResource(R.drawable.choose_change_all_effect_button_no);
		}
		else {
			owner.owner.changeAllButton.setVisibility(View.VISIBLE);
			owner.owner.changeAllButton.setImageDrawable(owner.owner.getResources().getDrawable(R.drawable.choose_effect_all_btn));
			Animation aniLoad=owner.owner.allEffectLoading.getAnimation();
			// The spinner is restarted only while the all-effect loading animation is still
			// running.
			if(aniLoad != null && !aniLoad.hasEnded()) {
				AnimationUtils2.rotateInfinite(owner.owner.changeAllLoading, 250, null);
			}
		}
	}

}
