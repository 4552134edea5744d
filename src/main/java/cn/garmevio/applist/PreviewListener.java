/*
 * Stores the preview list on the chooser and sets curSelIndex to the first entry equal to the
 * current item, then refreshes the chooser. If nothing matches, curSelIndex keeps its previous
 * value.
 */
package cn.garmevio.applist;

import java.util.ArrayList;

class PreviewListener implements PreviewCallback
{
	final ChooserView chooser;

	PreviewListener(ChooserView chooser)
	{
		super();
		this.chooser = chooser;
	}

	@Override
	public void onItemChosen(ArrayList list, EffectInfo currentItem)
	{
		chooser.previewList = list;
		for(int i = 0; i < list.size(); i++)
		{
			EffectInfo item = (EffectInfo)list.get(i);
			if(item.equals(currentItem))
			{
				chooser.curSelIndex = i;
				break;
			}
		}
		chooser.refresh();
	}
}
