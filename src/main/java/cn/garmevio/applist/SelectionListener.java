/*
 * In every mode except 0, brings the chooser's selection in line with the checked flags of the
 * given items. A checked item not yet selected is added to the list and the bottom bar. A selected
 * item that is now unchecked is removed from both. Null or empty input does nothing.
 */
package cn.garmevio.applist;

import cn.garmevio.log.Logger;

class SelectionListener implements SelectionCallback
{
	final ChooserView chooser;

	SelectionListener(ChooserView chooser)
	{
		super();
		this.chooser = chooser;
	}

	@Override
	public void onSelected(EffectInfo[] params)
	{
		Logger.debug(chooser.tag, "mImageChooseListener---> onSelected");
		if(params == null || params.length <= 0) return;
		else if(chooser.mode != 0)
		{
			for(int i = 0; i < params.length; i++)
			{
				EffectInfo curItem = params[i];
				if(!chooser.selected.contains(curItem))
				{
					if(curItem.checked)
					{
						chooser.selected.add(curItem);
						if(chooser.bottomBar != null) chooser.bottomBar.addItem(curItem);
					}
				}
				else
				{
					if(!curItem.checked)
					{
						chooser.selected.remove(curItem);
						if(chooser.bottomBar != null) chooser.bottomBar.removeItem(curItem);
					}
				}
			}
		}
	}
}
