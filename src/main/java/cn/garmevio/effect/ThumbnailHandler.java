/*
 * Delivers a ThumbnailTask2 result to the puzzle view, with arg1 as the effect index, arg2 as the
 * slot and obj as the result bitmap. The effect's alpha text is turned into an integer before the
 * call, and the owner's worker references are dropped afterwards.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.model.EffectInfo;

class ThumbnailHandler extends Handler {
    final ThumbnailTask2 owner;

    ThumbnailHandler(ThumbnailTask2 owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            Bitmap resultBitmap = (Bitmap)msg.obj;
            int index = Integer.valueOf(msg.arg1);
            int slot = Integer.valueOf(msg.arg2);
            EffectInfo info = (EffectInfo) EffectUtils.effectItems.get(index);
            String alpha = info.alpha;
            // Spaces are removed before parsing. Unparsable text, or a value not above zero,
            // yields 0; for example, "0.8" yields 80.
            float alphaF = -1.0F;

            try {
                alphaF = Float.parseFloat(alpha.replace(" ", ""));
            } catch (NumberFormatException e) {
                alphaF = -1.0F;
            }

            int alphaValue = 0;
            if (alphaF > 0.0F) {
                alphaValue = (int)(alphaF * 100.0F);
            }
            this.owner.owner.puzzleView.replaceItemBitmap(slot, index, alphaValue, resultBitmap);
            this.owner.owner.makeRunnable = null;
            this.owner.owner.makeThread = null;
        }

    }
}
