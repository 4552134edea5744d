package cn.garmevio.puzzle;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted by PuzzleView2.scrollEnd when text editing ends: closes the soft keyboard that
 * ShowKeyboardRunnable opened.
 */
class ScrollEndRunnable
	implements java.lang.Runnable
{

	final PuzzleView2		host;

	ScrollEndRunnable(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void run()
	{
		InputMethodManager inputMgr = (InputMethodManager)host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputMgr != null)
		{
			inputMgr.hideSoftInputFromWindow(host.getWindowToken(), 0);
		}
	}
}
