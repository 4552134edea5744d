/*
 * Feeds MaterialListLayout's rows to a ListView as AppRowView views, reusing a recycled view when
 * one is given and rebinding it to the row at that position.
 */
package cn.garmevio.applist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ItemAdapter extends BaseAdapter {
	ItemAdapter(MaterialListLayout outer) {
		super();
		this.owner = outer;
	}

	final MaterialListLayout owner;

	@Override
	public int getCount() {
		return owner.rows.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;

		if (result == null) {
			result = new AppRowView(owner, owner.getContext());
		} 

		AppRowView listRow = (AppRowView) result;
		listRow.bind((AppRow) owner.rows.get(position));
		// hideDivider runs after bind, which turns the divider on for header rows, so the first
		// row never draws a line above itself.
		if (position == 0) {
			listRow.hideDivider();
		} 
		
		return result;
	}
}
