/*
 * Dispatches clicks from the back button, the OK button, the colour layer or its cancel area, and
 * the edit layer. First it asks the current page, cast by currentType, whether it is busy and
 * whether it is ready.
 */
package cn.garmevio.puzzle;

import android.view.View;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;

class ToolbarClickListener
	implements android.view.View.OnClickListener
{

	final PuzzleView2		host;

	ToolbarClickListener(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onClick(View view)
	{
		// For any type other than 0x4001 or 0x4003, both flags stay false.
		boolean processing = false;
		boolean ready = false;
		if(host.currentType == 0x4001)
		{
			processing = ((PuzzleEditView2)host.page).isEditing();
			ready = ((PuzzleEditView2)host.page).isPuzzleLoaded();
		} else
		if(host.currentType == 0x4003)
		{
			processing = ((PuzzleEditView)host.page).isBusy();
			ready = ((PuzzleEditView)host.page).isPuzzleReady();
		}
		if(view == host.topCancelBtn)
		{
			// Back does nothing once the result has been saved.
			if(!host.saved)
			{
				if(!processing)
				{
					// When idle, back proceeds only if the page is ready. Each item's paint, lines
					// and textSize (set to -1) are reset before leaving.
					if(host.page != null && host.page.ready && host.page.isReady())
					{
						if(host.template != null)
						{
							for(int i = 0; i < host.template.items.size(); i++)
							{
								((TemplateItem)host.template.items.get(i)).paint = null;
								((TemplateItem)host.template.items.get(i)).lines.clear();
								((TemplateItem)host.template.items.get(i)).textSize = -1F;
							}

						}
						host.recycleBitmaps();
						MainActivity.instance.onBackPressed();
					}
				} else
				{
					// When busy, back is taken at once, without the reset or bitmap recycling.
					MainActivity.instance.onBackPressed();
				}
				StatisticsHelper.trackEvent("\u62fc\u56fe\u5236\u4f5c/\u5DE6\u4E0A\u89D2\u8FD4\u56DE\u6309\u94AE");
			}
		} else
		if(view == host.okBtn)
		{
			// saveResult runs only while the page's ready flag from above is false.
			if(!ready)
			{
				host.saveResult();
			}
		} else
		if(view == host.colorLayer || view == host.cancelLayout)
		{
			host.hideColorPanel();
		} else
		if(view == host.editLayer)
		{
			// Closing through the edit layer repeats onConfirm's scroll-back and cleanup without
			// storing the text, and ends with scrollEnd.
			host.editLayer.setVisibility(View.GONE);
			if(host.currentType == 0x4001)
			{
				((PuzzleEditView2)host.page).scrollPuzzle();
			} else
			if(host.currentType == 0x4003 && host.enabled)
			{
				((PuzzleEditView)host.page).scrollToCurrent();
			}
			host.recycleBitmaps();
			host.editText.setContainer2Bg(null);
			host.scrollEnd();
		}
	}
}
