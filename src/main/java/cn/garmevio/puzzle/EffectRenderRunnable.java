/*
 * Renders one effect onto every puzzle item except excludeIndex, on whatever thread calls run, and
 * reports each result through EffectRenderHandler. Each item bitmap is copied as RGB_565 and
 * passed to EffectUtils.applyEffectAt. The result is sent as message 2 with the item position, and
 * message 3 is sent once after the loop.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.garmevio.effect2.EffectUtils;

//EffectRenderRunnable.java: Runnable to render effects for all puzzle items sequentially.
class EffectRenderRunnable implements Runnable {
    final PuzzleEditView host;
    int effectIndex = -1;
    int itemIndex = 0;
    private int excludeIndex = -1; // index to skip

    private Handler renderHandler = new EffectRenderHandler(this);

    public EffectRenderRunnable(PuzzleEditView editView, int effectIdx, int excludedIdx, int currentItemIdx)
    {
        this.host = editView;
        this.effectIndex = effectIdx;
        this.excludeIndex = excludedIdx;
        this.itemIndex = currentItemIdx;
    }

    /**
     * Only messages already queued are dropped. This method does not stop a run() that is still
     * looping.
     */
    public void cancelRender() {
        if (this.renderHandler != null)
        {
            this.renderHandler.removeMessages(2);
            this.renderHandler.removeMessages(3);
        }
    }

    @Override
    public void run() {
        int i = 0;
        while (i < host.puzzleCount) {
            if (this.excludeIndex == i) {
                i++;
                continue;
            }

            Bitmap itemBitmap = host.puzzleView.getItemBitmap(i);
            Bitmap renderedBitmap = null;

            if(itemBitmap != null && !itemBitmap.isRecycled()){
                renderedBitmap = itemBitmap.copy(Bitmap.Config.RGB_565, true);
            }

            // An out-of-range effect index or an unreadable source gives null, and the handler
            // passes that null on to the puzzle view.
            if (renderedBitmap != null && this.effectIndex >= 0 && this.effectIndex < EffectUtils.effectItems.size() ) {
                renderedBitmap = EffectUtils.applyEffectAt(host.getContext(), renderedBitmap, this.effectIndex);
            } else{
                renderedBitmap = null;
            }

            // When effectIndex is below 0, no per-item messages are sent, but message 3 still ends
            // the batch.
            if (this.effectIndex >= 0) {
                this.renderHandler.obtainMessage(2, i, 0, renderedBitmap).sendToTarget();
            }

            i++;
        }
        this.renderHandler.obtainMessage(3).sendToTarget();
    }
}
