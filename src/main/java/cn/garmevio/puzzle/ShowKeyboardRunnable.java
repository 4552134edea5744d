package cn.garmevio.puzzle;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable
	implements java.lang.Runnable
{

	final PuzzleView2		host;

	ShowKeyboardRunnable(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void run()
	{
		InputMethodManager inputMgr = (InputMethodManager)host.getContext().getSystemService("input_method");
		if(inputMgr != null)
		{
			// 2 is SHOW_FORCED with no hide flags; as a toggle, it closes a keyboard that is
			// already open.
			inputMgr.toggleSoftInput(2, 0);
		}
	}
}
