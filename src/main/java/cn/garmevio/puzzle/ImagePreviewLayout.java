/*
 * Wraps a TemplateView and a shadow ImageView in a FrameLayout and passes nearly every call
 * straight through to the TemplateView. Neither child is added at construction: once setRatio has
 * set a nonzero ratio, each size change posts a LayoutPreviewRunnable that sizes the content to
 * that ratio, centres it and puts the shadow behind it. While setBusy(true) is in effect, touches
 * are intercepted before they reach the children.
 */
package cn.garmevio.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.effect.FontItem;

import com.phpshop.universal.postermaster.R;

class ImagePreviewLayout extends FrameLayout {
	/**
	 * Width-to-height ratio for the content; LayoutPreviewRunnable reads it, and while it is 0 a
	 * size change lays out nothing.
	 */
	float ratio = 0.0F;
	/**
	 * Set by setBusy; when true, onInterceptTouchEvent claims every touch.
	 */
	private boolean intercept = false;

	public TemplateView content;
	ImageView shadowView;

	public ImagePreviewLayout(Context paramContext) {
		super(paramContext);
		initViews(paramContext);
	}

	/**
	 * Creates the children but leaves them detached; LayoutPreviewRunnable adds them, and the
	 * shadow stays INVISIBLE until setShadowVisible(true).
	 */
	private void initViews(Context paramContext) {
		this.content = new TemplateView(paramContext);
		this.shadowView = new ImageView(getContext());
		this.shadowView.setBackgroundResource(R.drawable.img_shadow);
		this.shadowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.shadowView.setVisibility(View.INVISIBLE);
	}

	public float getRatio() {
		return this.ratio;
	}

	public Bitmap createPuzzleBitmap(int paramInt, boolean paramBoolean1, boolean paramBoolean2) {
		return this.content.renderToBitmap(paramInt, paramBoolean1, paramBoolean2);
	}

	public Rect getImageRect(int paramInt) {
		return this.content.getImageRect(paramInt);
	}

	public void setRatio(float paramFloat) {
		this.ratio = paramFloat;
	}

	public void applyAlpha(int paramInt1, int paramInt2) {
		this.content.setAllImageMask(paramInt1, paramInt2);
	}

	/**
	 * The four-argument overload sets an image mask on the content; the two-argument overload
	 * below sets a background instead.
	 */
	public void setItemBitmap(int paramInt1, int paramInt2, int paramInt3, Bitmap paramBitmap) {
		this.content.setImageMask(paramInt1, paramInt2, paramInt3, paramBitmap);
	}

	public void setItemBitmap(int paramInt, Bitmap paramBitmap) {
		this.content.setBackground(paramInt, paramBitmap);
	}

	public void setItemAt(int paramInt, FontItem paramFontItem) {
		this.content.replaceImage(paramInt, paramFontItem);
	}

	public void setInitializeListener(PreviewStateListener paramPreviewStateListener) {
		this.content.setInitializeListener(paramPreviewStateListener);
	}

	public void setOnItemListener(ItemClickListener paramItemClickListener) {
		this.content.setOnItemClickListener(paramItemClickListener);
	}

	public void setItemSelectCallback(TextClickListener paramTextClickListener) {
		this.content.setOnTextClickListener(paramTextClickListener);
	}

	public void setTemplate(Template paramTemplate) {
		this.content.setTemplate(paramTemplate);
	}

	public void setShadowVisible(boolean paramBoolean) {
		if (paramBoolean)
			this.shadowView.setVisibility(View.VISIBLE);
		else
			this.shadowView.setVisibility(View.INVISIBLE);
	}

	public void setImages(FontItem[] paramArrayOfFontItem, boolean paramBoolean) {
		this.content.setImageSources(paramArrayOfFontItem, paramBoolean);
	}

	/**
	 * Unlike setImages, this also restores ImageItem state through restoreImages.
	 */
	public void setImagesInfo(ImageItem[] paramArrayOfImageItem, FontItem[] paramArrayOfFontItem, boolean paramBoolean) {
		this.content.restoreImages(paramArrayOfImageItem, paramArrayOfFontItem, paramBoolean);
	}

	public int getViewUIWidth() {
		return this.content.getViewUIWidth();
	}

	/**
	 * Forwards to content.refreshImage.
	 */
	public void rotateItem(int paramInt) {
		this.content.refreshImage(paramInt);
	}

	public void setAllEffects(int paramInt1, int paramInt2) {
		this.content.setImageAlpha(paramInt1, paramInt2);
	}

	public void setTouchEnabled(boolean paramBoolean) {
		this.content.setIsCanDown(paramBoolean);
	}

	public int getViewUIHeight() {
		return this.content.getViewUIHeight();
	}

	public void setImageEffect(int paramInt) {
		this.content.setOutputSize(paramInt);
	}

	public void setBusy(boolean paramBoolean) {
		this.intercept = paramBoolean;
	}

	/**
	 * Half the leftover width, which is the content's left edge because it is added with CENTER
	 * gravity; e.g. width 1080 and content 1000 give 40.
	 */
	public int getOffsetX() {
		return (getWidth() - this.content.getWidth()) / 2;
	}

	public void setSelectedIndex(int paramInt) {
		this.content.setSelected(paramInt);
	}

	/**
	 * Same as getOffsetX, measured vertically.
	 */
	public int getOffsetY() {
		return (getHeight() - this.content.getHeight()) / 2;
	}

	public Bitmap getItemBitmap(int paramInt) {
		return this.content.getImageBitmap(paramInt);
	}

	public Template getTemplate() {
		return this.content.getTemplate();
	}

	public void scaleUp(int paramInt) {
		this.content.zoomIn(paramInt);
	}

	public void scaleDown(int paramInt) {
		this.content.zoomOut(paramInt);
	}

	public FontItem[] getImages() {
		return this.content.getImages();
	}

	public ImageItem[] getImagesInfo() {
		return this.content.getImagesInfo();
	}

	/**
	 * Returns content.isPaused(), not the value given to setTouchEnabled.
	 */
	public boolean isCanDown() {
		return this.content.isPaused();
	}

	public int getSelectedIndex() {
		return this.content.getSelected();
	}

	public Bitmap getSelectedBitmap() {
		return this.content.getSelectedImageBitmap();
	}

	public int getItemId() {
		return this.content.getSelectImageEffectIndex();
	}

	public int getEffectAlpha() {
		return this.content.getSelectImageEffectAlph();
	}

	public void reset() {
		this.content.recycleAll();
	}

	public void updateTexts() {
		this.content.refresh();
	}

	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		// Returning true keeps the whole gesture from the children; when not busy, the FrameLayout
		// default decides.
		return (this.intercept) ? this.intercept : super.onInterceptTouchEvent(paramMotionEvent);
	}

	protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		// The Handler binds to this thread's looper, so the layout runnable runs after this
		// callback returns, not during it.
		Handler localHandler = new Handler();

		// Skipped while ratio is 0, so setRatio must come before the view is sized or this path
		// never attaches the content.
		if (this.ratio != 0.0F) {
			localHandler.post(new LayoutPreviewRunnable(this));			
		}
		super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
	}
}
