/*
 * Opens the text editor for a tapped item on a PuzzleEditView2 page. With a non-zero scroll
 * offset, the puzzle view slides up over 200 ms and the editor opens at the animation's end.
 * Otherwise it opens at once.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.jane.StatisticsHelper;

class EnterEditListener
	implements ItemRectListener2
{

	final PuzzleView2		host;

	EnterEditListener(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onItemRect(int index, Template template, Rect rect)
	{
		StatisticsHelper.trackEvent("\u62fc\u56fe\u5236\u4f5c/\u8FDB\u5165\u7F16\u8F91\u6587\u5B57");
		// Taps are ignored while the edit layer is showing.
		if(host.editLayer.getVisibility() == View.GONE)
		{
			// The background bitmap is released first, and the isRecycled check avoids recycling
			// it twice.
			if(host.bgBitmap != null && !host.bgBitmap.isRecycled())
			{
				host.bgBitmap.recycle();
				host.bgBitmap = null;
			}
			float delta = ((PuzzleEditView2)host.page).computeScrollOffset();
			if(delta != 0.0F)
			{
				AnimationUtils2.slideUpBy(((PuzzleEditView2)host.page).puzzleView, 200L, new EnterEditAnimListener(this, template, index, rect), delta);
			} else
			{
				host.showTextEdit(template, index, rect);
			}
		}
	}
}
