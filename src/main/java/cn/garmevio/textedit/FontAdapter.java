/*
 * List adapter showing one kind-1 ItemView for each entry of the panel's sizeItems. Each entry
 * gets a fixed preview title and the hint "BAUBODN.TTF", and the entry at selectedSizeIndex is
 * marked selected before binding.
 */
package cn.garmevio.textedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.garmevio.effect.ItemView;

class FontAdapter extends BaseAdapter {
    final TextEditPanel owner;
	
    FontAdapter( TextEditPanel _owner )
	{
    	owner = _owner;
	}
    
	@Override
	public int getCount() {
		return owner.sizeItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
			// A new row view stores itself as its tag, so a recycled row is recovered by casting
			// the tag; either way owner.adInfo ends up pointing at the row being bound.
			convertView = owner.adInfo = new ItemView(owner.getContext(), 1);
			convertView.setTag(owner.adInfo);
		}else{
			owner.adInfo = (ItemView)convertView.getTag();
		}
		//设置预览文字和字体
		owner.sizeItems.get(position).setHint("BAUBODN.TTF");
		owner.sizeItems.get(position).setTitle( "\u4F60\u597D\u00b7\u65F6\u5149" );
		
		if (position==owner.selectedSizeIndex) {
			owner.sizeItems.get(position).setSelected(true);
		}

		owner.adInfo.setItemInfo(owner.sizeItems.get(position));
        return convertView;
	}
}
