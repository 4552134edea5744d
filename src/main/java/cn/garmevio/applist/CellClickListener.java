package cn.garmevio.applist;

import android.view.View;

/**
 * Hands a tap on a cell, or on its image, to the grid with the entry that cell shows.
 */
class CellClickListener implements View.OnClickListener
{
	final AppRowView row;

	CellClickListener(AppRowView row)
	{
		super();
		this.row = row;
	}

	@Override
	public void onClick(View view)
	{
		for(int i = 0; i < row.cells.length; i++)
		{
			if((view == row.cells[i] || view == row.cells[i].imageView) && row.data != null && i < row.data.entries.size())
			{
				row.owner.onItemClick((AppEntry)row.data.entries.get(i));
				break;
			}
		}
	}
}
