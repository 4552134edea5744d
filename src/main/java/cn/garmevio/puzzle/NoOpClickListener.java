/*
 * Click listener whose onClick performs no action. It keeps a reference to the host.
 */
package cn.garmevio.puzzle;

import android.view.View;

class NoOpClickListener
	implements android.view.View.OnClickListener
{

	final PuzzleView2		host;

	NoOpClickListener(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onClick(View v)
	{
	}
}
