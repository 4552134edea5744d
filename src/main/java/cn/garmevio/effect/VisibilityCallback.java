/*
 * Shows or hides two background highlights together. True makes both VISIBLE. False makes them
 * INVISIBLE, which keeps their layout space. Each view changes only when its current state differs
 * from the target.
 */
package cn.garmevio.effect;

import android.view.View;

class VisibilityCallback implements ToggleListener
{
	final PuzzleEditView2 owner;
	
	VisibilityCallback(PuzzleEditView2 puzzleview)
	{
		owner = puzzleview;
	}
	
	@Override
	public void onToggle(boolean value)
	{
		if(value)
		{
			if(owner.bgButtonHighlight.getVisibility() != View.VISIBLE)
			{
				owner.bgButtonHighlight.setVisibility(View.VISIBLE);
			}
			if(owner.templateBtnBg.getVisibility() != View.VISIBLE)
			{
				owner.templateBtnBg.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(owner.bgButtonHighlight.getVisibility() == View.VISIBLE)
			{
				owner.bgButtonHighlight.setVisibility(View.INVISIBLE);
			}
			if(owner.templateBtnBg.getVisibility() == View.VISIBLE)
			{
				owner.templateBtnBg.setVisibility(View.INVISIBLE);
			}
		}

	}
}
