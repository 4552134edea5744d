/*
 * List adapter rendering the panel's fontItems as kind-0 ItemView rows. It marks selectedFontIndex
 * as selected and applies a one-shot style change to the row at selectedBgIndex, reusing row views
 * through their tags as FontAdapter does.
 */
package cn.garmevio.textedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.garmevio.effect.ItemView;

class ItemAdapter extends BaseAdapter {
    final TextEditPanel owner;
	
    ItemAdapter( TextEditPanel _owner )
	{
    	owner = _owner;
	}
    
	@Override
	public int getCount() {
		return owner.fontItems.size();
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
        if (convertView == null) {
			convertView = owner.adInfo = new ItemView(owner.getContext(), 0);
			convertView.setTag(owner.adInfo);
		}else{
			owner.adInfo = (ItemView)convertView.getTag();
		}
		//如果被选中，设置为选中状态
		if(position==owner.selectedFontIndex){
			owner.fontItems.get(position).setSelected(true);
		}
		// Fires only when pendingUpdate is set, the row is at selectedBgIndex and that item is
		// underlined; the item becomes editable and non-bold, and clearing pendingUpdate stops
		// later rebinds from repeating it.
		if(owner.fontItems.get(position).isUnderline()&&owner.pendingUpdate && owner.selectedBgIndex == position)
		{
			owner.fontItems.get(owner.selectedBgIndex).setEditable(true);
			owner.fontItems.get(owner.selectedBgIndex).setBold(false);
			owner.pendingUpdate = false;
		}
		owner.adInfo.setItemInfo(owner.fontItems.get(position));
        return convertView;
    }
}
