/*
 * Takes the chosen image paths and opens an edit or share page for them. If page 5 is current, it
 * first stores the chooser's selected images in that page's parameters. Each path then becomes a
 * FontItem carrying its label and weight. The constructor flags pick the next page: share mode
 * with a callback opens the share step, share mode alone opens poster edit, and anything else
 * opens puzzle edit.
 */
package cn.garmevio.jane;

import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.EffectInfo;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.effect.FontItem;
import cn.garmevio.effect.GlobalState;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.utils.ScreenUtils;

class PuzzlesSelectedListener
      implements PathsCallback
{
	public PuzzlesSelectedListener(MainActivity activity, boolean shareMode, String title, boolean callback, String text)
	{
		this.activity = activity;
		this.hasShareMode = shareMode;
		this.shareTitle = title;
		this.hasCallback = callback;
		this.shareText = text;
	}

	@Override
	public void onResult(String name, String[] paths, StyleBean style)
	{
		// A null or empty path array does nothing.
		if ((paths != null) && (paths.length > 0))
		{
			Logger.debug("zero", "mOnPuzzlesSelected===>" + GlobalState.items.size());
			if (this.activity.getCurrentPage() == 5)
			{
				Object[] params = this.activity.getPageParams(5);
				EffectInfo[] selImgs = ((ChooserView) this.activity.getRootPage()).getSelImgs();
				// If there are no page params, the selection is not stored, but savePageParams is
				// still called with null.
				if (params != null)
				{
					params[0] = selImgs;
				}
				this.activity.savePageParams(5, params);
			}
			int count = paths.length;
			FontItem[] items = new FontItem[count];
			for (int i = 0; i < count; i++)
			{
				Logger.debug(this.activity.tag2, "imgs= " + i + " ---> " + paths[i]);
				items[i] = new FontItem();
				items[i].label = paths[i];
				items[i].weight = ScreenUtils.getWeight(paths[i]);
			}
			if (count > 0)
			{
				// For example, shareMode=true with callback=false opens poster edit with
				// shareTitle and no share text.
				if (this.hasShareMode)
				{
					if (this.hasCallback)
					{
						this.activity.showShareStep(items, this.shareTitle, this.shareText);
						return;
					}
					this.activity.showPosterEdit(items, style, false, this.shareTitle);
					return;
				}
				this.activity.showPuzzleEdit(items, style, false);
			}
			return;
		}
	}

	private boolean hasShareMode = false;
	private String shareTitle;
	private boolean hasCallback = false;
	final MainActivity activity;
	private String shareText;
}
