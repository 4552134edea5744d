/*
 * Click handler that passes a CheckableImageItem and its current checked flag to the item's
 * listener, without changing the flag.
 */
package cn.garmevio.ui;

import android.view.View;

class CheckableClickListener implements View.OnClickListener{
	final CheckableImageItem item;

	CheckableClickListener(CheckableImageItem optionview)
    {
        super();
		item = optionview;
    }

    public void onClick(View view)
    {
    	if (item.listener != null) {
    		item.listener.onCheckChanged(item, item.checked);
    	}
    }


}
