package cn.garmevio.applist;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.utils.ScreenUtils;

/**
 * One row of the album list: the folder's first pictures stacked (cell columns - 1 on top) and
 * its name with the number of pictures. A tap goes to the list's clickListener.
 */
class ItemRowView extends RelativeLayout
{
	final AppListLayout owner;
	private Album album;
	private ImageView[] thumbs = new ImageView[AppListLayout.columns];
	private TextView nameView;

	public ItemRowView(AppListLayout owner, Context context)
	{
		super(context);
		this.owner = owner;
		this.setOnClickListener(owner.clickListener);
		int size = ScreenUtils.scaleBy480(100);
		int step = ScreenUtils.scaleBy480(6);

		RelativeLayout stack = new RelativeLayout(context);
		stack.setId(1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = ScreenUtils.scaleBy480(20);
		lp.topMargin = ScreenUtils.scaleBy480(15);
		lp.bottomMargin = ScreenUtils.scaleBy480(15);
		this.addView(stack, lp);
		for(int i = 0; i < thumbs.length; i++)
		{
			lp = new RelativeLayout.LayoutParams(size, size);
			lp.leftMargin = i * step;
			lp.topMargin = (thumbs.length - 1 - i) * step;
			thumbs[i] = new ImageView(context);
			thumbs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumbs[i].setBackgroundColor(0xffe6e6e6);
			thumbs[i].setPadding(2, 2, 2, 2);
			stack.addView(thumbs[i], lp);
		}

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, 1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = ScreenUtils.scaleBy480(20);
		nameView = new TextView(context);
		nameView.setTextSize(15);
		nameView.setTextColor(0xff646464);
		this.addView(nameView, lp);
	}

	/**
	 * Shows the album; thumbnails not loaded yet are queued and arrive through setThumb.
	 */
	public void setAlbum(Album album)
	{
		this.album = album;
		nameView.setText(album.data.label + " (" + album.data.items.size() + ")");
		for(int i = 0; i < thumbs.length; i++)
		{
			int cell = (AppListLayout.columns - 1) - i;
			thumbs[cell].setVisibility(i < album.data.items.size() ? VISIBLE : INVISIBLE);
			setThumb(AppListLayout.access$2400(owner, album, i), cell);
		}
	}

	public Album getAlbum()
	{
		return this.album;
	}

	public void setThumb(Bitmap bitmap, int index)
	{
		thumbs[index].setImageBitmap(bitmap);
	}
}
