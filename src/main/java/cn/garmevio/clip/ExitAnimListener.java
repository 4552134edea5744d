package cn.garmevio.clip;

import android.view.animation.Animation;

import cn.garmevio.jane.MainActivity;

/**
 * Ends the cancel/back slide-out.
 */
class ExitAnimListener implements Animation.AnimationListener {

	final ClipPage owner;
	
	ExitAnimListener(ClipPage owner){
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {	
		// Must be set before onBackPressed, so ClipPage.onBackPressed returns false and lets the
		// back press complete.
		owner.finished = true;
		MainActivity.instance.onBackPressed();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
