/*
 * Routes taps on the save-and-share screen's buttons to their actions on the host SaveShareView.
 * Each tap first makes the view unclickable and posts a ReEnableClickRunnable 1500 ms later, which
 * limits repeated taps. Share buttons open the share dialog with a per-platform code. The other
 * buttons go back, confirm a return home, or open the editor, the text page, the share panel or
 * the beauty camera.
 */
package cn.garmevio.share2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.share.SharePanel;
import cn.garmevio.tobeauty.ToBeautyManager;
import cn.garmevio.tobeauty.ToBeautyView;
import cn.garmevio.utils.ScreenUtils;

class ShareClickListener implements View.OnClickListener {
    final SaveShareView host;

    ShareClickListener(SaveShareView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Both steps run before dispatch, so even a view that matches no branch is locked for 1500
        // ms.
        v.setClickable(false);
        this.host.handler.postDelayed(new ReEnableClickRunnable(this, v), 1500);
        if (v == this.host.friendsBtn) {
            this.host.showShareDialog(5);
        } else if (v == this.host.weixinBtn) {
            this.host.showShareDialog(3);
        } else if (v == this.host.weiboBtn) {
            this.host.showShareDialog(4);
        } else if (v == this.host.qzoneBtn) {
            this.host.showShareDialog(6);
        } else if (v == this.host.pocoBtn) {
            this.host.showShareDialog(2);
        }
        // This chain is separate from the share buttons above, and no share button matches any of
        // its branches.
        if (v == this.host.cancelBtn) {
            this.host.recycleBitmaps();
            MainActivity.instance.onBackPressed();
        } else if (v == this.host.homeBtn) {
            // The positive button has no listener and only closes the dialog; the negative button
            // runs ConfirmHomeListener.
            new AlertDialog.Builder(this.host.getContext()).setMessage("真的回到首页吗？").setPositiveButton("取消", null).setNegativeButton("确定", new ConfirmHomeListener(this)).show();
        } else if (v == this.host.picView) {
            this.host.openEditor(this.host.imgPath);
        } else if (v == this.host.addWordBtn || v == this.host.addWordLabel) {
            StatisticsHelper.trackEventById("保存界面/底部添加文字按钮");
            // Bitmaps are recycled before leaving for the photo page, which receives the image
            // path, scale and photoParams.
            this.host.recycleBitmaps();
            MainActivity.instance.showPhotoPage(this.host.imgPath, this.host.scale, this.host.photoParams);
        } else if (v == this.host.pasteBtn || v == this.host.unusedLabel) {
            StatisticsHelper.trackEventById("保存界面/底部分享按钮");
            if (!(MainActivity.instance.packageTag == null || MainActivity.instance.packageTag.isEmpty())) {
                StatisticsHelper.trackEventById(MainActivity.instance.packageTag + "/分享");
                Logger.debug("startby", MainActivity.instance.packageTag + "/分享");
            }
            // Without an image path nothing is captured and no panel is shown, though the events
            // above are still tracked.
            if (!(this.host.imgPath == null || this.host.imgPath.isEmpty())) {
                // The captured screen is kept in screenBitmap and handed to the SharePanel
                // overlay.
                this.host.screenBitmap = ScreenUtils.captureScreen((Activity) this.host.context);
                SharePanel share = new SharePanel(this.host.context, 0, this.host.screenBitmap, this.host.imgPath, this.host.photoParams);
                MainActivity.instance.addOverlayPage(share);
            }
        } else if ((v == this.host.stickerLabel || v == this.host.beautyBtn) && this.host.imgPath != null) {
            if (!this.host.imgPath.isEmpty()) {
                boolean needDown = false;
                int result = ScreenUtils.getBeautyAppState(this.host.context);
                // Either code forces the prompt flag on and saves it, so the prompt then shows
                // whenever ToBeautyManager.shouldShowButton also holds. Example: result 1116 sets
                // needDown to true, and the overlay is built with it.
                if (result == 1115 || result == 1116) {
                    Logger.debug("2beauty", "result == Utils.UPDATE || result == Utils.DOWNLOAD");
                    needDown = true;
                    AppConfig2.setToBeautyShowTip(true);
                    AppConfig2.save(this.host.context);
                }
                if (AppConfig2.isToBeautyShowTip() && ToBeautyManager.shouldShowButton()) {
                    Logger.debug("2beauty", "Configure.getToBeautyShowTip()  == true");
                    ToBeautyView toBeautyView = new ToBeautyView(this.host.context, ScreenUtils.captureScreen((Activity) this.host.context), needDown, new BeautyDownloadCallback(this));
                    if (toBeautyView != null) {
                        ((MainActivity) this.host.context).addOverlayPage(toBeautyView);
                        return;
                    }
                    return;
                }
                // With the flag off or the button hidden, the image goes straight to the beauty
                // camera with no prompt.
                Logger.debug("2beauty", "Configure.getToBeautyShowTip()  == false");
                ScreenUtils.openInBeautyCamera((Activity) this.host.context, this.host.imgPath, false);
            }
        }
    }
}
