/*
 * One thumbnail in the bottom bar's strip: an image of the chosen EffectInfo, with a delete button
 * in its top-left corner. The delete button's DeleteClickListener reaches the chooser through
 * parent and removes item. The picture appears only after setItem is called, which
 * BottomBar.addItem does right after adding the view.
 */
package cn.garmevio.applist;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

class SelectedItemView extends RelativeLayout
{
	final BottomBar parent;
	public ImageView thumbnail;
	public StateImageView deleteButton;
	public EffectInfo item;
	private OnClickListener clickListener = new DeleteClickListener(this);

	public SelectedItemView(BottomBar parent, Context context)
	{
		super(context);
		this.parent = parent;
		// A 159 by 159 box holds a 135 by 135 image centred in it. This leaves 12 units on each
		// side, where the corner button can overlap the image.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.scaleBy720(159), ScreenUtils.scaleBy720(159));

		RelativeLayout layout = new RelativeLayout(context);
		this.addView(layout, lp);
		lp = new RelativeLayout.LayoutParams(ScreenUtils.scaleBy720(135), ScreenUtils.scaleBy720(135));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		thumbnail = new ImageView(context);
		// CENTER_CROP fills the square for any aspect ratio and crops whatever extends past it.
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout.addView(thumbnail, lp);

		lp = new RelativeLayout.LayoutParams(ScreenUtils.scaleBy720(62), ScreenUtils.scaleBy720(62));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		deleteButton = new StateImageView(context);
		// Right and bottom padding of 20 on a 62-unit box draws the icon in the top-left 42 by 42
		// area, while the whole 62-unit box still takes clicks.
		deleteButton.setPadding(0, 0, ScreenUtils.scaleBy720(20), ScreenUtils.scaleBy720(20));
		deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		deleteButton.setOnClickListener(this.clickListener);
		deleteButton.setStateRes(R.drawable.icon_delete, R.drawable.icon_delete);
		layout.addView(deleteButton, lp);
	}

	/**
	 * Returns the EffectInfo set by setItem; BottomBar.removeItem compares it by identity.
	 */
	public EffectInfo getItem()
	{
		return this.item;
	}

	/**
	 * Decodes the thumbnail on the calling thread through EffectManager.decodeThumb; a null item
	 * clears the image.
	 */
	public void setItem(EffectInfo item)
	{
		this.item = item;
		if(this.item != null)
		{
			Bitmap b = EffectManager.decodeThumb(this.getContext(), this.item);
			thumbnail.setImageBitmap(b);
		}
		else
		{
			this.thumbnail.setImageBitmap(null);
		}
	}
}
