/*
 * Ends the confirm flow: once the page has slid out after confirmation, it calls
 * MainActivity.clearAllPages instead of performing a single back step.
 */
package cn.garmevio.clip;

import android.view.animation.Animation;

import cn.garmevio.jane.MainActivity;

class ReturnAnimListener implements Animation.AnimationListener{

	final ClickHandler owner;
	
	ReturnAnimListener(ClickHandler owner){
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		MainActivity.instance.clearAllPages();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
