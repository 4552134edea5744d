/*
 * Applies the results of ThumbnailTask. Message 2 carries a processed bitmap in obj and a slot in
 * arg1; it replaces that item's bitmap in the puzzle view, or recycles the bitmap when there is no
 * view. Message 3 ends an apply-to-all run. It hides and stops both loading indicators, dims the
 * apply-all image, swaps the change-all button image, re-marks an ORIGINAL item as selected, drops
 * the worker references and lets the puzzle view receive touches again.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.phpshop.universal.postermaster.R;

class EffectPanelHandler extends Handler {
    final ThumbnailTask owner;

    EffectPanelHandler(ThumbnailTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 2:
                Bitmap resultBitmap = (Bitmap)msg.obj;
                // Integer.valueOf followed by auto-unboxing yields arg1 unchanged.
                int index = Integer.valueOf(msg.arg1);
                if(this.owner.owner.puzzleView != null) {
                    // position and style are fields of the ThumbnailTask, so every type 2 message
                    // from one task uses the same pair.
                    this.owner.owner.puzzleView.replaceItemBitmap(index, this.owner.position, this.owner.style, resultBitmap);
                } else if(resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                }
                break;
            case 3:
                this.owner.owner.changeAllLoading.setVisibility(View.GONE);
                this.owner.owner.changeAllLoading.clearAnimation();
                this.owner.owner.allEffectLoading.setVisibility(View.GONE);
                this.owner.owner.allEffectLoading.clearAnimation();
                Drawable tempDrawable = this.owner.owner.getResources().getDrawable(R.drawable.choose_effect_slider_all_change_button);
                // Alpha 75 out of 255 dims the apply-all image.
                tempDrawable.setAlpha(75);
                this.owner.owner.allEffect.setImageDrawable(tempDrawable);
                this.owner.owner.changeAllButton.setImageResource(R.drawable.choose_change_all_effect_button_no);
                // lastChosen is checked against the child count before getChildAt, because it can
                // point past the items added so far.
                if(this.owner.owner.lastChosen >= 0 && this.owner.owner.lastChosen < this.owner.owner.effectContainer.getChildCount()) {
                    EffectItemView tempItem = (EffectItemView)this.owner.owner.effectContainer.getChildAt(this.owner.owner.lastChosen);
                    if(tempItem.getViewText().equals("ORIGINAL")) {
                        this.owner.owner.originalSelected = true;
                        tempItem.refreshOriginal();
                    }
                }

                this.owner.owner.makeRunnable = null;
                this.owner.owner.makeThread = null;
                if(this.owner.owner.puzzleView != null) {
                    this.owner.owner.puzzleView.setInterceptTouch(false);
                }
                break;
            default:
                break;
        }

    }
}
