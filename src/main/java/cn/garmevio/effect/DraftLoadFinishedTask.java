package cn.garmevio.effect;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.garmevio.draft2.DraftView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.utils.ScreenUtils;

/**
 * Main-thread tail of SaveDraftRunnable. Closes the save view, takes a screenshot and opens the draft
 * box on top of it.
 */
class DraftLoadFinishedTask implements Runnable {
    final /* synthetic */ SaveDraftRunnable owner;

    DraftLoadFinishedTask(SaveDraftRunnable draftLoadTask) {
        this.owner = draftLoadTask;
    }

    public void run() {
        if (owner.owner.saveListener != null) {    // 保存View
            owner.owner.saveListener.goBack();
        }

        //取得当前屏幕截图
        Bitmap screenBitmap = ScreenUtils.captureScreen((Activity) owner.owner.context);

        //建立草稿箱页面
        DraftView draftView = new DraftView(owner.owner.context, screenBitmap, owner.owner.picInfos.length, false, owner.owner.selectListener);

        // Draft saving is allowed again before the draft view is shown. owner.picInfos must be
        // non-null above.
        owner.owner.canSaveDraft = true;
        ConfigStore.enabled = false;
        MainActivity.instance.addOverlayPage(draftView);
    }
}
