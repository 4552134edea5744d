/*
 * Runnable that applies the effect at one position to every page image except the current one. For
 * each page it posts a message with what 2, arg1 set to the page index and the result bitmap as
 * obj. A final what 3 marks the end of the run. cancelMessages drops both kinds of message still
 * queued on EffectPanelHandler.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.effect2.EffectUtils;

class ThumbnailTask implements Runnable
{
	final PuzzleEditView2 owner;
	int position;
	private int currentIndex;
	int style;
	private Handler handler;

	public ThumbnailTask(PuzzleEditView2 puzzleview, int position, int currentIndexx, int styleIndex)
	{
		owner = puzzleview;
		this.position = -1;
		currentIndex = -1;
		style = 0;
		handler = new EffectPanelHandler(this);
		this.position = position;
		currentIndex = currentIndexx;
		style = styleIndex;
	}

	public void cancelMessages()
	{
		if(handler != null)
		{
			handler.removeMessages(2);
			handler.removeMessages(3);
		}
	}

	@Override
	public void run()
	{
		for (int i1 = 0; i1 < owner.pageCount; i1++)
		{
			if (currentIndex == i1)
				continue;
			Bitmap bitmap = owner.puzzleView.getItemBitmap(i1);
			Bitmap developedBitmap = null;
			// Each page is worked on as an RGB_565 copy. A null or recycled source yields no
			// bitmap.
			if(bitmap != null && !bitmap.isRecycled())
			{
				Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
				bitmap = copy;
			}
			else
			{
				bitmap = null;
			}
			// If the position is out of range, for example 5 when there are 3 effect items,
			// developedBitmap stays null. A message is still posted as long as the position is not
			// negative.
			if(bitmap != null && position >= 0 && position < EffectUtils.effectItems.size())
			{
				developedBitmap = EffectUtils.applyEffectAt(owner.getContext(), bitmap, position);
			}
			if(position >= 0)
			{
				Message message = handler.obtainMessage(2, i1, 0, developedBitmap);
				message.sendToTarget();
			}
		}
		Message message1 = handler.obtainMessage(3);
		message1.sendToTarget();
	}

}
