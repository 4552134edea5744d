package cn.garmevio.applist;

import java.util.ArrayList;

/**
 * Told which list of pictures to preview and which of them is current.
 */
interface PreviewCallback
{
	void onItemChosen(ArrayList list, EffectInfo currentItem);
}
