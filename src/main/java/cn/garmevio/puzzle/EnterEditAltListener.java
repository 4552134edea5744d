/*
 * Opens the text editor for a tapped item on a PuzzleEditView page. If the page reports a scroll
 * offset, the puzzle view first moves up by that fraction. The move is animated or applied at
 * once, depending on shouldAnimateOffset.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.jane.StatisticsHelper;

class EnterEditAltListener
	implements ItemRectListener
{

	final PuzzleView2		host;

	EnterEditAltListener(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onItemRect(int index, Template template, Rect rect)
	{
		StatisticsHelper.trackEvent("\u62fc\u56fe\u5236\u4f5c/\u8FDB\u5165\u7F16\u8F91\u6587\u5B57");
		// A visible edit layer means the editor is already open, so further taps are ignored.
		if(host.editLayer.getVisibility() == View.GONE)
		{
			if(host.bgBitmap != null && !host.bgBitmap.isRecycled())
			{
				host.bgBitmap.recycle();
				host.bgBitmap = null;
			}
			float delta = ((PuzzleEditView)host.page).computeScrollOffset();
			if(delta != 0.0F)
			{
				// The fraction times the view height gives pixels, so 0.25 of 800 px is 200 px.
				// The result is kept in host.enabled, which later decides whether closing the
				// editor scrolls the page back.
				host.enabled = ((PuzzleEditView)host.page).puzzleView.shouldAnimateOffset((int)((float)((PuzzleEditView)host.page).puzzleView.getHeight() * delta));
				if(host.enabled)
				{
					AnimationUtils2.slideUpBy(((PuzzleEditView)host.page).puzzleView, 200L, new EnterEditAltAnimListener(this, template, index, rect), delta);
				} else
				{
					((PuzzleEditView)host.page).puzzleView.applyOffset((int)((float)((PuzzleEditView)host.page).puzzleView.getHeight() * delta));
					host.showTextEdit(template, index, rect);
				}
			} else
			{
				host.showTextEdit(template, index, rect);
			}
		}
	}
}
