/*
 * Builds one ChooseItemView for each thumbnail message from ThumbnailLoadTask and appends it to
 * the host's effect strip, on the looper of the thread that built the task. Messages from an
 * outdated request are dropped and their bitmap is recycled. Each view gets fixed 94 × 110 dp
 * params with 4 dp gaps, the label and colour set named in the message bundle, and the host's
 * shared click listener. After the last effect's thumbnail arrives, a scroll to the selection is
 * posted.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.utils.ScreenUtils;

//ThumbnailHandler.java: Handles thumbnail message and adds them to UI in sequence.
class ThumbnailHandler extends Handler
{
    final ThumbnailLoadTask owner;

    ThumbnailHandler(ThumbnailLoadTask task)
    {
        this.owner = task;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            default:
                return;
            case 10:
                int i = message.arg1;
                int j = message.arg2;
                Bitmap bitmap = (Bitmap)message.obj;
                Bundle data = message.getData();
                // arg2 carries the selectedIndex the task was started for. If it is negative or no
                // longer matches, the thumbnail is stale.
                if ((j < 0) || (j != owner.host.selectedIndex))
                {
                    if ((bitmap != null) && (!bitmap.isRecycled())) {
                        bitmap.recycle();
                    }
                    return;
                }
                String colorName = data.getString("colorName");
                String colorType = data.getString("colorType");
                boolean checked = data.getBoolean("check");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.toPx(94), ScreenUtils.toPx(110));
                // The first item has no left margin, and the last item gets a doubled right margin
                // of 8 dp, which leaves extra space at the end of the strip.
                if (i == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = ScreenUtils.toPx(4);
                }
                if (i == EffectUtils.effectItems.size() - 1) {
                    layoutParams.rightMargin = (ScreenUtils.toPx(4) * 2);
                } else {
                    layoutParams.rightMargin = ScreenUtils.toPx(4);
                }

                ChooseItemView itemView = new ChooseItemView(owner.host.getContext());
                // The view id is the effect's position in EffectUtils.effectItems.
                itemView.setId(i);
                ChooseItemData itemData = new ChooseItemData();
                itemData.label = colorName;

                itemData.resIds = owner.host.getColorsByName(colorType);

                if ((bitmap != null) && (!bitmap.isRecycled())) {
                    itemData.preview = bitmap;
                }
                itemView.setOnClickListener(owner.host.itemClickListener);

                if (owner.host.effectListContainer != null)
                {
                    owner.host.effectListContainer.addView(itemView, layoutParams);
                    // Only the checked item is bound with the host's enabled flag. It is redrawn
                    // when tips are shown and the original is selected.
                    if (checked) {
                        itemView.bindItem(itemData, owner.host.enabled, checked);
                        if ((owner.host.tipsShown) && (owner.host.originalSelected)) {
                            itemView.refreshBitmap();
                        }
                    } else {
                        itemView.setItem(itemData, checked);
                    }
                }
                else if ((bitmap != null) && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                }
                if (i == EffectUtils.effectItems.size() - 1) {
                    owner.host.handler.post(new ScrollToSelectedRunnable(this));
                }
                return;
        }
    }
}
