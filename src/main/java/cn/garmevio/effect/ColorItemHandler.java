/*
 * Turns each thumbnail message posted by ColorListTask into an effect item view in the owner's
 * effect container. A message is used only when its arg2 still equals the owner's selectedIndex.
 * Otherwise, and also when the container is gone, the thumbnail bitmap is recycled rather than
 * kept. When the message for the last effect index arrives, it posts a ScrollToSelectedRunnable to
 * bring the chosen item into view.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.utils.ScreenUtils;

class ColorItemHandler extends Handler {
    final ColorListTask owner;

    ColorItemHandler(ColorListTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 10:
                int index = msg.arg1;
                int selected = msg.arg2;
                Bitmap thumbnail = (Bitmap)msg.obj;
                Bundle data = msg.getData();
                // arg2 holds the selection index captured when the task started. A negative value,
                // or one that no longer equals selectedIndex, marks the message as stale, and its
                // bitmap is recycled in the outer else branch.
                if(selected >= 0 && selected == this.owner.owner.selectedIndex) {
                    String colorName = data.getString("colorName");
                    String colorType = data.getString("colorType");
                    boolean check = data.getBoolean("check");
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(94), ScreenUtils.dpToPx(110));
                    // The first item gets no left margin and every other item gets 4dp. Only the
                    // last index gets a doubled right margin of 8dp; for example, with 5 effects,
                    // index 4 ends with 8dp on its right.
                    if(index == 0) {
                        params.leftMargin = 0;
                    } else {
                        params.leftMargin = ScreenUtils.dpToPx(4);
                    }

                    if(index == EffectUtils.effectItems.size() - 1) {
                        params.rightMargin = ScreenUtils.dpToPx(4) * 2;
                    } else {
                        params.rightMargin = ScreenUtils.dpToPx(4);
                    }

                    EffectItemView item = new EffectItemView(this.owner.owner.getContext());
                    // ScrollToSelectedRunnable finds the chosen item by its child position, so
                    // that position matches this id only when the items arrive in index order.
                    item.setId(index);
                    ImageResource resource = new ImageResource();
                    resource.name = colorName;
                    resource.pixels = this.owner.owner.getColorsByName(colorType);
                    // A recycled thumbnail is not attached, which leaves the resource without a
                    // bitmap.
                    if(thumbnail != null && !thumbnail.isRecycled()) {
                        resource.bitmap = thumbnail;
                    }

                    item.setOnClickListener(this.owner.owner.itemClickListener);
                    if(this.owner.owner.effectContainer != null) {
                        this.owner.owner.effectContainer.addView(item, params);
                        // Only the checked item goes through the overload that takes autoLayout.
                        // It also refreshes its original-state display when tips are shown and the
                        // original is selected.
                        if(check) {
                            item.setItem(resource, this.owner.owner.autoLayout, check);
                            if(this.owner.owner.tipsShown && this.owner.owner.originalSelected) {
                                item.refreshOriginal();
                            }
                        } else {
                            item.setItem(resource, check);
                        }
                    } else if(thumbnail != null && !thumbnail.isRecycled()) {
                        thumbnail.recycle();
                    }

                    // After the last item is added, scroll the chosen one into view
                    if(index == EffectUtils.effectItems.size() - 1) {
                        this.owner.owner.uiHandler.post(new ScrollToSelectedRunnable(this));
                    }
                } else if(thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
            default:
        }
    }
}
