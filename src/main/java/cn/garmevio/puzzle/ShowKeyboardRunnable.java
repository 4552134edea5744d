package cn.garmevio.puzzle;

import android.content.Context;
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
		InputMethodManager inputMgr = (InputMethodManager)host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputMgr != null && host.editText != null)
		{
			// Only shows, so a keyboard that is already open stays open; it takes the focused field.
			inputMgr.showSoftInput(host.editText.getEditText(), InputMethodManager.SHOW_FORCED);
		}
	}
}
