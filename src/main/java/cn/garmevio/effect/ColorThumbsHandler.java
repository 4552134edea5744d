/*
 * Turns each what-10 message from ColorThumbsTask into one EffectItemView in the owner's style
 * container, on the Looper of the thread that built it. A message carries the item position in
 * arg1 and the selection it was built for in arg2. It also carries a thumbnail bitmap in obj, and
 * a name, type and check flag in its data. Messages whose selection no longer matches
 * selectedIndex are dropped and their bitmap is recycled. After the last position is added, a
 * ScrollToSelectedTask is posted to bring the checked item into view.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.utils.ScreenUtils;

class ColorThumbsHandler extends Handler {
   final ColorThumbsTask owner;

   ColorThumbsHandler(ColorThumbsTask owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 10:
         int position = msg.arg1;
         int selection = msg.arg2;
         Bitmap bitmap = (Bitmap)msg.obj;
         Bundle data = msg.getData();
         // only thumbnails of the current selection are shown
         if(selection >= 0 && selection == this.owner.owner.selectedIndex) {
            String colorName = data.getString("colorName");
            String colorType = data.getString("colorType");
            boolean checked = data.getBoolean("check");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.toPixels(94), ScreenUtils.toPixels(110));
            // Only the first item has no left margin, so each gap between items is toPixels(4).
            if(position == 0) {
               params.leftMargin = 0;
            } else {
               params.leftMargin = ScreenUtils.toPixels(4);
            }

            // The last item gets a doubled right margin; with 5 effect items, position 4 gets
            // toPixels(4) * 2.
            if(position == EffectUtils.effectItems.size() - 1) {
               params.rightMargin = ScreenUtils.toPixels(4) * 2;
            } else {
               params.rightMargin = ScreenUtils.toPixels(4);
            }

            EffectItemView itemView = new EffectItemView(this.owner.owner.getContext());
            itemView.setId(position);
            ImageResource resource = new ImageResource();
            resource.name = colorName;
            resource.pixels = this.owner.owner.getIconSet(colorType);
            if(bitmap != null && !bitmap.isRecycled()) {
               resource.bitmap = bitmap;
            }

            itemView.setOnClickListener(this.owner.owner.styleClickListener);
            if(this.owner.owner.styleContainer != null) {
               this.owner.owner.styleContainer.addView(itemView, params);
               if(checked) {
                  itemView.setItem(resource, this.owner.owner.enabled, checked);
                  if(this.owner.owner.tipsShown && this.owner.owner.isOriginal) {
                     itemView.refreshOriginal();
                  }
               } else {
                  itemView.setItem(resource, checked);
               }
            } else if(bitmap != null && !bitmap.isRecycled()) {
               bitmap.recycle();
            }

            // The task set pendingIndex before it sent the checked item's message, so the scroll
            // posted after the last item can use it.
            if(position == EffectUtils.effectItems.size() - 1) {
               this.owner.owner.handler.post(new ScrollToSelectedTask(this));
            }
            break;
         }

         // Reached only for a stale selection; this bitmap went to no view, so it is freed here.
         if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
         }
         break;
      default:
         break;
      }
   }
}
