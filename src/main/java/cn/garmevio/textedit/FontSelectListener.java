/*
 * Handles a tap in the size list: sends the item's width to inputListener as the new scale, clears
 * the selected flag on the previous size item unless the index is −1, and stores the new index
 * before refreshing sizeAdapter.
 */
package cn.garmevio.textedit;

import android.view.View;
import android.widget.AdapterView;

class FontSelectListener implements AdapterView.OnItemClickListener
{
	final TextEditPanel owner;

	FontSelectListener(TextEditPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long index)
	{
		if(owner.inputListener != null)
		{
			owner.inputListener.onScaleChanged(owner.sizeItems.get(position).getWidth());
		}
		if(owner.selectedSizeIndex != -1)
		{
			owner.sizeItems.get(owner.selectedSizeIndex).setSelected(false);
		}
		owner.selectedSizeIndex = position;
		owner.sizeAdapter.notifyDataSetChanged();
	}
}
