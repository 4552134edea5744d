/*
 * Reacts to the edit panel's slide animation on the shared PuzzleEditView2. At the start it flags
 * the view as animating, stops touch-down on the puzzle view and picks the change-all button image
 * from tipsShown. At the end it hides the bottom bar. PanelAnimListener later clears the same flag
 * and turns touch back on.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

import com.phpshop.universal.postermaster.R;

class EditAnimListener implements Animation.AnimationListener
{
	final PuzzleEditView2 owner;
	
	EditAnimListener(PuzzleEditView2 puzzleview)
	{
		owner = puzzleview;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.bottomBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		owner.isAnimating = true;
		owner.puzzleView.setCanDown(false);
		if(owner.tipsShown)
		{
			owner.changeAllButton.setImageResource(R.drawable.choose_change_all_effect_button_no);
		}
		else
		{
			owner.changeAllButton.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_all_btn));
		}
	}
}
