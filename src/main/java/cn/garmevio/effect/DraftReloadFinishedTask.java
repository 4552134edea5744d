package cn.garmevio.effect;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.garmevio.draft2.DraftView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.utils.ScreenUtils;

/**
 * Main-thread tail of UpdateDraftRunnable. picInfos was just rebuilt, so the draft box gets the new
 * draft's picture count.
 */
class DraftReloadFinishedTask implements Runnable {
    final /* synthetic */ UpdateDraftRunnable owner;

    DraftReloadFinishedTask(UpdateDraftRunnable draftReloadTask) {
        this.owner = draftReloadTask;
    }

    public void run() {
        if (owner.owner.saveListener != null) {    // 保存View
            owner.owner.saveListener.goBack();
        }

        //取得当前屏幕截图
        Bitmap screenBitmap = ScreenUtils.captureScreen((Activity) owner.owner.context);

        //建立草稿箱页面
        DraftView draftView = new DraftView(owner.owner.context, screenBitmap, owner.owner.picInfos.length, false, owner.owner.selectListener);

        // Draft saving is allowed again and ConfigStore.enabled cleared before the draft view
        // appears.
        owner.owner.canSaveDraft = true;
        ConfigStore.enabled = false;
        MainActivity.instance.addOverlayPage(draftView);
    }
}
