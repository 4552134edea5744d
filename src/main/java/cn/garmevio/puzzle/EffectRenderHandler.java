/*
 * Receives the messages that EffectRenderRunnable posts and handles them on the looper of the
 * thread that built the runnable. Code 2 delivers one rendered item bitmap to the host's puzzle
 * view. Code 3 ends a batch: it hides the loading and tips views, dims the apply-all buttons,
 * re-marks an ORIGINAL selection, and clears the host's makeRunnable and makeThread so another
 * render may start.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.phpshop.universal.postermaster.R;

//EffectRenderHandler.java: Handles messages from EffectRenderRunnable to update UI and references.
class EffectRenderHandler extends Handler
{
    final EffectRenderRunnable owner;

    EffectRenderHandler(EffectRenderRunnable runnable)
    {
        this.owner = runnable;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            default:
                return;
            case 2:
                Bitmap bitmap = (Bitmap)message.obj;
                // arg1 is the item position from the runnable's loop. The effect and item indices
                // come from the runnable's own fields, not from the message.
                int i = Integer.valueOf(message.arg1).intValue();

                if (owner.host.puzzleView != null)
                {
                    owner.host.puzzleView.setItemImage(i, owner.effectIndex, owner.itemIndex, bitmap);
                    return;
                }

                // With no puzzle view left to take the bitmap, the rendered copy is recycled here
                // so it does not stay in memory.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                return;
            case 3:
                owner.host.changeAllLoading.setVisibility(View.GONE);
                owner.host.changeAllLoading.clearAnimation();
                owner.host.changeTipsView.setVisibility(View.GONE);
                owner.host.changeTipsView.clearAnimation();
                Drawable drawable = owner.host.getResources().getDrawable(R.drawable.choose_effect_slider_all_change_button);
                // An alpha of 75 out of 255 makes the apply-all button look dimmed.
                drawable.setAlpha(75);
                owner.host.allBtn.setImageDrawable(drawable);
                owner.host.changeAllBtn.setImageResource(R.drawable.choose_change_all_effect_button_no);

                // The bounds check guards getChildAt, because lastIndex may be -1 or may point
                // past the thumbnails added so far.
                if (owner.host.lastIndex >= 0 && owner.host.lastIndex < owner.host.effectListContainer.getChildCount()) {
                    ChooseItemView itemView = (ChooseItemView)owner.host.effectListContainer.getChildAt(owner.host.lastIndex);
                    if (itemView.getViewText().equals("ORIGINAL")) {
                        owner.host.originalSelected = true;
                        itemView.refreshBitmap();
                    }

                }

                owner.host.makeRunnable = null;
                owner.host.makeThread = null;

                if (owner.host.puzzleView != null) {
                    owner.host.puzzleView.setApplyAll(false);
                }
                return;
        }

    }
}
