/*
 * Wraps a CutView and a shadow ImageView in a FrameLayout and passes most calls straight to the
 * CutView. The scale field, set through setScale, is the template's width over height. A size
 * change with a nonzero scale posts ImageLayoutTask, which clears the layout and adds the shadow
 * and the CutView at fitted sizes. Within this class nothing else adds children, so a scale set
 * after the last size change triggers no layout. setInterceptTouch lets callers keep touches from
 * the children.
 */
package cn.garmevio.effect;

import android.view.View;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.phpshop.universal.postermaster.R;

class TemplateView extends FrameLayout {
   public CutView templateView;
   float scale;
   ImageView shadowView;
   private boolean interceptTouch;

   public TemplateView(Context context) {
      super(context);
      this.scale = 0.0F;
      this.interceptTouch = false;
      this.initViews(context);
   }

   private void initViews(Context context) {
      this.templateView = new CutView(context);
      // The shadow starts INVISIBLE, which keeps its layout space, unlike GONE.
      this.shadowView = new ImageView(this.getContext());
      this.shadowView.setBackgroundResource(R.drawable.img_shadow);
      this.shadowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.shadowView.setVisibility(View.INVISIBLE);
   }

   public float getScale() {
      return this.scale;
   }

   public Bitmap renderToBitmap(int size, boolean flag1, boolean flag2) {
      return this.templateView.renderToBitmap(size, flag1, flag2);
   }

   public Rect getItemRect(int index) {
      return this.templateView.getImageRect(index);
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   public void setEffectForAll(int effect, int alpha) {
      this.templateView.setEffectForAll(effect, alpha);
   }

   public void setItemImage(int index, int effect, int alpha, Bitmap bitmap) {
      this.templateView.setImageEffect(index, effect, alpha, bitmap);
   }

   public void setBackgroundImage(int index, Bitmap bitmap) {
      this.templateView.setBackgroundImage(index, bitmap);
   }

   public void setImage(int index, FontItem image) {
      this.templateView.setImage(index, image);
   }

   public void setOnInitializeListener(ActionListener listener) {
      this.templateView.setInitializeListener(listener);
   }

   public void setItemClickListener(IndexListener listener) {
      this.templateView.setOnItemClickListener(listener);
   }

   public void setTextClickListener(ItemClickListener2 listener) {
      this.templateView.setOnTextClickListener(listener);
   }

   public void setTemplate(ItemData template) {
      this.templateView.setTemplate(template);
   }

   public void setShadowVisible(boolean visible) {
      if(visible) {
         this.shadowView.setVisibility(View.VISIBLE);
      } else {
         this.shadowView.setVisibility(View.INVISIBLE);
      }
   }

   public void setImagesWithInfo(TileInfo[] infos, FontItem[] images, boolean flag) {
      this.templateView.setImages(infos, images, flag);
   }

   public void setImages(FontItem[] images, boolean flag) {
      this.templateView.initImages(images, flag);
   }

   public int getViewWidth() {
      return this.templateView.getViewUIWidth();
   }

   /**
    * CutView.recycleImage(index) turns the image a quarter.
    */
   public void rotate(int index) {
      this.templateView.recycleImage(index);
   }

   /**
    * Sets the effect alpha of the image at index.
    */
   public void setAllItemEffects(int index, int alpha) {
      this.templateView.setImageEffectAlpha(index, alpha);
   }

   public void setCanDown(boolean canDown) {
      this.templateView.setIsCanDown(canDown);
   }

   public int getViewHeight() {
      return this.templateView.getViewUIHeight();
   }

   public void setOutputSize(int size) {
      this.templateView.setOutputSize(size);
   }

   public void setInterceptTouch(boolean intercept) {
      this.interceptTouch = intercept;
   }

   /**
    * Both children are centered, so half the width difference is the CutView's left offset inside
    * this view.
    */
   public int getOffsetX() {
      return (this.getWidth() - this.templateView.getWidth()) / 2;
   }

   public void setSelected(int index) {
      this.templateView.setSelected(index);
   }

   public int getOffsetY() {
      return (this.getHeight() - this.templateView.getHeight()) / 2;
   }

   public Bitmap getItemBitmap(int index) {
      return this.templateView.getImageBitmap(index);
   }

   public ItemData getTemplate() {
      return this.templateView.getTemplate();
   }

   public void zoomIn(int value) {
      this.templateView.zoomIn(value);
   }

   public void zoomOut(int value) {
      this.templateView.zoomOut(value);
   }

   public FontItem[] getImages() {
      return this.templateView.getImages();
   }

   public TileInfo[] getImagesInfo() {
      return this.templateView.getImagesInfo();
   }

   /**
    * Readiness is what CutView.isCacheDisabled reports.
    */
   public boolean isReady() {
      return this.templateView.isCacheDisabled();
   }

   public int getSelected() {
      return this.templateView.getSelected();
   }

   public Bitmap getSelectedImageBitmap() {
      return this.templateView.getSelectedImageBitmap();
   }

   public int getSelectImageEffectIndex() {
      return this.templateView.getSelectImageEffectIndex();
   }

   public int getEffectAlpha() {
      return this.templateView.getSelectImageEffectAlph();
   }

   /**
    * refresh calls CutView.recycleAll, while recycle below calls CutView.redraw.
    */
   public void refresh() {
      this.templateView.recycleAll();
   }

   public void recycle() {
      this.templateView.redraw();
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // While interceptTouch is true, every touch goes to this view's own onTouchEvent and the
      // children get none.
      return this.interceptTouch?this.interceptTouch:super.onInterceptTouchEvent(event);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      // Posting defers the child rebuild until after the current layout pass, when the new size is
      // in place.
      Handler handler = new Handler();
      // A scale of 0, the constructor's value, means no template shape is known yet, so nothing is
      // laid out.
      if(this.scale != 0.0F) {
         handler.post(new ImageLayoutTask(this));
      }

      super.onSizeChanged(w, h, oldw, oldh);
   }
}
