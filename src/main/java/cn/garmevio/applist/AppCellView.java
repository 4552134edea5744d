package cn.garmevio.applist;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One picture cell of the photo grid.
 */
class AppCellView extends RelativeLayout
{
	final MaterialListLayout owner;
	ImageView imageView;

	public AppCellView(MaterialListLayout owner, Context context)
	{
		super(context);
		this.owner = owner;
		this.setBackgroundColor(0xffe6e6e6);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Null shows the empty cell until the thumbnail is loaded.
	 */
	public void setThumb(Bitmap bitmap)
	{
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * The picture's name, as the cell's description.
	 */
	public void setLabel(String label)
	{
		this.setContentDescription(label);
	}
}
