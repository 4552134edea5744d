/*
 * Applies a tapped size row. The row's width becomes textSize on the selected template item and is
 * sent to the listener as the scale. The selection then moves to this row and the list redraws,
 * with the adapter setting the new selected flag.
 */
package cn.garmevio.effect;

import android.view.View;
import android.widget.AdapterView;

class StyleItemClickListener implements AdapterView.OnItemClickListener
{
	final TextEditPanel	owner;



	StyleItemClickListener(final TextEditPanel panel)
	{
		owner = panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		owner.template.items.get(owner.selectIndex).textSize = owner.sizeItems.get(position).getWidth();
		if(owner.inputListener != null)
		{
			owner.inputListener.setScale(owner.template.items.get(owner.selectIndex).textSize);
		}
		if(owner.sizeIndex != -1)
		{
			owner.sizeItems.get(owner.sizeIndex).setSelected(false);
		}
		owner.sizeIndex = position;
		owner.sizeAdapter.notifyDataSetChanged();
	}
}
