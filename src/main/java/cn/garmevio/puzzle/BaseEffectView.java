/*
 * Abstract frame layout for an effect page: subclasses must load effects, plain font items and
 * themed items and report readiness, while bitmap delivery, teardown, template and listener hooks
 * default to doing nothing.
 */
package cn.garmevio.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import cn.garmevio.effect.FontItem;
import cn.garmevio.model.StyleBean;

public abstract class BaseEffectView extends FrameLayout
{
	/**
	 * init() runs from the constructor, so an overriding init() executes before the subclass's own
	 * field initializers.
	 */
	public boolean ready = false;

	public BaseEffectView(Context context)
	{
		super(context);
		init();
	}

	protected void init()
	{
		ready = true;
	}

	public void onBitmapReady(int index, Bitmap bitmap)
	{}

	public abstract boolean loadEffect(int index, int x, int y, int size, String effect, boolean pendingEffect, String frameId);
	public abstract boolean loadItems(FontItem[] items, StyleBean style, PhotoSaver callback);
	public abstract boolean loadItemsWithTheme(FontItem[] items, ImageItem[] themes, StyleBean style, Template info, PhotoSaver callback);
	public abstract boolean isReady();
	public void onDestroy()
	{}
	public void getTemplate()
	{}
	public void setJpOpenETListener(ItemRectListener listener)
	{}
	public void setOpenEditTextListener(ItemRectListener2 listener)
	{}
}
