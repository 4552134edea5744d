/*
 * Finishes hiding the share panel once its slide-out animation ends. It makes the panel invisible
 * and both of its buttons unclickable, then posts a HideSharePanelTask with the same flag to run
 * 20 ms later.
 */
package cn.garmevio.share;

import android.view.View;
import android.view.animation.Animation;

class HideSharePanelListener implements Animation.AnimationListener
{

	final PreviewView owner;

	HideSharePanelListener(PreviewView previewview, boolean flag)
	{
		super();
		owner = previewview;
		// True sends the follow-up task to restoreFirstView, false sends it to openMarket.
		restoreFirst = flag;
	}

	private final boolean restoreFirst;

	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.sharePanel.setVisibility(View.INVISIBLE);
		owner.shareCancelButton.setClickable(false);
		owner.shareOkButton.setClickable(false);
		owner.handler.postDelayed(new HideSharePanelTask(this, restoreFirst), 20L);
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
