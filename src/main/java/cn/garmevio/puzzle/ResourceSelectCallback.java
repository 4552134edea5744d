/*
 * Puts the path chosen in the resource picker into the selected puzzle slot. The first path is
 * matched against EffectManager's list, and a match replaces the selected slot's entry in the
 * array held in page params 5. A FontItem built from the path and its weight is then set in the
 * puzzle view, stored in photoInfos and pushed to the enclosing PuzzleView2. All pages of the main
 * activity are cleared afterwards.
 */
package cn.garmevio.puzzle;

import java.util.ArrayList;

import cn.garmevio.applist.EffectInfo;
import cn.garmevio.applist.EffectManager;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.effect.FontItem;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.utils.ScreenUtils;

class ResourceSelectCallback implements PathsCallback
{
	final PuzzleEditView2 panel;

	ResourceSelectCallback(PuzzleEditView2 panel)
	{
		this.panel = panel;
	}

	@Override
	public void onResult(String type, String[] paths, StyleBean styleBean)
	{
		if(paths != null && paths.length > 0)
		{
			if(paths != null && paths.length > 0)
			{
				EffectInfo item = null;
				// Looks up the EffectInfo whose path equals paths[0]; the first match wins.
				ArrayList<EffectInfo> list = EffectManager.getEffects(panel.getContext());
				if(list != null)
				{
					EffectInfo[] infos = list.toArray(new EffectInfo[list.size()]);
					for(int i = 0; i < infos.length; i++)
					{
						EffectInfo temp = infos[i];
						if(temp.path != null && temp.path.equals(paths[0]))
						{
							item = temp;
							break;
						}
					}
				}

				// Read before setItemAt so photoInfos is updated at the same slot.
				int itemIndex = panel.puzzleView.getSelectedIndex();

				if(item != null)
				{
					Object[] params = MainActivity.instance.getPageParams(5);
					// The array is written only when params[0] exists and the selected index lies
					// within it; -1 leaves it unchanged.
					if(params != null && params.length > 0 && params[0] != null)
					{
						EffectInfo[] infos = (EffectInfo[]) params[0];
						int index = panel.puzzleView.getSelectedIndex();
						if(infos != null && index >= 0 && index < infos.length)
							infos[index] = item;
					}
				}

				FontItem info = new FontItem();
				info.label = paths[0];
				info.weight = ScreenUtils.getWeight(paths[0]);
				panel.puzzleView.setItemAt(panel.puzzleView.getSelectedIndex(), info);
				if(panel.photoInfos != null)
				{
					if(itemIndex >= 0 && itemIndex < panel.photoInfos.length)
						panel.photoInfos[itemIndex] = info;
					((PuzzleView2) panel.getParent().getParent()).setImages(panel.photoInfos);
				}
			}
			// Runs for any non-empty path list, even when no effect matched.
			MainActivity.instance.clearAllPages();
		}
	}
}
