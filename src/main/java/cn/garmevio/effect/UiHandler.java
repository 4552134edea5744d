package cn.garmevio.effect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiHandler extends Handler
{
	final PuzzleEditView owner;

	UiHandler(PuzzleEditView paramPuzzleEditView, Looper paramLooper)
	{
		super(paramLooper);
		this.owner = paramPuzzleEditView;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// what 1 carries an Integer color in obj, which is passed to setBitmap with a null
			// bitmap.
			case 1:
				int color = ((Integer) msg.obj).intValue();
				owner.editorView.setBitmap(color, null);
				break;
		}
		super.handleMessage(msg);
	}
}
