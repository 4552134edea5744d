/*
 * Shows a non-cancelable dialog that plays a list of Frame items in a GravityImageView filling it.
 * show starts at the first item, which showItem decodes with loadBitmap, and showNext queues the
 * following item, or null past the end, on the FramePlayer with a delay. Clicks go to a
 * NextButtonListener and player results to a LoadResultListener, both given this dialog. dismiss
 * releases the image and the player, and show rebuilds the player.
 */
package cn.garmevio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.garmevio.StyleIds;
import cn.garmevio.config.DimenUtils;

import java.util.ArrayList;

public class ImagePlayDialog extends BaseDialog
{
	protected GravityImageView view;
	protected FramePlayer ticker;
	protected cn.garmevio.utils.OnDismissListener listener;
	protected ArrayList items;
	protected boolean started;
	protected boolean running;
	/**
	 * Position in items, which must hold Frame objects; showItem resets it to 0 and showNext
	 * advances it before reading.
	 */
	protected int index;
	/**
	 * Kept so show can rebuild the FramePlayer after release has cleared it.
	 */
	private final Activity playActivity;
	
	public ImagePlayDialog(Activity activity, cn.garmevio.utils.OnDismissListener l) {
		super(activity, StyleIds.MyTheme_Dialog_Transparent_Fullscreen);
		
		playActivity = activity;
		listener = l;
		setCancelable(false);
		
		// Runs before any loadBitmap call reads DimenUtils.density.
		DimenUtils.init(activity);

		view = new GravityImageView(activity);
		this.setMainView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		view.setOnClickListener(new NextButtonListener(this));
		
		ticker = new FramePlayer(activity, new LoadResultListener(this));
	}

	/**
	 * String paths are decoded at half of DimenUtils.density and centred into that size. Integer
	 * resources are decoded at full size. A Bitmap is returned as the same object. Any other type
	 * gives null.
	 */
	static protected Bitmap loadBitmap(Context context, Object data) {
		Bitmap bitmap = null;
		if(data instanceof String) {
			// Density 3 gives scale 1.5, so an 800x600 file targets 1200x900, is decoded unsampled
			// and centred to fill that size. An unreadable file leaves the bounds below 1 and
			// returns null.
			float scale = DimenUtils.density / 2.0f;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile((String)data, options);
			if(options.outWidth >= 1 && options.outHeight >= 1) {
				float scaledWidth = options.outWidth * scale;
				if(scaledWidth < 1.0f) scaledWidth = 1.0f;
				float scaledHeight = options.outHeight * scale;
				if(scaledHeight < 1.0f) scaledHeight = 1.0f;
				
				Bitmap temp = BitmapUtils.loadScaledBitmap(context, data, 0, -1, (int)scaledWidth, (int)scaledHeight, Bitmap.Config.ARGB_8888);
				if(temp != null) {
					//2: centered
					bitmap = BitmapUtils.transformBitmap(temp, (int)scaledWidth, (int)scaledHeight, 2, 0, Bitmap.Config.ARGB_8888);
					// The intermediate is recycled once transformBitmap has drawn it into a new
					// bitmap.
					temp.recycle();
				}
			}
		}
		else if(data instanceof Integer) {
			bitmap = BitmapUtils.loadScaledBitmap(context, data, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(data instanceof Bitmap) {
			bitmap = (Bitmap)data;
		}
		return bitmap;
	}

	protected void showItem() {
		running = true;
		if(started == false) started = true;
		// Always restarts from the first item; a null or empty list dismisses at once and notifies
		// the listener.
		index = 0;
		
		if(items != null && index < items.size()) {
			view.frame = (Frame)items.get(index);
			view.image = loadBitmap(this.getContext(), view.frame.data);
			view.invalidate();

			// A frame not marked loaded queues the next one after its duration.
			if(view.frame.loaded == false) showNext(view.frame.duration);
		}
		else {
			this.dismiss();
			if(listener != null) listener.onDismiss();
		}
	}
	
	public void setRotation(int rotation) {
		if(view != null) {
			view.gravity = rotation;
			view.invalidate();
		}
	}
	
	protected void showNext(long delay) {
		++index;
		if(items != null && index < items.size()) {
			ticker.add((Frame)items.get(index), delay);
		}
		else {
			ticker.add(null, delay);
		}
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	protected void release() {
		running = false;
		started = false;
		if(view != null) {
			if(view.image != null) {
				// The reference is cleared after recycling so the view never draws recycled
				// pixels.
				view.image.recycle();
				view.image = null;
			}
		}
		if(ticker != null) {
			ticker.release();
			ticker = null;
		}
	}
	
	@Override
	public void dismiss() {
		// Release runs before the window closes, so the image and player are freed on every
		// dismiss path.
		release();
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		if(ticker == null) ticker = new FramePlayer(playActivity, new LoadResultListener(this));
		showItem();
	}
}
