/*
 * Shows a photo in a square, pannable and zoomable ZoomView and passes the cropped result to a
 * ResultListener. setImage must be called first: it paints the page background from the given
 * bitmap, stores the photo, builds the layout (which decodes the photo into the ZoomView) and
 * slides the content in. Confirm is handled by ClickHandler, which re-decodes the photo through
 * loadClipBitmap and renders it with the view's current pan and zoom. Back or cancel goes through
 * onBackPressed, which plays an exit animation before letting the back press complete, and release
 * recycles the bitmaps the page holds.
 */
package cn.garmevio.clip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.effect.FontItem;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.log.Logger;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.BitmapLoader2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class ClipPage extends RelativeLayout implements PageLifecycle {
	StateImageView cancelButton;
	StateImageView confirmButton;
	RelativeLayout contentLayout;
	ZoomView clipView;
	private ImageView hintView;
	/**
	 * The clip area is a square three quarters of the screen width, for example 810 x 810 on a
	 * 1080-wide screen, and the photo is decoded at this size as well.
	 */
	private int clipWidth = ScreenUtils.getScreenWidth() * 3 / 4;
	private int clipHeight = ScreenUtils.getScreenWidth() * 3 / 4;
	private View.OnClickListener clickListener = new ClickHandler(this);
	/**
	 * The photo being clipped: label is passed as the image path and weight goes to the decoder
	 * unchanged. setImage sets it before buildLayout reads it.
	 */
	FontItem photo;
	ResultListener resultListener;
	/**
	 * The rendered crop, kept after confirm so release can recycle it.
	 */
	Bitmap resultBitmap;
	/**
	 * exiting blocks a second exit animation; finished is set by ExitAnimListener when the
	 * animation ends, after which back presses are no longer consumed.
	 */
	private boolean exiting = false;
	boolean finished = false;
	private View rootView;
	private Bitmap background;

	public ClipPage(Context context) {
		super(context);
		ScreenUtils.setLayerType(this, "LAYER_TYPE_SOFTWARE");
	}

	/**
	 * Builds the cancel button at the top (id 1), a bottom bar (id 2) that is 20% of the screen
	 * height and holds confirm, and between them a centered ZoomView of clip size. It reads photo,
	 * so it must run after setImage stores it.
	 */
	private void buildLayout() {
		rootView = this;
		contentLayout = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(-1, -1);
		addView(contentLayout, lp);
		cancelButton = new StateImageView(getContext());
		lp = new LayoutParams(-2, -2);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cancelButton.setStateRes(R.drawable.cancel, R.drawable.cancel_hover);
		cancelButton.setOnClickListener(clickListener);
		// Ids 1 and 2 are what the BELOW and ABOVE rules further down refer to.
		cancelButton.setId(1);
		contentLayout.addView(cancelButton, lp);
		LinearLayout buttonLayout = new LinearLayout(getContext());
		lp = new LayoutParams(-1, (int) (ScreenUtils.getScreenHeight() * 0.2F));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonLayout.setOrientation(0);
		buttonLayout.setId(2);
		buttonLayout.setGravity(17);
		contentLayout.addView(buttonLayout, lp);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-2,
				-2);
		confirmButton = new StateImageView(getContext());
		confirmButton.setStateRes(R.drawable.tipsicon_ok_normal,
				R.drawable.tipsicon_ok_hover);
		confirmButton.setOnClickListener(clickListener);
		buttonLayout.addView(confirmButton, llp);
		LinearLayout gestureLayout = new LinearLayout(getContext());
		lp = new LayoutParams(-1, -1);
		lp.addRule(RelativeLayout.BELOW, 1);
		lp.addRule(RelativeLayout.ABOVE, 2);
		gestureLayout.setGravity(17);
		gestureLayout.setOrientation(0);
		contentLayout.addView(gestureLayout, lp);
		llp = new LinearLayout.LayoutParams(clipWidth, clipHeight);
		clipView = new ZoomView(getContext(), clipWidth, clipHeight);
		clipView.setGestureCallback(new ClipCallback(this));
		// The view takes over the decoded bitmap; setBitmap ignores a null result from an empty
		// path.
		clipView.setBitmap(loadClipBitmap(photo.label, photo.weight));
		// The cache is allocated at clip size so the first onDraw can render into it.
		clipView.prepareCache();
		clipView.requestRedraw();
		clipView.callback.onTouchEnd();
		gestureLayout.addView(clipView, llp);
		// The hint image is a screen-width square between the top button and the bar, hidden from
		// the start.
		lp = new LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, 1);
		lp.addRule(RelativeLayout.ABOVE, 2);
		hintView = new ImageView(getContext());
		hintView.setVisibility(View.GONE);
		contentLayout.addView(hintView, lp);
	}

	/**
	 * Decodes the path sampled to the clip size as RGB_565; a null or empty path returns null.
	 */
	public Bitmap loadClipBitmap(String pic_Path, int weight) {
		if ((pic_Path != null) && (pic_Path.length() > 0)) {
			return BitmapLoader2.decodeSampled(getContext(), pic_Path, weight,
					-1.0F, clipWidth, clipHeight, Bitmap.Config.RGB_565);
		}
		return null;
	}

	public void setImage(Bitmap bitmap, FontItem photo,
			ResultListener callback) {
		resultListener = callback;
		Bitmap bgBitmap = null;
		if (bitmap != null) {
			// puzzle_bg is stretched to exactly the size of the built background by the matrix (a
			// 360x640 texture on 1080x1920 gives scale 3, 3) and then combined with it through
			// overlayBitmap with 60.
			Bitmap photoBitmap = ScreenUtils.createBackground(bitmap);
			if (photoBitmap != null) {
				Bitmap bg = BitmapFactory.decodeResource(
						getContext().getResources(), R.drawable.puzzle_bg);
				int bitmapWidth = photoBitmap.getWidth();
				int bitmapHeight = photoBitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.setScale((float) bitmapWidth / bg.getWidth(), 
						(float) bitmapHeight / bg.getHeight());
				Bitmap myImage = BitmapUtils2.transformBitmap(
						bg, bitmapWidth,
						bitmapHeight, matrix, Bitmap.Config.ARGB_8888);
				// Intermediates are recycled as soon as they are merged; if the stretched texture
				// is unavailable, the plain built background is used.
				if ((bg != null) && (!bg.isRecycled())) {
					bg.recycle();
				}
				if ((myImage != null) && (!myImage.isRecycled())) {
					bgBitmap = BitmapUtils2.overlayBitmap(photoBitmap,
							myImage, 60);
					photoBitmap.recycle();
					myImage.recycle();
				} else {
					bgBitmap = photoBitmap;
				}
			}
			if (bgBitmap != null) {
				// Kept in a field so release can recycle it.
				background = bgBitmap;
				setBackgroundDrawable(new BitmapDrawable(bgBitmap));
			} else {
				// Falls back to the resource when no background could be built.
				setBackgroundResource(R.drawable.puzzle_bg);
			}
		} else {
			setBackgroundResource(R.drawable.puzzle_bg);
		}
		// photo must not be null: the log line and buildLayout both read its label.
		this.photo = photo;

		Logger.debug("ClipPage", "pic_Path==>" + photo.label);

		buildLayout();

		// The content slides up over 250 ms once the layout exists.
		AnimationUtils2.slideUpFromBottom(contentLayout, 250L, new Effect(this));
	}

	/**
	 * The lifecycle hooks return false, leaving these events unhandled by the page.
	 */
	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		// the first back press starts the exit animation; its end performs the real back
		if ((!finished) && (!exiting)) {
			exiting = true;
			// Only a visible content layout is animated. The whole page slides out, and
			// ExitAnimListener then sets finished and repeats the back press.
			if (contentLayout.getVisibility() == 0) {
				AnimationUtils2.slideOutBottom(rootView, 250L, new ExitAnimListener(
						this));
			}
		}
		// Returns true to consume the press until finished; presses during the animation are
		// swallowed without restarting it.
		return !finished;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public void release() {
		// Recycles the view's image and cache, the built background and the rendered result;
		// nulling each field makes repeated calls skip them. The listener's copy is not touched.
		if (clipView != null) {
			clipView.releaseImage();
			clipView.releaseCache();
		}
		if (background != null && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
	}

	@Override
	public void restore() {
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	/**
	 * Replaces the listener set by setImage; only the confirm path reads it.
	 */
	public void setclipCallBack(ResultListener clipCallBack) {
		this.resultListener = clipCallBack;
	}
}
