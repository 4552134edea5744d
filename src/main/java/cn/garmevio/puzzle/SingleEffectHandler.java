/*
 * Applies the one bitmap produced by SingleEffectRunnable to the puzzle, on the looper of the
 * thread that built the runnable. It converts the effect's alpha text into a 0 to 100 value, then
 * clears the host's makeRunnable and makeThread.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.model.EffectInfo;

//SingleEffectHandler.java: Handles messages from SingleEffectRunnable, updating effect bitmap and state.
class SingleEffectHandler extends Handler
{
    final SingleEffectRunnable owner;

    SingleEffectHandler(SingleEffectRunnable runnable)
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
        case 1:
            Bitmap bitmap = (Bitmap)message.obj;
            // arg1 indexes EffectUtils.effectItems, and arg2 is the puzzle item that receives the
            // bitmap.
            int i = Integer.valueOf(message.arg1).intValue();
            int j = Integer.valueOf(message.arg2).intValue();
            String alphaText = ((EffectInfo)EffectUtils.effectItems.get(i)).alpha;
            float alpha = -1.0F;
            try {
                // Spaces are stripped first, so " 0.5 " parses to 0.5 and gives 50. A non-number,
                // or a value of 0 or less, gives 0.
                alpha = Float.parseFloat(alphaText.replace(" ", ""));
            } catch (NumberFormatException e) {
                // not a number: alpha stays -1
            }
            int k = 0;
            if (alpha > 0.0F) {
                k = (int)(alpha * 100.0F);
            }
            this.owner.host.puzzleView.setItemImage(j, i, k, bitmap);
            this.owner.host.makeRunnable = null;
            this.owner.host.makeThread = null;
            return;
        }
    }
}
