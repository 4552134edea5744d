/*
 * Abstract FrameLayout base for the effect editors. The constructor runs initView, which marks the
 * view ready. Subclasses must supply data binding, data binding with a template, background saving
 * and an availability check. The remaining hooks do nothing unless they are overridden.
 */
package cn.garmevio.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import cn.garmevio.model.StyleBean;

public abstract class EffectView extends FrameLayout
{
	public boolean ready;
	
	public EffectView(Context context)
	{
		super(context);
		// initView runs inside the base constructor. An override therefore runs before the
		// subclass's own field initializers and sees those fields still at their defaults.
		initView();
	}
	
	protected void initView()
	{
		ready = true;
	}
	
	public void onStart()
	{
	}
	
	public void setBitmap(int index, Bitmap bmp)
	{
	}
	
	public abstract boolean setData(FontItem[] textList, StyleBean template, EffectCallback clickListener);

	public void getTemplate()
	{
		
	}
	
	
	public void setOpenEditTextListener(ItemClickListener listener)
	{
		
	}

	public void setJpOpenETListener(ItemLayoutCallback listener)
	{

	}
	
	public abstract boolean setDataWithTemplate(FontItem[] textList, TileInfo[] tileList, StyleBean template, ItemData context, EffectCallback clickListener);
	
	public abstract boolean saveInBackground(int width, int height, int byteCount, int quality, String path, boolean toPublic, PuzzleSaveView listener);
	
	public abstract boolean isAvailable();
}
