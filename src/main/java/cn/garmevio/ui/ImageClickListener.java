/*
 * Click handler that sets the owning ImageOptionView's image, using the stored value as a resource
 * id, and then passes that value to the owner's listener if one is set.
 */
package cn.garmevio.ui;

import android.view.View;

class ImageClickListener implements View.OnClickListener{
    /**
     * position
     */
    private final int position;//位置
	final ImageOptionView owner;

	ImageClickListener(ImageOptionView optionview, int i)
    {
        super();
		owner = optionview;
        position = i;
    }

    public void onClick(View view)
    {
	owner.imageView.setImageResource(position);
	if(owner.listener != null)
	{
	    owner.listener.onItemClick(position);
	}
    }


}
