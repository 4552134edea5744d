/*
 * The single click handler of PuzzleSaveView. A tap on either option column hides the other
 * column, centres the tapped one and reports the choice to the listener. Any other tap, including
 * one on the background, goes back.
 */
package cn.garmevio.effect;

import android.view.View;

import cn.garmevio.jane.MainActivity;

class PuzzleSaveClickHandler implements View.OnClickListener
{
	final PuzzleSaveView	owner;



	PuzzleSaveClickHandler(final PuzzleSaveView saveView)
	{
		owner = saveView;
	}

	@Override
	public void onClick(View v)
	{
		if(v == owner.rightColumn)
		{
			// Unhooked first, so a second tap cannot start the animation again.
			owner.rightColumn.setOnClickListener(null);
			owner.leftColumn.setVisibility(View.GONE);
			owner.animateToCenter(owner.rightColumn, owner.rightImage);
			if(owner.listener != null)
			{
				owner.listener.onPuzzle();
			}
		}
		else if(v == owner.leftColumn)
		{
			owner.leftColumn.setOnClickListener(null);
			owner.rightColumn.setVisibility(View.GONE);
			owner.animateToCenter(owner.leftColumn, owner.leftImage);
			if(owner.listener != null)
			{
				owner.listener.onDraft();
			}
		}
		else
		{
			MainActivity.instance.onBackPressed();
		}
	}
}
